/*
 * Settings screen whose rows toggle the screenshot-share flag, pick a font size, clear chat
 * records, reset local data and log out, all handled in one onClick chain. The clear-record and
 * clear-data dialogs are built once in initView and shown on row taps. onClick also handles views
 * with ids 100896, 100895 and 10001, which dismiss the matching dialog and then clear records,
 * reset data or log out. The font choice is written to WPf, WPfMid and the application object, and
 * the bottom menu activity is brought forward. Logout sends a request, resets app data, opens the
 * login screen and then finishes this and two other activities after a short delay.
 */
package com.sytevio.wq.modules.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.BitmapInit;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.http.okserver.download.DownloadManager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.DBHelper;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.receiver.MiniDetailUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.PushConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.loginreg.LoginActivity;
import com.sytevio.wq.modules.setting.notify.SettingNewNotifyActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;

public class SettingGeneralActivity extends SharedDetailTitleActivity {

    private Dialog clearRecordDialog; // 清理聊天记录
    /**
     * Rebuilt on every font-size tap so the dialog marks the current size; the item listener
     * refers back to this field to dismiss it.
     */
    private Dialog fontSizeDialog;
    private CheckBox cbShot;
    private Dialog clearDbDialog;
    /**
     * Set to this in onCreate and used as the context for the font-size dialog.
     */
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_general);

        sharedTitleView.initTopBanner("设置");
        ctx = this;

        // initView must run first because initData calls setChecked on cbShot, which initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {

        cbShot = (CheckBox) findViewById(R.id.cbShot);

        // Stores the new state under "shot_set" on every change. The setChecked call inside passes
        // the state the box already has, and CompoundButton only notifies on a real change, so it
        // does not call this listener again.
        cbShot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbShot.setChecked(true);
                    WPfCommon.getInstance().put("shot_set", true);
                }else{
                    cbShot.setChecked(false);
                    WPfCommon.getInstance().put("shot_set", false);
                }
            }
        });
        // 清理聊天记录
        clearRecordDialog = DialogUtil.initClearRecordDialog(this, this);

        ViewUtils.bindClickListenerOnViews(this, this, R.id.talkSetting,
                R.id.tablerow_clear_record, R.id.tablerow_notify_type,
                R.id.tablerow_setting_data_init, R.id.tablerow_font_size,
                R.id.tablerow_exit, R.id.tablerow_about, R.id.tablerow_shot);

        // Built once here, like clearRecordDialog, and then shown again on each tap of the
        // data-init row.
        clearDbDialog = DialogUtil.initClearDbDialog(this, this);

        // The row is hidden when setting_share is set, but cbShot is still loaded from "shot_set"
        // in initData.
        if (CoConfig.setting_share) {
            ViewUtils.hideViews(this, R.id.tablerow_shot);
        }

        initFont();

    }

    private void initFont() {
        WPf config = WPf.getInstance();
        // Reads the stored int, falling back to NORMAL's value, and maps it to a FontSizeType. If
        // the lookup gives no type, the null check leaves the label unchanged.
        EnumData.FontSizeType type = EnumData.FontSizeType.valueOf(config.get("font_size", Integer.class,
                EnumData.FontSizeType.NORMAL.value()));
        if (null != type) {
            ViewUtils.setTextView(this, R.id.tv_font_size, "" + type.strName());
        }
    }

    private void initData() {
        // The default is false, so the box starts unchecked when "shot_set" has never been stored.
        if (WPfCommon.getInstance().get("shot_set", Boolean.class, false)) {
            cbShot.setChecked(true);
        }else{
            cbShot.setChecked(false);
        }
    }

    /**
     * Managed-dialog hook for showDialog(1006) in onClick. The platform creates this dialog on the
     * first call and reuses it afterwards.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // 退出登录对话框
        if (id == 1006) {
            return DialogUtil.iniLogoutDialog(this, this);
        }
        return super.onCreateDialog(id);
    };

    @Override
    public void onClick(View v) {
        // The superclass handler runs first. After that, exactly one branch of the else-if chain
        // below matches the view id.
        super.onClick(v);

        // 清理
        if (v.getId() == 100896) {
            clearRecordDialog.dismiss();
            clearRecord();
        }
        // 聊天设置
        else if (v.getId() == R.id.talkSetting) {
            startToActivity(SettingTalkActivity.class, "聊天设置");

        } else if (v.getId() == R.id.tablerow_clear_record) {

            clearRecordDialog.show();

        } else if (v.getId() == R.id.tablerow_notify_type) {
            startToActivity(SettingNewNotifyActivity.class, "新消息提醒");

        }
        // 字体大小
        else if (v.getId() == R.id.tablerow_font_size) {
            fontSizeClick();
        }

        // 截屏分享
        else if (v.getId() == R.id.tablerow_shot) {
            // Tapping the row flips the box. The checkbox listener also writes "shot_set", so the
            // same value is stored twice.
            if (cbShot.isChecked()) {
                cbShot.setChecked(false);
                WPfCommon.getInstance().put("shot_set", false);
            }else{
                cbShot.setChecked(true);
                WPfCommon.getInstance().put("shot_set", true);
            }
        }

        // 数据初始化
        else if (v.getId() == R.id.tablerow_setting_data_init) {
            clearDbDialog.show();
        }
        else if (v.getId() == 100895) {
            clearDbDialog.dismiss();

            dataInit();
        }
        // 关于
        else if (v.getId() == R.id.tablerow_about) {
            startToActivity(SettingAboutActivity.class, "关于");
        }
        // 退出
        else if (v.getId() == R.id.tablerow_exit) {
            showDialog(1006);
        }
        // 退出确认
        else if (v.getId() == 10001) {
            logout();
        }

    }

    private void fontSizeClick() {
        // The order matters: the tag on the tapped item's tv_dlg_title is used as an index in the
        // switch below. For example, the third entry gives tag 2, which selects BIG.
        String[] items = new String[] { EnumData.FontSizeType.SMALL.strName(), EnumData.FontSizeType.NORMAL.strName(),
                EnumData.FontSizeType.BIG.strName(), EnumData.FontSizeType.VERY_BIG.strName(),
                EnumData.FontSizeType.VERY_VERY_BIG.strName() };
        WPf config = WPf.getInstance();
        EnumData.FontSizeType type = EnumData.FontSizeType.valueOf(config.get("font_size", Integer.class,
                EnumData.FontSizeType.NORMAL.value()));
        // The current size's name is passed in so the dialog shows it as the checked entry.
        fontSizeDialog = DialogUtil.initLongCheckedClickDialog(ctx, "字体大小", items, type.strName(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tvText = (TextView) v.findViewById(R.id.tv_dlg_title);
                        fontSizeDialog.dismiss();

                        // NORMAL stays in effect if the tag falls outside cases 0 to 4.
                        int currFont = EnumData.FontSizeType.NORMAL.value();
                        float fontPlot = EnumData.FontSizeType.NORMAL.portion();
                        switch ((Integer) tvText.getTag()) {
                            case 0:
                                currFont = EnumData.FontSizeType.SMALL.value();
                                fontPlot = EnumData.FontSizeType.SMALL.portion();
                                break;
                            case 1:
                                currFont = EnumData.FontSizeType.NORMAL.value();
                                fontPlot = EnumData.FontSizeType.NORMAL.portion();
                                break;
                            case 2:
                                currFont = EnumData.FontSizeType.BIG.value();
                                fontPlot = EnumData.FontSizeType.BIG.portion();
                                break;
                            case 3:
                                currFont = EnumData.FontSizeType.VERY_BIG.value();
                                fontPlot = EnumData.FontSizeType.VERY_BIG.portion();
                                break;
                            case 4:
                                currFont = EnumData.FontSizeType.VERY_VERY_BIG.value();
                                fontPlot = EnumData.FontSizeType.VERY_VERY_BIG.portion();
                                break;
                        }

                        // The proportion goes to the application object and to WPfMid under
                        // "font_protion", and the size value goes to WPf under "font_size".
                        // initFont then rereads WPf to update the label on this screen.
                        SytevioApplication.getInstance().setProSize(fontPlot);
                        WPf.getInstance().put("font_size", currFont);
                        WPfMid.getInstance().put("font_protion", fontPlot);
                        initFont();

                        Intent intent = new Intent(SettingGeneralActivity.this, BottomMenuActivity.class);
                        // With SINGLE_TOP, an instance of BottomMenuActivity already at the top of
                        // the task receives the intent instead of a new one being created.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                    }
                });

        fontSizeDialog.show();
    }

    /**
     * Clears notifications, pending requests, downloads and every database table, then empties the
     * contact, object and bitmap caches. It then refetches categories, tags, holidays and
     * contacts, and rebuilds the message centre and bottom badges.
     */
    private void dataInit() {
        NotificationHelper.clearNotificationById();
        XUtil.getCategoryDataFromNet();
        XUtil.removeCoDownloadContact();
        MiniDetailUtil.clearReqList();

        DownloadManager.getInstance().clearTask();

        // 清空数据库
        DBHelper.clearAllTable();

        SytevioApplication.getInstance().getContactCache().evictAll();
        BaseUtils.initMsgCenter(null);
        XUtil.refreshBottom(this);
        BaseUtils.getTagList();

        XUtil.initHolidays();
        PunchUtil.getInstance().reset();
        // 缓存
        if (WPf.getInstance().getCachedObjs() != null) {
            WPf.getInstance().getCachedObjs().evictAll();
        }
        // Drops the shared WPf and WPfMid instances held by these classes once their caches are
        // emptied.
        WPf.setInstance(null);
        WPfMid.setInstance(null);

        BitmapInit.getInstance().getErrList().clear();
        getBitmapUtil().clearCache();

        L.toastShort(R.string.tip_clear_db_finish);

        ContactUtil.getFullContacts(this);
    }

    // 清除聊天记录和消息推送数据重置
    private void clearRecord() {
        // Deletes every MsgData row. readDo then marks all message-centre entries read with
        // "readAll", and a toast confirms.
        getDbUtil().clear(MsgData.class);

        readDo();

        L.toastShort(R.string.tip_clear_record_finish);
    }

    private void readDo() {
        XUtil.mcRead("readAll");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    };

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * The request carries an empty mFlag, the device IMEI and the configured push type. It runs
     * asynchronously, and logoutDo below proceeds at once without waiting for it. Only a
     * successful result sets isLogout to false.
     */
    private void logout() {


        ServiceParams sp = new ServiceParams(EnumData.RequestType.CLEAN_GETUI_CLIENTID.order());
        sp.put("mFlag", "");
        sp.put("mobileId", DeviceUtil.getIMEI());
        sp.put("pushType", String.valueOf(PushConfig.pushType));
        UserService.getDataFromServer(sp, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    SytevioApplication.isLogout = false;
                    if (L.D) {
                        L.e("退出成功");
                    }
                }
            }
        });

        NotificationHelper.clearNotificationById();
        logoutDo();

    }

    private void logoutDo() {
        // 清空全局数据
        SytevioApplication.getInstance().resetAppData();

        Intent intent = new Intent(this, LoginActivity.class);

        startActivity(intent);

        // Posted on this thread's Handler so that LoginActivity is started before the bottom menu,
        // SettingNewActivity and this screen are finished 200 ms later. Each of the first two is
        // finished only if its getInstance returns non-null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BottomMenuActivity.getInstance() != null) {
                    BottomMenuActivity.getInstance().finish();
                }
                if (SettingNewActivity.getInstance() != null) {
                    SettingNewActivity.getInstance().finish();
                }
                finish();
            }
        }, 200);

    }
}
