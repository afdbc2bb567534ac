/*
 * Chat background menu offering three actions: open the built-in picker, pick an image from album
 * or camera, or apply a background to every chat. A non-empty friend_id from the intent makes
 * choices per friend, stored as a TalkBgData row; otherwise they go to the global
 * "talk_background" preference. The static instance lets SettingTalkBackgroundActivity close this
 * menu after a pick. Album picks return through onActivityResult and are saved only after the user
 * confirms in a dialog.
 */
package com.sytevio.wq.modules.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.base.TalkBgData;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.discuss.DiscussDetailActivity;
import com.sytevio.wq.modules.wq.talk.TalkDetailActivity;

public class SettingTalkBgActivity extends SharedDetailTitleActivity {

	String curPath;
	/**
	 * Assigned in onCreate and read by other screens through getInstance to finish this menu.
	 */
	private static SettingTalkBgActivity instance;

	TalkBgData talkBgData;

	String friendId;

	String imgPath;

	public static SettingTalkBgActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_setting_talkbg);
		sharedTitleView.initTopBanner("聊天背景");
		initView();

		// Forwarded unchanged to the built-in picker, so both screens read and write the same
		// place.
		friendId = getIntent().getExtras().getString("friend_id");

		if (StrUtil.notEmptyOrNull(friendId)) {

			if (getDbUtil() != null) {
				talkBgData = getDbUtil().findByWhere(TalkBgData.class, "friendId=" + DatabaseUtils.sqlEscapeString(friendId));
			}
			if (talkBgData != null) {
				if (talkBgData.getImgType().intValue() == EnumData.TalkBgImgType.DRAWABLE.value().intValue()) {
					imgPath = talkBgData.getImgPath();
				}
			}
		}

	}

	private void initView() {
		ViewUtils.bindClickListenerOnViews(this, this, R.id.talkBgFromApp, R.id.talkBgFromAlbum, R.id.talkBgButton);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.talkBgFromApp) {// 程序自带背景图

			Intent intent = new Intent(SettingTalkBgActivity.this, SettingTalkBackgroundActivity.class);

			intent.putExtra("friend_id", friendId);

			startActivity(intent);
		} else if (v.getId() == R.id.talkBgFromAlbum) {// 相册相机背景图
			// The chosen image comes back through onActivityResult with request code
			// SelectMediaUtils.REQ_ALBUM.
			SelectMediaUtils.addPic(SettingTalkBgActivity.instance, 1);
		} else if (v.getId() == R.id.talkBgButton) {
			Dialog mDialog = DialogUtil.initCommonDialog(this, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case Dialog.BUTTON_POSITIVE:

						// Apply-to-all copies this friend's stored path into the global
						// preference, then deletes every TalkBgData row so no chat keeps its own
						// override. The copy must come first, or the path is lost. String.valueOf
						// turns a null friendId into "null". Example: the row holds X and curPath
						// is empty, so the global value becomes X; if curPath is Y, it becomes Y.
						TalkBgData talkBgData = null;
						if (getDbUtil() != null) {
							talkBgData = getDbUtil().findByWhere(TalkBgData.class,
									"friendId=" + DatabaseUtils.sqlEscapeString(String.valueOf(friendId)));
						}

						if (talkBgData != null) {
							String tmpPath = talkBgData.getImgPath();
							WPf.getInstance().put("talk_background", tmpPath);
						}

						getDbUtil().clear(TalkBgData.class);
						// An album image picked earlier on this screen takes priority over the
						// copied row path.
						if (StrUtil.notEmptyOrNull(curPath)) {
							WPf.getInstance().put("talk_background", SettingTalkBgActivity.this.curPath);
						}
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			}, "将选择的背景图应用到所用聊天场景?");
			mDialog.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SelectMediaUtils.REQ_ALBUM:

				// Only the first selected image is used. curPath is recorded even if the dialog is
				// later cancelled, which lets apply-to-all use it.
				if (SelectArrUtil.getInstance().getSelImgSize() != 0) {
					final String path = SelectArrUtil.getInstance().getSelImg(0);
					curPath = path;
					if (StrUtil.notEmptyOrNull(path)) {
						Dialog mDialog = DialogUtil.initCommonDialog(this, new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case Dialog.BUTTON_POSITIVE:

									// Reuses the row loaded in onCreate and marks it PATH, so
									// readers treat the value as a file path rather than a
									// built-in name.
									if (StrUtil.notEmptyOrNull(friendId)) {

										if (talkBgData != null) {
											talkBgData.setImgPath(path);
											talkBgData.setImgType(EnumData.TalkBgImgType.PATH.value());
										} else {
											talkBgData = new TalkBgData(EnumData.TalkBgImgType.PATH.value(), SettingTalkBgActivity.this.getMid(),
													friendId, path);
										}
										getDbUtil().save(talkBgData);
									} else {
										WPf.getInstance().put("talk_background", path);
									}

									finish();
									if (TalkDetailActivity.getInstance() != null) {
										TalkDetailActivity.getInstance().finish();
									}
									if (DiscussDetailActivity.getInstance() != null) {
										DiscussDetailActivity.getInstance().finish();
									}

									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						}, "确定要使用这张图吗?");
						mDialog.show();
					}
				}

				// The selection is cleared at once, even though the dialog is still pending; this
				// is fine because the path was already captured in the final local variable.
				SelectArrUtil.getInstance().clearImage();
				break;

			default:
				break;
			}
		}
	}

}
