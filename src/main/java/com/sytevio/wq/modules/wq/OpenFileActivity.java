/*
 * Lists chat and discussion conversations from the local database under a header of fixed actions:
 * pick a contact, open the discussion list, or open the personal or company file lists. initData
 * inspects the shared SytevioApplication.transData; for content flagged outer it sets the content
 * type from the file path. For text, location and link content it hides the file rows. Choosing a
 * row stores the target on transData, asks for confirmation, then opens the chat or discussion
 * progress screen and finishes. Leaving through back or the title's left button clears transData.
 */
package com.sytevio.wq.modules.wq;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.MediaFileUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.TransData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.wq.assist.WqListViewAdapter;
import com.sytevio.wq.modules.wq.talk.TalkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker for forwarding the content held in SytevioApplication.transData to a chat, a discussion or
 * the file lists.
 */
public class OpenFileActivity extends SharedDetailTitleActivity implements
        AdapterView.OnItemClickListener {
    private ListView lvWq = null;

    private WqListViewAdapter lvAdapter;

    private TextView tvTalk, tvDiscuss;

    private LinearLayout llCoFile, llMyFile;

    private SytevioDbUtil dbUtil;

    private TextView tvZfMyFile, tvZfCoFile;

    /**
     * Static reference to the latest created picker, used as the Context for the inflater, intents
     * and analytics calls.
     */
    private static OpenFileActivity ctx;

    /**
     * Request code for the contact picker; onActivityResult acts only on results carrying it.
     */
    public static final int REQ_SENDTO_TALK = 10001;

    /**
     * Assigned in onCreate, so getInstance returns the most recently created picker.
     */
    private static OpenFileActivity instance;

    /**
     * get OpenFileActivity instance
     *
     * @return {@link OpenFileActivity}
     */
    public static OpenFileActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_file);
        // ctx must be set before initView, which inflates the header with it.
        ctx = this;
        instance = this;
        initView();

        initSearchView();

        // initData runs after initView because it may hide llCoFile and llMyFile.
        initData();
    }

    private void initView() {
        sharedTitleView.initTopBanner("选择");

        lvWq = (ListView) findViewById(R.id.talk_list_lv01);
        lvWq.setOnItemClickListener(this);

        // The header is added as a list header, so tapping it gives a null item from
        // getItemAtPosition, and onItemClick's null check ignores it.
        LinearLayout openView = (LinearLayout) LayoutInflater.from(ctx)
                .inflate(R.layout.view_openfile_header, null);
        tvTalk = (TextView) openView.findViewById(R.id.tv_talk);
        tvDiscuss = (TextView) openView.findViewById(R.id.tv_discuss);
        tvZfMyFile = (TextView) openView.findViewById(R.id.tv_zf_myfile);
        tvZfCoFile = (TextView) openView.findViewById(R.id.tv_zf_cofile);
        llCoFile = (LinearLayout) openView.findViewById(R.id.llCoFile);
        llMyFile = (LinearLayout) openView.findViewById(R.id.llMyFile);

        // The company file row is shown only when XUtil.judgeSuperAdmin accepts the current
        // company id.
        if (XUtil.judgeSuperAdmin(SytevioApplication.getgMCoId())) {
            llCoFile.setVisibility(View.VISIBLE);
        } else {
            llCoFile.setVisibility(View.GONE);
        }

        // Clicks on these four views arrive in onClickDo.
        ViewUtils.bindClickListenerOnViews(this, tvTalk, tvDiscuss, tvZfMyFile, tvZfCoFile);

        if (openView != null) {
            lvWq.addHeaderView(openView);
        }
        initAdapter();

        if (null == dbUtil) {
            dbUtil = OpenFileActivity.this.getDbUtil();
        }
    }

    private void initSearchView() {
    }

    private void initData() {

        // The query is posted, so it runs after initData returns.
        getTaskList();

        TransData transData = SytevioApplication.transData;
        if(transData != null){

            // For content flagged outer, the type comes from the file path: video, then image, and
            // anything else counts as a plain file.
            if (transData.isOuter()) {

                com.sytevio.wq.data.net.assist.attach.MediaData mediaData = SytevioApplication.transData.getMediaData();
                if(mediaData != null && StrUtil.notEmptyOrNull(mediaData.getPath())){
                    String filePath = mediaData.getPath();

                    if (MediaFileUtil.isVideoFileType(filePath)) { // video file
                        transData.setContentType(EnumData.MsgTypeEnum.VIDEO.value());

                        // For video, the media data is replaced with details read from the file,
                        // and the original path is kept. If reading fails, an error is logged and
                        // the old media data stays with the VIDEO type.
                        MediaData tmpData = GlobalUtil.getVideoInfoByPath(ctx, filePath);
                        if (tmpData != null) {
                            tmpData.setPath(filePath);
                            transData.setMediaData(tmpData);
                        } else {
                            L.e("从本地获取视频文件信息出错");
                        }
                    }else if (MediaFileUtil.isImageFileType(filePath)) {
                        transData.setContentType(EnumData.MsgTypeEnum.IMAGE.value());
                    } else {
                        transData.setContentType(EnumData.MsgTypeEnum.FILE.value());
                    }

                }else{
                    L.e("外部文件地址错误");
                }

            }else{
                // Text, location and link content cannot be sent as a file, so both file rows are
                // hidden.
                if (transData.getContentType() == EnumData.MsgTypeEnum.TEXT.value() ||
                        transData.getContentType() == EnumData.MsgTypeEnum.LOCATION.value()||
                        transData.getContentType() == EnumData.MsgTypeEnum.LINK.value()) { // TEXT, LOCATION, LINK
                    llCoFile.setVisibility(View.GONE);
                    llMyFile.setVisibility(View.GONE);
                    // 这种情况，对文件进行转发没有意义。
                }
                L.e("内部文件分享");
            }

        }

    }

    private void getTaskList() {

        new Handler().post(new Runnable() {

            @Override
            public void run() {

                if (null != dbUtil) {
                    // Loads status-1 rows of business types 7 and 8 in the same numeric sort order
                    // as the message list; setSortDatas then filters them by push type.
                    List<TalkListData> tmpList = dbUtil.findAllByWhereOrderByNoCo(TalkListData.class,
                            "status = 1 and business_type  IN (7,8) ",
                            " sort_number+0 DESC, time+0 DESC, id DESC");

                    setSortDatas(tmpList);

                }

            }
        });

    }

    private void initAdapter() {
        lvAdapter = new WqListViewAdapter(OpenFileActivity.this, false);
        lvWq.setAdapter(lvAdapter);

    }

    @Override
    protected void onClickDo(View v) {
        // A view matches at most one branch in each of the two if-chains, so only one action runs
        // per click.
        if (v == sharedTitleView.getButtonLeft()) {
            backDo();
        } else if (v == tvTalk) {
            sendToTalk();

        } else if (v == tvDiscuss) {
            sendToDiscuss();
        }

        // The file buttons open FileActivity with a "type" extra, and transData stays set while
        // the file list is shown.
        if (v == tvZfMyFile) {
            Intent intent = new Intent(ctx, FileActivity.class);
            intent.putExtra("type", EnumData.DocumentType.MY.value());
            ctx.startActivity(intent);
        } else if (v == tvZfCoFile) {
            Intent intent = new Intent(ctx, FileActivity.class);
            intent.putExtra("type", EnumData.DocumentType.COMPANY.value());
            ctx.startActivity(intent);
        }

    }

    protected void sendToTalk() {
        ContactIntentData intentData = new ContactIntentData();
        // The same ContactIntentData is stored on the application and passed as an extra, so the
        // picker and onActivityResult share it.
        intentData.setAdmin(true);
        intentData.setNshowSelf(true);
        intentData.setAtTitle("选择联系人");

        SytevioApplication.getInstance().setmAtData(intentData);
        Intent newIntent = new Intent(ctx, MemberActivity.class);

        newIntent.putExtra("title", "选择联系人");
        newIntent.putExtra("basedata", intentData);

        startActivityForResult(newIntent, REQ_SENDTO_TALK);

    }

    protected void sendToDiscuss() {

        startToActivity(DiscussActivity.class, null, "");
    }

    protected void sendToFile() {

        startToActivity(FileActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ctx);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(ctx);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, backDo also clears transData.
        super.onBackPressed();

        backDo();
    }

    /**
     * 做返回时的操作
     */
    protected void backDo() {
        // Drops the shared forwarding payload together with the screen.
        SytevioApplication.transData = null;
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the contact picker is handled; anything else is ignored.
        if (resultCode == RESULT_OK && requestCode == REQ_SENDTO_TALK) {

            // For content not flagged outer, this opens a chat with the picked contact. Otherwise
            // it reports RESULT_OK to the caller and closes.
            if (SytevioApplication.transData != null && !SytevioApplication.transData.isOuter()) {
                // 转发到聊天

                ContactReturnData returnData = SytevioApplication.getInstance().getmAtData();
                if (null != returnData) {
                    if (returnData.getAdminContact() != null) {
                        Intent newIntent = new Intent(ctx, TalkActivity.class);
                        newIntent.putExtra("friend_id", returnData.getAdminContact().getsId());
                        startActivity(newIntent);
                    }
                }
                // The shared contact data is cleared whether or not a chat was opened.
                SytevioApplication.getInstance().setmAtData(null);
            } else {// 转发至外部应用
                setResult(RESULT_OK);
                finish();
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition allows for the header, so the position needs no manual offset.
        Object object = parent.getItemAtPosition(position);
        final TalkListData talkData = (TalkListData) object;

        if (SytevioApplication.transData != null && talkData != null) {
            // 转发至讨论
            if (XUtil.isDiscussType(talkData.getType())) {
                // The target discussion is built from the row: business_id becomes the discussion
                // id, and the avatar value becomes the member ids.
                final DiscussData discussData = new DiscussData();
                discussData.setdId(talkData.getBusiness_id());
                discussData.setTitle(talkData.getTitle());
                discussData.setManIds(talkData.getAvatar());

                // The target is stored on transData before the confirm dialog, so it stays set if
                // the user cancels.
                SytevioApplication.transData.setSendToData(discussData);

                GlobalUtil.sendFileConfirm(this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button sends; every button closes the dialog.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: // 发送
                                        itemClickToProgress(discussData, talkData.getTitle());
                                        break;
                                    default:
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }
                );

            } else if (talkData.getType() == EnumData.PushType.TALK.order()) {
                // 转发至聊天

                final SelData contact = ContactUtil.getCMByMid(talkData.getBusiness_id(), null);
                // The contact is looked up by the row's business_id; if it is not found, the tap
                // does nothing.
                if (null != contact && SytevioApplication.transData != null) {
                    SytevioApplication.transData.setSendToData(contact);

                    GlobalUtil.sendFileConfirm(this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: // 发送
                                            itemAdminClick(contact);
                                            break;
                                        default:
                                            break;
                                    }
                                    dialog.dismiss();
                                }
                            }
                    );

                }
            }

        }

    }

    protected void itemClickToProgress(DiscussData discussData, String title) {
        // Opens the discussion progress screen with the title and target, then closes the picker.
        ctx.startToActivity(DiscussProgressActivity.class, title, discussData);
        finish();

    }

    protected void itemAdminClick(SelData contact) {
        // Reuses the shared contact data or creates it, sets the chosen contact, opens the chat by
        // that contact's sId, then clears the data before closing.
        ContactIntentData returnData = SytevioApplication.getInstance().getmAtData();
        if (returnData == null) {
            returnData = new ContactIntentData();
            SytevioApplication.getInstance().setmAtData(returnData);
        }
        returnData.setAdminContact(contact);
        Intent newIntent = new Intent(ctx, TalkActivity.class);
        newIntent.putExtra("friend_id", returnData.getAdminContact().getsId());
        startActivity(newIntent);
        SytevioApplication.getInstance().setmAtData(null);// 清掉数据
        finish();
    }

    public void setTalkLists(List<TalkListData> talkLists) {
    }

    // 过滤
    protected void setSortDatas(List<TalkListData> tmpList) {
        // Rows are removed from a copy, because removing them from tmpList while iterating over it
        // would break the loop.
        List<TalkListData> copyDatas = new ArrayList<TalkListData>(tmpList);
        if (null != tmpList) {
            for (TalkListData tkListData : tmpList) {
                if (tkListData != null) {
                    // Keeps only chat rows and discussion rows. Discussion-deleted and
                    // member-removed push types are dropped even when isDiscussType accepts them;
                    // a TALK row stays, while a DEL_DISCUSS row goes.
                    if ((tkListData.getType() != EnumData.PushType.TALK.order() && !XUtil
                            .isDiscussType(tkListData.getType()))
                            || tkListData.getType() == EnumData.PushType.DEL_DISCUSS
                            .order()
                            || tkListData.getType() == EnumData.PushType.DISCUSS_DELETE_MEM
                            .order()) {
                        copyDatas.remove(tkListData);
                    }
                }

            }
        }

        lvAdapter.setItems(copyDatas);

    }

}
