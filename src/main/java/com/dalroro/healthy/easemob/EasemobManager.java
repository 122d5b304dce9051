/*
 * Gives the whole process one access point to the chat SDK client. A lazily created singleton
 * reports login state, forwards logout, and owns one MessageHub. MessageHub listens for messages
 * once activate() registers it with the chat manager. It drops each incoming batch while
 * ChatNotifier has a registered chat screen, and otherwise hands each message to ChatNotifier's
 * handler to post a notification. inCall is a plain public flag that this class only stores.
 */
package com.dalroro.healthy.easemob;

import com.dalroro.healthy.easemob.notify.ChatNotifier;
import com.dalroro.healthy.easemob.receiver.MessageReceiver;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 环信管理：登录状态、退出登录、全局消息监听
 */
public class EasemobManager {

    private static EasemobManager instance;

    /**
     * 视频通话界面打开期间为true
     */
    public boolean inCall;

    private MessageHub messageHub;

    private EasemobManager() {
    }

    public static synchronized EasemobManager getInstance() {
        if (instance == null) {
            instance = new EasemobManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 退出环信登录，callback可为null
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    public synchronized MessageHub getMessageHub() {
        if (messageHub == null) {
            messageHub = new MessageHub();
        }
        return messageHub;
    }

    /**
     * 全局消息监听：没有聊天界面在前台时，新消息交给通知栏
     */
    public static class MessageHub extends MessageReceiver {

        private boolean active;

        /**
         * 注册到聊天管理器，重复调用只注册一次
         */
        public synchronized void activate() {
            // The flag stops the same listener from being added twice. Nothing in this class
            // removes the listener, so once registered it stays registered.
            if (!active) {
                EMClient.getInstance().chatManager().addMessageListener(this);
                active = true;
            }
        }

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            ChatNotifier notifier = ChatNotifier.getInstance();
            // A registered chat screen suppresses the whole batch, so no message in it gets a
            // notification.
            if (notifier.hasForegroundActivity()) {
                return;
            }
            for (EMMessage message : messages) {
                notifier.getMessageHandler().handle(message);
            }
        }
    }
}
