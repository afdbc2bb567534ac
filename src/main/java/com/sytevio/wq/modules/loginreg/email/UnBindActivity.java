/*
 * Shows a binding prompt for either a phone number or an email, chosen by the "type" extra. The
 * extra sets the title, the right-button label and the image. Tapping the right title button opens
 * the matching binding flow and then finishes this screen.
 */
package com.sytevio.wq.modules.loginreg.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.loginreg.RegActivity;

public class UnBindActivity extends SharedDetailTitleActivity {


    private String type;
    private static UnBindActivity instance;
    private CommonImageView ivBind;

    public static UnBindActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_unbind);
        instance = this;

        // A "type" extra is required; a null value throws at the equals calls below, and any value
        // other than "phone" or "email" leaves the banner and image unset.
        type = getIntent().getExtras().getString("type");
        ivBind = (CommonImageView) findViewById(R.id.ivBind);

        if (type.equals("phone")) {
            sharedTitleView.initTopBanner("绑定手机","绑定");
            ivBind.setImageResource(R.drawable.bg_duan_phone);
        } else if (type.equals("email")) {
            sharedTitleView.initTopBanner("绑定邮箱","绑定");
            ivBind.setImageResource(R.drawable.bg_duan_mail);
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.topbanner_button_string_right) {
            if (type.equals("phone")) {
                Intent intent = new Intent(UnBindActivity.this, RegActivity.class);
                // The phone path passes type as the String "3", while the email path below passes
                // the int 3, so each target has to read it with the matching getter.
                intent.putExtra("type", "3");
                startActivity(intent);
                // Finishing removes this prompt from the back stack, so going back from the
                // binding screen skips it.
                finish();
            } else if (type.equals("email")) {
                Intent intent = new Intent(UnBindActivity.this, EmailInputActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                finish();
            }
        }
    }
}
