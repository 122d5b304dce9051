/*
 * Receives start, running byte totals and completion while a response body is read.
 */
package com.dalroro.android.common.netv2;

public interface ProgressListener
{
    public void onStart(int totalSize, long contentLength);

    public void onProgress(int progress);

    public void onComplete(int state);
}
