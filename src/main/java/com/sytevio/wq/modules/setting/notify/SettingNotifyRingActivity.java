/*
 * Lists the device's notification sounds, plays a preview on tap, and saves the chosen one when
 * the title bar's right button is pressed. initData builds the list with a follow-system entry
 * first. It then restores the check mark by matching the URI stored under ring_info. Item clicks
 * update curData and the checked flags. The save button writes curData back to ring_info, which
 * SettingNewNotifyActivity reads in onResume.
 */
package com.sytevio.wq.modules.setting.notify;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.PlayerManager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.base.RingData;
import com.sytevio.wq.modules.setting.notify.adapter.RingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @className SettingNotifyRingActivity
 * @Description 选择铃声
 */
public class SettingNotifyRingActivity extends SharedDetailTitleActivity {

	private Context ctx;
	private ListView listView;
	private RingAdapter adapter;
	private List<RingData> datas;
	/**
	 * The pending choice; it starts as the saved ring, is replaced on each item click and is
	 * written out only on save.
	 */
	private RingData curData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setContentView(R.layout.activity_ring);
		
		sharedTitleView.initTopBanner("新消息提示音","保存");
		ctx = this;
		
		initView();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (R.id.topbanner_button_string_right == v.getId()) {
			if(curData != null){
				if(StrUtil.notEmptyOrNull(curData.getUri())){
					// Stored as the string form of RingData, the same form RingData.fromString
					// parses back.
					WPf.getInstance().put("ring_info", curData.toString());
				}
			}
			// Pressing save with no selection, or with an empty URI, just closes without changing
			// ring_info.
			finish();
		}
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RingData data = datas.get(position);
				curData = data;
				data.setChecked(true);
				for (int i = 0; i < datas.size(); i++) {
					 // Entries whose URI equals the clicked one are skipped, so only they can keep
					 // a check mark.
					 if(!data.getUri().equals(datas.get(i).getUri())){
						 datas.get(i).setChecked(false);
					 }
				}
				adapter.notifyDataSetChanged();
				if(data != null && StrUtil.notEmptyOrNull(data.getUri())){
					// Plays a preview through PlayerManager; the choice is not persisted until
					// save.
					PlayerManager.getManager(SettingNotifyRingActivity.this).play(data.getUri(), null);
				}
			}
		});
		
		adapter = new RingAdapter(ctx) {
			// The item click listener above handles selection, so this hook does nothing.
			@Override
			public void checkedDo(RingViewHolder holder, RingData data) {
				
			}
		};
		listView.setAdapter(adapter);
	}

	private void initData() {
		datas = new ArrayList<RingData>();
		RingtoneManager ringtoneMgr = new RingtoneManager(ctx);

		ringtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor alarmsCursor = ringtoneMgr.getCursor();
		// Index 0 is the system default entry, so list positions run one ahead of cursor
		// positions; for example, list position 1 is cursor position 0.
		datas.add(new RingData("跟随系统", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));
		if (alarmsCursor.moveToFirst()) {
			do {
				RingData data = new RingData();
				// The cursor position doubles as the ringtone index for the RingtoneManager
				// lookups.
				data.setName(ringtoneMgr.getRingtone(alarmsCursor.getPosition()).getTitle(ctx));
				data.setUri(ringtoneMgr.getRingtoneUri(alarmsCursor.getPosition()).toString());
				datas.add(data);
			} while (alarmsCursor.moveToNext());
		}

		alarmsCursor.close();
		adapter.setItems(datas);
		
		String ringInfo = WPf.getInstance().get("ring_info", String.class);
		if(StrUtil.notEmptyOrNull(ringInfo)){
			curData = RingData.fromString(RingData.class, ringInfo);
		}
		if(curData != null && StrUtil.notEmptyOrNull(curData.getUri())){
			// Matching is by URI, so a saved default URI checks the follow-system row and any
			// listed ringtone with the same URI.
			for (int i = 0; i < datas.size(); i++) {
				if(curData.getUri().equals(datas.get(i).getUri())){
					datas.get(i).setChecked(true);
				}
			}
		}
	}

}
