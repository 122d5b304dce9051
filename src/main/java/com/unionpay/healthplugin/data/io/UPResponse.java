/*
 * Holds the status code and message that every plugin server response shares, as a serializable
 * bean that each result type extends with its own fields.
 */
package com.unionpay.healthplugin.data.io;

import java.io.Serializable;

/**
 * 插件服务器响应的公共部分，status为0000时成功
 */
public class UPResponse implements Serializable {
    private static final long serialVersionUID = -3215473092716380413L;

    private String status;
    private String msg;

    public UPResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
