/*
 * Edits the name passed in the "name" intent extra and hands the result back to the caller, with
 * no network call. The right title button does one of three things: closes the screen when nothing
 * changed, returns a valid new name with RESULT_OK, or keeps the screen open after rejecting the
 * format.
 */
package com.sytevio.wq.modules.setting.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.RegexUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.R;

public class ModifyUserNameActivity extends SharedModifySettingActivity {

    private EditTextWithClear editTextName;

    /**
     * Original name; null if the caller sent none, in which case the field starts empty.
     */
    private String orgName;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);

        orgName = getIntent().getStringExtra("name");
        initView();
        initData();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        editTextName = (EditTextWithClear) findViewById(R.id.edittxt_name);

    }

    private void initData() {
        if (StrUtil.notEmptyOrNull(orgName)) {
            editTextName.setInputText(orgName);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == sharedTitleView.getButtonStringRight()) {
            String text = editTextName.getInputText();

            // Equal input closes without setting a result, so only a real change is returned.
            if (text.equals(orgName)) {
                this.finish();
            } else {
                // Accepts 2 to 20 characters from U+4E00 to U+9FA5, ASCII letters, digits,
                // underscore, dot, space and hyphen. Example: "a" fails on length, while "Ann-Lee"
                // passes.
                if (RegexUtil.matchString(text, "^[\\u4e00-\\u9fa5a-zA-Z_0-9. -]{2,20}$")) {
                    Intent newIntent = new Intent();
                    newIntent.putExtra("name", text);
                    this.setResult(RESULT_OK, newIntent);
                    this.finish();
                } else {
                    L.toastShort(getString(R.string.tip_illeage_format));
                }
            }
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

}
