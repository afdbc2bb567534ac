/*
 * Resets the password from the name and ID card number alone, with no SMS code. onClick sends Next
 * to findPwdByInfo, ignoring rapid repeat clicks through NoDoubleClickUtils, and sends Back to
 * finish. findPwdByInfo checks the name, the ID card, a six-character new password and its
 * confirmation, in that order. It stops at the first failed check with a toast, otherwise calls
 * HttpManager.findPwdByInfo in a NetProcessTask. Success toasts and closes; a server failure shows
 * respmsg, and a null or unexpected result shows the network error text.
 */
package com.velnetor.rplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.velnetor.rplib.R;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.rplib.utils.TaskUtil;
import com.velnetor.rplib.utils.callback.INetCallbackImpl;
import com.velnetor.rplib.utils.task.NetProcessTask;
import com.velnetor.rplib.widget.ActionBarView;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.ta.utdid2.android.utils.StringUtils;

public class ResetPwdByInfo extends BaseActivity {
    private ClearEditText et_username;
    private ClearEditText et_identity;
    private ClearEditText et_password;
    private ClearEditText et_confirm_pwd;
    private Button btn_next;

    /**
     * Starts this screen from the given activity, with no extras.
     */
    public static void intent(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, ResetPwdByInfo.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_reset_pwd_by_info;
    }

    @Override
    public void initView() {
        // Binds actionBarView from this layout; initListener reads its back button.
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        et_username = (ClearEditText) findViewById(R.id.et_username);
        et_identity = (ClearEditText) findViewById(R.id.et_identity);
        et_password = (ClearEditText) findViewById(R.id.et_password);
        et_confirm_pwd = (ClearEditText) findViewById(R.id.et_confirm_pwd);
        btn_next = (Button) findViewById(R.id.btn_next);
        KeyboardUtil.popInputMethod(et_username);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.btn_next) {
            // A click that NoDoubleClickUtils reports as a double click is dropped, so one tap
            // sends at most one request.
            if (!NoDoubleClickUtils.isDoubleClick())
                findPwdByInfo();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 通过个人信息找回密码
     */
    private void findPwdByInfo() {
        // The checked values are final so the background callback can capture them.
        final String username = et_username.getText().toString().trim();
        if (StringUtil.isEmpty(username)) {
            ToastUtil.showToast(context, getString(R.string.name_tip));
            return;
        }
        final String idCardNum = et_identity.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.idcard_tip));
            return;
        }

        final String newPwd = et_password.getText().toString().trim();
        // The length is measured after trimming, so "12345 " has 5 characters and is rejected.
        if (StringUtils.isEmpty(newPwd) || newPwd.length() != 6) {
            ToastUtil.showToast(this, "请输入6位新密码");
            return;
        }
        String confirmPwd = et_confirm_pwd.getText().toString().trim();
        if (StringUtil.isEmpty(confirmPwd)) {
            ToastUtil.showToast(this, "确认新密码不能为空");
            return;
        }
        // Trimmed values are compared, so a trailing space in only one field still matches.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showToast(this, "两次密码输入不一致");
            return;
        }

        NetProcessTask netProcessTask = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int what, Object... arg1) {
                DialogDisplay.getInstance().dialogLoading(ResetPwdByInfo.this.context,getString(R.string.loading));
                // Sends the same trimmed name, ID card number and password that passed the checks
                // above.
                return HttpManager.findPwdByInfo(userid, thirdToken,  username, idCardNum, newPwd);
            }

            @Override
            public void onPostExecute(int what, Object result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A successful BaseModel closes the screen; any other response leaves it open with
                // a message.
                if (result != null && result instanceof BaseModel) {
                    BaseModel resp = (BaseModel) result;
                    if (resp.isSuccess()) {
                        ToastUtil.showToast(context, "密码修改成功");
                        finish();
                    } else {
                        ToastUtil.showToast(context, resp.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.network_error));
                }
            }
        }, null);
        TaskUtil.excuteAsyncTask(netProcessTask);
    }
}
