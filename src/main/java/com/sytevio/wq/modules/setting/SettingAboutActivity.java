/*
 * Builds the settings About screen, showing the app icon, name and version and routing row taps to
 * rating, update checking, the terms page, the guide and the QR download screen. Rows are shown or
 * hidden from CoConfig flags. Hidden gestures expose diagnostics: a long press on the icon toasts
 * the analytics channel, and a long press on the title or two Menu presses within a second copy
 * the database files and pass the exception log to StrUtil.copyText. The static copyLog flag and
 * mHandler together time that double press, and MobclickAgent calls bracket the screen's visible
 * lifetime.
 */
package com.sytevio.wq.modules.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.file.NativeFileUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.exception.UnCheckedExceptiondHandler;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.autoupdate.UpdateUtil;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.assist.GuideViewPager;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.qr.CoDownQRActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SettingAboutActivity extends SharedDetailTitleActivity {

    /**
     * Static, so the flag outlives a single instance; true means a first Menu press was seen and a
     * second one before the handler fires will trigger the copy.
     */
    private static boolean copyLog = false;

    private UpdateUtil mUpdateUtil;

    /**
     * Any message delivered here closes the double-press window by clearing copyLog.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            copyLog = false;
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        ViewUtils.setImageRes((CommonImageView)findViewById(R.id.ivIcon), GlobalUtil.getIconRes(this));
        // The update helper is bound to this activity before initView runs, so goUpdate always
        // finds it set.
        this.mUpdateUtil = SytevioApplication.getInstance().getUpdateUtil().init(this);
        this.initView();
    }

    private void initView() {
        // A true about_score hides the rate row, and false shows it.
        if (CoConfig.about_score) {
            ViewUtils.hideViews(this, R.id.about_go_mark);
        } else {
            ViewUtils.showViews(this, R.id.about_go_mark);
        }

        if (!CoConfig.want_guide) {
            ViewUtils.hideViews(this, R.id.about_guide);
        }

        // Stays null when the manifest has no TEST_VERSION_NAME; if the app has no meta-data at
        // all, metaData is null and the resulting exception is swallowed below.
        String testVersionName = null;

        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            testVersionName = appInfo.metaData.getString("TEST_VERSION_NAME");
        } catch (Exception e) {
        }

        String fullVersionName = getString(R.string.app_name) + " "
                + getVersionName();

        // The test suffix appears only for test builds, for example name "X", version "2.1" and
        // test name "beta" give "X 2.1 beta" followed by the login user's mid on a new line.
        if (StrUtil.notEmptyOrNull(testVersionName)) {
            fullVersionName += " " + testVersionName + "\n" + this.getLoginUser().getMid();
        }

        ViewUtils.setTextView( this, R.id.tv_version,
                fullVersionName);
        ViewUtils.setTextView(this, R.id.down_company_form_code,
                "下载" + getString(R.string.app_name));

        ViewUtils.bindClickListenerOnViews(this, this, R.id.bt_safe_tip,
                R.id.about_go_mark, R.id.about_guide,
                R.id.tablerow_down_erweima, R.id.about_update);


        findViewById(R.id.ivIcon).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                getChannelInfo();
                return true;
            }
        });

        // Unlike the Menu path, this gesture copies at once, without any double-press timing.
        sharedTitleView.getTextViewTitle().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyDb();
                StrUtil.copyText(UnCheckedExceptiondHandler.readLog());
                return true;
            }
        });
    }

    /**
     * Menu is diverted to exit() and reported as unhandled, because result stays false; all other
     * keys follow the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            exit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The first press sets copyLog and schedules message 0 for 1000 ms later. A second press
     * before it arrives cancels that message and performs the copy.
     */
    private void exit() {
        if (!copyLog) {
            copyLog = true;
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            mHandler.removeMessages(0);

            copyDb();
			StrUtil.copyText(UnCheckedExceptiondHandler.readLog());
        }
    }

    private void goMark() {
        try {
            // With no app able to handle the market URI, startActivity throws, and the catch shows
            // a toast instead of crashing.
            Uri uri = Uri.parse("market://details?id=com.sytevio.wq1");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (Exception e) {
            Toast.makeText(this, "很抱歉没能找着匹配的Android市场!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if ( v.getId() == R.id.about_go_mark) {
            goMark();
        } else if (v.getId() == R.id.about_update) {
            goUpdate();
        } else if (v.getId() == R.id.bt_safe_tip) {
            // The terms page opens only when about_provision is false; otherwise the tap does
            // nothing here.
            if (!CoConfig.about_provision) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("WebViewData", new WebViewData("使用条款和隐私政策", GlobalConstants.LAW_URL));
                intent.putExtra("bHideMore", true);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.about_guide) {
            Intent intent = new Intent(this, GuideViewPager.class);

            intent.putExtra("is_from_about", true); // 标示是否为从“关于”页面点击进去的
            startActivity(intent);
        } else if (v.getId() == R.id.tablerow_down_erweima) {
            showCode();
        }
    }

    public void showCode() {
        Intent intent = new Intent(this, CoDownQRActivity.class);
        startActivity(intent);
    }

    private void getChannelInfo() {
        try {
            // The channel comes from the analytics configuration; a null or empty value shows no
            // toast, and errors are only logged.
            String dataName = AnalyticsConfig.getChannel(this);
            if (StrUtil.notEmptyOrNull(dataName)) {
                L.toastShort(dataName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goUpdate() {
        this.mUpdateUtil.checkAppUpdate( true);
    }

    private void copyDb() {
        try {
            // Copies the database files into a "db" folder under the data path; a failure is
            // logged and never reaches the gesture handlers.
            NativeFileUtil.copyAllFiles(GlobalUtil.getDbFile(this), PathUtil.getDataPath() + "/db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on success and -1 on any exception, streaming in 1024-byte chunks until read
     * returns 0 or -1 at end of file.
     */
    public int copyFile(String fromFile, String toFile) {
        int result = 0;
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = -1;
        }
        return result;
    }

    private String getVersionName() {
        // An empty string is returned if the package lookup fails, leaving the version line as the
        // app name followed by a space.
        String s = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            s = packInfo.versionName;
        } catch (Exception e) {
        }
        return s;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call pairs with onPause so analytics can measure how long the screen stays visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
