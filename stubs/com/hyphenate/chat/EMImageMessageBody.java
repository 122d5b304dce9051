// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMImageMessageBody): an image message's content.
package com.hyphenate.chat;

import org.json.JSONObject;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }

    EMImageMessageBody(JSONObject json) {
        super(json);
    }
}
