// Stands in for the Hyphenate IM SDK (com.hyphenate.EMGroupChangeListener): group events for the logged-in user.
package com.hyphenate;

public interface EMGroupChangeListener {

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);
}
