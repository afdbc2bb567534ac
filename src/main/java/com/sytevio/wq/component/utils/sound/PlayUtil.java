/*
 * Plays a local audio file on a MediaPlayer the caller owns and reports progress through a
 * PlayListener. playVoices checks the file, resets the player, loads the file through a
 * FileInputStream descriptor and prepares it. It then registers prepared and completion listeners
 * on the same player. stopPlay is the teardown call: it releases the player, so that instance
 * cannot be passed to playVoices afterwards.
 */
package com.sytevio.wq.component.utils.sound;

import android.media.MediaPlayer;

import com.sytevio.utils.L;
import com.sytevio.utils.exception.CheckedExceptionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PlayUtil {

	/**
	 * A null player makes the call do nothing, and the listener is not called. A missing or
	 * zero-length file calls onPlayError and returns, and a zero-length file is also deleted.
	 * Every failure path returns before onPlaying, so one call reports either an error or
	 * onPlaying, never both.
	 */
	public static void playVoices(final MediaPlayer mediaPlayer, String vocPaht, final PlayListener playListener) {
		if (null != mediaPlayer) {
			File voiceUrl = new File(vocPaht);
			if (!voiceUrl.exists()) {
				L.toastShort("音频文件不存在");
				if (playListener != null)
					playListener.onPlayError();
				return;
			}

			if (voiceUrl.length() == 0) {
				L.toastShort("音频文件长度为0");
				voiceUrl.delete();
				if (playListener != null)
					playListener.onPlayError();
				return;
			}

			// An IllegalStateException from stopping a busy player is only logged, and execution
			// still reaches the reset below.
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
			} catch (IllegalStateException err) {
				CheckedExceptionHandler.handleException(err);
				L.e("Play state error");
			}
			FileInputStream voiceStream = null;
			try {
				// reset puts the player back in the idle state, which setDataSource requires when
				// the player has been used before.
				mediaPlayer.reset();
				voiceStream = new FileInputStream(voiceUrl);
				mediaPlayer.setDataSource(voiceStream.getFD());
				mediaPlayer.prepare();
				L.e("prepared success");
			} catch (IllegalStateException e1) {
				if (playListener != null)
					playListener.onPlayError();
				CheckedExceptionHandler.handleException(e1);
				return;
			} catch (FileNotFoundException e) {
				if (playListener != null)
					playListener.onPlayError();
				CheckedExceptionHandler.handleException(e);
				return;
			} catch (IllegalArgumentException e) {
				if (playListener != null)
					playListener.onPlayError();
				CheckedExceptionHandler.handleException(e);
				return;
			} catch (IOException e) {
				if (playListener != null)
					playListener.onPlayError();
				CheckedExceptionHandler.handleException(e);
				return;
			} finally {
				if (voiceStream != null) {
					try {
						voiceStream.close();
					} catch (IOException e) {
						CheckedExceptionHandler.handleException(e);
					}
				}
			}
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mMediaPlayer) {
					mediaPlayer.start();
				}
			});

			if (playListener != null)
				playListener.onPlaying();
			// Stopping and resetting on completion leaves the player idle, so the next playVoices
			// call can load a new source before onPlayEnd fires. Exceptions are handled here and
			// are not passed to the listener.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						mp.stop();
						mp.reset();

						if (null != playListener)
							playListener.onPlayEnd();
					} catch (Exception err) {
						CheckedExceptionHandler.handleException(err);
					}
				}
			});
		}
	}

	/**
	 * onPlaying follows a successful prepare, onPlayError follows any failure in playVoices, and
	 * onPlayEnd comes from the completion listener.
	 */
	public static interface PlayListener {

		public void onPlaying();

		public void onPlayError();

		public void onPlayEnd();

	}

	/**
	 * The player is released even when it is not playing, and any exception is only logged.
	 */
	public static void stopPlay(MediaPlayer mediaPlayer) {
		if (mediaPlayer != null)
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
				mediaPlayer.release();
			} catch (Exception e) {
				L.e("播放停止");
			}
	}

}
