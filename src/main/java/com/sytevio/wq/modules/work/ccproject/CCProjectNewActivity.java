/*
 * Customises the inherited new-project screen for CC projects. It loads its own layout and builds
 * a CCProjectView bound to the CCProjectData received as dataParam. It then routes each picker's
 * result back into that view by request code. Contact pickers are resolved through ContactUtil to
 * a member name and id. The service and profession pickers return an int extra, the address picker
 * returns ids and text, and the unit editor returns three strings for one of six unit slots.
 * onActivityResult relies on ccProjectView having been set by initLayoutView.
 */
package com.sytevio.wq.modules.work.ccproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.modules.work.ccproject.assist.CCProjectView;
import com.sytevio.wq.modules.work.project.ProjectNewActivity;

public class CCProjectNewActivity extends ProjectNewActivity {


    private CCProjectView ccProjectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_ccproject_new);
        // dataParam must be a CCProjectData or this cast throws ClassCastException; a null
        // dataParam passes through as null and reaches the CCProjectView constructor.
        projectData = (CCProjectData) dataParam;
        ccProjectView = new CCProjectView(this, (CCProjectData) projectData);
        // The same view object is handed to the inherited setProjectView, so this class and its
        // parent work on one view.
        setProjectView(ccProjectView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles its result first; request codes not listed below fall through the
        // switch with no effect here.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the view keeps its previous values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 联系人
                case 106: {
                    // The chosen contact is read from ContactUtil rather than from the result
                    // intent; a null or empty string leaves the admin field unchanged.
                    String adminStr = ContactUtil.chooseOneReslut();
                    if (StrUtil.notEmptyOrNull(adminStr)) {
                        // The lookup is limited to the current company id, and a null SelData
                        // means no matching member, so nothing is set.
                        SelData selData = ContactUtil.getCMByMid(adminStr, SytevioApplication.getgMCoId());
                        if (selData != null) {
                            ccProjectView.setTvAdmin(selData.getmName(), selData.getsId());
                        }
                    }
                    break;
                }
                // 选择 zj 人员
                case 301: {
                    String zhaojiaStr = ContactUtil.chooseOneReslut();
                    if (StrUtil.notEmptyOrNull(zhaojiaStr)) {
                        SelData selData = ContactUtil.getCMByMid(zhaojiaStr, SytevioApplication.getgMCoId());
                        if (selData != null) {
                            ccProjectView.setZj(selData.getmName(), selData.getsId());
                        }
                    }
                    break;
                }

                // 选择 jb 人员
                case 302: {
                    String jbStr = ContactUtil.chooseOneReslut();
                    if (StrUtil.notEmptyOrNull(jbStr)) {
                        SelData selData = ContactUtil.getCMByMid(jbStr, SytevioApplication.getgMCoId());
                        if (selData != null) {
                            ccProjectView.setJb(selData.getmName(), selData.getsId());
                        }
                    }
                    break;
                }
                case 300: {
                    // -1 marks a missing extra; the value is written under this key by
                    // CCProjectServiceActivity.
                    int serCatalog = data.getIntExtra("ccproject_catelog", -1);
                    if (serCatalog != -1) {
                        ccProjectView.setSerCatalog(serCatalog);
                    }
                    break;
                }
                case 304: {
                    // Filled under this key by CCProjectProfessionTypeActivity; -1 again means
                    // absent.
                    int mainPer = data.getIntExtra("ccproject_mainper", -1);
                    if (mainPer != -1) {
                        ccProjectView.setMainPer(mainPer);
                    }
                    break;
                }
                case 104: {
                    String cid = data.getStringExtra("cid");
                    String pid = data.getStringExtra("pid");
                    String addressStr = data.getStringExtra("addressname");
                    String detailStr = data.getStringExtra("adetail");
                    // All four strings are forwarded as-is, even when one of them is null.
                    ccProjectView.setAddress(cid, pid, addressStr, detailStr);
                    break;
                }
                // 各单位信息
                case 305:
                case 306:
                case 307:
                case 308:
                case 309:
                case 310: {
                    String unitName = data.getStringExtra("ccproject_unit_name");
                    String unitPeople = data.getStringExtra("ccproject_unit_people");
                    String unitPhone = data.getStringExtra("ccproject_unit_phone");
                    // The request code is passed on so the view knows which of the six unit slots
                    // to fill, because CCProjectUnitActivity returns the same three keys for every
                    // slot.
                    ccProjectView.setUnitInfo(unitName, unitPeople, unitPhone, requestCode);
                    break;
                }
            }
        }
    }
}
