/*
 * Shows the choice to find an existing company or create a new one, either right after
 * registration or for a user without a company. The flow counts as registration only when the
 * intent has extras, and those extras also supply the serialized regUser. If regUser carries an
 * inviting company, the text becomes a link that joins that company through joinEnterprise. Both
 * buttons are enabled only when the plug config allows creating companies.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.wq.co.PlugConfig;
import com.sytevio.wq.modules.qr.CoAddActivity;

public class RegCoActivity extends SharedDetailTitleActivity {
    /**
     * Set in onCreate and exposed through getInstance so other screens can reach the live
     * activity.
     */
    private static RegCoActivity instance;
    private boolean bReg = true;//是否是注册的
    Button btn_find, btn_new;
    TextView tv_show;
    Intent intent;
    LoginUserData regUser;

    public static RegCoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        Bundle bundle = RegCoActivity.this.getIntent().getExtras();
        // Any extras at all mark the registration flow. regUser can still be null if the "regUser"
        // key is absent.
        if (bundle != null) {
            bReg = true;
            regUser = (LoginUserData) bundle.getSerializable("regUser");
        } else {
            bReg = false;
        }

        setContentView(R.layout.activity_reg_co);
        if (bReg) {
            sharedTitleView.initTopBanner("注册成功");
        } else {
            sharedTitleView.initTopBanner("加入或创建");
        }
        btn_find = (Button) findViewById(R.id.reg_co_btn_find);
        btn_new = (Button) findViewById(R.id.reg_co_btn_new);
        tv_show = (TextView) findViewById(R.id.reg_co_tv_show);

        PlugConfig config = SytevioApplication.getInstance().getPlugConfig();
        // If create_company is false, both the find and the new button are disabled, not only the
        // create button.
        if (config.isCreate_company()) {
            btn_find.setEnabled(true);
            btn_new.setEnabled(true);
        } else {// 不允许创建
            btn_find.setEnabled(false);
            btn_new.setEnabled(false);
        }

        if (!bReg) {//不是注册的
            tv_show.setText("加入或创建企业");
        }

        // The invitation takes priority. The welcome text appears only without an invite and when
        // the logged-in user's joinStatus is "3"; otherwise the text set earlier stays.
        if (regUser != null && regUser.getInCoId() != null && !StrUtil.isEmptyOrNull(regUser.getInCoId())) {
            tv_show.setText(regUser.getInCoName() + "邀请你加入");
            tv_show.setTextColor(getResources().getColor(R.color.blue));
            tv_show.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinEnterprise();
                }
            });
        } else if (getLoginUser() != null && getLoginUser().getJoinStatus().equals("3")) {
            tv_show.setText("欢迎使用" + getString(R.string.app_name) + "!");
        }
        initMain();
    }


    /**
     * 邀请加入company
     * 需要传入参数 coId
     */
    private void joinEnterprise() {
        // Reachable only from the invite link, so regUser is non-null here. On success it opens
        // RegSuccessActivity with type "1" and the inviting company's name; on failure it stays on
        // this screen.
        ServiceParams p = new ServiceParams(EnumData.RequestType.NEW_OR_CHOOSE_CO_IN.order(), regUser.getMid());
        p.put("coId", regUser.getInCoId());
        UserService.getDataFromServer(true, p, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    Intent i = new Intent(RegCoActivity.this, RegSuccessActivity.class);
                    i.putExtra("type", "1");
                    i.putExtra("coName", regUser.getInCoName());
                    RegCoActivity.this.startActivity(i);
                }
            }
        });
    }

    private void initMain() {
        btn_find.setOnClickListener(this);
        btn_new.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.reg_co_btn_find) {
            intent = new Intent(this, CoAddActivity.class);
            intent.putExtra("search_type", WorkEnum.SearchEnum.S_NET_COMPANY.value());
            startActivity(intent);
        } else if (v.getId() == R.id.reg_co_btn_new) {
            intent = new Intent(this, NewCoActivity.class);
            // Registration uses the new user's mid, and the other flow uses the logged-in user's
            // mid from getMid().
            if (regUser != null) {
                intent.putExtra("Mid", regUser.getMid());
            } else {
                intent.putExtra("Mid", getMid());
            }
            // An empty company name is passed, so NewCoActivity receives the key with no prefilled
            // name.
            intent.putExtra("from_co_name", "");
            startActivity(intent);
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
