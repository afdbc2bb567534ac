/*
 * Shows the phone-binding screen in one of two modes picked by the "type" extra. Mode 1 shows the
 * currently bound number with a change button, and mode 2 prompts the user to bind a number. In
 * both modes the button opens RegActivity with a string "type" extra of "3". The most recently
 * created instance is kept in a static field for getInstance, and resume and pause are reported to
 * the MobclickAgent analytics library.
 */
package com.sytevio.wq.modules.setting.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.loginreg.RegActivity;

public class UnBindPhoneActivity extends SharedDetailTitleActivity {

    private Button btnBind;
    private CommonImageView ivBind;
    private TextView tvBindTitle;
    private TextView tvBindContent;
    /**
     * The initial 1 is overwritten in onCreate by the "type" extra.
     */
    private int type = 1;
    private String bindPhone = "";
    /**
     * Set in onCreate and never cleared in this class, so it can still point to an instance that
     * has been destroyed.
     */
    private static UnBindPhoneActivity instance;

    public static UnBindPhoneActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind);
        instance = this;

        sharedTitleView.initTopBanner("绑定手机号");

        // getExtras() is used without a null check, so launching without extras throws here. A
        // missing "type" key yields 0, which matches neither mode, so the layout defaults stay and
        // the button does nothing.
        type = getIntent().getExtras().getInt("type");
        // Used only in the mode 1 text; a missing key gives null, which the string concatenation
        // prints as "null".
        bindPhone = getIntent().getExtras().getString("bindPhone");

        ivBind = (CommonImageView) findViewById(R.id.ivBind);
        tvBindTitle = (TextView) findViewById(R.id.tvBindTitle);
        tvBindContent = (TextView) findViewById(R.id.tvBindContent);
        btnBind = (Button) findViewById(R.id.btnBind);

        btnBind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both cases launch the same screen with the same extra, and any other type value
                // makes the click a no-op.
                switch (type) {
                    case 1:
                        Intent intent = new Intent(UnBindPhoneActivity.this,
                                RegActivity.class);
                        // Put as a String rather than an int, so the receiving side has to read it
                        // as a string.
                        intent.putExtra("type", "3");
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(UnBindPhoneActivity.this,
                                RegActivity.class);
                        intent1.putExtra("type", "3");
                        startActivity(intent1);
                        break;
                }
            }
        });

        // Picks the icon, title visibility, body text and button label; types other than 1 and 2
        // keep what the layout defines.
        if (type == 1) {
            ivBind.setImageResource(R.drawable.mobile_binded_icon);
            tvBindTitle.setVisibility(View.GONE);
            tvBindContent
                    .setText("当前绑定的手机号：" + bindPhone + "\n如果你当前手机号不再使用了，请及时来这里更换手机号。");
            btnBind.setText("更换手机号");
        } else if (type == 2) {
            ivBind.setImageResource(R.drawable.mobile_unbind_icon);
            tvBindTitle.setVisibility(View.VISIBLE);
            tvBindContent.setText("绑定手机号可以提升帐号的安全性，可以通过手机短信方式重置密码");
            btnBind.setText("绑定手机号");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below, because the analytics library tracks
        // page sessions from this resume/pause pair.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

}
