// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMMessageBody): the content of a message.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {

    /** Writes the body's fields for the local message store. */
    abstract void writeTo(JSONObject json) throws JSONException;

    static EMMessageBody readFrom(EMMessage.Type type, JSONObject json) {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(json.optString("msg"));
            case IMAGE:
                return new EMImageMessageBody(json);
            case VOICE:
                return new EMVoiceMessageBody(json);
            default:
                return null;
        }
    }
}
