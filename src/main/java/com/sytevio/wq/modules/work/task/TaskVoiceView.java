/*
 * Records a voice clip of up to 60 seconds and plays it back inside a compound view, driven by a
 * four-state machine (VoiceStatus) that the voice button's click handler advances. Recording
 * starts the AudioRecordUtil recorder and two handler loops: one polls amplitude to pick wave
 * images, the other counts seconds and stops recording at the limit. recordFinish works out the
 * clip length and stops the recorder after a short delay. Playback goes through PlayerManager,
 * whose callbacks drive a 100 ms timer for the progress ring. A popup at the top is shown while
 * recording, and dismissing it also ends the recording.
 */
package com.sytevio.wq.modules.work.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.view.RoundProgressBar;
import com.sytevio.wq.PlayerManager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.sound.AudioRecordUtil;
import com.sytevio.wq.component.utils.sound.SoundPoolUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Compound layout that inflates its own content view and keeps the recording, playback and
 * on-screen state in step through voiceStatus.
 */
public class TaskVoiceView extends LinearLayout {

	private LinearLayout llView;
	public ImageView ivVoice;
	private ImageView ivDelete;
	private ImageView ivWaveLeft;
	private ImageView ivWaveRight;
	private TextView tvTime;

	private Handler mHandler;
	private Handler mPlayHandler;
	/**
	 * Delay in milliseconds between amplitude polls by mPollTask.
	 */
	protected static final int POLL_INTERVAL = 300;
	/**
	 * Whole seconds recorded so far, counted by mTimerTask and reset to 0 by stopRecorder or on
	 * timeout.
	 */
	private int recordTime = 0;

	/**
	 * Number of 100 ms playback ticks; ten ticks make one displayed second.
	 */
	private int playTime = 0;
	private int playProgress = 0;
	private static final int RECORDER_TIME_MAXTIME = 60;// 录音默认60S
	// 录音超时标志
	private boolean isTimeOver = false;

	/**
	 * Current state; every click branch, timer and callback reads or sets it, so UI changes must
	 * keep it in step.
	 */
	public VoiceStatus voiceStatus = VoiceStatus.prepareRecording;

	private String fileName;// 文件命
	/**
	 * Full path of the current clip, built from the same voice directory and fileName that the
	 * recorder writes to; null after deletion.
	 */
	private String outPutPath; // 录音输出文件

	private AnimationDrawable waveLeft, waveRight, animationVoice;
	private RoundProgressBar progressBar;
	/**
	 * Wall-clock millisecond timestamps used to measure recording length when the 60 s limit is
	 * not reached.
	 */
	private long startVoiceT = 0;
	private long endVoiceT = 0;
	/**
	 * Clip length in whole seconds, set after recording stops; it is the divisor for the playback
	 * progress.
	 */
	private int voiceSec = 0;

	PopupWindow popWindow;

	private AudioRecordUtil recordUtils;

	private MediaPlayer mediaPlayer;

	private SharedDetailTitleActivity ctx;

	public TaskVoiceView(SharedDetailTitleActivity context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tempView = mInflater.inflate(R.layout.view_task_newui_voiceview,
				null);
		llView = (LinearLayout) tempView;
		llView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		tvTime = (TextView) llView.findViewById(R.id.tvTime);
		ivVoice = (ImageView) llView.findViewById(R.id.ivVoice);
		ivDelete = (ImageView) llView.findViewById(R.id.ivDelete);
		ivWaveLeft = (ImageView) llView.findViewById(R.id.ivWaveLeft);
		ivWaveRight = (ImageView) llView.findViewById(R.id.ivWaveRight);
		progressBar = (RoundProgressBar) llView
				.findViewById(R.id.progressBar);
		progressBar.setProgress(1);
		progressBar.setMax(100);
		ivVoice.setImageResource(R.drawable.task_voice_record_animation);
		ivWaveLeft.setImageResource(R.drawable.task_voice_wave_animation);
		ivWaveRight.setImageResource(R.drawable.task_voice_wave_animation);

		// The drawables set above are frame animations; keep handles so they can be started and
		// stopped, and stop them so the view opens idle.
		waveLeft = (AnimationDrawable) ivWaveLeft.getDrawable();
		waveRight = (AnimationDrawable) ivWaveRight.getDrawable();
		animationVoice = (AnimationDrawable) ivVoice.getDrawable();
		waveLeft.stop();
		waveRight.stop();
		animationVoice.stop();
		
		mHandler = new Handler();
		mPlayHandler = new Handler();
		recordUtils = new AudioRecordUtil();
		ivWaveLeft.setVisibility(View.GONE);
		ivWaveRight.setVisibility(View.GONE);
		// Click state machine: prepareRecording starts recording, isRecording finishes it,
		// preparePlaying starts playback and isPlaying stops it.
		ivVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("TaskVoiceView", "执行了点击事件 ");
				hidePop();
				if (voiceStatus == VoiceStatus.isRecording) {
					recordFinish();
				} else if (voiceStatus == VoiceStatus.prepareRecording) {
					showPop();
					preRecord();

				} else if (voiceStatus == VoiceStatus.preparePlaying) {
					ivWaveLeft.setVisibility(View.GONE);
					ivWaveRight.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					ivDelete.setVisibility(View.GONE);
					voiceStatus = VoiceStatus.isPlaying;
					ivVoice.setImageResource(R.drawable.btn_zanting_hui);
					waveLeft.start();
					waveRight.start();
					// Playback progress and its end come back through playCallback, which starts
					// the tick timer and calls playEnd.
					PlayerManager.getManager(ctx).play(
							outPutPath, playCallback);
				} else if (voiceStatus == VoiceStatus.isPlaying) {
					ivDelete.setVisibility(View.VISIBLE);
					ivWaveLeft.setVisibility(View.GONE);
					ivWaveRight.setVisibility(View.GONE);
					PlayerManager.getManager(ctx).stop();
					playEnd();
				}

			}
		});
		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteConfirm();
			}
		});
		// Builds the popup once here; showPop only displays it.
		showpop();
		addView(llView);
	}

	public TaskVoiceView(SharedDetailTitleActivity context) {
		this(context, null);
	}

	/**
	 * 顶部 PopUpWindow
	 */
	private void showpop() {
		View view = View.inflate(ctx, R.layout.taskvoice_popwindow, null);

		// The popup is full width and as tall as the screen minus 220 dp, e.g. a 1920 px screen at
		// 3x density gives 1920 - 660 = 1260 px.
		int h = 220;
		final WindowManager mWindowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight()
				- XUtil.dip2px(h);

		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				screenHeight, false);

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		// Closing the popup forces the recording state and finishes the recording, so a dismissed
		// popup never leaves the recorder running.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				voiceStatus = VoiceStatus.isRecording;
				recordFinish();
			}
		});

		// 设置软键盘弹出式样为平移
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		popWindow.setBackgroundDrawable(new BitmapDrawable());

	}
	
	private void showPop() {
		// Anchors on the first child of the activity content frame so the popup can be placed at
		// the top of the window.
		View rootView = ((ViewGroup) ctx.getWindow().getDecorView()
				.findViewById(android.R.id.content)).getChildAt(0);
		popWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
		
	}

	private void hidePop() {
		popWindow.dismiss();
	}

	/**
	 * Resets the wave images to their animations, since updateDisplay replaces them with static
	 * level images during a previous recording.
	 */
	private void preRecord() {

		ivWaveLeft.setVisibility(View.VISIBLE);
		ivWaveRight.setVisibility(View.VISIBLE);
		ivDelete.setVisibility(View.GONE);
		voiceStatus = VoiceStatus.isRecording;
		ivVoice.setImageResource(R.drawable.task_voice_record_animation);
		ivWaveLeft.setImageResource(R.drawable.task_voice_wave_animation);
		ivWaveRight.setImageResource(R.drawable.task_voice_wave_animation);

		waveLeft = (AnimationDrawable) ivWaveLeft.getDrawable();
		waveRight = (AnimationDrawable) ivWaveRight.getDrawable();
		animationVoice = (AnimationDrawable) ivVoice.getDrawable();
		animationVoice.start();
		// 音波开始启动
		waveLeft.start();
		waveRight.start();

		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// The name comes from the current time to the second, so two recordings in the same second
		// share one file name.
		fileName = timeStamp + "amr";
		startVoiceT = System.currentTimeMillis();
		// initRecorder must run before startRecorder: it sets the output file and schedules the
		// amplitude and seconds loops.
		initRecorder(fileName);

		outPutPath = PathUtil.getVoicePath() + File.separator + fileName;

		SoundPoolUtil.playSound(ctx);
		
		// 延迟0.2秒，屏蔽录音声音
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startRecorder();
			}
		}, 200);

	}

	/**
	 * Stops any playback, forgets the path, removes the file and returns the view to its initial
	 * state.
	 */
	private void delVoice() {
		progressBar.setVisibility(View.GONE);

		if (voiceStatus == VoiceStatus.isPlaying) {
			PlayerManager.getManager(ctx).stop();
		}
		outPutPath = null;
		// Deletion rebuilds the path from fileName, so clearing outPutPath first does not stop the
		// file from being removed.
		deleteVoiceFile();
		initPre();
	}

	private void initPre() {
		tvTime.setText("00:00");
		voiceStatus = VoiceStatus.prepareRecording;
		ivVoice.setImageResource(R.drawable.bg_bofangzhuangtai_1);
		animationVoice.stop();
		animationVoice.selectDrawable(0);
		waveLeft.stop();
		waveRight.stop();
		ivWaveLeft.setVisibility(View.GONE);
		ivWaveRight.setVisibility(View.GONE);
		ivDelete.setVisibility(View.GONE);
	}

	public void recordFinish() {
		ivWaveLeft.setVisibility(View.GONE);
		ivWaveRight.setVisibility(View.GONE);
		ivDelete.setVisibility(View.VISIBLE);
		ivVoice.setImageResource(R.drawable.btn_baofang);
		// 音波重置
		waveLeft.stop();
		waveRight.stop();
		// A file that exists but measures 0 KB counts as a failed recording; the state then stays
		// isRecording.
		if (PathUtil.isPathInDisk(outPutPath)
				&& FileUtil.getFileOrFilesSize(outPutPath, FileUtil.SIZETYPE_KB) <= 0) {
			DialogUtil.commonShowDialog(ctx,
					ctx.getString(R.string.record_failed)).show();
		} else {
			voiceStatus = VoiceStatus.preparePlaying;
			long voiceT;
			// On timeout the length is fixed at 60 000 ms rather than measured from the
			// timestamps.
			if (isTimeOver)
				voiceT = RECORDER_TIME_MAXTIME * 1000;// 超时最大值
			else {
				endVoiceT = System.currentTimeMillis();
				voiceT = endVoiceT - startVoiceT;// 获取录音时长
			}
			isTimeOver = false;
			// Clips shorter than one second are deleted and the view is reset to prepareRecording.
			if (voiceT < 1000) {
				deleteVoiceFile();
				L.toastShort("录音时间太短~");
				initPre();
			}
			final long finalVoiceT = voiceT;
			// The recorder is stopped 500 ms later; voiceSec truncates, e.g. 2750 ms becomes 2
			// seconds.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					stopRecorder();
					voiceSec = (int) finalVoiceT / 1000;
					timeShow(tvTime, voiceSec);
				}
			}, 500);
		}
	}

	/**
	 * Shows seconds as 00:SS, padding single digits, e.g. 7 gives "00:07" and 45 gives "00:45".
	 */
	public static void timeShow(TextView textView, int sec) {
		if (sec < 10) {
			textView.setText("00:0" + sec);
		} else {
			textView.setText("00:" + sec);
		}
	}

	/**
	 * Resets playback: cancels the tick loop, hides the progress ring, zeroes the tick count and
	 * returns to preparePlaying so the next click replays.
	 */
	private void playEnd() {
		progressBar.setProgress(100);
		mPlayHandler.removeCallbacks(mPlayTimerTask);
		progressBar.setVisibility(View.GONE);
		voiceStatus = VoiceStatus.preparePlaying;
		waveLeft.stop();
		waveRight.stop();
		ivVoice.setImageResource(R.drawable.btn_baofang);
		playTime = 0;
		ivDelete.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks for confirmation; only the positive button deletes, and the dialog closes on any
	 * button.
	 */
	private void deleteConfirm() {
		Dialog mDialog = null;
		mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							delVoice();
							break;
						}
						dialog.dismiss();
					}
				}, "确定删除语音内容吗？");
		mDialog.show();
	}

	// 录音计时，每秒一次
	protected Runnable mTimerTask = new Runnable() {
		public void run() {
			if (voiceStatus == VoiceStatus.isRecording) {
				recordTime++;
				// At 60 seconds the timeout flag makes recordFinish use the maximum length instead
				// of measuring it.
				if (recordTime == RECORDER_TIME_MAXTIME) {
					isTimeOver = true;
					recordTime = 0;
					recordFinish();
				} else {
					if (recordTime >= RECORDER_TIME_MAXTIME - 10) {
						// Exactly at 50 seconds it vibrates and shows the 10 seconds left once.
						if (recordTime == RECORDER_TIME_MAXTIME - 10) {
							Vibrator vibrator = (Vibrator) ctx
									.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(300);
							L.toastShort("录音时间还剩下"
									+ (RECORDER_TIME_MAXTIME - recordTime) + "秒");
						}
					}
					timeShow(tvTime, recordTime);
					mHandler.postDelayed(mTimerTask, 1000);
				}
			}
		}
	};

	// 播放计时，每0.1秒一次
	protected Runnable mPlayTimerTask = new Runnable() {
		public void run() {
			playTime++;
			tvTime.setVisibility(View.VISIBLE);
			timeShow(tvTime, playTime / 10);
			// Skipping a zero length avoids dividing by zero for clips under one second.
			if (voiceSec > 0)
				progressBar.setProgress(playTime * 10 / voiceSec);
			mPlayHandler.postDelayed(mPlayTimerTask, 100);
		}
	};

	/**
	 * 语音音量显示更新
	 */
	protected Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = recordUtils.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Player callbacks: the tick loop begins 100 ms after playback starts, and both error and
	 * normal end reset through playEnd.
	 */
	PlayerManager.PlayCallback playCallback = new PlayerManager.PlayCallback() {

		@Override
		public void onPlaying() {
			mPlayHandler.postDelayed(mPlayTimerTask,
					100);
		}

		@Override
		public void onPlayError() {
			playEnd();
		}

		@Override
		public void onPlayEnd() {
			playEnd();
		}
	};

	/**
	 * Points the recorder at the clip file and schedules the first amplitude poll after 300 ms and
	 * the first seconds tick after 1 s.
	 */
	protected void initRecorder(String name) {

		recordUtils.init(PathUtil.getVoicePath() + File.separator + name);

		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		// 录音计时开始
		mHandler.postDelayed(mTimerTask, 1000);
	}

	protected boolean startRecorder() {
		GlobalUtil.muteAudioFocus(ctx, true);
		return recordUtils.start();
	}

	/**
	 * Stops both handler loops and resets the seconds count before stopping the recorder, and
	 * releases the audio mute set by startRecorder.
	 */
	public void stopRecorder() {
		GlobalUtil.muteAudioFocus(ctx, false);
		mHandler.removeCallbacks(mPollTask);
		mHandler.removeCallbacks(mTimerTask);
		recordTime = 0;
		recordUtils.stop();
	}

	protected void deleteVoiceFile() {
		File newPath = new File(PathUtil.getVoicePath() + File.separator + fileName);
		newPath.delete();
	}

	/**
	 * Truncates the amplitude to an int and maps each pair of values to one of six level images,
	 * e.g. 5.8 becomes 5 and shows level 3; values above 11 or below 0 fall back to level 1.
	 */
	protected void updateDisplay(double signalEMA) {

		switch ((int) signalEMA) {
		case 0:
		case 1:
			ivWaveLeft.setImageResource(R.drawable.bg_yingliang_1);
			ivWaveRight.setImageResource(R.drawable.bg_yingliang_1);
			break;
		case 2:
		case 3:
			ivWaveLeft.setImageResource(R.drawable.bg_yingliang_2);
			ivWaveRight.setImageResource(R.drawable.bg_yingliang_2);
			break;

		case 4:
		case 5:
			ivWaveLeft.setImageResource(R.drawable.bg_yingliang_3);
			ivWaveRight.setImageResource(R.drawable.bg_yingliang_3);
			break;

		case 6:
		case 7:
			ivWaveLeft.setImageResource(R.drawable.bg_yingliang_4);
			ivWaveRight.setImageResource(R.drawable.bg_yingliang_4);
			break;

		case 8:
		case 9:
			ivWaveLeft.setImageResource(R.drawable.bg_yingliang_5);
			ivWaveRight.setImageResource(R.drawable.bg_yingliang_5);
			break;

		case 10:
		case 11:
			ivWaveLeft.setImageResource(R.drawable.bg_yingliang_6);
			ivWaveRight.setImageResource(R.drawable.bg_yingliang_6);
			break;

		default:
			ivWaveLeft.setImageResource(R.drawable.bg_yingliang_1);
			ivWaveRight.setImageResource(R.drawable.bg_yingliang_1);
			break;
		}
	}

	public enum VoiceStatus {
		prepareRecording,// 初始录音
		isRecording,// 录音中
		preparePlaying,// 录音结束准备播放
		isPlaying;// 播放中

	}

	/**
	 * Creates the MediaPlayer lazily on first request and returns the same instance afterwards.
	 */
	public MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	public int getVoiceSec() {
		return voiceSec;
	}

	public void setVoiceSec(int voiceSec) {
		this.voiceSec = voiceSec;
	}

	public String getOutPutPath() {
		return outPutPath;
	}

	public void setOutPutPath(String outPutPath) {
		this.outPutPath = outPutPath;
	}

	public VoiceStatus getVoiceStatus() {
		return voiceStatus;
	}

	public void setVoiceStatus(VoiceStatus voiceStatus) {
		this.voiceStatus = voiceStatus;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
