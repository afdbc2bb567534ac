/*
 * Screen for setting a six-digit numeric payment password. The digits are typed into et_default,
 * and the first six children of the layout_pswd container act as cells that show one dot per typed
 * character. Next is enabled only when exactly six characters are present. It then sends the text
 * through HttpManager.setPswd inside a NetProcessTask started by TaskUtil, shows the outcome in
 * onPostExecute, and closes the screen on success.
 */
package com.velnetor.rplib.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnetor.rplib.R;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.rplib.utils.TaskUtil;
import com.velnetor.rplib.utils.callback.INetCallbackImpl;
import com.velnetor.rplib.utils.task.NetProcessTask;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.wrapper.BaseTextWatcher;

public class SettingPswdActivity extends BaseActivity {
    private LinearLayout layout_2;
    private Button btn_next;
    private EditText et_default;
    /**
     * Filled in initView from the first six children of layout_pswd, in order, so that layout
     * needs at least six EditText children.
     */
    private EditText[] tvArray = new EditText[6];/*密码六位数*/


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_setting_pswd;
    }

    @Override
    public void initView() {
        layout_2 = (LinearLayout) findViewById(R.id.layout_pswd);
        btn_next = (Button) findViewById(R.id.btn_next);
        et_default = (EditText) findViewById(R.id.et_default);
        setClickable(btn_next, false);


        for (int i = 0; i < tvArray.length; i++) {
            tvArray[i] = (EditText) layout_2.getChildAt(i);
            // Tapping any cell brings the keyboard back so the user can keep typing into
            // et_default.
            tvArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardUtil.showKeyboard(SettingPswdActivity.this);
                }
            });
            tvArray[i].setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // After a 300 ms delay the keyboard is shown again and et_default is switched to numeric
        // input.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(SettingPswdActivity.this);
                et_default.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }, 300);


        KeyboardUtil.showKeyboard(this);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        et_default.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // All six cells are cleared first, so deleting a digit also removes its dot.
                for (int i = 0; i < 6; i++) {
                    tvArray[i].setBackgroundResource(0);
                }
                if (s != null && s.length() > 0) {
                    // Each typed character fills one cell in order, so the text must be at most
                    // six characters long to fit tvArray.
                    for (int i = 0; i < s.length(); i++) {
                        tvArray[i].setBackgroundResource(R.drawable.jrmf_rp_point);
                    }

                    // Only a length of exactly six enables Next, so five digits leave it disabled.
                    if (s.length() == 6) {
                        setClickable(btn_next, true);
                    } else {
                        setClickable(btn_next, false);
                    }
                }

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
                NetProcessTask tak = new NetProcessTask(SettingPswdActivity.this, new INetCallbackImpl() {
                    @Override
                    public Object doInBackground(int reqCode, Object... params) {
                        // Sends the raw et_default text as the password.
                        return HttpManager.setPswd(userid, thirdToken, et_default.getText().toString());
                    }

                    @Override
                    public void onPostExecute(int reqCode, Object result) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        // A null result or one that is not a BaseModel is reported as a network
                        // error.
                        if (result != null && result instanceof BaseModel) {
                            BaseModel temp = (BaseModel) result;
                            if (temp.isSuccess()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 600);
                                // On success a toast confirms the change and the screen closes. On
                                // failure the server's respmsg is shown and the screen stays open.
                                ToastUtil.showToast(SettingPswdActivity.this, "支付密码设置成功");
                                finish();
                            } else {
                                ToastUtil.showToast(SettingPswdActivity.this, temp.respmsg);
                            }
                        } else {
                            ToastUtil.showToast(context, SettingPswdActivity.this.getString(R.string.network_error));
                        }
                    }
                }, null);
                // Starts the task, and its callback above closes the loading dialog opened by this
                // click.
                TaskUtil.excuteAsyncTask(tak);
            }
        });


    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        }
    }
}
