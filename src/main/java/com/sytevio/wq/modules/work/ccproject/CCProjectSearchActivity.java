/*
 * Reuses the project search screen for CC projects: it flags the search view as the CC variant,
 * requests the CC project list instead, and opens CC project details from the results.
 */
package com.sytevio.wq.modules.work.ccproject;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.project.ProjectSearchActivity;

/**
 * 抄送项目搜索页
 * 
 *
 */
public class CCProjectSearchActivity extends ProjectSearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (pSearchView != null) {
			pSearchView.setbCC(true);
		}
	}

	@Override
	protected void getData(Integer prevId, Integer nextId, String searchValue) {
		// An empty or null query only shows a toast; no request is sent.
		if (StrUtil.isEmptyOrNull(searchValue)) {
			L.toastShort("\u8bf7\u8f93\u5165\u67e5\u8be2\u5185\u5bb9");
		} else {
			// prevId and nextId go into the request params unchanged.
			ServiceParams params = new ServiceParams(EnumData.RequestType.CC_PROJECT_LIST.order(), prevId, nextId);
			getDataDo(prevId, nextId, searchValue, params);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProjectData projectData = (ProjectData) parent.getItemAtPosition(position);
		// Rows without data are ignored; otherwise the project's title and data go to the detail
		// screen.
		if (null != projectData) {
			startToActivity(CCProjectDetailActivity.class, projectData.getProjectTitle(), projectData);
		}	
	}
}
