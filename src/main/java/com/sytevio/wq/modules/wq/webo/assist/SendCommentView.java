/*
 * Drives the comment input bar of a SharedDetailTitleActivity: the text field, send button, emoji
 * grid and @-mention button found in that activity's layout. Taps switch between the soft keyboard
 * and the emoji grid, with bChooseFace recording which one is open. The @ button fills a shared
 * ContactIntentData and opens a contact picker whose result comes back through onActivityResult.
 * Chosen mentions are kept in choosePeople keyed by their inserted text, which delCharDo uses to
 * remove a whole mention when its trailing space is deleted.
 */
package com.sytevio.wq.modules.wq.webo.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.face.ExpressionGridView;
import com.sytevio.wq.data.ArtData;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.global.SytevioApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendCommentView implements View.OnClickListener {
	
	private boolean bChooseFace = false;
	
	public ArrayList<String> atMans = new ArrayList<String>();
	AtOnClickListener atOnClickListener;
	
	private String coId;
	private SharedDetailTitleActivity ctx;
	private EditText etContent;
	private boolean wantArt;
	private Button btnSend;
	
	private ExpressionGridView expressionGridView;
	private Map<String, ArtData> choosePeople;
	private InputMethodManager imm;
	
	public SendCommentView(SharedDetailTitleActivity ctx, boolean wantAlt, String coId) {
		
		this.ctx = ctx;
		this.wantArt = wantAlt;
		this.coId = coId;
		
		// initView looks up views in the activity, so construct this only after the activity's
		// content view is set.
		this.initView();
	}
	
	private void initView() {
		
		imm = (InputMethodManager) (ctx.getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		
		choosePeople = new HashMap<String, ArtData>();
		
		etContent = (EditText) ctx.findViewById(R.id.et_content);
		btnSend = (Button) ctx.findViewById(R.id.btnSend);
		
		// With mentions off the @ button is hidden, but its id is still passed to the click
		// binding below.
		if (!wantArt)
			ViewUtils.hideView(ctx.findViewById(R.id.iv_add_at));
		
		expressionGridView = (ExpressionGridView) ctx.findViewById(R.id.gv_add_face);
		expressionGridView.initEt(etContent);
		ViewUtils.hideView(expressionGridView);
		
		
		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.iv_add_at, R.id.iv_add_face);
		
		ViewUtils.bindClickListenerOnViews(this, etContent);
		
		etContent.setOnKeyListener(keyListen);
		etContent.addTextChangedListener(textWatcher);
		
	}
	
	public void becomeFocues() {
		etContent.requestFocus();
		
		XUtil.autoKeyBoardShow(etContent);
	}
	
	// @ 标示用
	private String paramStr;
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.iv_add_at) {
			atDo();
		} else if (vId == R.id.iv_add_face) {
			
			insertFace();
			
		}
		// Tapping the text field always leaves emoji mode and reopens the keyboard 300 ms later.
		if (v == etContent) {
			ViewUtils.hideView(expressionGridView);
			bChooseFace = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.showSoftInput(etContent, 0);
				}
			}, 300);
			
		}
	}
	
	/**
	 * Copies any allowed member list and coId into the shared selection and saves its current ids
	 * in paramStr for onActivityResult. It then opens the picker 300 ms after asking the keyboard
	 * to hide.
	 */
	public void atDo() {
		XUtil.hideKeyBoard(etContent);
		
		if (StrUtil.listNotNull(atMans)) {
			this.getSelectData().setCanSelctMids(atMans);
		}
		
		this.getSelectData().setSelCoId(coId);
		
		paramStr = getSelectData().getParamMidStr("", true);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ContactUtil.atOthers(ctx, getSelectData(), true);
			}
		}, 300);
		
	}
	
	/**
	 * Toggles between emoji grid and keyboard; in both directions the keyboard call happens at
	 * once and the grid change 300 ms later.
	 */
	private void insertFace() {
		if (bChooseFace) {
			bChooseFace = false;
			XUtil.autoKeyBoardShow(etContent);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewUtils.hideView(expressionGridView);
				}
			}, 300);
		} else {
			bChooseFace = true;
			XUtil.hideKeyBoard(etContent);
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewUtils.showView(expressionGridView);
				}
			}, 300);
		}
	}
	
	/**
	 * Lazily creates the selection in the application singleton, so this view and the picker work
	 * on the same object.
	 */
	public ContactIntentData getSelectData() {
		if (SytevioApplication.getInstance().getmAtData() == null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}
	
	String keyDownStr = "";
	String keyUpStr = "";
	
	private View.OnKeyListener keyListen = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
			// Returning false lets the field still apply the delete, so the text read on
			// ACTION_DOWN is from before the deletion and the text read on ACTION_UP is from after
			// it.
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				delCharDo(keyevent);
			}
			return false;
		}
	};
	
	// Deleting the space after an "@name" removes the whole mention
	protected void delCharDo(KeyEvent keyevent) {
		// With no mentions chosen there is nothing to remove, so key events are ignored.
		if (choosePeople.size() == 0)
			return;
		
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			keyDownStr = etContent.getText().toString();
		} else if (keyevent.getAction() == KeyEvent.ACTION_UP) {
			keyUpStr = etContent.getText().toString();
			int index = GlobalUtil.getNotEqualIndex(keyDownStr, keyUpStr);
			if (index == -1)
				return;
			
			// Example: the down text is "@Ann ok" and the up text is "@Annok", so the differing
			// index is 4, which holds the space. lastIndexOf("@", 4) is 0, so delArt is "@Ann "
			// and must be a key of choosePeople. The up text then loses "@Ann" (4 chars) from
			// offset 0, leaving "ok" with the cursor at 4 - 4 = 0. That person's mid is then
			// dropped from the shared selection.
			String checkSParam = keyDownStr.substring(index, index + 1);
			if (checkSParam.equalsIgnoreCase(" ")) {
				StringBuffer buffer = new StringBuffer(keyDownStr);
				int lastAlt = buffer.lastIndexOf("@", index);
				if(lastAlt == -1)
					return;
				if (lastAlt < index + 1) {
					String delArt = keyDownStr.substring(lastAlt, index + 1);
					if (!choosePeople.containsKey(delArt))
						return;
					String textContent = etContent.getText().toString();

					if (!StrUtil.isEmptyOrNull(textContent)) {
						String removeStr = delArt.trim();
						// Only the mention being deleted is removed, not other occurrences of
						// the same text.
						textContent = textContent.substring(0, lastAlt)
								+ textContent.substring(lastAlt + removeStr.length());
						etContent.setText(textContent);
						etContent.setSelection(index - removeStr.length());
						ArtData artData = choosePeople.get(delArt);
						if (artData != null && StrUtil.notEmptyOrNull(artData.getMid())) {
							getSelectData().getSelMids().remove(artData.getMid());
						}
						choosePeople.remove(delArt);

					}
				}
			}
		}
		
	}
	
	public void sendComplete() {
		
		this.getEtContent().setText("");
		
		if (choosePeople != null || choosePeople.size() > 0) {
			choosePeople.clear();
		}

		// Leaving emoji mode hides the grid 300 ms after the keyboard; otherwise only the keyboard
		// is hidden.
		if (bChooseFace) {
			bChooseFace = false;
			XUtil.hideKeyBoard(etContent);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewUtils.hideView(expressionGridView);
				}
			}, 300);
		} else {
			XUtil.hideKeyBoard(this.getEtContent());
		}
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 3:
					// Merges the picker's choice into the field and replaces the mention map with
					// the returned one, using the paramStr saved by atDo.
					choosePeople = ContactUtil.atReslut(etContent, coId, paramStr, choosePeople);
					break;
			}
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void afterTextChanged(Editable s) {
			
			// The send button looks inactive while the field is empty and active once it holds any
			// text.
			if (etContent.getText().length() == 0) {
				btnSend.setBackgroundResource(R.drawable.btn_send);
				btnSend.setTextColor(ctx.getResources().getColor(R.color.et_grey));
			} else {
				btnSend.setBackgroundResource(R.drawable.btn_comment_bg);
				btnSend.setTextColor(ctx.getResources().getColor(R.color.white));
			}
			
		}
	};
	
	public EditText getEtContent() {
		return etContent;
	}
	
	public Map<String, ArtData> getChoosePeople() {
		return choosePeople;
	}
	
	private View.OnClickListener btOnClickListener;
	
	public void setBtOnClickListener(View.OnClickListener btOnClickListener) {
		this.btOnClickListener = btOnClickListener;
		if (this.btOnClickListener != null) {
			btnSend.setOnClickListener(this.btOnClickListener);
		}
	}
	
	public void setAtOnClickListener(AtOnClickListener atOnClickListener) {
		this.atOnClickListener = atOnClickListener;
		// A null listener runs atDo at once; a non-null one is only stored.
		if (this.atOnClickListener == null) {
			atDo();
		}
	}
	
	public interface AtOnClickListener {
		
		public void atDo();
	}
	
}
