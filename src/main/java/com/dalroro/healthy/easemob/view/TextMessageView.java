/*
 * Shows text messages in a chat row. A single TextView, capped at three fifths of the screen
 * width, holds the body text. Messages whose boolean attribute is_video_call is true get a camera
 * icon on the left.
 */
package com.dalroro.healthy.easemob.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalroro.healthy.view.adapter.MessageListAdapter;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 文字消息；视频通话记录前面加摄像机图标
 */
public class TextMessageView extends MessageView {

    private final TextView contentView;

    public TextMessageView(Context context, EMMessage message, int position, MessageListAdapter adapter, int chatType) {
        super(context, message, position, adapter, chatType);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(0xFF333333);
        // Example: a 1080 px wide screen gives 1080 * 3 / 5 = 648 px, with integer division
        // applied after the multiplication.
        contentView.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 3 / 5);
        contentView.setCompoundDrawablePadding(dp(6));
        setContentView(contentView);
    }

    @Override
    protected void onBindContent(EMMessage message) {
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        contentView.setText(body != null ? body.getMessage() : "");
        // The icon goes back to null for ordinary messages, so a reused row that last showed a
        // call record loses its icon. setCompoundDrawables ignores a drawable without bounds, so
        // the bounds are set here to 20dp.
        Drawable icon = null;
        if (message.getBooleanAttribute("is_video_call", false)) {
            icon = getResources().getDrawable(android.R.drawable.ic_menu_camera, null);
            icon.setBounds(0, 0, dp(20), dp(20));
        }
        contentView.setCompoundDrawables(icon, null, null, null);
    }
}
