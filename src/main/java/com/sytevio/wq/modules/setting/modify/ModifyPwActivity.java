/*
 * Lets the user either change an existing password or set one for the first time, choosing the
 * mode from XUtil.isPwdSeted() when the screen is created. That mode decides the title, whether
 * the old-password field is shown, and which hints and tips appear. It also decides whether
 * judgePw rejects an empty old password. Tapping the title bar's right button runs the checks in
 * judgePw, and only input that passes them reaches modifyPwToNet, which sends both passwords
 * through MD5Util.md32 in a MODIFY_PW request. On success the locally stored password and the
 * login user's password status are updated before the screen closes.
 */
package com.sytevio.wq.modules.setting.modify;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.MD5Util;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

public class ModifyPwActivity extends SharedModifySettingActivity {

    private EditTextWithClear etOldPw;

    private EditTextWithClear etNewPw;

    private EditTextWithClear etNewRepeatPw;

    /**
     * True when a password already exists; set once in onCreate and read by initView and judgePw.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pw);

        // Must run before initView, because initView reads flag to choose the field layout.
        flag = XUtil.isPwdSeted(); // 标示是否已设置过密码

        if (flag) {
            sharedTitleView.initTopBanner("修改密码");
        } else {
            sharedTitleView.initTopBanner("独立密码");
        }

        initView();
        initData();
    }

    private void initView() {

        etOldPw = (EditTextWithClear) findViewById(R.id.et_current_pw);
        etNewPw = (EditTextWithClear) findViewById(R.id.et_new_pw);
        etNewRepeatPw = (EditTextWithClear) findViewById(R.id.et_new_repeat_pw);

        if (flag) {
            etOldPw.setVisibility(View.VISIBLE);
            etOldPw.setHint("原密码");
            etNewPw.setHint("新密码");
            etNewRepeatPw.setHint("确认新密码");
            ViewUtils.hideViews(this, R.id.tvTips);
        } else {
            // With no existing password the old-password field is hidden, so judgePw skips the
            // old-password check when this.flag is false.
            etOldPw.setVisibility(View.GONE);
            etNewPw.setHint("输入独立密码");
            etNewRepeatPw.setHint("再输一次");
            ViewUtils.showViews(this, R.id.tvTips);
        }

    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the title bar's right button submits; other clicks are left to the superclass
        // handler.
        if (v == sharedTitleView.getButtonStringRight()) {
            this.judgePw();
        }
    }

    private boolean judgePw() {
        // This local flag shadows the field: here it records whether the input passed every check
        // and a request was sent, while this.flag still means a password already exists.
        boolean flag = false;
        String oldString = etOldPw.getInputText();
        String newString = etNewPw.getInputText();
        String newRepString = etNewRepeatPw.getInputText();
        // Checks run in order and stop at the first failure, each showing its own dialog. Example:
        // new password "abc12" has length 5, fails the 6 to 20 range, and no request is sent.
        if (oldString.length() <= 0 && this.flag){
            DialogUtil.commonShowDialog(this, this.getString(R.string.tip_old_short)).show();
        } else if (newString.equals("") || newString == null) {
            DialogUtil.commonShowDialog(this, this.getString(R.string.tip_new_not_empty)).show();
        } else if (newString.length() < 6 || newString.length() > 20) {
            DialogUtil.commonShowDialog(this, this.getString(R.string.tip_new_short)).show();
        } else if (newRepString.equals("") || newRepString == null) {
            DialogUtil.commonShowDialog(this, this.getString(R.string.tip_repeat_not_empty)).show();
        } else if (!newRepString.equals(newString)) {
            DialogUtil.commonShowDialog(this, this.getString(R.string.tip_repeat_not_equal)).show();
        } else {
            modifyPwToNet(oldString, newString);
            flag = true;
        }
        return flag;
    }

    private void modifyPwToNet(String old, final String newStr) {
        ServiceParams utilParams = new ServiceParams(
                EnumData.RequestType.MODIFY_PW.order());
        utilParams.put("oldPwd", MD5Util.md32(old));
        utilParams.put("pwd", MD5Util.md32(newStr));
        UserService.getDataFromServer(true, utilParams, new ServiceRequester(
                ModifyPwActivity.this) {

            @Override
            public void onResult(ResultEx result) {
                // On failure nothing happens here and the screen stays open for another try.
                if (result.isSuccess()) {
                    L.toastShort("密码修改成功~");
                    // The saved value is md32 applied twice to the new password, unlike the single
                    // md32 sent to the server.
                    WPfCommon.getInstance().put("user_pwd", MD5Util.md32(MD5Util.md32(newStr)));
                    LoginUserData data = SytevioApplication.getInstance().getLoginUser();
                    // Writes the status back through setLoginUser so later reads of the login user
                    // see it.
                    data.setPwdStatus("1");
                    SytevioApplication.getInstance().setLoginUser(data);
                    ModifyPwActivity.this.finish();
                }
            }

        });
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
