/*
 * Reuses DiscussProgressActivity for the read-only history of a discussion. It sets a history
 * title with a search button, hides the talk bar, always loads from the network and skips the
 * detail lookup. The search button opens DiscussProgressSearchActivity, and a picked reply clears
 * the list and reloads from that point.
 */
package com.sytevio.wq.modules.work.discuss;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;

public class DiscussProgressHisActivity extends DiscussProgressActivity {

	@Override
	protected void initTitle() {
		sharedTitleView.initTopBanner(getString(R.string.history), R.drawable.topbanner_search);
		isHis = true;
	}

	/**
	 * 改变其他初始信息
	 */
	@Override
	protected void initDataOth() {
		super.initDataOth();
		getTalkBanner().setBarVisual(View.GONE);
	}

	@Override
	protected void getData(String prevId, String nexId) {
		getDataFromNet(prevId, nexId);
	}
	
	@Override
	public void getDiscussDetail(String dId) {
		return;
	}
	
	@Override
	protected void rightClickDo() {
		Intent intent = new Intent(this, DiscussProgressSearchActivity.class);
		intent.putExtra("search_type", WorkEnum.SearchEnum.S_NET_DPROGRESS.value());
		intent.putExtra("search_mid", discussData.getdId());
	    startActivityForResult(intent, SEARCH_RESULTCODE);
	}
	
	@Override
	protected void modOthData(DiscussProgress data) {
		// History entries are marked as played. Only those whose mid equals getMid(), ignoring
		// case, get the succeeded send status; the rest get NONE.
		data.setVoiceRead(EnumData.MsgVoiceReadEnum.READED.value());
		if (StrUtil.notEmptyOrNull(data.getMid()) && data.getMid().equalsIgnoreCase(getMid())) {
			data.setSendStatus(EnumData.MsgSendStatusEnum.SUCCEED.value());
		} else {
			data.setSendStatus(EnumData.MsgSendStatusEnum.NONE.value());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_RESULTCODE) {
			if (data != null) {
				DiscussProgress selMsgData = (DiscussProgress) data.getSerializableExtra("sel_progress");
				if (selMsgData != null) {
					search = true;
					clearData();
					adapter.notifyDataSetChanged();
					// The selected reply id plus one becomes prevId, so rpId "41" is sent as "42".
					// The list was cleared and redrawn first, so old rows do not mix with the new
					// page.
					getDataFromNet(Integer.parseInt(selMsgData.getRpId()) + 1 + "", null);
					plTalk.setmListLoadMore(true);
				}
			}
		}
	}
	
}
