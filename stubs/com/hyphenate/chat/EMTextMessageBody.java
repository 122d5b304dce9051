// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMTextMessageBody): a text message's content.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    void writeTo(JSONObject json) throws JSONException {
        json.put("msg", message);
    }
}
