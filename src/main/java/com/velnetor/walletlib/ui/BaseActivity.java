/*
 * Common base for the wallet screens. onCreate is final and fixes the start-up order: no title
 * bar, portrait lock, registration with CusActivityManager, layout inflation, capture of launch
 * extras, optional status-bar tint, and then the initView, initListener and initData hooks.
 * Subclasses override those hooks instead of onCreate. thirdToken and userId are static, shared by
 * every subclass, and overwritten only when a launch carries non-empty values.
 */
package com.velnetor.walletlib.ui;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.interfaces.UIInterface;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.SystemBarTintManager;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;

public abstract class BaseActivity extends FragmentActivity implements UIInterface {

    protected FragmentActivity context;
    protected TitleBar titleBar;
    /**
     * Static and never cleared here, so the last non-empty token from any launch stays in use for
     * later screens.
     */
    protected static String thirdToken;
    protected static String userId;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before setContentView runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        CusActivityManager.getInstance().addActivity(this);
        // Inflation happens before initView, because subclasses look up views there with
        // findViewById.
        setContentView(getLayoutId());
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (StringUtil.isNotEmpty(bundle.getString("thirdToken"))) {
                thirdToken = bundle.getString("thirdToken");
            }
            if (StringUtil.isNotEmpty(bundle.getString("userId"))) {
                userId = bundle.getString("userId");
            }
        }
        // PayTypeActivity is skipped by its simple class name, so renaming that class would turn
        // tinting back on for it.
        if (JrmfClient.getIsTintStatusBar()&&!getClass().getSimpleName().equals("PayTypeActivity")) {
            tintStatusBar();
        }
        initView();
        initListener();
        initData(bundle);
    }

    private void tintStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both setTranslucentStatus and the addFlags call below set the same
            // translucent-status flag; the navigation flag is added only here.
            setTranslucentStatus(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.jrmf_w_status_bar_color));

        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each activity leaves the manager when it is destroyed, matching the addActivity call in
        // onCreate.
        CusActivityManager.getInstance().finishActivity(this);
    }

    /**
     * Receives the launch extras bundle rather than saved instance state, and it is null when the
     * intent has no extras.
     */
    protected void initData(Bundle bundle) {

    }

}
