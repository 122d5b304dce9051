// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMChatManager): the logged-in user's conversations and messages, kept on this device. Sends are stored and reported sent; nothing goes over the network.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** The conversations in use, by id. */
    private final Map<String, EMConversation> conversations = new Hashtable<>();
    /**
     * Every conversation object handed out since login, so a conversation dropped from memory and
     * opened again is the same object its holders already have.
     */
    private final Map<String, EMConversation> known = new Hashtable<>();
    private EMMessageStore store;

    EMChatManager() {
    }

    /** Switches to the store of the user who logged in, or to none (null) on logout. */
    synchronized void setStore(EMMessageStore store) {
        if (this.store != null) {
            this.store.close();
        }
        this.store = store;
        conversations.clear();
        known.clear();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Returns the conversation, loading its newest stored message. An unknown conversation is
     * created when createIfNotExists is true, otherwise null is returned.
     */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation != null) {
            return conversation;
        }
        if (store == null || id == null) {
            return null;
        }
        if (!createIfNotExists && store.count(id, false) == 0) {
            return null;
        }
        return open(id, type);
    }

    private EMConversation open(String id, EMConversation.EMConversationType type) {
        EMConversation conversation = known.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type, store);
            known.put(id, conversation);
        }
        conversation.clear();
        conversation.loadMoreMsgFromDB(null, 1);
        conversations.put(id, conversation);
        return conversation;
    }

    /** Opens every stored conversation not yet in use. */
    public synchronized void loadAllConversations() {
        if (store == null) {
            return;
        }
        for (Map.Entry<String, EMConversation.EMConversationType> entry : store.conversations().entrySet()) {
            if (!conversations.containsKey(entry.getKey())) {
                open(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The conversations in use together with every stored one. Synchronize on the map while iterating it. */
    public Map<String, EMConversation> getAllConversations() {
        loadAllConversations();
        return conversations;
    }

    /**
     * Drops the conversation from memory; with deleteMessages its stored messages are deleted
     * too. Returns false when no user is logged in.
     */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        if (store == null || id == null) {
            return false;
        }
        EMConversation conversation = conversations.remove(id);
        if (conversation != null) {
            conversation.clear();
        }
        if (deleteMessages) {
            store.deleteConversation(id);
        }
        return true;
    }

    /**
     * Stores the message as sent. It is marked SUCCESS and its status callback told on the main
     * thread; with no user logged in it is marked FAIL instead.
     */
    public void sendMessage(final EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        final boolean stored = keep(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.getMessageStatusCallback();
                if (stored) {
                    message.setStatus(EMMessage.Status.SUCCESS);
                    update(message);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    message.setStatus(EMMessage.Status.FAIL);
                    if (callback != null) {
                        callback.onError(201, "not logged in");
                    }
                }
            }
        });
    }

    /** Stores the message as it is, adding it to its conversation, without sending it. */
    public void saveMessage(EMMessage message) {
        keep(message);
    }

    private synchronized boolean keep(EMMessage message) {
        if (store == null || message.conversationId() == null) {
            return false;
        }
        store.save(message);
        String id = message.conversationId();
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = open(id, EMConversation.typeOf(message.getChatType()));
        }
        conversation.insert(message);
        return true;
    }

    private synchronized void update(EMMessage message) {
        if (store != null) {
            store.save(message);
        }
    }

    /** Writes the messages to the store only; conversations in use show them once reopened. */
    public synchronized void importMessages(List<EMMessage> messages) {
        if (store != null) {
            store.saveAll(messages);
        }
    }
}
