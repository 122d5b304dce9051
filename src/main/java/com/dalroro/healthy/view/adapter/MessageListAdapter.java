/*
 * Backs a chat screen's ListView with messages from one Hyphenate conversation. The adapter never
 * reads the conversation directly when binding; instead it works from an array snapshot that is
 * replaced only when the Handler processes what 0. Every reload marks all messages as read and
 * calls notifyDataSetChanged. Selections are queued after reloads so that they act on the new
 * array. Rows are created per message type and bound through MessageView.setUpView with the
 * owner's avatar and the listener.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalroro.healthy.easemob.view.ImageMessageView;
import com.dalroro.healthy.easemob.view.MessageView;
import com.dalroro.healthy.easemob.view.TextMessageView;
import com.dalroro.healthy.easemob.view.VoiceMessageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    private String conversationId;
    /**
     * 1 maps to a one-to-one chat, 2 to a group chat, and any other value to a chat room (see
     * getConversationType).
     */
    private int chatType = 1;
    private EMConversation conversation;
    /**
     * Stays null until the first reload, and getCount reports 0 until then.
     */
    EMMessage[] messages = null;
    private boolean editable;
    private String ownerAvatar = "";

    public MessageListAdapter(Context context, String conversationId, int chatType,
                              ListView listView, String ownerAvatar) {
        this.context = context;
        this.listView = listView;
        this.conversationId = conversationId;
        this.chatType = chatType;
        this.ownerAvatar = ownerAvatar;

        // The final true asks the chat manager to create the conversation if it does not exist
        // yet.
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId, getConversationType(chatType), true);
    }

    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1)
            return EMConversation.EMConversationType.Chat;
        else if (chatType == 2)
            return EMConversation.EMConversationType.GroupChat;
        else
            return EMConversation.EMConversationType.ChatRoom;
    }

    /**
     * Returns null for any type other than TXT, IMAGE or VOICE, and getView then shows an empty
     * View.
     */
    protected com.dalroro.healthy.easemob.view.MessageView createItemView(Context context, EMMessage message, int position) {
        com.dalroro.healthy.easemob.view.MessageView messageView = null;
        switch (message.getType()) {
            case TXT:
                messageView = new TextMessageView(context, message, position, this, chatType);
                break;
            case IMAGE:
                messageView = new ImageMessageView(context, message, position, this, chatType);
                break;
            case VOICE:
                messageView = new VoiceMessageView(context, message, position, this, chatType);
                break;
            default:
                break;
        }
        return messageView;
    }

    public void refresh() {

        // If a reload is already queued it is skipped, so a burst of calls produces one reload.
        if (!handler.hasMessages(0)) {
            Message msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
        }

    }

    /**
     * The reload is queued before the selection, and the handler processes them in order, so
     * setSelection runs against the new array.
     */
    public void scrollTo(int pos) {
        handler.sendMessage(handler.obtainMessage(0));

        Message msg = handler.obtainMessage(2);
        msg.arg1 = pos;
        handler.sendMessage(msg);
    }

    // what: 0 = reload messages, 1 = select the last message, 2 = select position arg1
    Handler handler = new Handler() {

        // Copying into an array keeps the rows fixed even if the conversation gains messages,
        // until the next reload.
        private void refresh() {
            List<EMMessage> messageList = conversation.getAllMessages();
            messages = messageList.toArray(new EMMessage[messageList.size()]);

            conversation.markAllMessagesAsRead();
            MessageListAdapter.this.notifyDataSetChanged();
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refresh();
                    break;
                case 1:
                    // Guards against selecting index -1 when the conversation has no messages.
                    if (messages.length > 0) {
                        listView.setSelection(messages.length - 1);
                    }
                    break;
                case 2:
                    int pos = msg.arg1;
                    listView.setSelection(pos);
                    break;
            }
        }
    };

    private MessageListener messageListener;

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public EMMessage getMessage(int position) {
        // Positions past the end, or any position before the first reload, give null.
        if (messages == null || position >= messages.length)
            return null;

        return messages[position];
    }

    // reload the messages, then select the last one
    public void scheduleRefresh() {
        // Pending reloads and last-message selections are dropped and requeued 100 ms later, so
        // repeated calls merge into one reload followed by one selection.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(0, 100);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.length;
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Types are 0/1 for received/sent text, 2/3 for sent/received image, 4/5 for sent/received
     * voice, and 6/7 for sent/received video-call text. -1 is returned when there is no message or
     * the type is unsupported.
     */
    @Override
    public int getItemViewType(int position) {
        EMMessage message = getMessage(position);
        if (message == null) {
            return -1;
        }

        if (message.getType() == EMMessage.Type.TXT) {
            //video calling
            if (message.getBooleanAttribute("is_video_call",
                    false))
                return message.direct() == EMMessage.Direct.RECEIVE ? 7
                        : 6;
            return message.direct() == EMMessage.Direct.RECEIVE ? 0
                    : 1;
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? 3
                    : 2;
        }
        if (message.getType() == EMMessage.Type.VOICE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? 5
                    : 4;
        }
        return -1;// invalid
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage msg = getMessage(position);
        MessageView messageView = null;
        // Views are created only when none is recycled. Recycling is keyed by getItemViewType, so
        // a reused view has the same type and the cast to MessageView holds.
        if (convertView == null) {
            convertView = createItemView(context, msg, position);
            if (convertView == null) {
                return new View(context);
            }
        }
        messageView = (MessageView) convertView;
        messageView.setUpView(msg, position, ownerAvatar, messageListener);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Eight matches the view types 0 through 7 returned above.
        return 8;
    }

    /**
     * Each message view receives these callbacks through setUpView.
     */
    public interface MessageListener {
        void onResendClick(EMMessage message);

        boolean onItemLongClick(EMMessage message);

        void onAvatarClick(EMMessage message);

        void onItemClick(EMMessage message);
    }

}
