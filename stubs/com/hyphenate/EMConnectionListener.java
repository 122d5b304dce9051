// Stands in for the Hyphenate IM SDK (com.hyphenate.EMConnectionListener): told when the IM connection comes up or drops.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    /** error 206: the account logged in on another device. */
    void onDisconnected(int error);
}
