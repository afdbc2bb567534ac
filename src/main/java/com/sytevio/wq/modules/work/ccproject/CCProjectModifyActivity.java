/*
 * CCProjectModifyActivity edits an existing CC project by placing a CCProjectView over the
 * CCProjectData passed as dataParam. It routes the results of picker screens back into that view.
 * Each result is applied only when it returns RESULT_OK, keyed by its request code.
 */
package com.sytevio.wq.modules.work.ccproject;

import android.content.Intent;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.modules.work.ccproject.assist.CCProjectView;
import com.sytevio.wq.modules.work.project.ProjectModifyActivity;

public class CCProjectModifyActivity extends ProjectModifyActivity {

	private CCProjectView ccProjectView;

	@Override
	public void initLayoutView() {
		setContentView(R.layout.activity_ccproject_new);
		// dataParam must be a CCProjectData. The same object is stored as projectData and handed
		// to the view, and setProjectView registers that view with the parent class.
		projectData = (CCProjectData) dataParam;
		ccProjectView = new CCProjectView(this, (CCProjectData) projectData);
		setProjectView(ccProjectView);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parent sees every result first. The cases below act only on RESULT_OK and assume
		// data is not null.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 104:
				// Request 104 passes the returned ids, address name and address detail straight to
				// the view.
				String cid = data.getStringExtra("cid");
				String pid = data.getStringExtra("pid");
				String addressStr = data.getStringExtra("addressname");
				String detailStr = data.getStringExtra("adetail");
				ccProjectView.setAddress(cid, pid, addressStr, detailStr);
				break;
			case 106:
				// Request 106 reads the picked contact from ContactUtil rather than from the
				// intent. It resolves the contact within the current company and sets the admin
				// only when both the id and the match exist.
				String adminStr = ContactUtil.chooseOneReslut();
				if (StrUtil.notEmptyOrNull(adminStr)) {
					SelData selData = ContactUtil.getCMByMid(adminStr, SytevioApplication
							.getgMCoId());
					if (selData != null) {
						ccProjectView.setTvAdmin(selData.getmName(), selData.getsId());
					}
				}
				break;
			case 300:
				// For request 300, -1 means the extra was missing, so the catalog is left
				// unchanged. Request 304 follows the same rule.
				int serCatalog = data.getIntExtra("ccproject_catelog", -1);
				if (serCatalog != -1) {
					ccProjectView.setSerCatalog(serCatalog);
				}
				break;
			case 301:
				// Requests 301 and 302 resolve a picked contact the same way as 106, filling two
				// other fields of the view.
				String zhaojiaStr = ContactUtil.chooseOneReslut();
				if (StrUtil.notEmptyOrNull(zhaojiaStr)) {
					SelData selData = ContactUtil.getCMByMid(zhaojiaStr, SytevioApplication
							.getgMCoId());
					if (selData != null) {
						ccProjectView.setZj(selData.getmName(), selData.getsId());
					}
				}
				break;
			case 302:
				String jbStr = ContactUtil.chooseOneReslut();
				if (StrUtil.notEmptyOrNull(jbStr)) {
					SelData selData = ContactUtil.getCMByMid(jbStr, SytevioApplication
							.getgMCoId());
					if (selData != null) {
						ccProjectView.setJb(selData.getmName(), selData.getsId());
					}
				}

				break;
			case 304:
				int mainPer = data.getIntExtra("ccproject_mainper", -1);
				if (mainPer != -1) {
					ccProjectView.setMainPer(mainPer);
				}
				break;
			// Requests 305 through 310 share one handler. The request code is passed along because
			// it is the only value that tells the six unit entries apart.
			case 305:
			case 306:
			case 307:
			case 308:
			case 309:
			case 310: {// 甲乙方单位详情
				String unitName = data
						.getStringExtra("ccproject_unit_name");
				String unitPeople = data.getStringExtra("ccproject_unit_people");
				String unitPhone = data
						.getStringExtra("ccproject_unit_phone");
				ccProjectView.setUnitInfo(unitName, unitPeople, unitPhone, requestCode);
				break;
			}
			}
		}
	}
}
