/*
 * Runs the contacts screen and hands list display, data loading and selection results to a
 * ContactView that is created on first use. onCreate picks the company ID from the screen's coId
 * parameter or the application's current company. When the ContactIntentData asks for a
 * member-only pick, a department pick, or a pick inside a given company without a selectable-mid
 * list, onCreate opens that picker for a result and sets transed. transed stops onResume from
 * loading this screen's own data. EventBus refresh events trigger a reload, an avatar redraw, a
 * popup rebuild or logout handling. getDepContact walks the department tree in the local database
 * to collect member mids into the ContactView.
 */
package com.sytevio.wq.modules.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.CoConfigData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.ContactView;
import com.sytevio.wq.modules.contact.ContactActivity;
import com.sytevio.wq.modules.contact.ContactInviteActivity;
import com.sytevio.wq.modules.contact.GroupActivityNew;
import com.sytevio.wq.modules.qr.QRScanActivity;
import com.sytevio.wq.modules.wq.assist.SyteVioSearchActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录
 *
 */
public class MemberActivity extends SharedDetailTitleActivity {

    private MemberActivity ctx;

    private ContactView contactView;

    private TitlePopup titlePopup = null;
    private CoConfigData coConfigData;

    public CoConfigData getCoConfigData() {
        // The config is re-read on every call from WPf under "key_cofing_header" plus the current
        // company ID, falling back to a new CoConfigData when nothing is stored; the field only
        // holds the last value read.
        coConfigData = WPf.getInstance().get("key_cofing_header" + this.getContactView().getCurCoId(), CoConfigData.class, new CoConfigData());
        return coConfigData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);
        setbReceivePushNotification(true);
        // Registration here is paired with the unregister call in onDestroy; without that call the
        // bus would keep this activity reachable after it is destroyed.
        EventBus.getDefault().register(this);


        // A null or empty coId parameter means the screen shows the application's current company;
        // otherwise the passed company is used.
        if (StrUtil.isEmptyOrNull(getCoIdParam())) {
            this.getContactView().setCurCoId(SytevioApplication.getgMCoId());
        } else {
            this.getContactView().setCurCoId(getCoIdParam());
        }
        ctx = this;
        instanse = this;

        // initView has to run after ctx is assigned, because it reads ctx.sharedTitleView and
        // builds the popup with ctx.
        initView();

        ContactIntentData intentData = this.getContactView().getIntentData();
        if (intentData != null) {
            // The branches are tested in order and only the first match launches a picker.
            // Member-only uses request code 58 with company "-1". Department pick uses 120. The
            // company case also uses 58. The results come back through onActivityResult to the
            // ContactView.
            if (intentData.isOnlyMember()) {
                // 仅选择人员
                this.startToActivityForResult(
                        ContactActivity.class,
                        intentData.getAtTitle(),
                        "-1", intentData, 58);
                transed = true;
            } else if(intentData.isOnlyDep()){
                // 选择部门以及部门人员
                this.startToActivityForResult(GroupActivityNew.class, "选择部门/部门人员", this.getContactView().getIntentData().getSelCoId(), 120);
                transed = true;
            } else if (StrUtil.notEmptyOrNull(getCoIdParam()) && StrUtil.listIsNull(intentData.getCanSelctMids())) {
                // 选择过来的需要带公司ID
                this.startToActivityForResult(ContactActivity.class, intentData.getAtTitle(), intentData.getSelCoId(),
                        intentData, 58);
                transed = true;
            }
        }


    }

    private void initView() {
        // The left button is hidden only when there is no selection request and no company
        // parameter.
        if (this.getContactView().getIntentData() == null && StrUtil.isEmptyOrNull(getCoIdParam())) {
            ViewUtils.hideView(ctx.sharedTitleView.getButtonLeft());
        }

        this.getContactView().initView();

        ViewUtils.showView(sharedTitleView.getIvSer());

        // The right button stays visible if either inviting or adding friends is enabled in
        // CoConfig.
        if (!CoConfig.want_invite && !CoConfig.want_friend) {
            ViewUtils.hideView(sharedTitleView.getButtonRight());
        }

        // 定义好需要显示的内容
        titlePopup = new TitlePopup(ctx, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Item ids come from XUtil.initFriendPopData: 1 opens MemberAddActivity, 2 opens the
        // invite screen and 3 opens QR scanning; any other id does nothing. initTitlepPop repeats
        // this mapping.
        XUtil.initFriendPopData(this, titlePopup, new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(TitleItem tem, int position) {
                switch (tem.id) {
                    case 1:
                        MemberActivity.this.startToActivity(MemberAddActivity.class);
                        break;
                    case 2:
                        MemberActivity.this.startToActivity(ContactInviteActivity.class, "添加同事");
                        break;
                    case 3:
                        Intent intent = new Intent(ctx, QRScanActivity.class);
                        ctx.startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        // Heads are added before initData loads the list contents.
        this.getContactView().addHeads();

        this.getContactView().initData();
    }

    public ContactView getContactView() {
        // Every access goes through this getter, so the ContactView exists from the first call in
        // onCreate, even before ctx is set.
        if (contactView == null) {
            contactView = new ContactView(this);
        }
        return contactView;
    }

    @Override
    public void receivePushNotifi(PushData push) {
        super.receivePushNotifi(push);

        // The push is handled by the base class first and then passed to the ContactView.
        this.getContactView().getMsgDo(push);
    }

    @Override
    public void onClickDo(View v) {
        if (v.getId() == R.id.topbanner_button_right) {
            if (titlePopup != null)
                titlePopup.show(v);
        } else if (v == sharedTitleView.getIvSer()) {
            Intent intent = new Intent(ctx, SyteVioSearchActivity.class);
            intent.putExtra("search_type", WorkEnum.SearchEnum.S_TALKLIST.value());
            startActivity(intent);
        } else if (sharedTitleView.getButtonLeft() == v) {
            // The left title button and the back key both end in backDo, so selection data is
            // handled the same way either way.
            backDo();
        } else if (sharedTitleView.getButtonStringRight() == v) {
            /**
             * 确定
             */
            this.getContactView().buttonSureClick();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backDo();
    }

    private void backDo() {
        // With pass type "punch" (any case), or with myClass "PartInContactActivity", the shared
        // selection data is kept; otherwise it is cleared so later screens do not see stale
        // selection data. Every path finishes the activity.
        ContactIntentData intentData = SytevioApplication.getInstance().getmAtData();
        if (intentData != null && StrUtil.notEmptyOrNull(intentData.getPassType()) &&
                intentData.getPassType().equalsIgnoreCase("punch")) {
            this.finish();
        } else {
            if (intentData != null && StrUtil.notEmptyOrNull(intentData.getMyClass()) && intentData.getMyClass().equals("PartInContactActivity")) {

            } else {
                SytevioApplication.getInstance().setmAtData(null);
            }
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ctx);

        // Once onCreate has launched a picker, transed stays true, so every later resume skips
        // both the reload and ContactView.onResume.
        if (!transed) {
            // The list is reloaded when the MEMBER refresh flag is set or no head contacts are
            // loaded. The company ID is worked out again first, so a changed current company is
            // picked up.
            if (SytevioApplication.wantRf(WorkEnum.RefeshKey.MEMBER, true) || StrUtil.listIsNull(this.getContactView().getHeadContacts())) {
                if (StrUtil.isEmptyOrNull(getCoIdParam())) {
                    this.getContactView().setCurCoId(SytevioApplication.getgMCoId());
                } else {
                    this.getContactView().setCurCoId(getCoIdParam());
                }
                initData();
            }

            this.getContactView().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ctx);
        // Unlike onResume, this pause call runs whether or not transed is set.
        this.getContactView().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        this.getContactView().onActivityResult(requestCode, resultCode, data);

    }

    /**
     * This field is assigned in onCreate, so getInstanse returns the most recently created screen,
     * or null before the first one.
     */
    private static MemberActivity instanse;

    public static MemberActivity getInstanse() {
        return instanse;
    }

    /**
     * 已跳转到选择界面时不再加载本界面数据
     */
    private boolean transed = false;


    /**
     * 处理刷新事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // The handler runs on the main thread because of ThreadMode.MAIN, so runOnUiThread runs
        // initData at once rather than queuing it; any event type that matches none of the three
        // branches goes to logoutEvent.
        if (event.type == EnumDataTwo.RefreshEnum.MEMBER_ACTIVITY.getValue()) {
            XUtil.refreshBottom(this);
            L.i("通讯录界面刷新");
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });

        } else if (event.type == EnumDataTwo.RefreshEnum.DISCUSS_AVATAR.getValue()) {
            this.getContactView().getMidAdapter().notifyDataSetChanged();
        } else if (event.type == EnumDataTwo.RefreshEnum.TITLTPOP_RECOVER.getValue()) {
            initTitlepPop();
        } else {
            logoutEvent(event);
        }
    }

    // 初始化标题栏弹出菜单
    public void initTitlepPop() {
        // A new popup replaces the field, with the same item-to-screen mapping that initView sets
        // up.
        titlePopup = new TitlePopup(ctx, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        XUtil.initFriendPopData(this, titlePopup, new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(TitleItem tem, int position) {
                switch (tem.id) {
                    case 1:
                        MemberActivity.this.startToActivity(MemberAddActivity.class);
                        break;
                    case 2:
                        MemberActivity.this.startToActivity(ContactInviteActivity.class, "添加同事");
                        break;

                    case 3:
                        Intent intent = new Intent(ctx, QRScanActivity.class);
                        ctx.startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    public void getDepContact() {
        // The current user's own contact record is looked up by mid. The ContactView is refreshed
        // and marked complete even when no record is found, so loading always ends.
        EnterpriseContact con = ContactUtil.getContactByMid(ctx.getMid(), null);
        if (con != null) {
            String depId = con.getDepartment_id();
            // The department ID is passed as both arguments; queryDepId is carried unchanged
            // through the recursion, but no query reads it.
            this.getSubDepContact(con.getDepartment_id(), depId);
        }
        this.getContactView().refreshDo();
        this.getContactView().loadComplete();
    }

    private void getSubDepContact(String queryDepId, String depId) {
        // The child departments of depId in the current company are read in orderNum order.
        List<DepartmentData> tmp = ctx.getDbUtil().findAllByWhereN(DepartmentData.class,
                "coId = '" + this.getContactView().getCurCoId() + "' AND parentId='" + depId + "'", "orderNum");

        // Only contacts with status 1 or 3 in this department are read, grouped by mid so a member
        // appears once per department.
        String query = "status in(1,3)"
                + " and coId = '" + this.getContactView().getCurCoId() + "' and department_id = '" + depId
                + "' " + "group by mid";

        List<EnterpriseContact> contactsInDep = ctx.getDbUtil().findAllByWhereN(EnterpriseContact.class,
                query, GlobalUtil.getContactOrder());
        if (StrUtil.listNotNull(contactsInDep)) {
            for (EnterpriseContact contact : contactsInDep) {
                this.getContactView().getMids().add(contact.getMid());
            }
        }

        // The walk is depth-first: for department A with children B and C, A's members are added,
        // then all of B's subtree, then C's. It ends only if the stored parentId links form no
        // cycle.
        for (DepartmentData data : tmp) {
            this.getSubDepContact(queryDepId, data.getDepartmentId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
