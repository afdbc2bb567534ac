/*
 * Shows the reply thread of one discussion and keeps it in step with the local database, the
 * server and incoming pushes. Pages are read from the local table first, using the pxRpId value as
 * a cursor. When the local rows run short, replies are fetched from the server, and outside search
 * mode they are written back to the database. Pushes and EventBus refresh events insert or replace
 * replies in the in-memory list that the adapter displays. The static ctx, the shared progresses
 * list and pageSize tie these paths together. initViewOth must run before initDataOth, because the
 * adapter is built with ctx, and the EventBus registration made in initViewOth is undone in
 * onDestroy.
 */
package com.sytevio.wq.modules.work.discuss;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.RcUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.ArtData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PercentData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.assist.activity.SharedTalkActivity;
import com.sytevio.wq.modules.assist.talk.TalkDataHandler;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.work.discuss.assist.DiscussProSendUtil;
import com.sytevio.wq.modules.work.discuss.assist.DiscussProgressAdapter;
import com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills in the SharedTalkActivity hooks for discussion replies, such as loading, sending,
 * deleting, resending and progress updates, while the parent owns the list view, input box,
 * adapter field and title view.
 */
public class DiscussProgressActivity extends SharedTalkActivity<DiscussProgress> {

    /**
     * Set in initViewOth to the current instance and then used as the context for the adapter, the
     * send util and every ServiceRequester, so code that reads it before initViewOth gets null or
     * an earlier instance.
     */
    protected static DiscussProgressActivity ctx;

    /**
     * In the code shown, the only write to this flag is the reset to false in getNewMsgs.
     */
    public static boolean isHbOpen = false;

    /**
     * The same list object is returned by getItems and handed to the adapter, so every in-place
     * add, remove or replace here shows up once the adapter is told via setItems or
     * notifyDataSetChanged.
     */
    protected ArrayList<DiscussProgress> progresses = new ArrayList<DiscussProgress>();

    /**
     * Banner with the unread count, shown by showMoreCount when there are 15 or more unread
     * messages and hidden again when older pages load or the banner is tapped.
     */
    private TextView tvNewCount;

    // 每次获取消息的个数
    private int pageSize = 15;

    /**
     * One-shot flag: the next database load that sees it true passes false as the last argument of
     * loadDataSuccess and then clears it.
     */
    public static boolean isBack;

    /**
     * Snapshot of the currently selected member ids, taken in atPeopleDo and passed back to
     * ContactUtil.atReslut when request code 3 returns.
     */
    public String paramMid;
    /**
     * Starts as the dataParam passed in and is replaced by the detail fetched in getDiscussDetail;
     * its dId scopes every query, push filter and request.
     */
    public DiscussData discussData;
    private Map<String, ArtData> choosePeople;

    /**
     * The input text captured on the delete key's ACTION_DOWN, compared with keyUpStr captured on
     * ACTION_UP to find which character was removed.
     */
    private String keyDownStr = "";
    private String keyUpStr = "";

    public static DiscussProgressActivity getInstance() {
        return ctx;
    }


    /**
     * The order matters: ctx and discussData must be set here before initDataOth builds the
     * adapter with ctx, and before initTitle reads discussData.
     */
    @Override
    protected void initViewOth() {
        setbReceivePushNotification(true);
        EventBus.getDefault().register(this); // 注册当前activity，用于接收传递过来的事件
        ctx = this;
        discussData = (DiscussData) dataParam;
        tvNewCount = (TextView) findViewById(R.id.tv_new_count);
        initTitle();
    }

    /**
     * Only acts on refresh events for this discussion's dId whose type is the reply-delete push;
     * the bundled reply then replaces the shown copy through receiveBackRp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)// 在主线程中执行，类似 Handler
    public void onMessageEvent(RefreshEvent event) { // 接收消息
        if (event != null && event.bundle != null) {
            DiscussProgress progress = (DiscussProgress) event.bundle.getSerializable("updateProgress");
            if (progress != null && progress.getdId().equals(discussData.getdId())) {
                if (event.type == EnumData.PushType.DEL_DISCUSSREPLY.order()) { // 回执的删除推送
                    receiveBackRp(progress);
                }
            }
        }
    }

    /**
     * The adapter wraps progresses directly rather than a copy, which is why the other methods
     * mutate that list and then refresh the adapter.
     */
    @Override
    protected void initDataOth() {
        choosePeople = new HashMap<>();
        adapter = new DiscussProgressAdapter(ctx, progresses);
        getPlTalk().getRefreshableView().setAdapter(adapter);
    }

    /**
     * Uses the inherited key as the first title; getDiscussDetail later replaces it with the title
     * built from the server detail.
     */
    protected void initTitle() {
        if (discussData != null) {
            talkTitle = key;
            sharedTitleView.initTopBanner(key, R.drawable.selector_btn_details);
        } else {
            talkTitle = "";
        }
    }

    /**
     * Both ids null means a first load, and only that case first asks XUtil for undelivered
     * messages before reading the local table.
     */
    @Override
    protected void getData(String prevId, String nexId) {
        if (prevId == null && nexId == null) {
            XUtil.getMsgUnArrived(null);
        }
        getDataFromDb(prevId, nexId);
    }

    /**
     * Both ids null means a first load: the list is cleared and showMoreCount may raise pageSize
     * to the unread count. A non-null prevId means an older page, which restores pageSize to 15.
     * The local rows go to loadDataSuccess; only an empty first load goes straight to the server
     * instead.
     */
    protected void getDataFromDb(String prevId, String nextId) {
        if (getDbUtil() != null) {

            if (prevId == null && nextId == null) {
                clearData();
                showMoreCount();
            }

            if (prevId != null) {
                pageSize = 15;
                ViewUtils.hideView(tvNewCount);
            }

            String paramWhere = getDbWhere(prevId, nextId);
            paramWhere += getOrder(prevId, nextId);
            if (L.D) {
                L.e(paramWhere);
            }

            List<DiscussProgress> tmp = getDbUtil().findAllByWhere(DiscussProgress.class, paramWhere);

            if (StrUtil.listIsNull(tmp)) {
                L.e("获取到的内容是空的");
            } else {
                L.e("获取到数据" + tmp.size() + "条");
            }

            if (StrUtil.listIsNull(tmp) && prevId == null && nextId == null) {
                getDataFromNet(null, null);
            } else {
                if (isBack) {
                    loadDataSuccess(prevId, nextId, tmp, false);
                    isBack = false;
                } else {
                    loadDataSuccess(prevId, nextId, tmp, true);
                }
            }

            // A short local page while the list is non-empty means older replies may exist only on
            // the server, so they are requested from before the first usable rpId in the list.
            if ((StrUtil.listIsNull(tmp) || tmp.size() < pageSize) && getItems().size() > 0) {
                getDataFromNet(getCanUsedRpId(getItems(), true), null);
            }

            // On a first load with a short page, newer replies are also requested from the server,
            // starting after the last usable rpId in the list.
            if (prevId == null && nextId == null && tmp.size() < pageSize) {
                if (getItems().size() > 0)
                    getDataFromNet(null, getCanUsedRpId(getItems(), false));
            }
        }
    }

    /**
     * top=true scans from the start of the list and false scans from the end. Messages that are
     * still unsent, failed or missing an rpId are skipped, so a failed local send can't become the
     * paging cursor. Returns null for an empty list or when no item qualifies.
     */
    protected String getCanUsedRpId(List<DiscussProgress> items, boolean top) {
        String usedRpId = null;
        DiscussProgress lastPro;
        if (!StrUtil.listIsNull(items)) {
            if (top) {
                // 防止发送失败的消息导致刷新不出数据
                for (DiscussProgress progress : items) {
                    if (!TalkDataHandler.isMsgNotReady(progress) && !StrUtil.isEmptyOrNull(progress.getRpId())) {
                        usedRpId = progress.getRpId();
                        break;
                    }
                }
            } else {
                for (int i = items.size() - 1; i >= 0; i--) {
                    lastPro = items.get(i);
                    if (!TalkDataHandler.isMsgNotReady(lastPro) && !StrUtil.isEmptyOrNull(lastPro.getRpId())) {
                        usedRpId = lastPro.getRpId();
                        break;
                    }
                }
            }
        }
        return usedRpId;
    }

    /**
     * dId is quoted through sqlValue, while the cursor is appended as a bare number, and pxRpId+0
     * forces SQLite to compare numerically. For example, dId a1 with preId 120 gives "dId = 'a1'
     * AND pxRpId+0<120". If both ids are given, preId wins.
     */
    private String getDbWhere(String preId, String nexId) {
        String dbWhere = "";
        if (preId == null && nexId == null) {
            dbWhere = "dId = " + sqlValue(discussData.getdId());
        } else if (preId != null) {
            dbWhere = "dId = " + sqlValue(discussData.getdId()) + " AND pxRpId+0<" + preId;
        } else if (nexId != null) {
            dbWhere = "dId = " + sqlValue(discussData.getdId()) + " AND pxRpId+0>" + nexId;
        }
        return dbWhere;
    }

    /**
     * Wraps the value in single quotes with inner quotes doubled; a null value becomes the quoted
     * text 'null' through String.valueOf.
     */
    private static String sqlValue(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * A next cursor reads the newer rows nearest to the cursor in ascending order; otherwise the
     * newest rows come first in descending order. Either way at most pageSize rows are read, e.g.
     * "LIMIT 0,15".
     */
    private String getOrder(String preId, String nexId) {
        String str;
        if (nexId != null) {
            str = " ORDER BY pxRpId+0 ASC, cDate ASC LIMIT 0," + pageSize;
        } else {
            str = " ORDER BY pxRpId+0 DESC, cDate DESC LIMIT 0," + pageSize;
        }
        return str;
    }

    /**
     * Counts the unread records of the listed request and push types whose supId is this
     * discussion. With 15 or more, pageSize becomes that count so the first page holds all of
     * them: 40 unread gives pageSize 40 and the banner "40条新消息". Fewer than 15, or a null count,
     * keeps 15.
     */
    private void showMoreCount() {
        int[] requestTypes = {EnumData.RequestType.PUBLISH_DISCUSS.order(),
                EnumData.RequestType.REPLY_DISCUSS.order(),
                EnumData.RequestType.EDIT_DISCUSS.order(),
                EnumData.RequestType.DEL_DISCUSS.order(),
                EnumData.PushType.DISCUSS_ADD_MEM.order(),
                EnumData.PushType.DISCUSS_DELETE_MEM.order(),
                EnumData.RequestType.FINISH_DISCUSS.order(),
                EnumData.RequestType.RESTART_DISCUSS.order()};
        Integer unRead = XUtil.mcWhereCount(requestTypes, "supId = " + sqlValue(discussData.getdId()));

        if (unRead != null && unRead >= 15) {
            pageSize = unRead;
            ViewUtils.showView(tvNewCount);
            tvNewCount.setText(unRead + "条新消息");
            tvNewCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting defers the scroll to the top until after the click has been handled;
                    // loadComplete then ends any pending refresh state and the banner is hidden.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            getPlTalk().getRefreshableView().setSelection(0);
                            loadComplete();
                            ViewUtils.hideView(tvNewCount);
                        }
                    });
                }
            });
        } else {
            pageSize = 15;
        }
    }

    /**
     * Pages replies from the server with the same prevId and nextId cursors and the current
     * pageSize. The company id is given through setmCoId with hasCoId false, so the request is
     * scoped to the discussion's own company.
     */
    protected void getDataFromNet(String prevId, String nextId) {
        ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_REPLYOFLIST.order(), getMid(), prevId, nextId, pageSize);
        params.put("dId", discussData.getdId());
        params.setHasCoId(false);
        params.setmCoId(discussData.getgCoId());
        UserService.getDataFromServer(false, params, new ServiceRequester(ctx) {

            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    List<DiscussProgress> list = result.getDataArray(DiscussProgress.class);
					/*
					 * 查询本地消息存储
					 */
                    if (!search && StrUtil.listNotNull(list)) {
                        // Each fetched reply is marked voice-read and gets its send status:
                        // SUCCEED when the sender's mid matches the user, NONE otherwise. Outside
                        // history mode it also gets a pxRpId from XUtil.getMinpxRpId and is saved,
                        // or updated when its rpId is already stored.
                        for (DiscussProgress discussProgress : list) {
                            discussProgress.setVoiceRead(EnumData.MsgVoiceReadEnum.READED.value());
                            if (!isHis) {
                                discussProgress.setPxRpId(XUtil.getMinpxRpId());
                            }
                            if (StrUtil.notEmptyOrNull(discussProgress.getMid())
                                    && discussProgress.getMid().equalsIgnoreCase(getMid())) {
                                discussProgress.setSendStatus(EnumData.MsgSendStatusEnum.SUCCEED.value());
                            } else {
                                discussProgress.setSendStatus(EnumData.MsgSendStatusEnum.NONE.value());
                            }
                            if (!isHis) {
                                // This lookup only logs a message; the reply is still saved or
                                // updated below unless it is a local system message.
                                DiscussProgress hbGetMsg = getDbUtil().findByWhere(DiscussProgress.class, "rpId=" + sqlValue(discussProgress.getRpId()) + " and type=1 and universal is not null");
                                if (hbGetMsg != null) {
                                    L.d("红包领取消息！本地消息，不更新~");
                                }

                                // 本地SYS消息，不更新
                                if (discussProgress.getMsgType() != null && discussProgress.getMsgType() == -1) {
                                    L.d("本地SYS消息，不更新~");
                                    // Skips only the database write; the reply stays in the list
                                    // passed to loadDataSuccess.
                                    continue;
                                }

                                // Upsert keyed by rpId, so refetching the same page never
                                // duplicates rows.
                                String tmpRpId = "rpId=" + sqlValue(discussProgress.getRpId());
                                DiscussProgress tmpProgress = getDbUtil().findByWhere(DiscussProgress.class, tmpRpId);

                                if (tmpProgress == null) {
                                    getDbUtil().save(discussProgress);
                                } else {
                                    getDbUtil().update(discussProgress, tmpRpId);
                                }
                            }
                        }
                    }
                    // In search mode, an older page shorter than 15 also triggers a fetch of the
                    // replies newer than its first item.
                    if (search && prevId != null && StrUtil.listNotNull(list) && list.size() < 15) {
                        getDataFromNet(null, list.get(0).getRpId());
                    }
                    // A page fetched with a next cursor passes false to loadDataSuccess, while
                    // older or first pages pass true.
                    boolean resove = true;
                    if (nextId != null) {
                        resove = false;
                    }
                    loadDataSuccess(prevId, nextId, list, resove);
                    ctx.setTransSend(false);
                }
            }

            // When the discussion no longer exists, the list is cleared and the empty list is
            // pushed to the adapter. Every error ends with loadComplete, so the pull-to-refresh
            // state always finishes.
            @Override
            public void onError(Integer errCode) {
                sharedTitleView.getPbTitle().setVisibility(View.GONE);
                if (errCode == EnumData.ErrorCodeType.BO_TASK_OP_FAIL_IS_NOT_EXIST.order()) {
                    clearData();
                    adapter.setItems(progresses);
                }
                loadComplete();
            }

        });
    }

    /**
     * Only the user's own replies whose send status is set and not SUCCEED are reloaded from the
     * database by globalId; in every other case this returns null.
     */
    @Override
    protected DiscussProgress wantChangeState(DiscussProgress data) {
        DiscussProgress curData = null;
        if (data.getMid().equalsIgnoreCase(getMid())
                && data.getSendStatus() != null
                && data.getSendStatus() != EnumData.MsgSendStatusEnum.SUCCEED.value()) {
            curData = getDbUtil().findById(data.getGlobalId(), DiscussProgress.class);
        }
        return curData;
    }

    @Override
    protected String getBusinessId() {
        return discussData.getdId();
    }

    public DiscussData getDiscussData() {
        return discussData;
    }


    @Override
    public List<DiscussProgress> getItems() {
        return progresses;
    }


    public Map<String, ArtData> getChoosePeople() {
        return choosePeople;
    }

    public void setChoosePeople(Map<String, ArtData> choosePeople) {
        this.choosePeople = choosePeople;
    }

    /**
     * Created lazily once and then reused; it is bound to the discussion's company id as it stands
     * on the first call.
     */
    @Override
    public BaseSendUtil<DiscussProgress> getSendUtil() {
        if (sendUtil == null) {
            sendUtil = new DiscussProSendUtil(ctx, discussData.getgCoId());
        }
        return sendUtil;
    }

    /**
     * Remembers the current selection in paramMid and limits the picker to the ids that
     * DiscussHandle.getArtList returns for this discussion; the picker opens only when that list
     * is non-empty.
     */
    @Override
    protected void atPeopleDo() {
        paramMid = getSelectData().getParamMidStr("", false);
        ArrayList<String> posMids = DiscussHandle.getArtList(discussData, false);
        if (StrUtil.listNotNull(posMids)) {
            getSelectData().setCanSelctMids(posMids);
            getSelectData().setSelCoId(discussData.getgCoId());
            ContactUtil.atOthers(ctx, getSelectData(), false);
        }
    }

    /**
     * _id is parsed as an int and matched against globalId, so "42" finds the item whose globalId
     * is 42. A non-numeric _id throws NumberFormatException, which is caught and yields -1.
     */
    @Override
    protected int findPositionById(String _id) {
        int position = -1;
        try {
            if (!StrUtil.isEmptyOrNull(_id)) {
                if (StrUtil.listNotNull(progresses)) {
                    for (int i = 0; i < progresses.size(); i++) {
                        if (progresses.get(i) != null && progresses.get(i).getGlobalId() != null
                                && progresses.get(i).getGlobalId().intValue() == Integer.parseInt(_id)) {
                            position = i;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return position;
    }

    /**
     * Matches only against the first attachment of each reply. Any exception raised while parsing
     * or comparing is caught and ends the search with -1.
     */
    @Override
    protected int findPositionByUrl(String url) {
        int position = -1;
        if (url != null) {
            try {
                if (StrUtil.listNotNull(progresses)) {
                    for (int i = 0; i < progresses.size(); i++) {
                        if (progresses.get(i) != null) {
                            List<AttachmentData> gFiles = AttachmentData.fromList(AttachmentData.class,
                                    progresses.get(i).getFiles());
                            if (StrUtil.listNotNull(gFiles)) {
                                AttachmentData attachmentData = gFiles.get(0);
                                if (attachmentData != null && attachmentData.getUrl().equals(url)) {
                                    position = i;
                                    break;
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return position;
    }

    /**
     * On every resume this clears the system notification for the discussion and refetches its
     * detail, so the title and remind icon follow server changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (discussData != null) {
            NotificationHelper.clearNotificationById(discussData.getdId());
            getDiscussDetail(discussData.getdId());
        }
    }

    @Override
    protected void delCharDo(KeyEvent keyevent) {
        super.delCharDo(keyevent);
        if (choosePeople.size() != 0) {
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
                keyDownStr = getEtInput().getText().toString();
            } else if (keyevent.getAction() == KeyEvent.ACTION_UP) {
                keyUpStr = getEtInput().getText().toString();
                int index = GlobalUtil.getNotEqualIndex(keyDownStr, keyUpStr);
                if (index != -1 && keyDownStr.substring(index, index + 1).equalsIgnoreCase(" ")) {

                    // Searches backward from the deleted position for the nearest "@", which marks
                    // where the mention being deleted begins.
                    int lastAlt = new StringBuffer(keyDownStr).lastIndexOf("@", index);
                    if (lastAlt != -1 && lastAlt < index + 1) {
                        String delArt = keyDownStr.substring(lastAlt, index + 1);
                        String textContent = getEtInput().getText().toString();
                        if (!StrUtil.isEmptyOrNull(textContent) && choosePeople.containsKey(delArt)) {
                            String removeStr = delArt.trim();
                            // Only the mention being deleted is removed, not other occurrences of
                            // the same text.
                            textContent = textContent.substring(0, lastAlt)
                                    + textContent.substring(lastAlt + removeStr.length());
                            getEtInput().setText(textContent);
                            if (StrUtil.notEmptyOrNull(textContent)
                                    && textContent.length() > (index - removeStr.length())) {
                                getEtInput().setSelection(index - removeStr.length());
                            }
                            ArtData artData = choosePeople.get(delArt);
                            if (artData != null && StrUtil.notEmptyOrNull(artData.getMid())) {
                                getSelectData().getSelMids().remove(artData.getMid());
                            }
                            choosePeople.remove(delArt);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks this discussion's messages as read whenever the screen goes to the background, so
     * unread counts stop including what was just seen.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (discussData != null && StrUtil.notEmptyOrNull(discussData.getdId())) {
            XUtil.mcRead(discussData.getdId());
        }
    }

    /**
     * 获取传递过来的业务详情
     *
     * @param dId
     */
    public void getDiscussDetail(String dId) {
        // The requester is tagged with keyId and the reply is used only when the id still matches.
        // A matching reply replaces discussData, saves it, and refreshes the remind icon and
        // title. Error codes -651 and -657 mark the discussion's messages read and open the error
        // page with the server message.
        if (dId != null) {
            ServiceParams params = DiscussHandle.getDiscussDetailParam(dId);
            params.setHasCoId(false);
            final String keyId = RcUtil.getDiscussDetailKey(dId);
            UserService.getDataFromServer(false, params, new ServiceRequester(this, keyId) {

                @Override
                public void onResult(ResultEx result) {
                    if (result.isSuccess() && getId().equalsIgnoreCase(keyId)) {
                        DiscussData tmpData = result.getDataObject(DiscussData.class);
                        if (tmpData != null) {
                            discussData = tmpData;
                            if (getDbUtil() != null) {
                                getDbUtil().save(discussData, true);
                            }
                            initRemindMode();
                            talkTitle = DiscussHandle.getDiscussTitle(discussData);
                            sharedTitleView.initTopBanner(talkTitle);
                        }
                    }
                }

                @Override
                public void onErrorMsg(Integer errCode, String errorMsg) {
                    if (errCode == -651 || errCode == -657) {
                        XUtil.mcRead(discussData.getdId());
                        XUtil.toPageError(ctx, errorMsg);
                    }
                }

            });
        }

    }

    /**
     * The title's right button opens the detail screen, passing the current discussData.
     */
    @Override
    protected void rightClickDo() {
        startToActivity(DiscussDetailActivity.class, discussData);
    }

    /**
     * Uses the pxRpId of the last shown item as the next cursor and reads newer local rows in
     * ascending order; an empty list falls back to the newest page. Results reach loadDataSuccess
     * only if rows were found or a cursor existed, so an empty list with no rows is left
     * untouched.
     */
    @Override
    protected void getNewMsgs() {
        String prevId = null;
        String nextId;
        if (progresses.size() != 0) {
            int i = progresses.size() - 1;
            DiscussProgress progress = progresses.get(i);
            if (progress.getPxRpId() == null) {
                nextId = null;
            } else {
                nextId = progress.getPxRpId() + "";
            }

        } else {
            nextId = null;
        }

        if (isHbOpen) {
            isHbOpen = false;
        }
        String paramWhere = getDbWhere(prevId, nextId);
        paramWhere += getOrder(prevId, nextId);
        if (L.D) {
            L.e(paramWhere);
        }
        List<DiscussProgress> tmp = getDbUtil().findAllByWhere(DiscussProgress.class, paramWhere);

        if (!StrUtil.listIsNull(tmp) || nextId != null) {
            if (isBack) {
                loadDataSuccess(prevId, nextId, tmp, false);
                isBack = false;
            } else {
                loadDataSuccess(prevId, nextId, tmp, true);
            }
        }

    }

    /**
     * A remind value of 2 shows the remind icon and any other non-null value hides it; a null
     * value leaves the icon as it is.
     */
    private void initRemindMode() {

        if (discussData != null && discussData.getRemind() != null) {
            sharedTitleView.getIvTitleIcon().setImageResource(R.drawable.discuss_remind);
            if (discussData.getRemind() == 2) {
                sharedTitleView.getIvTitleIcon().setVisibility(View.VISIBLE);
            } else {
                sharedTitleView.getIvTitleIcon().setVisibility(View.GONE);
            }
        }
    }

    private void refresh() {
        adapter.setItems(progresses);
    }

    /**
     * The database update by rpId runs only when the application's database util exists, but the
     * in-memory reply is always marked as read, so the adapter shows it as played.
     */
    public void modifyVoiceMsg(int position) {
        DiscussProgress msg = progresses.get(position);

        if (msg != null) {
            SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
            if (dbUtil != null) {
                getDbUtil().readVoiceByWhere(DiscussProgress.class, "rpId=" + sqlValue(msg.getRpId()));
            }
            msg.setVoiceRead(EnumData.MsgVoiceReadEnum.READED.value());
        }
    }

    /**
     * The user's own replies skip the parent's confirmation path and go straight to deleteContent;
     * everyone else's go through super.
     */
    @Override
    public void deleteConfirm(int position) {
        DiscussProgress progress = progresses.get(position);
        if (progress != null && progress.getMid().equalsIgnoreCase(getMid())) {
            deleteContent(position);
        } else {
            super.deleteConfirm(position);
        }
    }


    @Override
    protected void modOthData(DiscussProgress data) {
    }

    /**
     * A reply without an rpId, or one not yet sent, exists only locally, so it is deleted by
     * globalId (or by rpId when there is no globalId) and removed from the list at once. Other
     * replies need the server delete request, and only a success reply lets the adapter update the
     * item at the captured position.
     */
    @Override
    protected void deleteContent(final int position) {
        final DiscussProgress progress = progresses.get(position);
        if (progress != null) {
            setSended(true);
            if (StrUtil.isEmptyOrNull(progress.getRpId()) || TalkDataHandler.isMsgNotReady(progress)) {// 删除本地消息
                if (progress.getGlobalId() != null) {
                    getDbUtil().deleteById(DiscussProgress.class, progress.getGlobalId());
                } else {
                    getDbUtil().deleteByWhere(DiscussProgress.class, "rpId = " + sqlValue(progress.getRpId()));
                }
                removeData(position, progress);
                refresh();
                L.toastLong(R.string.tip_discuss_delete_success);
            } else {
                ServiceParams params = new ServiceParams(EnumData.RequestType.DEL_DISCUSSREPLY.order());
                params.put("rpId", progress.getRpId());
                params.setHasCoId(false);
                params.setmCoId(discussData.getgCoId());
                UserService.getDataFromServer(params, new ServiceRequester(ctx) {

                    @Override
                    public void onResult(ResultEx result) {
                        if (result.isSuccess()) {
                            getAdapter().backMsgSuccess(position);
                        }
                    }

                });
            }
        }

    }

    /**
     * Case-insensitive rpId lookup; an empty id, an empty list or no match gives -1.
     */
    private int findPositionByRpId(String tid) {
        int position = -1;
        if (!StrUtil.isEmptyOrNull(tid)) {
            if (StrUtil.listNotNull(progresses)) {
                for (int i = 0; i < progresses.size(); i++) {
                    DiscussProgress tmpProgress = progresses.get(i);
                    if (tmpProgress != null && !StrUtil.isEmptyOrNull(tmpProgress.getRpId())
                            && tmpProgress.getRpId().equalsIgnoreCase(tid)) {
                        position = i;
                        break;
                    }
                }
            }

        }

        return position;
    }

    /**
     * Pushes are handled only when they belong to this discussion. A new reply goes to
     * receiveNewRp, and a recall or delete replaces the shown copy through receiveBackRp. A
     * failed-send signal for discussion replies reloads the first page from the database.
     */
    @Override
    public void receivePushNotifi(PushData data) {
        super.receivePushNotifi(data);
        if (data != null) {
            String message = data.getMessage();
            if (data.getMsgType() == EnumData.PushType.REPLY_DISCUSS.order()
                    || data.getMsgType() == EnumData.PushType.DISCUSS_BACK.order()
                    || data.getMsgType() == EnumData.PushType.DEL_DISCUSSREPLY.order()) {
                if (!StrUtil.isEmptyOrNull(message)) {
                    DiscussProgress tpro = DiscussProgress.fromString(DiscussProgress.class, message);
                    if (tpro != null && tpro.getdId().equals(discussData.getdId())) {
                        if (data.getMsgType() == (EnumData.PushType.REPLY_DISCUSS.order())) {
                            receiveNewRp(tpro);
                        } else {
                            receiveBackRp(tpro);
                        }
                    }
                }
            } else if (data.getMsgType() == EnumData.SendErrorType.DISCUSS_PROGRESS.value()) { // 某条消息发送失败了
                getDataFromDb(null, null);
            }
        }
    }

    /**
     * Replaces the shown reply in place, keeping its showTime and cDate so its position and time
     * header stay the same, and writes the pushed version to the database by rpId. If the reply
     * isn't in the list, this only logs.
     */
    private void receiveBackRp(DiscussProgress tpro) {
        int pos = findPositionByRpId(tpro.getRpId());
        if (pos != -1) {
            ctx.setSended(true);
            DiscussProgress tmp = progresses.get(pos);
            if (tmp != null) {
                tpro.setShowTime(tmp.isShowTime());
                tpro.setcDate(tmp.getcDate());
                getDbUtil().update(tpro, "rpId=" + sqlValue(tpro.getRpId()));
            }
            removeData(pos, tmp);
            addData(pos, tpro);
            adapter.notifyDataSetChanged();
        } else {
            L.e("没有找到消息,这个是不是有问题哈------");
        }
    }

    /**
     * A non-null send status marks the echo of a reply sent from this device. It is matched by
     * globalId and replaced in place. Without a send status the reply came from someone else: a
     * voice reply is marked unread and added through addToMsgs.
     */
    private void receiveNewRp(DiscussProgress tpro) {
        if (bBottom) {
            L.i("滑到底部");
        }
        int pos;
        if (tpro.getSendStatus() != null) {
            pos = findPositionById(tpro.getGlobalId() + "");
            if (pos != -1) {
                L.e("找到的位置为" + pos);
                DiscussProgress tmp = progresses.get(pos);
                if (tmp != null) {
                    tpro.setShowTime(tmp.isShowTime());
                }

                removeData(pos, tmp);
                addData(pos, tpro);
                if (tpro.getSendStatus() == EnumData.MsgSendStatusEnum.SUCCEED.value()) {
                    if (tpro.getAttachType() == (EnumData.AttachType.PICTURE.value())) {
                        L.e("发送的是图片信息---------------");
                    }

                    // After a successful send, a pending shared item is cleared once its link has
                    // gone out. A link with extend data that is still waiting sets the send-link
                    // flag. Any other pending item is cleared.
                    if (SytevioApplication.transData != null) {
                        if (isSendLink()) {
                            SytevioApplication.transData = null;
                        } else {// 未发送
                            if (SytevioApplication.transData.getContentType() == EnumData.MsgTypeEnum.LINK.value()
                                    && StrUtil.notEmptyOrNull(SytevioApplication.transData.getTransExtend())) {// 链接，且不为空
                                setSendLink(true);
                            } else {
                                SytevioApplication.transData = null;
                            }
                        }

                    }
                }

            } else {
                L.e("没有找到待发的消息,所以在当前界面不显示。。这个是不是有问题");
            }
        } else {
            if (tpro != null && tpro.getType() == EnumData.AttachType.VOICE.value()) {
                tpro.setVoiceRead(EnumData.MsgVoiceReadEnum.UNREAD.value());
            }
            addToMsgs(tpro, progresses);

        }

        // Only a list already scrolled to the bottom follows new replies; otherwise transcript
        // scrolling is turned off so the reader's position is kept.
        if (bBottom) {
            getPlTalk().getRefreshableView().setSelection(progresses.size());
            getPlTalk().getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            ctx.getPlTalk().getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        }
        adapter.setItems(progresses);
    }

    /**
     * Builds the conversation-list entry from the last reply. The discussion title is used unless
     * it is empty or "未命名", in which case a generated title is used only when manIds is non-empty.
     * System recall or delete texts get "你" or the sender's name put in front, so "已删除"-style
     * content reads as who did it.
     */
    @Override
    protected void addToTalkList() {
        if (StrUtil.listNotNull(progresses)) {
            DiscussProgress lastMsg = progresses.get(progresses.size() - 1);
            String _content = getSendContent(lastMsg);
            if (discussData != null) {

                TalkListData mData = new TalkListData();
                mData.setType(EnumData.PushType.REPLY_DISCUSS.order());

                mData.setBusiness_id(getBusinessId());

                mData.setMid(lastMsg.getMid());
                if (StrUtil.notEmptyOrNull(discussData.getTitle()) && !("未命名".equals(discussData.getTitle()))) {
                    if (discussData.getManIds() != null) {
                        mData.setAvatar(discussData.getManIds().toString());
                    }
                    mData.setTitle(discussData.getTitle());
                } else {
                    if (StrUtil.notEmptyOrNull(discussData.getManIds())) {
                        mData.setAvatar(discussData.getManIds().toString());
                        mData.setTitle(DiscussHandle.getDiscussTitle(discussData));
                    }
                }

                if (lastMsg.getType() == WorkEnum.DynamicEnum.DYNAMIC_SYSTEM.value()) {
                    if (_content.equalsIgnoreCase(getString(R.string.back_str)) || _content.equalsIgnoreCase(getString(R.string.delete_str))) {
                        if (lastMsg.getMid().equalsIgnoreCase(getMid())) {
                            _content = "你" + _content;
                        } else if (discussData != null) {
                            SelData selData = ContactUtil.getCMByMid(lastMsg.getMid(), discussData.getgCoId(), false, true);
                            if (selData != null) {
                                _content = selData.getmName() + _content;
                            }
                        }
                    }

                }

                mData.setContent(_content);
                mData.setTime(TimeUtils.getLongTime());
                mData.setCoId(discussData.getgCoId());
                mData.setBusiness_type(EnumDataTwo.MsgBusinessType.DISCUSS.value());
                mData.setLevel(EnumDataTwo.MsgListLevelType.ONE.value());
                XUtil.upadteTalkList(mData);
            }

        }

    }

    /**
     * The status is set to SENDING and shown before any branch runs. READ-type replies restart
     * their queued WaitSendData through AttachService unless that upload's gId is already in the
     * sending set, which stops a second parallel upload. Other replies are sent again through the
     * send util.
     */
    @Override
    public void resendMsg(int position) {
        DiscussProgress tmp = progresses.get(position);
        tmp.setSendStatus(EnumData.MsgSendStatusEnum.SENDING.value());
        adapter.setItems(progresses);
        L.e(tmp.toString());

        // 暂不支持红包重发
        if (tmp.getMsgType() != null && tmp.getMsgType().intValue() == DiscussProgress.DiscussMsgType.RED_PACKET.value()) {
            L.toastShort("红包不支持重发！");
        } else if (tmp.getMsgType() != null && tmp.getMsgType().intValue() == DiscussProgress.DiscussMsgType.READ.value()) {
            WaitSendData data = getDbUtil().findByWhere(WaitSendData.class, "saveId=" + tmp.getGlobalId());
            if (data != null) {
                List<Integer> gSendingIds = SytevioApplication.getInstance().getgSendingIds();
                if (!gSendingIds.contains(data.getgId())) {
                    Intent intent = new Intent(this, AttachService.class);
                    intent.putExtra("key_attach_op", data);
                    startService(intent);
                }
            }
        } else {
            getSendUtil().sendData(tmp, false);
        }

    }

    /**
     * Any exception, such as a position outside the list, is swallowed, so a late progress
     * callback cannot crash the screen.
     */
    @Override
    protected void refeshSendPercent(PercentData percentData, int position) {

        try {
            if (StrUtil.listNotNull(progresses)) {
                DiscussProgress tmpData = progresses.get(position);
                if (tmpData != null) {
                    tmpData.setProgress(percentData.getPercent());
                    adapter.setItems(progresses);
                } else {
                    L.e("没有文件噢");
                }
            } else {
                L.e("列表为空");
            }
        } catch (Exception e) {
        }

    }

    /**
     * A value of -2 means the download failed: the progress is cleared and a toast is shown. Any
     * other value is stored as the percentage.
     */
    @Override
    protected void refeshDownPercent(int iPercent, int position) {
        if (position != -1 && StrUtil.listNotNull(progresses)) {
            DiscussProgress progress = progresses.get(position);
            if (progress != null) {
                if (iPercent == -2) {
                    progress.setProgress(null);
                    L.toastShort("下载文件失败，请稍后再试");
                } else {
                    progress.setProgress(iPercent);
                }
                adapter.setItems(progresses);
            }
        }
    }

    /**
     * Request 3 returns from the mention picker: the trailing "@" typed to open it is removed, and
     * ContactUtil.atReslut inserts the chosen names and returns the updated mention map. Request
     * 315 appends the returned read reply if it has content.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:

                    // 删除最后一个"@"
                    String content = getEtInput().getText().toString();
                    if (StrUtil.notEmptyOrNull(content)) {
                        // 删除最后一个"@"
                        getEtInput().setText(content.substring(0, content.length() - 1));
                    }
                    choosePeople = ContactUtil.atReslut(getEtInput(), discussData.getgCoId(), paramMid, choosePeople);

                    break;
            }

            if (data != null && requestCode == 315) {
                DiscussProgress progress = (DiscussProgress) data.getExtras().getSerializable("discussReadProgress");
                if (progress != null && StrUtil.notEmptyOrNull(progress.getContent())) {
                    getItems().add(progress);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Balances the registration in initViewOth, so the finished activity stops receiving refresh
     * events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 反注册
    }

}
