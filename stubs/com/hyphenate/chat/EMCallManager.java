// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMCallManager): video and voice calls. The call service is a host this build cannot reach, so an outgoing call fails to connect (DISCONNNECTED, ERROR_TRANSPORT) and no call ever comes in.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    /** How long the attempt to reach the call service takes before it is reported failed. */
    private static final long CONNECT_ATTEMPT_MS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /** The peer of the call being placed, or null. */
    private String activeCall;

    private final Runnable connectFailed = new Runnable() {
        @Override
        public void run() {
            if (endActiveCall()) {
                notifyState(EMCallStateChangeListener.CallState.DISCONNNECTED, EMCallStateChangeListener.CallError.ERROR_TRANSPORT);
            }
        }
    };

    EMCallManager() {
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** Nothing is drawn on the surfaces, as no call connects. */
    public void setSurfaceView(EMLocalSurfaceView localSurface, EMOppositeSurfaceView oppositeSurface) {
    }

    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        placeCall(username);
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        placeCall(username);
    }

    private void placeCall(String username) throws EMServiceNotReadyException {
        if (!EMClient.getInstance().isConnected()) {
            throw new EMServiceNotReadyException("not logged in to the IM service");
        }
        synchronized (this) {
            if (activeCall != null) {
                throw new EMServiceNotReadyException("a call is already in progress");
            }
            activeCall = username;
        }
        mainHandler.postDelayed(connectFailed, CONNECT_ATTEMPT_MS);
    }

    /** No call ever comes in, so there is none to answer. */
    public void answerCall() throws HyphenateException {
        throw new HyphenateException("no incoming call");
    }

    public void rejectCall() throws HyphenateException {
        throw new HyphenateException("no incoming call");
    }

    /** Ends the call being placed; listeners get DISCONNNECTED with ERROR_NONE. */
    public void endCall() throws HyphenateException {
        if (!endActiveCall()) {
            throw new HyphenateException("no active call");
        }
        mainHandler.removeCallbacks(connectFailed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyState(EMCallStateChangeListener.CallState.DISCONNNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
            }
        });
    }

    /** Only a connected call has a camera to switch. */
    public void switchCamera() {
    }

    /** Only a connected call transfers video. */
    public void pauseVideoTransfer() {
    }

    public void resumeVideoTransfer() {
    }

    private synchronized boolean endActiveCall() {
        boolean active = activeCall != null;
        activeCall = null;
        return active;
    }

    private void notifyState(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
        for (EMCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state, error);
        }
    }
}
