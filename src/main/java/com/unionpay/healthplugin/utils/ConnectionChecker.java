/*
 * Process-wide holder of a device identifier, an initialized flag and a fixed SDK version string,
 * plus a network check through the system connectivity service. getInstance creates the single
 * instance on its first call and keeps the Context from that call; contexts passed later are
 * ignored.
 */
package com.unionpay.healthplugin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 连接检查器
 */
public final class ConnectionChecker {

    private static ConnectionChecker instance = null;

    private boolean enabled = true;

    private boolean active = false;

    private String token;

    private String version = "00.01.00";

    private Context context;

    private ConnectionChecker(Context context) {
        this.context = context;
    }

    /**
     * getInstance
     */
    public static synchronized ConnectionChecker getInstance(Context context) {
        if (ConnectionChecker.instance == null) {
            ConnectionChecker.instance = new ConnectionChecker(context);
        }
        return ConnectionChecker.instance;
    }

    public final synchronized String getDeviceUuid() {
        return this.token;
    }

    /**
     * Synchronized like its getter, so the identifier is read and written under the instance lock.
     */
    public final synchronized void setDeviceUuid(String token) {
        this.token = token;
    }

    public final void setInitialized(boolean active) {
        this.active = active;
    }

    public final boolean isInitialized() {
        return this.active;
    }

    public final String getSdkVersion() {
        return this.version;
    }

    /**
     * 网络是否已连接
     */
    public final boolean isConnected() {
        // Returns true only when an active network exists and reports connected; a missing service
        // or no active network gives false.
        ConnectivityManager manager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
