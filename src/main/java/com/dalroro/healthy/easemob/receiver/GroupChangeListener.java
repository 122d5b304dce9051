package com.dalroro.healthy.easemob.receiver;

import com.hyphenate.EMGroupChangeListener;

/**
 * 群组变化监听基类：群被解散(onGroupDestroyed)、被移出群(onUserRemoved)
 */
public abstract class GroupChangeListener implements EMGroupChangeListener {
}
