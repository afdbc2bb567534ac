/*
 * Shows a paged, pull-to-refresh list of WeBoData posts in one of several list modes, chosen by
 * the intent's type, title and cId extras. From this list the user can comment, reply, delete,
 * resend, share, and change the header cover photo. onCreate builds the headers and adapter, then
 * a delayed getWbs fetches the first page. Each successful result is saved to the local database,
 * merged with locally unsent or failed posts, and pushed into lvAdapter, whose setDatas/setPics
 * callbacks draw each row through this class. The shared weBos list, the lazily built params, and
 * the curWebo/curRelply/curPosition values set by reply taps link the list, push and dialog
 * handlers.
 */
package com.sytevio.wq.modules.wq.webo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.imageselect.ImageListActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.SendMediaView;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.tip.McView;
import com.sytevio.wq.component.view.tip.WsView;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.component.view.title_pop.TitlePopup.OnItemOnClickListener;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.EnumData.AttachType;
import com.sytevio.wq.data.EnumData.DataStatusEnum;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SytevioPerference;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.UpFileData;
import com.sytevio.wq.data.net.wq.webo.WeBoCategoryData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.WeBoReplysData;
import com.sytevio.wq.data.net.wq.webo.WeBoSetData;
import com.sytevio.wq.modules.assist.adapter.MsgListViewAdapter;
import com.sytevio.wq.modules.assist.adapter.MsgListViewAdapter.MsgListViewHolder;
import com.sytevio.wq.modules.assist.attach.AttachActivity;
import com.sytevio.wq.modules.setting.notify.SettingAttentionNotifyActivity;
import com.sytevio.wq.modules.wq.webo.assist.SendCommentView;
import com.sytevio.wq.modules.wq.webo.assist.SimpleWbCommentAdapter;
import com.sytevio.wq.modules.wq.webo.assist.SimpleWbCommentAdapter.CellWbCommentViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List screen that handles list item taps (closing the comment bar) and long presses (the post
 * action menu); view clicks arrive in onClick, which serves the title buttons and the reply dialog
 * items.
 */
public class WeBoNewActivity extends SharedDetailTitleActivity implements
        OnItemClickListener, OnItemLongClickListener {

    /**
     * Self reference used inside anonymous listeners, where this would refer to the inner object.
     */
    private WeBoNewActivity ctx;

    private ListView lvWebo;

    private CommonImageView ivBg;
    private CommonImageView ivHead;
    private TextView tvAuthor;
    private TextView tvSign;

    private LinearLayout tabAttention;
    private LinearLayout tabAt;
    private LinearLayout tabCategory;
    private PullToRefreshListView plWebo;

    /**
     * Backing list for lvAdapter. A full reload replaces it, paging appends to it, and the reply,
     * delete and push handlers edit it in place. Indexes here match adapter positions, not list
     * view rows, which also count headers.
     */
    private List<WeBoData> weBos = null;

    private MsgListViewAdapter lvAdapter;

    /**
     * Created once by getParams_2 and reused for every list request, so each request must reset
     * prevId and nextId itself, as getWbs does.
     */
    private ServiceParams params;

    /**
     * Category id from the intent; when non-empty it filters both the server request (as clId) and
     * the local query for unsent posts.
     */
    private String cId = "";

    private String title = "";

    /**
     * Kept in a field so the menu's own click handler can dismiss it.
     */
    private Dialog longDialog;

    /**
     * Post whose reply was last tapped; read by onClick and delRelpy after the reply dialog
     * returns.
     */
    private WeBoData curWebo = null;

    /**
     * Index of the tapped reply inside curWebo's reply list, not a list row index.
     */
    private int curPosition = 0;

    /**
     * List mode from the intent. It picks the request type, which headers and title button appear,
     * whether pushes are handled, and the empty view style.
     */
    private int type = EnumData.WeboListTypeEnum.NORMAL.value();

    private TitlePopup titlePopup = null;
    /**
     * Replaced on every bind of a row that has replies, so it only ever refers to the most
     * recently bound row's adapter.
     */
    private SimpleWbCommentAdapter commentAdapter;

    private LinearLayout llCommentView;
    /**
     * Created anew by each comment call; onActivityResult forwards results to whichever one was
     * made last.
     */
    private SendCommentView sendCommentView;

    private View headView;
    private McView mcView;
    private WsView wsView;

    /**
     * Reads the mode, title and category before initView, because initView chooses headers and the
     * title button by type. An empty or missing title falls back to the default circle title.
     * replyDlg is built last with this activity as its listener, so its item clicks land in
     * onClick.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_webo);
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type", EnumData.WeboListTypeEnum.NORMAL.value());
            title = getIntent().getExtras().getString("title");
            cId = getIntent().getExtras().getString("cId");
        }
        if (StrUtil.isEmptyOrNull(title))
            title = "同事圈";

        setbReceivePushNotification(true);
        XUtil.getMsgUnArrived(EnumData.RequestType.GET_WEBO_LIST.order());

        initView();
        initData();
        replyDlg = DialogUtil.initWbReplyDialog(ctx, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        inDo();

    }

    /**
     * Refreshes the wsView tip for post additions, then posts XUtil.inCommonDo to the current
     * thread's queue so it runs after the current callback returns. Runs on every resume and after
     * a local delete.
     */
    private void inDo() {
        if (wsView != null)
            wsView.initWs(new int[]{EnumData.RequestType.WEBO_ADD.order()});
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                XUtil.inCommonDo();
            }
        });
    }

    /**
     * Every result goes first to the open comment view, if any, so its own requests are served.
     * Then this activity's codes are handled: 99 follows the add-post screen opened from onClick
     * and triggers a full reload, and 116 hides the mcView tip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sendCommentView != null) {
            sendCommentView.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 99:
                getWbs(null, null);
                break;
            case 116:
                mcView.hideMc();
                break;
        }

        // Code 311 follows the cover picker opened from the header. The picker leaves its choice
        // in the application-wide selection list. Only the first path is used, since the picker
        // was asked for one image. The cover is shown locally at once and then uploaded, and the
        // shared list is cleared so the next picker starts empty.
        if (requestCode == 311) {
            ArrayList<String> selectImgStrs = SytevioApplication.getInstance().getSelectedImgs();
            if (StrUtil.listNotNull(selectImgStrs)) {
                String path = selectImgStrs.get(0);
                if (StrUtil.notEmptyOrNull(path)) {
                    if (ivBg != null) {
                        SytevioApplication.getInstance().getBitmapUtil()
                                .load(ivBg, FileUtil.getFormatFilePath(path), null);
                    }
                    sendPic(path);
                }
            }
            SytevioApplication.getInstance().getSelectedImgs().clear();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Header order matters: the profile header (normal mode only), then mcView, then wsView.
     * onItemLongClick subtracts getHeaderViewsCount, so in normal mode list row 3 maps to weBos
     * index 0, and in the other modes row 2 does.
     */
    private void initView() {
        plWebo = (PullToRefreshListView) findViewById(R.id.webo_list_lv01);
        llCommentView = (LinearLayout) findViewById(R.id.llCommentView);
        llCommentView.setVisibility(View.GONE);

        lvWebo = plWebo.getRefreshableView();
        lvWebo.setOnItemClickListener(this);
        lvWebo.setOnItemLongClickListener(this);

        initListView();
        if (type == EnumData.WeboListTypeEnum.NORMAL.value()) {
            headView = HeadView();
            lvWebo.addHeaderView(headView);
        }

        mcView = new McView(this);
        lvWebo.addHeaderView(mcView);
        mcView.hideMc();

        wsView = new WsView(this);
        lvWebo.addHeaderView(wsView);

        // Normal and category lists get an add button. The attention list gets a details button
        // that opens titlePopup. Every other mode hides the right button. onClick branches on the
        // same type values.
        if (type == EnumData.WeboListTypeEnum.NORMAL.value()
                || type == EnumData.WeboListTypeEnum.CATEGORY.value()) {
            sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);
            sharedTitleView.initTopBanner(title, R.drawable.title_btn_add);
        } else if (type == EnumData.WeboListTypeEnum.ATTENTION.value()) {
            sharedTitleView.initTopBanner(title);
            sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);
            sharedTitleView.getButtonRight().setImageResource(R.drawable.selector_btn_details);

            titlePopup = new TitlePopup(ctx, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            initMorePopData(this, titlePopup);
        } else {
            sharedTitleView.initTopBanner(title);
            sharedTitleView.getButtonRight().setVisibility(View.GONE);
        }
    }

    /**
     * Adds a single popup entry, so position 0 is the only case and it opens the notification
     * settings screen.
     */
    public void initMorePopData(SharedTitleActivity ctx, TitlePopup titlePopup) {
        titlePopup.addAction(new TitleItem(ctx, "同事圈提醒", null));
        titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
            @Override
            public void onItemClick(TitleItem item, int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(WeBoNewActivity.this, SettingAttentionNotifyActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Kept in a field so the menu's click handler can dismiss the dialog that contains it.
     */
    private Dialog mBgDialog;

    /**
     * Inflates the profile header and fills the name, signature and avatar from the contact of the
     * logged-in mid. With no contact it falls back to blank text and the default people icon, and
     * with no avatar it uses that icon too. The attention and related tabs reopen this same
     * activity with a different type and title, so one class serves all list modes; the category
     * tab opens the category screen.
     */
    private View HeadView() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View convertView = mInflater.inflate(
                R.layout.view_new_webo_head, null);
        ivBg = (CommonImageView) convertView.findViewById(R.id.ivBg);
        ivHead = (CommonImageView) convertView.findViewById(R.id.ivHead);
        tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
        tvSign = (TextView) convertView.findViewById(R.id.tvSign);
        tabAttention = (LinearLayout) convertView.findViewById(R.id.tabAttention);
        tabAt = (LinearLayout) convertView.findViewById(R.id.tabAt);
        tabCategory = (LinearLayout) convertView.findViewById(R.id.tabCategory);

        XUtil.iconClickZone(this, ivHead, getMid());

        EnterpriseContact contact = ContactUtil.getContactByMid(getMid());
        if (contact != null) {
            if (StrUtil.notEmptyOrNull(contact.getName()))
                tvAuthor.setText(contact.getName());

            if (StrUtil.notEmptyOrNull(contact.getSign()))
                tvSign.setText(contact.getSign());
            if (StrUtil.notEmptyOrNull(contact.getAvatar()))
                getBitmapUtil().load(ivHead, contact.getAvatar(),
                        EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
            else
                ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));

        } else {
            tvAuthor.setText("");
            tvSign.setText("");
            ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
        }
        // Tapping the cover opens a one-item menu. Choosing it starts the image picker, limited to
        // one picture, with request code 311, which onActivityResult handles.
        ivBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBgDialog = DialogUtil.initLongClickDialog(WeBoNewActivity.this, "",
                        new String[]{"更换相册封面"}, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBgDialog.dismiss();
                                // The menu stores the chosen option's index in the clicked view's
                                // tag.
                                int which = (Integer) v.getTag();
                                switch (which) {
                                    case 0:
                                        Map<String, String>  paramMap = new HashMap<String, String>();
                                        paramMap.put("select_size", "1");
                                        paramMap.put("select_type", EnumData.AttachType.PICTURE.value());
                                        startToActivityForResult(ImageListActivity.class, paramMap, 311);
                                        break;
                                }
                            }
                        });
                mBgDialog.show();
            }
        });

        tabAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeBoNewActivity.this, WeBoNewActivity.class);
                intent.putExtra("type", EnumData.WeboListTypeEnum.ATTENTION.value());
                intent.putExtra("title", "我关注的");
                startActivity(intent);
            }
        });

        tabAt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeBoNewActivity.this, WeBoNewActivity.class);
                intent.putExtra("type", EnumData.WeboListTypeEnum.AT.value());
                intent.putExtra("title", "与我相关");
                startActivity(intent);
            }
        });

        tabCategory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeBoNewActivity.this, WeBoCategoryActivity.class);
                startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * weBos must exist before initAdapter and before any callback reads it. The cover photo is
     * fetched only in normal mode, because only that mode creates the header that holds ivBg. The
     * first list request is posted with a DELAY_TIME delay instead of running inline.
     */
    private void initData() {
        weBos = new ArrayList<WeBoData>();

        initAdapter();

        if (type == EnumData.WeboListTypeEnum.NORMAL.value())
            getWbPhoto();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWbs(null, null);
            }
        }, GlobalConstants.DELAY_TIME.intValue());

    }

    /**
     * Pulling down reloads the first page. Reaching the last row requests the page after the last
     * loaded post, passing that post's msgId (which must parse as an int) as nextId. For example,
     * a last msgId of "1530" runs getWbs(null, 1530), and the new rows are appended. With nothing
     * loaded, it only ends the loading state.
     */
    public void initListView() {
        plWebo.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getWbs(null, null);
            }
        });
        plWebo.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (StrUtil.listNotNull(weBos)) {
                    getWbs(null, Integer.parseInt(weBos.get(weBos.size() - 1).getMsgId()));
                } else {
                    loadComplete();
                }
            }

            @Override
            public void onLastItemFast() {
            }
        });
    }

    /**
     * Builds params on first use with the logged-in mid. The request type depends on the mode:
     * ATTENTION and AT have their own list requests, and every other mode uses GET_WEBO_LIST.
     * Later calls return the same object, which getWbs then mutates.
     */
    public ServiceParams getParams_2() {
        if (params == null) {
            if (type == EnumData.WeboListTypeEnum.ATTENTION.value())
                params = new ServiceParams(EnumData.RequestType.WEBO_ATTENTION_LIST.order(),
                        getMid(), null, null);
            else if (type == EnumData.WeboListTypeEnum.AT.value())
                params = new ServiceParams(EnumData.RequestType.WEBO_AT_LIST.order(),
                        getMid(), null, null);
            else
                params = new ServiceParams(EnumData.RequestType.GET_WEBO_LIST.order(),
                        getMid(), null, null);
        }
        return params;
    }

    /**
     * Reads locally stored posts for the current category and company whose sendStatus is anything
     * but SEND_SUCCESS, meaning pending or failed ones, passing 0 and 100 as the query's range
     * arguments.
     */
    public List<WeBoData> getSendAndErrorDb() {
        List<WeBoData> tmp = getDbUtil().findAllByKeyWhereN(WeBoData.class,
                getWhereSendAndErr(cId), 0, 100);

        return tmp;
    }

    /**
     * Builds the SQL where clause, with ids quoted through sqlEscapeString. For example, cId "ab"
     * gives clId='ab' and sendStatus <> (the SEND_SUCCESS value) and gCoId = '(company id)'. An
     * empty or null cId uses 1=1, so only the status and company filters apply.
     */
    private String getWhereSendAndErr(String cId) {
        return (StrUtil.notEmptyOrNull(cId) ? ("clId=" + DatabaseUtils.sqlEscapeString(cId)) : "1=1")
                + " and sendStatus <> "
                + DataStatusEnum.SEND_SUCCESS.value() + " and gCoId = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(SytevioApplication.getgMCoId()));
    }


    /**
     * The anonymous adapter sends per-row binding back to setCellData and setCellPics, so all row
     * drawing logic lives in this activity.
     */
    public void initAdapter() {
        lvAdapter = new MsgListViewAdapter(this) {

            @Override
            public void setDatas(int position, MsgListViewHolder holder) {
                setCellData(position, holder);
            }

            @Override
            public void setPics(int position, MsgListViewHolder holder) {
                setCellPics(position, holder);
            }

        };
        lvWebo.setAdapter(lvAdapter);
    }

    /**
     * Both ids null means a full reload, and nextId alone asks for the page after that id. The
     * spinner shown here is hidden by loadComplete on both success and error. Every call also asks
     * for replies through forReply, calls XUtil.readWbDotDo, and re-inits mcView for the category,
     * or with an empty string when there is none.
     */
    private void getWbs(final Integer prevId, final Integer nextId) {
        sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
        getParams_2().setPrevId(prevId);
        getParams_2().setNextId(nextId);
        if (StrUtil.notEmptyOrNull(cId)) {

            // Because params is shared, clId stays set once added. This is safe only because cId
            // never changes within one activity.
            getParams_2().put("clId", cId);
            XUtil.readWbDotDo(cId);
            mcView.initMc(new int[]{EnumData.RequestType.WEBO_ADD.order(),
                    EnumData.RequestType.WEBO_REPLY.order()}, cId);

        } else {
            XUtil.readWbDotDo("");
            mcView.initMc(new int[]{EnumData.RequestType.WEBO_ADD.order(),
                    EnumData.RequestType.WEBO_REPLY.order()}, "");
        }

        getParams_2().put("forReply", "1");
        UserService.getDataFromServer(false, getParams_2(), new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {

                    // Replace the list only on a full reload, so paging appends to the rows
                    // already shown.
                    if (nextId == null && prevId == null)
                        weBos = new ArrayList<WeBoData>();

                    List<WeBoData> tmpArr = result.getDataArray(WeBoData.class);

                    if (StrUtil.listNotNull(tmpArr)) {
                        for (WeBoData tmpWeBoData : tmpArr) {
                            if (tmpWeBoData != null) {
                                weBos.add(tmpWeBoData);
                                // Each received post is also saved to the local database.
                                getDbUtil().save(tmpWeBoData);
                            }
                        }
                        // A page of exactly 10 keeps load-more on, and anything shorter turns it
                        // off. For example, 10 rows leaves paging enabled, while 7 rows or an
                        // empty result disables it.
                        if (tmpArr.size() == 10)
                            plWebo.setmListLoadMore(true);
                        else
                            plWebo.setmListLoadMore(false);

                    } else {
                        plWebo.setmListLoadMore(false);
                    }

                    // After a full reload, unsent and failed local posts go at the top. Walking
                    // tmp from its end and inserting each at index 0 keeps their stored order: for
                    // tmp [A, B], B goes to 0, then A goes to 0, giving [A, B, then the server
                    // rows].
                    if (nextId == null && prevId == null) {
                        List<WeBoData> tmp = getSendAndErrorDb();
                        if (StrUtil.listNotNull(tmp)) {
                            for (int i = tmp.size() - 1; i >= 0; i--) {
                                WeBoData tmpProgress = tmp.get(i);
                                if (tmpProgress != null
                                        && !weBos.contains(tmpProgress
                                        .getMsgId()))
                                    weBos.add(0, tmpProgress);
                            }
                        }
                    }

                    updateData();
                }
            }

            @Override
            public void onError(Integer errCode) {
                loadComplete();
            }

        });
    }

    /**
     * Hands the current list to the adapter and then resets the loading indicators; called after
     * every successful fetch.
     */
    private void updateData() {
        lvAdapter.setItems(weBos);
        loadComplete();
    }

    /**
     * When the list is empty and type is not 1, an empty view is set after 500 ms, with the flag
     * true in every mode except AT and ATTENTION. The spinner and pull states are reset in a
     * posted runnable. Both refresh and load-more are completed, since either one may have started
     * the request.
     */
    public void loadComplete() {
        if(type!=1)
        if (weBos == null || weBos.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (type != EnumData.WeboListTypeEnum.AT.value() &&
                            type != EnumData.WeboListTypeEnum.ATTENTION.value()) {
                        plWebo.setEmptyView(XUtil.getEmptyView(WeBoNewActivity.this,
                                true));
                    } else {
                        plWebo.setEmptyView(XUtil.getEmptyView(WeBoNewActivity.this,
                                false));
                    }
                }
            }, 500L);
        }
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                sharedTitleView.getPbTitle().setVisibility(View.GONE);

                plWebo.onRefreshComplete();
                plWebo.onLoadMoreComplete();
            }
        });
    }

    /**
     * Asks for confirmation; only the positive button resends. The dialog is dismissed for any
     * button.
     */
    private void resendConfirm(final int position) {
        Dialog mDialog = DialogUtil.initCommonDialog(WeBoNewActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                resend(position);
                                break;
                        }
                        dialog.dismiss();
                    }
                }, "确定要重发吗?");
        mDialog.show();
    }

    /**
     * Finds the queued send record whose saveId equals this post's msgId and hands it to
     * AttachService. It skips this when the record's gId is already in the application-wide list
     * of sends in progress, so a second tap does not start a second send of the same record.
     */
    private void resend(int position) {
        WeBoData weBoData = (WeBoData) lvAdapter.getItem(position);
        if (weBoData != null) {
            WaitSendData data = getDbUtil().findByWhere(WaitSendData.class, "saveId=" + weBoData.getMsgId());
            if (data != null) {
                List<Integer> gSendingIds = SytevioApplication.getInstance().getgSendingIds();
                if (!gSendingIds.contains(data.getgId())) {
                    Intent intent = new Intent(this, AttachService.class);
                    intent.putExtra("key_attach_op", data);
                    startService(intent);
                }

            }
        }
    }

    /**
     * Confirmation for deleting an unsent or failed post, reached from the row's error bar; the
     * overload further down handles sent posts.
     */
    private void deleteConfirm(final int position) {
        Dialog mDialog = DialogUtil.initCommonDialog(WeBoNewActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                doDel(position);
                                break;
                        }
                        dialog.dismiss();
                    }
                }, "确定要删除吗?");
        mDialog.show();
    }

    /**
     * Removes only local state for the post: its queued send record, the queued file uploads tied
     * to that record's gId, and the stored WeBoData row. No server request is made. The row is
     * then removed from the adapter's list at position, and the tips are refreshed through inDo.
     */
    private void doDel(int position) {
        WeBoData data = (WeBoData) lvAdapter.getItem(position);
        if (data != null) {

            WaitSendData sendData = getDbUtil().findByWhere(WaitSendData.class, "saveId=" + data.getMsgId());
            if (sendData != null) {
                getDbUtil().deleteById(WaitSendData.class, sendData.getgId());
                getDbUtil().deleteByWhere(WaitUpFileData.class, "sendId = " + sendData.getgId());
            }

            getDbUtil().deleteById(WeBoData.class, data.getMsgId());
            inDo();

            lvAdapter.getItems().remove(position);
            L.toastShort("已删除");
            lvAdapter.notifyDataSetChanged();
            loadComplete();

        }
    }

    /**
     * Binds one post row: the send-error bar and its actions, author name and avatar, text with
     * expressions, time, public marker, reply count, attachments, location, and inline replies.
     * Listeners capture this position and data, so they are set again on every bind as rows get
     * recycled.
     */
    private void setCellData(final int position, MsgListViewHolder holder) {

        final WeBoData data = (WeBoData) lvAdapter.getItem(position);
        if (data != null) {
            holder.tvSendDel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    deleteConfirm(position);
                }
            });

            holder.tvSendRe.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    resendConfirm(position);
                }
            });

            holder.llSendErrorPop.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    resendConfirm(position);
                }
            });

            // The error bar shows only for SEND_ERROR. Every other status hides it, which also
            // clears it from recycled rows.
            if (data.getSendStatus() == EnumData.DataStatusEnum.SEND_ERROR
                    .value()) {
                holder.llSendError.setVisibility(View.VISIBLE);
                holder.llSendErrorPop.setVisibility(View.VISIBLE);
            } else {
                holder.llSendError.setVisibility(View.GONE);
                holder.llSendErrorPop.setVisibility(View.GONE);
            }

            XUtil.iconClickZone(this, holder.tvPushCount.getIvIcon(), data.getMid());
            EnterpriseContact contact = ContactUtil.getContactByMid(data
                    .getMid());
            if (contact != null) {
                holder.tvPerson.setText(contact.getName());
                if (StrUtil.notEmptyOrNull(contact.getAvatar()))
                    getBitmapUtil().load(holder.tvPushCount.getIvIcon(),
                            contact.getAvatar(),
                            EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                else
                    holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
            } else {
                holder.tvPerson.setText("");
                holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
            }

            // tvMore is linked to tvContent and the list before the text is set. An empty body
            // hides both views.
            if (StrUtil.notEmptyOrNull(data.getContent())) {
                ViewUtils.showView(holder.tvContent);
                ViewUtils.showView(holder.tvMore);

                holder.tvMore.initTv(holder.tvContent, plWebo);
                holder.tvContent.setText(ExpressionUtil.getExpressionString(this,
                        data.getContent()));

            } else {

                ViewUtils.hideView(holder.tvContent);
                ViewUtils.hideView(holder.tvMore);
            }

            String after = TimeUtils.getDateMDHM(data.getGmtCreate());
            String isPublic = data.getIsPublic();

            // Only the value "2" shows the llIsPublic marker; any other value, or none, hides it.
            if (StrUtil.notEmptyOrNull(isPublic) && isPublic.equals("2"))
                holder.llIsPublic.setVisibility(View.VISIBLE);
            else
                holder.llIsPublic.setVisibility(View.GONE);



            holder.tvAfter.setText(after + "    ");
            holder.tvPushCount.setCount("0");
            // notEmptyOrNullOr0 blanks out a count of "0" as well as an empty one. Tapping the
            // count opens the comment bar for a new top-level comment with no reply target.
            if (StrUtil.notEmptyOrNullOr0(data.getReplyCnt()))
                holder.tvReplyCount.setText(data.getReplyCnt());
            else
                holder.tvReplyCount.setText("");
            holder.tvReplyCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment(data, null);
                }
            });
            // attach keeps the raw attachment string. The parsed list only decides visibility and
            // the shown count, while AttachActivity receives the raw string.
            final String attach = data.getAttach();
            List<AttachmentData> attachs = AttachmentData.fromList(
                    AttachmentData.class, data.getAttach());
            if (StrUtil.listNotNull(attachs)) {
                holder.rlAttach.setVisibility(View.VISIBLE);
                holder.tvAttachCount.setText(String.valueOf(attachs.size()));
                holder.ivAttach.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(WeBoNewActivity.this,
                                AttachActivity.class);
                        intent.putExtra("key_attach", attach);
                        startActivity(intent);
                    }
                });
            } else {
                holder.rlAttach.setVisibility(View.GONE);
            }

            // The location row needs both coordinates. Its tap opens LocationActivity with a
            // MyLocData holding only the coordinates and address text.
            if (data.getPx() == null || data.getPy() == null) {
                holder.llmap.setVisibility(View.GONE);
            } else {
                String addrStr = SendMediaView.getAddressInfo(data.getAdName(), data.getAddr());
                holder.llmap.setVisibility(View.VISIBLE);
                holder.tvMap.setText(addrStr);
                holder.llmap.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLocData myLocData = new MyLocData(data.getPx(), data.getPy(), null, null, null, null, null, null,
                                null, data.getAddr(), null, null, null);
                        startToActivity(LocationActivity.class, "位置信息",
                                myLocData);
                    }
                });
            }

            haveReply(position, holder, data);
        }
    }

    /**
     * Parses this row's pics string into attachments and lets the adapter lay out the picture or
     * video area.
     */
    private void setCellPics(final int position, MsgListViewHolder holder) {
        List<AttachmentData> gFiles = AttachmentData.fromList(
                AttachmentData.class,
                ((WeBoData) lvAdapter.getItems().get(position)).getPics());

        lvAdapter.picsVideoShow(position, holder, gFiles);
    }


    /**
     * Server-side delete of a sent post, reached from the long-press menu.
     */
    private void deleteConfirm(final String wId, final int position) {
        Dialog mDialog = DialogUtil.initCommonDialog(WeBoNewActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                delWebo(wId, position);
                                break;
                        }
                        dialog.dismiss();
                    }
                }, "确定要删除吗?");
        mDialog.show();
    }

    /**
     * On success, removes the row at the long-pressed adapter position and deletes the stored row.
     * Any other outcome leaves the list unchanged.
     */
    private void delWebo(final String msgId, final int position) {
        ServiceParams serviceParams = new ServiceParams(
                RequestType.WEBO_DELETE.order());
        serviceParams.put("msId", msgId);
        UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    L.toastShort("删除成功");

                    lvAdapter.getItems().remove(position);
                    lvAdapter.notifyDataSetChanged();
                    getDbUtil().deleteById(WeBoData.class, msgId);
                }
            }
        });
    }

    private void deleteRelpyConfirm(final String rpId, final int position) {
        Dialog mDialog = DialogUtil.initCommonDialog(WeBoNewActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                delRelpy(rpId, position);
                                break;
                        }
                        dialog.dismiss();
                    }
                }, "确定要删除吗?");
        mDialog.show();
    }

    /**
     * position is the reply's index in curWebo's reply list. The list is stored as a JSON string,
     * so it is parsed, the entry removed, the list written back with toString, and the count set
     * to the new size. The post then replaces the entry at the index findPositionById returns for
     * its msgId.
     */
    private void delRelpy(final String rpId, final int position) {
        ServiceParams serviceParams = new ServiceParams(
                RequestType.WEBO_COMMENT_DELETE.order());
        serviceParams.put("reId", rpId);
        UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    L.toastShort("删除成功");
                    getDbUtil().deleteById(WeBoReplysData.class, rpId);
                    List<WeBoReplysData> tmp = JSON.parseArray(curWebo.getReplyList(), WeBoReplysData.class);
                    tmp.remove(position);
                    curWebo.setReplyList(tmp.toString());
                    curWebo.setReplyCnt(String.valueOf(tmp.size()));
                    int tmpPosition = findPositionById(curWebo.getMsgId());
                    weBos.set(tmpPosition, curWebo);
                    lvAdapter.setItems(weBos);

                }
            }
        });
    }

    /**
     * Handles the title buttons and the three reply dialog items. The reply items act on curRelply
     * and curWebo, which the reply tap set before showing the dialog.
     */
    @Override
    public void onClick(View v) {

        // In attention mode the right button opens the settings popup. Otherwise it opens the
        // add-post screen with code 99, passing the current category (cId and title) or an empty
        // category. onActivityResult then reloads the list.
        if (v == sharedTitleView.getButtonRight()) {
            if (type == EnumData.WeboListTypeEnum.ATTENTION.value()) {
                titlePopup.show(v);
            } else {
                Intent intent = new Intent(this, WeBoAddActivity.class);
                WeBoCategoryData categoryData = new WeBoCategoryData();
                if (StrUtil.notEmptyOrNull(cId)) {
                    categoryData = new WeBoCategoryData(cId, title);
                }
                intent.putExtra("category_data", categoryData);
                startActivityForResult(intent, 99);
            }
        }

        if (v == sharedTitleView.getButtonLeft()) {
            backDo();
        }
        // ids of the reply dialog items: copy, reply, delete
        switch (v.getId()) {
            // Each reply item closes the dialog after acting. Delete goes through a confirmation
            // that removes the reply at curPosition.
            case 100891:
                StrUtil.copyText(curRelply.getContent());
                if (replyDlg != null)
                    replyDlg.dismiss();
                break;
            case 100892:
                comment(curWebo, curRelply);
                if (replyDlg != null)
                    replyDlg.dismiss();
                break;
            case 100893:
                deleteRelpyConfirm(curRelply.getReplyId(), curPosition);
                if (replyDlg != null)
                    replyDlg.dismiss();
                break;
        }


    }

    /**
     * Both the back key and the left title button simply close the screen.
     */
    private void backDo() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backDo();
    }

    /**
     * Tapping any row hides the keyboard and the comment bar, which acts as a cancel for an open
     * comment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (sendCommentView != null && llCommentView != null) {
            XUtil.hideKeyBoard(sendCommentView.getEtContent());
            llCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the list view row to a weBos index by subtracting the headers, so taps on headers
     * give a negative index and are ignored. Only a null entry or a successfully sent post reaches
     * the menu, so pending and failed posts use their error bar instead. Returns true in every
     * case, so the long press is consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        position -= lvWebo.getHeaderViewsCount();
        if (position >= 0) {
            WeBoData tmpBoData = weBos.get(position);
            if (tmpBoData == null || tmpBoData.getSendStatus().intValue() == EnumData.DataStatusEnum.SEND_SUCCESS
                    .value())
                showLongClickDlg(position);
        }
        return true;
    }

    /**
     * The post's author or an admin gets copy, delete and share; everyone else gets copy and
     * share. Index 1 therefore means delete in the first menu and share in the second, which case
     * 1 resolves through deletable. Index 2 exists only in the first menu.
     */
    private void showLongClickDlg(final int position) {
        final WeBoData data = (WeBoData) lvAdapter.getItem(position);
        if (data != null) {

            boolean flag = false;
            if (data.getMid().equals(getLoginUser().getMid()) || XUtil.judgeAdmin()) {
                flag = true;
            }

            final boolean deletable = flag;

            String[] cDeleteOp = {"复制", "删除", "分享到"};
            String[] nDeleteOp = {"复制", "分享到"};

            String[] paramOp = deletable ? cDeleteOp : nDeleteOp;

            longDialog = DialogUtil.initLongClickDialog(this, null,
                    paramOp, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            longDialog.dismiss();
                            int which = (Integer) arg0.getTag();
                            switch (which) {
                                case 0:
                                    StrUtil.copyText(data.getContent());
                                    break;
                                case 1:
                                    if (deletable) {
                                        deleteConfirm(data.getMsgId(), position);
                                    } else {
                                        shareTo(data);
                                    }
                                    break;

                                case 2:
                                    shareTo(data);
                                    break;
                            }
                        }
                    });
            longDialog.show();

        }
    }

    private void shareTo(WeBoData weBoData) {

        String serverIp = "www.share-host.example";
        if (SytevioPerference.getIsPrivate()) {
            serverIp = SytevioPerference.getPrivateIp();
        }
        final String localUrl = "http://" + serverIp;
        String shareUrl = localUrl + "/share/shareInfo.htm?id=" + StrUtil.shareEncode(weBoData.getMsgId() + "&type=" + EnumData.ShareType.WEBO.value());

        List<UpFileData> files = UpFileData.fromList(
                UpFileData.class, weBoData.getFiles());
        if (files != null && files.size() > 0) {
            UpFileData fileData = files.get(0);
            // The cache key is the file URL plus &th= and the small thumbnail value, matching how
            // thumbnails are requested.
            String key = fileData.getUrl()
                    + "&th="
                    + EnumData.ImageThumbTypeEnums.THUMB_SMALL.value();
            Bitmap bitmap = getBitmapUtil().getBitmapFromCache(key);
            if (bitmap == null)
                bitmap = getBitmapUtil().getBitmapFromCache(key);
            if (bitmap != null)
                ShareUtil.getInstance(this).share(this,
                        weBoData.getContent(), new UMImage(this, bitmap),
                        shareUrl);
            else
                ShareUtil.getInstance(this).share(this,
                        weBoData.getContent(), weBoData.getContent(),
                        shareUrl);
        } else {
            ShareUtil.getInstance(this).share(this,
                    weBoData.getContent(), weBoData.getContent(),
                    shareUrl);
        }
    }

    /**
     * Handled only in normal and category modes. A post-added push refreshes the tip when the
     * post's company matches the current one, and reloads whenever the message text is present. A
     * post-deleted push removes the first post whose msgId matches, ignoring case. A WEBO
     * send-error push refreshes the tip and reloads. The adapter is reset from weBos at the end of
     * every handled case.
     */
    @Override
    public void receivePushNotifi(PushData data) {
        super.receivePushNotifi(data);
        if (data != null && (type == EnumData.WeboListTypeEnum.NORMAL.value()
                || type == EnumData.WeboListTypeEnum.CATEGORY.value())) {
            String message = data.getMessage();
            if (data.getMsgType().intValue() == EnumData.PushType.WEBO_ADD.order()) {
                if (StrUtil.notEmptyOrNull(message)) {
                    WeBoData newData = (WeBoData) WeBoData.fromString(WeBoData.class, message);
                    if (newData != null && newData.getgCoId().equals(SytevioApplication.getgMCoId())) {
                        if (wsView != null)
                            wsView.initWs(new int[]{EnumData.RequestType.WEBO_ADD.order()});
                    }
                    getWbs(null, null);
                }

            } else if (data.getMsgType().intValue() == EnumData.PushType.WEBO_DELETE.order()) {
                if (StrUtil.notEmptyOrNull(message)) {
                    WeBoData newData = (WeBoData) WeBoData.fromString(WeBoData.class, message);
                    if (newData != null) {
                        String msgId = newData.getMsgId();
                        if (StrUtil.notEmptyOrNull(msgId)) {
                            // The loop breaks right after removing, so the for-each iterator never
                            // steps over the changed list.
                            for (WeBoData temData : weBos) {
                                if (msgId.equalsIgnoreCase(temData.getMsgId())) {
                                    weBos.remove(temData);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (data.getMsgType().intValue() == EnumData.SendErrorType.WEBO.value()) {
                if (wsView != null)
                    wsView.initWs(new int[]{EnumData.RequestType.WEBO_ADD.order()});

                getWbs(null, null);
            }
            lvAdapter.setItems(weBos);
        }
    }

    /**
     * Built in onCreate; shown by reply taps and dismissed by each of its item handlers in
     * onClick.
     */
    private Dialog replyDlg;
    private WeBoReplysData curRelply = null;
    /**
     * Rows whose reply count is empty or "0" hide the reply area. Otherwise a new comment adapter
     * is made for each bind, and its setDatas hook calls the four-argument setReplyAdapter to draw
     * each reply.
     */
    private void haveReply(final int position, MsgListViewHolder holder, final WeBoData data) {
        if (StrUtil.notEmptyOrNullOr0(data.getReplyCnt())) {
            holder.llReply.setVisibility(View.VISIBLE);
            commentAdapter = new SimpleWbCommentAdapter(ctx) {
                @Override
                public void setDatas(List<? extends BaseData> all, int position, CellWbCommentViewHolder holder) {
                    setReplyAdapter(all, position, holder);
                }
            };
            setReplyAdapter(holder, data, commentAdapter);

        } else {
            holder.llReply.setVisibility(View.GONE);
        }

    }

    /**
     * tmp is captured by the listener, so a tapped reply row maps directly to tmp's index. The tap
     * records the reply, its post and that index, then shows the copy/reply/delete dialog. If the
     * reply list is empty or fails to parse, the adapter gets no items and taps do nothing.
     */
    private void setReplyAdapter(MsgListViewHolder holder, final WeBoData data, SimpleWbCommentAdapter commentAdapter) {


        holder.lvlvReply.setAdapter(commentAdapter);
        final List<WeBoReplysData> tmp = JSON.parseArray(data.getReplyList(), WeBoReplysData.class);

        if (StrUtil.listNotNull(tmp)) {
            commentAdapter.setItems(tmp);
        }
        holder.lvlvReply.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StrUtil.listNotNull(tmp)) {
                    WeBoReplysData replysData = tmp.get(position);
                    curRelply = replysData;
                    curWebo = data;
                    curPosition = position;
                    replyDlg.show();
                }
            }
        });
    }

    /**
     * Last author name drawn; shared by all reply rows and written just before each use.
     */
    private String name = "";
    /**
     * The author label reads "name: " for a top-level reply. When up_mid names a contact with a
     * name, the label becomes "name 回复 target: ", rendered from HTML with 回复 in black. It is
     * hidden when the author has no contact or name, and otherwise its tap goes through
     * viewContactZoneByName with the author's mid.
     */
    private void setReplyAdapter(List<? extends BaseData> all, int position, SimpleWbCommentAdapter.CellWbCommentViewHolder holder) {
        if (all != null) {
            WeBoReplysData data = (WeBoReplysData) all.get(position);
            if (data != null) {
                final EnterpriseContact contact = ContactUtil.getContactByMid(data.getMid());
                if (contact != null && StrUtil.notEmptyOrNull(contact.getName())) {
                    holder.tvAuthor.setVisibility(View.VISIBLE);
                    name = contact.getName();
                    if (StrUtil.notEmptyOrNull(data.getUp_mid())) {
                        EnterpriseContact upContact = ContactUtil.getContactByMid(data.getUp_mid());
                        if (upContact != null && StrUtil.notEmptyOrNull(upContact.getName())) {
                            String reply = contact.getName() + "<font color='black'>回复</font>" + upContact.getName();
                            holder.tvAuthor.setText(Html.fromHtml(reply + ": "));
                        } else {
                            holder.tvAuthor.setText(name + ": ");
                        }
                    } else {
                        holder.tvAuthor.setText(name + ": ");
                    }
                    XUtil.viewContactZoneByName(ctx, holder.tvAuthor, contact.getMid());
                } else {
                    holder.tvAuthor.setVisibility(View.GONE);
                }
                if (StrUtil.notEmptyOrNull(data.getContent())) {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.tvContent.setText(ExpressionUtil.getExpressionString(ctx,
                            data.getContent()));
                } else {
                    holder.tvContent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null data means a new comment on the post; otherwise it replies to that reply, passing its
     * replyId and author mid. The hint starts as 评论. When replying to a reply by a contact named
     * N, it becomes 回复N. A sent reply is appended to the post's reply list, the count becomes the
     * new size, the row is replaced, and the bar is hidden.
     */
    private void comment(final WeBoData weBoData, WeBoReplysData data) {

        if (weBoData != null && StrUtil.notEmptyOrNull(weBoData.getMsgId())) {

            String upMid = null;
            String replyId = null;
            if (data != null) {
                upMid = data.getMid();
                replyId = data.getReplyId();
            }
            sendCommentView = new SendCommentView(ctx, weBoData.getMsgId(), replyId, upMid);
            sendCommentView.setReplyLisener(new SendCommentView.ReplyLisener() {
                @Override
                public void relpy(WeBoReplysData data) {
                    List<WeBoReplysData> tmp = JSON.parseArray(weBoData.getReplyList(), WeBoReplysData.class);
                    if (tmp == null)
                        tmp = new ArrayList<WeBoReplysData>();
                    tmp.add(data);
                    weBoData.setReplyList(tmp.toString());
                    weBoData.setReplyCnt(String.valueOf(tmp.size()));

                    int tmpPosition = findPositionById(weBoData.getMsgId());
                    weBos.set(tmpPosition, weBoData);
                    lvAdapter.setItems(weBos);

                    llCommentView.setVisibility(View.GONE);
                }
            });
            String mid = weBoData.getMid();
            if (StrUtil.notEmptyOrNull(upMid))
                mid = upMid;
            EnterpriseContact contact = ContactUtil.getContactByMid(mid);
            sendCommentView.getEtContent().setHint("评论");
            if (data != null && contact != null && StrUtil.notEmptyOrNull(contact.getName()))
                sendCommentView.getEtContent().setHint("回复" + contact.getName());

            llCommentView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Linear search for the first non-null post with an equal msgId. It returns 0 when msgId is
     * empty, the list is empty, nothing matches, or an exception is thrown. Example: ids
     * ["7","5","3"] with msgId "5" give 1, and "9" gives 0.
     */
    protected int findPositionById(String msgId) {
        int position = 0;
        if (!StrUtil.isEmptyOrNull(msgId))
            try {
                if (StrUtil.listNotNull(weBos))
                    for (int i = 0; i < weBos.size(); i++) {
                        if (weBos.get(i) != null && StrUtil.notEmptyOrNull(weBos.get(i).getMsgId())
                                && weBos.get(i).getMsgId().equals(msgId)) {
                            position = i;
                            break;
                        }
                    }
            } catch (Exception e) {
            }
        return position;
    }
    /**
     * Uploads the chosen cover as a JPEG under a generated file name, and on success sends the
     * returned file id to setWbPhoto. A missing or unreadable file makes FileInputStream throw;
     * the exception is only printed, and no request is made.
     */
    void sendPic(String path) {

        try {
            ServiceParams params = new ServiceParams(RequestType.WEBO_UPLOAD_PHOTO.order());
            InputStream inputStream = new FileInputStream(new File(path));

            if (inputStream != null) {
                params.put("uploadFile", inputStream, StrUtil.getPhotoFileName(), "image/jpeg");
                params.put("fileType", AttachType.PICTURE.value());
                UserService.getDataFromServerForUpFile(true, params, new ServiceRequester(this) {
                    @Override
                    public void onResult(ResultEx result) {
                        if (result.isSuccess()) {
                            final UpFileData upFile = result.getDataObject(UpFileData.class);
                            if (upFile != null && StrUtil.notEmptyOrNull(upFile.getId())) {
                                setWbPhoto(upFile.getId());
                            }
                        }
                    }

                    @Override
                    public void onError(Integer errCode) {
                        super.onError(errCode);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the uploaded file as the cover. The requester carries fileId as its id, and the
     * success toast appears only when the responding requester's id equals this fileId. Errors are
     * ignored, and the locally shown cover stays.
     */
    private void setWbPhoto(final String fileId) {
        ServiceParams params = new ServiceParams(RequestType.WEBO_PHOTO_SET.order());

        params.put("fileId", fileId);
        UserService.getDataFromServer(params, new ServiceRequester(ctx, fileId) {
            @Override
            public void onResult(ResultEx result) {
                if (getId().equals(fileId)) {
                    if (result.isSuccess()) {
                        L.toastShort("相册背景，设置成功~");
                    }
                }
            }

            @Override
            public void onError(Integer errCode) {

            }
        });
    }

    /**
     * Called only in normal mode, where HeadView has created ivBg. A stored photo loads as a big
     * thumbnail. An empty photo, a null data object, or a request error shows the zone_bg default,
     * while an unsuccessful result leaves the current image unchanged.
     */
    private void getWbPhoto() {
        ServiceParams params = new ServiceParams(RequestType.WEBO_PHOTO_GET.order());
        UserService.getDataFromServer(params, new ServiceRequester(ctx) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    WeBoSetData photoData = result.getDataObject(WeBoSetData.class);
                    if (photoData != null) {
                        if (StrUtil.notEmptyOrNull(photoData.getPhoto())) {
                            getBitmapUtil().load(ivBg, photoData.getPhoto(),
                                    EnumData.ImageThumbTypeEnums.THUMB_BIG.value());
                        } else
                            ivBg.setImageResource(R.drawable.zone_bg);
                    } else {
                        ivBg.setImageResource(R.drawable.zone_bg);
                    }
                }
            }

            @Override
            public void onError(Integer errCode) {
                ivBg.setImageResource(R.drawable.zone_bg);
            }
        });
    }
}
