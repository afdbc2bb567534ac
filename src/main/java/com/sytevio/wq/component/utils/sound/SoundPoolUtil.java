package com.sytevio.wq.component.utils.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 提示音: the short beep before a recording starts.
 */
public class SoundPoolUtil {

	public static void playSound(Context ctx) {
		try {
			ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
		} catch (RuntimeException e) {
			// no audio output: no beep
		}
	}
}
