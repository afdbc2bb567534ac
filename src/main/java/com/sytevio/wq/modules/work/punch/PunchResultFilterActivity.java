/*
 * Edits which departments a chosen member may view in attendance results, through hooks of
 * PunchAdaminFilterActivity. When bNew is false, view loads the member's current scope from the
 * server and fills the form. save posts the member plus either a whole-company type or a
 * department type with department ids, and closes the screen once the server answers. The contact
 * picker is limited to departments, with a punch-manager filter for admins who may not see
 * everyone.
 */
package com.sytevio.wq.modules.work.punch;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.data.PunchManage;
import com.sytevio.wq.modules.work.punch.data.PunchManageDep;

import java.util.ArrayList;
import java.util.List;

public class PunchResultFilterActivity extends PunchAdaminFilterActivity {

    @Override
    protected void onCreateDo() {
        super.onCreateDo();
        setUpOne(false);
    }

    @Override
    protected void initTitle() {
        title = "查看权限";

        // A new entry hides the ll_partall section and loads nothing; editing fetches the existing
        // scope through view.
        if (bNew) {
            sharedTitleView.initTopBanner(title,
                    "保存");
            ViewUtils.hideViews(ctx, R.id.ll_partall);

        } else {
            sharedTitleView.initTopBanner(title,
                    "保存");
            view();
        }
    }

    @Override
    protected void contentView() {
        setContentView(R.layout.punch_result_manage_edit);
        // Super admins see "全体员工" (all staff) as the initial scope label; others see "选择"
        // (choose).
        if (XUtil.judgeSuperAdmin(SytevioApplication.getgMCoId())) {
            ViewUtils.setTextView(this, R.id.tvAdminSel, "全体员工");
        } else {
            ViewUtils.setTextView(this, R.id.tvAdminSel, "选择");
        }

    }

    @Override
    protected void partInParam() {

        // Both branches pick departments only, with multi-select and an "all" option. Admins
        // without whole-company rights also get the PUNCH_MANAGER filter, which narrows the list.
        if (PunchPeopleUtil.isPunchAdmin() && !PunchPeopleUtil.isAdminCanAll()) {
            param.setOnlyDep(true);
            param.setDepRadio(false);
            param.setWantAll(true);
            param.setDepFilter(WorkEnum.DepFilterEnum.PUNCH_MANAGER.value());
        } else {
            param.setOnlyDep(true);
            param.setDepRadio(false);

            param.setWantAll(true);
        }
    }

    @Override
    protected void save() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_ADMIN_RESULT_SET.order());
        // The checks run in order: a member must be chosen first, then a restricted admin may not
        // save the whole-company scope.
        if (StrUtil.isEmptyOrNull(empId)) {
            L.toastShort("请先选择上级!");
        } else if (PunchPeopleUtil.isPunchAdmin() && !PunchPeopleUtil.isAdminCanAll() && bAll) {
            L.toastLong("请选择查看范围!");
        } else {
            params.put("mIds", empId);
            // The whole-company type sends no dIds; the department type sends scDpIds as selected.
            if (bAll) {
                params.put("type", "" + WorkEnum.PunchManEnum.ALL.value());
            } else {
                params.put("type", "" + WorkEnum.PunchManEnum.DEP.value());
                params.put("dIds", scDpIds);
            }
            UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

                @Override
                public void onResult(ResultEx resultEx) {
                    // The screen closes only from onResult.
                    PunchResultFilterActivity.this.finish();
                }
            });

        }

    }


    @Override
    protected void view() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_ADMIN_RESULT_DETAIL.order());
        // Without a member id no request is sent and the form keeps its defaults.
        if (!StrUtil.isEmptyOrNull(empId)) {
            params.put("memberId", empId);
            UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

                @Override
                public void onResult(ResultEx resultEx) {

                    PunchManage data = resultEx.getDataObject(PunchManage.class);
                    if (data != null) {
                        mids = new ArrayList<>();
                        // departmentInfo arrives as a JSON array string and is parsed into
                        // department entries.
                        List<PunchManageDep> deps = JSON.parseArray(data.getDepartmentInfo(), PunchManageDep.class);
                        if (StrUtil.listNotNull(deps)) {
                            //判断是不是全公司
                            if (BaseUtils.judgeDepAll(deps)) {
                                // The whole-company case returns early, so depList is not rebuilt
                                // from scDpIds.
                                initAll();
                                initData();
                                return;
                            } else {
                                initNotAll();
                                scDpIds = BaseUtils.getDepIdsInfo(deps);
                            }

                        } else {
                            //默认全公司
                            initAll();
                        }

                        // After an empty department list, scDpIds keeps whatever value it already
                        // had, and depList is built only if that value is non-empty.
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
