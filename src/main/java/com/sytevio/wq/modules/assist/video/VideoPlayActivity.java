/*
 * Plays one video attachment in a VideoView that has a MediaController. onCreate reads the
 * screen's data parameter, titles the bar with the attachment's name or "视频", and asks source()
 * for a URI string. A null source only shows a toast and leaves the view idle. Playback pauses in
 * onPause and stops in onDestroy.
 */
package com.sytevio.wq.modules.assist.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.io.File;

/**
 * 视频播放: plays the video attachment (basedata) from the device when it is there, otherwise
 * from the server.
 */
public class VideoPlayActivity extends SharedDetailTitleActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		// A parameter of any other type counts as null, so source() returns null and the
		// missing-video toast shows.
		AttachmentData data = getDataParam() instanceof AttachmentData ? (AttachmentData) getDataParam() : null;
		sharedTitleView.initTopBanner(data != null && StrUtil.notEmptyOrNull(data.getName()) ? data.getName() : "视频");
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		// Returning true marks the error as handled, so this toast takes the place of the
		// VideoView's own error dialog.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				L.toastShort("视频无法播放");
				return true;
			}
		});
		String source = source(data);
		if (source == null) {
			L.toastShort("视频不存在");
			return;
		}
		videoView.setVideoURI(Uri.parse(source));
		videoView.start();
	}

	/** The local copy when it exists, else the server address. */
	static String source(AttachmentData data) {
		if (data == null) {
			return null;
		}
		// Checked in this order: an existing local file wins, then the server url; a local path
		// whose file is gone falls through to the url.
		if (StrUtil.notEmptyOrNull(data.getLoaclUrl()) && new File(data.getLoaclUrl()).exists()) {
			return Uri.fromFile(new File(data.getLoaclUrl())).toString();
		}
		if (StrUtil.notEmptyOrNull(data.getUrl())) {
			return data.getUrl().startsWith("http") ? data.getUrl() : UserService.getDownloadUrl(data.getUrl());
		}
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
