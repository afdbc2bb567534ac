/*
 * Runnable that resolves a voice attachment's download address through UserService, downloads the
 * file and plays it through PlayUtil.playVoices. The constructor stores the player, the raw url
 * and the listener, and run passes them on unchanged.
 */
package com.sytevio.wq.component.utils.sound;

import android.media.MediaPlayer;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.http.core.RequestCallBack;
import com.sytevio.wq.component.utils.request.UserService;

import java.io.File;

public class VoiceDownloadThread implements Runnable {

	private MediaPlayer mediaPlayer;
	
	private String url;
	
	private PlayUtil.PlayListener playListener;
	
	public VoiceDownloadThread(MediaPlayer mediaPlayer, String url, PlayUtil.PlayListener playListener){
		this.url = url;
		this.mediaPlayer = mediaPlayer;
		this.playListener = playListener;
	}
	
	@Override
	public void run() {
		this.downloadVoiceAttach(mediaPlayer, url, playListener);
	}
	

	/**
	 * An empty resolved URL means nothing is requested and the listener is never called. On
	 * success the file is looked up by name under PathUtil.getVoicePath(), not through the
	 * returned File's own path, and playback starts only if that file exists.
	 */
	public void downloadVoiceAttach(final MediaPlayer mediaPlayer,
			String url, final PlayUtil.PlayListener playListener) {
		String real_url = UserService.getDownloadUrl(url);
		if (StrUtil.notEmptyOrNull(real_url))
			UserService.downloadVoiceFile(
	 real_url,
					url, new RequestCallBack<File>() {
	
						@Override
						public void onLoading(long total, long current) {
						}
	
						@Override
						public void onSuccess(File file) {
							File tmpFile = new File(PathUtil.getVoicePath()
									+ "/" + file.getName());
							if (tmpFile.exists()) {
								PlayUtil.playVoices(mediaPlayer,
										tmpFile.getPath(), playListener);
							}
						}
	
						@Override
						public void onFailure(Throwable t, String strMsg) {
						}
					});
	}

}
