// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMGroupManager): the groups known on this device are those with a group conversation in the message store; no group events arrive, as there is no IM server.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private final EMChatManager chatManager;
    private final Map<String, EMGroup> groups = new Hashtable<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /** Forgets the groups of the user who logged out. */
    void reset() {
        groups.clear();
    }

    /** Reads the groups from the group conversations stored on this device. */
    public void loadAllGroups() {
        for (EMConversation conversation : chatManager.getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                getGroup(conversation.getUserName());
            }
        }
    }

    /** The group, or null when this device has no conversation with it. */
    public EMGroup getGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        EMConversation conversation = group != null ? null
                : chatManager.getConversation(groupId, EMConversation.EMConversationType.GroupChat, false);
        if (conversation != null && conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }
}
