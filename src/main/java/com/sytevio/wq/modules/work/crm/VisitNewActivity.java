/*
 * Lets the user create a visit record or a communication record for a customer, either by opening
 * a blank form or by reopening a locally saved draft. onCreate reads the update flag, draft, type
 * and customer from the extras, then sets up the form. For visits it locates the device, attaches
 * a nearby POI and fetches the server time into locationTime. The done, save-draft and sync
 * buttons all funnel into addVisit, which checks the fields and builds VisitParams. sendDo then
 * queues a WaitSendData row, starts AttachService and closes the screen. Across these steps the
 * code shares transferData, mLocData, locationTime, statusInt and customer.
 */
package com.sytevio.wq.modules.work.crm;

import android.app.Activity;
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
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.PosData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.crm.data.DraftData;
import com.sytevio.wq.modules.work.crm.data.Visit;
import com.sytevio.wq.modules.work.crm.data.VisitParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建拜访记录 或 新建沟通记录
 */

public class VisitNewActivity extends SharedDetailTitleActivity {

	/**
	 * Holds the summary or result text, which addVisit sends as the record content.
	 */
	private EditText editText;
	private TextView tvLocation, tvTime, tvCustomer, tvProgress, tvDraft,
			visitDraftSync,tvEvent;
	private LinearLayout llPicture;
	private PictureGridView pictrueView;
	/**
	 * Starts as the "locating" text and is overwritten from a draft's address or from the location
	 * once the server time arrives.
	 */
	private String addrName = "正在定位...";
	/**
	 * Once true, the location and POI callbacks ignore further fixes; set by initLoction or by
	 * loading a draft.
	 */
	private boolean bLocation = false;
	private GetMyLocation myLocation;
	private VisitParams params;
	private Dialog statusDialog;
	/**
	 * transferData is the location that gets sent; mLocData keeps a separate copy of the first
	 * fix, used to open the map and to copy region fields back in addVisit.
	 */
	private MyLocData mLocData, transferData;
	private Customer customer = null;
	/**
	 * statusInt is a zero-based index into statusStr and is sent as statusInt + 1; type defaults
	 * to the visit value when no extras arrive.
	 */
	private int statusInt = 0, type = Visit.VisitType.VISIT.value();
	/**
	 * Order matters because index = busiStatus - 1, e.g. busiStatus 3 gives index 2, CONFIRM.
	 */
	private String[] statusStr = {
			Customer.customerStatusType.LURKING.strName(),
			Customer.customerStatusType.PRELIMINARY.strName(),
			Customer.customerStatusType.CONFIRM.strName(),
			Customer.customerStatusType.DEAL.strName(),
			Customer.customerStatusType.EXPIRED.strName() };
	private DraftData draft;
	/**
	 * bUpdate means a saved draft was opened for editing; bVisit is derived from type in onCreate.
	 */
	private boolean bUpdate = false,bVisit=true;
	private VisitNewActivity ctx;
	/**
	 * Server time string from getSysTime, or the record date from a draft; addVisit refuses to
	 * save a visit without it.
	 */
	private String locationTime=null;
	/**
	 * Set by the sync button; it lets empty content through in addVisit and makes sendDo mark the
	 * draft as synced.
	 */
	private boolean bDraftSync=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		setContentView(R.layout.crm_visit_new);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bUpdate = extras.getBoolean("KEY_BASE_BOOLEAN");
			draft = (DraftData) extras
					.getSerializable("KEY_BASE_DATA");
			// When extras exist but carry no type, 1 is used; without extras the field default
			// applies.
			type = extras.getInt("type", 1);
			customer = (Customer) extras.getSerializable("customer");
		}
		// bVisit must be set before initView, which builds a different picture grid for visits and
		// communications.
		if(type==Visit.VisitType.VISIT.value()){
			sharedTitleView.initTopBanner("新建拜访记录", "完成");
			bVisit=true;
		}else{
			sharedTitleView.initTopBanner("新建沟通记录", "完成");
			bVisit=false;
		}
		initView();
		ViewUtils.bindClickListenerOnViews(this, this, R.id.llCustomer);

		if (bVisit) {
			editText.setHint("输入拜访总结");
			tvEvent.setText("拜访客户");
			// Only visits start locating; communication records leave transferData null and
			// addVisit skips the location checks for them.
			initMapData();
			tvDraft.setVisibility(View.VISIBLE);
			if (bUpdate && draft != null) {
				ViewUtils.hideViews(this, R.id.tvTips);
				ViewUtils.showViews(this, R.id.llDraftSync);
			} else {
				ViewUtils.showViews(this, R.id.tvTips);
				ViewUtils.hideViews(this, R.id.llDraftSync);
			}
		} else {
			editText.setHint("输入沟通结果");
			tvEvent.setText("跟进客户");
			transferData = null;
			tvTime.setText("");
			tvLocation.setText("");
			tvDraft.setVisibility(View.GONE);
			ViewUtils.hideViews(this, R.id.tvTips,R.id.llDraftSync);
		}
		// A customer passed in without a draft is fixed, so the picker row is hidden and the
		// progress starts from the customer's own status.
		if (customer != null && draft == null) {
			ViewUtils.hideViews(this, R.id.llCustomer);
			tvCustomer.setText(customer.getName());
			if (customer.getBusiStatus() != null) {
				statusInt = customer.getBusiStatus() - 1;
				tvProgress.setText(statusStr[statusInt]);
			}
		} else {
			ViewUtils.showViews(this, R.id.llCustomer);
		}
		// Communication records have no position row.
		if (type == Visit.VisitType.NOT_VISIT.value()) {
			ViewUtils.hideViews(this, R.id.llPosition);
		} else {
			ViewUtils.showViews(this, R.id.llPosition);
		}
	}

	// 初始化地图位置信息
	private void initMapData() {
		// Seeds transferData from the base data param, then starts locating with two callbacks.
		// The first stores the fix; the second picks a POI, attaches it and calls initLoction,
		// which requests the server time.
		if (!bLocation) {
			transferData = (MyLocData) getDataParam();
			myLocation = new GetMyLocation();
			myLocation.initLocate(this, new GetMyLocation.MyLocationCallBack() {

				@Override
				public void MyLocationCallBackDo(MyLocationData myLocData,
						MyLocData myLocationData) {
					if (!bLocation) {
						if (myLocationData != null) {
							if (StrUtil.isEmptyOrNull(myLocationData
									.getAddrStr()))
								myLocationData.setAddrStr("[位置]");
							transferData = myLocationData;
							mLocData = (MyLocData) transferData.clone();

						} else {
							// On failure the location row invites a retry; tapping it while
							// mLocData is null calls getMyAddr again.
							bLocation = false;
							tvLocation.setText("定位失败,点击重试~");
							L.toastShort("定位失败,请检查网络~");
						}
					}
				}
			}, new GetMyLocation.MyLocationPoiCallBack() {

				@Override
				public void MyLocationPoiCallBackDo(List<PosData> posDatas) {
					if (!bLocation && StrUtil.listNotNull(posDatas)) {
						PosData curPoi = posDatas.get(0);
						// Uses the second POI when there is more than one, e.g. [A, B, C] gives B
						// and [A] gives A.
						if (posDatas.size() > 1) {
							curPoi = posDatas.get(1);
						}
						if (transferData != null && curPoi != null) {
							transferData.setPoiInfo(curPoi.getY(),
									curPoi.getX(), curPoi.getName(),
									curPoi.getAddr());
						}
						initLoction();

					}
				}
			});
			myLocation.getMyAddr();
		}
	}

	private void initLoction() {
		// Marking the location done stops further callbacks from replacing it before the server
		// time is fetched.
		bLocation = true;
		getSysTime();
	}

	/**
	 * Relies on bVisit, bUpdate and draft already being set by onCreate.
	 */
	public void initView() {
		editText = (EditText) findViewById(R.id.editText);
		llPicture = (LinearLayout) findViewById(R.id.llPicture);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvCustomer = (TextView) findViewById(R.id.tvCustomer);
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		tvEvent = (TextView) findViewById(R.id.tvEvent);
		tvCustomer.setText("");
		tvProgress.setText("");
		tvTime = (TextView) findViewById(R.id.tvTime);

		if (bVisit) {
			// The visit grid opens the camera on add and also removes a deleted path from the
			// shared SelectArrUtil selection.
			pictrueView = new PictureGridView(ctx) {
				@Override
				public void addPicture() {
					SelectMediaUtils.takePicture(ctx);
				}

				@Override
				public void deletePic(String path) {
					super.deletePic(path);
					SelectArrUtil.getInstance().deleteImage(path);
				}
			};
		} else {
			pictrueView = new PictureGridView(this);
			pictrueView.refresh();
		}
		if (pictrueView != null) {
			llPicture.addView(pictrueView);
		}

		visitDraftSync = (TextView) findViewById(R.id.visitDraftSync);
		tvDraft = (TextView) findViewById(R.id.visitDraft);

		ViewUtils.bindClickListenerOnViews(this, this, R.id.llPicture,
				R.id.llPosition, R.id.llProgress, R.id.visitDraft,
				R.id.visitDraftSync);
		// Editing a draft turns the draft button into delete and restores the form from the
		// draft's JSON. A non-empty ex1 means the draft was already synced (sendDo sets it to
		// "-1"), so sync is disabled.
		if (bUpdate && draft != null) {
			tvDraft.setTextColor(getResources().getColor(R.color.crm_red));
			tvDraft.setBackgroundResource(R.drawable.common_btn_white);
			tvDraft.setText("删除草稿");
			if(StrUtil.notEmptyOrNull(draft.getEx1())){
				visitDraftSync.setText("已同步");
				visitDraftSync.setEnabled(false);
				visitDraftSync.setBackgroundResource(R.color.btn_disable_clor);
			}else{
				visitDraftSync.setEnabled(true);
				visitDraftSync.setBackgroundResource(R.drawable.common_btn_blue);
			}
			
			try {
				VisitParams tmp = JSON.parseObject(draft.getJson(),
						VisitParams.class);
				if (StrUtil.notEmptyOrNull(tmp.getContent()))
					editText.setText(tmp.getContent());// 内容
				if (tmp.getRecordDate() != null)
					tvTime.setText(TimeUtils.getDateMDHMFromLong(tmp
							.getRecordDate()));// 时间
				if (StrUtil.notEmptyOrNull(tmp.getAddr())) {
					addrName = tmp.getAddr();
				}
				// A real POI name wins over the plain address; the "[位置]" placeholder is ignored.
				if (StrUtil.notEmptyOrNull(tmp.getAdName()) && !"[位置]".equals(tmp.getAdName())) {
					addrName = tmp.getAdName();
				}
				if (StrUtil.notEmptyOrNull(addrName))
					tvLocation.setText(addrName);
				// initMapData runs after initView in onCreate, so this makes it skip live locating
				// and keep the draft's saved place.
				bLocation = true;
				if (tmp.getPointx() != null) {

					transferData = new MyLocData(tmp.getPointx(),
							tmp.getPointy(), tmp.getProv(), tmp.getCity(),
							tmp.getDist(), tmp.getStreet(), tmp.getStNum(),
							null, null, tmp.getAddr(), null, String.valueOf(tmp
									.getRecordDate()),tmp.getAdName(), true);
					
					// Restoring the record date as locationTime lets addVisit's time check pass
					// without a new server call.
					locationTime = String.valueOf(tmp
                            .getRecordDate());
					
					mLocData = (MyLocData) transferData.clone();

				}
				// 状态
				if (tmp.getBusiStatus() != null && Visit.checkStatus(tmp.getBusiStatus())) {
					statusInt = tmp.getBusiStatus() - 1;
					tvProgress.setText(statusStr[statusInt]);
				}
				// 客户
				Customer mCustomer = BaseData.fromString(
						Customer.class, tmp.getCustomer());
				if (mCustomer != null) {
					customer = mCustomer;
					if (StrUtil.notEmptyOrNull(mCustomer.getName()))
						tvCustomer.setText(mCustomer.getName());
				}

				// 图片
				if (StrUtil.notEmptyOrNull(tmp.getFileList())) {
					// fileList is the comma-joined path list built in addVisit; paths are split
					// back and added without duplicates.
					List<String> imgs = BaseUtils.getFileList(tmp
							.getFileList());
					if (StrUtil.listNotNull(imgs)) {
						for (int i = 0; i < imgs.size(); i++) {
							String tmpStr = imgs.get(i);
							if (StrUtil.notEmptyOrNull(tmpStr))
								if (!pictrueView.getAddedPaths().contains(tmpStr))
									pictrueView.getAddedPaths().add(tmpStr);
						}
						pictrueView.refresh();
					}

				}

			} catch (Exception e) {
				CheckedExceptionHandler.handleException(e);
			}

		} else {
			tvDraft.setTextColor(getResources().getColor(R.color.black));
			tvDraft.setBackgroundResource(R.drawable.common_btn_white);
			tvDraft.setText("存草稿");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		} else if (v.getId() == R.id.topbanner_button_string_right) {
			addVisit(false);
		} else if (v.getId() == R.id.llPosition) {
			// With no usable fix yet, the tap retries locating instead of opening the map.
			if(mLocData==null ||  mLocData.getLatitude() == null || mLocData.getLongitude() == null){
				tvLocation.setText("正在定位...");
				if (myLocation != null) myLocation.getMyAddr();
			}else{
				boolean bDraft=false;
				if (bUpdate && draft != null) {
					bDraft=true;
				} 
				// Only coordinates, address and time are passed to the map screen, and its result
				// returns under request code 103.
				MyLocData myLocData=new MyLocData(mLocData.getLatitude(),
						mLocData.getLongitude(), null, null, null, null,
						null, null, null, mLocData.getAddrStr(), null,
						mLocData.getTime(),null,bDraft);
				Intent intent = new Intent(ctx, LocationActivity.class);
				intent.putExtra("title",
						"客户拜访位置");
				if(bDraft){
					intent.putExtra("KEY_BASE_BOOLEAN", false);
				}else{
					intent.putExtra("KEY_BASE_BOOLEAN", true);
				}
				intent.putExtra("basedata",myLocData );
				startActivityForResult(intent,
						103);
			}

		} else if (v.getId() == R.id.llProgress) {
			if (customer == null) {
				L.toastShort("请先选择拜访的客户！");
			} else {
				// Each dialog item carries its index as the tag of tv_dlg_title, which becomes the
				// new statusInt.
				statusDialog = DialogUtil.initLongCheckedClickDialog(ctx,
						"跟进进度", statusStr, statusStr[statusInt],
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								TextView textView = (TextView) v
										.findViewById(R.id.tv_dlg_title);
								statusDialog.dismiss();
								statusInt = (Integer) textView.getTag();
								tvProgress.setText(statusStr[statusInt]);
							}
						});
				statusDialog.show();
			}

		} else if (v.getId() == R.id.llCustomer) {
			// The picked customer returns under request code 101.
			Intent intent = new Intent(ctx, CustomerListActivity.class);
			intent.putExtra("KEY_BASE_BOOLEAN", true);
			startActivityForResult(intent, 101);
		} else if (v.getId() == R.id.visitDraft) {
			// While editing a draft this button deletes it: the server copy first when ex1 is set,
			// then the local row. Otherwise it saves the form as a new draft.
			if (bUpdate) {
				final Dialog mDialog = DialogUtil.initCommonDialog(this,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case Dialog.BUTTON_POSITIVE:
									if (StrUtil.notEmptyOrNull(draft.getEx1())) {
										draftDelete(draft.getEx1());
									}
									getDbUtil().deleteById(DraftData.class,
											draft.getgId());
									finish();
									// The refresh event lets the draft list reload after the
									// deletion.
									EventBus.getDefault()
											.post(new RefreshEvent(
													EnumDataTwo.RefreshEnum.VISIT_DRAFT
															.getValue()));

									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						}, "确定要删除吗?");
				mDialog.show();
			} else {
				addVisit(true);
			}

		} else if (v.getId() == R.id.visitDraftSync) {
			// Disabled to stop repeated taps; sync then goes through the normal send path.
			ViewUtils.disableIds(this, R.id.visitDraftSync);// 防止频繁点击
			bDraftSync=true;
			addVisit(false);
		}
	}

	/**
	 * Checks run in order and each failure shows a toast and returns without saving: location and
	 * server time (visits only), content, then customer. The result is either a local draft or a
	 * send.
	 */
	private void addVisit(boolean bDraft) {
		params = new VisitParams(EnumData.RequestType.VISIT_ADD.order());
		params.put("model", DeviceUtil.getDeviceModel());
		params.put("mac", GlobalUtil.getMac(ctx, false));

		String content = editText.getText().toString();
		if (type == Visit.VisitType.VISIT.value()) {
			if (transferData == null) {
				L.toastShort("地址信息必填");
				return;
			}
			// Copies province, city, district, street and number from the first fix into
			// transferData, which matters when the location came back from the map screen.
			if (mLocData != null)
				transferData.poiToLocData(mLocData.getProvinc(),
						mLocData.getCity(), mLocData.getDistrict(),
						mLocData.getStreet(), mLocData.getStrNum());
			String addr = transferData.getAddrStr();
			String addName = transferData.getAddrName();
			// The placeholder name is sent as null instead of as a name.
			if (StrUtil.notEmptyOrNull(addName) && "[位置]".equals(addName))
				addName=null;
			params.setLocateData(addr, transferData.getProvinc(),
					transferData.getCity(), transferData.getDistrict(),
					transferData.getStreet(), transferData.getStrNum(),
					transferData.getLatitude(), transferData.getLongitude(),addName);
			if(StrUtil.isEmptyOrNull(locationTime))
			{
				L.toastShort("授时失败~");
				return;
			}else{
				params.setRecordDate(Long.parseLong(locationTime));
			}
			
		}

		params.setType(type);
		// Converts the index back to the status value, e.g. index 0 is sent as 1.
		params.setBusiStatus(statusInt+1);
		if (StrUtil.notEmptyOrNull(content)) {
			params.setContent(content);
		} else {
			// Empty content is allowed only when saving a draft or syncing one.
			if (!bDraft&&!bDraftSync) { 	// 保存草稿备忘录 内容可为空
				if (bVisit) {
					L.toastShort("请输入拜访总结");
				} else {
					L.toastShort("请输入沟通内容");
				}
				return;
			}
		}
		Integer customerId = null;
		if (customer == null) {
			// A customer is optional only for drafts; a send needs one.
			if (!bDraft) { 	// 保存草稿时客户可为空
				L.toastShort("请先选择客户");			
			return;
			}
		} else {
			customerId = customer.getId();
			params.setCustomerId(customerId);
			if (bDraftSync)
				params.setCustomer(customer.toString());
		}

		if (StrUtil.listNotNull(pictrueView.getAddedPaths())) {
			ArrayList<String> list = pictrueView.getAddedPaths();
			// Joins paths with commas, e.g. ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg".
			StringBuffer buffer = new StringBuffer();
			for (String str : list) {
				if (buffer.length() == 0) {
					buffer.append(str);
				} else {
					buffer.append("," + str);
				}
			}
			params.setFileList(buffer.toString());

		}

		if (bDraft) {
			if (customer != null)
				params.setCustomer(customer.toString());
            String timeStr = tvLocation.getText().toString();// 时间 地点
			String locationStr = tvTime.getText().toString();
			// The draft title joins the location text and the time text with three spaces, and
			// both must be non-empty. Communication records clear both texts and hide the draft
			// button.
			if(!StrUtil.isEmptyOrNull(timeStr)&&!StrUtil.isEmptyOrNull(locationStr)){
				
			
			String title = timeStr + "   " + locationStr;
			String contentStr = "拜访记录，已存为草稿";

			// customerId is stored as text, so a draft without a customer gets "null".
			DraftData draftData = new DraftData(
					EnumDataTwo.DraftType.VISIST.value(),
					title, contentStr, String.valueOf(customerId),
					params.toString());
			getDbUtil().save(draftData);
			finish();
			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.VISIT_DRAFT.getValue()));
			}else{
				L.toastShort("定位或授时失败~");
				return;
			}
		} else {
			// On a live visit for a customer with no px coordinate, the user may set this location
			// as the customer's address. "Not now" sends at once. "Set" sends only after the
			// server reports success, adding locuStatus 1; on failure nothing is sent and the
			// screen stays open.
			if (customer != null && customer.getPx() == null
					&& type == Visit.VisitType.VISIT.value()&&!bDraftSync) {
				final Dialog mDialog = DialogUtil.initCommonDialog(this,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case Dialog.BUTTON_NEGATIVE:
									sendDo(params);
									break;
								case Dialog.BUTTON_POSITIVE:
									ServiceParams tmp = new ServiceParams(
											EnumData.RequestType.CUSTOMTER_HAS_LOCATION
													.order());
									tmp.put("customerId",
											String.valueOf(customer.getId()));
									UserService.getDataFromServer(tmp,
											new ServiceRequester() {

												@Override
												public void onResult(
														ResultEx resultEx) {
													if (resultEx.isSuccess()) {
														L.toastShort("客户定位地址添加成功~");
														params.put("locuStatus",
																"1");
														sendDo(params);
													}

												}
											});

									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						}, "是否把该定位地址设置为客户所在地址?", "提示", "设置", "暂不设置");
				mDialog.show();
			} else {
				sendDo(params);
			}
		}
	}

	/**
	 * When a draft is being edited, its id goes into the request and any earlier server copy is
	 * deleted first. The record is then queued locally and handed to AttachService before the
	 * screen closes with RESULT_OK.
	 */
	private void sendDo(VisitParams params) {
		if (bUpdate && draft != null) {
			params.setDraftId((draft.getgId()));
			// 有同步
			if (StrUtil.notEmptyOrNull(draft.getEx1())) {
				draftDelete(draft.getEx1());
			}
		}
		if(bDraftSync)
		{
			// ex1 "-1" makes the reopened draft show as synced, and the stored JSON is replaced
			// with what was sent.
			draft.setEx1("-1");
			draft.setJson(params.toString());
			String contentStr = "拜访记录，已同步";
			draft.setContent(contentStr);
			getDbUtil().update(draft);
			params.put("msgType", "1");
		}
		WaitSendData waitSendData = new WaitSendData(params.getItype(),
				params.getContent(), TimeUtils.getLongTime(),
				params.toString(), SytevioApplication.getgMCoId());
		getDbUtil().save(waitSendData, false);
		// The row returned by findTop is the one that gets the pictures and is passed to
		// AttachService.
		WaitSendData top = getDbUtil().findTop(WaitSendData.class);
		if (StrUtil.listNotNull(pictrueView.getAddedPaths())
				&& top != null) {
			SelectMediaUtils.saveSendFile(top, pictrueView, ctx);
		}
		Intent intent = new Intent(ctx, AttachService.class);
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);
		SelectArrUtil.getInstance().clearImage();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		backDo();
	}

	/**
	 * The shared image selection is cleared before the confirm dialog appears, so it is cleared
	 * even when the user stays.
	 */
	private void backDo() {

		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();

		final Dialog mDialog = DialogUtil.initCommonDialog(this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case Dialog.BUTTON_POSITIVE:
							finish();
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "退出此次编辑?");
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SelectMediaUtils.REQ_CAMERA) {
				SelectMediaUtils.takePictureResult(ctx);
			} else {
				// Browse and album results both replace the grid's paths with the shared
				// selection.
				if (requestCode == SelectMediaUtils.REQ_BROWSE && pictrueView != null) {
					pictrueView.getAddedPaths().clear();
					for (int i = 0; i < SelectArrUtil.getInstance()
							.getSelImgSize(); i++) {
						pictrueView.getAddedPaths().add(
								SelectArrUtil.getInstance().getSelImg(i));
					}
					pictrueView.refresh();
				}
				switch (requestCode) {
				case SelectMediaUtils.REQ_ALBUM:
					if (pictrueView != null) {
						pictrueView.getAddedPaths().clear();
						for (int i = 0; i < SelectArrUtil.getInstance()
								.getSelImgSize(); i++) {
							pictrueView.getAddedPaths().add(
									SelectArrUtil.getInstance().getSelImg(i));
						}
						pictrueView.refresh();
					}
					break;
				case 101:
					if (data != null) {
						customer = (Customer) data.getExtras().getSerializable(
								"KEY_BASE_DATA");
						if (customer != null
								&& StrUtil.notEmptyOrNull(customer.getName())) {
							tvCustomer.setText(customer.getName());
							if (customer.getBusiStatus() != null) {
								// A newly picked customer resets the progress to that customer's
								// status.
								statusInt = customer.getBusiStatus() - 1;
								tvProgress.setText(statusStr[statusInt]);
							}

						}

					}
					break;
                case 103:
                    if (data != null) {
                        MyLocData locData = (MyLocData) data.getExtras()
                                .getSerializable(
                                        "key_loc_data");
                        if (locData != null) {

                            // The map's location replaces transferData and initLoction fetches a
                            // fresh server time; mLocData keeps the first fix.
                            transferData = locData;
                            initLoction();

                        }
                    }
                    break;
				default:
					break;
				}
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * On success, stores the server time in locationTime and shows it. Then it shows the address,
     * preferring a real POI name over the address string. Errors are ignored, so locationTime
     * keeps its earlier value and addVisit reports the missing time.
     */
    public void getSysTime() {
        ServiceParams params = new ServiceParams(
                EnumData.RequestType.GET_SYSTIME.order());
        UserService.getDataFromServer(params, new ServiceRequester(ctx) {

            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    locationTime = result.getObject();
					if (StrUtil.notEmptyOrNull(locationTime))
						tvTime.setText(TimeUtils.getDateMDHM(locationTime));
					if (StrUtil.notEmptyOrNull(transferData.getAddrStr())) {
						addrName = transferData.getAddrStr();
					}
					if (StrUtil.notEmptyOrNull(transferData.getAddrName()) && !"[位置]".equals(transferData.getAddrName())) {
						addrName = transferData.getAddrName();
					}
					tvLocation.setText(addrName);
                }
            }

            public void onError(Integer errCode) {

            }
        });

    }
	
	//删除草稿
	public void draftDelete(String msgId){
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.VISIT_DRAFT_DELETE.order());
		params.put("msgId", msgId);
		UserService.getDataFromServer(params, new ServiceRequester(ctx) {
			public void onResult(ResultEx result) {
			}
			public void onError(Integer errCode) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client started by initMapData, if one was created.
		if (myLocation != null)
			myLocation.locationClientStop();
	}

}
