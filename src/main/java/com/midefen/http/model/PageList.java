package com.midefen.http.model;

/**
 * 接口返回：statue 1 为收到服务端答复；答复带列表时 contentJson 为列表，否则 errorJson 为答复的 code 和 msg
 */
public class PageList<T> {
	public int statue;
	public String contentJson;
	public String errorJson;
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
