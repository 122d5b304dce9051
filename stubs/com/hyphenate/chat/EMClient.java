// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMClient): the IM client. Login accepts the IM account the app's own login has handed out (there is no IM server to ask) and opens that user's message store on this device; callbacks come on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.util.PathUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final int ERROR_GENERAL = 1;
    private static final int ERROR_INVALID_USER_NAME = 101;
    private static final int ERROR_INVALID_PASSWORD = 102;

    private static final String PREFS = "hyphenate_client";
    private static final String KEY_USER = "current_user";

    private static EMClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager(chatManager);
    private final EMCallManager callManager = new EMCallManager();
    private Context appContext;
    private String currentUser;

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * Called once from the Application, when the app starts: the client starts with no user, then logs in again the
     * user who had not logged out when the app last ran.
     */
    public synchronized void init(Context context, EMOptions options) {
        appContext = context.getApplicationContext();
        currentUser = null;
        chatManager.setStore(null);
        groupManager.reset();
        PathUtil.getInstance().initDirs(null, appContext);
        String savedUser = prefs().getString(KEY_USER, null);
        if (!TextUtils.isEmpty(savedUser)) {
            open(savedUser);
        }
    }

    public Context getContext() {
        return appContext;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    /**
     * Logs in as username: a logged-in user switches to it. Fails when init has not run or a name
     * or password is empty.
     */
    public void login(final String username, String password, final EMCallBack callback) {
        final int error;
        final String message;
        if (appContext == null) {
            error = ERROR_GENERAL;
            message = "EMClient.init has not been called";
        } else if (TextUtils.isEmpty(username)) {
            error = ERROR_INVALID_USER_NAME;
            message = "invalid user name";
        } else if (TextUtils.isEmpty(password)) {
            error = ERROR_INVALID_PASSWORD;
            message = "invalid password";
        } else {
            error = 0;
            message = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    callback.onError(error, message);
                    return;
                }
                synchronized (EMClient.this) {
                    if (!username.equals(currentUser)) {
                        open(username);
                    }
                    prefs().edit().putString(KEY_USER, username).apply();
                }
                callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    /** Closes the user's message store; the stored messages stay for the next login. callback may be null. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            chatManager.setStore(null);
            groupManager.reset();
            if (appContext != null) {
                prefs().edit().remove(KEY_USER).apply();
                PathUtil.getInstance().initDirs(null, appContext);
            }
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** Logged in means connected: the store is on this device. */
    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    private void open(String username) {
        currentUser = username;
        groupManager.reset();
        chatManager.setStore(new EMMessageStore(appContext, username));
        PathUtil.getInstance().initDirs(username, appContext);
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
