// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMConversation): one conversation of the logged-in user, with the messages loaded from the device's store.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String conversationId;
    private final EMConversationType type;
    private final EMMessageStore store;
    /** The loaded messages, oldest first. */
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId, EMConversationType type, EMMessageStore store) {
        this.conversationId = conversationId;
        this.type = type;
        this.store = store;
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversationType.ChatRoom;
            default:
                return EMConversationType.Chat;
        }
    }

    /** @deprecated the conversation id: the other party's user name, or the group id. */
    @Deprecated
    public String getUserName() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    /** A copy of the loaded messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** All stored messages of the conversation, loaded or not. */
    public int getAllMsgCount() {
        return store.count(conversationId, false);
    }

    public int getUnreadMsgCount() {
        return store.count(conversationId, true);
    }

    public synchronized void markAllMessagesAsRead() {
        store.markAllRead(conversationId);
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    /** The newest stored message, or null when there is none. */
    public synchronized EMMessage getLastMessage() {
        List<EMMessage> last = store.load(conversationId, null, 1);
        if (last.isEmpty()) {
            return null;
        }
        EMMessage loaded = find(last.get(0).getMsgId());
        return loaded != null ? loaded : last.get(0);
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (the newest ones when startMsgId
     * is null) in front of the loaded ones, and returns them oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        List<EMMessage> older = store.load(conversationId, startMsgId, pageSize);
        List<EMMessage> added = new ArrayList<>();
        for (EMMessage message : older) {
            if (find(message.getMsgId()) == null) {
                added.add(message);
            }
        }
        messages.addAll(0, added);
        sort();
        return added;
    }

    public synchronized void removeMessage(String msgId) {
        EMMessage message = find(msgId);
        if (message != null) {
            messages.remove(message);
        }
        store.delete(msgId);
    }

    /** Adds a stored message to the loaded ones, replacing an older copy with the same id. */
    synchronized void insert(EMMessage message) {
        EMMessage old = find(message.getMsgId());
        if (old != null) {
            messages.remove(old);
        }
        messages.add(message);
        sort();
    }

    /** Drops the loaded messages; the stored ones stay. */
    synchronized void clear() {
        messages.clear();
    }

    private EMMessage find(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    private void sort() {
        java.util.Collections.sort(messages, (a, b) -> Long.compare(a.getMsgTime(), b.getMsgTime()));
    }
}
