/*
 * Shows and edits the signed-in user's profile. A GET_USER_INFO request fills infoData, the screen
 * rows and the phone, email and short-number fields, and also updates the matching member row in
 * the local database. Each row click opens an editor activity or a dialog. The editor results
 * arrive in onActivityResult, which shows each new value, writes it into the shared UserInfoParams
 * and calls modifyUserInfoToNet. That call sends MODIFY_USER_INFO when city, signature, sex, logo
 * or name is set; on success it resets the params, reloads the profile and syncs contacts. A new
 * avatar is cropped and uploaded with UPLOAD_USER_PIC, and the returned URL goes through the same
 * modify path.
 */
package com.sytevio.wq.modules.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.LruMemoryCache;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.imageselect.assist.SelectAttachEnum;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.UpFileData;
import com.sytevio.wq.data.net.loginreg.params.UserInfoParams;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.modules.loginreg.email.EmailBindActivity;
import com.sytevio.wq.modules.loginreg.email.UnBindActivity;
import com.sytevio.wq.modules.qr.CoQRActivity;
import com.sytevio.wq.modules.setting.assist.GendorView;
import com.sytevio.wq.modules.setting.assist.UserInfoData;
import com.sytevio.wq.modules.setting.modify.UnBindPhoneActivity;
import com.sytevio.wq.modules.setting.modify.ChangeCornetActivity;
import com.sytevio.wq.modules.setting.modify.ModifyProvinceActivity;
import com.sytevio.wq.modules.setting.modify.ModifyPwActivity;
import com.sytevio.wq.modules.setting.modify.ModifySignatureActivity;
import com.sytevio.wq.modules.setting.modify.ModifyUserNameActivity;
import com.sytevio.wq.modules.setting.modify.ModifySytevioNameActivity;
import com.sytevio.wq.service.OnDismiss;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the OnDismiss target of the GendorView in getGendorView, so the gender view can
 * close dialog 1002 and apply its choice through dismiss().
 */
public class SettingUserInfoActivity extends SharedDetailTitleActivity implements OnDismiss {

	/**
	 * Set to this activity in onCreate before anything else runs; it serves as the Context for
	 * intents, the gender view and the upload requester.
	 */
	private SettingUserInfoActivity ctx;
	private CommonImageView ivAvatar;
	
	/**
	 * These binding values are copied from infoData in setUserInfoView and read by bindingPhone,
	 * bindingEmail and changeCornet. Before the first successful load, the statuses keep the int
	 * default 0 and the strings are null.
	 */
	private int mobileStatus;
	private String mobile;
	private int emailStatus;
	private String email;
	private String cornet;
	private int cornetStatus;
	/**
	 * Holds the last profile returned by the server and is null until the first successful
	 * GET_USER_INFO, which is why the avatar click and getGendorView check it.
	 */
	private UserInfoData infoData;
	/**
	 * Collects pending edits for one MODIFY_USER_INFO request. A null field means that field is
	 * unchanged; reset() after a successful send clears them all.
	 */
	private UserInfoParams paramInfoParams;
	private GendorView gendorView;

	/**
	 * Confirm handler of the gender dialog: it applies the view's checked value through setGendor
	 * and then closes the dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setGendor();
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_userinfo);
		ctx = this;
		// Views are bound before the first request is sent, so the response handler finds ivAvatar
		// and the text rows ready.
		initView();
		initData();
	}

	private void initView() {

		ivAvatar = (CommonImageView) findViewById(R.id.iv_avatar);

		// The avatar image and every listed row all route their clicks to this activity's onClick.
		ViewUtils.bindClickListenerOnViews(this, this,
				R.id.tablerow_userinfo_avatar, R.id.tablerow_user_code,
				R.id.tablerow_userinfo_username, R.id.tablerow_userinfo_sytevio,
				R.id.tablerow_userinfo_phone, R.id.tablerow_userinfo_cornet,
				R.id.tablerow_userinfo_email, R.id.tablerow_userinfo_gender,
				R.id.tablerow_userinfo_city, R.id.tablerow_userinfo_signature,
				R.id.tablerow_change_pw, R.id.iv_avatar);
	}

	private void initData() {

		getUserInfoFromNet();
	}

	@Override
	public void onBackPressed() {
		// The base back handling runs first, then any pending edits are sent; the request still
		// uses this activity as its requester.
		super.onBackPressed();
		modifyUserInfoToNet();
	}

	private void modifyUserInfoToNet() {

		// A request goes out when one of these five fields is non-null, so a back press with no
		// pending change makes no network call.
		if (getParamUserInfo() != null
				&& (getParamUserInfo().getCityId() != null
						|| getParamUserInfo().getmSign() != null
						|| getParamUserInfo().getSex() != null
						|| getParamUserInfo().getmLogo() != null || getParamUserInfo()
						.getmName() != null)) {
			UserService.getDataFromServer(getParamUserInfo(),
					new ServiceRequester(this) {

						@Override
						public void onResult(ResultEx result) {
							if (result.isSuccess()) {
								// Clearing the params before the reload keeps the same edits from
								// being sent again on a later back press or editor result.
								getParamUserInfo().reset();
								getUserInfoFromNet();
								// 同步以后
								ContactUtil.syncContact(null);
								ContactUtil.syncMembers();
							}
						}
					});
		}
	}

	/**
	 * Creates the params object once, with the MODIFY_USER_INFO request type. Every editor result
	 * writes into this same instance, so several edits can travel in one request.
	 */
	public UserInfoParams getParamUserInfo() {
		if (paramInfoParams == null) {
			paramInfoParams = new UserInfoParams(EnumData.RequestType.MODIFY_USER_INFO.order());
		}
		return paramInfoParams;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids: 1001 is the avatar choice, 1002 the gender picker and 1005 a non-cancelable
		// upload progress dialog; any other id goes to the base class.
		Dialog dialog = null;
		if (id == 1001) {
			dialog = DialogUtil.initAvatarDialog(this, this);
		} else if (id == 1002) { // 性别
			dialog = DialogUtil.initGenderDialog(this, listener,
					getGendorView());
		} else if (id == 1005) {
			dialog = DialogUtil.commonLoadingDialog(this,
					getString(R.string.dialog_upload));
			dialog.setCancelable(false);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public GendorView getGendorView() {
		if (gendorView == null) {
			gendorView = new GendorView(ctx);
			gendorView.setDismiss(this);
			// The checked state is taken once from the loaded sex, when infoData is loaded, and is
			// not refreshed when the view is reused.
			if (infoData != null) {
				gendorView.setChecked(infoData.getSex());
			}
		}
		return gendorView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Before the row dispatch, a click on the title bar's left button sends any pending edits.
		if (v == sharedTitleView.getButtonLeft()) {
			modifyUserInfoToNet();
		}

		if (v.getId() == R.id.tablerow_userinfo_avatar) { // 修改头像
			SelectMediaUtils.addPicWithCrop(ctx, SelectAttachEnum.CropTypeEunm.USER_AVATAR.value());
		} else if (v.getId() == R.id.iv_avatar) {
			// When infoData is not loaded or its logo is empty, the literal string is passed
			// instead of a logo URL.
			PictureUtil.showAndChangePicture(this,
					infoData == null || StrUtil.isEmptyOrNull(infoData.getmLogo()) == true ? "storage_people_picture" : infoData.getmLogo(),
					SelectAttachEnum.CropTypeEunm.USER_AVATAR.value(), true);
		} else if (v.getId() == R.id.tablerow_userinfo_username) { // 修改用户姓名
			modifyUsername();
		} else if (v.getId() == R.id.tablerow_user_code) { // 我的二维码
			Intent intent = new Intent(ctx, CoQRActivity.class);
			// The QR screen receives the whole profile object serialized by fastjson under the key
			// "userMid".
			intent.putExtra("userMid", JSON.toJSONString(infoData));
			ctx.startActivity(intent);
		} else if (v.getId() == R.id.tablerow_userinfo_sytevio) {// 修改微企号
			modifySytevioName();
		} else if (v.getId() == R.id.tablerow_userinfo_phone) { // 绑定手机
			bindingPhone();
		} else if (v.getId() == R.id.tablerow_userinfo_cornet) {
			changeCornet();
		} else if (v.getId() == R.id.tablerow_userinfo_email) { // 绑定邮箱
			bindingEmail();
		} else if (v.getId() == R.id.tablerow_userinfo_gender) { // 选择性别
			showDialog(1002);
		} else if (v.getId() == R.id.tablerow_userinfo_city) { // 城市
			modifyAddress();
		} else if (v.getId() == R.id.tablerow_userinfo_signature) { // 个人宣言
			modifySignature();
		} else if (v.getId() == R.id.tablerow_change_pw) {
			startToActivity(ModifyPwActivity.class,
					getString(R.string.setting_change_pw));
		}
	}

	private void bindingEmail() {
		// A BINDED status opens EmailBindActivity with the status and the address, and an UNBIND
		// status opens UnBindActivity with type "email". Any other status does nothing.
		if (emailStatus == EnumData.BindType.BINDED.value()) { // 绑定邮箱
			Intent intent = new Intent(ctx, EmailBindActivity.class);
			intent.putExtra("type", emailStatus);
			intent.putExtra("bindEmail", email);
			startActivity(intent);
		} else if (emailStatus == EnumData.BindType.UNBIND.value()) { // 解绑定邮箱
			Intent intent = new Intent(ctx, UnBindActivity.class);
			intent.putExtra("type", "email");
			startActivity(intent);
		}
	}

	public void changeCornet() {
		Intent intent = new Intent(ctx, ChangeCornetActivity.class);
		intent.putExtra("cornet", cornet);
		// Request 122 is handled in onActivityResult by reloading the profile and syncing
		// contacts, not through the modify params.
		startActivityForResult(intent, 122);
	}

	private void bindingPhone() {
		// Same dispatch as for email: BINDED goes to UnBindPhoneActivity with the number, UNBIND
		// goes to UnBindActivity with type "phone", and other statuses are ignored.
		if (mobileStatus == EnumData.BindType.BINDED.value()) { // 绑定手机
			Intent intent = new Intent(ctx, UnBindPhoneActivity.class);
			intent.putExtra("type", mobileStatus);
			intent.putExtra("bindPhone", mobile);
			startActivity(intent);
		} else if (mobileStatus == EnumData.BindType.UNBIND.value()) { // 解绑定手机
			Intent intent = new Intent(ctx, UnBindActivity.class);
			intent.putExtra("type", "phone");
			startActivity(intent);
		}
	}

	private void modifyAddress() {
		// Request 104 returns "addressname" for display and "cid" for the city id sent to the
		// server.
		startToActivityForResult(ModifyProvinceActivity.class,
				getString(R.string.setting_userinfo_city),
				104);
	}

	/**
	 * 修改 微企号
	 */
	private void modifySytevioName() {
		// The current number is read from the on-screen text, so the editor starts from what is
		// shown. The count and flag are always passed as "0".
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", getString(R.string.setting_userinfo_wequanum));
		map.put("sytevio", ViewUtils.getTextView(ctx, R.id.tv_weqianum));
		map.put("sytevio_count", "0");
		map.put("sytevio_flag", "0");
		startToActivityForResult(ModifySytevioNameActivity.class, map,
				102);
	}

	private void modifySignature() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("title", getString(R.string.setting_userinfo_signature));
		// The editor is seeded with the signature as displayed; the result comes back under
		// request 101.
		map.put("signature", ViewUtils.getTextView(ctx, R.id.tv_signature));
		startToActivityForResult(ModifySignatureActivity.class, map,
				101);
	}

	private void modifyUsername() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("title", getString(R.string.setting_userinfo_username));
		// The editor is seeded with the displayed name; the result comes back under request 100
		// with the key "name".
		map.put("name", ViewUtils.getTextView(ctx, R.id.tv_username));
		startToActivityForResult(ModifyUserNameActivity.class, map,
				100);
	}

	private void getUserInfoFromNet() {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.GET_USER_INFO.order());
		UserService.getDataFromServer(params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// The stored profile is then compared with the local member row that has the
					// same mid.
					infoData = result.getDataObject(UserInfoData.class);

					// 同步头像信息 ，附加操作
					SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
					if (dbUtil != null) {
						MemberData contact = dbUtil.findById(infoData.getMid(), MemberData.class);
						if (contact != null) {

							boolean update = false;

							// Nulls on either side are turned into "" before comparing, so
							// equalsIgnoreCase cannot throw, and null against "" counts as
							// unchanged. The same applies to the logo and the number, and it also
							// rewrites infoData's nulls as "".
							if (contact.getmName() == null) {
								contact.setmName("");
							}
							if (infoData.getmName() == null) {
								infoData.setmName("");
							}
							// The comparison ignores case, so a local "Ann" against a server "ann"
							// triggers no update.
							if (!contact.getmName().equalsIgnoreCase(infoData.getmName())) {
								contact.setmName(infoData.getmName());
								update = true;
							}

							if (contact.getmLogo() == null) {
								contact.setmLogo("");
							}
							if (infoData.getmLogo() == null) {
								infoData.setmLogo("");
							}
							if (!contact.getmLogo().equalsIgnoreCase(infoData.getmLogo())) {
								contact.setmLogo(infoData.getmLogo());
								update = true;
							}

							if (contact.getmNo() == null) {
								contact.setmNo("");
							}
							if (infoData.getmNo() == null) {
								infoData.setmNo("");
							}
							if (!contact.getmNo().equalsIgnoreCase(infoData.getmNo())) {
								contact.setmNo(infoData.getmNo());
								update = true;
							}
							// The row is written only when a field differed, and then this mid is
							// evicted from the contact cache so the cache no longer returns the
							// old name or logo.
							if (update) {
								dbUtil.update(contact);
								LruMemoryCache<String, SelData> contactCache = SytevioApplication.getInstance().getContactCache();
								contactCache.remove(infoData.getMid());
							}
						}
					}
					// The screen refresh runs even when the database or the member row is missing.
					getUserInfoSuccess();
				}
			}
		});
	}

	private void getUserInfoSuccess() {

		// The login user takes the server logo and name and is stored back in the application, so
		// other readers of the login user see the new values.
		getLoginUser().setmLogo(infoData.getmLogo());
		getLoginUser().setmName(infoData.getmName());

		SytevioApplication.getInstance().setLoginUser(getLoginUser());

		setUserInfoView();
	}

	private void setUserInfoView() {

		String avatar = infoData.getmLogo();
		if (ivAvatar != null) {
			if (StrUtil.notEmptyOrNull(avatar)) {
				getBitmapUtil().load(ivAvatar, avatar, EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				ivAvatar.setImageResource(GlobalUtil.getPeopleRes(this));
			}
		}

		// 用户姓名
		String name = getLoginUser().getmName();
		if (StrUtil.notEmptyOrNull(name)) {
			ViewUtils.setTextView(this, R.id.tv_username, name);
		} else {
			ViewUtils.setTextView(this, R.id.tv_username, "");
		}

		// 微企号
		String sytevioNum = infoData.getmNo();
		if (StrUtil.notEmptyOrNull(sytevioNum)) {
			ViewUtils.setTextView(this, R.id.tv_weqianum, sytevioNum);
		} else {
			ViewUtils.setTextView(this, R.id.tv_weqianum, "");
		}

		// 绑定手机
		mobileStatus = infoData.getBindStatus();
		mobile = infoData.getMobile();
		// A status other than BINDED or UNBIND leaves the phone text as it was; the email row
		// below behaves the same way.
		if (mobileStatus == EnumData.BindType.BINDED.value()) {
			ViewUtils.setTextView(this, R.id.tv_phone, mobile);
		} else if (mobileStatus == EnumData.BindType.UNBIND.value()) {
			ViewUtils.setTextView(this, R.id.tv_phone, "未绑定");
		}

		// 绑定邮箱
		emailStatus = infoData.getBindEmailStatus();
		email = infoData.getEmail();
		if (emailStatus == EnumData.BindType.BINDED.value()) {
			ViewUtils.setTextView(this, R.id.tv_email, email);
		} else if (emailStatus == EnumData.BindType.UNBIND.value()) {
			ViewUtils.setTextView(this, R.id.tv_email, "未绑定");
		}

		// 短号
		cornet = infoData.getShortCode();
		if (StrUtil.notEmptyOrNull(cornet)) {
			ViewUtils.setTextView(this, R.id.tv_cornet, cornet);
		} else {
			ViewUtils.setTextView(this, R.id.tv_cornet, "");
		}

		// The sytevio-number row is disabled once the server count reaches 2 and enabled again for
		// any lower value.
		if(infoData.getNo_update_count() >= 2){
			findViewById(R.id.tablerow_userinfo_sytevio).setEnabled(false);
		}else{
			findViewById(R.id.tablerow_userinfo_sytevio).setEnabled(true);
		}
		// 性别
		setGender(infoData.getSex());

		// 城市
		String city = infoData.getCityName();
		if (StrUtil.notEmptyOrNull(city)) {
			ViewUtils.setTextView(this, R.id.tv_city, city);
		} else {
			ViewUtils.setTextView(this, R.id.tv_city, "");
		}

		// 个人宣言
		String signature = infoData.getmSign();
		if (StrUtil.notEmptyOrNull(signature)) {
			ViewUtils.setTextView(this, R.id.tv_signature, signature);
		} else {
			ViewUtils.setTextView(this, R.id.tv_signature, "");
		}
	}

	/**
	 * Shows the gender name and records a pending change. When the value differs from infoData's
	 * sex, it is set in the params; otherwise the params sex is cleared to null so nothing is
	 * sent. Before infoData loads, any value counts as a change. A null gender only clears the
	 * text and leaves the params untouched.
	 */
	private void setGender(Integer gender) {
		if (gender != null) {
			// When GenderEnum.valueOf gives null for an unknown code, the gender text keeps its
			// previous value.
			EnumData.GenderEnum genderEnum = EnumData.GenderEnum.valueOf(gender.intValue());
			if(genderEnum != null){
				ViewUtils.setTextView(this, R.id.tv_gender,
						genderEnum.strName());
			}
			
			if (infoData != null){
				if (infoData.getSex() != gender) {
					getParamUserInfo().setSex(gender);
				}else{
					getParamUserInfo().setSex(null);
				}
			}else{
				getParamUserInfo().setSex(gender);
			}
		} else {
			ViewUtils.setTextView(this, R.id.tv_gender, "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each editor result is shown at once, stored in the params and sent right away. For
		// request 100, the login user's name changes only when the new name is non-empty.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
					case 100: {
						String name = data.getStringExtra("name");
						ViewUtils.setTextView(this, R.id.tv_username, name);
						getParamUserInfo().setmName(name);
	
						if (StrUtil.notEmptyOrNull(name)) {
							getLoginUser().setmName(name);
						}
	
						modifyUserInfoToNet();
					}
						break;
					case 101: {
						String signature = data.getStringExtra("signature");
						ViewUtils.setTextView(this, R.id.tv_signature, signature);
						getParamUserInfo().setmSign(signature);
						modifyUserInfoToNet();
					}
						break;
					case 102: {
						String sytevio = data.getStringExtra("sytevio");
						ViewUtils.setTextView(this, R.id.tv_weqianum, sytevio);
						getParamUserInfo().setmNo(sytevio);
						modifyUserInfoToNet();
					}
						break;
					case 104: {
						String addressname = data.getStringExtra("addressname");
						// A missing cid defaults to 0 and becomes "0", so the city id is non-null
						// and the modify request is still sent.
						int id = data.getIntExtra("cid", 0);
						ViewUtils.setTextView(this, R.id.tv_city, addressname);
						getParamUserInfo().setCityId(id + "");
						modifyUserInfoToNet();
					}
						break;
					case 122: {
						String shortCornet = data.getStringExtra("cornet");
						// An empty short number is ignored. A non-empty one is not sent through
						// the params; the profile is reloaded and contacts synced instead.
						if (StrUtil.notEmptyOrNull(shortCornet)) {
							cornet = shortCornet;
							ViewUtils.setTextView(this, R.id.tv_cornet,
									shortCornet);
	
							getUserInfoFromNet();
							ContactUtil.syncContact(null);
							ContactUtil.syncMembers();
						}
					}
						break;
					default:
						break;
				}
			}
			// Runs for every OK result, even with null data, but acts only for the album and
			// show-and-change request codes.
			refreshHeadPic(requestCode);

		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled result still refreshes and uploads the avatar when PictureUtil.bChange
			// is set. The flag is then cleared so later cancels do not upload again.
			if (PictureUtil.bChange) {
				refreshHeadPic(requestCode);
				PictureUtil.bChange = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void refreshHeadPic(int requestCode){
		if (requestCode == SelectMediaUtils.REQ_ALBUM
				|| requestCode == PictureUtil.SHOW_AND_CHANGE_HEAD_PIC) {
			String avaStr = SelectMediaUtils.getCropPath(SelectAttachEnum.CropTypeEunm.USER_AVATAR.value());
			String realStr = ImageDownloader.Scheme.FILE.wrap(avaStr);

			SytevioApplication.getInstance().getBitmapUtil().clearCache(realStr);
			SytevioApplication.getInstance().getBitmapUtil().load(ivAvatar, realStr, null);
			sendPic(avaStr);
		}
	}

	private void uploadError() {

		// Only logs when L.D is set. The user sees nothing, and no logo is put into the params.
		if (L.D)
			L.e("upload user pic error");
	}

	@Override
	public void dismiss() {
		dismissDialog(1002);
		setGendor();
	}

	private void setGendor() {
		// The checked value can be null, in which case setGender clears the text and leaves the
		// pending sex as it was.
		setGender(getGendorView().getChecd());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
		SytevioApplication.addRf(WorkEnum.RefeshKey.CONTACT);
		// The application-level isBind flag is cleared first and the profile reloaded, so the
		// phone and email rows show the current binding state.
		if(SytevioApplication.getInstance().isBind){
			SytevioApplication.getInstance().setBind(false);
			getUserInfoFromNet();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 上传用户头像
	 */
	private void sendPic(String picPath) {

		// The cropped file is posted as "uploadFile" with a generated photo name, the image/jpeg
		// type and the picture file type. A failed result or missing data goes to uploadError; an
		// exception while opening the file, such as a missing path, is printed and nothing is
		// sent.
		try {
			ServiceParams params = new ServiceParams(
					EnumData.RequestType.UPLOAD_USER_PIC.order());
			InputStream inputStream = new FileInputStream(new File(picPath));
			if (inputStream != null) {

				params.put("uploadFile", inputStream,
						StrUtil.getPhotoFileName(), "image/jpeg");
				params.put("fileType", EnumData.AttachType.PICTURE.value() + "");
				UserService.getDataFromServerForUpFile(true, params,
						new ServiceRequester(ctx) {

							@Override
							public void onResult(ResultEx result) {
								if (result.isSuccess()) {
									UpFileData upFile = result
											.getDataObject(UpFileData.class);
									if (upFile != null) {
										// The returned URL becomes the pending logo, which
										// satisfies the modify guard, and it is also set on the
										// login user before the request is sent.
										getParamUserInfo().setmLogo(upFile.getUrl());
										getLoginUser().setmLogo(upFile.getUrl());
										modifyUserInfoToNet();
									} else {
										uploadError();
									}
								} else {
									uploadError();
								}
							}

							@Override
							public void onError(Integer resultCode) {
								super.onError(resultCode);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
