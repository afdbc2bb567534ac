/*
 * Shows the email-binding screen and starts either a bind or change flow, or an unbind flow,
 * depending on the type extra. With type 1 the current address is shown, the unbind button is
 * visible, and the main button opens EmailInputActivity with type 2. Any other type hides the
 * unbind button, and type 2 makes the main button open EmailInputActivity with type 3. Unbinding
 * asks the server to send a code to the bound address, then opens EmailCheckActivity with type 4.
 * The static instance lets EmailCheckActivity close this screen after a successful check.
 */
package com.sytevio.wq.modules.loginreg.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;

public class EmailBindActivity extends SharedDetailTitleActivity{
    /**
     * Set in onCreate and read by EmailCheckActivity, which finishes this screen once a code check
     * succeeds.
     */
    private static EmailBindActivity instance;
    public static EmailBindActivity getInstance() {
        return instance;
    }

    private CommonImageView ivBind;
    private TextView tvBindTitle;
    private Button btnBind;
    private Button btnUnBind;
    /**
     * 1 marks an already bound address. The value from the intent replaces this default in
     * onCreate.
     */
    private int type = 1;
    private String bindEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        instance = this;
        sharedTitleView.initTopBanner("绑定邮箱");

        // getExtras is used without a null check, so callers have to start this screen with a
        // bundle holding these extras.
        type = getIntent().getExtras().getInt("type");
        bindEmail = getIntent().getExtras().getString("bindEmail");

        ivBind = (CommonImageView) findViewById(R.id.ivBind);
        tvBindTitle = (TextView) findViewById(R.id.tvBindTitle);
        btnBind = (Button) findViewById(R.id.btnBind);
        btnUnBind = (Button) findViewById(R.id.btnUnBind);

        btnUnBind.setText("解绑邮箱");

        if (type == 1) {
            btnUnBind.setVisibility(View.VISIBLE);
        } else {
            btnUnBind.setVisibility(View.GONE);
        }

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than 1 or 2 leaves the main button with no effect.
                switch (type) {
                    case 1:
                        Intent intent = new Intent(EmailBindActivity.this, EmailInputActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(EmailBindActivity.this, EmailInputActivity.class);
                        intent2.putExtra("type", 3);
                        startActivity(intent2);
                        break;
                }

            }
        });

        btnUnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBingEmail();
            }
        });

        // Only type 1 swaps in the bound-email image and title and relabels the button as a change
        // action. Other types keep the layout's defaults.
        if (type == 1) {
            ivBind.setImageResource(R.drawable.bg_bind_email);
            tvBindTitle.setText("当前绑定的邮箱：" + bindEmail);
            btnBind.setText("更换邮箱");
        }
    }

    private void unBingEmail() {
        // Sends optype "3" with the bound address. The code-entry screen opens only on success,
        // and it gets type 4 so that it runs the unbind check.
        ServiceParams serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.EMAIL_SEND_CODE_BIND.order()));
        serviceParams.put("optype", "3");
        serviceParams.put("email", bindEmail);
        UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    Intent intent = new Intent(EmailBindActivity.this, EmailCheckActivity.class);
                    intent.putExtra("email", bindEmail);
                    intent.putExtra("type", 4);
                    startActivity(intent);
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
