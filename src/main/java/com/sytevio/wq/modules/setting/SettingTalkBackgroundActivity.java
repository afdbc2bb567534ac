/*
 * Grid picker for the three built-in chat backgrounds. When the intent carries a non-empty
 * friend_id, the current choice is read from and saved to that friend's TalkBgData row. Otherwise
 * it uses the global "talk_background" preference in WPf. A tap saves the item name, then closes
 * this screen, any live SettingTalkBgActivity and both chat detail screens.
 */
package com.sytevio.wq.modules.setting;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.base.TalkBgData;
import com.sytevio.wq.modules.setting.assist.TalkBackgroundAdapter;
import com.sytevio.wq.modules.work.discuss.DiscussDetailActivity;
import com.sytevio.wq.modules.wq.talk.TalkDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingTalkBackgroundActivity extends SharedDetailTitleActivity implements OnItemClickListener {

	private GridView gridViewTalkBackground;
	private TalkBackgroundAdapter adapterTalkBackground;

	SharedTitleActivity ctx;

	private String friendId;

	/**
	 * Loaded inside the adapter's setChecked callback and reused in onItemClick, so an existing
	 * row for this friend is updated rather than duplicated.
	 */
	private TalkBgData talkBgData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_talk_background);
		ctx = this;
		initView();
		initData();
	}

	private void initView() {
		sharedTitleView.initTopBanner("选择背景图");
		gridViewTalkBackground = (GridView) findViewById(R.id.gridview_talk_background);
	}

	private void initData() {

		// getExtras() must be non-null; an absent or empty friend_id switches both reading and
		// saving to the global preference.
		friendId = getIntent().getExtras().getString("friend_id");

		adapterTalkBackground = new TalkBackgroundAdapter(this) {

			@Override
			public void setChecked(TalkBackgroundViewHolder holder, String data) {
				// Stays empty when the friend has no row or the row holds an album path (type
				// PATH), so no built-in item is highlighted.
				String imgPath = "";
				if (StrUtil.notEmptyOrNull(friendId)) {
					// sqlEscapeString wraps the id in single quotes and doubles inner quotes, e.g.
					// ab'c becomes 'ab''c'.
					talkBgData = getDbUtil().findByWhere(TalkBgData.class, "friendId=" + DatabaseUtils.sqlEscapeString(friendId));
					if (talkBgData != null) {

						if (talkBgData.getImgType().intValue() == EnumData.TalkBgImgType.DRAWABLE.value().intValue()) {
							imgPath = talkBgData.getImgPath();
						}
					}
				} else {
					imgPath = WPf.getInstance().get("talk_background", String.class);
				}

				// Item names are compared with equals, so only an exact stored name such as
				// "chat_bg_01" shows the selection mark.
				if (data.equals(imgPath)) {
					holder.llSelected.setVisibility(View.VISIBLE);
				} else {
					holder.llSelected.setVisibility(View.GONE);
				}

			}
		};
		gridViewTalkBackground.setAdapter(adapterTalkBackground);
		gridViewTalkBackground.setOnItemClickListener(this);

		// Backgrounds are kept as these name strings, and the same strings are what gets saved as
		// the chosen path.
		List<String> bitmaps = new ArrayList<String>();
		bitmaps.add("chat_bg_default");
		bitmaps.add("chat_bg_01");
		bitmaps.add("chat_bg_02");
		adapterTalkBackground.setDatas(bitmaps);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String imgPath = (String) adapterTalkBackground.getItem(position);
		if (StrUtil.notEmptyOrNull(friendId)) {

			// An existing row is switched to DRAWABLE even if it previously pointed to an album
			// image.
			if (talkBgData != null) {
				talkBgData.setImgPath(imgPath);
				talkBgData.setImgType(EnumData.TalkBgImgType.DRAWABLE.value());
			} else {
				talkBgData = new TalkBgData(EnumData.TalkBgImgType.DRAWABLE.value(), this.getMid(), friendId, imgPath);
			}
			getDbUtil().save(talkBgData);
		} else {
			WPf.getInstance().put("talk_background", imgPath);
		}

		adapterTalkBackground.notifyDataSetChanged();

		// Each screen is reached through its static getInstance and finished only if one is
		// currently held.
		finish();
		if (SettingTalkBgActivity.getInstance() != null) {
			SettingTalkBgActivity.getInstance().finish();
		}
		if (DiscussDetailActivity.getInstance() != null) {
			DiscussDetailActivity.getInstance().finish();
		}
		if (TalkDetailActivity.getInstance() != null) {
			TalkDetailActivity.getInstance().finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics page tracking; the onResume and onPause calls must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
