/*
 * Holds the server URL, read once from UPHealthPluginMessageFactory during class initialization.
 */
package com.unionpay.healthplugin.utils;

public final class ServerConfig {
	public final static String serverUrl;

	static {
		serverUrl = UPHealthPluginMessageFactory.getHealthPluginServerUrl();
	}
}
