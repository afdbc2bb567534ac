/*
 * Collects a real name and an identity number, checks them locally, and submits them with
 * HttpManager.submitNameAndIdentityno in a NetProcessTask. On success it opens AddCardActivity
 * with the entered name and finishes, so this page is left behind. The action bar's back icon and
 * the hardware back key both open the same confirmation dialog, and only its right button closes
 * the page without submitting.
 */
package com.velnetor.rplib.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velnetor.rplib.R;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.rplib.utils.TaskUtil;
import com.velnetor.rplib.utils.callback.INetCallbackImpl;
import com.velnetor.rplib.utils.task.NetProcessTask;
import com.velnetor.rplib.widget.ActionBarView;
import com.velnetor.rplib.widget.BaseDialog;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.floattextview.FloatingLabelTextView;

/**
 * 实名认证输入页面
 */

public class CertificationActivity extends BaseActivity {

    private FloatingLabelTextView mFtv_realname;
    private FloatingLabelTextView mFtv_identityno;
    private Button mBtn_next;
    /**
     * A new dialog is built each time the confirmation is shown.
     */
    private BaseDialog tipsDialog;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_certification;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mFtv_realname = (FloatingLabelTextView) findViewById(R.id.ftv_realname);
        mFtv_identityno = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        mBtn_next = (Button) findViewById(R.id.btn_next);
        // Opens the keyboard on the name field first.
        KeyboardUtil.popInputMethod(mFtv_realname.getEditText());
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);

        // The next button uses its own listener instead of onClick(int). Data is submitted only
        // after checkInput passes, with the keyboard hidden first.
        mBtn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    KeyboardUtil.hideKeyboard(CertificationActivity.this);
                    submitData();
                }
            }
        });
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            showTipsDialog();
        }
    }

    /**
     * 输入校验
     */
    private boolean checkInput() {
        // The name is checked before the identity number, so at most one toast appears. result
        // turns true only when both pass.
        boolean result = false;
        String userName = mFtv_realname.getText().toString().trim();
        if (StringUtil.isEmpty(userName)) {
            ToastUtil.showToast(this, "请输入正确姓名");
        } else {
            String idCardNum = mFtv_identityno.getText().toString().trim();
            if (!StringUtil.isIDCard(idCardNum)) {
                ToastUtil.showToast(this, "请输入正确身份证号");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 提示对话框
     */
    private void showTipsDialog() {
        // The left button only closes the dialog. The right button also finishes the activity.
        tipsDialog = new BaseDialog(this, "\n您确定放弃实名认证吗？\n", "不放弃", "放弃");
        tipsDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void leftBtn() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                tipsDialog.dismiss();
                finish();
            }
        });
        tipsDialog.show();
    }

    /**
     * 提交数据
     */
    private void submitData() {
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));

        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... urls) {
                // Both fields are trimmed again when the task runs, so the request holds the
                // values as they are at that time.
                return HttpManager.submitNameAndIdentityno(userid, thirdToken, mFtv_realname.getText().toString().trim(), mFtv_identityno.getText().toString().trim());
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                super.onPostExecute(reqCode, result);
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // If the activity is already finishing, the result is dropped.
                if (!isFinishing()) {
                    if (result != null && result instanceof BaseModel) {
                        BaseModel res = (BaseModel) result;
                        if (res.isSuccess()) {
                            // The name is passed as typed, without trimming, under the "realname"
                            // extra. finish() removes this page, so back from the next screen does
                            // not return here.
                            startActivity(new Intent(CertificationActivity.this, AddCardActivity.class).putExtra("realname",mFtv_realname.getText().toString()));
                            finish();
                        } else {
                            ToastUtil.showToast(CertificationActivity.this, res.respmsg);
                        }
                    } else {
                        ToastUtil.showToast(context, getString(R.string.network_error));
                    }
                }
            }
        }, null);
        TaskUtil.excuteAsyncTask(task);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down opens the dialog. Returning true for every key marks each one as
        // handled, so back never closes the page directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showTipsDialog();
        }
        return true;
    }
}
