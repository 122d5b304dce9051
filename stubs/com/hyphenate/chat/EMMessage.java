// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMMessage): one chat message, kept in the device's message store.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds one chat message in memory and converts it to and from the JSON text that this device's
 * message store keeps. Its Type enum offers only TXT, IMAGE and VOICE, while the SDK class also
 * has video, location, file and command messages.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private final Type type;
    private final Direct direct;
    private Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private String msgId;
    private long msgTime;
    private String from;
    private String to;
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    /** A message from the logged-in user; setReceipt gives the recipient. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    /** A message to the logged-in user, unread until its conversation is marked read. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /** Called once the send has succeeded or failed, on the main thread. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    /**
     * The unread flag can be read and set only inside this package; the SDK class exposes both
     * methods publicly.
     */
    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The conversation the message belongs to: the group for group messages, otherwise the other party. */
    String conversationId() {
        if (chatType != ChatType.Chat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    /** Numbers and booleans are given as their text, so an id set as a long reads back as a string. */
    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public boolean getBooleanAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof Boolean)) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return (Boolean) value;
    }

    /** The message as stored in the device's message store. */
    String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type.name());
            json.put("direct", direct.name());
            json.put("status", status.name());
            json.put("chatType", chatType.name());
            json.put("msgId", msgId);
            json.put("msgTime", msgTime);
            json.put("from", from);
            json.put("to", to);
            JSONObject attrs = new JSONObject();
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                attrs.put(entry.getKey(), entry.getValue());
            }
            json.put("attributes", attrs);
            if (body != null) {
                JSONObject bodyJson = new JSONObject();
                body.writeTo(bodyJson);
                json.put("body", bodyJson);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static EMMessage fromJson(String text, boolean unread) {
        try {
            JSONObject json = new JSONObject(text);
            EMMessage message = new EMMessage(Type.valueOf(json.getString("type")), Direct.valueOf(json.getString("direct")));
            message.status = Status.valueOf(json.getString("status"));
            message.chatType = ChatType.valueOf(json.getString("chatType"));
            message.msgId = json.getString("msgId");
            message.msgTime = json.getLong("msgTime");
            message.from = json.optString("from", null);
            message.to = json.optString("to", null);
            message.unread = unread;
            JSONObject attrs = json.optJSONObject("attributes");
            if (attrs != null) {
                Iterator<String> keys = attrs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    message.attributes.put(key, attrs.get(key));
                }
            }
            JSONObject bodyJson = json.optJSONObject("body");
            if (bodyJson != null) {
                message.body = EMMessageBody.readFrom(message.type, bodyJson);
            }
            return message;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
