/*
 * Shows the work-circle feed in one of three modes chosen from the launch extras: the user's own
 * feed, one member's posts when a member id arrives as KEY_BASE_STRING, or a single post when msId
 * is given. Rows come from two sources. Locally stored rows are shown first: rows with sendStatus
 * -1 or 0, then the last synced page. The server's WC_LIST response then replaces the first page
 * and its synced cache, or appends older pages. Title double-taps, pull-to-refresh, reaching the
 * list end and WC_ADD events all lead into getData or getDataDetails.
 */
package com.sytevio.wq.modules.setting.workcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.wq.R;
import com.sytevio.wq.component.imageselect.ImageListActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.DoubleClickImp;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.base.CenterData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wq.webo.WeBoSetData;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.assist.activity.SharedCenterActivity;
import com.sytevio.wq.modules.member.MemberDetailActivity;
import com.sytevio.wq.modules.wq.msgcenter.MsgCenterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Works on fields inherited from SharedCenterActivity (lvWebo, plWebo, lvAdapter, centerDatas,
 * params, mcView, sharedTitleView), which the methods below fill and rebind.
 */
public class WcActivity extends SharedCenterActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Member whose posts are listed; null or empty means the current user's work circle, and when
     * set it is sent as oid with list and photo requests.
     */
    private String oid;
    /**
     * Id of a single post; when present the screen runs in details mode and only WC_DETAILS is
     * requested.
     */
    private String msId;

    /**
     * Member shown in the header and passed to MemberDetailActivity; may stay null when
     * ContactUtil finds no match.
     */
    private MemberData contact;
    /**
     * Synced rows most recently read by getDbCache.
     */
    private List<WcData> tmpCache;
    private Dialog mSendDialog;

    boolean bDetails = false;//有msId时为单条详情模式
    /**
     * Lets getData show the local DB rows only on its first unpaged call; later refreshes wait for
     * the server.
     */
    private boolean bFirst = true;
    private TextView tvAuthor;
    private CommonImageView ivHead;
    private View headView;
    private CommonImageView ivBg;
    /**
     * Background URL read from preferences, compared in getPhoto to avoid reloading the same
     * image.
     */
    private String photoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        centerMode = CENTER_MODE.WORK_CENTER;

        super.onCreate(savedInstanceState);

        // initViews must run before initDatas: it sets bDetails and builds the header whose ivBg
        // initDatas loads into.
        initViews();
        initDatas();

    }

    private void initViews() {
        // Undone in onDestroy; without it onMessageEvent never receives WC_ADD refreshes.
        EventBus.getDefault().register(this);

        centerMode = CENTER_MODE.WORK_CENTER;
        title = "工作圈";

        if (getIntent().getExtras() != null) {
            oid = getIntent().getExtras().getString("KEY_BASE_STRING");
            msId = getIntent().getExtras().getString("msId");
        }

        if (StrUtil.notEmptyOrNull(oid)) {
            oid = getIntent().getExtras().getString("KEY_BASE_STRING");
            contact = ContactUtil.getMemberByMid(oid);

            // The current user's own id turns the title into 我的相册; another member's known name
            // replaces the title, and an unknown member leaves 工作圈.
            if (getMid().equals(oid)) {
                title = "我的相册";
            } else {
                if (contact != null && StrUtil.notEmptyOrNull(contact.getmName()))
                    title = contact.getmName();
            }
        } else {
            // With no member id the header shows the current user.
            contact = ContactUtil.getMemberByMid(getMid());
        }

        // The banner's right icon follows the title: a compose icon for 工作圈 (addDlg) and a message
        // icon for 我的相册 (MsgCenterActivity), while details and other members' pages get no icon
        // argument; onClickDo matches the same title strings.
        if (StrUtil.notEmptyOrNull(msId)) {
            sharedTitleView.initTopBanner("详情");
        } else if (title.equals("工作圈")) {
            sharedTitleView.initTopBanner(title, R.drawable.icon_fabiao);
        } else if (title.equals("我的相册")) {
            sharedTitleView.initTopBanner(title, R.drawable.btn_mess);
        } else {
            sharedTitleView.initTopBanner(title);
        }

        // Header order follows the addHeaderView order: the profile header, which is not built in
        // details mode, sits above mcView.
        if (StrUtil.notEmptyOrNull(msId))
            bDetails = true;
        else {
            headView = HeadView();
            lvWebo.addHeaderView(headView);
        }
        lvWebo.addHeaderView(mcView);
        mcView.hideMc();

        mcView.initMc(new int[]{EnumDataTwo.MsgBusinessType.MC_WORK_CENTER.value()});

        initAdapter();
        //双击刷新
        DoubleClickImp.registerDoubleClickListener(sharedTitleView.getRlTitle(), new DoubleClickImp.OnDoubleClickListener() {

            @Override
            public void OnSingleClick(View v) {

            }

            @Override
            public void OnDoubleClick(View v) {
                if (!bDetails) {
                    // Double-tapping the title scrolls to the top and reloads the newest page;
                    // details mode ignores it.
                    lvWebo.smoothScrollToPosition(0);

                    getData(null, null);
                }
            }
        });
        //wc 工作圈未读消息数置空
        if (StrUtil.notEmptyOrNull(title) && title.equals("工作圈"))
            WPfMid.getInstance().put("key_wc_newmsg_fmid", "");
    }


    /**
     * Inflates the profile header and keeps ivBg, ivHead and tvAuthor, which initDatas and
     * getPhoto later load into. In work-circle mode the avatar click is delegated to XUtil;
     * otherwise it opens MemberDetailActivity with contact.
     */
    private View HeadView() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        final View convertView = mInflater.inflate(R.layout.view_wc_head, null);

        ivBg = (CommonImageView) convertView.findViewById(R.id.ivBg);
        ivHead = (CommonImageView) convertView.findViewById(R.id.ivHead);
        tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);

        if (title.equals("工作圈")) {
            XUtil.iconClickWorkCenter(ctx, ivHead, getMid());
        } else {
            ivHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(ctx, MemberDetailActivity.class);
                    newIntent.putExtra("KEY_BASE_DATA", contact);
                    ctx.startActivity(newIntent);
                }
            });
        }
        // Without a member the name is blanked and the default person image is used, as also
        // happens when the member has no logo.
        if (contact != null) {
            if (StrUtil.notEmptyOrNull(contact.getmName()))
                tvAuthor.setText(contact.getmName());

            if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                getBitmapUtil().load(ivHead, contact.getmLogo(),
                        EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
            } else {
                ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
            }
        } else {
            tvAuthor.setText("");
            ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
        }

        ivBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the 工作圈 and 我的相册 pages let the background be changed; on another member's
                // page the tap does nothing.
                if (title.equals("工作圈") || title.equals("我的相册")) {
                    initBgDlg();
                }
            }
        });
        return convertView;
    }

    private void initDatas() {
        // Outside details mode the cached background URL is drawn at once, then getPhoto checks
        // the server copy and getData loads the first page; details mode has no header and loads
        // just the one post.
        if (!bDetails) {
            photoUrl = WPf.getInstance().get("key_photo_wc_url", String.class);
            if (StrUtil.notEmptyOrNull(photoUrl)) {
                getBitmapUtil().load(ivBg, photoUrl, EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
            } else
                ivBg.setImageResource(R.drawable.zone_bg);
            getPhoto();
            getData(null, null);
        } else {
            getDataDetails();
        }
    }

    @Override
    public void initListView() {
        plWebo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing bTopProgress keeps the title progress bar hidden while the pull
                // indicator shows; getData and getDataDetails set it back to true afterwards.
                bTopProgress = false;
                if (bDetails) {
                    getDataDetails();
                } else {
                    getData(null, null);
                }
            }

        });
        plWebo.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                bTopProgress = false;
                if (StrUtil.listNotNull(centerDatas)) {
                    // Older rows are requested by passing the last row's msg_id as nextId, e.g. a
                    // last row with msg_id 5120 asks for the page after 5120.
                    getData(null, Integer.parseInt(centerDatas.get(centerDatas.size() - 1).getMsg_id()));
                } else {
                    // With nothing listed there is no anchor id, so loading just finishes.
                    loadComplete();
                }
            }

            @Override
            public void onLastItemFast() {
            }
        });
    }

    /**
     * 获取请求参数
     */
    public ServiceParams getParams_2() {
        // Created once and reused, so each getData call overwrites prevId, nextId and size on the
        // same object, and oid stays once put.
        if (params == null) {
            params = new ServiceParams(EnumData.RequestType.WC_LIST.order(), this.getMid(), null, null);
        }
        return params;
    }

    private void getDataDetails() {
        if (bTopProgress) {
            sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
        }
        bTopProgress = true;

        // Uses its own params object, leaving the shared list params untouched.
        ServiceParams params = new ServiceParams(EnumData.RequestType.WC_DETAILS.order());
        if (StrUtil.notEmptyOrNull(this.msId))
            params.put("msId", msId);

        UserService.getDataFromServer(false, params, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    // The list is replaced with just this post, and load-more is switched off
                    // because there is nothing to page.
                    centerDatas = new ArrayList<CenterData>();
                    WcData wcData = result.getDataObject(WcData.class);
                    if (wcData != null) {
                        centerDatas.add(new CenterData(wcData));
                    }
                    if (wcData != null)
                        MsgListViewUtils.clearKey(wcData.getMsgId(),MsgListViewUtils.TYPE_WC);//单条工作圈条目的已读
                    plWebo.setmListLoadMore(false);
                    lvAdapter.setItems(centerDatas);
                    loadComplete();
                }
            }

            ;

            @Override
            public void onErrorMsg(Integer errCode, String errMsg) {
                loadComplete();
                // Error code -1252 opens the error page with the server message; any other error
                // only ends loading.
                if (errCode == -1252) {
                    XUtil.toPageError(ctx, errMsg);
                }
                ;
            }
        });
    }


    /**
     * 获取数据
     */
    private void getData(final Integer prevId, final Integer nextId) {
        // bTopProgress is false only when the call comes from pull-to-refresh or load-more, which
        // show their own indicator; it is reset to true so a later double-tap or WC_ADD call shows
        // the title bar.
        if (bTopProgress) {
            sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
        }
        bTopProgress = true;
        // Null ids mean the newest page; prevId is null at every call in this class.
        getParams_2().setPrevId(GlobalUtil.getStringByInt(prevId));
        getParams_2().setNextId(GlobalUtil.getStringByInt(nextId));
        getParams_2().setSize(W_PAGE);
        if (StrUtil.notEmptyOrNull(oid))
            params.put("oid", oid);

        // On the first unpaged load the stored rows are shown before the request so the screen is
        // not empty while waiting.
        if (nextId == null && prevId == null && bFirst) {
            bFirst = false;
            centerDatas = new ArrayList<CenterData>();
            getDbError();
            getDbCache();
            lvAdapter.setItems(centerDatas);
        }

        UserService.getDataFromServer(false, getParams_2(), new ServiceRequester(WcActivity.this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    // An unpaged result rebuilds the list from scratch, starting again with the
                    // rows from getDbError so they stay on top.
                    if (nextId == null && prevId == null) {
                        centerDatas = new ArrayList<CenterData>();
                        getDbError();
                    }
                    List<WcData> tmpArr = result.getDataArray(WcData.class);
                    if (StrUtil.listNotNull(tmpArr)) {
                        // 清除数据
                        if (nextId == null && prevId == null) {
                            // Only an unpaged load replaces the synced cache: rows with sendStatus
                            // 1 are deleted and the new page saved, leaving the -1 and 0 rows. If
                            // the server returns no rows the old cache is kept.
                            getDbUtil().deleteByWhere(WcData.class, "sendStatus = 1");
                            getDbUtil().saveAll(tmpArr);
                        }

                        for (WcData tmp : tmpArr) {
                            centerDatas.add(new CenterData(tmp));
                        }

                        // A full page means more may exist: if W_PAGE is 10, receiving 10 rows
                        // keeps load-more on, receiving 7 turns it off.
                        if (tmpArr.size() == W_PAGE) {
                            plWebo.setmListLoadMore(true);
                        } else {
                            plWebo.setmListLoadMore(false);
                        }

                    } else {
                        // An empty page ends paging; after an unpaged load the list then holds
                        // only the rows from getDbError.
                        plWebo.setmListLoadMore(false);
                    }

                    // 重新绑定数据
                    lvAdapter.setItems(centerDatas);
                    loadComplete();
                }
            }

            ;

            @Override
            public void onError(Integer errCode) {
                // Failures only stop the loading indicators; rows already shown, including the
                // cache, remain.
                loadComplete();

            }
        });
    }


    /**
     * msgId+0 forces a numeric sort in the SQL, so 1000 comes before 999, which a text sort would
     * reverse.
     */
    private void getDbCache() {
        tmpCache = getDbUtil().findAllByWhereOrderByNoCo(WcData.class, "sendStatus = 1",
                "msgId+0 DESC");
        if (StrUtil.listNotNull(tmpCache)) {
            for (WcData tmp : tmpCache) {
                centerDatas.add(new CenterData(tmp));
            }
        }
    }

    /**
     * Adds stored rows with sendStatus -1 or 0; each caller runs it first on a fresh list, so
     * these rows lead. The null check leaves the list unchanged when no DB helper exists.
     */
    private void getDbError() {
        List<WcData> sendingAndError = null;
        if (this.getDbUtil() != null) {
            sendingAndError = getDbUtil().findAllByWhere(WcData.class,
                    "sendStatus in(-1,0)");
        }
        if (StrUtil.listNotNull(sendingAndError)) {
            for (WcData tmp : sendingAndError) {
                centerDatas.add(new CenterData(tmp));
            }
        }
    }

    @Override
    protected void onClickDo(View v) {
        super.onClickDo(v);
        // The right banner button opens the message center on 我的相册 and the compose choices
        // otherwise.
        if (v == sharedTitleView.getButtonRight()) {
            if (title.equals("我的相册")) {//跳转到工作圈消息中心
                Intent intent = new Intent(ctx, MsgCenterActivity.class);
                intent.putExtra("key_mc_type", new int[]{EnumDataTwo.MsgBusinessType.MC_WORK_CENTER.value()});
                intent.putExtra("key_mc_readed", true);
                startActivity(intent);
            } else {
                addDlg();
            }
        }
    }

    private void addDlg() {

        // The index of the tapped entry arrives as the view's tag and picks the switch case.
        String[] str = new String[]{"文字", "照片", "视频"};

        mSendDialog = DialogUtil.initLongClickDialog(ctx, "", str,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mSendDialog.dismiss();
                        int which = (Integer) v.getTag();
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(ctx, WcAddTextActivity.class);
                                startActivity(intent);
                                break;
                            case 1: {
                                Map<String, String> paramMap = new HashMap<String, String>();
                                paramMap.put("select_size", GlobalConstants.IMAGE_MAX + "");// 最多9张
                                paramMap.put("bChooseFirst", "bChooseFirst");
                                paramMap.put("select_type", EnumData.AttachType.PICTURE.value() + "");
                                // Picture results return under REQ_ALBUM, which onActivityResult
                                // also handles as a background change.
                                ctx.startToActivityForResult(ImageListActivity.class,
                                        paramMap, SelectMediaUtils.REQ_ALBUM);
                                break;
                            }
                            case 2: {
                                Map<String, String> paramMap = new HashMap<String, String>();
                                paramMap.put("select_size", 1 + "");// 最多1个
                                paramMap.put("bChooseFirst", "bChooseFirst");
                                paramMap.put("select_type", EnumData.AttachType.VIDEO.value() + "");
                                ctx.startToActivityForResult(ImageListActivity.class,
                                        paramMap, SelectMediaUtils.REQ_VIDEO);
                                break;
                            }

                        }
                    }
                });
        this.mSendDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent can track the session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to sendCommentView first whenever it exists.
        if (sendCommentView != null)
            sendCommentView.onActivityResult(requestCode, resultCode, data);
        // A result for request code 116 hides mcView again.
        if (requestCode == 116)
            mcView.hideMc();
        // Reached for every successful REQ_ALBUM result, whichever picker launched it: the first
        // selected image becomes the background.
        if (resultCode == RESULT_OK && requestCode == SelectMediaUtils.REQ_ALBUM) {
            if (SelectArrUtil.getInstance().getSelImgSize() != 0) {
                String path = SelectArrUtil.getInstance().getSelImg(0);
                if (StrUtil.notEmptyOrNull(path)) {
                    if (ivBg != null) {
                        // The local file is previewed at once, then sendPic uploads it and sets it
                        // as the work-circle photo.
                        SytevioApplication.getInstance().getBitmapUtil().load(ivBg, FileUtil.getFormatFilePath(path), null);
                    }
                    sendPic(EnumData.RequestType.WEBO_UPLOAD_PHOTO.order(), EnumData.RequestType.WC_SET_PHOTO.order(), path);
                }
            }
            // The shared selection is cleared even when nothing was picked, so the next picker
            // starts empty.
            SelectArrUtil.getInstance().clearImage();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void getPhoto() {
        // Asks for the background of oid's circle, or the user's own when oid is empty.
        ServiceParams params = new ServiceParams(EnumData.RequestType.WC_GET_PHOTO.order());
        if (StrUtil.notEmptyOrNull(oid))
            params.put("oid", oid);
        UserService.getDataFromServer(params, new ServiceRequester(ctx) {

            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    WeBoSetData photoData = result.getDataObject(WeBoSetData.class);
                    if (photoData != null) {
                        if (StrUtil.notEmptyOrNull(photoData.getPhoto())) {
                            // The server image is drawn only when it differs from photoUrl; it is
                            // saved to preferences only for the user's own circle, so another
                            // member's background never overwrites the cached one.
                            if (StrUtil.isEmptyOrNull(photoUrl) || !photoData.getPhoto().equals(photoUrl)) {
                                if (StrUtil.isEmptyOrNull(oid))
                                    WPf.getInstance().put("key_photo_wc_url", photoData.getPhoto());
                                getBitmapUtil().load(ivBg, photoData.getPhoto(), EnumData.ImageThumbTypeEnums.THUMB_BIG.value());
                            }
                        } else
                            ivBg.setImageResource(R.drawable.zone_bg);
                    } else {
                        ivBg.setImageResource(R.drawable.zone_bg);
                    }

                }

            }

            // Errors are ignored, keeping whatever background is already shown.
            @Override
            public void onError(Integer errCode) {

            }

        });
    }

    /**
     * Delivered on the main thread, so getData can touch the views directly; only WC_ADD triggers
     * a reload of the newest page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        int type = event.type;
        if (type == EnumDataTwo.RefreshEnum.WC_ADD.getValue()) {//接收到刷新工作圈的通知，立即刷新
            getData(null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews; EventBus keeps a reference to registered
        // subscribers until they unregister.
        EventBus.getDefault().unregister(this);
    }
}
