// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMVoiceMessageBody): a voice message's content and length in seconds.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    public EMVoiceMessageBody(File voiceFile, int duration) {
        super(voiceFile);
        this.length = duration;
    }

    EMVoiceMessageBody(JSONObject json) {
        super(json);
        length = json.optInt("length");
    }

    public int getLength() {
        return length;
    }

    @Override
    void writeTo(JSONObject json) throws JSONException {
        super.writeTo(json);
        json.put("length", length);
    }
}
