/*
 * Runs a compose bar inside a host activity: a text field with @mentions and topics, an emoji
 * grid, a voice recorder, a "more" panel (file, location, topic) and an attachment grid. The
 * constructor looks up every view, so the host layout must already hold these ids. The host must
 * forward onActivityResult here so picker results land in the text, the location params or the
 * grid. On send, the text and attachments become a local record whose kind is chosen by the
 * MediaParams subclass, then a WaitSendData row is queued, AttachService is started and the host
 * activity finishes. Shared state includes choosePeople, the face and voice toggles, tmpSaveId and
 * the mention selection kept on the application singleton.
 */
package com.sytevio.wq.component.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.html.HtmlFetchInterface;
import com.sytevio.wq.component.utils.html.HtmlFetchUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.view.face.ExpressionGridView;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.ArtData;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MediaParams;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.discuss.params.DiscussReadParams;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.project.param.ProjectProgressParams;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.work.task.params.TaskProgressParams;
import com.sytevio.wq.data.net.wq.talk.TalkGridData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.params.WeboParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.work.project.ProjectProgressNewActivity;
import com.sytevio.wq.modules.work.task.TaskProgressNewActivity;
import com.sytevio.wq.modules.work.task.TaskVoiceView;
import com.sytevio.wq.modules.wq.talk.assist.BarAdapter;
import com.sytevio.wq.modules.wq.webo.WeBoAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMediaView implements View.OnClickListener {

	/**
	 * Host activity, used for view lookup, database access, starting pickers, setResult and
	 * finish.
	 */
	private SharedDetailTitleActivity ctx;
	private BarAdapter barAdapter;
	/**
	 * Snapshot of the selected member ids, taken just before the mention picker opens and handed
	 * back to ContactUtil.atReslut when request 3 returns.
	 */
	private String paramStr;
	private InputMethodManager imm;
	private GridView gvTalk;

	private EditText etContent;
	/**
	 * Its runtime subclass picks the save path in sendDo; a plain MediaParams matches no branch,
	 * so nothing is saved or sent.
	 */
	private MediaParams mediaParams;
	private Dialog dialog;
	/**
	 * Assigned only in saveDiscussRead; sendToService reads its global id when tmpSaveId is 0.
	 */
	private DiscussProgress discussProgress;

	private ExpressionGridView expressionGridView;
	private PictureGridView pictrueView;
	
	private EditText etRead;

	private String coId;

	/**
	 * Key under which StrUtil saves, restores and clears the draft text; when none is given,
	 * initView falls back to the text field's view id.
	 */
	private String etKey;
	/**
	 * True means the next emoji click opens the emoji grid; false means it closes it and brings
	 * the keyboard back.
	 */
	private boolean bChooseFace = true;

	private LinearLayout llMediaContent;
	public LinearLayout llVoice;
	public LinearLayout llToolBar;
	public LinearLayout llPic,llHide;
	public TaskVoiceView taskVoiceView;
	/**
	 * Parent progress; when it is non-null, a new reply is appended to the parent's stored
	 * child-reply JSON instead of being saved on its own row.
	 */
	private ProjectProgress paramprogress;

	/**
	 * etKey is taken only when non-empty, so initView can still supply its default.
	 */
	public SendMediaView(SharedDetailTitleActivity context, String _etKey,
			MediaParams params, ProjectProgress _progress, String coId) {
		this.coId = coId;

		this.ctx = context;
		this.paramprogress = _progress;
		if (StrUtil.notEmptyOrNull(_etKey)) {
			this.etKey = _etKey;
		}
		setMediaParams(params);

		initView();
	}

	// 判断删除
	private String keyDownStr = "", keyUpStr = "";

	protected void delCharDo(KeyEvent keyevent) {
		// With no mentions inserted there is nothing to match, so the key events are ignored.
		if (choosePeople.size() == 0) {
			return;
		}
		
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			keyDownStr = etContent.getText().toString();
		} else if (keyevent.getAction() == KeyEvent.ACTION_UP) {
			keyUpStr = etContent.getText().toString();
			int index = GlobalUtil.getNotEqualIndex(keyDownStr, keyUpStr);
			if (index != -1) {
				// Only a deleted space counts, because mentions are stored with a trailing space.
				if (keyDownStr.substring(index, index + 1).equalsIgnoreCase(
						" ")) {
					int lastAlt = new StringBuffer(keyDownStr).lastIndexOf("@",
							index);
					if (lastAlt != -1 && lastAlt < index + 1) {// 之间是【@用户 】包含空格的；需要去掉，不去替换
						String artData = keyDownStr
								.substring(lastAlt, index + 1);
						String textContent = etContent.getText().toString();
						if (!StrUtil.isEmptyOrNull(textContent) && choosePeople.containsKey(artData)) {
							String removeStr = artData.trim();
							// The current text has already lost the space, so only the trimmed
							// mention length is cut from lastAlt onward.
							textContent = textContent.substring(0, lastAlt) + textContent.substring(lastAlt + removeStr.length());
							etContent.setText(textContent);
							etContent.setSelection(index - removeStr.length());

							ArtData data = choosePeople.get(artData);
							if (data != null
									&& StrUtil.notEmptyOrNull(data.getMid())) {
								// Drops the member from the shared selection as well, so the
								// picker no longer shows them as chosen.
								this.getSelectData().getSelMids()
										.remove(data.getMid());
							}
							choosePeople.remove(artData);
						}
					}

				}
			}
		}
	}

	/**
	 * Saves the draft under etKey; initView restores it through etResume on the next start.
	 */
	public void onPause() {
		StrUtil.etSave(etKey, etContent);
	}

	private Map<String, ArtData> choosePeople;

	/**
	 * The map is created before any listener can call delCharDo. etKey gets its default only after
	 * etContent has been looked up, because the default is that view's id.
	 */
	private void initView() {
		imm = (InputMethodManager) ctx.getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		choosePeople = new HashMap<String, ArtData>();
		etContent = (EditText) ctx.findViewById(R.id.et_content);
		etRead= (EditText) ctx.findViewById(R.id.etRead);
		initMoreView();
		if (StrUtil.isEmptyOrNull(etKey)) {
			etKey = "" + etContent.getId();
		}
		expressionGridView = (ExpressionGridView) ctx
				.findViewById(R.id.gv_add_face);
		llVoice=(LinearLayout)ctx.findViewById(R.id.llVoice);
		// The recorder view lives inside llVoice, so showing or hiding llVoice shows or hides the
		// recorder.
		taskVoiceView=new TaskVoiceView(ctx);
		llVoice.addView(taskVoiceView);
		// Binds the emoji grid to the text field so picked faces go into etContent.
		expressionGridView.initEt(etContent);

		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.iv_add_voice,
				R.id.iv_add_pic, R.id.iv_add_vedio, R.id.iv_add_topic,
				R.id.iv_add_at, R.id.iv_add_face, R.id.iv_add_more,
				R.id.tv_loc);

		// Restores any saved draft and puts the cursor at its end.
		if (StrUtil.notEmptyOrNull(etKey)) {
			StrUtil.etResume(etKey, etContent);
			StrUtil.etSelectionLast(etContent);
		}

		// The voice button is shown only for task and project progress hosts; on other hosts it
		// stays hidden.
		if (ctx instanceof TaskProgressNewActivity||ctx instanceof ProjectProgressNewActivity) {
			ViewUtils.showViews(ctx, R.id.iv_add_voice);
		} else {
			ViewUtils.hideViews(ctx, R.id.iv_add_voice);
		}

		llMediaContent = (LinearLayout) ctx.findViewById(R.id.ll_media_content);

		// The grid's add tile reopens the picker that matches the last attachment. An image path
		// opens pictures, a "VIDEO=" prefix opens video and a "FILE=" prefix opens files; an empty
		// grid opens pictures. A last path matching none of these does nothing.
		pictrueView = new PictureGridView(ctx, false, true) {
			@Override
			public void addPicture() {
				String lastPath = "";
				if (getAddedPaths().size() >= 1) {
					lastPath = getAddedPaths().get(getAddedPaths().size() - 1);
				}
				if (StrUtil.notEmptyOrNull(lastPath)) {
					if (SelectMediaUtils.isImagePath(lastPath)) {
						clickToAddPic();
					} else if (lastPath.startsWith(EnumData.AttachType.VIDEO
							.value() + "=")) {
						clickToAddVideo();
					} else if (lastPath.startsWith(EnumData.AttachType.FILE
							.value() + "=")) {
						initSendFile();
					}
				} else {
					clickToAddPic();
				}
			}
		};

		// 点击输入框时收起更多、表情和语音面板
		etContent.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text field closes the panels; returning false lets the EditText
				// still take focus and place the cursor.
				hidellPic();
				if (expressionGridView.getVisibility() != View.GONE) {
					ViewUtils.hideViews(new View[] {expressionGridView,llHide,llVoice});
					// Resets both toggles so the next emoji or voice click reopens its panel.
					bChooseFace = false;
					bChooseVoice=false;
				}
				return false;
			}
		});
		etContent.setOnKeyListener(keyListen);

		llMediaContent.addView(pictrueView);

	}

	private void clickToAddPic() {
		ViewUtils.hideViews(new View[] {expressionGridView,llHide});
		hidellPic();
		SelectMediaUtils.addPic(ctx, pictrueView);
	}

	/**
	 * 话题不能分享位置，上传图片，上传视频，上传文件
	 */
	public void weboLinkHide() {
		// Hides voice, picture, video, topic, more and location; the @ and emoji buttons stay
		// visible.
		ViewUtils.hideViews(ctx, R.id.iv_add_voice, R.id.iv_add_pic,
				R.id.iv_add_vedio, R.id.iv_add_topic, R.id.iv_add_more,
				R.id.tv_loc);
	}

	/**
	 * Builds the "more" grid with file at 0, location at 1 and topic at 2. The click switch below
	 * depends on these positions, so a change to the order of gvData must be matched in the cases.
	 */
	protected void initMoreView() {
		llPic = (LinearLayout) ctx
				.findViewById(R.id.ll_media_more_content);
		llHide=(LinearLayout)ctx.findViewById(R.id.llHide);
		llToolBar=(LinearLayout) ctx.findViewById(R.id.llToolBar);
		gvTalk = (GridView) llPic.findViewById(R.id.app_panel_grid);
		ArrayList<TalkGridData> gvData = new ArrayList<TalkGridData>();
		TalkGridData pic = new TalkGridData();
		TalkGridData pos = new TalkGridData();
		TalkGridData top = new TalkGridData();
		TalkGridData file = new TalkGridData();

		file.setIcon(R.drawable.sel_file);
		file.setTitle("文件");
		gvData.add(file);
		pos.setIcon(R.drawable.sel_pos);
		pos.setTitle("位置");
		gvData.add(pos);
		top.setIcon(R.drawable.sel_topic);
		top.setTitle("话题");
		gvData.add(top);
		barAdapter = new BarAdapter(ctx, gvData);
		gvTalk.setAdapter(barAdapter);
		gvTalk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long row) {
				hidellPic();
				switch (position) {
				case 2:// 选择话题
					ViewUtils.hideViews(new View[] {expressionGridView,llHide,llVoice});
					bChooseFace = false;
					bChooseVoice=false;
					insertTop();
					break;
				case 0:
					initSendFile();
					break;
				case 1:// 分享位置
					// When coordinates are already set, they are passed in so the picker opens at
					// the chosen place; result code 119 is handled in onActivityResult.
					if (getMediaParams().getPointy() != null
							&& getMediaParams().getPointx() != null) {
						MyLocData myLocData = new MyLocData(getMediaParams()
								.getPointx(), getMediaParams().getPointy(),
								null, null, null, null, null, null, null,
								getMediaParams().getAddr(), null, null, null,
								false);
						ctx.startToActivityForResult(LocationActivity.class,
								"位置信息", myLocData, 119);
					} else {
						ctx.startToActivityForResult(LocationActivity.class,
								"位置信息", null, null, 119);
					}
					break;
				}
			}
		});

	}

	// 上传文件操作方法
	public void initSendFile() {
		SelectMediaUtils.addFile(ctx, pictrueView);
	}

	/**
	 * Creates a plain MediaParams lazily, so callers never get null here.
	 */
	public MediaParams getMediaParams() {
		if (mediaParams == null) {
			mediaParams = new MediaParams();
		}
		return mediaParams;
	}

	public void setMediaParams(MediaParams mediaParams) {
		this.mediaParams = mediaParams;
	}

	public EditText getEtContent() {
		return etContent;
	}

	/**
	 * The mention selection lives on the application singleton so the contact picker can share it.
	 * It is created on first use and cleared to null by sendToService.
	 */
	private ContactIntentData getSelectData() {
		if (SytevioApplication.getInstance().getmAtData() == null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}

	@Override
	public void onClick(View view) {
		int vId = view.getId();

		if (vId == R.id.iv_add_pic) {// 上传图片
			clickToAddPic();
		} else if (vId == R.id.iv_add_voice) {// 上传语音
			if(llPic.getVisibility() != View.GONE){
				hidellPic();
			}
			ViewUtils.hideView(expressionGridView);
			// Voice toggle: when bChooseVoice is true, the keyboard is hidden and the voice panel
			// is shown 300 ms later. Otherwise the panel is hidden and the keyboard is requested
			// 300 ms later. The flag flips each time.
			if(bChooseVoice){
				imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0); 
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ViewUtils.showViews(new View[] {llVoice,llHide});
					}
				}, 300);
				bChooseVoice=false;
			}else{
				bChooseVoice=true;
				ViewUtils.hideViews(new View[] {llVoice,llHide});
				new Handler().postDelayed(new Runnable() {
					public void run() {
						imm.showSoftInput(etContent, 0);
					}
				}, 300);
			}
			
		} else if (vId == R.id.iv_add_vedio) {// 上传视频
			clickToAddVideo();

		} else if (vId == R.id.iv_add_topic) {// 添加话题：不做处理
		} else if (vId == R.id.iv_add_at) {// @某人
			cliclToArtPeople();
		} else if (vId == R.id.iv_add_face) {// 表情
			insertFace();
		} else if (vId == R.id.iv_add_more) {// 更多
			// "More" toggle: if the panel is closed, the keyboard and emoji or voice panels are
			// closed and the panel opens after 300 ms. If it is open, the keyboard returns and the
			// panel closes.
			if(llPic.getVisibility() == View.GONE){
				imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0); 
				if(expressionGridView.getVisibility()!=View.GONE){
					ViewUtils.hideViews(new View[] {expressionGridView,llHide,llVoice});
					bChooseFace = false;
					bChooseVoice=false;
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showllPic();
					}
				}, 300);
			}else{
				imm.showSoftInput(etContent, 0);
				hidellPic();
			}
		} 
		else if(view.getId() == R.id.tv_loc){
			if (getMediaParams().getPointy() != null && getMediaParams().getPointx() != null) {
				MyLocData myLocData = new MyLocData(
						getMediaParams().getPointx(),
						getMediaParams().getPointy(), null, null, null,
						null, null, null, null, getMediaParams().getAddr(),
						null, null, null, false);
				ctx.startToActivityForResult(
						LocationActivity.class, "位置信息", myLocData, 119);
			}
		}
		
	}

	/**
	 * Weibo hosts restrict the picker to the global company id, and a non-empty atMans limits
	 * which members can be picked. paramStr is captured before ContactUtil.atOthers opens the
	 * picker, and its result returns as request code 3.
	 */
	private void cliclToArtPeople() {
		ViewUtils.hideViews(new View[] {expressionGridView,llHide});
		ViewUtils.hideView(llPic);
		if (ctx instanceof WeBoAddActivity) {
			this.getSelectData()
					.setSelCoId(SytevioApplication.getgMCoId());
		}
		if (StrUtil.listNotNull(atMans)) {
			this.getSelectData().setCanSelctMids(atMans);
		}
		paramStr = this.getSelectData().getParamMidStr("", true);
		ContactUtil.atOthers(ctx, this.getSelectData(), true);
	}

	/**
	 * Besides closing the panels, resets the "more" icon to its unselected image; showllPic sets
	 * the selected one.
	 */
	protected void hidellPic() {
		ViewUtils.hideViews(new View[] {llPic,llHide,llVoice});
		ViewUtils.setImageRes((CommonImageView) ctx
				.findViewById(R.id.iv_add_more), R.drawable.wb_more);
	}

	// 上传视频
	private void clickToAddVideo() {
		hidellPic();
		ViewUtils.hideViews(new View[] {expressionGridView,llHide});
		SelectMediaUtils.addVideo(ctx, pictrueView);
	}

	/**
	 * Falls back when the place name is empty or the "[位置]" placeholder. ("[位置]", "Main St") gives
	 * "Main St", (null, "") gives "位置信息", and ("Cafe", anything) gives "Cafe".
	 */
	public static String getAddressInfo(String adName, String addrStr) {
		if (!StrUtil.notEmptyOrNull(adName)
				|| adName.equalsIgnoreCase("[位置]")) {
			if (StrUtil.notEmptyOrNull(addrStr)) {
				adName = addrStr;
			} else {
				adName = "位置信息";
			}

		}
		return adName;
	}

	/**
	 * Inserts "##" at the cursor and places the cursor between the two marks. With the cursor at
	 * 5, the marks sit at 5 and 6 and the cursor moves to 6.
	 */
	private void insertTop() {
		imm.showSoftInput(etContent, 0);
		int selPos = etContent.getSelectionStart();
		etContent.getText().insert(selPos, "##");
		etContent.setSelection(selPos + 1);
	}

	/**
	 * Same toggle pattern as the voice button, driven by bChooseFace; voice and "more" are closed
	 * first so only one panel is open.
	 */
	private void insertFace() {

		if (llPic.getVisibility() != View.GONE) {
			hidellPic();
		}
		ViewUtils.hideView(llVoice);
		if (bChooseFace) {
			imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0); 
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ViewUtils.showViews(new View[] {expressionGridView,llHide});
				}
			}, 300);
			bChooseFace = false;
		} else {
			bChooseFace = true;
			ViewUtils.hideViews(new View[] {expressionGridView,llHide,llVoice});
			new Handler().postDelayed(new Runnable() {
				public void run() {
					imm.showSoftInput(etContent, 0);
				}
			}, 300);
		}
	}

	/**
	 * Id returned by the last save* call. sendToService stores it as the queued row's save id and
	 * uses it in the discuss result.
	 */
	private int tmpSaveId = 0;
	
	/**
	 * True means the next voice click opens the voice panel.
	 */
	boolean bChooseVoice=true;

	/**
	 * The keyboard is requested 500 ms later for every result, including cancelled ones; the
	 * branches below run only on RESULT_OK.
	 */
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etContent.getContext().
				        getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etContent, 0);
			}
		}, 500);
		
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && requestCode == 119) {
				MyLocData locData = (MyLocData) data.getExtras().getSerializable(
						"key_loc_data");
				String addrName = "";
				String addr = locData.getAddrStr();
				// A named place gets a full address made from province, city, district and street.
				// For example, name "Park" with "P", "C", "D", "S" gives addr "PCDS"; the name
				// "[位置]" keeps addr as "S".
				if(StrUtil.notEmptyOrNull(locData.getAddrName())&&!locData.getAddrName().equals("[位置]")){
					addr = locData.getProvinc()+locData.getCity()+locData.getDistrict()+locData.getAddrStr();
				}
				if (locData != null&&locData.getLatitude()!=null) {
					ViewUtils.showViews(ctx, R.id.tv_loc);
					// The label prefers the place name over the street string unless the name is
					// the "[位置]" placeholder.
					if(StrUtil.notEmptyOrNull(locData.getAddrStr())){
						addrName = locData.getAddrStr();
					} 
					if(StrUtil.notEmptyOrNull(locData.getAddrName())&&!"[位置]".equals(locData.getAddrName())){
						addrName = locData.getAddrName();
					}
					ViewUtils.setTextView(ctx, R.id.tv_loc, addrName);
				}else{
					ViewUtils.hideViews(ctx, R.id.tv_loc);
				}
				// Writes the picked location into the params so the save methods can copy it into
				// the record.
				getMediaParams().setLocateData(addr,
						locData.getProvinc(),
						locData.getCity(),
						locData.getDistrict(),
						locData.getStreet(), locData.getStrNum(),
						locData.getLatitude(), locData.getLongitude(),
						addrName);
			}
			// Request 3 is the mention picker; atReslut inserts the mentions into the text and
			// returns the updated token map.
			if (requestCode == 3) {
				choosePeople = ContactUtil.atReslut(etContent, coId,
						paramStr, choosePeople);
			}

			// Every OK result is also offered to the media helper, which adds picked pictures,
			// videos or files to the grid.
			SelectMediaUtils.onMediaResult(ctx, pictrueView, requestCode,
					resultCode, data);
		}
	}


	/**
	 * realContent keeps the text as typed, while content gets each mention token replaced by its
	 * real data. The params subclass then decides which local record is written before
	 * sendToService queues it.
	 */
	public void sendDo(String coId) {	
		String content = etContent.getText().toString();
		getMediaParams().setRealContent(content);
		// Refuses to send only when there are no attachments, no recording, no text and no link.
		if (!StrUtil.listNotNull(pictrueView.getAddedPaths())
				&& StrUtil.isEmptyOrNull(taskVoiceView.getOutPutPath())
				&& StrUtil.isEmptyOrNull(content)
				&& StrUtil.isEmptyOrNull(getMediaParams().getLink())) {
			L.toastShort("请输入要分享的内容~");
			return;
		}
		// A send made while recording is still running is dropped with no message.
		if(StrUtil.notEmptyOrNull(taskVoiceView.getOutPutPath())){
			if(taskVoiceView.getVoiceStatus()==com.sytevio.wq.modules.work.task.TaskVoiceView.VoiceStatus.isRecording){
				return;
			}
		}
		// Only mentions still present in the text are replaced, so mentions the user deleted by
		// hand are left out.
		for (String str : choosePeople.keySet()) {
			if (content.contains(str)) {
				ArtData artData = choosePeople.get(str);
				if (artData != null) {
					content = content.replace(str, artData.getRealData());
				}
			}
		}
		getMediaParams().setContent(content);
		getMediaParams().setMid(ctx.getMid());

		if (getMediaParams() instanceof TaskProgressParams) {
			tmpSaveId = saveTaskProgress(getMediaParams(), pictrueView, ctx,
					coId);
			sendToService();
		} else if (getMediaParams() instanceof ProjectProgressParams) {
			tmpSaveId = savePjProgress(getMediaParams(), pictrueView, ctx,
					coId);
			sendToService();
		} else if (getMediaParams() instanceof WeboParams) {
			// Weibo posts with attachments are saved and sent at once.
			if (!StrUtil.listIsNull(pictrueView.getAddedPaths())) {
				tmpSaveId =saveWebo(getMediaParams(), pictrueView, ctx);
				sendToService();	
			} else {
				String firstUrl = BaseUtils.getFirstUrl(getMediaParams().getContent());
				if (StrUtil.notEmptyOrNull(firstUrl)
						&& StrUtil.isEmptyOrNull(getMediaParams().getContent()
								.replace(firstUrl, ""))) {
					// 		show dlg，解析链接;
					dialog = DialogUtil.commonLoadingDialog(ctx, "");
					dialog.setCancelable(false);
					dialog.show();
					HtmlFetchUtil.getHtmlLinkData(ctx, firstUrl,
							new HtmlFetchInterface() {

								@Override
								public void fetchComplete(LinksData linksData) {
									if (linksData != null) {
										// On success the preview is stored as the link, and the
										// URL is removed from both content and the trimmed
										// realContent.
										getMediaParams().setLink(
												linksData.toString());
										String othContent = getMediaParams().getRealContent()
												.replace(firstUrl, "");
										if (StrUtil
												.notEmptyOrNull(othContent)) {
											othContent = othContent.trim();
										}
										getMediaParams().setContent(
												getMediaParams().getContent()
														.replace(firstUrl, ""));
										getMediaParams().setRealContent(othContent);
										// Both a failed parse and a fetch error still send the
										// post through fetchSuccessDo; only a cancel stops without
										// sending.
										fetchSuccessDo();
									} else {
										// 解析失败
										fetchSuccessDo();
									}
								}

								@Override
								public void fetchError() {
									// 解析失败
									fetchSuccessDo();
								}

								@Override
								public void fetchCancel() {
									dismissDlg();
								}
							});
				} else {
					tmpSaveId = saveWebo(getMediaParams(), pictrueView, ctx);
					sendToService();
				}

			}
		} else if (getMediaParams() instanceof DiscussReadParams) {
			tmpSaveId = saveDiscussRead(getMediaParams(), pictrueView, ctx,
					coId);
			sendToService();
		}
	}

	/**
	 * Queues the post and ends the host screen. The save id is tmpSaveId, or the discuss
	 * progress's global id when tmpSaveId is 0. The new row is read back with findTop, and its gId
	 * keys the attachment and voice upload rows before AttachService receives it.
	 */
	public void sendToService() {

		WaitSendData waitSendData = new WaitSendData(getMediaParams().getItype(),
				getMediaParams().getContent(), TimeUtils.getLongTime(),
				getMediaParams().toString(), SytevioApplication.getgMCoId());
		waitSendData.setRealContent(getMediaParams().getRealContent());
		if (tmpSaveId != 0) {
			waitSendData.setSaveId(tmpSaveId);
		} else {
			if (discussProgress.getGlobalId() != null) {
				waitSendData.setSaveId(discussProgress.getGlobalId());
			}
		}
		// The params are serialized with toString into the queued row.
		ctx.getDbUtil().save(waitSendData, false);
		WaitSendData top = ctx.getDbUtil().findTop(WaitSendData.class);
		if (StrUtil.listNotNull(pictrueView.getAddedPaths()) && (top != null)) {
			SelectMediaUtils.saveSendFile(top, pictrueView, ctx);
		}
		// The recording becomes a separate upload row of type VOICE with its play length.
		if(StrUtil.notEmptyOrNull(taskVoiceView.getOutPutPath())&& (top != null)){
			WaitUpFileData waitUpFileData=new WaitUpFileData(top.getgId(), taskVoiceView.getOutPutPath(), EnumData.AttachType.VOICE.value());
			if(waitUpFileData!=null){
				waitUpFileData.setPlayTime(taskVoiceView.getVoiceSec());
				ctx.getDbUtil().save(waitUpFileData,false);
			}
		}
		Intent intent = new Intent(ctx, AttachService.class);
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);
		// Clears the shared mention selection, the saved draft, the keyboard and the
		// selected-image cache, so the next compose starts empty.
		SytevioApplication.getInstance().setmAtData(null);
		
		StrUtil.etClear(etKey, etContent);
		imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0); 
		SelectArrUtil.getInstance().clearImage();
		// 分享评论后刷新
		if (getMediaParams() instanceof DiscussReadParams) {
			DiscussReadParams tmpParams = (DiscussReadParams) getMediaParams();
			DiscussProgress discussProgress = new DiscussProgress(tmpSaveId,
					String.valueOf(tmpSaveId), tmpParams.getTitle(),
					tmpParams.getdId(), tmpParams.getMid(), null);
			Intent newIntent = new Intent();
			newIntent.putExtra("discussReadProgress", discussProgress);
			ctx.setResult(Activity.RESULT_OK, newIntent);
		}
		ctx.finish();

	}

	/**
	 * Sends with a null company id.
	 */
	public void sendDo() {
		this.sendDo(null);
	}

	private void dismissDlg() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Offset added to the largest stored id so locally created records get a separate high range:
	 * a largest rpId of 42 gives 1000042, and an empty table gives 1 + 1000000.
	 */
	public static final int sendBegin = 1000 * 1000;

	/**
	 * Builds a project progress marked as sending, with picture, video and file attachments plus
	 * any voice clip, location and parent ids. It flags the project refresh keys, stores the
	 * record and updates the conversation list entry. It returns the new rpId.
	 */
	private int savePjProgress(MediaParams params,
							   PictureGridView pictrueView, SharedTitleActivity ctx, String coId) {
		StringBuffer sb = new StringBuffer();
		// "rpId+0" makes SQLite compare rpId as a number, and ifnull yields 1 when the table is
		// empty.
		sb.append("select  ifnull(max(rpId+0),1) as max_id from project_progress_data");
		int msgId = ctx.getDbUtil().findDbModelBySQL(sb.toString()).getInt("max_id") + sendBegin;

		ProjectProgress sendProgress = new ProjectProgress();
		sendProgress.setSendStatus(EnumData.DataStatusEnum.SENDIND.value());
		sendProgress.setRpId("" + msgId);

		ProjectProgressParams tmpParams = (ProjectProgressParams) params;
		sendProgress.setPjId(tmpParams.getProjectId());
		ArrayList<AttachmentData> attachmentDatas = SelectMediaUtils
				.picpathToAttach(pictrueView, ctx);
		if(StrUtil.notEmptyOrNull(taskVoiceView.getOutPutPath())){
			AttachmentData voice=new AttachmentData();
			voice.setType(EnumData.AttachType.VOICE.value());
			voice.setName(taskVoiceView.getFileName());
			voice.setLoaclUrl(taskVoiceView.getOutPutPath());
			voice.setPlayTime(taskVoiceView.getVoiceSec());
			attachmentDatas.add(voice);
		}
		sendProgress.setFiles(attachmentDatas.toString());
		sendProgress.setMid(tmpParams.getMid());
		sendProgress.setContent(tmpParams.getRealContent());
		sendProgress.setLocData(tmpParams.getPointx(), tmpParams.getPointy(),
				tmpParams.getAddr(), tmpParams.getAdName());
		sendProgress.setgCoId(coId);
		sendProgress.setcDate(System.currentTimeMillis());

		sendProgress.setUp_mid(tmpParams.getUpMid());
		sendProgress.setUpId(tmpParams.getUpId());
		sendProgress.setPrId(tmpParams.getPrId());
		SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_DYNAMIC);
		SytevioApplication.addRf(WorkEnum.RefeshKey.CC_PROJECT_DYNAMIC);
		// The parent is re-read by prId so the reply is appended to the stored child list rather
		// than to the copy passed in.
		if (paramprogress != null) {
			if (StrUtil.notEmptyOrNull(paramprogress.getPrId())) {
				paramprogress = ctx.getDbUtil().findById(
						paramprogress.getPrId(), ProjectProgress.class);
			}
			if (paramprogress != null) {
				String childReply = paramprogress.getChildReplys();
				if (StrUtil.isEmptyOrNull(childReply)) {
					List<ProjectProgress> childList = new ArrayList<ProjectProgress>();
					childList.add(sendProgress);
					paramprogress.setChildReplys(childList.toString());
					ctx.getDbUtil().update(paramprogress);
				} else {
					List<ProjectProgress> childList = JSONArray.parseArray(
							childReply, ProjectProgress.class);
					if (childList != null) {
						childList.add(sendProgress);
					}
					paramprogress.setChildReplys(childList.toString());
					ctx.getDbUtil().update(paramprogress);
				}

			} else {
				L.e( "程序错误");
			}
		} else {
			ctx.getDbUtil().save(sendProgress);
		}

		// The list preview uses the text, or a placeholder chosen by the first attachment when
		// there is no text. Voice is appended last, so picture plus voice gives "[图片]"; unknown
		// types read as "[文件]".
		String _content = "";
		if (StrUtil.listNotNull(attachmentDatas)
				&& StrUtil.isEmptyOrNull(tmpParams.getRealContent())) {
			int type = attachmentDatas.get(0).getType();
			if (type == EnumData.AttachType.VOICE.value()) {
				_content = "[语音]";
			} else if (type == EnumData.AttachType.PICTURE.value()) {
				_content = "[图片]";
			} else if (type == EnumData.AttachType.VIDEO.value()) {
				_content = "[视频]";
			} else if (type == EnumData.AttachType.FILE.value()) {
				_content = "[文件]";
			} else {
				_content = "[文件]";
			}
		} else if (StrUtil.notEmptyOrNull(tmpParams.getRealContent())) {
			_content = tmpParams.getRealContent();
		}
		if (ctx instanceof ProjectProgressNewActivity) {
			ProjectData pjData = ((ProjectProgressNewActivity) ctx).getPjData();
			if (pjData != null) {
				TalkListData mData = new TalkListData();
				mData.setType(EnumData.PushType.PROJECT_REPLY.order());
				mData.setBusiness_id(pjData.getProjectId());
				// setAvatar is called twice; the later call with the sender's mid is the value
				// that remains.
				mData.setAvatar(pjData.getPrinId());
				mData.setTitle(pjData.getProjectTitle());
				mData.setMid(ctx.getMid());
				mData.setAvatar(ctx.getMid());
				mData.setContent(_content);
				mData.setTime(TimeUtils.getLongTime());
				mData.setCoId(pjData.getgCoId());
				mData.setBusiness_type(EnumDataTwo.MsgBusinessType.PROJECT.value());
				mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
				XUtil.upadteTalkList(mData);
			}
		}

		return msgId;
	}

	/**
	 * Static so it can run without a compose bar. It returns 0 without saving when ctx is null.
	 * Otherwise its id is the largest webo msgId plus sendBegin, and only grid attachments are
	 * included, not voice.
	 */
	public static int saveWebo(MediaParams params,
							   PictureGridView pictrueView, SharedTitleActivity ctx) {
		int msgId = 0;
		if (ctx == null) {
			return msgId;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("select  ifnull(max(msgId+0),1) as max_id from webo_list");
		msgId = ctx.getDbUtil().findDbModelBySQL(sb.toString()).getInt("max_id")
				+ sendBegin;

		WeBoData sendProgress = new WeBoData();
		sendProgress.setMsgId("" + msgId);
		sendProgress.setSendStatus(EnumData.DataStatusEnum.SENDIND.value());

		WeboParams tmpParams = (WeboParams) params;
		ArrayList<AttachmentData> attachmentDatas = SelectMediaUtils
				.picpathToAttach(pictrueView, ctx);
		sendProgress.setFiles(attachmentDatas.toString());
		sendProgress.setMid(tmpParams.getMid());
		sendProgress.setClId(tmpParams.getClId());
		sendProgress.setContent(tmpParams.getRealContent());
		sendProgress.setLocData(tmpParams.getPointx(), tmpParams.getPointy(),
				tmpParams.getAddr(), tmpParams.getAdName());
		sendProgress.setPx(tmpParams.getPointx());
		sendProgress.setPy(tmpParams.getPointy());
		sendProgress.setAddr(tmpParams.getAddr());
		sendProgress.setGmtCreate("" + System.currentTimeMillis());

		SytevioApplication.addRf(WorkEnum.RefeshKey.WEBO);

		ctx.getDbUtil().save(sendProgress);
		return msgId;
	}

	/**
	 * Same flow as savePjProgress for task replies. Parent ids are copied only when upId is set,
	 * and the parent's task replies are appended without re-reading it from the database.
	 */
	private int saveTaskProgress(MediaParams params,
								 PictureGridView pictrueView, SharedTitleActivity ctx, String coId) {
		StringBuffer sb = new StringBuffer();
		sb.append("select  ifnull(max(rpId+0),1) as max_id from task_progress");

		int msgId = ctx.getDbUtil().findDbModelBySQL(sb.toString()).getInt("max_id") + sendBegin;

		TaskProgress sendProgress = new TaskProgress();
		sendProgress.setSendStatus(EnumData.DataStatusEnum.SENDIND.value());
		sendProgress.setRpId("" + msgId);

		TaskProgressParams tmpParams = (TaskProgressParams) params;
		sendProgress.setTkId(tmpParams.getTkId());

		if (StrUtil.notEmptyOrNull(tmpParams.getUpId())) {
			sendProgress.setUpId(tmpParams.getUpId());// 父项目id和父项目负责人；
			sendProgress.setUp_mid(tmpParams.getUpMid());
		}
		ArrayList<AttachmentData> attachmentDatas = SelectMediaUtils
				.picpathToAttach(pictrueView, ctx);

		if(StrUtil.notEmptyOrNull(taskVoiceView.getOutPutPath())){
			AttachmentData voice=new AttachmentData();
			voice.setType(EnumData.AttachType.VOICE.value());
			voice.setName(taskVoiceView.getFileName());
			voice.setLoaclUrl(taskVoiceView.getOutPutPath());
			voice.setPlayTime(taskVoiceView.getVoiceSec());
			attachmentDatas.add(voice);
		}
		
		sendProgress.setFiles(attachmentDatas.toString());
		sendProgress.setMid(tmpParams.getMid());
		sendProgress.setContent(tmpParams.getRealContent());
		sendProgress.setcDate(System.currentTimeMillis());
		sendProgress.setgCoId(coId);
		sendProgress.setLocData(tmpParams.getPointx(), tmpParams.getPointy(),
				tmpParams.getAddr(), tmpParams.getAdName());
		SytevioApplication.addRf(WorkEnum.RefeshKey.TASK_DYNAMIC);

		if (paramprogress != null) {
			String childReply = paramprogress.getTsReplys();
			if (StrUtil.isEmptyOrNull(childReply)) {
				List<TaskProgress> childList = new ArrayList<TaskProgress>();
				childList.add(sendProgress);
				paramprogress.setTsReplys(childList.toString());
				ctx.getDbUtil().update(paramprogress);
			} else {
				List<TaskProgress> childList = JSONArray.parseArray(childReply,
						TaskProgress.class);
				if (childList != null) {
					childList.add(sendProgress);
				}
				paramprogress.setTsReplys(childList.toString());
				ctx.getDbUtil().update(paramprogress);
			}

		} else {
			ctx.getDbUtil().save(sendProgress);
		}
		String _content = "";
		if (StrUtil.listNotNull(attachmentDatas)
				&& StrUtil.isEmptyOrNull(tmpParams.getRealContent())) {
			int type = attachmentDatas.get(0).getType();
			if (type == EnumData.AttachType.VOICE.value()) {
				_content = "[语音]";
			} else if (type == EnumData.AttachType.PICTURE.value()) {
				_content = "[图片]";
			} else if (type == EnumData.AttachType.VIDEO.value()) {
				_content = "[视屏]";
			} else if (type == EnumData.AttachType.FILE.value()) {
				_content = "[文件]";
			} else {
				_content = "[文件]";
			}
		} else if (StrUtil.notEmptyOrNull(tmpParams.getRealContent())) {
			_content = tmpParams.getRealContent();
		}

		// The conversation list is updated only when the host is a task progress screen with task
		// data.
		TaskData tkData = null;
		if (ctx instanceof TaskProgressNewActivity) {
			tkData = ((TaskProgressNewActivity) ctx).getTaskData();
		}
		if (tkData != null) {
			TalkListData mData = new TalkListData();
			mData.setType(EnumData.PushType.ADD_TASK_PROGRESS.order());
			mData.setBusiness_id(tkData.getTkId());
			mData.setAvatar(tkData.getPrinId());
			mData.setTitle(tkData.getTitle());
			mData.setContent(_content);
			mData.setCoId(tkData.getgCoId());
			mData.setTime(TimeUtils.getLongTime());
			mData.setBusiness_type(EnumDataTwo.MsgBusinessType.TASK.value());
			mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
			XUtil.upadteTalkList(mData);
		}

		return msgId;
	}

	/**
	 * Returns the largest discuss globalId plus 1 (41 gives 42; an empty table gives 2). The saved
	 * progress gets the largest rpId plus 1 as its rpId, and its constructor gets the tmpSaveId
	 * value held before this call.
	 */
	private int saveDiscussRead(MediaParams params,
			PictureGridView pictrueView, SharedTitleActivity ctx, String coId) {
		DiscussReadParams tmpParams = (DiscussReadParams) params;
		StringBuffer sb = new StringBuffer();
		sb.append("select ifnull(max(globalId),1) as globalId from discuss_progress");
		int msgId = ctx.getDbUtil().findDbModelBySQL(sb.toString())
				.getInt("globalId");
		msgId = msgId + 1;

		StringBuffer sbRpId = new StringBuffer();
		sbRpId.append("select  ifnull(max(rpId+0),1) as max_id from discuss_progress");
		int rpId = ctx.getDbUtil().findDbModelBySQL(sbRpId.toString())
				.getInt("max_id");

		discussProgress = new DiscussProgress(tmpSaveId, "" + System.currentTimeMillis(),
				tmpParams.getTitle(), tmpParams.getdId(), tmpParams.getMid(),
				null);
		discussProgress.setRpId((rpId + 1) + "");
		discussProgress.setPxRpId(XUtil.getMaxpxRpId());
		ctx.getDbUtil().save(discussProgress, false);
		// The conversation list changes only when the new progress has content. An existing entry
		// for the discussion gets that content; otherwise a new entry is built from the stored
		// DiscussData, if one exists.
		if (discussProgress != null
				&& StrUtil.notEmptyOrNull(discussProgress.getContent())) {
			TalkListData tmp = XUtil
					.findTalkListByBId(discussProgress.getdId(),
							EnumDataTwo.MsgBusinessType.DISCUSS.value());
			if (tmp != null) {
				tmp.setContent(discussProgress.getContent());
				ctx.getDbUtil().update(tmp);
			} else {
				DiscussData discussData = ctx.getDbUtil().findById(
						discussProgress.getdId(), DiscussData.class);
				if (discussData != null) {
					TalkListData talkListData = new TalkListData();
					talkListData
							.setType(EnumData.RequestType.REPLY_DISCUSS.order());
					talkListData.setBusiness_id(discussData.getdId());
					talkListData.setTime("" + System.currentTimeMillis());
					talkListData.setTitle(DiscussHandle
							.getDiscussTitle(discussData));
					talkListData.setContent(discussProgress.getContent());
					talkListData.setCoId(discussData.getgCoId());
					// The list avatar uses the member ids when present, otherwise the owner id.
					if (StrUtil.notEmptyOrNull(discussData.getManIds()))
						talkListData.setAvatar(discussData.getManIds()
								.toString());
					else
						talkListData.setAvatar(discussData.getPrinId());

					talkListData.setBusiness_type(EnumDataTwo.MsgBusinessType.DISCUSS
							.value());
					ctx.getDbUtil().save(talkListData);
				}
			}
		}

		return msgId;
	}

	protected void showllPic() {
		ViewUtils.showViews(new View[] {llPic,llHide});
		ViewUtils.setImageRes((CommonImageView) ctx
				.findViewById(R.id.iv_add_more), R.drawable.wb_more_sel);
	}

	/**
	 * Runs the save, dialog dismissal and sendToService on the UI thread, whichever thread the
	 * fetch callback arrives on, because sendToService touches views and finishes the activity.
	 */
	protected void fetchSuccessDo() {
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tmpSaveId =saveWebo(getMediaParams(), pictrueView, ctx);
				dismissDlg();
				sendToService();
			}
		});
	}

	/**
	 * Lets the host stop an active recording, for example when it pauses.
	 */
	public void stopRecorder() {
		if(taskVoiceView!=null){
			taskVoiceView.stopRecorder();
		}
	}

	public LinearLayout getLlToolBar() {
		return llToolBar;
	}

	public LinearLayout getLlHide() {
		return llHide;
	}
	
	/**
	 * Passes both the down and up events of the delete key to delCharDo, which needs both.
	 * Returning false lets the EditText still delete the character.
	 */
	private View.OnKeyListener keyListen = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				delCharDo(keyevent);
			}
			return false;
		}
	};

	/**
	 * When non-empty, limits the mention picker to these member ids.
	 */
	public ArrayList<String> atMans = new ArrayList<>();

	public EditText getEtRead() {
		return etRead;
	}

	public void setEtRead(EditText etRead) {
		this.etRead = etRead;
	}
}
