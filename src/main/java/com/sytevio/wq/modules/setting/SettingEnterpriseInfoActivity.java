/*
 * Shows one company's profile and lets its admins edit it. Cached data from ContactUtil and the
 * per-company config in WPf are shown first, then refreshed from the server. Each edit screen is
 * opened with a request code; onActivityResult writes the returned values into the shared
 * EnterpriseInfoParams and calls modifyCompanyInfoDataToNet, which sends only pending fields and
 * clears them on success. An avatar change goes through crop, then sendPic upload, then the same
 * modify request. The title popup and rows start the exit, disband and super-admin transfer
 * requests, which update local caches, the database and the app's company list.
 */
package com.sytevio.wq.modules.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.DBHelper;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.imageselect.assist.SelectAttachEnum;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.CoConfigData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.loginreg.UpFileData;
import com.sytevio.wq.data.net.loginreg.params.EnterpriseInfoParams;
import com.sytevio.wq.modules.qr.CoQRActivity;
import com.sytevio.wq.modules.setting.assist.ContactShowView;
import com.sytevio.wq.modules.setting.modify.ModifyEnterpriseUserNameActivity;
import com.sytevio.wq.modules.setting.modify.ModifyProvinceActivity;
import com.sytevio.wq.modules.setting.modify.ModifySytevioNameActivity;
import com.sytevio.wq.modules.setting.modify.SharedModifySettingActivity;
import com.sytevio.wq.modules.wq.worksum.WorkSumAc;
import com.sytevio.wq.service.OnDismiss;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnDismiss so the ContactShowView built in getContactView can call dismiss() back when
 * a choice is made.
 */
public class SettingEnterpriseInfoActivity extends SharedDetailTitleActivity implements OnDismiss {

	/**
	 * Working copy of the company. It is replaced by the server response and by the database
	 * reload on push, and edits are written into it so saveCompanyInfoData can reinsert it.
	 */
	private CompanyInfoData coInfo;
	/**
	 * Per-company config stored in WPf under "key_cofing_header" plus the coId; it carries the
	 * contact_show choice.
	 */
	private CoConfigData coConfigData;
	/**
	 * Collects pending field changes across edits; created lazily by getParamCompanyInfoData and
	 * cleared after a successful modify.
	 */
	private EnterpriseInfoParams paramEnterpriseInfo;
	private CommonImageView ivAvatar;
	private Dialog exitCoDlg;
	private SettingEnterpriseInfoActivity ctx;
	private ContactShowView contactView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_enterpriseinfo);
		ctx = this;
		// Turns on push delivery so receivePushNotifi runs for this screen.
		setbReceivePushNotification(true);
		sharedTitleView.initTopBanner("企业信息", R.drawable.selector_btn_details);
		// initView must run before initData, because setCompanyInfoDataView loads the logo into
		// ivAvatar, which initView looks up.
		initView();
		initData();
	}

	private void initView() {
		exitCoDlg = DialogUtil.exitCoDialog(this, this);
		ivAvatar = (CommonImageView) findViewById(R.id.iv_avatar);
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tablerow_enterpriseinfo_avatar,
				R.id.tablerow_enterpriseinfo_username, R.id.tablerow_enterpriseinfo_sytevio,
				R.id.tablerow_contact_show, R.id.tablerow_enterpriseinfo_city, R.id.tablerow_exit_co,
				R.id.tablerow_co_admin, R.id.tablerow_disband_co,R.id.tablerow_contact_statistics,
				R.id.tablerow_enterpriseinfo_code, R.id.iv_avatar);
	}

	private void initData() {
		// Cache first, so the screen fills at once before the network answer arrives.
		coInfo = ContactUtil.getCoInfoByCoId(getCoIdParam());
		if (coInfo != null) {
			// WPf returns the supplied new CoConfigData when nothing is stored for this company
			// yet.
			coConfigData = WPf.getInstance().get(
					"key_cofing_header" + coInfo.getCoId(), CoConfigData.class, new CoConfigData());
			if(coConfigData!=null){
				setContact(coConfigData.getContact_show());
			}
			setCompanyInfoDataView(coInfo);
		}
		// Called even when coInfo is null; the method itself returns early in that case.
		getCompanyInfoDataFromNet();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 向服务器发送修改企业信息的数据
	 */
	private void modifyCompanyInfoDataToNet() {
		// Nothing is sent unless at least one of cityId, fullName, coLogo or coName is pending.
		if (getParamCompanyInfoData() == null
				|| (getParamCompanyInfoData().getCityId() == null
						&& getParamCompanyInfoData().getFullName() == null
						&& getParamCompanyInfoData().getCoLogo() == null && getParamCompanyInfoData()
						.getCoName() == null)) {
			return;
		}

		// On success the edits are copied to the login user and company list, the params are
		// cleared so the next edit starts empty, and MEMBER and ENTERPRISE_INFO are flagged for
		// refresh. On failure the fields stay pending and go out again with the next modify.
		UserService.getDataFromServer(getParamCompanyInfoData(), new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					saveCompanyInfoData();
					resetCompanyInfoDataParam();
					SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
					SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
				}
			}
		});
	}

	/**
	 * 获取修改企业信息的参数
	 * @return
	 */
	public EnterpriseInfoParams getParamCompanyInfoData() {
		if (paramEnterpriseInfo == null) {
			paramEnterpriseInfo = new EnterpriseInfoParams(
					EnumData.RequestType.MODIFY_ENTERPRISE_INFO.order());
		}

		// The company id is set again on every call, from coInfo when it has one, else the global
		// current company id, so a replaced coInfo is picked up.
		paramEnterpriseInfo.setHasCoId(false);
		if (coInfo != null && StrUtil.notEmptyOrNull(coInfo.getCoId())) {
			paramEnterpriseInfo.setmCoId(coInfo.getCoId());
		} else {
			paramEnterpriseInfo.setmCoId(SytevioApplication.getgMCoId());
		}

		return paramEnterpriseInfo;
	}

	/** content dialog */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog showDlg;
		// 1001 is the avatar dialog, 1005 a non-cancelable upload spinner, and 10010 the
		// contact-visibility dialog. Managed dialogs are built once per id, so the contact view is
		// reused afterwards.
		switch (id) {
		case 1001:
			showDlg = DialogUtil.initAvatarDialog(this, this);
			break;
		case 1005: {
			showDlg = DialogUtil.commonLoadingDialog(this, getString(R.string.dialog_upload));
			showDlg.setCancelable(false);
			break;
		}
		case 10010:
			showDlg = DialogUtil.initContactDialog(this, listener, getContactView());
			break;
		default:
			showDlg = super.onCreateDialog(id);
			break;
		}
		return showDlg;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The left title button sends whatever changes are pending.
		if (v == sharedTitleView.getButtonLeft()) {
			modifyCompanyInfoDataToNet();
		} else if (v == sharedTitleView.getButtonRight()) {
			showTopPop(v, getCoInfo());
		} else if(v.getId() == R.id.iv_avatar){
			
			// A super admin gets the picture viewer in its changeable mode; others only view. With
			// no logo, the string "storage_people_picture" is passed instead.
			if (XUtil.judgeSuperAdmin(getCoIdParam())) {
				PictureUtil.showAndChangePicture(this, StrUtil.isEmptyOrNull(getCoInfo().getCoLogo()) ? "storage_people_picture" : getCoInfo().getCoLogo(),SelectAttachEnum.CropTypeEunm.CO_AVATAR.value(),true);
			}else{
				PictureUtil.showAndChangePicture(this, StrUtil.isEmptyOrNull(getCoInfo().getCoLogo()) ? "storage_people_picture" : getCoInfo().getCoLogo(),SelectAttachEnum.CropTypeEunm.CO_AVATAR.value(),false);
			}
		}
		
		// This chain is separate from the one above, so each click is checked against both.
		if (v.getId() == R.id.tablerow_enterpriseinfo_avatar) {
			// Crop type CO_AVATAR must match the type refreshHeadPic uses to read the cropped file
			// path.
			SelectMediaUtils.addPicWithCrop(ctx, SelectAttachEnum.CropTypeEunm.CO_AVATAR.value());
		} else if (v.getId() == R.id.tablerow_enterpriseinfo_username) {
			modifyUsername();
		} else if (v.getId() == R.id.tablerow_enterpriseinfo_sytevio) {
			modifySytevioName();
		} else if (v.getId() == R.id.tablerow_enterpriseinfo_city) {
			modifyAddress();
		} else if (v.getId() == R.id.tablerow_contact_show) {
			showDialog(10010);
		} else if (v.getId() == R.id.tablerow_exit_co) {

		} else if (v.getId() == 1007) {
			exitCoDlg.dismiss();
			exitCoDo();
		}else if (v.getId() == R.id.tablerow_co_admin) {
			// Only a super admin can hand over the role. The choice returns under request code 101
			// and is read in refreshHeadPic.
			if(XUtil.judgeSuperAdmin(getCoIdParam())){
				ContactUtil.chooseAdmin(this, "转交给", 101, getCoIdParam(), true);
			}
		}else if (v.getId() == R.id.tablerow_disband_co) {

		}else if(v.getId() == R.id.tablerow_enterpriseinfo_code){
			startToActivity(CoQRActivity.class, null, getCoIdParam());
		}else if(v.getId() == R.id.tablerow_contact_statistics){
			startToActivity(WorkSumAc.class);
		}
	}

	/**
	 * Reloads from ContactUtil when coInfo has not been set yet.
	 */
	public CompanyInfoData getCoInfo() {
		if (coInfo == null) {
			coInfo = ContactUtil.getCoInfoByCoId(getCoIdParam());
		}
		return coInfo;
	}

	/**
	 * Only the positive button calls disbandCo; the dialog is dismissed for every button.
	 */
	public void disbandConfirm(){
		Dialog mDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE: {
					disbandCo();
					break;
				}
				case Dialog.BUTTON_NEGATIVE:
				default:
					break;
				}
				dialog.dismiss();
			}
		}, "解散后所有同事都将自动退出该企业，确定解散当前企业吗?");
		mDialog.show();
	}
	
	private void showTopPop(View v, CompanyInfoData infoData) {
		TitlePopup titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new TitleItem(this, "退出当前企业", null));
		// Position 0 (exit) is always present. Position 1 (disband) is added only when the role id
		// equals the SUPER_ADMIN value as a string, so position 1 cannot be clicked by anyone
		// else.
		if (infoData != null && StrUtil.notEmptyOrNull(infoData.getRoleId())
				&& infoData.getRoleId().equalsIgnoreCase("" + EnumData.RoleStatusEnum.SUPER_ADMIN.value())) {
			titlePopup.addAction(new TitleItem(this, "解散企业", null));
		}
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(TitleItem item, int position) {
				switch (position) {
				case 0: {
					exitCoDlg.show();
					break;
				}
				case 1: {
					disbandConfirm();
					break;
				}
				}
			}
		});
		titlePopup.show(v);
	}

	/**
	 * 解散企业
	 */
	private void disbandCo() {
		// The company id is passed explicitly with hasCoId false, as in the other company
		// requests.
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.DISBAND_COMPANY.order()));
		params.setHasCoId(false);
		params.setmCoId(getCoIdParam());
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				DBHelper.clearCoTable(getCoIdParam());
				CoPlugUtil.getCompanyPlugAll(true, true);
				exitSuccess();
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * 将超级管理员转交给员工
	 * 
	 * @param mid
	 */
	private void transSuperAdminDo(final String mid) {
		// An empty id, such as no member chosen, sends nothing.
		if (StrUtil.isEmptyOrNull(mid)) {
			return;
		}

		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.TRANS_SUPER_ADMIN.order()));
		params.put("memberId", mid);
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				// The current user becomes EMPLOYEE. The company map is cleared and fetched again,
				// and coInfo is re-added with the new role and the chosen member as smid. The view
				// refresh then applies the non-admin gating.
				LoginUserData loginUserData = SytevioApplication.getInstance().getLoginUser();
				loginUserData.setRoleId("" + EnumData.RoleStatusEnum.EMPLOYEE.value());
				SytevioApplication.getInstance().setLoginUser(loginUserData);
				SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
				ContactUtil.getCoMaps().clear();
				ContactUtil.getCosFromNt();
				SytevioApplication.getInstance().removeCo(coInfo);
				coInfo.setRoleId("" + EnumData.RoleStatusEnum.EMPLOYEE.value());
				coInfo.setSmid(mid);
				SytevioApplication.getInstance().addCo(coInfo);
				setCompanyInfoDataView(coInfo);
				// 更改本地数据库角色
				String midWhere = "contact_id='" + mid + "|" + getCoIdParam()
						+ "'";
				String meWhere = "contact_id='" + getMid() + "|" + getCoIdParam()
						+ "'";
				getDbUtil().updateWhere(EnterpriseContact.class,
						"role_id=" + EnumData.RoleStatusEnum.SUPER_ADMIN.value(), midWhere);
				getDbUtil().updateWhere(EnterpriseContact.class,
						"role_id=" + EnumData.RoleStatusEnum.EMPLOYEE.value(), meWhere);
				ContactUtil.refeshCache(mid, getCoIdParam());
				ContactUtil.refeshCache(getMid(), getCoIdParam());
			}
		});
	}

	/**
	 * Only dismisses; the contact setting itself is applied through the dismiss() callback.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	public ContactShowView getContactView() {
		if (contactView == null) {
			// The view starts checked to ALL when no config exists, else to the stored
			// contact_show value.
			contactView = new ContactShowView(this);
			contactView.setDismiss(this);
			if(coConfigData == null){
				contactView.setChecked(EnumData.ContactEnum.ALL.order());
			}else{
				contactView.setChecked(coConfigData.getContact_show());
			}
		}
		return contactView;
	}

	/**
	 * Copies the checked value into the config and label, then stores it. The config is saved with
	 * the global company id when it has no coId yet, and updated otherwise. The WPf copy keeps
	 * initData in sync, and pushChange notifies other listeners. coConfigData and contactView must
	 * already exist.
	 */
	private void setContact() {
		coConfigData.setContact_show(contactView.getChecd());
		setContact(contactView.getChecd());
		if (StrUtil.isEmptyOrNull(coConfigData.getCoId())) {
			coConfigData.setCoId(SytevioApplication.getgMCoId());
			getDbUtil().save(coConfigData);
		}else{
			getDbUtil().update(coConfigData);
		}
		if(coInfo != null)
			WPf.getInstance().put("key_cofing_header" + coInfo.getCoId(), coConfigData);
		ContactUtil.pushChange();
	}

	/**
	 * A null value clears the label; a value that ContactEnum.valueOf does not map leaves the
	 * label unchanged.
	 */
	private void setContact(Integer gender) {
		if (gender != null) {
			EnumData.ContactEnum genderEnum = EnumData.ContactEnum.valueOf(gender.intValue());
			if (genderEnum != null) {
				ViewUtils.setTextView(this, R.id.tv_contact_show, genderEnum.strName());
			}
		} else {
			ViewUtils.setTextView(this, R.id.tv_contact_show, "");
		}
	}

	/**
	 * 退出企业
	 */
	private void exitCoDo() {
		if (coInfo == null) {
			return;
		}
		
		// A status of "2" sends a CANCEL_APPLY request through cancelApply instead of EXIT_CUR_CO.
		if("2".equalsIgnoreCase(coInfo.getStatus())){
			cancelApply(coInfo);
		}else{
			final ServiceParams serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.EXIT_CUR_CO.order()));
			serviceParams.put("mCoId", coInfo.getCoId());
			UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {
				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						// The company id is read back from the request params that were sent.
						DBHelper.clearCoTable(serviceParams.getmCoId());
						CoPlugUtil.getCompanyPlugAll(true, true);
						exitSuccess();
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}
	}
	
	/**
	 * On success the company is dropped from the ContactUtil map and its table cleared. Unlike an
	 * exit, company plugins are not reloaded.
	 */
	private void cancelApply(final CompanyInfoData infoData){
		ServiceParams serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.CANCEL_APPLY.order()));
		serviceParams.put("mCoId", infoData.getCoId());
		serviceParams.put("coNo",infoData.getCoNo());
		UserService.getDataFromServer(Boolean.valueOf(false), serviceParams, new ServiceRequester(this){
			@Override
			public void onResult(ResultEx result) {
				if(result.isSuccess()){
					ContactUtil.getCoMaps().remove(infoData);
					DBHelper.clearCoTable(infoData.getCoId());
					exitSuccess();
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	/**
	 * Disables the editable rows and hides their indicator icons. The contact, exit, code and
	 * statistics rows stay usable.
	 */
	private void setConnotModify() {
		findViewById(R.id.tablerow_enterpriseinfo_avatar).setEnabled(false);
		findViewById(R.id.tablerow_enterpriseinfo_username).setEnabled(false);
		findViewById(R.id.tablerow_enterpriseinfo_sytevio).setEnabled(false);
		findViewById(R.id.tablerow_enterpriseinfo_city).setEnabled(false);
		findViewById(R.id.tablerow_co_admin).setEnabled(false);
		ViewUtils.hideViews(ctx, R.id.iv_logo, R.id.iv_username, R.id.iv_weqianum, R.id.iv_city);
	}

	@Override
	public void dismiss() {
		// The dialog is dismissed before the chosen value is stored.
		dismissDialog(10010);
		setContact();
	}

	private void modifyAddress() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("enterprise", "..");
		map.put("title", getString(R.string.setting_enterpriseinfo_city));
		// The picker returns "addressname" and "cid" under request code 104.
		startToActivityForResult(ModifyProvinceActivity.class, map, 104);
	}

	private void modifyUsername() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", getString(R.string.setting_userinfo_username));
		map.put("name", ViewUtils.getTextView(this, R.id.tv_username));
		if (coInfo != null) {
			map.put("fullname", coInfo.getFullName());
		}
		// Returns "name" and "fullname" under request code 103.
		startToActivityForResult(ModifyEnterpriseUserNameActivity.class, map, 103);
	}

	private void modifySytevioName() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", getString(R.string.setting_enterpriseinfo_wequanum));
		map.put("sytevio", ViewUtils.getTextView(this, R.id.tv_weqianum));
		map.put("enterprise", "..");
		// The change count is passed only when known; the result comes back under 102 with
		// "sytevio" and "sytevio_count".
		if (coInfo != null && StrUtil.notEmptyOrNull(coInfo.getmNoCount())) {
			map.put("sytevio_count", coInfo.getmNoCount());
		}
		map.put("sytevio_flag", "1");
		startToActivityForResult(ModifySytevioNameActivity.class, map, 102);
	}

	/**
	 * 从网络获取企业详细信息
	 */
	private void getCompanyInfoDataFromNet() {
		if (coInfo == null) {
			return;
		}
		// With status "2" no refresh is requested and the cached data stays on screen.
		if(StrUtil.notEmptyOrNull(coInfo.getStatus()) && coInfo.getStatus().equalsIgnoreCase("2")){
			
		}else{
			ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.GET_ENTERPRISE_INFO.order()));
			params.setHasCoId(false);
			params.setmCoId(coInfo.getCoId());
			UserService.getDataFromServer(params, new ServiceRequester(this) {
				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						CompanyInfoData companyInfoData = null;
						companyInfoData = result.getDataObject(CompanyInfoData.class);
						// Role and status are copied from the local copy so that role gating in
						// setCompanyInfoDataView still works on the replaced object.
						companyInfoData.setRoleId(coInfo.getRoleId());
						companyInfoData.setStatus(coInfo.getStatus());
						coInfo = companyInfoData;
						setCompanyInfoDataView(companyInfoData);
					}
				}
			});
		}
		
	}

	/**
	 * 设置企业信息的头像，公司，企业号，城市
	 * 
	 * @param infoData
	 */
	private void setCompanyInfoDataView(CompanyInfoData infoData) {
		if (infoData == null) {
			// A null input only logs in debug builds.
			if (L.D) {
				L.e("CompanyInfoData is null");
			}
		} else {
			String avatar = infoData.getCoLogo();
			if (StrUtil.notEmptyOrNull(avatar) && ivAvatar != null) {
				getBitmapUtil().load(ivAvatar, avatar,
						Integer.valueOf(EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value()));
			}

			String name = infoData.getCoName();
			if (StrUtil.notEmptyOrNull(name)) {
				ViewUtils.setTextView(this, R.id.tv_username, name);
			} else {
				ViewUtils.setTextView(this, R.id.tv_username, "");
			}

			String sytevioNum = infoData.getCoNo();
			if (StrUtil.notEmptyOrNull(sytevioNum)) {
				ViewUtils.setTextView(this, R.id.tv_weqianum, sytevioNum);
			} else {
				ViewUtils.setTextView(this, R.id.tv_weqianum, "");
			}
			if(coInfo != null){
				// Once judgeSytevioModify gives 2 or more, the row is disabled. Below that it is
				// enabled only when the login user's role id is "3".
				if(SharedModifySettingActivity.judgeSytevioModify(coInfo.getmNoCount()).intValue() >= 2){
					findViewById(R.id.tablerow_enterpriseinfo_sytevio).setEnabled(false);
				}else {
					LoginUserData data = SytevioApplication.getInstance().getLoginUser();
					if (data.getRoleId().equals("3")) {
						findViewById(R.id.tablerow_enterpriseinfo_sytevio).setEnabled(true);
					}
				}
			}
			String cityName = infoData.getCityName();
			if (StrUtil.notEmptyOrNull(cityName)) {
				ViewUtils.setTextView(this, R.id.tv_city, cityName);
			} else {
				ViewUtils.setTextView(this, R.id.tv_city, "");
			}
			if (StrUtil.notEmptyOrNull(infoData.getSmid())) {
				EnterpriseContact adminInfo = ContactUtil.getContactByMid(infoData.getSmid(), getCoIdParam());
				if (adminInfo != null) {
					ViewUtils.setTextView(this, R.id.tv_co_admin, adminInfo.getmName());
				}
			}
			// Unless the role is SUPER_ADMIN or BUSI_ADMIN, editing is disabled and the disband
			// row hidden.
			if (infoData == null
					|| !StrUtil.notEmptyOrNull(infoData.getRoleId())
					|| !(infoData.getRoleId().equalsIgnoreCase(""
							+ EnumData.RoleStatusEnum.SUPER_ADMIN.value()) || infoData.getRoleId()
							.equalsIgnoreCase("" + EnumData.RoleStatusEnum.BUSI_ADMIN.value()))) {
				setConnotModify();
				ViewUtils.hideViews(this, R.id.tablerow_disband_co);
			} 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On RESULT_OK, returned data is applied by request code, and refreshHeadPic then runs
		// even without data, because crop results are read from a file path. On RESULT_CANCELED
		// the avatar is refreshed only if PictureUtil.bChange is set, and the flag is then reset.
		switch (resultCode) {
		case RESULT_OK: {
			if (null != data) {
				if (requestCode == 103) {
					String name = data.getStringExtra("name");
					String fullName = data.getStringExtra("fullname");
					ViewUtils.setTextView(this, R.id.tv_username, name);
					getParamCompanyInfoData().setCoName(name);
					getParamCompanyInfoData().setFullName(fullName);
					if (coInfo != null) {
						coInfo.setCoName(name);
						coInfo.setFullName(fullName);
					}
					modifyCompanyInfoDataToNet();
				} else if (requestCode == 102) {
					String sytevio = data.getStringExtra("sytevio");
					ViewUtils.setTextView(this, R.id.tv_weqianum, sytevio);
					if (coInfo != null) {
						// A missing extra gives 0, stored as "0".
						String mNoCount = String.valueOf(data.getIntExtra("sytevio_count", 0));
						coInfo.setmNoCount(mNoCount);
					}
					modifyCompanyInfoDataToNet();
				} else if (requestCode == 104) {
					String province = data.getStringExtra("addressname");
					int id = data.getIntExtra("cid", 0);
					ViewUtils.setTextView(this, R.id.tv_city, province);
					// The city id is sent as a string; a missing "cid" gives "0".
					getParamCompanyInfoData().setCityId("" + id);
					modifyCompanyInfoDataToNet();
				}
				
			}
			refreshHeadPic(requestCode);
			break;
		}
		case RESULT_CANCELED: {
			if(PictureUtil.bChange){
				refreshHeadPic(requestCode);
				PictureUtil.bChange=false;
			}
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void refreshHeadPic(int requestCode){
		if (requestCode == SelectMediaUtils.REQ_ALBUM
				|| requestCode==PictureUtil.SHOW_AND_CHANGE_HEAD_PIC) {
			String avaStr = SelectMediaUtils.getCropPath(SelectAttachEnum.CropTypeEunm.CO_AVATAR.value());
			String realStr = ImageDownloader.Scheme.FILE.wrap(avaStr);
			SytevioApplication.getInstance().getBitmapUtil().clearCache(realStr);
			SytevioApplication.getInstance().getBitmapUtil().load(ivAvatar, realStr, null);
			sendPic(avaStr);
		}else if(requestCode == 101){
			// Request code 101 carries the member chosen for the super-admin transfer.
			String resultString = ContactUtil.chooseOneReslut();
			transSuperAdminDo(resultString);
		}
	}

	@Override
	public void receivePushNotifi(PushData requestData) {
		super.receivePushNotifi(requestData);
		if (requestData != null) {
			// A COMPANY_MODIFY push reloads the company from the database by id and redraws the
			// view.
			if (requestData.getMsgType().intValue() == EnumData.PushType.COMPANY_MODIFY.order()) {
				coInfo = getDbUtil().findById(getCoIdParam(), CompanyInfoData.class);
				if (coInfo != null) {
					setCompanyInfoDataView(coInfo);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; it is paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 将修改后的企业信息保存到登录用户和企业列表中
	 */
	private void saveCompanyInfoData() {

		// Only non-empty logo and name values are copied into the login user.
		if (StrUtil.notEmptyOrNull(getParamCompanyInfoData().getCoLogo())) {
			getLoginUser().setCoLogo(getParamCompanyInfoData().getCoLogo());
		}
		if (StrUtil.notEmptyOrNull(getParamCompanyInfoData().getCoName())) {
			getLoginUser().setCoName(getParamCompanyInfoData().getCoName());
		}

		// removeCo returns the old position, and reinserting there keeps the order of the company
		// list.
		int index = SytevioApplication.getInstance().removeCo(coInfo);
		SytevioApplication.getInstance().addCo(coInfo, index);
		SytevioApplication.getInstance().setLoginUser(getLoginUser());
	}

	/**
	 * 重置企业信息修改的参数
	 */
	private void resetCompanyInfoDataParam() {
		// All five fields are cleared, including coNo, which the send guard does not check.
		getParamCompanyInfoData().setCityId(null);
		getParamCompanyInfoData().setFullName(null);
		getParamCompanyInfoData().setCoLogo(null);
		getParamCompanyInfoData().setCoName(null);
		getParamCompanyInfoData().setCoNo(null);
	}

	private void sendPic(String path) {
		try {
			// Uploads the file as a JPEG picture with a generated name. On success the returned
			// URL goes into the params and coInfo, and the modify request then sends it. Any
			// exception, such as a missing file, is printed and nothing is sent.
			ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.UPLOAD_ENTERPRISE_PIC.order()));
			InputStream inputStream = new FileInputStream(new File(path));
			if (inputStream != null) {
				params.put("uploadFile", inputStream, StrUtil.getPhotoFileName(), "image/jpeg");
				params.put("fileType", "" + EnumData.AttachType.PICTURE.value());
				UserService.getDataFromServerForUpFile(true, params, new ServiceRequester(this) {
					@Override
					public void onResult(ResultEx result) {
						if (result.isSuccess()) {
							UpFileData upFile = result.getDataObject(UpFileData.class);
							if (upFile != null) {
								getParamCompanyInfoData().setCoLogo(upFile.getUrl());
								coInfo.setCoLogo(upFile.getUrl());
								modifyCompanyInfoDataToNet();
							}
						}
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
	/**
	 * Removes coInfo from the app's list and resets the message center. If it was the current
	 * company, the app switches to the first remaining one or to none; otherwise members are
	 * flagged for refresh. An empty list also flags members for refresh. coInfo must be non-null
	 * here.
	 */
	protected void exitSuccess(){
		SytevioApplication.getInstance().removeCo(coInfo);
		BaseUtils.initMsgCenter(null);
		if(coInfo.getCoId().equalsIgnoreCase(SytevioApplication.getgMCoId())){
			if(StrUtil.listNotNull(SytevioApplication.getInstance().getCos())){
				CompanyInfoData firstInfo = SytevioApplication.getInstance().getCos().get(0);
				GlobalUtil.changeCoDo(firstInfo);
			}else{
				GlobalUtil.changeCoDo(null);
			}
		}else{
			SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
		}
		if(SytevioApplication.getInstance().getCos().size() == 0){
			SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
		}
	}
}
