package com.sytevio.wq;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;

import com.sytevio.utils.L;
import com.sytevio.wq.component.utils.request.UserService;

import java.io.File;

/**
 * 语音播放: one player for the app's voice messages and ring previews, with speaker or earpiece
 * output and the volume keys bound to the stream in use while a screen with voice is shown.
 */
public class PlayerManager {

	public interface PlayCallback {
		void onPlaying();

		void onPlayError();

		void onPlayEnd();
	}

	private static PlayerManager manager;

	private final Context ctx;
	private final AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	private PlayCallback callback;
	private boolean earpiece = false;
	private boolean started = false;

	private PlayerManager(Context ctx) {
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		this.audioManager = (AudioManager) this.ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized PlayerManager getManager(Context ctx) {
		if (manager == null) {
			manager = new PlayerManager(ctx);
		}
		return manager;
	}

	/**
	 * Plays a local file, a content/resource uri or a server attachment; a running play stops
	 * first (its callback gets onPlayEnd).
	 */
	public void play(String path, PlayCallback playCallback) {
		stop();
		this.callback = playCallback;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(streamType());
		try {
			if (path.startsWith("content:") || path.startsWith("android.resource:") || path.startsWith("file:")) {
				mediaPlayer.setDataSource(ctx, Uri.parse(path));
			} else if (new File(path).exists() || path.startsWith("http")) {
				mediaPlayer.setDataSource(path);
			} else {
				mediaPlayer.setDataSource(UserService.getDownloadUrl(path));
			}
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					if (callback != null) {
						callback.onPlaying();
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					PlayCallback done = callback;
					release();
					if (done != null) {
						done.onPlayEnd();
					}
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					PlayCallback failed = callback;
					release();
					if (failed != null) {
						failed.onPlayError();
					}
					return true;
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			L.e("play " + e);
			PlayCallback failed = callback;
			release();
			if (failed != null) {
				failed.onPlayError();
			}
		}
	}

	public boolean isPlaying() {
		try {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** Stops the current play; its callback hears onPlayEnd. */
	public void stop() {
		if (mediaPlayer != null) {
			PlayCallback done = callback;
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			release();
			if (done != null) {
				done.onPlayEnd();
			}
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		callback = null;
	}

	private int streamType() {
		return earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
	}

	/** 听筒模式. */
	public void changeToEarpieceMode() {
		earpiece = true;
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	/** 扬声器模式. */
	public void changeToSpeakerMode() {
		earpiece = false;
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
	}

	/** A screen with voice is shown: the volume keys act on the voice stream. */
	public void onStart() {
		started = true;
	}

	public void onStop() {
		started = false;
		stop();
	}

	/** Volume keys change the stream in use while started; true when the key was handled. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!started) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(streamType(),
					keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			return true;
		}
		return false;
	}
}
