// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMOptions): the options EMClient.init is given.
package com.hyphenate.chat;

public class EMOptions {

    private boolean autoLogin = true;

    /** When true (the default), the user logged in when the app last ran is logged in again by init. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    boolean getAutoLogin() {
        return autoLogin;
    }
}
