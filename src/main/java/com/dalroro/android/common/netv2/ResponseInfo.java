/*
 * Per-execution result: decoding charset, HTTP status or -400, and the entity's content length.
 */
package com.dalroro.android.common.netv2;

public class ResponseInfo
{
    /**
     * 编码
     */
    public String charset = "UTF-8";
    /**
     * 响应代码
     */
    public int statusCode = 0;
    /**
     * 内容长度
     */
    public long contentLength;

}
