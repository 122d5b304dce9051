/*
 * Decides whether new chat messages become system notifications, and builds them. Chat screens
 * call register when they become visible and unregister when hidden. While any screen is listed,
 * hasForegroundActivity returns true and EasemobManager.MessageHub skips notifying. Otherwise each
 * message goes to the single MessageHandler. It takes its context from the chat SDK client, picks
 * a title and a digest, and posts under one fixed id, so a newer message replaces the previous
 * notification instead of adding another.
 */
package com.dalroro.healthy.easemob.notify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.CommonsUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息通知：记录前台的聊天界面，新消息发到通知栏
 */
public class ChatNotifier {

    private static final String CHANNEL_ID = "chat_message";
    /**
     * Serves as both the notification id and the PendingIntent request code, so every post
     * overwrites the last one.
     */
    private static final int NOTIFY_ID = 0x1230;

    private static ChatNotifier instance;

    /**
     * Screens stay listed, and notifications stay suppressed, until unregister removes them. The
     * newest registration is kept at index 0.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final MessageHandler messageHandler = new MessageHandler();

    private ChatNotifier() {
    }

    public static synchronized ChatNotifier getInstance() {
        if (instance == null) {
            instance = new ChatNotifier();
        }
        return instance;
    }

    public Context getContext() {
        return EMClient.getInstance().getContext();
    }

    /**
     * 聊天界面可见时登记，不可见时注销
     */
    public synchronized void register(Activity activity) {
        // Null and duplicate registrations are ignored, so a single unregister call is enough to
        // take a screen out of the list.
        if (activity != null && !activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    public synchronized boolean hasForegroundActivity() {
        return !activities.isEmpty();
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public class MessageHandler {

        /**
         * 通知栏显示发送者(群聊为群名)和消息摘要，点击打开应用
         */
        public void handle(EMMessage message) {
            Context context = getContext();
            // When the SDK client returns no context, the message is dropped without a
            // notification.
            if (context == null) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Group chats take the groupName attribute and other chats take fromName, both
            // defaulting to empty. An empty title falls back to the sender id, so a single chat
            // from user "u1" with no fromName is titled "u1".
            String title = message.getChatType() == EMMessage.ChatType.GroupChat
                    ? message.getStringAttribute("groupName", "")
                    : message.getStringAttribute("fromName", "");
            if (TextUtils.isEmpty(title)) {
                title = message.getFrom();
            }
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are required from Android O on, so one is created on every message.
                // Re-creating a channel with an existing id does not add a second channel.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.chat_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(CommonsUtils.getMessageDigest(message, context))
                    .setWhen(message.getMsgTime())
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // Without a launch intent the notification is still posted but has no tap action.
                // FLAG_UPDATE_CURRENT refreshes the pending intent that shares the fixed request
                // code.
                builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            manager.notify(NOTIFY_ID, builder.build());
        }
    }
}
