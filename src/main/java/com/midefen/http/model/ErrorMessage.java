/*
 * Plain holder matching the code and msg fields left in PageList.errorJson; both are kept as
 * strings.
 */
package com.midefen.http.model;

/**
 * 服务端答复的 code 和 msg，code 为 "0" 时成功
 */
public class ErrorMessage {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
