/*
 * Edits a personal or enterprise sytevio number using values passed in the starting intent. The
 * original number pre-fills the field. When the enterprise extra is present, it switches the hint,
 * the tip text and the confirmation wording. On the right title button the entered value is
 * compared with the original: unchanged input closes the screen, a first-time value is saved at
 * once, and replacing an existing value first asks for confirmation through a dialog whose
 * positive button calls saveToNet. saveToNet picks the personal or enterprise request from the
 * sytevio_flag extra and, on success, returns the new number and an incremented change count to
 * the caller.
 */
package com.sytevio.wq.modules.setting.modify;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.loginreg.params.EnterpriseInfoParams;
import com.sytevio.wq.data.net.loginreg.params.UserInfoParams;

public class ModifySytevioNameActivity extends SharedModifySettingActivity {

    private EditTextWithClear editTextSytevio;

    /**
     * Number received from the caller; compared with the input to decide whether anything changed.
     */
    private String orgWqia;

    /**
     * Value read from the field at the last right-button click; saveToNet sends this, so it is set
     * before either the dialog or the direct save runs.
     */
    private String sytevio;

    private Dialog mDialog;

    /**
     * Only null-checked: any non-null value selects the enterprise wording, but it does not choose
     * the request type.
     */
    private String enterprise;

    /**
     * Count of previous changes as a string; null or the text "null" both lead to a new count of
     * 1.
     */
    private String modifyCount;

    /**
     * "0" selects the personal request in saveToNet; any other value selects the enterprise
     * request.
     */
    private String modifyFlag;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sytevio);
        orgWqia = getIntent().getStringExtra("sytevio");
        enterprise = getIntent().getStringExtra("enterprise");
        modifyCount = getIntent().getStringExtra("sytevio_count");
        modifyFlag = getIntent().getStringExtra("sytevio_flag");
        initView();
        initData();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        editTextSytevio = (EditTextWithClear) findViewById(R.id.edittxt_sytevio);
        if (enterprise != null) { // 如果为企业微享号的修改,修改文案
            editTextSytevio.setHint(R.string.hint_sytevio_enterprise_name);
            ViewUtils.setTextView(this, R.id.tv_sytevio_tip, getString(R.string.text_sytevio_enterprise_modify_title));
        }
    }

    private void initData() {
        if (StrUtil.notEmptyOrNull(orgWqia)) {
            editTextSytevio.setInputText(orgWqia);
        }
    }

    private void saveToNet() {
        if (sytevio != null) {
            // The request type follows modifyFlag, independently of the enterprise extra that set
            // the wording.
            if (modifyFlag.equals("0")) { // 个人微享号修改
                UserInfoParams paramUserInfo = new UserInfoParams(
                        EnumData.RequestType.MODIFY_USER_INFO.order());

                paramUserInfo.setmNo(sytevio);

                UserService.getDataFromServer(paramUserInfo, new ServiceRequester(
                        ModifySytevioNameActivity.this) {

                    @Override
                    public void onResult(ResultEx result) {
                        L.e("resultEx = " + result);
                        if (result.isSuccess()) {
                            Integer mNoCount = 0;
                            // Example: count "2" becomes 3, while null or "null" gives 1.
                            // Integer.valueOf throws NumberFormatException on any other
                            // non-numeric text.
                            if (modifyCount != null && !modifyCount.equals("null")) {
                                Integer mcount = Integer.valueOf(modifyCount);
                                mNoCount = mcount + 1;
                            } else {
                                mNoCount = 1;
                            }
                            Intent newIntent = new Intent();
                            newIntent.putExtra("sytevio", sytevio);
                            // The count goes back to the caller as an Integer extra, although it
                            // arrived as a string extra.
                            newIntent.putExtra("sytevio_count", mNoCount);
                            ModifySytevioNameActivity.this.setResult(RESULT_OK, newIntent);
                            ModifySytevioNameActivity.this.finish();
                        }
                    }

                });

            } else { // 企业微享号修改

                EnterpriseInfoParams paramCompanyInfoData = new EnterpriseInfoParams(EnumData.RequestType.MODIFY_ENTERPRISE_SYTEVIO_NAME.order());
                // The enterprise branch sends the number as coNo and returns the same result
                // extras as the personal branch.
                paramCompanyInfoData.setCoNo(sytevio);

                UserService.getDataFromServer(paramCompanyInfoData, new ServiceRequester(this) {
                    @Override
                    public void onResult(ResultEx result) {
                        if (result.isSuccess()) {
                            Integer mNoCount = 0;
                            if (modifyCount != null && !modifyCount.equals("null")) {
                                Integer mcount = Integer.valueOf(modifyCount);
                                mNoCount = mcount + 1;
                            } else {
                                mNoCount = 1;
                            }
                            Intent newIntent = new Intent();
                            newIntent.putExtra("sytevio", sytevio);
                            newIntent.putExtra("sytevio_count", mNoCount);
                            ModifySytevioNameActivity.this.setResult(RESULT_OK, newIntent);
                            ModifySytevioNameActivity.this.finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Used by the confirmation dialog: the positive button dismisses the dialog and then saves,
     * while the negative button only dismisses it, leaving the screen open.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    saveToNet();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == sharedTitleView.getButtonStringRight()) {
            sytevio = editTextSytevio.getInputText();
            String msg;
            if (enterprise != null) {
                msg = getString(R.string.dialog_sytevio_enterprise_title_content) + sytevio;
            } else {
                msg = getString(R.string.dialog_sytevio_title_content) + sytevio;
            }
            // The dialog is built on every click but shown only when an existing number would be
            // replaced.
            mDialog = DialogUtil.initCommonDialog(this, listener, msg);

            // Unchanged input closes without setResult, so the caller gets the default canceled
            // result.
            if (sytevio.equals(orgWqia)) {
                this.finish();

            } else {
                // With no original number there is nothing to overwrite, so the save runs without
                // confirmation.
                if (StrUtil.notEmptyOrNull(orgWqia)) {
                    mDialog.show();
                } else {

                    saveToNet();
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
