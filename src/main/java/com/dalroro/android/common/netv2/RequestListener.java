/*
 * executeAsync reports the start, then failure or success, through these callbacks.
 */
package com.dalroro.android.common.netv2;

public interface RequestListener
{
    void requestStarted(AldHttpRequest request);

    void requestFailed(AldHttpRequest request);

    void requestFinished(AldHttpRequest request);
}
