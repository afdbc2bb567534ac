/*
 * Lets the user compose a reply to a post, and keeps an unsent draft under the post id. onCreate
 * reads the reply target from the intent extras, builds the views in initMain and then restores
 * the draft into the input. The toolbar buttons insert a topic marker, open the mention picker or
 * toggle the expression panel. Sending replaces each picked mention's display text with its real
 * data and posts the reply request. On success it saves the returned reply, hands it back through
 * setResult and finishes. onPause saves the draft again.
 */
package com.sytevio.wq.modules.wq.webo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.face.ExpressionGridView;
import com.sytevio.wq.data.ArtData;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.webo.WeBoReplysData;
import com.sytevio.wq.data.net.wq.webo.params.WeboCommentParams;

import java.util.HashMap;
import java.util.Map;

public class WeBoCommentActivity extends SharedDetailTitleActivity {

	private LinearLayout llface;
	private InputMethodManager imm;
	private EditText etIput;
	private TextView tv_count;
	private CommonImageView ivTopic;
	private CommonImageView ivTo;
	private CommonImageView ivFace;
	private ExpressionGridView expressionGridView;
	/**
	 * True means the next tap on the face button opens the expression panel; false means the next
	 * tap closes it.
	 */
	private boolean is_choose_face = true;
	private WeboCommentParams weboCommentParams;
	/**
	 * Only the value 1 makes sendWeBoReply attach upId to the request.
	 */
	private int replyType = 0;
	private String upId;
	private String weboId;
	private String upMid;
	private String replyName;
	private ContactIntentData getedData;
	/**
	 * Maps the mention text shown in the input to the ArtData whose real data replaces it before
	 * sending; onActivityResult replaces the whole map.
	 */
	private Map<String, ArtData> choosePeople;
	/**
	 * Holds the text exactly as typed, before mention substitution.
	 */
	private String realContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_webo_comment);
		
		// The activity must be started with extras, because getExtras() returns null otherwise and
		// these calls would throw.
		replyType = getIntent().getExtras().getInt("replyType");
		upId = getIntent().getExtras().getString("upId");
		weboId= getIntent().getExtras().getString("weboId");
		upMid = getIntent().getExtras().getString("upMid");
		replyName = getIntent().getExtras().getString("replyName");
		
		sharedTitleView.initTopBanner("回复", "发送");
		
		initMain();
		
		// This has to come after initMain, which binds etIput; the draft saved under weboId in
		// onPause is put back here.
		StrUtil.etResume(weboId, etIput);
		StrUtil.etSelectionLast(etIput);
	}

	private void initMain()
	{
		choosePeople = new HashMap<String, ArtData>();
		imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		etIput = (EditText) findViewById(R.id.webo_comment_et_input);
		if(StrUtil.notEmptyOrNull(replyName)) etIput.setHint("回复"+replyName);
		
		StrUtil.etSelectionLast(etIput);
		llface = (LinearLayout) findViewById(R.id.webo_comment_ll01);
		expressionGridView = (ExpressionGridView) findViewById(R.id.webo_comment_face);
		expressionGridView.initEt(etIput);
		tv_count = (TextView) findViewById(R.id.webo_comment_tv_count);
		etIput.addTextChangedListener(mTextWatcher);
		llface.setVisibility(View.GONE);
		etIput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llface.setVisibility(View.GONE);
			}
		});

		ivTopic = (CommonImageView) findViewById(R.id.webo_comment_iv_topic);
		ivTo = (CommonImageView) findViewById(R.id.webo_comment_iv_to);
		ivFace = (CommonImageView) findViewById(R.id.webo_comment_iv_face);

		ivTopic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Appends the two marks, then places the cursor between them: "ab" becomes "ab##",
				// length 4, so the selection goes to 3.
				etIput.append("##");
				imm.showSoftInput(etIput, 0);
				llface.setVisibility(View.GONE);
				etIput.setSelection(etIput.getText().toString().length() - 1);
			}
		});
		ivTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same ContactIntentData is reused across picks, so an earlier selection stays
				// in it; the picker's answer arrives in onActivityResult.
				if(getedData == null)
					getedData = new ContactIntentData();
				getedData.setSelCoId(getCoIdParam());
				ContactUtil.atOthers(WeBoCommentActivity.this, getedData, true);
			}
		});
		ivFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (is_choose_face) {
					llface.setVisibility(View.VISIBLE);
					expressionGridView.setVisibility(View.VISIBLE);
					// Hides the keyboard so the expression panel takes its place.
					imm.hideSoftInputFromWindow(etIput.getWindowToken(), 0);
					is_choose_face = false;
				} else {
					llface.setVisibility(View.GONE);
					is_choose_face = true;
				}
			}
		});
	}
	/**
	 * Shows 1000 minus the length of temp, the sequence captured in beforeTextChanged; for
	 * example, 12 characters display 988. Nothing here limits input, so the number can go
	 * negative.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int retainCount = 1000 - temp.length();
			tv_count.setText("" + retainCount);
		}
	};
	
	/**
	 * Creates the params only when none exist; sendWeBoReply resets the field after a successful
	 * send. Each call re-applies hasCoId false and the current company id.
	 */
	public WeboCommentParams getWeboCommentParams()
	{
		if(weboCommentParams == null)
			weboCommentParams = new WeboCommentParams(EnumData.RequestType.WEBO_REPLY.order());
		weboCommentParams.setHasCoId(false);
		weboCommentParams.setmCoId(getCoIdParam());
		return weboCommentParams;
	}
	private void sendWeBoReply()
	{
		// Each getWeboCommentParams call returns the same object until it is reset, so these
		// setters all fill one request.
		getWeboCommentParams().setMsId(weboId);
		String content = etIput.getText().toString();
		realContent = content;
		// Every picked key found in the text is replaced at all of its occurrences by its real
		// data; keys whose ArtData is null are left as typed.
		for (String key : choosePeople.keySet()) {
			if (content.contains(key)) {
				ArtData artData = choosePeople.get(key);
				if (artData != null) {
					content = content.replace(key, artData.getRealData());
				}
			}
		}
		getWeboCommentParams().setContent(content);
		// For any other replyType, no upId is set here.
		if(replyType == 1)
			getWeboCommentParams().setUpId(upId);
		
		UserService.getDataFromServer(true, getWeboCommentParams(), new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) { 
				if(result.isSuccess())
				{
					// Called with the same key and view that onPause later passes to etSave, while
					// finish() is underway.
					StrUtil.etClear(weboId, etIput);
					WeBoReplysData data = result.getDataObject(WeBoReplysData.class);
					// If the response has no reply data, the activity stays open and sets no
					// result.
					if(data != null)
					{
						getDbUtil().save(data);
						
						Intent back_intent = new Intent();  
						back_intent.putExtra("send_webo_comment", data);
						WeBoCommentActivity.this.setResult(RESULT_OK, back_intent); 
						
						finish();
						weboCommentParams = null;
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Handles the banner's send button; text that is empty or only whitespace shows a dialog
		// instead of sending.
		if(v.getId() == R.id.topbanner_button_string_right)
		{
			if(StrUtil.isEmptyOrNull(etIput.getText().toString().trim()))
				DialogUtil.commonShowDialog(WeBoCommentActivity.this, getString(R.string.webo_comment_null)).show();

			else
				sendWeBoReply();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// result of the contact picker started for @-mentions
		case 3:
			if (resultCode == RESULT_OK) {
				// The mention data travels through the application singleton and is cleared after
				// reading, so a later result cannot pick up a stale value.
				getedData = SytevioApplication.getInstance().getmAtData();
				choosePeople = ContactUtil.atReslut(etIput, SytevioApplication.getgMCoId(), null, null);
				SytevioApplication.getInstance().setmAtData(null);
			}
			break;

		default:
			break;

		}
	}
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    } 
    @Override
    public void onPause() {
        super.onPause();
        // Saves the input under weboId on every pause; onCreate restores it.
        StrUtil.etSave(weboId, etIput);
        MobclickAgent.onPause(this);
    }
	
}
