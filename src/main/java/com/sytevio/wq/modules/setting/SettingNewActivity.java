/*
 * "Me" tab screen whose rows open the work circle, system settings, user info, team, files, a
 * wallet, a search page and several web pages. It registers with EventBus in onCreate and
 * unregisters in onDestroy. User-info refresh events redraw the header, and every other event type
 * goes to logoutEvent. onResume and incoming pushes both call wcMsgTips, which shows the
 * work-circle unread count and the avatar of the member stored as having the newest post. The
 * wallet row and its divider are shown or hidden from the "key_qb_open" flag in WPfMid.
 */
package com.sytevio.wq.modules.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetor.walletlib.JrmfWalletClient;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.payment.PaymentUtil;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.wq.talk.RedPacketUser;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.setting.workcenter.WcActivity;
import com.sytevio.wq.modules.work.cowork.CooperationActivity;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.wq.assist.SyteVioSearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingNewActivity extends SharedTitleActivity {

    private static SettingNewActivity instance;
    private PushCountView pvIcon;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvNo;
    private TextView tvFriendsCircle;
    /**
     * Created in onCreate after initView, filled by XUtil.initTitlePopData, and shown when the
     * right title button is tapped.
     */
    private TitlePopup titlePopup = null;
    /**
     * Holds the last "key_qb_open" value read by showHB; it defaults to false when the flag has
     * never been stored.
     */
    private boolean walletOpen;

    public static SettingNewActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);
        // Enables delivery of push data to receivePushNotifi, which refreshes the work-circle
        // badge.
        this.setbReceivePushNotification(true);

        // Paired with the unregister call in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);

        sharedTitleView.initTopBanner(null, R.drawable.title_btn_add);

        initView();
        initData();

        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        XUtil.initTitlePopData(this, titlePopup);
    }

    private void initView() {
        ViewUtils.showView(sharedTitleView.getIvSer());
        tvFriendsCircle = (TextView) findViewById(R.id.tvFriendsCircle);
        pvIcon = (PushCountView) findViewById(R.id.pvIcon);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvNo = (TextView) findViewById(R.id.tvNo);

        // When want_weqiagood is false, the trQhyy row and its short divider are hidden and the
        // full-width divider takes their place.
        if (!CoConfig.want_weqiagood) {
            ViewUtils.hideViews(this, R.id.trQhyy, R.id.dv_sytevio_good);
            ViewUtils.showViews(this, R.id.dv_sytevio_good_full);
        }

        ViewUtils.bindClickListenerOnViews(this, this, R.id.trFriendsCircle, R.id.trAlbum, R.id.trWqcn, R.id.trTeam, R.id.trSetting,
                R.id.trUserInfo, R.id.trQhyy, R.id.trQianbao, R.id.trFile);

        showHB();


    }

    /**
     * Public so other code can re-run it after the flag changes. A true flag shows the wallet row
     * and its divider and hides viewDivSetting; false does the reverse.
     */
    public void showHB() {
        walletOpen = WPfMid.getInstance().get("key_qb_open", Boolean.class, false);
        L.e("SettingNewActivity"+"key_qb_open"+"="+walletOpen);
        if (walletOpen) {
            ViewUtils.showViews(this, R.id.trQianbao,R.id.dv_sytevio_good2);
            ViewUtils.hideViews(this, R.id.viewDivSetting);
        } else {
            ViewUtils.hideViews(this, R.id.trQianbao,R.id.dv_sytevio_good2);
            ViewUtils.showViews(this, R.id.viewDivSetting);
        }
    }

    /**
     * MAIN mode already delivers on the UI thread, so runOnUiThread here runs the block right
     * away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (event.type == EnumDataTwo.RefreshEnum.REFRESH_USER_INFO.getValue()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initUserInfo();
                }
            });

        } else {
            logoutEvent(event);
        }
    }

    /**
     * 更新用户头像和名字
     */
    private void initUserInfo() {

        LoginUserData userInfo = getLoginUser();

        if (userInfo != null) {

            String avatar = userInfo.getmLogo();
            if (ivHead != null) {
                if (StrUtil.notEmptyOrNull(avatar)) {
                    getBitmapUtil().load(ivHead, avatar, EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                }else {
                    ivHead.setImageResource(GlobalUtil.getPeopleRes(this));
                }
            }

            String name = getLoginUser().getmName();
            if (StrUtil.notEmptyOrNull(name)) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(name);
            } else {
                tvName.setVisibility(View.GONE);
            }

            String sytevioNum = userInfo.getmNo();
            if (StrUtil.notEmptyOrNull(sytevioNum)) {
                tvNo.setVisibility(View.VISIBLE);
                tvNo.setText(getString(R.string.text_sytevio_title) + sytevioNum );
            } else {
                tvNo.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Refreshes the bottom badges, then counts unread MC_WORK_CENTER messages; the count is shown
     * only when above zero. If a member id is stored under "key_wc_newmsg_fmid", the icon shows
     * that contact's thumbnail, or the default people image when the contact is not found or has
     * no logo.
     */
    private void wcMsgTips() {
        XUtil.refreshBottom(this);

        int wcUnRead = XUtil.mcCountBusinessType(true,
                new int[] { EnumDataTwo.MsgBusinessType.MC_WORK_CENTER.value() }, null);

        if (wcUnRead > 0) {
            tvFriendsCircle.setVisibility(View.VISIBLE);
            tvFriendsCircle.setText(String.valueOf(wcUnRead));
        } else {
            tvFriendsCircle.setVisibility(View.GONE);
        }

        String wcNewMsgFmid = WPfMid.getInstance().get("key_wc_newmsg_fmid", String.class);
        if (StrUtil.notEmptyOrNull(wcNewMsgFmid)) {
            pvIcon.setVisibility(View.VISIBLE);
            // The icon first gets the small unread drawable, then one of the branches below sets
            // the avatar or the default image.
            pvIcon.getIvIcon().setImageResource(R.drawable.tab_unread_small_bg);
            SelData contact = ContactUtil.getCMByMid(wcNewMsgFmid, null);
            if (contact != null) {
                if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                    SytevioApplication.getInstance().getBitmapUtil()
                            .load(pvIcon.getIvIcon(), contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                } else {
                    pvIcon.setIcon(GlobalUtil.getPeopleRes(this));
                }
            } else {
                if (L.D) {
                    L.e("没有联系人信息，不能显示头像");
                }
                pvIcon.setIcon(GlobalUtil.getPeopleRes(this));
            }
        } else {
            pvIcon.setVisibility(View.GONE);
        }
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The superclass handler runs first. The search icon is matched by object identity in the
        // last branch rather than by id.
        if (v.getId() == R.id.topbanner_button_right) {
            titlePopup.show(v);
        }
        // 工作圈
        else if (v.getId() == R.id.trFriendsCircle) {
            startToActivity(WcActivity.class, "工作圈");
        }
        // 系统设置
        else if (v.getId() == R.id.trSetting) {
            Intent intent = new Intent(this, SettingGeneralActivity.class);
            startActivity(intent);
        }
        // 个人信息
        else if (v.getId() == R.id.trUserInfo) {
            startToActivity(SettingUserInfoActivity.class, "个人信息");
        }
        // 团队
        else if (v.getId() == R.id.trTeam) {
            startToActivity(CooperationActivity.class);
        }
        // 社区
        else if (v.getId() == R.id.trWqcn) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("WebViewData",
                    new WebViewData(getString(R.string.co_wq_commu_str), "http://www.community.example"));
            startActivity(intent);
        }
        // 工商查询
        else if (v.getId() == R.id.trAlbum) {
            Intent intent = new Intent(this, WebViewActivity.class);
            String url = "http://m.qixin.com";
            intent.putExtra("WebViewData", new WebViewData("工商查询", url));
            intent.putExtra("bHideMore", true);
            intent.putExtra("isChangeTitleByPage", false);
            startActivity(intent);
        }
        // 文件
        else if (v.getId() == R.id.trFile) {
            Intent intent = new Intent(this, FileActivity.class);
            intent.putExtra("type", EnumData.DocumentType.MY.value());
            intent.putExtra("bChooseMode", false);
            intent.putExtra("key_is_select_file", false);
            startActivity(intent);
        }
        // 钱包
        else if (v.getId() == R.id.trQianbao) {
            // Nothing opens when ContactUtil.getMe returns null. The icon URL is built from the
            // logo key with "&th=" and the very-small thumb value, and it is set only when
            // non-empty. The wallet then gets the user's id, name and icon together with the
            // payment token.
            RedPacketUser user = new RedPacketUser();

            SelData userData = ContactUtil.getMe();

            if (userData != null) {
                String key = userData.getmLogo() + "&th="
                        + EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value();
                String userIcon = SelectMediaUtils.getImgRealUrl(key);
                if (StrUtil.notEmptyOrNull(userIcon)) {
                    user.setUserIcon(userIcon);
                }

                user.setUserName(userData.getmName());
                user.setUserId(userData.getsId());

                JrmfWalletClient.intentWallet(this, user.getUserId(), PaymentUtil.PAYMENT_THIRD_TOKEN, user.getUserName(), user.getUserIcon());
            }
        }
        // 洽好有用
        else if (v.getId() == R.id.trQhyy) {
            // The page base is the formal server's name unless "is_private_ip" is true, in which
            // case the stored "private_ip" is used. "/m/dh/index.html" is then appended to that
            // base.
            String serverIp = EnumData.HttpServer.SERV_FORMAL.strName();
            boolean isPrivate = WPfCommon.getInstance().get("is_private_ip", Boolean.class, false);
            if (isPrivate) {
                serverIp = WPfCommon.getInstance().get("private_ip", String.class);
            }

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("WebViewData", new WebViewData("洽好有用", serverIp + "/m/dh/index.html"));
            intent.putExtra("bHideMore", true);
            startActivity(intent);
        } else if (v == sharedTitleView.getIvSer()) {// 搜索
            Intent intent = new Intent(this, SyteVioSearchActivity.class);
            intent.putExtra("search_type", WorkEnum.SearchEnum.S_TALKLIST.value());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Re-run on every resume so that changes to the profile or unread messages made while
        // another screen was on top appear on return.
        wcMsgTips();
        initUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void receivePushNotifi(PushData data) {
        super.receivePushNotifi(data);
        // Each incoming push redraws the work-circle count and avatar after the superclass has
        // handled the push.
        wcMsgTips();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
