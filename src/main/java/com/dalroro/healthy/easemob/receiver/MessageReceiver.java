package com.dalroro.healthy.easemob.receiver;

import com.hyphenate.EMMessageListener;

/**
 * 消息监听基类，子类实现onMessageReceived
 */
public abstract class MessageReceiver implements EMMessageListener {
}
