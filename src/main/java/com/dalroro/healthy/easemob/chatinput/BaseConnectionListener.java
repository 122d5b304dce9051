/*
 * Abstract EMConnectionListener whose onConnected does nothing, so subclasses override only the
 * callbacks they need.
 */
package com.dalroro.healthy.easemob.chatinput;

import com.hyphenate.EMConnectionListener;

public abstract class BaseConnectionListener implements EMConnectionListener {

    @Override
    public void onConnected() {
    }

}
