/*
 * Runs the check-in screen: it locates the device, takes the sign time from the server, lets the
 * user attach photos, and then either stores the check-in as a local draft or queues it for
 * sending. Once the first POI list arrives, initLoction starts the server-time request, and that
 * request fills the time and place labels. transferData holds the location that will be submitted,
 * mLocData is a clone of the first fix, and locationTime holds the server time. The SelectArrUtil
 * singleton keeps an image list that the picture grid mirrors. When the screen opens with a draft,
 * initView restores its fields, and no new location lookup is made.
 */
package com.sytevio.wq.modules.work.checkin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MyLocationData;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.locate.GetMyLocation;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.PosData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.work.checkin.CheckInParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.crm.data.DraftData;
import com.sytevio.wq.modules.work.punch.PunchPicConfirmActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchTimeView;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CheckNewActivity extends SharedDetailTitleActivity {

	/**
	 * Points to this activity so the anonymous listeners and requesters can reach it.
	 */
	private CheckNewActivity ctx;
	
	private GetMyLocation myLocation;
	private EditText editText;
	private LinearLayout llPicture;
	private TextView tvLocation;
	private TextView tvTime;
	private PictureGridView pictrueView;
	/**
	 * Text for tvLocation; it is replaced by the draft's place or by getSysTime once a location is
	 * known.
	 */
	private String addrName = "正在定位...";
	/**
	 * Set to true by initLoction and by draft restore; while it is true, initMapData starts no
	 * location lookup.
	 */
	private boolean bLocation = false;// 是否定位成功
	/**
	 * Location that addVisit submits; it is replaced by each fix, by a restored draft or by a
	 * place picked on the map.
	 */
	private MyLocData transferData;
	private DraftData draft;
	private boolean bUpdate = false; // 是否进入的修改 true 修改
	private TextView tvDraft;
	/**
	 * Sign time as a string; addVisit passes it to Long.parseLong, so it must hold only digits,
	 * and if it is null or empty the submission stops with "授时失败".
	 */
	private String locationTime = null;
	/**
	 * Separate object cloned from the fix; the map screen uses it, and addVisit copies its region
	 * fields into transferData.
	 */
	private MyLocData mLocData;
	private boolean wantBack = true; // 提交之后是否需要返回
	/**
	 * Static attachment id set by punchUploadPics; addVisit attaches it to real submissions only,
	 * and onDestroy resets it.
	 */
	static String sFiIds;
	
	/**
	 * 是否需要重新拍照,默认不需要
	 */
	static boolean newDevice = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ctx = this;
		setContentView(R.layout.view_checkin);
		
		// Extras are read before initView, because initView decides from bUpdate and draft whether
		// to restore a draft.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bUpdate = extras.getBoolean("KEY_BASE_BOOLEAN");
			draft = (DraftData) extras.getSerializable("KEY_BASE_DATA");
			wantBack = extras.getBoolean("wantBack", true);
			newDevice = extras.getBoolean("newDevice", false);
		}

		sharedTitleView.initTopBanner("签到", "完成");
		initView();
		editText.setHint("输入签到说明");
		// Must follow initView: a restored draft sets bLocation, so the fresh lookup is skipped.
		initMapData();
		tvDraft.setVisibility(View.VISIBLE);
		
		// The tips stay hidden only when an existing draft is being edited.
		if(bUpdate&&draft!=null){
			ViewUtils.hideViews(this, R.id.tvTips);
		}else{
			ViewUtils.showViews(this, R.id.tvTips);
		}
		
		/**
		 * 如果需要重新拍照
		 *  第一次点击签到, 需要重新拍照 
		 */
		if(newDevice) {
			// Request 111: on RESULT_OK, onActivityResult uploads the first selected image; any
			// other result finishes this screen.
			ctx.startToActivityForResult(PunchPicConfirmActivity.class, "拍照", SytevioApplication.getgMCoId(), 111);
		}
	}
	
	private void initMapData() {
		if (!bLocation) {
			// Starting value only; the location callback overwrites it when a fix arrives.
			transferData = (MyLocData) getDataParam();
			myLocation = new GetMyLocation();
			myLocation.initLocate(this, new GetMyLocation.MyLocationCallBack() {
				
				@Override
				public void MyLocationCallBackDo(
						MyLocationData locationData, MyLocData locationInfo) {
					if(locationInfo!=null){
						// An empty address becomes the "[位置]" placeholder, which later code treats
						// as no place name.
						if(StrUtil.isEmptyOrNull(locationInfo.getAddrStr())){
							locationInfo.setAddrStr("[位置]");
						}
						CheckNewActivity.this.transferData = locationInfo;
						// The location client is stopped after the first fix, so later fixes don't
						// replace this one.
						CheckNewActivity.this.mLocData = (MyLocData) CheckNewActivity.this.transferData.clone();
						if(CheckNewActivity.this.myLocation!=null){
							myLocation.locationClientStop();
						}
					}else{
						// The label asks the user to tap; the llPosition click calls getMyAddr
						// again while mLocData is missing.
						CheckNewActivity.this.bLocation = false;
						tvLocation.setText("定位失败,点击重试~");
						L.toastShort("定位失败,请检查网络~");
					}
				}
			}, new GetMyLocation.MyLocationPoiCallBack() {

				@Override
				public void MyLocationPoiCallBackDo(List<PosData> posDatas) {
					// An empty POI list leaves bLocation false, and no server time is requested.
					if (StrUtil.listNotNull(posDatas)) {
						PosData curPoi = posDatas.get(0);
						// The second POI is chosen when there is more than one: with 3 POIs index
						// 1 is used, with 1 POI index 0.
						if(posDatas.size()>1){
							curPoi = posDatas.get(1);
						}
						if(CheckNewActivity.this.transferData!=null&&curPoi!=null){
							CheckNewActivity.this.transferData.setPoiInfo(curPoi.getY(), curPoi.getX(),
									curPoi.getName(), curPoi.getAddr());
						}
						// Runs even when transferData is still null; getSysTime then sets only the
						// time label.
						initLoction();
					}
				}
			});
			myLocation.getMyAddr();
		}
	}
	
	private void initLoction() {

		bLocation = true;
		getSysTime();
	}

	public void initView() {
		editText = (EditText) findViewById(R.id.editText);
		llPicture = (LinearLayout) findViewById(R.id.llPicture);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvTime = (TextView)findViewById(R.id.tvTime);
		// The grid's add button opens the camera, and deletions are copied into SelectArrUtil so
		// both lists hold the same paths.
		pictrueView = new PictureGridView(ctx) {
			@Override
			public void addPicture() {
				SelectMediaUtils.takePicture(CheckNewActivity.this.ctx);
			}

			@Override
			public void deletePic(String deletePath) {
				super.deletePic(deletePath);
				SelectArrUtil.getInstance().deleteImage(deletePath);
			}
		};
		if (pictrueView != null) {
			llPicture.addView(pictrueView);
		}
		
		tvDraft = (TextView)findViewById(R.id.visitDraft);
		
		ViewUtils.bindClickListenerOnViews(this, this, R.id.llPicture, R.id.llPosition, R.id.llProgress, R.id.visitDraft);
		
		if(bUpdate&&draft!=null){
			tvDraft.setTextColor(getResources().getColor(R.color.crm_red));
			tvDraft.setBackgroundResource(R.drawable.common_btn_white);
			tvDraft.setText("删除草稿");
			try {
				// Draft restore: any parse or field error goes to the handler and may leave the
				// fields only partly filled.
				CheckInParams tmp = JSON.parseObject(draft.getJson(), CheckInParams.class);
				if(StrUtil.notEmptyOrNull(tmp.getComm()))
					editText.setText(tmp.getComm());
				if(tmp.getSignDate()!=null)
					tvTime.setText(TimeUtils.getDateMDHMFromLong(tmp.getSignDate()));
				if(StrUtil.notEmptyOrNull(tmp.getAddr()))
					addrName = tmp.getAddr();
				// A place name is preferred over the address unless it is the placeholder: with
				// address "X Road" and name "Cafe", the label shows "Cafe".
				if(StrUtil.notEmptyOrNull(tmp.getAdName())&&!"[位置]".equals(tmp.getAdName()))
					addrName = tmp.getAdName();
				if(StrUtil.notEmptyOrNull(addrName))
					tvLocation.setText(addrName);
				// Set even when the draft has no coordinates; transferData then stays null, and
				// addVisit stops with "地址信息必填".
				bLocation = true;
				if(tmp.getPointx()!=null){
					transferData = new MyLocData(tmp.getPointx(), tmp.getPointy(), 
							tmp.getProv(), tmp.getCity(), tmp.getDist(), tmp.getStreet(), tmp.getStNum(), 
							null, null, tmp.getAddr(), null, String.valueOf(tmp.getSignDate()),
							tmp.getAdName(), true);
					locationTime = String.valueOf(tmp.getSignDate());
					mLocData = (MyLocData) transferData.clone();
				}
				// The shared selection is emptied first, so images from an earlier screen don't
				// mix with the draft's images.
				SelectArrUtil.getInstance().clearImage();
				if(StrUtil.notEmptyOrNull(tmp.getFileList())){
					List<String> imgs = BaseUtils.getFileList(tmp.getFileList());
					if(StrUtil.listNotNull(imgs)){
						for(int i=0; i<imgs.size(); i++){
							String tmpStr = imgs.get(i);
							// Empty and repeated paths are skipped, so each image is added once to
							// both the grid and SelectArrUtil.
							if(StrUtil.notEmptyOrNull(tmpStr)
									&&!pictrueView.getAddedPaths().contains(tmpStr)){
								SelectArrUtil.getInstance().addImage(tmpStr);
								pictrueView.getAddedPaths().add(tmpStr);
							}
						}
						pictrueView.refresh();
					}
					
				}

			} catch (Exception e) {
				CheckedExceptionHandler.handleException(e);
			}
		}else{
			tvDraft.setTextColor(getResources().getColor(R.color.black));
			tvDraft.setBackgroundResource(R.drawable.common_btn_white);
			tvDraft.setText("存草稿");
		}

	}

	@Override
	public void onClick(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		} else if (v == sharedTitleView.getButtonStringRight()) {
			addVisit(false);
		} else if(v.getId()==R.id.llPosition){
			// With no usable fix, the click retries the lookup instead of opening the map.
			if(this.mLocData==null||mLocData.getLatitude()==null
					||mLocData.getLongitude()==null){
				tvLocation.setText("正在定位...");
				if(myLocation!=null)
					myLocation.getMyAddr();
				return;
			}
			boolean bDraft = false;
			if(bUpdate&&draft!=null)
				bDraft = true;
			MyLocData myLocData = new MyLocData(mLocData.getLatitude(), mLocData.getLongitude(), 
					null, null, null, null, null,
					null, null, mLocData.getAddrStr(), null,
					mLocData.getTime(), null, bDraft);
			Intent intent = new Intent(ctx, LocationActivity.class);
			intent.putExtra("title", "签到位置");
			// LocationActivity gets the opposite of bDraft under KEY_BASE_BOOLEAN.
			if(bDraft)
				intent.putExtra("KEY_BASE_BOOLEAN", false);
			else
				intent.putExtra("KEY_BASE_BOOLEAN", true);
			intent.putExtra("basedata", myLocData);
			// The picked place comes back as request 103 in onActivityResult.
			startActivityForResult(intent, 103);
		} else if (v.getId() == R.id.visitDraft) {// 存草稿
			// In update mode this button deletes the draft after the user confirms; otherwise it
			// saves a new draft.
			if(bUpdate){
				DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// The draft row is deleted by its id, the images are cleared, and a
							// refresh event is posted so draft lists reload.
							CheckNewActivity.this.getDbUtil().deleteById(DraftData.class, CheckNewActivity.this.draft.getgId());
							clearPic();
							finish();
							EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.CHECKIN_DRAFT.getValue()));
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "确定要删除吗?").show();
			}else
				addVisit(true);
		}
	}

	private void addVisit(boolean bDraft) {
		CheckInParams params = new CheckInParams(EnumData.RequestType.CHECKIN_ADD.order());
		String content = editText.getText().toString();
		// Checks run in this order: a location exists, then address and coordinates, then sign
		// time; each failure shows a message and sends nothing.
		if(transferData==null){
			L.toastShort("地址信息必填");
			return;
		}
		
		// Copies province, city, district, street and street number from the cloned fix into
		// transferData.
		if(mLocData!=null){
			transferData.poiToLocData(mLocData.getProvinc(), mLocData.getCity(), mLocData.getDistrict(), 
					mLocData.getStreet(), mLocData.getStrNum());
					
		}
		
		
		String addr = transferData.getAddrStr();
		String addName = transferData.getAddrName();
		
		// The placeholder name is dropped so it is never sent as the place name.
		if(StrUtil.notEmptyOrNull(addName)&&"[位置]".equals(addName))
		 addName = null;
		
		params.setLocateData(addr, transferData.getProvinc(), transferData.getCity(),
				transferData.getDistrict(), transferData.getStreet(), transferData.getStrNum(),
				transferData.getLatitude(), transferData.getLongitude(), addName);
		if (StrUtil.isEmptyOrNull(addr)||transferData.getLatitude()==null||transferData.getLongitude()==null) {
			L.toastShort("定位失败~");
			return;
		}
		
		if(StrUtil.isEmptyOrNull(locationTime)){
			L.toastShort("授时失败~");
			return;
		}
		params.setSignDate(Long.parseLong(locationTime));
		
		if (StrUtil.notEmptyOrNull(content)) {
			params.setComm(content);
		}
		params.setModelMsg(GlobalUtil.getMac(this, true));
		params.setModel(DeviceUtil.getDeviceModel());

		// Paths are joined with commas: ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
		if (StrUtil.listNotNull(pictrueView.getAddedPaths())) {
			ArrayList<String> list = pictrueView.getAddedPaths();
			StringBuffer buffer = new StringBuffer();
			for (String str : list) {
				if (buffer.length() == 0)
					buffer.append(str);
				else
					buffer.append("," + str);
			}
			params.setFileList(buffer.toString());
		}
		if (bDraft) {
			// The draft title is the time label, three spaces, and then the location label.
			String title = tvTime.getText().toString()+"   "+tvLocation.getText().toString();
			String contentStr = "签到记录，已存为草稿";
			DraftData draftData = new DraftData(EnumDataTwo.DraftType.CHECKIN.value(), title, contentStr, null,
					params.toString());
			getDbUtil().save(draftData);
			sendSuccBak(bDraft);
			
			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.CHECKIN_DRAFT.getValue()));
		}else {
			// When a draft is submitted, its id goes with the request.
			if(bUpdate&&this.draft!=null)
				params.setDraftId(this.draft.getgId());
			
			if(StrUtil.notEmptyOrNull(sFiIds)){
				params.setsFiIds(sFiIds);
			}
			
			WaitSendData waitSendData = new WaitSendData(params.getItype(), params
					.getComm(), TimeUtils.getLongTime(),params.toString(),SytevioApplication.getgMCoId());
			getDbUtil().save(waitSendData, false);
			// The row returned by findTop is the one given to saveSendFile and passed to
			// AttachService.
			WaitSendData top = getDbUtil().findTop(WaitSendData.class);
			// 发送带图片请求
			if (StrUtil.listNotNull(pictrueView.getAddedPaths()) && top != null) {
				SelectMediaUtils.saveSendFile(top, pictrueView, ctx);
			}
			Intent intent = new Intent(ctx,AttachService.class);
			intent.putExtra("key_attach_op", top);
			ctx.startService(intent);
			sendSuccBak(bDraft);
		}
	
	}
	
	/**
	 * Clears the selection; if wantBack is false it opens the check-in list, otherwise it returns
	 * RESULT_OK; "new_check" is set only for a real submission, never for a draft.
	 */
	private void sendSuccBak(boolean draf){
		SelectArrUtil.getInstance().clearImage();
		if(!wantBack) {
			Intent newIntent = new Intent(this, CheckInListActivity.class);
			newIntent.putExtra("param_coid", getCoIdParam());
			if(!draf)
				newIntent.putExtra("new_check", true);
			startActivity(newIntent);
			finish();
		} else {
			Intent intent = new Intent();
			if(!draf)
				intent.putExtra("new_check", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		backDo();
	}

	private void backDo() {
		// The picture selection is cleared only when leaving is confirmed.
		Dialog mDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					clearPic();
					CheckNewActivity.this.finish();
					break;

				default:
					break;
				}
				dialog.dismiss();
			}
		}, "退出此次编辑?");
		mDialog.show();
	}
	
	private void clearPic(){
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK for the photo confirmation (111) closes this screen.
		if (resultCode == RESULT_OK) {
			// Camera result: the photo is handed to takePictureResult; the grid is rebuilt later,
			// from the browse result.
			if (requestCode == SelectMediaUtils.REQ_CAMERA) {//双重操作,拍摄 获取
				SelectMediaUtils.takePictureResult(ctx, false, false);
			} else {
				// 二次 验证上传 
				if(requestCode==111) {
					punchUploadPics();
				}
				// The grid is rebuilt from SelectArrUtil, so it shows exactly the browsed
				// selection.
				if (requestCode == SelectMediaUtils.REQ_BROWSE && pictrueView != null) {
					pictrueView.getAddedPaths().clear();
					for (int i = 0; i < SelectArrUtil.getInstance().getSelImgSize(); i++) {
						pictrueView.getAddedPaths().add(SelectArrUtil.getInstance().getSelImg(i));
					}
					pictrueView.refresh();
				}
				
				// A picked place replaces transferData and fetches the server time again; mLocData
				// stays as it was, so its region fields are still merged at submit.
				if(requestCode==103&&data!=null){
					MyLocData locData = (MyLocData) data.getExtras().getSerializable("key_loc_data");
					if(locData!=null){
						transferData = locData;
						initLoction();
					}
						
				}
			}
		} else if (requestCode == 111) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PunchUtil.getInstance().getDeviceInfo();
	}

	/**
	 * 获取系统时间
	 */
	public void getSysTime() {
		// The sign time comes from this server response, not from the device clock.
		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_SYSTIME.order());

		UserService.getDataFromServer(params, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				if(result.isSuccess()){
					CheckNewActivity.this.locationTime = result.getObject();
					if(StrUtil.notEmptyOrNull(locationTime))
						tvTime.setText(TimeUtils.getDateMDHM(locationTime));
					if(transferData!=null){
						if(StrUtil.notEmptyOrNull(transferData.getAddrStr()))
							addrName = transferData.getAddrStr();
						// The place name wins over the address unless it is the placeholder, as in
						// draft restore.
						if(StrUtil.notEmptyOrNull(transferData.getAddrName())&&!"[位置]".equals(transferData.getAddrName()))
							addrName = transferData.getAddrName();
						tvLocation.setText(addrName);
					}
				}
			}

			// On error locationTime is left as it was, so a null value still blocks submission.
			@Override
			public void onError(Integer errCode) {

			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client if no fix has stopped it, and clears the static sFiIds so a
		// later screen starts with no attachment id.
		if(myLocation!=null){
			myLocation.locationClientStop();
		}
		sFiIds = null;
	}
	
	/**
	 * 上传第一张已选图片, 并记下返回的附件 id
	 */
	private void punchUploadPics() {
		
		// If no image was taken, there is nothing to upload and the screen closes.
		if (SelectArrUtil.getInstance().getSelImgSize() > 0) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.CHECKIN_UP_FILE.order());
			
			final String path = SelectArrUtil.getInstance().getSelImg(0);
			PunchTimeView.setuploadParamDo(path, params);
			UserService.getDataFromServerForUpFile(true, params, new ServiceRequester(ctx, params.getItype() + "") {
				
				@Override
				public void onResult(ResultEx result) {
					// The uploaded path is removed from the shared selection before its id is
					// read.
					SelectArrUtil.getInstance().deleteImage(path);
					AttachmentData attachmentData = result.getDataObject(AttachmentData.class);
					if(attachmentData != null)
						sFiIds = attachmentData.getId();
				}
			});
		} else {
			finish();
		}
	}

}
