/*
 * Provides the approval variant of the shared search screen, supplying the request parameters, the
 * row id and the list adapter that the generic SharedSearchActivity base drives. Tapping a result
 * row hands that ApprovalData to ApprovalCommonFragment to open the detail view. Paging requests
 * carry the status pair of the boundary item of the current list so the server can continue from
 * it.
 */
package com.sytevio.wq.modules.work.approval;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sytevio.wq.component.activity.SharedSearchActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.approval.assist.ApprovalAdatpter;
import com.sytevio.wq.modules.work.approval.fragment.ApprovalCommonFragment;

public class ApprovalSearchActivity extends SharedSearchActivity<ApprovalData> {

	private ApprovalAdatpter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ApprovalData discussData = (ApprovalData) parent.getItemAtPosition(position);
		ApprovalCommonFragment.startToApprovalDetail(this, discussData);
	}

	@Override
	protected ServiceParams getParam(Integer prewId, Integer nextId) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.APPROVAL_LIST.order(),
				GlobalUtil.getStringByInt(prewId), GlobalUtil.getStringByInt(nextId));
		// When prewId is set, the status pair comes from the first entry of getSelDatas(). When
		// nextId is set, it comes from the last entry. If both are set, the nextId block runs
		// second and its values overwrite the first ones.
		if (prewId != null && getSelDatas().size() > 0) {
			params.put("aStatus", "" + getSelDatas().get(0).getaStatus());
			params.put("dStatus", "" + getSelDatas().get(0).getdStatus());
		}
		if (nextId != null && getSelDatas().size() > 0) {
			params.put("aStatus", "" + getSelDatas().get(getSelDatas().size() - 1).getaStatus());
			params.put("dStatus", "" + getSelDatas().get(getSelDatas().size() - 1).getdStatus());
		}
		// The keyword is added on every request, including paged ones, so each page stays filtered
		// by the same search text.
		params.put("keyword", lastText);
		return params;
	}

	@Override
	public Integer getIdByData(ApprovalData data) {
		Integer searchId = null;
		if(data != null){
			try {
				// A missing or non-numeric aId is caught and logged, and null is returned instead
				// of an id.
				searchId = Integer.parseInt(data.getaId());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return searchId;
	}

	@Override
	public SharedSearchAdapter<ApprovalData> getAdapter() {
		// The adapter is created once and marked as a search adapter, which makes every row show
		// the handler avatar.
		if (adapter == null) {
			adapter = new ApprovalAdatpter(this);
			adapter.setSearch(true);
		}
		return adapter;
	}
}
