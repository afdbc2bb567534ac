/*
 * Lets a manager choose an attendance administrator and that person's scope, either all staff or
 * selected departments, and saves or loads it through UserService. save sends the member id with
 * an ALL or DEP type, adding department ids for DEP. view fetches the stored scope, switches the
 * screen to all or not-all mode, then calls initData.
 */
package com.sytevio.wq.modules.work.punch;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.modules.work.crm.CommonFilterActivity;
import com.sytevio.wq.modules.work.punch.data.PunchManage;
import com.sytevio.wq.modules.work.punch.data.PunchManageDep;

import java.util.ArrayList;
import java.util.List;

public class PunchAdaminFilterActivity extends CommonFilterActivity {

	@Override
	protected void initTitle() {
		title = "考勤管理员设置";
		super.initTitle();
	}
	
	
	@Override
	protected void contentView(){
		setContentView(R.layout.punch_manage_edit);
		ViewUtils.setTextView(this, R.id.tvAdminSel,"全体员工");
	}

	/**
	 * Selection is department-only, multi-select and offers an all option. When param starts null,
	 * the flags after getPartInParam apply only if param has been set by then.
	 */
	@Override
	protected void partInParam() {
		if (param != null) {
			param.setOnlyDep(true);
			param.setDepRadio(false);
			param.setWantAll(true);
		} else {
			getPartInParam().setOnlyDep(true);
			if (param != null) {
				param.setDepRadio(false);
				param.setWantAll(true);
			}
		}
		if (param != null) {
			param.setTitle("管理范围");
		}
	}

	@Override
	protected void save() {
		ServiceParams sp = new ServiceParams(Integer.valueOf(EnumData.RequestType.PUNCH_ADMIN_SET.order()));

		// Nothing is sent without a chosen member; on success the screen simply closes.
		if (StrUtil.isEmptyOrNull(empId)) {
			L.toastShort("请先选择考勤管理员!");
		} else {
			sp.put("memberId", empId);

			if (bAll) {
				sp.put("type", "" + WorkEnum.PunchManEnum.ALL.value());
			} else {
				sp.put("type", "" + WorkEnum.PunchManEnum.DEP.value());
				sp.put("dIds", scDpIds);
			}
			UserService.getDataFromServer(true, sp, new ServiceRequester(ctx) {

				@Override
				public void onResult(ResultEx result) {
					finish();
				}
			});
		}
	}

	@Override
	protected void view() {
		ServiceParams sp = new ServiceParams(Integer.valueOf(EnumData.RequestType.PUNCH_ADMIN_DETAIL.order()));
		if (!StrUtil.isEmptyOrNull(empId)) {
			sp.put("memberId", empId);
			UserService.getDataFromServer(true, sp, new ServiceRequester(ctx) {

				@Override
				public void onResult(ResultEx result) {
					PunchManage pm = result.getDataObject(PunchManage.class);
					if (pm != null) {
						mids = new ArrayList<>();
						// departmentInfo is a JSON array string. A list covering all departments
						// short-circuits to initAll. Otherwise its ids fill scDpIds, from which
						// depList is rebuilt before initData.
						List<PunchManageDep> deps = JSON.parseArray(pm.getDepartmentInfo(), PunchManageDep.class);
						if (StrUtil.listNotNull(deps)) {
							if (BaseUtils.judgeDepAll(deps)) {
								initAll();
								initData();
								return;
							} else {
								initNotAll();
								scDpIds = BaseUtils.getDepIdsInfo(deps);
							}
						}
						if (StrUtil.notEmptyOrNull(scDpIds)) {
							depList = BaseUtils.getDepInfo(scDpIds);
						}

						initData();
					}
				}
			});
		}
	}
	
}
