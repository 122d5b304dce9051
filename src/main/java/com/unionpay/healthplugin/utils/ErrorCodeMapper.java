/*
 * Translates an incoming error code string into a different code set by exact string match,
 * returning an empty string for the success input "0000".
 */
package com.unionpay.healthplugin.utils;

import android.text.TextUtils;

/**
 * 错误码映射
 */
public final class ErrorCodeMapper {

    /**
     * map
     */
    public static String map(String errorCode) {
        // Default for null, empty or unlisted codes, so "9999" also maps to "10001".
        String rsp = "10001";
        if (!TextUtils.isEmpty(errorCode)) {
            if ("0000".equals(errorCode)) {
                rsp = "";
            } else if ("10001".equals(errorCode)) {
                rsp = "10002";
            } else if ("2003".equals(errorCode)) {
                // Several inputs share one output: "2002", "2003" and "2004" all give "10003";
                // "2007", "3001" and "3002" give "10005"; "4001", "4002" and "4003" give "10004".
                rsp = "10003";
            } else if ("2002".equals(errorCode)) {
                rsp = "10003";
            } else if ("2004".equals(errorCode)) {
                rsp = "10003";
            } else if ("2006".equals(errorCode)) {
                rsp = "10007";
            } else if ("2007".equals(errorCode)) {
                rsp = "10005";
            } else if ("3001".equals(errorCode)) {
                rsp = "10005";
            } else if ("3002".equals(errorCode)) {
                rsp = "10005";
            } else if ("4002".equals(errorCode)) {
                rsp = "10004";
            } else if ("4001".equals(errorCode)) {
                rsp = "10004";
            } else if ("4003".equals(errorCode)) {
                rsp = "10004";
            } else if ("2008".equals(errorCode)) {
                rsp = "10008";
            }
        }
        return rsp;
    }
}
