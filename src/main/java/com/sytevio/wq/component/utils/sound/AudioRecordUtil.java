package com.sytevio.wq.component.utils.sound;

import android.media.MediaRecorder;

import com.sytevio.utils.L;

import java.io.File;

/**
 * 录音: records AMR voice into the given file; getAmplitude drives the level display.
 */
public class AudioRecordUtil {

	private MediaRecorder recorder;
	private String path;

	/** Prepares a recording into the file (its folder is created). */
	public void init(String path) {
		this.path = path;
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
	}

	/** Starts recording; false when the microphone cannot be used. */
	public boolean start() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			return true;
		} catch (Exception e) {
			L.e("record " + e);
			release();
			return false;
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stopped right after start: nothing recorded
			}
			release();
		}
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/** Level 0..~13 of the last sample (0 when not recording). */
	public double getAmplitude() {
		if (recorder == null) {
			return 0;
		}
		try {
			return recorder.getMaxAmplitude() / 2700.0;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
