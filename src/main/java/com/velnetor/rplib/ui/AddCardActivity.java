/*
 * Collects a bank card number, checks it on the device and submits it to the server, and the
 * response picks which of two follow-up screens opens. initView fills the tip text from the
 * "realname" extra and opens the keyboard, and onClick routes the three clickable views.
 * submitCardno runs the request on a NetProcessTask, and its result callback starts the next
 * screen for a result. When either follow-up screen returns RESULT_OK, onActivityResult closes
 * this screen too, so the card flow ends as one unit.
 */
package com.velnetor.rplib.ui;

import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rplib.R;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.model.SubmitCardResModel;
import com.velnetor.rplib.utils.TaskUtil;
import com.velnetor.rplib.utils.callback.INetCallbackImpl;
import com.velnetor.rplib.utils.task.NetProcessTask;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.floattextview.FloatingLabelTextView;

/**
 * Description 添加银行卡
 */
public class AddCardActivity extends BaseActivity {

    private TextView             mTv_tips;
    private FloatingLabelTextView mFtv_cardno;
    private TextView             mTv_support_banks;
    private Button               mBtn_next_step1;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_add_card;
    }

    @Override
    public void initView() {
        mTv_tips = (TextView) findViewById(R.id.tv_tips);
        mFtv_cardno = (FloatingLabelTextView) findViewById(R.id.ftv_cardno);
        mTv_support_banks = (TextView) findViewById(R.id.tv_support_banks);
        mBtn_next_step1 = (Button)findViewById(R.id.btn_next_step1);

        // XXX is a placeholder. A non-empty "realname" extra replaces it, so the caller's name is
        // shown in its place. A missing or empty extra leaves the template text as is.
        String mess = "请用XXX名下银行储蓄卡";
        String realname = getIntent().getStringExtra("realname");
        if(realname != null && realname.length() >0) {
            mTv_tips.setText(mess.replace("XXX",realname));
        } else {
            mTv_tips.setText(mess);
        }

        // The card field accepts digits only. The keyboard is then requested on the field's inner
        // EditText.
        mFtv_cardno.setInputType(InputType.TYPE_CLASS_NUMBER);
        KeyboardUtil.popInputMethod(mFtv_cardno.getEditText());
    }

    @Override
    public void initListener() {
        mTv_support_banks.setOnClickListener(this);
        mBtn_next_step1.setOnClickListener(this);
        // actionBarView is inherited from BaseActivity. Its back arrow has the id iv_back, which
        // onClick matches to finish this screen.
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.tv_support_banks) { // 打开 支持的银行列表
            Intent intent = new Intent(this, BankCardListActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_next_step1) { // 下一步
            // Checks run in order: empty first, then StringUtil.checkBankCard. Only a number that
            // passes both reaches submitCardno, which reads the field again.
            String cardno = mFtv_cardno.getText().toString();
            if (StringUtil.isEmpty(cardno)) {
                ToastUtil.showToast(this, getString(R.string.card_num_empty));
            } else if (!StringUtil.checkBankCard(cardno)) {
                ToastUtil.showToast(this, getString(R.string.card_num_error));
            } else {
                submitCardno();
            }
        } else if (id == R.id.iv_back) {
            finish();
        }
    }


    private void submitCardno() {
        final String cardno = mFtv_cardno.getText().toString();
        if (cardno == null || cardno.isEmpty() || cardno.length() == 0) {
            ToastUtil.showToast(this, "请输入正确银行卡号");
            return;
        }

        DialogDisplay.getInstance().dialogLoading(this, "加载中...");
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                // Runs off the UI thread, using BaseActivity's static userid and thirdToken with
                // the card number captured as final before the task started.
                return HttpManager.submitCardno(BaseActivity.userid,BaseActivity.thirdToken,cardno);
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                super.onPostExecute(reqCode, result);

                // The loading dialog is closed before the isFinishing check, so it is dismissed
                // even when the activity is going away.
                DialogDisplay.getInstance().dialogCloseLoading(AddCardActivity.this);
                if (isFinishing()) {
                    return;
                }

                // A null result or one of another type is shown as a network error. A parsed model
                // with a failure status shows its respmsg instead.
                if (result != null && result instanceof SubmitCardResModel) {
                    SubmitCardResModel submitCardnoResp = (SubmitCardResModel) result;
                    if (submitCardnoResp.isSuccess()) {
                        // isAuthentication equal to "0" opens AddCardFirsstActivity with request
                        // code 261. Any other value, including null, opens AddCardSecondActivity
                        // with 260. Both get the whole response as the serializable "resultObj"
                        // extra.
                        if(submitCardnoResp.isAuthentication != null && submitCardnoResp.isAuthentication.equals("0")) {   // 实名认证
                            startActivityForResult(new Intent(AddCardActivity.this,
                                            AddCardFirsstActivity.class).putExtra("resultObj",submitCardnoResp),
                                            261);
                        } else {
                            startActivityForResult(new Intent(AddCardActivity.this,
                                            AddCardSecondActivity.class).putExtra("resultObj",submitCardnoResp),
                                            260);
                        }
                    } else {
                        ToastUtil.showToast(AddCardActivity.this, submitCardnoResp.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context,getString(R.string.network_error));
                }
            }
        }, null);
        TaskUtil.excuteAsyncTask(task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two request codes from submitCardno are handled. A canceled result leaves this
        // screen open so the user can retry.
        if((requestCode == 260 || requestCode == 261) && resultCode == RESULT_OK) {
            finish();
        }
    }
}
