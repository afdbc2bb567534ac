package com.sytevio.wq.modules.assist.talk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.sound.AudioRecordUtil;
import com.sytevio.wq.component.view.face.ExpressionGridView;

import java.io.File;

/**
 * 聊天输入栏: text with faces, or hold-to-talk voice. The bar sits in the screen's R.id.talk_banner
 * (or at the bottom of the screen when it has none). Unsent text is kept as a draft per
 * conversation. "@" asks the screen to pick people.
 */
public class TalkBanner {

	/** Voices shorter than this are not sent. */
	public static final int MIN_VOICE_SEC = 1;
	/** A recording stops by itself after this. */
	public static final int MAX_VOICE_SEC = 60;

	private final Activity ctx;
	private final String businessId;
	private final TalkBarInterface barInterface;

	private View bar;
	private EditText etInput;
	private Button btSend;
	private Button btVoicePress;
	private ImageView ivVoice;
	private ImageView ivFace;
	private ExpressionGridView gvFace;
	private boolean bVoice = false;

	private AudioRecordUtil recorder;
	private String voicePath;
	private long recordStart;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable maxStop = new Runnable() {
		@Override
		public void run() {
			stopRecord(false);
		}
	};

	public TalkBanner(Activity ctx, String businessId, TalkBarInterface barInterface) {
		this.ctx = ctx;
		this.businessId = businessId;
		this.barInterface = barInterface;
	}

	public void initView() {
		if (bar != null) {
			return;
		}
		View holder = ctx.findViewById(R.id.talk_banner);
		ViewGroup parent;
		if (holder instanceof ViewGroup) {
			parent = (ViewGroup) holder;
		} else {
			parent = (ViewGroup) ((ViewGroup) ctx.findViewById(android.R.id.content)).getChildAt(0);
		}
		bar = LayoutInflater.from(ctx).inflate(R.layout.view_talk_banner, parent, false);
		parent.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		etInput = (EditText) bar.findViewById(R.id.et_talk_input);
		btSend = (Button) bar.findViewById(R.id.bt_talk_send);
		btVoicePress = (Button) bar.findViewById(R.id.bt_talk_voice_press);
		ivVoice = (ImageView) bar.findViewById(R.id.iv_talk_voice);
		ivFace = (ImageView) bar.findViewById(R.id.iv_talk_face);
		gvFace = (ExpressionGridView) bar.findViewById(R.id.gv_talk_face);
		gvFace.initEt(etInput);

		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etInput.getText().toString();
				if (StrUtil.isEmptyOrNull(text.trim())) {
					return;
				}
				barInterface.sendText(text);
				etInput.setText("");
				StrUtil.etClear(key(), etInput);
				barInterface.scrollToSend();
			}
		});
		ivVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVoiceMode(!bVoice);
			}
		});
		ivFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gvFace.getVisibility() == View.VISIBLE) {
					gvFace.setVisibility(View.GONE);
				} else {
					setVoiceMode(false);
					hideKeyboard();
					gvFace.setVisibility(View.VISIBLE);
				}
			}
		});
		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count == 1 && s.charAt(start) == '@') {
					barInterface.artPeople();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					barInterface.delChar(event);
				}
				return false;
			}
		});
		etInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gvFace.setVisibility(View.GONE);
				barInterface.scrollToSend();
			}
		});
		btVoicePress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecord();
					return true;
				case MotionEvent.ACTION_UP:
					stopRecord(event.getY() < 0);
					return true;
				case MotionEvent.ACTION_CANCEL:
					stopRecord(true);
					return true;
				default:
					return false;
				}
			}
		});
	}

	private String key() {
		return "talk_draft_" + businessId;
	}

	private void setVoiceMode(boolean voice) {
		bVoice = voice;
		btVoicePress.setVisibility(voice ? View.VISIBLE : View.GONE);
		etInput.setVisibility(voice ? View.GONE : View.VISIBLE);
		btSend.setVisibility(voice ? View.GONE : View.VISIBLE);
		if (voice) {
			gvFace.setVisibility(View.GONE);
			hideKeyboard();
		}
	}

	private void startRecord() {
		barInterface.onSendVoice();
		voicePath = PathUtil.getVoicePath() + File.separator + System.currentTimeMillis() + ".amr";
		recorder = new AudioRecordUtil();
		recorder.init(voicePath);
		if (!recorder.start()) {
			recorder = null;
			L.toastShort("无法录音，请检查录音权限");
			return;
		}
		recordStart = System.currentTimeMillis();
		btVoicePress.setText("松开 发送");
		handler.postDelayed(maxStop, MAX_VOICE_SEC * 1000L);
	}

	/** Ends the recording; it is sent unless cancelled (slid up) or too short. */
	private void stopRecord(boolean cancel) {
		handler.removeCallbacks(maxStop);
		btVoicePress.setText("按住 说话");
		if (recorder == null) {
			return;
		}
		recorder.stop();
		recorder = null;
		int second = (int) ((System.currentTimeMillis() - recordStart) / 1000);
		File file = new File(voicePath);
		if (cancel || second < MIN_VOICE_SEC) {
			if (!cancel) {
				L.toastShort("说话时间太短");
			}
			file.delete();
			return;
		}
		barInterface.sendVoice(voicePath, Math.min(second, MAX_VOICE_SEC));
		barInterface.scrollToSend();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
	}

	/** Shows (View.VISIBLE / 0) or hides the bar (history screens). */
	public void setBarVisual(int visibility) {
		initView();
		bar.setVisibility(visibility);
	}

	/** Closes the face panel and the keyboard. */
	public void hideView() {
		if (bar == null) {
			return;
		}
		gvFace.setVisibility(View.GONE);
		hideKeyboard();
	}

	public EditText getEtInput() {
		initView();
		return etInput;
	}

	public boolean isbVoice() {
		return bVoice;
	}

	/** Brings back the draft of this conversation. */
	public void onResume() {
		if (bar != null) {
			StrUtil.etResume(key(), etInput);
		}
	}

	/** Keeps the unsent text as the draft; a running recording is dropped. */
	public void onPause() {
		if (bar != null) {
			StrUtil.etSave(key(), etInput);
			if (recorder != null) {
				stopRecord(true);
			}
		}
	}
}
