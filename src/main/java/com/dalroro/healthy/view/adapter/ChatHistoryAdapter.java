/*
 * Renders one list row per chat conversation, including two pseudo conversations whose user names
 * are "list_message" and "list_healthy"; these are drawn as fixed entries whose badge counts come
 * from the two setters. For every other conversation, the last message supplies the preview text,
 * the timestamp and a failed-send marker. It also fills a DoctorBean from the message's from/to
 * attributes, and that bean becomes the click payload of the row body. Because rows are recycled,
 * getView first resets the shared views and then fills exactly one branch. Counts passed to the
 * setters appear only when rows are next bound.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.BadgeView;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.utils.CommonsUtils;
import com.dalroro.healthy.utils.DateUtils;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.Date;
import java.util.List;

/**
 * 聊天记录Adapter
 */
public class ChatHistoryAdapter extends BaseListAdapter<EMConversation> {

    public ChatHistoryAdapter(Context context, List<EMConversation> datas) {
        super(context, datas);
    }

    /**
     * Badge counts for the two pseudo rows. At the default of zero their badges are hidden.
     */
    int messageBadgeCount = 0;
    int healthBadgeCount = 0;

    //设置消息badge数量
    public void setMessageBadgeCount(int m) {
        messageBadgeCount = m;
    }

    //设置健康宣教badge
    public void setHealthBadgeCount(int h) {
        healthBadgeCount = h;
    }

    /**
     * Each bind rereads all views through ViewFinder.findViewCached, so recycled rows need no
     * separate holder class.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_chat_history, parent, false);
        }
        EMConversation conversation = getItem(position);
        ImageView avatar = (ImageView) ViewFinder.findViewCached(convertView, R.id.avatar);
        TextView name = (TextView) ViewFinder.findViewCached(convertView, R.id.name);
        ImageView state = (ImageView) ViewFinder.findViewCached(convertView, R.id.msg_state);
        TextView content = (TextView) ViewFinder.findViewCached(convertView, R.id.message);
        TextView time = (TextView) ViewFinder.findViewCached(convertView, R.id.time);
        RelativeLayout item_body = (RelativeLayout) ViewFinder.findViewCached(convertView, R.id.item_body);
        // Only real conversations use this unread count; the pseudo rows use the setter counts
        // instead.
        int unreadMsgCountTotal = conversation.getUnreadMsgCount();
        BadgeView badge = (BadgeView) ViewFinder.findViewCached(convertView, R.id.badge);

        // A recycled convertView may still show the previous row's time or failure icon, so both
        // are cleared before any branch runs.
        time.setText("");
        state.setVisibility(View.GONE);
        // Pseudo rows and rows without messages get no delete action; the others set it below.
        ViewFinder.findViewCached(convertView, R.id.delete).setOnClickListener(null);
        if ("list_message".equals(conversation.getUserName())) {//消息通知badge
            name.setText("消息助手");
            content.setText("新的消息通知");
            avatar.setImageResource(R.drawable.message);
            // For pseudo rows the click payload is the user-name string plus the position, not a
            // DoctorBean.
            setOnClick(item_body, "list_message", position);
            badge.setCount(messageBadgeCount).setVisibility(messageBadgeCount > 0 ? View.VISIBLE : View.GONE);
        } else if ("list_healthy".equals(conversation.getUserName())) {//健康宣教badge
            name.setText("健康宣教");
            content.setText("健康小知识");
            avatar.setImageResource(R.drawable.teach);
            setOnClick(item_body, "list_healthy", position);
            badge.setCount(healthBadgeCount).setVisibility(healthBadgeCount > 0 ? View.VISIBLE : View.GONE);
        } else {
            // For example, 3 unread messages show a badge reading 3, and 0 hides the badge.
            if (unreadMsgCountTotal > 0) {
                badge.setCount(unreadMsgCountTotal);
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
            // A new bean is built on every bind. It stays empty apart from defaults when the
            // conversation has no messages, but in that case it is never used.
            DoctorBean doctor = new DoctorBean();
            // Without messages, only the badge is set; time and state stay cleared.
            if (conversation.getAllMsgCount() != 0) {
                EMMessage lastMessage = conversation.getLastMessage();
                String message = CommonsUtils.getMessageDigest(lastMessage, mContext);
                content.setText(message);
                time.setText(DateUtils.getTimestampString(mContext, new Date(lastMessage.getMsgTime())));
                // Group chats are detected by the enum constant's name. Group name and picture
                // fall back to "" when the attributes are missing.
                if ("GroupChat".equals(lastMessage.getChatType().name())) {
                    doctor.chattype = 1;
                    doctor.groupName = lastMessage.getStringAttribute("groupName", "");
                    doctor.groupPic = lastMessage.getStringAttribute("groupPic", "");
                }

                // The failure icon appears only for outgoing messages whose status is FAIL.
                if (lastMessage.direct() == EMMessage.Direct.SEND && lastMessage.status() == EMMessage.Status.FAIL) {
                    state.setVisibility(View.VISIBLE);
                } else {
                    state.setVisibility(View.GONE);
                }
                //环信适配
                int topType = 1;
                int fromType = 2;
                // The peer is the sender for received messages and the recipient for sent ones, so
                // the from* or to* attributes are read and the type defaults swap (toType 1 /
                // fromType 2 versus 2 / 1). did and id both get the same parsed id, and a missing
                // id defaults to 0.
                if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                    //判断用户的身份
                    topType = lastMessage.getIntAttribute("toType", 1);
                    fromType = lastMessage.getIntAttribute("fromType", 2);
                    doctor.easemod_username = conversation.getUserName();
                    doctor.did = Long.parseLong(lastMessage.getStringAttribute("fromId", "0"));
                    doctor.id = Long.parseLong(lastMessage.getStringAttribute("fromId", "0"));
                    doctor.title = lastMessage.getStringAttribute("fromName", "");
                    doctor.avatar = lastMessage.getStringAttribute("fromAvatar", "");
                } else {
                    topType = lastMessage.getIntAttribute("toType", 2);
                    fromType = lastMessage.getIntAttribute("fromType", 1);
                    doctor.easemod_username = conversation.getUserName();
                    doctor.did = Long.parseLong(lastMessage.getStringAttribute("toId", "0"));
                    doctor.id = Long.parseLong(lastMessage.getStringAttribute("toId", "0"));
                    doctor.title = lastMessage.getStringAttribute("toName", "");
                    doctor.avatar = lastMessage.getStringAttribute("toAvatar", "");
                }

                // tyype stays 0 for group and doctor rows and becomes 1 for resident rows. It is
                // passed as the int payload to both the row body and the delete button.
                int tyype = 0;

                if (lastMessage.getChatType().name().equals("GroupChat")) {
                    loadImage(lastMessage.getStringAttribute("groupPic", ""), avatar, R.drawable.list_yonghu);
                    name.setText(lastMessage.getStringAttribute("groupName", ""));
                } else {
                    // Only the text before the first space is kept for display. For example, "家医-A
                    // B" becomes "A", and doctor.title is also trimmed to "A". "A B" shows as "A",
                    // while doctor.title stays "A B".
                    String tile = doctor.title;
                    if (tile.contains(" ")) {
                        String[] temp = tile.split(" ");
                        // A title made only of spaces splits into an empty array, and this check
                        // keeps temp[0] from being read in that case.
                        if (temp.length > 0) {
                            if (tile.startsWith("家医-")) {
                                doctor.title = temp[0].replace("家医-", "");
                                tile = doctor.title;
                            } else {
                                tile = temp[0];
                            }
                        }
                    }

                    int res = R.drawable.pic_doctor;

                    // A row counts as a resident row only when both types are 1; every other
                    // combination is shown as a doctor. The matching prefix is added only if it is
                    // not already present, so it is never doubled.
                    if (1 == topType && 1 == fromType) {
                        tyype = 1;
                        res = R.drawable.pic_resident;
                        if (!tile.startsWith("居民-")) {
                            tile = "居民-" + tile;
                        }
                    } else {
                        if (!tile.startsWith("家医-")) {
                            tile = "家医-" + tile;
                        }
                    }

                    name.setText(tile);
                    // res is the placeholder used while the image loads or when doctor.avatar is
                    // empty or fails.
                    loadImage(doctor.avatar, avatar, res);
                }

                setOnClick(item_body, doctor, tyype);
                // The delete button carries the conversation itself, whereas the row body carries
                // the DoctorBean.
                setOnClick(ViewFinder.findViewCached(convertView, R.id.delete), conversation, tyype);
            }
        }
        return convertView;
    }
}
