// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMGroup): a chat group the logged-in user takes part in.
package com.hyphenate.chat;

public class EMGroup {

    private final String groupId;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }
}
