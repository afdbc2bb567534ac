package com.velnetor.rplib.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.velnetor.rplib.R;
import com.velnetor.rplib.widget.ActionBarView;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;

/**
 * Shared setup of the red-packet screens: reads the user from the extras "user_id", "thirdToken",
 * "user_name", "user_icon" (static, shared by every screen until a launch brings new values),
 * binds the action bar and runs initView, initListener and initData. Clicks go to onClick(int).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    public static String userid;
    public static String thirdToken;
    public static String username;
    public static String usericon;

    protected FragmentActivity context;
    protected ActionBarView actionBarView;
    /**
     * 单个红包（或群红包总额）上限，元。The provider's getRpInfo replaces it.
     */
    protected double maxLimitMoney = 200;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initListener() {
    }

    protected void initData(Bundle bundle) {
    }

    public abstract void onClick(int id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        CusActivityManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (StringUtil.isNotEmpty(bundle.getString("user_id"))) {
                userid = bundle.getString("user_id");
            }
            if (StringUtil.isNotEmpty(bundle.getString("thirdToken"))) {
                thirdToken = bundle.getString("thirdToken");
            }
            if (StringUtil.isNotEmpty(bundle.getString("user_name"))) {
                username = bundle.getString("user_name");
            }
            if (StringUtil.isNotEmpty(bundle.getString("user_icon"))) {
                usericon = bundle.getString("user_icon");
            }
        }
        View bar = findViewById(R.id.actionbar);
        if (bar instanceof ActionBarView) {
            actionBarView = (ActionBarView) bar;
        }
        initView();
        initListener();
        initData(bundle);
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    /**
     * Enables or disables a button; a disabled one looks greyed out.
     */
    public void setClickable(View view, boolean clickable) {
        view.setClickable(clickable);
        view.setEnabled(clickable);
    }

    /**
     * Remembers the current user in the SDK preferences.
     */
    public void saveUserId() {
        SPManager.getInstance().putString(this, "userid", userid);
    }

    /**
     * @return the number in the text, 0 when there is none
     */
    public float floatValueByString(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CusActivityManager.getInstance().finishActivity(this);
    }
}
