/*
 * Lists the conversation rows of one business type (task, project, consulting project or approval)
 * from the local database and opens the matching detail screen when a row is tapped. onCreate
 * reads the type from the "KEY_BASE_INT" extra and picks the banner title from it before the
 * layout is built. onResume reloads the rows each time, including the first time after onCreate.
 * The loaded list is kept in talkLists and given to the adapter, so click positions index straight
 * into it. A long press offers delete or mark-as-read, and either one is followed by a reload.
 */
package com.sytevio.wq.modules.wq;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.work.approval.fragment.ApprovalCommonFragment;
import com.sytevio.wq.modules.work.ccproject.CCProjectDetailActivity;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.wq.assist.WqListViewAdapter;

import java.util.ArrayList;
import java.util.List;

//消息列表
public class MsgListActivity extends SharedDetailTitleActivity{

    private ListView lvWq = null;

    /**
     * Rows from the last getTaskList run; the same list object is handed to the adapter, so a
     * row's position maps directly to an index here.
     */
    private List<TalkListData> talkLists = null;

    private WqListViewAdapter lvAdapter;

    /**
     * Index into talkLists of the last clicked row, with list header views already subtracted.
     */
    private int curPosition = 0;

    private Dialog longDialog;

    private SytevioDbUtil dbUtil;

    /**
     * Business type value from the intent; it picks the title, the database filter and which
     * detail screen itemDetails opens.
     */
    int type;

    String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extra is absent the screen falls back to the task type.
        type = this.getIntent().getIntExtra(
                "KEY_BASE_INT", EnumDataTwo.MsgBusinessType.TASK.value());

        if (type == EnumDataTwo.MsgBusinessType.TASK.value()) {
            title = "任务";
        } else if (type == EnumDataTwo.MsgBusinessType.PROJECT.value()) {
            title = "项目";
        } else if (type == EnumDataTwo.MsgBusinessType.CC_PROJECT.value()) {
            title = "咨询项目";
        }else if (type == EnumDataTwo.MsgBusinessType.APPROVAL.value()) {
            title = "审批";
        }


        // Runs after title is set, because onCreateDo passes title to the banner.
        onCreateDo();

    }

    protected void onCreateDo() {
        setContentView(R.layout.activity_sytevio);

        sharedTitleView.initTopBanner(title);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes order and unread state after returning from a detail
        // screen.
        getTaskList();
    }

    private void initView() {
        lvWq = (ListView) findViewById(R.id.talk_list_lv01);
        lvWq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemDetails(position);
            }
        });
        lvWq.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                itemLongClickListener(position);
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        initAdapter();

        // getTaskList loads nothing while dbUtil is null, so it must be set before the first
        // onResume.
        if (null == dbUtil) {
            dbUtil = this.getDbUtil();
        }
    }

    private void getTaskList() {

        // Posting to a Handler created on the main thread defers the query until the current
        // callback returns; the query still runs on the UI thread.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                if (null != dbUtil) {
                    // Keeps rows with status 1 and level 2 of the current type. Adding +0 makes
                    // SQLite sort sort_number and time as numbers, so "10" ranks above "9"; id
                    // DESC breaks ties.
                    talkLists = dbUtil.findAllByWhereOrderByNoCo(TalkListData.class,
                            "status = 1 AND level = 2 AND business_type = " + type,
                            " sort_number+0 DESC, time+0 DESC, id DESC");

                    lvAdapter.setItems(talkLists);

                }
            }

        });

    }

    private void initAdapter() {
        lvAdapter = new WqListViewAdapter(this);
        lvWq.setAdapter(lvAdapter);

    }

    /**
     * 列表长按监听,长按出现对话框
     *
     * @param position 列表item的position
     */

    private void itemLongClickListener(int position) {
        // Subtracting the header count turns a list position into a talkLists index; with one
        // header, position 1 becomes index 0. A negative result means a header was pressed, and it
        // is ignored.
        curPosition = position - lvWq.getHeaderViewsCount();
        if (curPosition >= 0) {
            final TalkListData data = talkLists.get(curPosition);
            if (data != null) {

                // The switch below reads each button's tag as its index in this label array: 0
                // deletes the chat and 1 marks it read.
                longDialog = DialogUtil.initLongClickDialog(MsgListActivity.this, data.getTitle(), new String[]{
                        "删除该聊天", "标记为已读"}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        longDialog.dismiss();

                        int which = (Integer) v.getTag();

                        switch (which) {
                            case 0:
                                // Each action is followed by getTaskList so the list shows the
                                // changed rows.
                                XUtil.removeTalkList(data);
                                getTaskList();
                                break;
                            case 1:
                                XUtil.readAllLevelTwoList(data);
                                getTaskList();
                                break;

                            default:
                                break;
                        }

                    }
                });
                longDialog.show();
            }

        }
    }

    /**
     * 列表详细监听
     *
     * @param position 列表item的position
     */
    private void itemDetails(int position) {
        // Same header offset as in the long-press handler.
        curPosition = position - lvWq.getHeaderViewsCount();
        TalkListData data = talkLists.get(curPosition);

        if (type == EnumDataTwo.MsgBusinessType.TASK.value()) {
            TaskData taskData = new TaskData();
            taskData.setTkId(data.getBusiness_id());
            taskData.setgCoId(data.getCoId());

            String str = "你收到了一条催办提醒，快去处理吧";

            // Finds up to 10000 message-centre records whose content is the fixed reminder text
            // and whose supId is this task's id, ordered by gId.
            List<MsgCenterData> tempMsgs = this.getDbUtil().findAllByKeyWhereNoCoOrderBy(
                    MsgCenterData.class,
                    "content='" + str
                            + "'" + "and supId='"
                            + taskData.getTkId() + "'", 0, 10000, "gId");

            // Joins the send numbers with commas and adds no comma after the last one; send
            // numbers 11 and 12 give "11,12".
            StringBuffer readIds = new StringBuffer();

            ArrayList<String> list = new ArrayList<String>();
            if (StrUtil.listNotNull(tempMsgs)) {
                int size = tempMsgs.size();
                for (int i = 0; i < tempMsgs.size(); i++) {
                    list.add(tempMsgs.get(i).getId());
                    if (i == size - 1)
                        readIds.append(tempMsgs.get(i).getSendNo());
                    else
                        readIds.append(tempMsgs.get(i).getSendNo()).append(",");
                }

                // The joined send numbers go to XUtil.netRead, and the record ids go to
                // XUtil.mcRead.
                XUtil.netRead(readIds.toString());

                XUtil.mcRead(null, list);
            }

            // A positive unread count for this business id opens the detail screen with its
            // new-activity flag set.
            int unRead = BaseUtils.msgListUnReadCount(data.getBusiness_type(), data.getBusiness_id());
            if(unRead>0){
                taskData.setNewDynamic(true);
            }else{
                taskData.setNewDynamic(false);
            }

            startToActivity(TaskDetailActivity.class, data.getTitle(), taskData);
        } else if (type == EnumDataTwo.MsgBusinessType.PROJECT.value()) {
            ProjectData projectData = new ProjectData();
            projectData.setProjectId(data.getBusiness_id());
            projectData.setgCoId(data.getCoId());

            int unRead = BaseUtils.msgListUnReadCount(data.getBusiness_type(), data.getBusiness_id());
            if(unRead>0){
                projectData.setNewDynamic(true);
            }else{
                projectData.setNewDynamic(false);
            }

            // Project detail screens also get the company id as a separate argument.
            startToActivity(ProjectDetailActivity.class, data.getTitle(), projectData.getgCoId(), projectData);

        } else if (type == EnumDataTwo.MsgBusinessType.CC_PROJECT.value()) {
            CCProjectData projectData = new CCProjectData();
            projectData.setProjectId(data.getBusiness_id());
            projectData.setgCoId(data.getCoId());

            int unRead = BaseUtils.msgListUnReadCount(data.getBusiness_type(), data.getBusiness_id());
            if(unRead>0){
                projectData.setNewDynamic(true);
            }else{
                projectData.setNewDynamic(false);
            }

            startToActivity(CCProjectDetailActivity.class, data.getTitle(), projectData.getgCoId(), projectData);

        }else if (type == EnumDataTwo.MsgBusinessType.APPROVAL.value()) {
            // The approval branch does not compute an unread count; the row's avatar value is
            // stored as cId and op is set to false.
            ApprovalData approvalData = new ApprovalData();
            approvalData.setaId(data.getBusiness_id());
            approvalData.setgCoId(data.getCoId());
            approvalData.setcId(data.getAvatar());
            approvalData.setOp(false);

            ApprovalCommonFragment.startToApprovalDetail(this, approvalData);
        }

    }

}
