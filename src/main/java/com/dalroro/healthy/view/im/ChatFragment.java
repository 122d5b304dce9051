/*
 * Runs the conversation inside ChatActivityV2. It reads the chat target and the local user's
 * identity from its arguments and caches, and hands list and lifecycle handling to a ChatPresenter
 * through numbered Execute commands. onCreateView loads the arguments and creates the presenter;
 * onActivityCreated then passes the conversation details to it, and the callback given there
 * receives the message list adapter used for refreshes. sendMessage2 stamps sender and receiver
 * details on each outgoing message before handing it to the chat SDK.
 */
package com.dalroro.healthy.view.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.adapter.MessageListAdapter;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

public class ChatFragment extends BaseFragment {
    UsersBean user;
    DoctorBean doctor;
    public int role;

    /**
     * 聊天类型
     * 1：表示单聊
     * 2：表示组聊
     */
    private int chatType;
    private TeamSignStateBean groupState;
    private String username;
    private long userEcn;
    private String userName;
    private String userAvatar;
    public EMGroup group;
    private String conversationId;

    /**
     * Team state read from the local cache; it is used only for the group picture attribute on
     * sent messages.
     */
    private TeamSignStateBean cachedTeamState;
    BasePresenter executor;

    /**
     * Reads the same extras the activity received: key5 for the mode, key1 doctor and key3 role
     * for single chat, and key4 team state for group chat, whose groupId is also used to look up
     * the SDK group.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatType = bundle.getInt("key5", 1);
            if (chatType == 1) {
                role = bundle.getInt("key3", 0);
                doctor = (DoctorBean) bundle.getSerializable("key1");
                conversationId = doctor.easemod_username;
            } else if (chatType == 2) {
                groupState = (TeamSignStateBean) bundle.getSerializable("key4");
                conversationId = groupState.groupId;
                group = EMClient.getInstance().groupManager().getGroup(conversationId);
            }

            // Local identity comes from the cached user first. Empty fields fall back to the SDK's
            // logged-in user name, the ecn stored in session data, and an empty avatar.
            if (user == null) {
                user = CacheManager.getInstance().readCacheUserInfo(context);
            }
            if (user != null) {
                username = user.easemod_username;
                userAvatar = user.avatar;
                userEcn = user.ecn;
                userName = user.title;
            }
            if (StringUtils.isEmpty(username)) {
                username = EMClient.getInstance().getCurrentUser();
            }
            if (StringUtils.isZero(userEcn)) {
                userEcn = (Long) SessionData.getInstance(context).getCustom("ecn", 0L);
            }
            if (StringUtils.isEmpty(userAvatar)) {
                userAvatar = "";
            }
            // Display-name fallback: an 11-digit mobile such as 13812345678 is masked to
            // 138****5678, and other numbers give a fixed placeholder. A title or nickname, when
            // present, replaces either.
            if (StringUtils.isEmpty(userName)) {
                String hide_moblile = "";
                String mobile = user.mobile;
                if (!StringUtils.isEmpty(mobile) && mobile.length() == 11) {
                    hide_moblile = user.mobile.substring(0, 3) + "****" + user.mobile.substring(7, 11);
                } else {
                    hide_moblile = "无名大侠";
                }
                if (!StringUtils.isEmpty(user.title)) {
                    hide_moblile = user.title;
                } else if (!StringUtils.isEmpty(user.nickname)) {
                    hide_moblile = user.nickname;
                }
                userName = hide_moblile;
            }
            cachedTeamState = CacheManager.getInstance().readCacheTeamSignStateBean(context);
        }
    }

    private MessageListAdapter chatPanel;
    /**
     * Passes the conversation id, mode, avatar, username, group state and role to the presenter as
     * command -102. When the callback gets a result, its first parameter is kept as the message
     * list adapter and refreshed at once.
     */
    private void initChatPanel() {
        ResultCallback callback = new ResultCallback() {

            @Override
            public void onResult(int api, Object... params) {
                if (params != null && params.length > 0) {
                    chatPanel = (MessageListAdapter) params[0];
                    chatPanel.scheduleRefresh();
                }
            }
        };
        executor.Execute(-102, callback, conversationId, chatType,userAvatar, username, groupState, role);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chating, container, false);
        loadArguments();
        // The presenter is created after loadArguments, so the fields it is later given are
        // already filled.
        executor = new ChatPresenter(this);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reach the presenter as command 1 with the original request code, result
        // code and data.
        executor.Execute(1, null, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds sender fields from the local user, then receiver fields for single chat or group fields
     * for group chat. It then sets the chat type and receiver, sends through the chat manager and
     * refreshes the list. chatPanel must already have been set by initChatPanel's callback.
     */
    public void sendMessage2(EMMessage msg) {
        if (msg != null) {
            msg.setAttribute("fromType", 1);
            msg.setAttribute("fromId", userEcn + "");
            msg.setAttribute("fromAvatar", userAvatar);
            msg.setAttribute("fromName", userName);
            // em_apns_ext carries the sender name here; for group chat it is overwritten with the
            // team name below.
            msg.setAttribute("em_apns_ext", userName);
            if (chatType == 1) {
                msg.setChatType(EMMessage.ChatType.Chat);
                // toType is 1 when the role is 1 and 2 for every other role.
                msg.setAttribute("toType", role == 1 ? 1 : 2);
                msg.setAttribute("toId", doctor.getDid() + "");
                msg.setAttribute("toName", TextUtils.isEmpty(doctor.title) ? "无名大侠" : doctor.title);
                if (!StringUtils.isEmpty(doctor.avatar)) {
                    msg.setAttribute("toAvatar", doctor.avatar);
                } else {
                    msg.setAttribute("toAvatar", "");
                }
            } else if (chatType == 2) {
                msg.setChatType(EMMessage.ChatType.GroupChat);
                msg.setAttribute("groupName", groupState.teamName);
                msg.setAttribute("groupPic", cachedTeamState != null && !StringUtils.isEmpty(cachedTeamState.groupPic) ? cachedTeamState.groupPic : "");
                msg.setAttribute("groupType", 2);
                msg.setAttribute("em_apns_ext", groupState.teamName + "");
            }
            //send message
            msg.setReceipt(conversationId);
            EMClient.getInstance().chatManager().sendMessage(msg);
            chatPanel.scheduleRefresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter exists when the panel is requested.
        initChatPanel();
    }

    @Override
    public void onResume() {
        // Lifecycle events reach the presenter as commands 2 to 5 for resume, pause, stop and
        // destroy.
        executor.Execute(2, null, "");
        super.onResume();
    }

    @Override
    public void onPause() {
        executor.Execute(3, null, "");
        super.onPause();
    }

    @Override
    public void onStop() {
        executor.Execute(4, null, "");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        executor.Execute(5, null, "");
        // The presenter reference is cleared after its final command.
        executor = null;
        super.onDestroy();
    }
}
