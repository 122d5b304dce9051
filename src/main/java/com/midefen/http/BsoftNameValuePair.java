/*
 * Immutable name/value pair for the Apache NameValuePair interface. HttpApi encodes each pair as
 * one form field and sends a null value as empty.
 */
package com.midefen.http;

import org.apache.http.NameValuePair;

/**
 * 请求参数
 */
public class BsoftNameValuePair implements NameValuePair {
	private final String name;
	private final String value;

	public BsoftNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
