package com.unionpay.healthplugin.utils;

import android.content.Context;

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
        // Only the context from the first call is kept for the life of the process; later
        // arguments are ignored.
        if (ConnectionChecker.instance == null) {
            ConnectionChecker.instance = new ConnectionChecker(context);
        }
        return ConnectionChecker.instance;
    }

    /**
     * Token reads and writes lock on the singleton.
     */
    public final synchronized String getToken() {
        return this.token;
    }

    public final synchronized void setToken(String token) {
        this.token = token;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final String getVersion() {
        return this.version;
    }

}
