/*
 * Shows a pull-to-refresh list of visit and follow-up records in one of three modes: for one
 * member, for one customer, or as a single record fetched by msId. It also lets the user like,
 * comment on, reply to, copy and delete those records. onCreate reads the intent extras, picks the
 * mode, adds header views, then loads through getData or getDataDetails, whose callbacks fill the
 * shared datas list and hand it to lvAdapter. The adapter calls back into setCellData and
 * setCellPics for each row, and these wire the like, comment and reply handlers. Those handlers
 * call the server, patch the JSON strings held on the Visit objects in datas, and hand the list
 * back to the adapter; bus refresh events rebuild the headers and reload.
 */
package com.sytevio.wq.modules.work.crm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.CustomLinkMovementMethod;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.sys.ZanSpan;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ListListView;
import com.sytevio.wq.component.view.multiactiontextview.InputObject;
import com.sytevio.wq.component.view.multiactiontextview.MultiActionTextView;
import com.sytevio.wq.component.view.multiactiontextview.MultiActionTextviewClickListener;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.ZanData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.modules.assist.attach.AttachActivity;
import com.sytevio.wq.modules.work.crm.adapter.DraftAdapter;
import com.sytevio.wq.modules.work.crm.adapter.VisitCellAdapter;
import com.sytevio.wq.modules.work.crm.adapter.VisitReplyView;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.crm.data.CustomerMini;
import com.sytevio.wq.modules.work.crm.data.CustomerSum;
import com.sytevio.wq.modules.work.crm.data.DraftData;
import com.sytevio.wq.modules.work.crm.data.Visit;
import com.sytevio.wq.modules.work.crm.data.VisitParams;
import com.sytevio.wq.modules.work.crm.data.VisitReplysData;
import com.sytevio.wq.modules.work.crm.view.GuidePopView;
import com.sytevio.wq.modules.wq.webo.assist.SimpleWbCommentAdapter;
import com.sytevio.wq.service.ZanCommonClickListen;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the screen and as the list's own click and long-click listener; initView registers this
 * object for both, so onItemClick and onItemLongClick below receive raw list positions that still
 * include header rows.
 */
public class VisitListActivity extends SharedDetailTitleActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The pull-to-refresh wrapper; refresh, last-item and load-more flags are set on it, while
     * headers and the adapter go on the inner lvVisit it exposes.
     */
    private PullToRefreshListView plVisit;
    private ListView lvVisit;

    /**
     * Created lazily by getParams_2 and reused for every page request, so any key put on it, such
     * as oid or customerId, stays set for all later requests from this screen.
     */
    private ServiceParams params;

    private VisitCellAdapter lvAdapter;
    /**
     * Rows shown by lvAdapter, in the same order, so an index here is an adapter position without
     * the header views. A first-page load replaces the list; a later page appends to it.
     */
    private List<Visit> datas = null;// 与服务器交互的数据
    private LinearLayout llCommentView;
    /**
     * Set by the author or reply-target name taps inside a reply line; while true, the next click
     * on that reply's text only clears it instead of opening the comment box.
     */
    private boolean bClickName = false;
    /**
     * The visit that owns the reply last tapped or long-pressed; delRelpy reads and updates its
     * reply list after the server confirms a delete.
     */
    private Visit curData = null;
    /**
     * The reply last tapped or long-pressed; the copy and delete choices in showReplyDlg act on
     * it.
     */
    private VisitReplysData curRelply = null;
    /**
     * Whether the next load shows the title bar spinner; pull-to-refresh and load-more clear it
     * because the list shows its own indicator, and each load sets it back to true.
     */
    private boolean bTopProgress = true;

    /**
     * Returns the most recently created screen, set in onCreate; it is null until the first
     * onCreate runs and is not cleared in onDestroy.
     */
    public static VisitListActivity getInstance() {
        return instance;
    }

    private static VisitListActivity instance;

    private VisitListActivity ctx;
    /**
     * Toggle that decides whether the next reply-count tap shows or hides the like/comment bar
     * held in llZan; it flips on every tap and again when another row's bar or a list click hides
     * the bar.
     */
    private boolean bZan = true;

    private Set<String> mids = new LinkedHashSet<String>();

    /**
     * The like/comment bar of the row whose reply count was tapped last; only one such bar is
     * meant to be open at a time, and it is hidden whenever another row's bar opens.
     */
    private LinearLayout llZan;

    private EnterpriseContact contact;
    private String title = "客户拜访记录";
    /**
     * True when an msId extra was passed; the screen then shows only that one record, with no
     * header views and no paging.
     */
    private boolean bDetails = false;
    /**
     * Id of the single record to show in details mode; it is sent as msgId to the details request.
     */
    private String msId;
    private String oid; // 联系人oid 作者oid
    private Dialog repDlg;
    /**
     * True only when a Customer extra was passed; it switches the banner, the header view, the
     * add-button popup and the customerId filter in getData.
     */
    private boolean bCustomer = false;
    private Customer customer;
    private SimpleWbCommentAdapter commentAdapter;

    /**
     * The reply input created by comment for the current target; onItemClick uses it to hide the
     * keyboard when the list is tapped.
     */
    private VisitReplyView sendCommentView;
    private TextView tvVisitTimes, tvWant, tvDeal;
    private TextView tvCustomer;
    private TextView tvMans;
    private LinearLayout llSum;
    /**
     * The customer header and the draft header, kept so onMessageEvent can remove and rebuild
     * them; each stays null in the modes that do not add it.
     */
    private View customerView = null;
    private Dialog longDialog;
    private View headView = null;
    private GuidePopView guidePopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.ctx = this;
        instance = this;

        // Registered here and unregistered in onDestroy, so onMessageEvent receives refresh events
        // only while this screen exists.
        EventBus.getDefault().register(this);

        // Runs first because it sets the layout and assigns plVisit and lvVisit, which the header
        // and adapter steps below use.
        initView();

        // The extras may carry a member oid, a record msId and a Customer; any of them may be
        // absent, and a missing extras bundle leaves all three null.
        if (getIntent().getExtras() != null) {
            oid = getIntent().getExtras().getString("KEY_BASE_STRING");
            msId = getIntent().getExtras().getString("msId");
            customer = (Customer) getIntent().getExtras().getSerializable("customer");
        }
        if (customer != null) {
            bCustomer = true;
        }
        // With an oid, the title becomes the own-records text when oid is the logged-in member, or
        // else the contact's name when the contact is known. Without an oid, the contact falls
        // back to the logged-in member and the title keeps its default text, which linkPeople
        // checks later.
        if (StrUtil.notEmptyOrNull(oid)) {
            contact = ContactUtil.getContactByMid(oid, SytevioApplication.getgMCoId());
            if (getMid().equals(oid)) {
                title = "我的客户拜访";
            } else {
                if (contact != null && StrUtil.notEmptyOrNull(contact.getmName())) {
                    title = contact.getmName();
                }
            }
        } else {
            contact = ContactUtil.getContactByMid(getMid(), SytevioApplication.getgMCoId());
        }

        // Customer mode and member mode get an add button, while details mode gets a plain banner;
        // only member mode fetches the summary counts and adds a long-press on the add button for
        // a communication record.
        if (bCustomer) {
            sharedTitleView.initTopBanner("客户跟进记录", R.drawable.title_btn_add);
        } else {
            if (StrUtil.notEmptyOrNull(msId)) {
                sharedTitleView.initTopBanner("详情");
            } else {
                // The summary request is asynchronous, and its callback writes to the TextViews
                // that getVisitHeadView assigns further down in this method, before any response
                // can be handled on the main thread.
                getCustomerSumInfo();
                sharedTitleView.initTopBanner(title, R.drawable.title_btn_add);
                // 长按添加沟通记录
                sharedTitleView.getButtonRight().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        newNotVisit();
                        return true;
                    }
                });
            }
        }

        // Details mode adds no headers. The list modes add either the customer header or the
        // summary header, then the draft header, so two headers precede the first visit row in
        // those modes.
        if (StrUtil.notEmptyOrNull(msId)) {
            bDetails = true;
        } else {
            if (bCustomer) {
                customerView = getCustomerHeadView();
                lvVisit.addHeaderView(customerView);
            }
            else {
                lvVisit.addHeaderView(getVisitHeadView());
            }
            headView = getDraftHeadView();
            lvVisit.addHeaderView(headView);
        }

        // Headers are already in place before initAdapter sets the adapter, and the first load
        // starts only after the adapter exists, because the load callbacks hand datas to
        // lvAdapter.
        initAdapter();
        initDatas();

    }

    /**
     * Builds the header that lists saved drafts of the visit type for the current company, newest
     * first, and opens a draft in the editor when it is tapped; the view is returned even when
     * there are no drafts, so the header always exists in the list modes.
     */
    private View getDraftHeadView() {

        LayoutInflater mInflater = LayoutInflater.from(this);
        View convertView = mInflater.inflate(R.layout.crm_visit_draft_head, null);

        ListListView lvDraft = (ListListView) convertView.findViewById(R.id.lvDraft);

        // Without a customer, the condition is the always-true text, so drafts of every customer
        // match; with one, only drafts whose supId equals that customer's id match, for example
        // supId ='42'.
        String customerWhere = "1=1";
        if (customer != null) {
            customerWhere = "supId ='" + customer.getId() + "'";
        }
        // Falls back to the global company id when no company parameter is set, so the coId filter
        // below always compares against a value.
        if (StrUtil.isEmptyOrNull(coIdParam)) {
            coIdParam = SytevioApplication.getgMCoId();
        }
        // The clause is built by string concatenation: the customer condition, then the draft type
        // value, then the company id, ordered by gId descending so the latest saved draft comes
        // first.
        final List<DraftData> tmp = getDbUtil()
                .findAllByWhere(
                        DraftData.class,
                        customerWhere + " and business_type = "
                                + EnumDataTwo.DraftType.VISIST.value() + " and coId = '"
                                + coIdParam + "' ORDER BY gId DESC");
        // With no matching drafts the inner list gets no adapter and stays empty, but the inflated
        // header is still returned and added.
        if (StrUtil.listNotNull(tmp)) {
            DraftAdapter mAdapter = new DraftAdapter(this) {

                @Override
                public void setData(int position, SRViewHolder holder) {
                    DraftData draft = tmp.get(position);
                    if (draft != null) {
                        if (StrUtil.notEmptyOrNull(draft.getTitle())) {
                            holder.tvTitle.setVisibility(View.VISIBLE);
                            holder.tvTitle.setText(draft.getTitle());
                        } else {
                            holder.tvTitle.setVisibility(View.GONE);
                        }
                        if (StrUtil.notEmptyOrNull(draft.getContent())) {
                            holder.tvContent.setVisibility(View.VISIBLE);
                            holder.tvContent.setText(draft.getContent());
                        } else {
                            holder.tvContent.setVisibility(View.GONE);
                        }
                    }
                }
            };
            lvDraft.setAdapter(mAdapter);
            lvDraft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a draft reopens it in the editor; the visit type is read from the
                    // draft's stored JSON, and the boolean extra marks the screen as opened from a
                    // draft.
                    DraftData draft = tmp.get(position);
                    if (draft != null) {
                        Intent intent = new Intent(ctx, VisitNewActivity.class);
                        intent.putExtra("type", JSON.parseObject(draft.getJson(), VisitParams.class).getType());
                        intent.putExtra("KEY_BASE_DATA", draft);
                        intent.putExtra("KEY_BASE_BOOLEAN", true);
                        startActivity(intent);
                    }
                }
            });
            mAdapter.setItems(tmp);
        }

        return convertView;
    }

    /**
     * Inflates the member summary header and keeps its count views and clickable area in fields,
     * so getCustomerSumInfo's callback can fill them when the response arrives.
     */
    private View getVisitHeadView() {

        LayoutInflater mInflater = LayoutInflater.from(this);
        View convertView = mInflater.inflate(R.layout.crm_visit_head, null);
        tvVisitTimes = (TextView) convertView.findViewById(R.id.tvVisitTimes);
        tvWant = (TextView) convertView.findViewById(R.id.tvWant);
        tvDeal = (TextView) convertView.findViewById(R.id.tvDeal);
        llSum = (LinearLayout) convertView.findViewById(R.id.llSum);

        return convertView;
    }

    /**
     * Fetches the member's visit, intention and deal counts, shows each only when present, and
     * makes the summary area open CustomerSumActivity; the oid is sent only when set, and on
     * failure nothing in the header changes.
     */
    private void getCustomerSumInfo() {
        ServiceParams params = new ServiceParams(
                EnumData.RequestType.CUSTOMTER_SUM_MINI.order());
        if (StrUtil.notEmptyOrNull(oid)) {
            params.put("oid", oid);
        }

        UserService.getDataFromServer(true, params, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    CustomerSum sum = resultEx.getDataObject(CustomerSum.class);
                    if (sum != null) {
                        sum.setOid(oid);

                        // A count is shown only when intergerNotNull accepts it; otherwise its
                        // TextView is hidden rather than showing an empty value.
                        if (StrUtil.intergerNotNull(sum.getDayAddcustomermsgCount())) {
                            tvVisitTimes.setVisibility(View.VISIBLE);
                            tvVisitTimes.setText("" + sum.getDayAddcustomermsgCount());
                        } else {
                            tvVisitTimes.setVisibility(View.GONE);
                        }
                        if (StrUtil.intergerNotNull(sum.getIntentionCount())) {
                            tvWant.setVisibility(View.VISIBLE);
                            tvWant.setText("" + sum.getIntentionCount());
                        } else {
                            tvWant.setVisibility(View.GONE);
                        }
                        if (StrUtil.intergerNotNull(sum.getMakeabargainCount())) {
                            tvDeal.setVisibility(View.VISIBLE);
                            tvDeal.setText("" + sum.getMakeabargainCount());
                        } else {
                            tvDeal.setVisibility(View.GONE);
                        }
                    }

                    // Even when the response carries no summary, the click target gets an object
                    // holding at least the oid, so the summary screen always receives a non-null
                    // extra.
                    if (sum == null) {
                        sum = new CustomerSum(oid);
                    }
                    final CustomerSum finalSum = sum;
                    llSum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent newIntent = new Intent(ctx, CustomerSumActivity.class);
                            newIntent.putExtra("customer_sum", finalSum);
                            startActivity(newIntent);
                        }
                    });

                }
            }
        });
    }

    /**
     * Builds the customer header: the name, the contact people fetched by getCustomerLinkMans, and
     * a tap that opens the customer in CustomerNewActivity. It dereferences customer directly, so
     * it may only be called in customer mode.
     */
    private View getCustomerHeadView() {

        LayoutInflater mInflater = LayoutInflater.from(this);
        View convertView = mInflater.inflate(R.layout.crm_visit_customer_head, null);

        tvCustomer = (TextView) convertView.findViewById(R.id.tvCustomer);
        tvMans = (TextView) convertView.findViewById(R.id.tvMans);
        RelativeLayout rlCustomer = (RelativeLayout) convertView.findViewById(R.id.llCustomer);

        if (StrUtil.notEmptyOrNull(customer.getName())) {
            tvCustomer.setVisibility(View.VISIBLE);
            tvCustomer.setText(customer.getName());
        } else {
            tvCustomer.setVisibility(View.GONE);
        }

        // 获取联系人
        getCustomerLinkMans(customer.getId());


        // The tap passes the same Customer object this screen holds, so fields refreshed by
        // getCustomerLinkMans are what the customer screen receives.
        rlCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(ctx, CustomerNewActivity.class);
                newIntent.putExtra("KEY_BASE_DATA", customer);
                newIntent.putExtra("KEY_BASE_BOOLEAN", true);
                startActivity(newIntent);
            }
        });
        return convertView;
    }

    // 获取客户联系人
    private void getCustomerLinkMans(Integer customerId) {
        // Fetches the customer's latest status, name, position and linked contacts by id. It
        // copies the first three onto the held Customer, so later new-record intents and header
        // rebuilds carry the fresh values, and it refreshes the header labels.
        ServiceParams params = new ServiceParams(
                EnumData.RequestType.CUSTOMTER_LINKMANS.order());
        params.put("customerId", String.valueOf(customerId));

        UserService.getDataFromServer(true, params, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    CustomerMini customerMini = resultEx.getDataObject(CustomerMini.class);

                    if (customerMini != null) {
                        if (customer != null) {
                            customer.setBusiStatus(customerMini.getBusiStatus());
                            customer.setName(customerMini.getName());
                            customer.setPx(customerMini.getPx());
                        }
                        // The name label is refreshed from the updated Customer rather than from
                        // the response, so an empty name in the response hides the label.
                        if (StrUtil.notEmptyOrNull(customer.getName())) {
                            tvCustomer.setVisibility(View.VISIBLE);
                            tvCustomer.setText(customer.getName());
                        } else {
                            tvCustomer.setVisibility(View.GONE);
                        }

                        // The contacts line is shown only when the response carries a non-empty
                        // contact text, prefixed by the fixed label.
                        if (StrUtil.notEmptyOrNull(customerMini.getLinks())) {
                            tvMans.setVisibility(View.VISIBLE);
                            tvMans.setText("联系人：" + customerMini.getLinks());
                        } else {
                            tvMans.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }


    /**
     * Chooses the loader by mode: details mode loads one record by msId; the list modes load the
     * first page with both date bounds null.
     */
    private void initDatas() {
        if (!bDetails) {
            getData(null, null);
        } else {
            getDataDetails();
        }
    }

    /**
     * Loads one record by msId into a fresh datas list, turns load-more off and finishes the
     * spinners; a successful response without a record leaves the list empty.
     */
    private void getDataDetails() {
        if (bTopProgress) {
            sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
        }
        // Reset after use, so only the load that follows a pull or a scroll runs without the title
        // spinner.
        bTopProgress = true;
        ServiceParams params = new ServiceParams(EnumData.RequestType.VISIT_DETAILS.order());
        if (StrUtil.notEmptyOrNull(msId)) {
            params.put("msgId", msId);
        }

        UserService.getDataFromServer(false, params, new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    datas = new ArrayList<Visit>();
                    Visit visit = resultEx.getDataObject(Visit.class);

                    if (visit != null) {
                        datas.add(visit);
                    }

                    // Details mode has one record and nothing further to page, so the load-more
                    // footer is turned off.
                    plVisit.setmListLoadMore(false);

                    lvAdapter.setItems(datas);

                    loadComplete();
                }
            }

            @Override
            public void onErrorMsg(Integer errCode, String errorMsg) {
                loadComplete();
                // Every error ends the spinners, but only this one error code opens the error page
                // with the server's message; other errors leave the screen as it is.
                if (errCode == -91139) {
                    XUtil.toPageError(ctx, errorMsg);
                }
            }

        });

    }

    /**
     * Sets the layout, finds the list and the comment bar, hides the comment bar until comment
     * shows it, and attaches the click, long-click, refresh and load-more listeners.
     */
    private void initView() {
        setContentView(R.layout.crm_visit_list);

        plVisit = (PullToRefreshListView) findViewById(R.id.listView);
        llCommentView = (LinearLayout) findViewById(R.id.llCommentView);
        llCommentView.setVisibility(View.GONE);
        lvVisit = plVisit.getRefreshableView();

        lvVisit.setOnItemClickListener(this);
        lvVisit.setOnItemLongClickListener(this);

        initListView();
    }

    /**
     * Builds the list request parameters once, for the logged-in member, and returns the same
     * object on every later call.
     */
    public ServiceParams getParams_2() {
        if (this.params == null) {
            this.params = new ServiceParams(EnumData.RequestType.VISIT_LIST.order(), getMid(), null, null);
        }
        return this.params;
    }

    /**
     * Loads one page of records. With both bounds null it is a first-page load that replaces
     * datas; with nextDate set it fetches the page before that date and appends it.
     */
    private void getData(final Long prevDate, final Long nextDate) {
        if (bTopProgress) {
            sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
        }
        bTopProgress = true;
        // The getParams_2 calls here also guarantee that params exists before the direct uses of
        // it below. A null bound goes through String.valueOf(Object) and is sent as the text null.
        getParams_2().put("prevDate", String.valueOf(prevDate));
        getParams_2().put("nextDate", String.valueOf(nextDate));

        // These keys are put on the reused params object, so once set they stay for every page;
        // bCustomer guarantees customer is non-null here.
        if (StrUtil.notEmptyOrNull(oid)) {
            params.put("oid", oid);
        }
        if (bCustomer) {
            params.put("customerId", String.valueOf(customer.getId()));
        }
        UserService.getDataFromServer(false, getParams_2(), new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    // Only a first-page load starts a new list; a later page appends to the
                    // existing datas, which a first load has always created by then.
                    if (prevDate == null && nextDate == null) {
                        datas = new ArrayList<Visit>();
                    }

                    List<Visit> tmpArr = resultEx.getDataArray(Visit.class);

                    if (StrUtil.listNotNull(tmpArr)) {
                        for (Visit tmp : tmpArr) {
                            datas.add(tmp);
                        }

                        // A full page is taken as a sign that more may exist: 15 records turn
                        // load-more on, while 14 or an empty page turn it off, so reaching the
                        // bottom stops requesting.
                        if (tmpArr.size() == 15) {
                            plVisit.setmListLoadMore(true);
                        } else {
                            plVisit.setmListLoadMore(false);
                        }
                    } else {
                        plVisit.setmListLoadMore(false);
                    }

                    lvAdapter.setItems(datas);

                    loadComplete();
                }
            }

            @Override
            public void onError(Integer errCode) {
                // A failed request leaves datas and the adapter unchanged and only stops the
                // spinners.
                loadComplete();
            }

        });

    }

    /**
     * Wires the pull and the last-item-visible gestures to reloads; both clear bTopProgress first,
     * so only the list's own indicator shows.
     */
    public void initListView() {
        plVisit.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // In details mode a pull only ends the refresh, because the single record is
                // reloaded only through the refresh event.
                bTopProgress = false;
                if (bDetails) {
                    loadComplete();
                }else {
                    getData(null, null);
                }
            }
        });

        plVisit.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                bTopProgress = false;
                if (StrUtil.listNotNull(datas)) {
                    // The record date of the last loaded item is the cursor for the next page: if
                    // the last row was recorded at time T, the request asks for records before T
                    // and appends them.
                    getData(null, datas.get(datas.size() - 1).getRecordDate());
                }else {
                    loadComplete();
                }
            }

            @Override
            public void onLastItemFast() {
            }
        });
    }

    // 适配器初始化
    public void initAdapter() {

        // The adapter is subclassed so row binding runs in this screen, where setCellData and
        // setCellPics can reach datas, the current member and the screen's click handlers.
        lvAdapter = new VisitCellAdapter(ctx) {
            @Override
            public void setDatas(int position, MsgListViewHolder holder) {
                setCellData(position, holder);
            }

            @Override
            public void setPics(int position, MsgListViewHolder holder) {
                setCellPics(position, holder);
            }
        };

        lvVisit.setAdapter(lvAdapter);
    }

    /**
     * Binds the attachment badge and the pictures or video of one row; the attachment count and
     * the pictures come from separate JSON fields on the Visit.
     */
    private void setCellPics(int position, VisitCellAdapter.MsgListViewHolder holder) {
        final Visit data = (Visit) lvAdapter.getItem(position);
        if (data != null) {
            // With any attachments, the badge shows their count, and tapping it hands their text
            // form to AttachActivity; with none, the badge is hidden.
            final List<AttachmentData> attachs = AttachmentData.fromList(AttachmentData.class, data.getAttach());
            if (StrUtil.listNotNull(attachs)) {
                holder.rlAttach.setVisibility(View.VISIBLE);
                holder.tvAttachCount.setText(String.valueOf(attachs.size()));
                holder.ivAttach.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(ctx, AttachActivity.class);
                        intent.putExtra("key_attach", attachs.toString());
                        ctx.startActivity(intent);
                    }
                });
            } else {
                holder.rlAttach.setVisibility(View.GONE);
            }

            List<AttachmentData> gFiles = AttachmentData.fromList(AttachmentData.class, data.getPics());
            // The adapter lays out the picture and video thumbnails from the parsed list.
            lvAdapter.picsVideoShow(holder, gFiles);
        }
    }

    /**
     * Posts the spinner and footer reset to the current thread's message queue, so it runs after
     * the code that called it has returned.
     */
    public void loadComplete() {
        new Handler().post(new Runnable() {
            public void run() {
                sharedTitleView.getPbTitle().setVisibility(View.GONE);
                plVisit.onRefreshComplete();
                plVisit.onLoadMoreComplete();
            }
        });
    }

    /**
     * Finds the index in datas of the record with this msgId. It returns 0 both when the first
     * record matches and when the id is empty or not found, so callers cannot tell a miss from a
     * first-row match.
     */
    protected int findPositionById(String msgId) {
        int position = 0;
        try {
            if (StrUtil.isEmptyOrNull(msgId)) {
                return position;
            }

            if (StrUtil.listNotNull(datas)) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i) != null && StrUtil.notEmptyOrNull(datas.get(i).getMsgId())) {
                        if (datas.get(i).getMsgId().equals(msgId)) {
                            position = i;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }

    /**
     * Finds the record in datas with this msgId, skipping null records and records without an id;
     * it returns null when there is no match or no data.
     */
    protected Visit findMsgById(String msgId) {
        Visit centerData = null;
        try {
            if (StrUtil.listNotNull(datas)) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i) != null && StrUtil.notEmptyOrNull(datas.get(i).getMsgId())) {
                        if (datas.get(i).getMsgId().equals(msgId)) {
                            centerData = datas.get(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return centerData;
    }

    /**
     * Opens the comment bar for a record, or for a reply to one of its replies when replysData is
     * given. On a successful send it appends the new reply to the record's reply JSON, updates the
     * reply count and redraws the list; a record without an msgId opens nothing.
     */
    protected void comment(final Visit centerData, final VisitReplysData replysData) {
        if (centerData != null && StrUtil.notEmptyOrNull(centerData.getMsgId())) {
            String upMid = null;
            String replyId = null;
            if (replysData != null) {
                upMid = replysData.getMid();
                replyId = replysData.getReplyId();
            }
            // The reply id, when set, makes the new comment an answer to that reply rather than to
            // the record itself.
            sendCommentView = new VisitReplyView(this, centerData.getMsgId(), replyId);
            sendCommentView.setReplyLisener(new VisitReplyView.ReplyLisener() {
                @Override
                public void relpy(VisitReplysData data) {
                    llCommentView.setVisibility(View.GONE);
                    List<VisitReplysData> replysDatas = new ArrayList<VisitReplysData>();
                    // The stored reply list is re-parsed at send time rather than captured
                    // earlier, so the new reply is appended to whatever the record holds at that
                    // moment.
                    replysDatas = JSON.parseArray(centerData.getReplyList(), VisitReplysData.class);
                    if (replysDatas == null) {
                        replysDatas = new ArrayList<VisitReplysData>();
                    }
                    replysDatas.add(data);
                    centerData.setReplyList(replysDatas.toString() );
                    centerData.setReplyCnt(String.valueOf(replysDatas.size()));
                    // The record is written back at the index found by msgId; for a record no
                    // longer in datas that index is 0.
                    int tmpPosition = findPositionById(centerData.getMsgId());
                    datas.set(tmpPosition, centerData);
                    lvAdapter.setItems(datas);
                }
            });

            // The hint names whom the comment addresses: the author of the replied-to reply when
            // there is one, else the record's author, and it keeps the plain comment text when
            // that member is not found.
            String mid = centerData.getMid();
            if (StrUtil.notEmptyOrNull(upMid)) {
                mid = upMid;
            }

            SelData contact = ContactUtil.getCMByMid(mid, SytevioApplication.getgMCoId());
            sendCommentView.getEtContent().setHint("评论");

            if (centerData != null && contact != null && StrUtil.notEmptyOrNull(contact.getmName())) {
                sendCommentView.getEtContent().setHint("回复" + contact.getmName());
            }
            llCommentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds one visit row: customer link, status, author, text, location, time, the like/comment
     * bar, the likes line and the reply list. The like and reply parts are set up only when the
     * record has a record date or a creation time.
     */
    protected void setCellData(final int position, final VisitCellAdapter.MsgListViewHolder holder) {
        final Visit data = (Visit) lvAdapter.getItem(position);

        if (data != null) {
            if (StrUtil.notEmptyOrNull(data.getCustomerName())) {
                ViewUtils.showView(holder.tvCustomerName);
                holder.tvCustomerName.setText(data.getCustomerName());
            } else {
                ViewUtils.hideView(holder.tvCustomerName);
            }

            // Tapping the customer name opens another list for that customer, built from the id,
            // name and status carried on the record.
            holder.tvCustomerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Customer tmp = new Customer();
                    tmp.setId(data.getCustomerId());
                    tmp.setName(data.getCustomerName());
                    tmp.setBusiStatus(data.getBusiStatus());
                    linkCustomer(tmp);
                }
            });

            // Type 1 records get the visit icon; every other type hides it.
            if (data != null && data.getType() == 1) {
                ViewUtils.showView(holder.ivVisit);
            } else {
                ViewUtils.hideView(holder.ivVisit);
            }

            // Status text is shown only for a status that Visit.checkStatus accepts. On a general
            // list it goes in tvProgress; on a customer's own list the customer row is hidden and
            // the status moves to tvCustomerProgress.
            if (data.getBusiStatus() != null && Visit.checkStatus(data.getBusiStatus())) {
                if (customer == null) {
                    ViewUtils.showView(holder.tvProgress);
                    ViewUtils.hideView(holder.tvCustomerProgress);
                    holder.tvProgress.setText(Customer.customerStatusType.valueOf(data.getBusiStatus().intValue()).strName());
                } else {
                    ViewUtils.hideView(holder.llCustomer);
                    ViewUtils.showView(holder.tvCustomerProgress);
                    holder.tvCustomerProgress.setText(Customer.customerStatusType.valueOf(data.getBusiStatus().intValue()).strName());

                }
            } else {
                ViewUtils.hideView(holder.tvProgress);
                ViewUtils.hideView(holder.tvCustomerProgress);
            }

            // Tapping the avatar goes through linkPeople, so whether it opens that member's
            // records or the general member action depends on this screen's title.
            holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkPeople(data.getMid());
                }
            });

            // The author's name and logo come from the local contact lookup; an unknown author
            // gets an empty name and the default avatar.
            final SelData contact = ContactUtil.getCMByMid(data.getMid(), SytevioApplication.getgMCoId());
            if (contact != null) {
                holder.tvPerson.setText(contact.getmName());

                if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                    getBitmapUtil().load(holder.ivIcon, contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                } else {
                    holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
                }
            } else {
                holder.tvPerson.setText("");
                holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
            }

            // The content goes through the expression converter, underline removal and double-tap
            // handling; tvMore is tied to the content view and the list for its expand control.
            if (StrUtil.notEmptyOrNull(data.getContent())) {
                ViewUtils.showView(holder.tvContent);
                ViewUtils.showView(holder.tvMore);
                holder.tvMore.initTv(holder.tvContent, plVisit);
                holder.tvContent.setText(ExpressionUtil.getExpressionString(ctx, data.getContent()));
                BaseUtils.stripUnderlines(holder.tvContent);
                XUtil.doubleTextPre(ctx, holder.tvContent, data.getContent());
            } else {
                ViewUtils.hideView(holder.tvContent);
                ViewUtils.hideView(holder.tvMore);
            }

            // The location line needs both coordinates; its label prefers the area name over the
            // address when both are present, and tapping it opens the location screen with both
            // values.
            if (data.getPx() != null && data.getPy() != null) {
                String addrName = null;
                if (StrUtil.notEmptyOrNull(data.getAddr())) {
                    addrName = data.getAddr();
                }
                if (StrUtil.notEmptyOrNull(data.getAdName())) {
                    addrName = data.getAdName();
                }
                if (StrUtil.notEmptyOrNull(addrName)) {
                    holder.tvAddr.setVisibility(View.VISIBLE);
                    holder.tvAddr.setText(addrName);
                } else {
                    holder.tvAddr.setVisibility(View.GONE);
                }

                holder.tvAddr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLocData myLocData = new MyLocData(data.getPx(), data.getPy(),
                                null, null, null,
                                null, null, null,
                                null, data.getAddr(), null,
                                null, data.getAdName(), true);
                        startToActivity(LocationActivity.class, "位置信息", myLocData);
                    }
                });
            } else {
                holder.tvAddr.setVisibility(View.GONE);
            }

            // The record date is shown when present, otherwise the creation time.
            Long showTime;
            if (data.getRecordDate() != null) {
                showTime = data.getRecordDate();
            } else {
                showTime = data.getGmtCreate();
            }

            if (showTime != null) {
                String time = TimeUtils.getDateMDHMFromLong(showTime);
                if (StrUtil.notEmptyOrNull(time)) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(time);
                } else {
                    holder.tvTime.setVisibility(View.GONE);
                }

                // The reply count view is cleared to empty text here; it acts as the toggle for
                // the row's like/comment bar.
                holder.tvReplyCount.setText("");

                final Visit finalData = data;
                // 初始化赞列表
                if (StrUtil.notEmptyOrNull(data.getZan_list())) {
                    // Builds the likes line only when the record has a likes list; rows without
                    // one rely on the visibility rules further down to hide it.
                    initZanList(holder, data);
                }
                // A recycled row can come back with the open bar's view, so every bound row starts
                // with its bar hidden, whether or not it is the one llZan refers to.
                if (llZan != null) {
                    if (llZan == holder.llZan) {
                        holder.llZan.setVisibility(View.VISIBLE);
                        holder.llZan.setVisibility(View.INVISIBLE);
                    } else {
                        holder.llZan.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.llZan.setVisibility(View.INVISIBLE);
                }
                // Each tap on the reply count toggles the like/comment bar, but only for records
                // sent successfully; it first works out whether the current member has already
                // liked the record, which decides between like and unlike.
                holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getSendStatus() == EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
                            boolean bCancelZan = false;

                            // The current member counts as having liked the record when any
                            // entry's friend member id equals the logged-in member id.
                            if (StrUtil.notEmptyOrNull(data.getZan_list())) {
                                List<MemberData> tmpList = JSON.parseArray(
                                        data.getZan_list(), MemberData.class);

                                if (StrUtil.listNotNull(tmpList)) {
                                    for (MemberData tmp : tmpList) {
                                        if (tmp.getFriend_member_id().equals(getMid())) {
                                            bCancelZan = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Opening a bar on a different row hides the old one and flips bZan,
                            // so the new row's first tap opens its bar instead of closing it.
                            if (llZan != null && llZan != holder.llZan) {
                                bZan = !bZan;
                                llZan.setVisibility(View.INVISIBLE);
                            }
                            llZan = holder.llZan;

                            if (bCancelZan) {
                                holder.btnZan.setText(" 取消");
                            } else {
                                holder.btnZan.setText(" 赞");
                            }

                            // bZan alternates show and hide: true shows the bar and sets it false,
                            // false hides it and sets it true.
                            if (bZan) {
                                llZan.setVisibility(View.VISIBLE);
                                bZan = false;
                            } else {
                                llZan.setVisibility(View.INVISIBLE);
                                bZan = true;
                            }

                            final boolean finalBCancelZan = bCancelZan;
                            // The like button's action is fixed when the bar opens: it sends an
                            // unlike if the member had liked the record, else a like, using this
                            // row's position as the index into datas; the bar closes in both
                            // cases.
                            holder.btnZan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 点击赞
                                    if (finalBCancelZan) {
                                        zanDel(finalData.getMsgId(), position);
                                    } else {
                                        zan(finalData.getMsgId(), position);
                                    }

                                    llZan.setVisibility(View.INVISIBLE);
                                }
                            });

                            // The comment button opens the comment bar for the record itself, with
                            // no reply target, and closes the like/comment bar.
                            holder.btnComment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    comment(finalData, null);
                                    llZan.setVisibility(View.INVISIBLE);

                                }
                            });
                        }
                    }
                });

                // Fills the reply list whenever the record has replies; without replies the list
                // keeps its old adapter and is hidden by the rules below.
                haveReply(holder, data);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With both likes and replies, the divider shows and the reply list gets no top
                // margin; otherwise it gets a 15 dp top margin. Both sides use 10 dp.
                if (StrUtil.notEmptyOrNull(data.getReplyList()) && StrUtil.notEmptyOrNull(data.getZan_list())) {
                    holder.zanDiv.setVisibility(View.VISIBLE);
                    layoutParams.setMargins(XUtil.dip2px(10), XUtil.dip2px(0), XUtil.dip2px(10), XUtil.dip2px(0));
                    holder.lvReply.setLayoutParams(layoutParams);
                } else {
                    holder.zanDiv.setVisibility(View.GONE);
                    layoutParams.setMargins(XUtil.dip2px(10), XUtil.dip2px(15), XUtil.dip2px(10), XUtil.dip2px(0));
                    holder.lvReply.setLayoutParams(layoutParams);
                }


                // The reply area is hidden when the record has neither likes nor replies;
                // otherwise the likes line and the reply list each show only when their own JSON
                // text is non-empty.
                if (!StrUtil.notEmptyOrNull(data.getReplyList()) && !StrUtil.notEmptyOrNull(data.getZan_list())) {
                    holder.llReply.setVisibility(View.GONE);
                    holder.llZanCell.setVisibility(View.GONE);
                    holder.lvReply.setVisibility(View.GONE);
                } else {
                    holder.llReply.setVisibility(View.VISIBLE);
                    if (StrUtil.notEmptyOrNull(data.getZan_list())) {
                        holder.llZanCell.setVisibility(View.VISIBLE);
                    } else {
                        holder.llZanCell.setVisibility(View.GONE);
                    }

                    if (StrUtil.notEmptyOrNull(data.getReplyList())) {
                        holder.lvReply.setVisibility(View.VISIBLE);
                    } else {
                        holder.lvReply.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Opens the records list of the member with this id while the title still has its default
     * text, which holds when no oid was passed; once onCreate has changed the title, the tap goes
     * to XUtil.viewClickDo instead.
     */
    private void linkPeople(String oid) {
        if (title.equals("客户拜访记录") || title.equals("客户跟进记录")) {
            if (!StrUtil.isEmptyOrNull(oid)) {
                Intent intent = new Intent(ctx, VisitListActivity.class);
                intent.putExtra("KEY_BASE_STRING", oid);
                startActivity(intent);
            }
        } else {
            XUtil.viewClickDo(ctx, oid, SytevioApplication.getgMCoId());
        }
    }

    /**
     * Opens a new instance of this screen in customer mode for the given customer; a null customer
     * does nothing.
     */
    private void linkCustomer(Customer customer) {
        if (customer != null) {
            Intent intent = new Intent(ctx, VisitListActivity.class);
            intent.putExtra("customer", customer);
            startActivity(intent);
        }
    }

    // 初始化赞列表
    private void initZanList(VisitCellAdapter.MsgListViewHolder holder, Visit data) {
        // Builds the likes line as comma-joined names, each name a clickable span that runs
        // linkPeople for that member. A local contact name replaces the sent name when the company
        // id is set and the contact is found; an entry with no name left ends the method before
        // the text is set.
        final String zanList = data.getZan_list();
        if (StrUtil.isEmptyOrNull(zanList)) {
            ViewUtils.hideView(holder.llZanCell);
        } else {
            List<ZanData> tmpList = JSON.parseArray(
                    zanList, ZanData.class);
            if (StrUtil.listIsNull(tmpList)) {
                ViewUtils.hideView(holder.llZanCell);
            } else {
                ViewUtils.showView(holder.llZanCell);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                for (int i = 0; i < tmpList.size(); i++) {
                    ZanData tmpData = tmpList.get(i);

                    if (tmpData != null) {
                        // Worked example: the first name is Li, so the span covers 0 to 2. The
                        // next name is Wang; start is 2, the increment skips the separator to 3,
                        // and the span covers 3 to 7.
                        int start = spannableStringBuilder.length();
                        String nickName = tmpData.getmName();
                        if (StrUtil.notEmptyOrNull(getCoIdParam())) {
                            SelData selData = ContactUtil.getCMByMid(tmpData.getMid(), getCoIdParam());
                            if (selData != null && StrUtil.notEmptyOrNull(selData.getmName())) {
                                nickName = selData.getmName();
                            }
                        }
                        if (StrUtil.isEmptyOrNull(nickName)) {
                            return;
                        }
                        if (spannableStringBuilder.length() == 0) {
                            spannableStringBuilder.append(nickName);
                        } else {
                            start++;
                            spannableStringBuilder.append("，" + nickName);
                        }
                        ZanSpan zanSpan = new ZanSpan(tmpData.getMid(),
                                SytevioApplication.getgMCoId(), 1, new ZanCommonClickListen() {

                            @Override
                            public void onCommonClick(String mid, String coId, BaseData data, int type) {
                                linkPeople(mid);
                            }
                        });
                        spannableStringBuilder.setSpan(zanSpan, start, nickName.length() + start,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.tvZanContent.setText(spannableStringBuilder);
                // The custom movement method is what makes the name spans respond to taps in this
                // TextView.
                holder.tvZanContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Creates a fresh reply adapter for the row whenever the record has replies, binding each
     * reply through setReplyAdapterData with its owning record.
     */
    private void haveReply(VisitCellAdapter.MsgListViewHolder listViewHolder, final Visit data) {
        List<VisitReplysData> tmp = JSON.parseArray(data.getReplyList(),
                VisitReplysData.class);

        if (StrUtil.listNotNull(tmp)) {
            commentAdapter = new SimpleWbCommentAdapter(ctx) {

                @Override
                public void setDatas(
                        List<? extends BaseData> items,
                        int position, CellWbCommentViewHolder holder) {
                    setReplyAdapterData(items, position, holder, data);
                }
            };
            setReplyAdapter(listViewHolder, data, commentAdapter);
        }
    }


    /**
     * Attaches the adapter first, then gives it the parsed replies; a list that parses empty
     * leaves the adapter without items.
     */
    private void setReplyAdapter(VisitCellAdapter.MsgListViewHolder holder, Visit centerData,
                                 final SimpleWbCommentAdapter commentAdapter) {

        holder.lvReply.setAdapter(commentAdapter);
        List<VisitReplysData> tmp = JSON.parseArray(centerData.getReplyList(),
                VisitReplysData.class);
        if (StrUtil.listNotNull(tmp)) {
            commentAdapter.setItems(tmp);
        }
    }

    /**
     * Shows the copy/delete choices for a reply. Delete is offered when the reply is the member's
     * own or when XUtil.judgeCanAdmin allows it for the reply's company, and it asks for
     * confirmation before calling delRelpy.
     */
    private void showReplyDlg(final VisitReplysData data) {
        boolean showDel = false;
        if (data.getMid().equals(getMid())) {
            showDel = true;
        }
        if (!showDel) {
            if (XUtil.judgeCanAdmin(data.getgCoId())) {
                showDel = true;
            }
        }
        repDlg = DialogUtil.initLongClickDialog(
                ctx,
                "",
                showDel ? new String[]{"复制", "删除"}
                        : new String[]{"复制"}, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        repDlg.dismiss();
                        if (curRelply != null) {
                            // The tag of the tapped choice is its index: 0 copies the reply text,
                            // 1 opens the delete confirmation.
                            int which = (Integer) v.getTag();
                            switch (which) {
                                case 0:
                                    StrUtil.copyText(curRelply.getContent());
                                    break;

                                case 1:
                                    Dialog mDialog = DialogUtil.initCommonDialog(ctx,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case Dialog.BUTTON_NEGATIVE:

                                                            break;
                                                        case Dialog.BUTTON_POSITIVE:
                                                            delRelpy(data);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }, "确定要删除吗?");
                                    mDialog.show();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                });
        repDlg.show();
    }

    /**
     * Binds one reply line as author, the reply marker and the target when the reply answers
     * someone, then the text, with the names as tappable spans. A tap on the text replies to that
     * reply, and a long press opens the copy/delete dialog.
     */
    private void setReplyAdapterData(final List<? extends BaseData> items, final int position,
                                     SimpleWbCommentAdapter.CellWbCommentViewHolder holder, final Visit centerData) {

        if (items != null) {
            final VisitReplysData data = (VisitReplysData) items.get(position);

            if (data != null) {
                String author = null;
                String reply = null;
                String authorMid = null;
                String replyMid = null;
                // Everything depends on the author being a known contact with a name; otherwise
                // the author view is hidden and no text or listeners are set for the line.
                SelData contact = ContactUtil.getCMByMid(data.getMid(),
                        SytevioApplication.getgMCoId());
                if (contact != null && StrUtil.notEmptyOrNull(contact.getmName())) {
                    holder.tvAuthor.setVisibility(View.VISIBLE);
                    author = contact.getmName();
                    authorMid = contact.getsId();

                    // The reply target is shown only when its member id resolves to a contact with
                    // a name.
                    if (StrUtil.notEmptyOrNull(data.getUpReplyerId())) {

                        SelData upContact = null;

                        if (StrUtil.notEmptyOrNull(data.getUpReplyerId())) {

                            upContact = ContactUtil.getCMByMid(data.getUpReplyerId(),
                                    SytevioApplication.getgMCoId());
                        }

                        if (upContact != null && StrUtil.notEmptyOrNull(upContact.getmName())) {
                            reply = upContact.getmName();
                            replyMid = data.getUpReplyerId();
                        }
                    }

                } else {
                    holder.tvAuthor.setVisibility(View.GONE);
                }

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

                if (!StrUtil.isEmptyOrNull(author)) {
                    stringBuilder.append(author);

                    if (StrUtil.notEmptyOrNull(reply)) {
                        stringBuilder.append("回复");
                        stringBuilder.append(reply);
                    }

                    stringBuilder.append(": ");

                    stringBuilder.append(ExpressionUtil.getExpressionString(ctx, data.getContent()));


                    // The target span starts after the author and the two-character reply marker.
                    // For author Ann and target Bo, the author span is 0 to 3 and the target span
                    // is 5 to 7.
                    int startSpan = 0;
                    int endSpan = author.length();
                    int startSpan2 = 0;
                    int endSpan2 = 0;
                    if (StrUtil.notEmptyOrNull(reply)) {
                        startSpan2 = author.length() + 2;
                        endSpan2 = author.length() + 2 + reply.length();
                    }

                    // Operation type 1 marks the author span and 2 the target span; each listener
                    // acts only on its own type and sets bClickName after linking.
                    InputObject nameClick = new InputObject();
                    nameClick.setStartSpan(startSpan);
                    nameClick.setEndSpan(endSpan);
                    nameClick.setStringBuilder(stringBuilder);
                    nameClick.setOperationType(1);

                    MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);

                    if (StrUtil.notEmptyOrNull(reply)) {
                        InputObject nameClick2 = new InputObject();
                        nameClick2.setStartSpan(startSpan2);
                        nameClick2.setEndSpan(endSpan2);
                        nameClick2.setStringBuilder(stringBuilder);
                        nameClick2.setOperationType(2);

                        MultiActionTextView.addActionOnTextViewWithoutLink(nameClick2);

                        final String finalReplyMid = replyMid;
                        nameClick2.setMultiActionTextviewClickListener(new MultiActionTextviewClickListener() {
                            @Override
                            public void onTextClick(InputObject inputObject) {
                                int operation = inputObject.getOperationType();
                                switch (operation) {
                                    case 2:
                                        linkPeople(finalReplyMid);
                                        bClickName = true;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }

                    final String finalAuthorMid = authorMid;
                    nameClick.setMultiActionTextviewClickListener(new MultiActionTextviewClickListener() {
                        @Override
                        public void onTextClick(InputObject inputObject) {
                            int operation = inputObject.getOperationType();
                            switch (operation) {
                                case 1:
                                    linkPeople(finalAuthorMid);
                                    bClickName = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    // Name spans are drawn in the fixed link color, then underlines are stripped.
                    MultiActionTextView.setSpannableText(holder.tvContent, stringBuilder,
                            Color.parseColor("#576b95"), ctx);

                    BaseUtils.stripUnderlines(holder.tvContent);

                    // The reply and its owning visit are stored in curRelply and curData before
                    // the comment box opens, so later actions act on this reply.
                    holder.tvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            curRelply = (VisitReplysData) items.get(position);
                            curData = findMsgById(curRelply.getMsgId());
                            if (curRelply != null) {
                                if (bClickName) {
                                    bClickName = false;
                                } else {
                                    comment(curData, curRelply);
                                }
                            }
                        }
                    });

                    // The long press stores the same pair before showing the dialog, because a
                    // delete chosen later reads curData.
                    holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            curRelply = (VisitReplysData) items.get(position);
                            curData = findMsgById(curRelply.getMsgId());
                            if (curRelply != null) {
                                showReplyDlg(curRelply);
                            }
                            return true;
                        }

                    });

                }

            }
        }
    }

    /**
     * Deletes a reply on the server, then removes it from curData's reply JSON by reply id,
     * updates the count and redraws the list. It relies on curData having been set by the tap or
     * long press that opened the dialog.
     */
    private void delRelpy(final VisitReplysData reply) {
        ServiceParams serviceParams = new ServiceParams(
                EnumData.RequestType.VISIT_REPLY_DELETE.order());
        serviceParams.put("replyId", reply.getReplyId());

        UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    // The reply list is re-parsed from the record at response time, so a new reply
                    // added while the request was running is kept.
                    List<VisitReplysData> tmp = JSON.parseArray(curData.getReplyList(),
                            VisitReplysData.class);

                    int delPosition = -1;
                    for (int i = 0; i < tmp.size(); i++) {
                        if (tmp.get(i).getReplyId().equals(reply.getReplyId())) {
                            delPosition = i;
                            break;
                        }
                    }

                    // If the reply id is no longer in the list, nothing is changed and no success
                    // message is shown.
                    if (delPosition != -1) {
                        tmp.remove(delPosition);
                        // As with likes: the last comment gone, the visit has no comment list.
                        curData.setReplyList(tmp.isEmpty() ? null : tmp.toString());
                        curData.setReplyCnt(String.valueOf(tmp.size()));
                        int tmpPosition = findPositionById(curData.getMsgId());
                        datas.set(tmpPosition, curData);
                        lvAdapter.setItems(datas);
                        L.toastShort("删除成功");
                    }
                }
            }
        });
    }

    /**
     * Sends a like and, on success, appends the logged-in member to the record's likes JSON at the
     * given index in datas, then redraws. The index is the adapter position captured when the row
     * was bound.
     */
    private void zan(final String msId, final int position) {
        ServiceParams serviceParams = new ServiceParams(
                EnumData.RequestType.VISIT_ZAN.order());
        serviceParams.put("msgId", msId);

        UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    Visit cur = datas.get(position);
                    List<MemberData> tmpList = new ArrayList<MemberData>();
                    if (StrUtil.notEmptyOrNull(cur.getZan_list())) {
                        tmpList = JSON.parseArray(cur.getZan_list(), MemberData.class);
                    }
                    // The new entry carries the member id and the logged-in member's name, so the
                    // likes line can show it before any reload.
                    MemberData tmp = new MemberData(getMid(), getLoginUser().getmName());
                    tmp.setMember_id(getMid());
                    tmpList.add(tmp);
                    cur.setZan_list(tmpList.toString());
                    datas.set(position, cur);
                    lvAdapter.setItems(datas);
                }
            }
        });
    }


    /**
     * Sends an unlike and, on success, removes the first likes entry whose friend member id equals
     * the logged-in member, then redraws. A missing entry leaves the list unchanged.
     */
    private void zanDel(final String msId, final int position) {
        ServiceParams serviceParams = new ServiceParams(
                EnumData.RequestType.VISIT_ZAN_DEL.order());
        serviceParams.put("msgId", msId);

        UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    Visit cur = datas.get(position);

                    List<MemberData> tmpList = new ArrayList<MemberData>();
                    if (StrUtil.notEmptyOrNull(cur.getZan_list())) {
                        tmpList = JSON.parseArray(cur.getZan_list(), MemberData.class);
                        int tmpId = -1;
                        for (int i = 0; i < tmpList.size(); i++) {
                            if (tmpList.get(i).getFriend_member_id().equals(getMid())) {
                                tmpId = i;
                                break;
                            }
                        }
                        if (tmpId != -1) {
                            tmpList.remove(tmpId);
                        }
                    }
                    // An emptied list is no list, so the likes line goes away with the last like.
                    cur.setZan_list(tmpList.isEmpty() ? null : tmpList.toString());
                    datas.set(position, cur);
                    lvAdapter.setItems(datas);
                }
            }
        });
    }

    /**
     * Handles the title bar's right button. In customer mode it offers a new visit or a new
     * communication record; otherwise it opens the new-visit editor, first showing the long-press
     * hint once per screen class.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);

        if (v == sharedTitleView.getButtonRight()) {

            if (bCustomer) {
                // Position 0 of the popup opens the editor for a visit of this customer; position
                // 1 opens a communication record through newNotVisit.
                TitlePopup titlePopup = new TitlePopup(this, -2, -2);

                titlePopup.addAction(new TitleItem(this, "拜访记录", null));
                titlePopup.addAction(new TitleItem(this, "沟通记录", null));
                titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(TitleItem item, int position) {
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(ctx, VisitNewActivity.class);
                                intent.putExtra("type", Visit.VisitType.VISIT.value());
                                intent.putExtra("customer", customer);
                                startActivity(intent);

                                break;

                            case 1:
                                newNotVisit();
                                break;
                            default:
                                break;
                        }
                    }

                });

                titlePopup.show(v);
            } else {
                // The class name is the key for the one-time hint, so the hint appears until
                // GlobalUtil records this screen as guided.
                final String key = this.getClass().getName();
                if (!GlobalUtil.activityIsGuided(ctx, key)) {
                    DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case -1:
                                    // Confirming the hint shows the guide overlay on the add
                                    // button, and the editor opens only when that overlay is
                                    // dismissed.
                                    guidePopView = new GuidePopView(ctx, v, key, R.drawable.guide_gtjl) {
                                        @Override
                                        public void GuideOnDismissListener() {
                                            Intent intent = new Intent(ctx, VisitNewActivity.class);
                                            intent.putExtra("type", Visit.VisitType.VISIT.value());
                                            startActivity(intent);
                                        }
                                    };
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }, "长按【+】还可以添加“沟通记录”哦", "", "晓得啦", "").show();
                } else {
                    Intent intent = new Intent(ctx, VisitNewActivity.class);
                    intent.putExtra("type", Visit.VisitType.VISIT.value());
                    startActivity(intent);
                }
            }
        } else if (v instanceof Button) {
            for (String mid : mids) {
                Button tag = (Button) v.findViewWithTag(mid);
                if (tag != null && StrUtil.notEmptyOrNull(mid)) {
                    linkPeople(mid);
                }
            }
        }
    }

    /**
     * Opens the editor for a communication record, which is the non-visit type, passing the
     * customer, which is null outside customer mode.
     */
    private void newNotVisit() {
        Intent intent = new Intent(ctx, VisitNewActivity.class);
        intent.putExtra("type", Visit.VisitType.NOT_VISIT.value());
        intent.putExtra("customer", customer);
        startActivity(intent);
    }

    /**
     * Any tap on a row closes the open like/comment bar, flipping bZan to match, and hides the
     * comment bar and its keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (llZan != null) {
            llZan.setVisibility(View.INVISIBLE);
            bZan = !bZan;
        }
        if (sendCommentView != null && llCommentView != null) {
            XUtil.hideKeyBoard(sendCommentView.getEtContent());
            llCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the list position into a datas index by removing the header count. With two
     * headers, position 5 is index 3, and header rows give negative values that are ignored; the
     * copy/delete dialog opens only for records sent successfully.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        final int i = position - lvVisit.getHeaderViewsCount();
        if (i >= 0) {
            Visit tmp = datas.get(i);
            if (tmp == null || tmp.getSendStatus() == EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
                showLongClickDlg(i);
            }
        }

        return true;
    }


    /**
     * Offers copy and delete for one record, where position is a datas index; delete asks for
     * confirmation before calling delVisit.
     */
    private void showLongClickDlg(final int position) {

        final Visit data = (Visit) lvAdapter.getItem(position);

        if (data != null) {
            longDialog = DialogUtil.initLongClickDialog(
                    this, null,
                    new String[]{"复制", "删除"}, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            longDialog.dismiss();
                            switch ((Integer) v.getTag()) {

                                case 0:
                                    StrUtil.copyText(data.getContent());
                                    break;

                                case 1:
                                    Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case Dialog.BUTTON_NEGATIVE:

                                                    break;
                                                case Dialog.BUTTON_POSITIVE:
                                                    delVisit(data);
                                                    break;

                                                default:
                                                    break;
                                            }
                                            dialog.dismiss();
                                        }
                                    }, "确定要删除吗?");
                                    mDialog.show();
                                    break;

                                default:
                                    break;
                            }
                        }

                    });

            longDialog.show();
        }
    }

    /**
     * Deletes a record on the server and, on success, removes that same object from the adapter's
     * items and refreshes the list; no reload follows.
     */
    private void delVisit(final Visit visit) {
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.VISIT_DELETE.order());
        serviceParams.put("msgId", visit.getMsgId());

        UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    L.toastShort("删除成功");
                    lvAdapter.getItems().remove(visit);
                    lvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Unregisters from the bus to pair with the register in onCreate, so no refresh event reaches
     * this screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both handled event types do the same work: they rebuild whichever headers this mode added,
     * so draft and customer changes show, then reload the first page or the single record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        int type = event.type;
        if (type == EnumDataTwo.RefreshEnum.VISIT_DRAFT.getValue()) {
            // A header view is removed and re-added rather than updated in place; the customer
            // header is added again first, which keeps it above the draft header.
            if (customerView != null) {
                lvVisit.removeHeaderView(customerView);
                customerView = getCustomerHeadView();
                lvVisit.addHeaderView(customerView);
            }

            if (headView != null) {
                lvVisit.removeHeaderView(headView);
                headView = getDraftHeadView();
                lvVisit.addHeaderView(headView);
            }
            // The reload keeps bTopProgress as it is, so the title spinner shows unless a pull or
            // scroll has just cleared it.
            if (bDetails) {
                getDataDetails();
            } else {
                getData(null, null);
            }
        } else if (type == EnumDataTwo.RefreshEnum.CUSTOMER_UPDATE.getValue()) {
            if (customerView != null) {
                lvVisit.removeHeaderView(customerView);
                customerView = getCustomerHeadView();
                lvVisit.addHeaderView(customerView);
            }

            if (headView != null) {
                lvVisit.removeHeaderView(headView);
                headView = getDraftHeadView();
                lvVisit.addHeaderView(headView);
            }
            if (bDetails) {
                getDataDetails();
            } else {
                getData(null, null);
            }
        }
    }
}
