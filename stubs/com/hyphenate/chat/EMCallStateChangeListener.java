// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMCallStateChangeListener): told how a video/voice call goes. The state names are the ones the code uses (DISCONNNECTED is the SDK 2.x spelling).
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL
    }

    enum CallError {
        ERROR_NONE, ERROR_TRANSPORT, ERROR_UNAVAILABLE, REJECTED, ERROR_BUSY, ERROR_NORESPONSE,
        ERROR_NO_DATA, ERROR_LOCAL_SDK_VERSION_OUTDATED, ERROR_REMOTE_SDK_VERSION_OUTDATED
    }

    void onCallStateChanged(CallState callState, CallError error);
}
