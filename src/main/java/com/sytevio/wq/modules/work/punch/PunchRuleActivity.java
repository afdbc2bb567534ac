/*
 * Manages the list of attendance rules. A full load first shows rules cached in the local database
 * for the current company (fromSo=2), then replaces them with the server's first page. Scrolling
 * to the end requests the next page, keyed by the last rule's id, and appends it. A
 * RELOAD_PUNCH_LIST event on EventBus triggers a full reload. The title button opens
 * LocationActivity to start a new rule, and tapping a rule opens PunchRuleDetailActivity.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.work.punch.assist.PunchRuleAdapter;
import com.sytevio.wq.modules.work.punch.assist.PunchRuleSetting;
import com.sytevio.wq.modules.work.punch.data.PunchRule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 考勤规则管理详情列表
 */
public class PunchRuleActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView plRule;
    private ListView lvRule;
    private PunchRuleAdapter ruleAdapter;
    private PunchRuleActivity ctx;

    private List<PunchRule> rules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_rule);
        // The registration is paired with the unregister in onDestroy; without it the bus would
        // keep this activity after it is destroyed.
        EventBus.getDefault().register(this);
        ctx = this;

        initView();
        initData();
    }

    private void initView() {
        sharedTitleView.initTopBanner("考勤规则管理", R.drawable.title_btn_add);
        ViewUtils.bindClickListenerOnViews(this, sharedTitleView.getTvRight());

        plRule = (PullToRefreshListView) findViewById(R.id.pl_punch_rule);
        lvRule = plRule.getRefreshableView();

        ruleAdapter = new PunchRuleAdapter(ctx);
        lvRule.setAdapter(ruleAdapter);

        initListView();

        // The first full load starts here, at the end of initView.
        getRuleData(null, null);
    }

    private void initData() {
    }

    private void initListView() {
        plRule.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getRuleData(null, null);
            }
        });
        plRule.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The next page is keyed by the last loaded rule's id, which must parse as an
                // integer. With no rules loaded, the footer is just stopped.
                if (StrUtil.listNotNull(rules)) {
                    String lastId = rules.get(rules.size() - 1).getRuleId();
                    getRuleData(null, Integer.parseInt(lastId));
                } else {
                    loadComplete();
                }
            }

            @Override
            public void onLastItemFast() {
                loadComplete();
            }
        });

        lvRule.setOnItemClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        int type = event.type;
        if (type == EnumDataTwo.RefreshEnum.RELOAD_PUNCH_LIST.getValue()) {
            if (L.D) {
                L.e("刷新列表啦");
            }

            getRuleData(null, null);

            // 重新得到考勤能看到的成员ID
            PunchRuleSetting.getPunchPeople();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadComplete() {
        // Posting defers completion until after the current message, so the pull-to-refresh views
        // finish after the list has updated.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                plRule.onRefreshComplete();
                plRule.onLoadMoreComplete();
            }
        });
    }

    /**
     * Both ids null means a full reload; a non-null nextId means load more after that id.
     */
    private void getRuleData(final Integer prewId, final Integer nextId) {

        // 先取缓存
        if (prewId == null && nextId == null && getDbUtil() != null) {
            List<PunchRule> dbRules = getDbUtil().findAllByWhere(PunchRule.class, "fromSo=2", getCoIdParam());
            if (StrUtil.listNotNull(dbRules)) {

                rules = dbRules;
                ruleAdapter.setItems(rules);
            }
        }

        ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_RULE_LIST.order(), prewId, nextId);

        UserService.getDataFromServer(params, new ServiceRequester() {

            @Override
            public void onResult(ResultEx result) {
                loadComplete();

                // 清除缓存
                if (prewId == null && nextId == null && getDbUtil() != null) {
                    getDbUtil().deleteByWhere(
                            PunchRule.class,
                            "fromSo=2 and gCoId='" + getCoIdParam() + "'");
                }

                List<PunchRule> tmpRules = result.getDataArray(PunchRule.class);

                if (tmpRules == null) {
                    tmpRules = new ArrayList<PunchRule>();
                }

                if (getDbUtil() != null && StrUtil.listNotNull(tmpRules)) {
                    getDbUtil().saveAll(tmpRules);
                }

                // With only prewId set, rules is left unchanged and the fetched rows are only
                // cached.
                if (prewId == null && nextId == null) {
                    rules = tmpRules;
                } else if (nextId != null) {
                    rules.addAll(tmpRules);
                }

                if (StrUtil.listNotNull(tmpRules)) {
                    // A full page is taken as 15 rows: 15 rows keep load-more on, while 7 or none
                    // turn it off.
                    if (tmpRules.size() < 15) {
                        plRule.setmListLoadMore(false);
                    } else {
                        plRule.setmListLoadMore(true);
                    }
                } else {
                    plRule.setmListLoadMore(false);
                }

                ruleAdapter.setItems(rules);
            }

            @Override
            public void onError(Integer errCode) {
                // The spinner is also stopped on error, so the list does not stay in the loading
                // state.
                super.onError(errCode);
                loadComplete();
            }
        });
    }

    /**
     * Lazily creates the shared ContactIntentData on the application, so callers never receive
     * null.
     */
    public ContactIntentData getSelectData() {

        if (SytevioApplication.getInstance().getmAtData() == null) {
            SytevioApplication.getInstance().setmAtData(new ContactIntentData());
        }
        return SytevioApplication.getInstance().getmAtData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == sharedTitleView.getButtonRight()) {
            Intent newIntent = new Intent(ctx, LocationActivity.class);
            newIntent.putExtra("canSelct", true);
            newIntent.putExtra("bSelectedShow", true);
            newIntent.putExtra("rightStr", "下一步");
            newIntent.putExtra("title", "设置考勤地点");
            startActivity(newIntent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The parent resolves the position, so any header rows of the pull-to-refresh list are
        // accounted for.
        PunchRule punchRule = (PunchRule) parent.getItemAtPosition(position);
        if (punchRule != null) {
            // Opens the detail screen with the rule's name as its title, the company id and the
            // rule itself, using request code 100.
            startToActivityForResult(PunchRuleDetailActivity.class, punchRule.getName(), getCoIdParam(), punchRule,
                    100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
