// Stands in for the Hyphenate IM SDK (com.hyphenate.EMMessageListener): receives incoming chat messages.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
