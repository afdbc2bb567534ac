/*
 * Edits one unit's name, contact person and phone. It prefills the fields from a UnitData passed
 * as dataParam and returns the three texts as extras when confirmed. key serves both as the banner
 * title and as the gate for returning data.
 */
package com.sytevio.wq.modules.work.ccproject.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.UnitData;

public class CCProjectUnitActivity extends SharedDetailTitleActivity {

    private UnitData unitData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccproject_unit);
        // Without a UnitData the three fields start empty.
        if (dataParam != null) {
            unitData = (UnitData) dataParam;
        }
        // A non-empty key replaces the generic banner title, and both branches add the confirm
        // button checked in onClick.
        if (StrUtil.notEmptyOrNull(key)) {
            sharedTitleView.initTopBanner(key, "确认");
        } else {
            sharedTitleView.initTopBanner("单位信息", "确认");
        }

        edUnitName = (EditTextWithClear) findViewById(R.id.et_cc_project_unit_name);
        edUnitPeople = (EditTextWithClear) findViewById(R.id.et_cc_project_unit_people);
        edUnitPhone = (EditTextWithClear) findViewById(R.id.et_cc_project_unit_phone);

        if (unitData != null) {
            edUnitName.setInputText(unitData.getUnitName());
            edUnitPeople.setInputText(unitData.getUnitPeople());
            edUnitPhone.setInputText(unitData.getUnitPhone());
        }

    }

    private EditTextWithClear edUnitName, edUnitPeople, edUnitPhone;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other clicks go only to the parent handler.
        if (v == sharedTitleView.getButtonStringRight()) {
            // When key is empty, the screen finishes without setResult, so the caller receives
            // RESULT_CANCELED and CCProjectNewActivity ignores it.
            if (StrUtil.notEmptyOrNull(key)) {
                Intent intent = new Intent();
                String name = edUnitName.getInputText();
                String people = edUnitPeople.getInputText();
                String phone = edUnitPhone.getInputText();
                // The key names match what CCProjectNewActivity reads for request codes 305 to
                // 310.
                intent.putExtra("ccproject_unit_name", name);
                intent.putExtra("ccproject_unit_people", people);
                intent.putExtra("ccproject_unit_phone", phone);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

}
