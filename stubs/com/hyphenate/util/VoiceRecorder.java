// Stands in for the Hyphenate IM SDK (com.hyphenate.util.VoiceRecorder): records a voice message with MediaRecorder (AMR) into PathUtil's voice dir.
package com.hyphenate.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceRecorder {

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;
    private File file;

    /** handler, when not null, gets what=amplitude level (0..13) every 100 ms while recording. */
    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Returns the path being recorded to, or null when the recorder could not start. */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        file = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            voiceFileName = getVoiceFileName(toChatUsername);
            File dir = PathUtil.getInstance().getVoicePath();
            if (dir == null) {
                dir = context.getFilesDir();
            }
            dir.mkdirs();
            file = new File(dir, voiceFileName);
            voiceFilePath = file.getAbsolutePath();
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recording = true;
            recorder.start();
        } catch (Exception e) {
            EMLog.d("voice", "prepare() failed: " + e);
            discardRecording();
            return null;
        }
        startTime = SystemClock.elapsedRealtime();
        if (handler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (recording) {
                        try {
                            int level = recorder.getMaxAmplitude() * 13 / 0x7FFF;
                            handler.sendMessage(handler.obtainMessage(level));
                            Thread.sleep(100);
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            }).start();
        }
        return voiceFilePath;
    }

    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // 录音未真正开始时 stop 会抛出
            }
            recorder.release();
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
        }
        recording = false;
    }

    /** Returns the length in seconds, or 401 when nothing was written (no microphone permission). */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (Exception e) {
            // 录音过短时 stop 会抛出
        }
        recorder.release();
        recorder = null;
        if (file == null || !file.exists() || !file.isFile() || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            return 401;
        }
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName(String uid) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return uid + time.substring(6, 12) + ".amr";
    }
}
