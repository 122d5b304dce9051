// Stands in for the Hyphenate IM SDK (com.hyphenate.chat.EMOptions): the options EMClient.init is given. The SDK's defaults apply (auto login on).
package com.hyphenate.chat;

public class EMOptions {
}
