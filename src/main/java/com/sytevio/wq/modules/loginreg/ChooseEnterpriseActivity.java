/*
 * Searches for companies and opens AdminDetailActivity for the one chosen. Both the search action
 * and a tapped list item go through findAdminInfo. It fetches the company's administrator and
 * passes both objects as the "admin_info" and "co_info" extras that AdminDetailActivity reads.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.component.activity.SharedSearchActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.contact.AdminInfoData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;

import java.util.List;

/**
 * 企业搜索
 * 
 */
public class ChooseEnterpriseActivity extends SharedSearchActivity<CompanyInfoData> {

	@Override
	public SharedSearchAdapter<CompanyInfoData> getAdapter() {
		return null;
	}

	/**
	 * Only nextId == -1 builds parameters: a name search on lastText in pages of 15 rows. For
	 * example, prewId 2 gives startRow 30 and endRow 45. Any other nextId returns null.
	 */
	@Override
	protected ServiceParams getParam(Integer prewId, Integer nextId) {
		
		ServiceParams params = null;
		if (nextId == -1) {
			params = new ServiceParams(EnumData.RequestType.FIND_BY_CONAME.order());
			params.put("coName", lastText);

			int start = 0 + prewId * 15;
			int end = 15 + prewId * 15;
			params.put("startRow", start + "");
			params.put("endRow", end + "");
		}
		return params;
	}

	/**
	 * Clears the selection, shows the title progress bar and turns off load-more. It then looks up
	 * lastText as a company number without attaching a company id, and only the first match is
	 * opened.
	 */
	@Override
	protected void hideKeyboard() {
		getSelDatas().clear();
		ViewUtils.showView(sharedTitleView.getPbTitle());
		getPlSearch().setmListLoadMore(false);
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.FIND_BY_CONAME.order());
		serviceParams.put("coNo", lastText);
		serviceParams.setHasCoId(false);
		UserService.getDataFromServer(false, serviceParams, false,new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
				// loadComplete runs on both success and error, so the loading state ends either
				// way.
				loadComplete();
				if (result.isSuccess()) {
					List<CompanyInfoData> list = result.getDataArray(currentSer.getCls());
					if (StrUtil.listNotNull(list)) {
						CompanyInfoData item = list.get(0);
						findAdminInfo(item);
						
					}
				}
			}
			@Override
			public void onError(Integer tag) {
				loadComplete();
			}
		});
	}

	@Override
	protected void searchDataFromNet(Integer prewId, Integer nextId) {

	}

	/**
	 * A null company is ignored, and a failed admin request opens nothing.
	 */
	private void findAdminInfo(final CompanyInfoData companyInfoData) {
		if (companyInfoData != null) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.FIND_ADMIN_INFO.order(), "");
			params.put("coId", companyInfoData.getCoId());
			UserService.getDataFromServer(params, new ServiceRequester() {
				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						AdminInfoData adminInfo = result.getDataObject(AdminInfoData.class);
						Intent newIntent = new Intent(ChooseEnterpriseActivity.this, AdminDetailActivity.class);
						newIntent.putExtra("admin_info", adminInfo);
						newIntent.putExtra("co_info", companyInfoData);
						startActivity(newIntent);
					}
				}
			});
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

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The tapped item is cast to CompanyInfoData and handled the same way as a search hit.
		CompanyInfoData coInfo = (CompanyInfoData) adapter.getItemAtPosition(position);
		findAdminInfo(coInfo);
	}
}
