/*
 * Pairs an int status with a note string. The XNH_AUTH_ constants name the status codes 0 to 3.
 */
package com.dalroro.healthy.bean;

public class XNHAuthBean {

    public static final int XNH_AUTH_NONE = 0; //未认证
    public static final int XNH_AUTH_ING = 1; //认证中
    public static final int XNH_AUTH_FAILED = 2; //认证失败
    public static final int XNH_AUTH_SUCCESS = 3; //已认证

    //认证状态
    public int status;

    //失败结果
    public String note;

}
