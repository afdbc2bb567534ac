/*
 * Screen for posting a check-in: it gets the current location, lets the user attach one camera
 * photo and a remark, then submits them. Location comes from GetMyLocation callbacks or from the
 * LocationActivity picker (request 119). It is kept in the static transferData and addrName, which
 * the label and checkIn read. With a photo, publishing runs sendPic, whose upload callback calls
 * checkIn with the returned attachment id; without one, checkIn runs directly. Photos go from the
 * camera (REQ_CAMERA) to ImageBrowseActivity (101), and the application-wide selected-image list
 * carries paths between these steps.
 */
package com.sytevio.wq.modules.work.checkin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationData;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.bitmap.ImageUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.ImageBrowseActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.NetworkUtil;
import com.sytevio.wq.component.utils.XUtil;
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
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.checkin.CheckInParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CheckInAddActivity extends SharedDetailTitleActivity {
	private CheckInAddActivity ctx;
	private EditText etRemark;
	private Button btnPublish;
	private GetMyLocation myLocation;
	
	/**
	 * Text of the location label, holding the placeholder until a fix or a POI name arrives.
	 * Because it is static it outlives the activity, which is why onCreate sets it back.
	 */
	private static String addrName = "正在定位...";
	/**
	 * Set once a fix succeeds; onCreate resets it so each new screen locates afresh.
	 */
	private static boolean bLocation = false;
	/**
	 * Location that checkIn sends. It is static and onCreate does not reset it; initMapData
	 * replaces it from getDataParam(). While it is null, publishing asks for a new fix instead of
	 * sending.
	 */
	private static MyLocData transferData ;
	private TextView tvPopLocation;
	private LinearLayout llMediaContent;
	private PictureGridView pictrueView;
	/**
	 * Decides in onClick whether publishing uploads a photo first; deletePic and the 101 result
	 * both recompute it.
	 */
	private boolean hasPicture = false; // 是否已选图片
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_checkin_input);
		sharedTitleView.initTopBanner("签到", "发送");
		// Reset before initView so the label shows the placeholder and initMapData starts a new
		// locate.
		bLocation = false;
		addrName = "正在定位...";
		initView();
		initMapData();
	}
	

	private void initMapData() {
		// Locating only runs when no successful fix is held yet; otherwise myLocation stays null.
		if (!bLocation) {
			L.i("initMapData");
			// Starts from the location data the caller passed in, so a publish before the fix
			// arrives still has coordinates to check.
			transferData = (MyLocData) getDataParam();
			myLocation = new GetMyLocation();
			myLocation.initLocate(this, new GetMyLocation.MyLocationCallBack() {

				@Override
				public void MyLocationCallBackDo(MyLocationData locData, MyLocData transferData_) {
					// A fix without an address string counts as a failure: transferData keeps its
					// earlier value and bLocation stays false.
					if (transferData_ != null && StrUtil.notEmptyOrNull(transferData_.getAddrStr())) {
						transferData = transferData_;
						addrName = transferData_.getAddrStr();
						bLocation = true;
						
						transferData.setAddrName(addrName);
						tvPopLocation.setText("  " + addrName);
					}else{
						bLocation = false;
						L.toastShort("定位失败,请检查网络~");
					}
				}
			}, new GetMyLocation.MyLocationPoiCallBack() {

				@Override
				public void MyLocationPoiCallBackDo(List<PosData> poiListDatas) {
					// Uses the first POI's name as the label and stores it on whichever
					// transferData is current, either the passed-in value or the fix.
					if (StrUtil.listNotNull(poiListDatas)) {
						PosData posData = poiListDatas.get(0);
						addrName = posData.getName();
						transferData.setAddrName(addrName);
						tvPopLocation.setText("  " + addrName);
					}
				}
			});
			
			myLocation.getMyAddr();
		}
	}

	private void initView() {
		ctx = this;
		
		etRemark = (EditText) findViewById(R.id.etRemark);
		btnPublish = (Button) findViewById(R.id.btnPublish);
		btnPublish.setOnClickListener(this);
		
		LinearLayout llMap = (LinearLayout) findViewById(R.id.llMap);
		tvPopLocation = (TextView) findViewById(R.id.tvPopLocation);
		tvPopLocation.setText("  " + addrName);
		
		llMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx, LocationActivity.class);
				MyLocData myLocData = null;
				if (transferData != null) {
					// Copies the current coordinates, address and name into a new MyLocData so the
					// picker opens on them; both branches get setCanDelete(false). Request code
					// 119 matches the branch in onActivityResult.
					myLocData = new MyLocData(transferData.getLatitude(),
							transferData.getLongitude(), null, null, null,
							null, null, null, null,
							transferData.getAddrStr(), null, "time",transferData.getAddrName());
				} else {
					myLocData = new MyLocData();
				}
				myLocData.setCanDelete(false);
				startToActivityForResult(LocationActivity.class, "位置信息", myLocData,
						119);
			}
		});
		
		llMediaContent = (LinearLayout) ctx.findViewById(R.id.ll_media_content);
		// Grid limited to one picture. addPicture opens the camera, and deletePic removes the path
		// from both the shared selected-image list and the grid, so hasPicture turns false once
		// the grid is empty.
		pictrueView = new PictureGridView(ctx,true) {
			@Override
			public void addPicture() {
				takePicture();
			}

			@Override
			public void deletePic(String delePath) {
				SytevioApplication.getInstance().getSelectedImgs().remove(delePath);
				pictrueView.getAddedPaths().remove(delePath);
				pictrueView.getAdapter().setItems(pictrueView.getAddedPaths(), true);
				hasPicture = StrUtil.listNotNull(pictrueView.getAddedPaths());
			}
		};
		pictrueView.setbAdd(true);
		pictrueView.setMaxPicture(1);
		llMediaContent.addView(pictrueView);
	}



	@Override
	public void onClick(View v) {

		// Either the title-bar right button or the in-page button publishes.
		if (v == sharedTitleView.getButtonStringRight() || v == btnPublish) {
			L.i("btnPublish");
			if (transferData != null) {
				if(NetworkUtil.detect(ctx)){
					if(hasPicture){
						sendPic();
					}else{
						checkIn(null);
					}
				}else{
					L.toastShort("网络连接不可用，请稍后重试");
				}
			} else {
				// No location yet, so a new address lookup is requested instead of submitting.
				bLocation = false;
				L.toastShort("正在定位,请稍候...");
				myLocation.getMyAddr();
			}
		}
		if (v == sharedTitleView.getButtonLeft()) {
			
			backDo();
			finish();
		}
	}

	/**
	 * Static so the path chosen in takePicture is still there when the camera result reaches
	 * onActivityResult.
	 */
	private static String filePathOriginal ;

	// 先上传照片
	void sendPic() {
		try {
			final ServiceParams params = new ServiceParams(EnumData.RequestType.CHECKIN_UP_FILE.order());
			// Only the first path is used, matching the one-picture limit.
			String filePath = pictrueView.getAddedPaths().get(0);
			if (StrUtil.isEmptyOrNull(filePath)) {
				L.toastShort("图片地址有误!");
			}else{
				ArrayList<String> selectSourceLists = SytevioApplication.getInstance().getSelectedSourceList();
				// The membership test is a substring search on the list's toString text. Paths not
				// found there are compressed and the compressed path is uploaded; if compression
				// throws, the original path is kept.
				if(!selectSourceLists.toString().contains(filePath)){
					try {
						filePath = ImageUtil.compressAndSaveIma(filePath);
					} catch (Exception e1) {
						CheckedExceptionHandler.handleException(e1);
					}
				}
			}
			File tmp = new File(filePath);
			InputStream inputStream = new FileInputStream(tmp);
			if (inputStream != null) {
				
				params.put("uploadFile", inputStream, StrUtil.getPhotoFileName(), "image/jpeg");
				params.put("fileType", EnumData.AttachType.PICTURE.value());
				
				UserService.getDataFromServerForUpFile(true, params, new ServiceRequester(ctx) {
					
					@Override
					public void onResult(ResultEx result) {
						
						// The attachment id from the upload becomes the check-in's fiIds, chaining
						// the two requests.
						AttachmentData fileData = result.getDataObject(AttachmentData.class);
						L.i("fileData: " + fileData);
						checkIn(fileData.getId());
					}
					@Override
					public void onError(Integer errCode) {
						super.onError(errCode);
					} 
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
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
        MobclickAgent.onPause(this);
    }
	
	private void takePicture() {
		Intent intent;
		try {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name comes from TimeUtils.getFileSaveTime() under the app path, and the
			// camera writes the full-size image there through EXTRA_OUTPUT.
			filePathOriginal = PathUtil.getWQPath() + File.separator + TimeUtils.getFileSaveTime() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePathOriginal)));
			startActivityForResult(intent, SelectMediaUtils.REQ_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SelectMediaUtils.REQ_CAMERA) {
				
				// Adds the new photo to the shared list that the 101 branch reads back. The media
				// scanner broadcast registers the file with the system media store.
				SytevioApplication.getInstance().getSelectedImgs().add(filePathOriginal);

				Intent i = new Intent(this, ImageBrowseActivity.class);

				ArrayList<String> tmpArr = new ArrayList<String>();
				tmpArr.add(filePathOriginal);
				sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://"
						+ filePathOriginal)));
				i.putExtra("extra_images", tmpArr);
				i.putExtra("extra_index", 0);
				i.putExtra("extra_photo", true);
				i.putExtra("select_size", 1);
				startActivityForResult(i, 101);
			} else if (requestCode == 101) {
				ArrayList<String> selectImgStrs = SytevioApplication.getInstance().getSelectedImgs();
				// The grid's paths are replaced by the shared list, not appended to, and the list
				// is then cleared so the next camera round starts empty.
				pictrueView.getAddedPaths().clear();
				pictrueView.getAddedPaths().addAll(selectImgStrs);
				pictrueView.getAdapter().setItems(pictrueView.getAddedPaths(), true);
				
				if (StrUtil.listNotNull(selectImgStrs)) {
					hasPicture = true;

				} else {
					hasPicture = false;
				}
				
				SytevioApplication.getInstance().getSelectedImgs().clear();
			}

			// Runs after the camera and 101 branches as well, but only request 119 acts on the
			// returned data.
			if (data != null) {
				switch (requestCode) {
					case 119: //得到新位置，刷新
						MyLocData locData = (MyLocData) data.getExtras().getSerializable(
								"key_loc_data");
	
						if (locData != null) {
							transferData = locData;
							if (StrUtil.notEmptyOrNull(locData.getAddrStr()) || StrUtil.notEmptyOrNull(locData.getAddrName())) {
								// Choosing the label: with addrStr "No. 5 Main St" and addrName
								// "[位置]" or empty, the street string is shown; any other addrName
								// is shown as is. If both are empty, addrName keeps its earlier
								// value.
								if (StrUtil.isEmptyOrNull(locData.getAddrName()) || locData.getAddrName().equals("[位置]")) {
									addrName = locData.getAddrStr();
								}else{
									addrName = locData.getAddrName();
								}
							}
							if (tvPopLocation != null) {
								tvPopLocation.setText("  " + addrName);
							}
						}
						break;
	
					default:
						break;
				}
			}
		}
	}
	

	


	private void checkIn(String picIds) {
		// Latitude, longitude and a non-empty address string are all required; otherwise only a
		// toast appears and nothing is sent.
		if (transferData != null && transferData.getLatitude() != null && transferData.getLongitude() != null
				&& StrUtil.notEmptyOrNull(transferData.getAddrStr())) {
			String commentText = etRemark.getText().toString();
			CheckInParams checkInParams = new CheckInParams(EnumData.RequestType.CHECKIN_ADD.order());
			
			// The label text overrides the stored name, so a POI or picker name is what reaches
			// the server.
			if (StrUtil.notEmptyOrNull(addrName)) {
				transferData.setAddrName(addrName);
			}
			checkInParams.setLocateData(transferData.getAddrStr(),transferData.getAddrName(),transferData.getProvinc(),transferData.getCity(),transferData.getDistrict(),transferData.getStreet(),transferData.getStrNum(),transferData.getLatitude(), transferData.getLongitude());
			checkInParams.setComm(commentText);
			if(StrUtil.notEmptyOrNull(picIds)){
				checkInParams.setFiIds(picIds);
			}
			
			String mac = DeviceUtil.getMac(this);
			String imei = DeviceUtil.getIMEI(this);
			L.i("onCreate==>"+mac+"  "+imei);
			// The device id sent is the MD5 of the MAC and IMEI joined as one string; for example,
			// mac "aa" and imei "11" hash the string "aa11".
			checkInParams.setMac(StrUtil.getMD5String(mac+imei));
			checkInParams.setModel(DeviceUtil.getDeviceModel());
			
			// The remark is cleared before the request returns, so if the request fails the screen
			// stays open with an empty remark.
			etRemark.setText("");
			
			UserService.getDataFromServer(true, checkInParams, new ServiceRequester(ctx) {
	
				@Override
				public void onResult(ResultEx result) {
					// Only a successful result rings and closes the screen.
					if (result.isSuccess()) {
						XUtil.notifyRing();
						CheckInAddActivity.this.finish();
					}
				}
			});
		}else{
			L.toastShort("位置信息有误~");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();
	}
	/**
	 * Empties both application-wide lists so images picked here do not carry over into the next
	 * screen that reads them; the back key and the title's left button both call it.
	 */
	private void backDo(){
		SytevioApplication.getInstance().getSelectedImgs().clear();
		SytevioApplication.getInstance().getSelectedSourceList().clear();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// myLocation exists only if initMapData started locating, hence the null check.
		if (myLocation != null) {
			myLocation.locationClientStop();
		}
	}
	
}
