/*
 * Shows the attachments of one business record that have not been sent successfully, lets the user
 * pick more files to upload, and updates each row from upload progress broadcasts. A file picked
 * in the file manager goes to upLoadFile, which writes an UpAttachData row, a WaitSendData queue
 * entry and a WaitUpFileData link into the local database, then starts AttachService. While the
 * screen is resumed, a receiver maps each progress broadcast back to a list row through the
 * WaitUpFileData business_id, which holds that row's globalId. Failed rows can be uploaded again
 * or deleted from a dialog, and the list is then reloaded from the database.
 */
package com.sytevio.wq.modules.assist.fileupload;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.receiver.AttachMsgReceiver;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PercentData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.fileupload.UpAttachData;
import com.sytevio.wq.data.net.assist.fileupload.UpAttachParams;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.modules.assist.fileupload.assist.UpAttachAdapter;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.work.file.fm.FmActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUploadActivity extends SharedDetailTitleActivity {

    private FileUploadActivity ctx;
    /**
     * Business id from the intent. It filters the bid column in getAttach and is sent as tkId or
     * pjId with each upload.
     */
    private int bId;
    /**
     * Stored on each UpAttachData and compared with TASK_UP_FILE to choose between the tkId and
     * pjId parameters.
     */
    private int itype_up_file;// 上传文件的类型
    /**
     * Passed to the UpAttachParams constructor and to each WaitSendData entry.
     */
    private int itype_up_file_add;// 上传文件的类型
    private PullToRefreshListView plAttach;
    private ListView lvAttach;
    private UpAttachAdapter lvUpAttachAdapter;

    private SytevioDbUtil dbUtil;

    private Dialog longDialog;

    /**
     * Rows shown in the list. Indexes here match adapter positions once list headers are
     * subtracted, and findPositionById relies on that.
     */
    private List<UpAttachData> attachDatas = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach);

        sharedTitleView.initTopBanner("附件上传",Integer.valueOf(R.drawable.title_btn_add));
        ctx = this;
        // Bundle.getInt returns 0 for a missing key, so absent extras leave 0, just as no extras
        // at all do.
        if (getIntent().getExtras() != null) {
            bId = getIntent().getExtras().getInt("key_b_id");
            itype_up_file = getIntent().getExtras().getInt("key_itype_up_file");
            itype_up_file_add = getIntent().getExtras().getInt("key_itype_up_file_add");
        }
        // initView must run first, because initData uses plAttach and lvAttach, which it sets.
        // Inside initData the adapter is created before getAttach hands rows to it.
        initView();
        initData();

    }

    private void initData() {
        initListView();
        initAttachData();

        getAttach();
    }

    /**
     * The broadcast carries a PercentData whose isSuccess is three-valued: null means a progress
     * update, true a finished upload and false a failed one. Each branch goes from the PercentData
     * id to the WaitUpFileData record, then through its business_id to the matching row.
     */
    private AttachMsgReceiver attachReceive = new AttachMsgReceiver() {

        @Override
        public void uploadCountReceived(Intent i) {

            // 在Intent中拿出所需要的变量
            if (i != null) {
                L.e("进度广播");
                PercentData percentData = (PercentData) i.getSerializableExtra("upload_data");
                if (percentData != null) {
                    if (percentData.isSuccess() == null) {
                        if (percentData.getPercent() != null) {
                            L.e("id percent = " + percentData.getId() + " == " + percentData.getPercent());
                            // The business_id read here is the globalId that upLoadFile gave both
                            // the list row and this record.
                            WaitUpFileData findById = getDbUtil().findById(percentData.getId(), WaitUpFileData.class);
                            if (findById.getBusiness_id() != null) {
                                int position = findPositionById(findById.getBusiness_id());
                                // Guards the get below, because findPositionById returns 0 even
                                // for an empty list or an id that is not in it.
                                if (isRowFor(position, findById.getBusiness_id())) {
                                    UpAttachData aData = attachDatas.get(position);
                                    aData.setProgress(percentData.getPercent());
                                    attachDatas.set(position, aData);
                                    lvUpAttachAdapter.setItems(attachDatas);
                                }
                            }

                        }
                    } else {
                        // Success sets progress to 100 and marks the row as sent, so a later
                        // getAttach leaves it out.
                        if (percentData.isSuccess() == true) {
                            L.e("id  = " + percentData.getId() + "发送成功");
                            WaitUpFileData findById = getDbUtil().findById(percentData.getId(), WaitUpFileData.class);
                            if (findById.getBusiness_id() != null) {
                                int position = findPositionById(findById.getBusiness_id());
                                if (isRowFor(position, findById.getBusiness_id())) {
                                    UpAttachData aData = attachDatas.get(position);
                                    aData.setProgress(100);
                                    aData.setSendStatus(EnumData.DataStatusEnum.SEND_SUCCESS.value());
                                    attachDatas.set(position, aData);
                                    lvUpAttachAdapter.setItems(attachDatas);
                                }
                            }
                        } else {
                            L.e("id  = " + percentData.getId() + "发送失败");
                            WaitUpFileData findById = getDbUtil().findById(percentData.getId(), WaitUpFileData.class);
                            if (findById.getBusiness_id() != null) {
                                int position = findPositionById(findById.getBusiness_id());
                                if (isRowFor(position, findById.getBusiness_id())) {
                                    UpAttachData aData = attachDatas.get(position);
                                    aData.setSendStatus(EnumData.DataStatusEnum.SEND_ERROR.value());
                                    attachDatas.set(position, aData);
                                    lvUpAttachAdapter.setItems(attachDatas);
                                }
                            }
                        }
                    }

                }
            }
        }
    };

    private void initView() {
        plAttach = (PullToRefreshListView) findViewById(R.id.pl_attach);
        lvAttach = plAttach.getRefreshableView();

        // Creates an empty list so the click handler and receiver have something to index before
        // getAttach fills it.
        attachDatas = new ArrayList<UpAttachData>();
    }

    private void initListView() {
        plAttach.setPullToRefreshEnabled(false);// 取消刷新
        plAttach.setmListLoadMore(false);
    }

    private void initAttachData() {
        plAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list position counts header views. For example, with one header a click at
                // position 1 gives offset 0, the first row.
                if (position <= attachDatas.size()) {
                    int offset = 0;
                    int headerViewsCount = lvAttach.getHeaderViewsCount();
                    offset = position - headerViewsCount;
                    final UpAttachData data = attachDatas.get(offset);

                    // 发送失败时可以重发
                    if (data != null && data.getSendStatus() == EnumData.DataStatusEnum.SEND_ERROR.value()) {
                        clickDialog(data);
                    }
                }
            }
        });

        lvUpAttachAdapter = new UpAttachAdapter(this);
        lvAttach.setAdapter(lvUpAttachAdapter);
    }

    /**
     * Assigns longDialog before showing it, because the listener dismisses it through that field.
     * The code treats tag 0 as upload again and tag 1 as delete only.
     */
    public void clickDialog(final UpAttachData data) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longDialog.dismiss();
                switch ((Integer) v.getTag()) {
                    case 0:
                        // The upload runs before the delete, so a new row for the same path is
                        // saved before the failed one goes. getAttach below then reloads both
                        // changes.
                        upLoadFile(data.getPath());
                        dbUtil.delete(data);
                        break;
                    case 1:
                        dbUtil.delete(data);
                        break;
                }
                getAttach();
            }
        };

        longDialog = DialogUtil.initLongClickDialog(this, data.getName(),
                new String[]{"重新上传", "删除"}, clickListener);
        longDialog.show();
    }

    /**
     * 获取所有未发送成功的文件
     */
    private void getAttach() {
        // Replaces the list instead of clearing it, so rows added in memory by upLoadFile are
        // replaced by what the database holds. If dbUtil is null, the list stays empty and the
        // adapter keeps its old items.
        attachDatas = new ArrayList<UpAttachData>();

        dbUtil = getDbUtil();

        if (dbUtil != null) {
            // Keeps every status except SEND_SUCCESS, so both pending and failed uploads are
            // listed.
            List<UpAttachData> tmp = dbUtil.findAllByKeyWhere(UpAttachData.class,
                    "bid = " + bId + " and sendStatus <> " + EnumData.DataStatusEnum.SEND_SUCCESS.value());
            attachDatas.addAll(tmp);
            lvUpAttachAdapter.setItems(attachDatas);
            // 停止刷新
            GlobalUtil.loadComplete(plAttach, ctx, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sharedTitleView.getButtonRight()) {
            // The pick comes back in onActivityResult with SelectMediaUtils.REQ_FILE.
            startToActivityForResult(FmActivity.class, SelectMediaUtils.REQ_FILE);
        } else if (v == sharedTitleView.getButtonLeft()) {
            // Both the back button and this left button return RESULT_OK to the caller.
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        this.finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SelectMediaUtils.REQ_FILE:

                    data.getExtras().getString("FILE-PATH");
                    // Paths are read from the static list in FileActivity, not from the returned
                    // intent. Each path is checked on its own, so one bad file only shows a toast
                    // and the others still upload.
                    for (int i = 0; i < FileActivity.getPaths().size(); i++) {
                        File tmp = new File(FileActivity.getPaths().get(i));
                        if (tmp.exists() && tmp.length() > 0) {
                            // The limit is 1024 * 1024 * 300 = 314,572,800 bytes, and the test is
                            // strict, so a file of exactly 300 MB is rejected.
                            if (tmp.length() < 1024 * 1024 * 300) {
                                upLoadFile(FileActivity.getPaths().get(i));
                            } else {
                                L.toastShort("文件大小不能超过300MB!");
                            }
                        } else {
                            L.toastShort("文件不存在!");
                        }
                    }
                    // Clearing the shared list stops the same files from being uploaded again on
                    // the next pick.
                    FileActivity.getPaths().clear();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 上传文件
    public void upLoadFile(String path) {

        try {
            File tmp = new File(path);
            if (!tmp.exists()) {
                L.toastShort("文件不存在,请重新选择!!");
            }
            // Size is stored in whole kilobytes by integer division. For example, 1,500 bytes
            // gives 1 and 900 bytes gives 0.
            UpAttachData uaData = new UpAttachData(bId, itype_up_file,
                    tmp.getName(), null, Long.valueOf(tmp.length() / 1024), tmp.getAbsolutePath());

            if (dbUtil != null) {
                dbUtil.save(uaData, false);
            }

            UpAttachParams upAttachParams = new UpAttachParams(itype_up_file_add);
            upAttachParams.setFileIType(itype_up_file);
            // Task uploads send the business id as tkId, and every other type sends it as pjId.
            if (itype_up_file == EnumData.RequestType.TASK_UP_FILE.order()) {
                upAttachParams.put("tkId", String.valueOf(bId));
            } else {
                upAttachParams.put("pjId", String.valueOf(bId));
            }

            // The queue entry stores the parameters as a string along with the current time and
            // the company id from the application.
            WaitSendData data = new WaitSendData(itype_up_file_add, "", TimeUtils.getLongTime(), upAttachParams.toString(), SytevioApplication.getgMCoId());

            getDbUtil().save(data, false);

            // The gId of the record returned by findTop links the file record to its queue entry,
            // and the same record is later passed to AttachService.
            WaitSendData top = getDbUtil().findTop(WaitSendData.class);

            WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(), path, EnumData.AttachType.FILE.value());

            StringBuffer sb = new StringBuffer();
            // Takes the largest globalId in up_attach_data, or 1 when no row has one. For example,
            // rows with 3 and 7 give 7. The same value keys both the in-memory row and the file
            // record, and the receiver matches on it.
            sb.append("select  ifnull(max(globalId),1) as max_id from up_attach_data");
            Integer globalId = getDbUtil().findDbModelBySQL(sb.toString()).getInt("max_id");

            waitUpFileData.setBusiness_id(globalId);

            uaData.setGlobalId(globalId);

            attachDatas.add(uaData);
            lvUpAttachAdapter.setItems(attachDatas);

            // The link record is saved before the service starts, with business_id already set.
            getDbUtil().save(waitUpFileData, false);


            Intent intent = new Intent(ctx, AttachService.class);

            intent.putExtra("key_attach_op", top);
            ctx.startService(intent);


        } catch (Exception e) {
            CheckedExceptionHandler.handleException(e);
        }

    }

    /**
     * Parses globalId as an int, so a non-numeric string throws NumberFormatException. The status
     * change is written to the database as well as the list.
     */
    private void refresh(String globalId, int type) {
        int position = findPositionById(Integer.parseInt(globalId));
        UpAttachData tmp = attachDatas.get(position);
        tmp.setSendStatus(type);
        attachDatas.set(position, tmp);
        dbUtil.update(tmp);
        lvUpAttachAdapter.setItems(attachDatas);

        if (lvUpAttachAdapter != null) {
            lvUpAttachAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans in list order and returns the first row whose globalId matches. Null rows and rows
     * without a globalId are skipped. If an exception is caught, it returns the position reached
     * so far.
     */
    private int findPositionById(Integer _id) {
        int position = 0;

        try {
            if (StrUtil.listNotNull(attachDatas)) {
                for (int i = 0; i < attachDatas.size(); i++) {
                    if (attachDatas.get(i) == null) {
                        continue;
                    }
                    if (attachDatas.get(i).getGlobalId() == null) {
                        continue;
                    }
                    if (attachDatas.get(i).getGlobalId().intValue() == _id.intValue()) {
                        position = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CheckedExceptionHandler.handleException(e);
        }

        return position;
    }

    /**
     * Turns the value from findPositionById into a real match. For example, with an empty list it
     * returns false, and for an unknown id, where position 0 holds another id, it also returns
     * false.
     */
    private boolean isRowFor(int position, Integer _id) {
        if (!StrUtil.listNotNull(attachDatas) || position >= attachDatas.size()) {
            return false;
        }
        UpAttachData row = attachDatas.get(position);
        return row != null && row.getGlobalId() != null && row.getGlobalId().intValue() == _id.intValue();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (attachReceive != null) {
            // Unregistering here and registering in onResume keeps the receiver active only while
            // the screen is in the foreground, so a broadcast sent in between is not applied to
            // the list.
            unregisterReceiver(attachReceive);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (attachReceive != null) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("com.sytevio.wq.UploadCountService");
            // Maximum priority makes this receiver run first when the broadcast is sent as an
            // ordered broadcast.
            mFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(attachReceive, mFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
