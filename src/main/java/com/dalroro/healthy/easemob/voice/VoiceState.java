/*
 * Plays one voice clip at a time for all rows, through two static fields: player is the current
 * instance and playing mirrors whether one is set. play() stops the previous instance, prepares a
 * new MediaPlayer asynchronously, and makes the new instance current. stop() releases its own
 * MediaPlayer, clears the static fields only if it is still current, then runs its onStop
 * callback. Completion and playback errors both end in stop().
 */
package com.dalroro.healthy.easemob.voice;

import android.media.MediaPlayer;

/**
 * 语音消息播放状态：同一时间只播放一条，player为正在播放的那条
 */
public class VoiceState {

    public static boolean playing;
    public static VoiceState player;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final String msgId;
    private final Runnable onStop;

    private VoiceState(String msgId, Runnable onStop) {
        this.msgId = msgId;
        this.onStop = onStop;
    }

    /**
     * 播放path(本地文件或网址)，先停掉正在播放的；播完或停止时调用onStop。不能播放时返回false
     */
    public static boolean play(String path, String msgId, Runnable onStop) {
        // Stopping first runs the previous clip's onStop, so its row resets before the new clip
        // takes over.
        if (player != null) {
            player.stop();
        }
        final VoiceState state = new VoiceState(msgId, onStop);
        try {
            state.mediaPlayer.setDataSource(path);
            state.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparation finishes later; if another clip has become current in the
                    // meantime, this one is not started.
                    if (player == state) {
                        mp.start();
                    }
                }
            });
            state.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state.stop();
                }
            });
            state.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    state.stop();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener, and stop() runs only once.
                    return true;
                }
            });
            state.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the new instance never becomes current. player stays null, because the
            // previous one was already stopped, and this instance's onStop is not run.
            state.mediaPlayer.release();
            return false;
        }
        player = state;
        playing = true;
        return true;
    }

    public String getMsgId() {
        return msgId;
    }

    public void stop() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // 尚未准备好时stop会抛出
        }
        mediaPlayer.release();
        // An instance that has already been replaced must not clear the newer player's state, but
        // its own onStop still runs.
        if (player == this) {
            player = null;
            playing = false;
        }
        if (onStop != null) {
            onStop.run();
        }
    }
}
