/*
 * Plays a short acknowledge tone for type 2 and a negative tone for any other type. It uses one
 * lazily created ToneGenerator held by a process-wide singleton.
 */
package com.midefen.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 提示音：1 失败，2 成功
 */
public class MusicPlayer {
	private static MusicPlayer instance;
	private ToneGenerator toneGenerator;

	private MusicPlayer() {
	}

	public static synchronized MusicPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	public void play(int type) {
		try {
			if (toneGenerator == null) {
				// Created on first play rather than in the constructor, and rebuilt after a
				// failure clears it.
				toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
			}
			// startTone returns at once, and the tone plays for 300 ms.
			toneGenerator.startTone(type == 2 ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK, 300);
		} catch (RuntimeException e) {
			// 无法取得音频输出时不提示
			toneGenerator = null;
		}
	}
}
