/*
 * Shows voice messages in a chat row, with a play/pause icon and the duration, and widens the
 * bubble with the clip length. Playback goes through the static VoiceState, so only one clip plays
 * across all rows. Each row shows pause only while VoiceState's current player carries the row's
 * own message id. A tap on the bubble toggles or switches playback, and the stop callback resets
 * the icon later.
 */
package com.dalroro.healthy.easemob.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.healthy.easemob.voice.VoiceState;
import com.dalroro.healthy.view.adapter.MessageListAdapter;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

/**
 * 语音消息：时长，点击播放/停止
 */
public class VoiceMessageView extends MessageView {

    private final ImageView iconView;
    private final TextView lengthView;
    private final LinearLayout content;

    public VoiceMessageView(Context context, EMMessage message, int position, MessageListAdapter adapter, int chatType) {
        super(context, message, position, adapter, chatType);
        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL | (isSend ? Gravity.END : Gravity.START));
        iconView = new ImageView(context);
        lengthView = new TextView(context);
        lengthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        lengthView.setTextColor(0xFF333333);
        lengthView.setPadding(dp(6), 0, dp(6), 0);
        content.addView(iconView, new LayoutParams(dp(22), dp(22)));
        content.addView(lengthView);
        setContentView(content);
    }

    @Override
    protected void onBindContent(EMMessage message) {
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        // A null body shows 0''. The width grows by 4dp per second from 60dp: 5 s gives 80dp, and
        // from 30 s on it is capped at 180dp.
        int length = body != null ? body.getLength() : 0;
        lengthView.setText(length + "''");
        // 时长越长气泡越宽
        content.setMinimumWidth(Math.min(dp(60 + length * 4), dp(180)));
        // Re-evaluated on every bind, so a reused row shows pause only if its new message is the
        // one playing.
        showPlaying(isPlaying());
    }

    @Override
    protected void onBubbleClick() {
        // Read before stopping, because stop() clears VoiceState.player. A tap on the playing row
        // therefore only stops it, while a tap on another row stops the current clip and starts
        // this one.
        boolean wasPlaying = isPlaying();
        // Stopping runs the old clip's onStop, which resets the icon on the row that was playing.
        if (VoiceState.playing && VoiceState.player != null) {
            VoiceState.player.stop();
        }
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        if (wasPlaying || body == null) {
            return;
        }
        String local = body.getLocalUrl();
        // Prefers the local file only when it exists; with neither a local file nor a remote url,
        // nothing starts.
        String path = local != null && new File(local).isFile() ? local : body.getRemoteUrl();
        if (path == null) {
            return;
        }
        final String msgId = message.getMsgId();
        // onStop runs when the clip completes, fails, or is stopped for another clip. The id check
        // inside keeps it from resetting a row that has since been bound to a different message.
        boolean started = VoiceState.play(path, msgId, new Runnable() {
            @Override
            public void run() {
                // 行可能已被复用给别的消息
                if (msgId.equals(message.getMsgId())) {
                    showPlaying(false);
                }
            }
        });
        // Shows pause only if play accepted the source; a false return puts the speaker icon back.
        showPlaying(started);
    }

    private boolean isPlaying() {
        return VoiceState.playing && VoiceState.player != null
                && message.getMsgId().equals(VoiceState.player.getMsgId());
    }

    private void showPlaying(boolean playing) {
        iconView.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_lock_silent_mode_off);
    }
}
