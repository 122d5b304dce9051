package com.dalroro.healthy.utils;

import com.dalroro.android.common.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 开放平台接口签名
 */
public class SignUtils {

	/**
	 * 请求时间戳(毫秒)
	 */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 签名：参数名按字典序排列，拼成 secret;k1=v1;k2=v2... 后取MD5(32位小写)，与网关签名规则一致
	 */
	public static String getSignature(Map<String, String> params, String secret) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder(secret == null ? "" : secret);
		for (String key : keys) {
			String value = params.get(key);
			if (value != null) {
				sb.append(';').append(key).append('=').append(value);
			}
		}
		return CryptoUtils.digest(sb.toString());
	}
}
