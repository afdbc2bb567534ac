/*
 * Chat input bar added to a screen. initView inflates it once and wires the text, face, voice and
 * "more" controls, then forwards what the user does to TalkBarInterface. Voice mode swaps the text
 * input and send button for the hold-to-talk button. Opening the face or more panel leaves voice
 * mode and hides the keyboard. A recording runs from press to release, and a main-thread timer
 * stops it at MAX_VOICE_SEC. The owning screen must call onResume and onPause so the draft, keyed
 * by businessId, is restored and saved and any running recording is dropped.
 */
package com.sytevio.wq.modules.assist.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.payment.PaymentUtil;
import com.sytevio.wq.component.utils.sound.AudioRecordUtil;
import com.sytevio.wq.component.view.face.ExpressionGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.wq.talk.TalkGridData;
import com.sytevio.wq.modules.assist.activity.SharedAddLinkActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.discuss.DiscussReadActivity;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.modules.wq.talk.assist.BarAdapter;
import com.velnetor.rplib.JrmfRpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏: text with faces, or hold-to-talk voice. The bar sits in the screen's R.id.talk_banner
 * (or at the bottom of the screen when it has none). Unsent text is kept as a draft per
 * conversation. "@" asks the screen to pick people. "更多" opens the grid of what else can be sent
 * (picture, video, file, place, link and, when the company has red packets on, a red packet); each
 * opens its picker for the request code the chat screen's onActivityResult sends it by.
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
	private ImageView ivMore;
	private GridView gvMore;
	/**
	 * True while the hold-to-talk button is shown in place of the text input.
	 */
	private boolean bVoice = false;

	private AudioRecordUtil recorder;
	/**
	 * The file of the current recording. startRecord sets it, and stopRecord deletes the file when
	 * the voice is dropped.
	 */
	private String voicePath;
	/**
	 * Start time in milliseconds, read by stopRecord to work out the voice length.
	 */
	private long recordStart;
	/**
	 * Bound to the main looper, so maxStop runs on the UI thread and can change the button text.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Posted when a recording starts and removed on every stop, so it fires only when the button
	 * is held past MAX_VOICE_SEC. It sends the voice rather than cancelling it.
	 */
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
		// Makes initView run only once. setBarVisual and getEtInput also call it, so whichever is
		// called first builds the bar.
		if (bar != null) {
			return;
		}
		View holder = ctx.findViewById(R.id.talk_banner);
		ViewGroup parent;
		if (holder instanceof ViewGroup) {
			parent = (ViewGroup) holder;
		} else {
			// With no talk_banner, the first child of the content frame is used. That is the
			// screen's root layout, and it must be a ViewGroup for the cast to succeed.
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
		// Lets the face grid insert the chosen faces into this input.
		gvFace.initEt(etInput);
		ivMore = (ImageView) bar.findViewById(R.id.iv_talk_more);
		gvMore = (GridView) bar.findViewById(R.id.gv_talk_more);
		// Runs after gvMore and ivMore are found, because initMore uses both.
		initMore();

		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etInput.getText().toString();
				// Blank or whitespace-only text is ignored. Other text is sent as typed, without
				// trimming.
				if (StrUtil.isEmptyOrNull(text.trim())) {
					return;
				}
				barInterface.sendText(text);
				etInput.setText("");
				// Also clears the stored draft, so onResume does not bring back text that was
				// already sent.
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
				// count == 1 catches a single typed "@". Text pasted with an "@" inside it (count
				// > 1) does not ask for people.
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
				// This fires for both the key-down and key-up of one press. Returning false lets
				// the EditText still delete the character.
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
					// A negative y means the finger was released above the button, which cancels.
					// For example, y = -30 drops the voice and y = 10 sends it.
					stopRecord(event.getY() < 0);
					return true;
				case MotionEvent.ACTION_CANCEL:
					// When the system cancels the gesture, the recording is always dropped.
					stopRecord(true);
					return true;
				default:
					return false;
				}
			}
		});
	}

	/** The cells of the "更多" grid, in the order of {@link #moreClick}. */
	private void initMore() {
		// moreClick maps positions 0 to 5 to these cells by index, so the first five, and the red
		// packet when present, must keep this order.
		final List<TalkGridData> cells = new ArrayList<TalkGridData>();
		cells.add(cell(R.drawable.sel_talk_pic, "图片"));
		cells.add(cell(R.drawable.sel_talk_video, "视频"));
		cells.add(cell(R.drawable.sel_file, "文件"));
		cells.add(cell(R.drawable.sel_pos, "位置"));
		cells.add(cell(R.drawable.sel_talk_link, "链接"));
		// the red packet is there only when the company has the red_packet plugin (CoPlugUtil)
		if (WPfMid.getInstance().get("key_hb_open", Boolean.class, false)
				&& (ctx instanceof TalkActivity || ctx instanceof DiscussProgressActivity)) {
			// Added only on chat and meeting screens and only while the stored key_hb_open flag is
			// true, so it is always position 5 when present.
			cells.add(cell(R.drawable.sel_talk_hb, "红包"));
		}
		// a meeting also sends an announcement (通告, answered as 315) and a company document (文档,
		// picked in the company files, answered as 314)
		if (ctx instanceof DiscussProgressActivity) {
			cells.add(cell(R.drawable.sel_file, "通告"));
			cells.add(cell(R.drawable.sel_file, "文档"));
		}
		gvMore.setAdapter(new BarAdapter(ctx, cells));
		gvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gvMore.setVisibility(View.GONE);
				// Titles are checked before positions because these cells move. With the red
				// packet off, 通告 sits at position 5, which moreClick would treat as the red
				// packet.
				if ("通告".equals(cells.get(position).getTitle())) {
					Intent read = new Intent(ctx, DiscussReadActivity.class);
					read.putExtra("dId", businessId);
					ctx.startActivityForResult(read, 315);
				} else if ("文档".equals(cells.get(position).getTitle())) {
					Intent doc = new Intent(ctx, FileActivity.class);
					doc.putExtra("type", EnumData.DocumentType.COMPANY.value());
					doc.putExtra("bChooseMode", true);
					doc.putExtra("key_is_select_file", true);
					ctx.startActivityForResult(doc, 314);
				} else {
					moreClick(position);
				}
			}
		});
		ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gvMore.getVisibility() == View.VISIBLE) {
					gvMore.setVisibility(View.GONE);
				} else {
					setVoiceMode(false);
					gvFace.setVisibility(View.GONE);
					hideKeyboard();
					gvMore.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private static TalkGridData cell(int icon, String title) {
		TalkGridData data = new TalkGridData();
		data.setIcon(icon);
		data.setTitle(title);
		return data;
	}

	/** Opens the picker of a grid cell; its answer comes back to the chat screen's onActivityResult. */
	private void moreClick(int position) {
		switch (position) {
		case 0:
			SelectMediaUtils.addPic(ctx, GlobalConstants.IMAGE_MAX);
			break;
		case 1:
			SelectMediaUtils.addVideo(ctx, 1);
			break;
		case 2:
			SelectMediaUtils.addLocalFile(ctx);
			break;
		// Casts ctx to SharedTitleActivity. The place picker answers with request code 119.
		case 3:
			((SharedTitleActivity) ctx).startToActivityForResult(LocationActivity.class, "位置信息", null, null, 119);
			break;
		case 4:
			ctx.startActivityForResult(new Intent(ctx, SharedAddLinkActivity.class), 316);
			break;
		case 5:
			sendRedPacket();
			break;
		default:
			break;
		}
	}

	/** 红包: a single one to the chat's friend, a group one to a meeting's members (its result is 317). */
	private void sendRedPacket() {
		// The logged-in user's id, name and logo are passed to the red-packet client as the
		// sender.
		LoginUserData me = SytevioApplication.getInstance().getLoginUser();
		if (ctx instanceof TalkActivity) {
			JrmfRpClient.sendSingleEnvelopeForResult(ctx, businessId, me.getMid(), PaymentUtil.PAYMENT_THIRD_TOKEN,
					me.getmName(), me.getmLogo(), 317);
		} else if (ctx instanceof DiscussProgressActivity) {
			String manIds = ((DiscussProgressActivity) ctx).getDiscussData().getManIds();
			// The member count for a group packet. For example, "1,2,3" gives 3, and null or empty
			// gives 1. Trailing empty parts are dropped by split, so "1,2," gives 2.
			int num = StrUtil.isEmptyOrNull(manIds) ? 1 : manIds.split(",").length;
			JrmfRpClient.sendGroupEnvelopeForResult(ctx, businessId, me.getMid(), PaymentUtil.PAYMENT_THIRD_TOKEN, num,
					me.getmName(), me.getmLogo(), 317);
		}
	}

	private String key() {
		// One draft per conversation: different businessIds never share saved text.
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
		// Called before recording starts, even when the start below fails.
		barInterface.onSendVoice();
		// The file name is the current time in milliseconds plus .amr, inside the voice folder.
		voicePath = PathUtil.getVoicePath() + File.separator + System.currentTimeMillis() + ".amr";
		recorder = new AudioRecordUtil();
		recorder.init(voicePath);
		if (!recorder.start()) {
			// Leaving recorder null makes the stopRecord on release return early, so nothing is
			// sent or deleted.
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
		// Removed first so the timer cannot stop again after a release. The button text is reset
		// even when nothing was recording.
		handler.removeCallbacks(maxStop);
		btVoicePress.setText("按住 说话");
		// Reached after a failed start or a second stop, for example a release after the timer
		// already stopped the recording.
		if (recorder == null) {
			return;
		}
		recorder.stop();
		recorder = null;
		// Whole seconds, rounded down. For example, 1.9 s counts as 1 and is sent, while 0.8 s
		// counts as 0 and is deleted with a toast.
		int second = (int) ((System.currentTimeMillis() - recordStart) / 1000);
		File file = new File(voicePath);
		if (cancel || second < MIN_VOICE_SEC) {
			if (!cancel) {
				L.toastShort("说话时间太短");
			}
			file.delete();
			return;
		}
		// Capped at MAX_VOICE_SEC because the timer can fire a little late. A recording of 60.4 s
		// reports 60.
		barInterface.sendVoice(voicePath, Math.min(second, MAX_VOICE_SEC));
		barInterface.scrollToSend();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
	}

	/** Shows (View.VISIBLE / 0) or hides the bar (history screens). */
	public void setBarVisual(int visibility) {
		// Builds the bar first, so this works even before anything else has called initView.
		initView();
		bar.setVisibility(visibility);
	}

	/** Closes the face panel and the keyboard. */
	public void hideView() {
		// Before initView there are no views to hide.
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
			// Only once the bar exists, because etInput is null until initView runs.
			StrUtil.etResume(key(), etInput);
		}
	}

	/** Keeps the unsent text as the draft; a running recording is dropped. */
	public void onPause() {
		if (bar != null) {
			StrUtil.etSave(key(), etInput);
			if (recorder != null) {
				// Leaving the screen drops a running recording and deletes its file instead of
				// sending it.
				stopRecord(true);
			}
		}
	}
}
