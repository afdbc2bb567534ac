/*
 * Header for a member's feed page: it shows name, optional signature and avatar from contact data,
 * and a cover image. The cover is loaded from a local cache first, then refreshed from the server.
 * The constructor runs initView and then initData, which ends in getWbPhoto, so everything loads
 * on creation. When canClick holds, tapping the cover offers a pick-and-crop dialog. The host
 * activity has to forward onActivityResult to this view, which previews the cropped file.
 * sendBgPic then uploads it, and setWbPhoto registers the returned file id as the cover.
 */
package com.sytevio.wq.component.view.tip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.data.LocalNetPath;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.imageselect.assist.SelectAttachEnum;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.LnUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.UpFileData;
import com.sytevio.wq.data.net.wq.webo.WeBoSetData;
import com.sytevio.wq.modules.wq.webo.WeBoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class WeboHeadView extends LinearLayout implements View.OnClickListener {

	private RelativeLayout rlView;
	private SharedDetailTitleActivity ctx;
	private CommonImageView ivBg;
	private CommonImageView ivHead;
	private TextView tvAuthor;
	private TextView tvSign;
	private String mid;
	private String coId;
	private Dialog mBgDialog;
	/**
	 * Completed in the constructor to "head|<mid>|<coId>", e.g. mid 12, coId 7 gives "head|12|7";
	 * the cached cover path is stored under this key.
	 */
	private String lnKey = "head";
	/**
	 * When false, the signature is hidden even if the contact has one.
	 */
	boolean isShowSign = false;

	public WeboHeadView(SharedDetailTitleActivity context, String mid, String coId, boolean isShowSign) {
		this(context, null, mid, coId, isShowSign);
	}

	public WeboHeadView(SharedDetailTitleActivity context, AttributeSet attrs, String mid, String coId, boolean isShowSign) {
		super(context, attrs);
		this.ctx = context;
		this.mid = mid;
		this.coId = coId;
		this.isShowSign = isShowSign;
		// Must be set before initData, because getWbPhoto reads the cache under this key.
		lnKey += "|" + this.mid + "|" + this.coId;
		// Views are looked up first because initData writes to them straight away.
		initView();
		initData();
	}

	/*
	 * 初始配置
	 */
	public void initView() {
		LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rlView = (RelativeLayout) mInflater.inflate(R.layout.view_zone, null);
		rlView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ivBg = (CommonImageView) rlView.findViewById(R.id.ivBg);
		ivHead = (CommonImageView) rlView.findViewById(R.id.ivHead);
		tvAuthor = (TextView) rlView.findViewById(R.id.tvAuthor);
		tvSign = (TextView) rlView.findViewById(R.id.tvSign);
		this.addView(rlView);
	}

	private void initData() {

		SelData cm = ContactUtil.getCMByMid(mid, coId, false, true);
		if (cm != null) {
			if (StrUtil.notEmptyOrNull(cm.getmName()))
				tvAuthor.setText(cm.getmName());
			String sign = cm.getsSign();
			// The signature is shown only when it is non-empty and isShowSign is set; otherwise
			// the view is hidden.
			if (StrUtil.notEmptyOrNull(sign) && isShowSign) {
				tvSign.setText(sign);
				ViewUtils.showView(tvSign);
			} else {
				ViewUtils.hideView(tvSign);
			}

			if (StrUtil.notEmptyOrNull(cm.getmLogo()))
				ctx.getBitmapUtil().load(ivHead, cm.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
			else
				ctx.getBitmapUtil().load(ivHead, ImageDownloader.Scheme.DRAWABLE.wrap("" + R.drawable.people), null);

		} else {
			// Unknown contact: blank name and default avatar.
			tvAuthor.setText("");
			ctx.getBitmapUtil().load(ivHead, ImageDownloader.Scheme.DRAWABLE.wrap("" + R.drawable.people), null);
		}
		// On one's own page in WeBoActivity the avatar uses iconClickZone; everywhere else it uses
		// viewContact.
		if (canClick()) {
			XUtil.iconClickZone(ctx, ivHead, mid, coId);
		} else {
			XUtil.viewContact(ctx, ivHead, mid, coId);
		}

		// Only the owner gets a cover click handler; onClick sends it to the dialog.
		if (canClick()) {
			ViewUtils.bindClickListenerOnViews(this, ivBg);
		}
		getWbPhoto();
	}

	@Override
	public void onClick(View v) {
		if (v == ivBg) {
			showBgDlg();
		}

	}

	private void getWbPhoto() {
		
		// A cached path is drawn right away, so a cover appears before the server replies.
		String str = LnUtil.getNetpath(lnKey, EnumData.AttachType.PICTURE.value());
		if(StrUtil.notEmptyOrNull(str)) {
			ctx.getBitmapUtil().load(ivBg, str, EnumData.ImageThumbTypeEnums.THUMB_BIG.value());
		}
		
		// A final copy, so the callback can compare it with the server's path.
		final String cachedPath = str;
		ServiceParams params = new ServiceParams(EnumData.RequestType.WEBO_PHOTO_GET.order());
		params.setHasCoId(false);
		params.setmCoId(coId);
		params.put("memberId", mid);
		// Chosen once here: zone_bg when canClick holds, zone_bg_other otherwise.
		final int defaultBg = canClick() ? R.drawable.zone_bg : R.drawable.zone_bg_other;

		UserService.getDataFromServer(params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {

				if (result.isSuccess()) {
					WeBoSetData photoData = result.getDataObject(WeBoSetData.class);
					if (photoData != null) {
						if (StrUtil.notEmptyOrNull(photoData.getPhoto())) {
							
							// A path equal to the cache, ignoring case, is neither reloaded nor
							// saved; any other path is cached under lnKey and then loaded.
							if(StrUtil.notEmptyOrNull(cachedPath) && cachedPath.equalsIgnoreCase(photoData.getPhoto())){
								L.e("相同不刷新界面，直接返回");
							}else {
								LocalNetPath tmLocalNetPath = new LocalNetPath(lnKey, photoData.getPhoto(),EnumData.AttachType.PICTURE.value());
								LnUtil.saveData(tmLocalNetPath);
								ctx.getBitmapUtil().load(ivBg, photoData.getPhoto(), EnumData.ImageThumbTypeEnums.THUMB_BIG.value());
								
							}
						} else {
							// An empty photo or a missing data object shows the default; an
							// unsuccessful result leaves the current cover untouched.
							ivBg.setImageResource(defaultBg);
						}
					} else {
						ivBg.setImageResource(defaultBg);
					}
				}

			}

			@Override
			public void onError(Integer errCode) {
				// A network error shows the default even over a cover already drawn from cache.
				ivBg.setImageResource(defaultBg);
			}
		});
	}

	// 可设置背景不能点击的条件判断
	private boolean canClick() {
		// True only for a non-empty mid equal, ignoring case, to the activity's own mid, and only
		// when the host is WeBoActivity.
		return !StrUtil.isEmptyOrNull(mid) && mid.equalsIgnoreCase(ctx.getMid()) && ctx instanceof WeBoActivity;
	}

	protected void showBgDlg() {
		// Dismisses first, then reads the chosen item's index from the clicked view's tag; index
		// 0, the only entry, starts the cover change.
		View.OnClickListener dgClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBgDialog.dismiss();
				int which = (Integer) v.getTag();
				switch (which) {
				case 0:
					// The same crop type is passed to getCropPath later to find the cropped file.
					SelectMediaUtils.addPicWithCrop(ctx, SelectAttachEnum.CropTypeEunm.WEBO_HEADER.value());
					break;
				}

			}

		};
		// A new dialog is built on every tap; the listener dismisses whatever mBgDialog holds at
		// click time, which is this one.
		mBgDialog = DialogUtil.initLongClickDialog(ctx, "", new String[] { "更换相册封面" }, dgClick);
		mBgDialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled or other results are ignored.
		if (resultCode == -1) {

			switch (requestCode) {
			case SelectMediaUtils.REQ_ALBUM:

				String avaStr = SelectMediaUtils.getCropPath(SelectAttachEnum.CropTypeEunm.WEBO_HEADER.value());
				String realStr = ImageDownloader.Scheme.FILE.wrap(avaStr);
				// 刷新图片缓存，存当前选中图片
				SytevioApplication.getInstance().getBitmapUtil().clearCache(realStr);
				// The new cover is previewed from the local file at once, before the upload
				// finishes.
				SytevioApplication.getInstance().getBitmapUtil().load(ivBg, realStr, null);
				// Two steps: upload the file, then set the returned file id as the cover.
				sendBgPic(EnumData.RequestType.WEBO_UPLOAD_PHOTO.order(), EnumData.RequestType.WEBO_PHOTO_SET.order(), avaStr);
				break;

			default:
				break;
			}

		}
	}

	public void sendBgPic(int up_file_itype, final int set_photo_itype, String path) {
		try {
			ServiceParams upparams = new ServiceParams(up_file_itype);
			// A missing or unreadable file throws here and is only printed, with no message to the
			// user.
			InputStream isIcon = new FileInputStream(new File(path));
			if (isIcon != null) {
				upparams.put("uploadFile", isIcon, StrUtil.getPhotoFileName(), "image/jpeg");
				upparams.put("fileType", EnumData.AttachType.PICTURE.value() + "");
				upparams.setHasCoId(false);
				// The requester is tagged with set_photo_itype as text; onResult continues only
				// when its id equals that text.
				UserService.getDataFromServerForUpFile(true, upparams, new ServiceRequester(ctx, set_photo_itype + "") {

					@Override
					public void onResult(ResultEx result) {
						if (result.isSuccess()) {
							if (getId().equalsIgnoreCase(set_photo_itype + "")) {
								UpFileData upFile = result.getDataObject(UpFileData.class);
								// Only a non-empty file id moves on to setting the cover.
								if (upFile != null && StrUtil.notEmptyOrNull(upFile.getId())) {
									// 设置背景
									setWbPhoto(upFile.getId(), set_photo_itype);
								}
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

	private void setWbPhoto(final String fileId, int set_photo_itype) {
		ServiceParams params = new ServiceParams(set_photo_itype);
		params.put("fileId", fileId);

		// Tagged with fileId, so onResult acts only on the reply carrying that id.
		UserService.getDataFromServer(params, new ServiceRequester(ctx, fileId) {

			@Override
			public void onResult(ResultEx result) {
				if (!getId().equals(fileId)) {
					return;
				}
				if (result.isSuccess()) {
					L.toastShort("相册背景,设置成功~");
				}
			}
			// Errors here produce no message; the local preview stays as it is.
			@Override
			public void onError(Integer errCode) {
			}
		});
	}
}
