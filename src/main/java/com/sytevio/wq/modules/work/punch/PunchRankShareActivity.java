/*
 * Shows the signed-in member's punch ranking for one date and lets them share it as an image.
 * onCreate reads rDate from the intent and calls getMyRank. getMyRank asks the server for the
 * ranking record and passes it to initView, which fills the rank, message, on-duty time, name and
 * avatar, and stores llShareConent. The right banner button calls shareAction, which saves a
 * snapshot of llShareConent as a JPEG and hands the path to shareImg to open a share chooser.
 * Sharing does nothing until initView has run, because llShareConent stays null before then.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.bitmap.ImageUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.modules.work.punch.data.PunchRankMsg;

import java.io.File;

public class PunchRankShareActivity extends SharedDetailTitleActivity {
	/**
	 * 排行日期
	 */
	Long rDate;
	/**
	 * Only set in initView, so it doubles as a flag that the ranking record arrived; shareAction
	 * returns early while it is null.
	 */
	LinearLayout llShareConent;
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.view_punchrank);
		if (getIntent().getExtras() != null)
			rDate = getIntent().getExtras().getLong("rDate");
		sharedTitleView.initTopBanner("打卡排行", "分享");
		// Done after initTopBanner so the banner exists before any result or error page appears.
		getMyRank();
	}

	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.topbanner_button_string_right) {
			shareAction();
		}
	}

	/**
	 * 获取每天的打卡信息
	 */
	private void getMyRank() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_RANK_ME.order());
		params.put("rDate", rDate + "");
		params.put("memberId", getMid());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				// A null data object means the member has no punch for that date, so an error page
				// replaces the screen.
				PunchRankMsg record = result.getDataObject(PunchRankMsg.class);
				if (record != null) {
					initView(record);
				} else {
					XUtil.toPageError(PunchRankShareActivity.this, "未打卡不能分享哦！");
				}
			}
			@Override
			public void onErrorMsg(Integer errCode, String errorMsg) {
				// Only this one server code opens the error page; any other error leaves the
				// screen empty without a message.
				if (errCode == -94022)
					XUtil.toPageError(PunchRankShareActivity.this, errorMsg);
			}
		});
	}

	private void initView(PunchRankMsg dataMode) {
		TextView tvRanking = (TextView) findViewById(R.id.tvRanking);
		TextView tvTimeOnDuty = (TextView) findViewById(R.id.tvTimeOnDuty);
		TextView tvContent = (TextView) findViewById(R.id.tvContent);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		ImageView ivHead = (ImageView) findViewById(R.id.ivHead);
		llShareConent = (LinearLayout) findViewById(R.id.llShareConent);
		Integer rank = dataMode.getRank();
		Integer statusOn = dataMode.getStatusOn();
		String content = "";
		// A null statusOn means no punch, and rank is forced to 0, so the screen shows "第 0 名".
		// Otherwise rank 1 and ranks 2–3 get their own messages. After that the message depends on
		// statusOn 1 or 2, so rank 5 with statusOn 1 gets the not-on-the-list message. Any other
		// statusOn leaves the message empty.
		if (statusOn == null) {// 未打卡
			rank = 0;
			content = "今日未打卡";
		} else if (rank != null && rank == 1) {
			content = "恭喜你，荣登榜首，继续保持哦";
		} else if ((rank != null && rank == 2) || (rank != null && rank == 3)) {
			content = "恭喜你，今日上榜啦，再接再厉哦~";
		} else if (statusOn != null && statusOn == 1) {
			content = "今日未上榜，明天得加油啦";
		} else if (statusOn != null && statusOn == 2) {
			content = "早起的鸟儿有虫吃，明天得起早哦";
		}
		tvRanking.setText("第 " + rank + " 名");

		tvContent.setText("" + content);

		if (dataMode.getGmtOnDuty() != null) {
			tvTimeOnDuty.setText(TimeUtils.getDateHM(dataMode
					.getGmtOnDuty()));
		} else {
			tvTimeOnDuty.setText("");
		}
		//初始化人员信息
		SelData contact = null;
		// The contact is looked up by member id and the inherited coIdParam. With no member id or
		// no matching contact, the avatar falls back to the people drawable and the name view
		// keeps its layout default.
		if (StrUtil.notEmptyOrNull(getMid())){
			contact = ContactUtil.getCMByMid(getMid(),coIdParam);
		}

		if (contact != null) {
			if (StrUtil.notEmptyOrNull(contact.getmName())) {
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(contact.getmName());
			} else {
				tvName.setVisibility(View.GONE);
			}
			if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
				getBitmapUtil().load(ivHead, contact.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				ivHead.setImageResource(R.drawable.people);
			}
		} else {
			ivHead.setImageResource(R.drawable.people);
		}
	}

	private void shareAction() {
		if (llShareConent == null)
			return;
		// getDrawingCache only returns a bitmap while caching is enabled. Caching is turned off
		// again only after the bitmap is saved and the chooser has started. If no bitmap comes
		// back, caching stays enabled.
		llShareConent.setDrawingCacheEnabled(true);
		Bitmap tBitmap = llShareConent.getDrawingCache();
		if (tBitmap != null) {
			// The file name comes from TimeUtils.getFileSaveTime, so each share writes a new file
			// in the PathUtil.getWQPath directory instead of overwriting one.
			String imgPath = PathUtil.getWQPath() + File.separator
					+ TimeUtils.getFileSaveTime() + ".jpg";
			ImageUtil.saveMyBitmap(tBitmap, imgPath);
			shareImg(imgPath);
			llShareConent.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * 分享
	 * 
	 * @param imgPath
	 */
	public void shareImg(String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		File f = new File(imgPath);
		// The type and stream are attached only when the saved file exists. Otherwise the chooser
		// opens with a bare ACTION_SEND intent.
		if (f != null && f.exists() && f.isFile()) {
			intent.setType("image/jpg");
			Uri u = Uri.fromFile(f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PunchRankShareActivity.this.startActivity(Intent.createChooser(intent,
				"分享"));
	}

}
