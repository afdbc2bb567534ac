/*
 * Base screen for keyword search over chat-like records. The user types a keyword and presses the
 * keyboard's search key; the list is then cleared and a single request, built by the subclass's
 * getParam, asks the server for every match at once. On success the subclass's getDataSuccess
 * handles the result, and loadComplete then hides the progress indicator. Rows are drawn for
 * MsgData and DiscussProgress items with the sender's contact name and avatar, and a tap hands the
 * matching item from msgs to itemClickDo. Paging and pull-to-refresh are switched off.
 */
package com.sytevio.wq.modules.assist.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.view.RoundSearchView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SharedTalkSearchActivity<T> extends SharedDetailTitleActivity {

    private PullToRefreshListView plListView = null;
    private ListView mListView = null;
    protected RoundSearchView et_input;
    protected String keyword;
    protected InputMethodManager imm;
    protected SharedWorkListAdapter<T> lvAdapter;
    protected Context ctx;
    /**
     * Clicks index into this list, so it must hold items in the same order as the adapter's rows.
     */
    protected List<T> msgs = null;
    /**
     * Filled from the "search_key" extra when the intent has extras; otherwise it stays null.
     */
    protected String paramKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_talk_search);
        // Set before initView because the row binder in initAdapter passes ctx to its helpers.
        ctx = this;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            paramKey = bundle.getString("search_key");
        }
        msgs = new ArrayList<T>();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    private void initView() {
        // Shows key as the banner title when it is non-empty, and the fixed default title
        // otherwise.
        if (StrUtil.notEmptyOrNull(key)) {
            sharedTitleView.initTopBanner(key);
        } else {
            sharedTitleView.initTopBanner("查找聊天记录");
        }
        plListView = (PullToRefreshListView) this.findViewById(R.id.mListView);
        mListView = plListView.getRefreshableView();
        // Both pulling and load-more are off because getTalkLists asks for all matches in one
        // response.
        plListView.setMode(PullToRefreshBase.Mode.DISABLED);
        plListView.setmListLoadMore(false);
        et_input = (RoundSearchView) this.findViewById(R.id.et_input);
        et_input.getEtReused().setHint("请输入查找关键字");
        et_input.getEtReused().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query. Returning false leaves the event
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SharedTalkSearchActivity.this.keyword = SharedTalkSearchActivity.this.et_input.getInputText()
                            .toString();
                    if (StrUtil.notEmptyOrNull(SharedTalkSearchActivity.this.keyword)) {
                        // Old results are cleared from the adapter before the request, so a failed
                        // search leaves an empty list rather than stale rows.
                        SharedTalkSearchActivity.this.msgs.clear();
                        SharedTalkSearchActivity.this.getLvAdapter().setItems(SharedTalkSearchActivity.this.msgs);
                        imm.hideSoftInputFromWindow(SharedTalkSearchActivity.this.et_input.getWindowToken(), 0);
                        // Null ids request the search from its start, with no paging anchor.
                        SharedTalkSearchActivity.this.getTalkLists(null, null);
                    } else {
                        L.toastShort("请输入查找关键字！");
                    }
                }
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Header rows shift adapter positions. With one header, a click at position 1 maps
                // to msgs index 0.
                position = position - mListView.getHeaderViewsCount();
                T msgData = SharedTalkSearchActivity.this.msgs.get(position);

                SharedTalkSearchActivity.this.itemClickDo(msgData);
            }
        });

        initAdapter();
    }

    public SharedWorkListAdapter<T> getLvAdapter() {
        return lvAdapter;
    }

    public void setLvAdapter(SharedWorkListAdapter<T> lvAdapter) {
        this.lvAdapter = lvAdapter;
    }

    private void getTalkLists(Integer prevId, Integer nextId) {
        // From here on msgs is a new list object, distinct from the one passed to the adapter in
        // the search listener.
        msgs = new ArrayList<T>();
        ServiceParams snp = getParam(prevId, nextId);

        // A null from getParam means no request is sent and the user is told there are no results.
        if (snp != null) {
            sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
            // Integer.MAX_VALUE asks the server for every match in one page.
            snp.setSize(Integer.MAX_VALUE);
            UserService.getDataFromServer(false, snp, new ServiceRequester(this) {
                @Override
                public void onResult(ResultEx result) {
                    // getDataSuccess runs before loadComplete, and only when the result reports
                    // success.
                    if (result.isSuccess()) {
                        getDataSuccess(result);
                        loadComplete();
                    }
                }

                @Override
                public void onError(Integer status) {
                    loadComplete();
                }

            });
        } else {
            L.toastShort("无搜索结果");
        }

    }

    public void loadComplete() {
        // The view reset is queued on the calling thread's looper instead of running inside the
        // callback.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                sharedTitleView.getPbTitle().setVisibility(View.GONE);
                plListView.onRefreshComplete();
                plListView.onLoadMoreComplete();
            }
        });
    }

    protected void initAdapter() {

        SharedWorkListAdapter<T> sadapter = new SharedShortTalkAdapter<T>(this) {

            @Override
            public void setData(SharedWorkViewHolder hv, int position) {
                // MsgData takes the sender id from me or friend depending on who. DiscussProgress
                // takes getMid. Any other type leaves mid empty and the text views untouched.
                T obj = items.get(position);
                String mid = "";
                if (obj instanceof MsgData) {
                    MsgData msgData = (MsgData) obj;
                    if (msgData.getWho()
                        .equals(EnumData.MsgSendPeopleEnum.ME.value())) {
                        mid = msgData.getMe_id();
                    } else {
                        mid = msgData.getFriend_id();
                    }
                    hv.tvContent.setText(ExpressionUtil.getExpressionString(ctx, msgData.getContent()));
                    hv.tvTime.setText(TimeUtils.getChineseShow(msgData.getTime(), false));
                } else if (obj instanceof DiscussProgress) {
                    DiscussProgress msgData = (DiscussProgress) obj;
                    mid = msgData.getMid();
                    hv.tvContent.setText(ExpressionUtil.getExpressionString(ctx, msgData.getContent()));
                    // cDate is concatenated with an empty string to turn it into the text form
                    // getChineseShow accepts.
                    hv.tvTime.setText(TimeUtils.getChineseShow(msgData.getcDate() + "", false));
                }

                // When no contact matches, the default person icon is used and the title text is
                // not set.
                EnterpriseContact contact = ContactUtil.getContactByMid(mid);
                if (contact != null) {
                    hv.tvTitle.setText(contact.getName());
                    SytevioApplication.getInstance()
                        .getBitmapUtil()
                        .load(hv.pushView.getIvIcon(), contact.getAvatar(),
                            EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());

                } else {
                    hv.pushView.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
                }

                // The count badge is always hidden in search results.
                hv.pushView.getTvCount().setVisibility(View.GONE);

            }
        };
        setLvAdapter(sadapter);
        mListView.setAdapter(getLvAdapter());
    }

    /**
     * Returning null cancels the search and shows the no-results toast.
     */
    public abstract ServiceParams getParam(Integer prevId, Integer nextId);

    public abstract void getDataSuccess(ResultEx res);

    /**
     * Receives the msgs item under the tapped row after header adjustment.
     */
    public abstract void itemClickDo(T msgData);

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics session follows the screen's resume and pause.
        MobclickAgent.onResume(ctx);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(ctx);

    }

    /**
     * These views are exposed so subclasses can adjust the list after setup.
     */
    public PullToRefreshListView getPlListView() {
        return plListView;
    }

    public ListView getmListView() {
        return mListView;
    }
}
