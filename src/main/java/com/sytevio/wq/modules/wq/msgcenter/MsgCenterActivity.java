/*
 * Shows a message-center list read from the local database, 15 rows per page, filtered by business
 * type. onCreate turns the intent extras into an SQL where clause in initData and builds the
 * adapter; getDb then appends each page to msgDatas. That list backs the adapter, is deleted row
 * by row when the user clears, and is marked read on every pause. setCellData binds each row, and
 * a tap goes by business type and push type to a detail screen or to a web view. The EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.sytevio.wq.modules.wq.msgcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.file.DocData;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.contact.ContactNewActivity;
import com.sytevio.wq.modules.member.MemberReqAc;
import com.sytevio.wq.modules.setting.workcenter.WcActivity;
import com.sytevio.wq.modules.work.ccproject.CCProjectDetailActivity;
import com.sytevio.wq.modules.work.crm.VisitListActivity;
import com.sytevio.wq.modules.work.discuss.DiscussCheckActivity;
import com.sytevio.wq.modules.work.file.FileFilterActivity;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.ProjectDynamicDetailActivity;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.work.task.TaskDynamicDetailActivity;
import com.sytevio.wq.modules.wq.msgcenter.assist.MsgCenterAdapter;
import com.sytevio.wq.modules.wq.webo.WeBoActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgCenterActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener {

    private ListView lvMsgCenter;
    private Dialog clearRecordDialog;
    private MsgCenterAdapter lvAdapter;
    private PullToRefreshListView plMsgCenter;
    /**
     * Every row loaded so far, in display order; its size is the offset for the next page, and it
     * is the list that clearing deletes and readDo marks read.
     */
    private List<MsgCenterData> msgDatas = null;
    private StringBuffer excludeSql; // 排除任务、项目、会议、工作圈、拜访、审批类消息的查询条件

    /**
     * Business types taken from the "key_mc_type" extra; null means the excludeSql filter is used
     * instead.
     */
    private int[] iType;
    /**
     * Where clause built in initData; used by getDb only while hasItype is true.
     */
    private StringBuffer itypes;

    /**
     * Set to true whenever the intent has extras, even when iType is null, because itypes then
     * holds excludeSql.
     */
    private boolean hasItype = false;
    /**
     * Read with getBoolean, so a missing "key_mc_readed" extra counts as false and adds the readed
     * = 1 condition.
     */
    private boolean readed = false;
    private String mcTitle;

    /**
     * Read in onCreate before initData runs, because initData uses it to narrow the business-type
     * filter.
     */
    private String clId ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_msgcenter);
        if(getIntent().getExtras() != null){
            clId = getIntent().getExtras().getString("clId");
        }


        // Default banner; initData replaces the title when the intent carries extras.
        sharedTitleView.initTopBanner(getString(R.string.mc_title),getString(R.string.mc_clear));
        sharedTitleView.setButtonStringRightBackgroundGONE();

        // Built before initData because both initData and getDb use it.
        excludeSql = new StringBuffer();
        excludeSql.append(" business_type not in ( ").append(EnumDataTwo.MsgBusinessType.TASK.value()).append(",")
                .append(EnumDataTwo.MsgBusinessType.PROJECT.value()).append(",").append(EnumDataTwo.MsgBusinessType.DISCUSS.value()).
                append(",").append(EnumDataTwo.MsgBusinessType.MC_WORK_CENTER.value()).append(",").append(EnumDataTwo.MsgBusinessType.MC_VISIT.value()).
                append(",").append(EnumDataTwo.MsgBusinessType.APPROVAL.value()).append(" )");
        
        initView();
        initData();
        SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
    }
    
    private void initView(){
        // The activity is given to the dialog as its listener, so its confirm button arrives in
        // onClick as tvConfirmDialog.
        clearRecordDialog = DialogUtil.initClearMsgCenterDialog(this, this);
        plMsgCenter = (PullToRefreshListView) this.findViewById(R.id.lvMsgCenter);
        lvMsgCenter = plMsgCenter.getRefreshableView();
    }
    
    /**
     * Called again from onMessageEvent, so it rebuilds the filter, starts a new empty list and a
     * new adapter, then loads the first page again.
     */
    private void initData() {
        setbReceivePushNotification(true);
        msgDatas = new ArrayList<MsgCenterData>();
        lvMsgCenter.setOnItemClickListener(this);

        if (getIntent().getExtras() != null) {
            iType = getIntent().getExtras().getIntArray("key_mc_type");
            readed = getIntent().getExtras().getBoolean("key_mc_readed");
            mcTitle = getIntent().getExtras().getString("mcTitle");
            if (StrUtil.notEmptyOrNull(mcTitle)) {
            	sharedTitleView.initTopBanner(mcTitle, getString(R.string.mc_clear));
            } else {
            	sharedTitleView.initTopBanner("消息", getString(R.string.mc_clear));
            }
            // Example: iType {3,5}, clId "a'b" and readed false give "business_type in ( 3,5) and
            // cId = 'a''b' AND readed = 1".
            itypes = new StringBuffer();
            if (iType != null) {
                itypes.append("business_type in ( ");
                for (int i = 0; i < iType.length; i++) {
                    // The last type closes the parenthesis; every earlier one is followed by a
                    // comma.
                    if (i == iType.length - 1) {
                        itypes.append(iType[i]).append(")");
                    } else {
                        itypes.append(iType[i]).append(",");
                    }
                }
                if(StrUtil.notEmptyOrNull(clId)){
                    // 转义单引号，防止拼接的条件被篡改
                    itypes.append(" and cId = '"+clId.replace("'", "''")+"'");
                }
            } else {
                itypes.append(excludeSql);
            }
            if (!readed) {
                itypes.append(" AND readed = 1");
            }
            hasItype = true;
        }
        
        // The adapter must exist before getDb, because getDb skips loading while lvAdapter is
        // null.
        initListView();
        initAdapter();

        getDb();
    }
    
    public void initListView(){
        // Pull-down refresh is off; new rows come only from scrolling to the end of the list.
        plMsgCenter.setPullToRefreshEnabled(false);
        plMsgCenter.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            	// Reaching the last row loads the next page from the current list size.
            	getDb();
            }

			@Override
			public void onLastItemFast() {
				// A fast scroll to the end only stops the loading indicator and loads nothing.
				loadComplete();
			}
        });
    }
    
    /**
     * Loads one page and appends it. The query gets the number of rows already held as its start
     * and 15 as its size, ordered by gmtCreate. Example with 32 matching rows: calls at 0 and 15
     * each return 15 and keep load-more on; the call at 30 returns 2, so load-more is switched
     * off.
     */
    private void getDb() {
        // If the database, list or adapter is missing, nothing loads, but loadComplete below still
        // runs so the indicator stops.
        if (getDbUtil() != null && msgDatas != null && lvAdapter != null) {
            SytevioDbUtil dbUtil = getDbUtil();
            // With no intent extras, the default filter leaves out the business types listed in
            // excludeSql.
            String s = (hasItype)?itypes.toString():excludeSql.toString();
            List<MsgCenterData> tempMsgs = dbUtil.findAllByKeyWhereNoCoOrderBy(MsgCenterData.class, s, msgDatas.size(), 15, "gmtCreate");
            if (StrUtil.listNotNull(tempMsgs)) {
                // A short page means the table is used up, so further end-of-list loads are
                // disabled.
                if (tempMsgs.size() < 15) {
                    plMsgCenter.setmListLoadMore(false);
                } else {
                    plMsgCenter.setmListLoadMore(true);
                }

                msgDatas.addAll(tempMsgs);
                // The whole list is handed back to the adapter after each append.
                lvAdapter.setItems(msgDatas);
            } else {
                // An empty or null page also ends paging.
                plMsgCenter.setmListLoadMore(false);
            }
        }
        loadComplete();
    }
    
    public void initAdapter() {
        // Binding is delegated back to this activity, so row content depends on msgDatas and on
        // the position the adapter passes.
        lvAdapter = new MsgCenterAdapter(this) {

            @Override
            public void setDatas(int position, MsgCenterAdapter.MsgCenterViewHolder holder) {
            	setCellData(position, holder);
            }

            @Override
            public void setPics(int position, MsgCenterAdapter.MsgCenterViewHolder holder) {
            	setCellPics(position, holder);
            }
        };
        lvMsgCenter.setAdapter(lvAdapter);
    }

    public void loadComplete() {
    	GlobalUtil.loadComplete(plMsgCenter, this, false);
    }
    
    /**
     * Binds one row. Views are recycled, so each branch sets visibility, text and layout params
     * again, or a reused row would keep another message's state. The author comes from the contact
     * found by mid and coId; without one, the business type decides the author, icon and content
     * margin.
     */
    private void setCellData(int position,  MsgCenterAdapter.MsgCenterViewHolder holder) {
        MsgCenterData data = msgDatas.get(position);
        if (data != null) {
            SelData contact = null;
            if (StrUtil.notEmptyOrNull(data.getMid())) {
                contact = ContactUtil.getCMByMid(data.getMid(),data.getCoId());
            }
            holder.tvAuthor.setVisibility(View.VISIBLE);
            // A contact was found: show its name, its logo if it has one (otherwise the default
            // person image), and a 2-pixel top margin.
            if (contact != null) {
            	holder.tvAuthor.setText(contact.getmName());
                LinearLayout.LayoutParams contactParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                contactParams.topMargin = 2;
                holder.tvContent.setLayoutParams(contactParams);
                if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                    getBitmapUtil().load(holder.ivHead, contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                } else {
                    holder.ivHead.setImageResource(GlobalUtil.getPeopleRes(this));
                }
            } else {
            	// Enterprise-contact messages without a contact show supContent as the author
            	// name.
            	if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_ENTERPRISE_CONTACT.value()){
                    if(StrUtil.notEmptyOrNull(data.getSupContent())){
                    	holder.tvAuthor.setText(data.getSupContent());
                    }else{
                    	holder.tvAuthor.setText("");
                    }
            		holder.ivHead.setImageResource(GlobalUtil.getPeopleRes(this));
                }
            	// Outside messages hide the author line, use their own icon and pull the content
            	// up with a -1 top margin.
            	if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_OUT_MSG.value()){
            		holder.tvAuthor.setVisibility(View.GONE);
            		holder.ivHead.setImageResource(R.drawable.outmsg_icon);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = -1;
                    holder.tvContent.setLayoutParams(params);
            	}else{
            		// Enterprise-contact rows skip this reset so the supContent author set above
            		// stays.
            		if(data.getBusiness_type() != EnumDataTwo.MsgBusinessType.MC_ENTERPRISE_CONTACT.value()){
            			holder.tvAuthor.setText("");
            		}
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 2;
                    holder.tvContent.setLayoutParams(params);
            		holder.ivHead.setImageResource(GlobalUtil.getPeopleRes(this));
            	}
            }

            if (StrUtil.notEmptyOrNull(data.getContent())) {
                ViewUtils.showView(holder.tvContent);
                // Like notifications from the three like push types ignore the text and show only
                // the like image, sized 20 by 20.
                if(data.getItype()==EnumData.PushType.WC_ZAN.order()
                    ||data.getItype()==EnumData.PushType.WEIBO_ZAN.order()||data.getItype()==EnumData.PushType.VISIT_ZAN.order()){
                    // The img src holds the drawable's resource id as text, for the image getter
                    // from XUtil to turn back into a drawable.
                    String zanStr = "<img src=\""+R.drawable.f_zan+"\" />";
                    holder.tvContent.setText(Html.fromHtml(zanStr,XUtil.getImageGetter(this,20,20), null));
                }else{
                    holder.tvContent.setText(ExpressionUtil.getExpressionString(this, data.getContent()));
                }

            } else {
                ViewUtils.hideView(holder.tvContent);
                holder.tvContent.setText("");
            }
            // Runs on every row, whether the content is shown or hidden.
            holder.tvMore.initTv(holder.tvContent,plMsgCenter);
            // Source label for the time line; business types not matched below keep it empty, and
            // outside messages use their own source text.
            String from = "";

            if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_WORK_CENTER.value()){
                from = "工作圈";
            }else if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_ENTERPRISE_CONTACT.value()){
                from = "通讯录";
            }else if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_MEMBER.value()){
                from = "朋友";
            }else if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_DISCUSS.value()){
                from = "微会议";
            }else if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.PROJECT.value()){
                from = "项目";
            }else if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_WEBO.value()){
                from = "同事圈";
            }else if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.CC_PROJECT.value()){
                from = "咨询项目";
            }else if(data.getBusiness_type() ==EnumDataTwo.MsgBusinessType.FOLD_ADMIN.value()){
                from = "文件";
            }else if(data.getBusiness_type() ==EnumDataTwo.MsgBusinessType.MC_OUT_MSG.value()){
                from = data.getSource();
            }
            
            if (StrUtil.notEmptyOrNull(data.getGmtCreate())) {
                holder.tvTime.setVisibility(View.VISIBLE);
                // gmtCreate must parse as a long, or Long.valueOf throws. The line is the date
                // with any leading zero removed, the hour-minute part, then two spaces and the
                // source label.
                holder.tvTime.setText(setTimeDate(TimeUtils.getTimeMD(data.getGmtCreate()))+" "+ TimeUtils.getTimeHM(Long.valueOf(data.getGmtCreate()))+"  "+from);
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }

            // supIcon holds attachment data; only the first attachment is used, and the text
            // preview is hidden whenever this branch runs.
            if (StrUtil.notEmptyOrNull(data.getSupIcon())) {
                try {
                    holder.ivSuperIcon.setVisibility(View.VISIBLE);

                    List<AttachmentData> gFiles = AttachmentData.fromList(AttachmentData.class, data.getSupIcon());
                    String tmpUrl = null;
                    if (StrUtil.listNotNull(gFiles)) {
                        AttachmentData tmp = gFiles.get(0);
                        // A video shows its preview image with the play overlay, and the overlay
                        // only appears when a preview URL exists.
                        if (tmp.getType()==EnumData.AttachType.VIDEO.value()) {
                            tmpUrl = tmp.getVideoPrew();
                            if (StrUtil.notEmptyOrNull(tmpUrl)) {
                                holder.ivSuperIconVideo.setVisibility(View.VISIBLE);
                            }else{
                                holder.ivSuperIconVideo.setVisibility(View.GONE);
                            }
                        }else if(tmp.getType() ==  EnumData.AttachType.PICTURE.value()){
                            tmpUrl = tmp.getUrl() ;
                            holder.ivSuperIconVideo.setVisibility(View.GONE);
                        }
                    }else{
                        holder.ivSuperIconVideo.setVisibility(View.GONE);
                    }

                    // No usable URL (empty list, no preview, or another attachment type) hides the
                    // thumbnail.
                    if (StrUtil.notEmptyOrNull(tmpUrl)) {
                        getBitmapUtil().load(holder.ivSuperIcon, tmpUrl, EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                    } else {
                        holder.ivSuperIcon.setVisibility(View.GONE);
                    }

                    holder.tvSuperContent.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.ivSuperIcon.setVisibility(View.GONE);
                // Without an icon, supContent is shown as grey quoted text, except for
                // PUBLISH_OUT_NOTIFY pushes, which hide it.
                if (StrUtil.notEmptyOrNull(data.getSupContent()) && data.getItype() != EnumData.PushType.PUBLISH_OUT_NOTIFY.order()) {
                    holder.tvSuperContent.setVisibility(View.VISIBLE);
                    holder.tvSuperContent.setText(ExpressionUtil.getExpressionString(this, data.getSupContent()));
                    holder.tvSuperContent.setBackgroundColor(getResources().getColor(R.color.msg_center_grey));
                } else {
                    holder.tvSuperContent.setText("");
                    holder.tvSuperContent.setVisibility(View.GONE);
                    holder.tvSuperContent.setBackgroundColor(getResources().getColor(R.color.bg_color));
                }
            }
        }
    }
    /**
     * Removes one leading zero from the date part, so a value starting "05" starts "5". The string
     * must not be empty, since charAt(0) throws on an empty string.
     */
    public String setTimeDate(String timeDate){
        if(timeDate.charAt(0)=='0'){
            return  (String)timeDate.subSequence(1,timeDate.length());
        }
        return  timeDate;
    }

    /**
     * Empty; all images, including thumbnails, are loaded in setCellData.
     */
    private void setCellPics(int position,MsgCenterAdapter.MsgCenterViewHolder holder) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Confirmed clear: the adapter is emptied first, then clearData deletes each loaded row by
        // gId. The list is cleared only after that, because clearData walks msgDatas to find the
        // ids.
        if (v.getId() == R.id.tvConfirmDialog) {
            clearRecordDialog.dismiss();
            lvAdapter.setItems(null);
            clearData();
            msgDatas.clear();
            L.toastShort("消息清空完毕!");
        }
        if (v.getId() == R.id.topbanner_button_string_right) {
            // The clear dialog opens only when rows are loaded; otherwise only a toast is shown.
            if (StrUtil.listNotNull(msgDatas)) {
                clearRecordDialog.show();
            } else {
                L.toastShort("无消息可清空哦!");
            }
        }
    }

    /**
     * Deletes only the rows already paged in, not every row that matches the filter.
     */
    private void clearData() {
        for (MsgCenterData data : msgDatas) {
            getDbUtil().deleteById(MsgCenterData.class, data.getgId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions from the ListView count header views, so these are subtracted before
        // indexing msgDatas; header taps or out-of-range positions do nothing.
        position = position - lvMsgCenter.getHeaderViewsCount();
        if (position >= 0 && position < msgDatas.size()) {
            MsgCenterData data = msgDatas.get(position);
            
            // Messages with a supId open the item they refer to. Without one, only outside
            // messages and member messages react.
            if (StrUtil.notEmptyOrNull(data.getSupId())) {
                // Work-center messages open the work circle here; they match no branch of the
                // chain below, so only this screen starts.
                if(EnumDataTwo.MsgBusinessType.MC_WORK_CENTER.value() == (data.getBusiness_type())){
                    Intent intent = new Intent(this, WcActivity.class);
                    intent.putExtra("msId", data.getSupId());
                    intent.putExtra("title", "工作圈");
                	startActivity(intent);
                }
            	if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_WEBO.value()){
                	startToWeBoDetails(data);
                }else if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.PROJECT.value()){
                	// A project reply opens that reply's detail; any other project push opens the
                	// project itself.
                	if(data.getItype() == EnumData.PushType.PROJECT_REPLY.order()){
                		startToProjectProgressDetails(data);
                	}else{
                		startToProjectDetails(data);
                	}
                }else if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.TASK.value()){
                	if(data.getItype() == EnumData.PushType.ADD_TASK_PROGRESS.order()){
                		startToTaskProgressDetails(data);
                	}else{
                		startToTaskDetails(data);
                	}
                }else if(data.getBusiness_type() == EnumDataTwo.MsgBusinessType.CC_PROJECT.value()){
                	if(data.getItype() == EnumData.PushType.CC_PROJECT_REPLY.order()){
                		startToCCProjectProgressDetails(data);
                	}else{
                		startToCCProjectDetails(data);
                	}
                }else if(data.getBusiness_type() ==EnumDataTwo.MsgBusinessType.MC_ENTERPRISE_CONTACT.value()){
                    // With CoConfig.bZengtai set, the request opens as a web page from the
                    // message's source; otherwise the new-contact screen opens.
                    if(CoConfig.bZengtai){
                        Intent intent = new Intent(this, WebViewActivity.class);
                		intent.putExtra("WebViewData", new WebViewData("认证申请", data.getSource()));
                		intent.putExtra("bHideMore", true);
                		startActivity(intent);	
                    }else {
                    	startToContactNew(data);
                    }
                }else if(EnumDataTwo.MsgBusinessType.FOLD_ADMIN.value() == (data.getBusiness_type())){
                    // The file screen gets a DocData that carries only the document id taken from
                    // supId.
                    Intent intent = new Intent(this, FileFilterActivity.class);
                    DocData docData = new DocData();
                    docData.setDocId(data.getSupId());
                    intent.putExtra("param_coid", data.getCoId());
                    intent.putExtra("docData", docData);
                    startActivity(intent);
                }else if(data.getBusiness_type() ==EnumDataTwo.MsgBusinessType.MC_DISCUSS.value()){
                    // Meeting messages react only to join requests; other meeting push types do
                    // nothing on tap.
                    if(data.getItype()==EnumData.PushType.DISCUSS_APPLY_FOR.order()){
                        startToDiscussJoin(data.getCoId());
                    }
                }else if(EnumDataTwo.MsgBusinessType.MC_VISIT.value() == (data.getBusiness_type())){
                    Intent intent = new Intent(this, VisitListActivity.class);
                    intent.putExtra("msId", data.getSupId());
                    intent.putExtra("param_coid", data.getCoId());
                    startActivity(intent);
                }
			}else{
				if(data.getBusiness_type() ==EnumDataTwo.MsgBusinessType.MC_OUT_MSG.value()){
					outMsgLinkClick(data);
				}else if(data.getBusiness_type() ==EnumDataTwo.MsgBusinessType.MC_MEMBER.value()){
					startToActivity(MemberReqAc.class);
				}
			}
        }
    }


    /**
     * 超链接点击
     * @param data
     */
    private void outMsgLinkClick(final MsgCenterData data) {
        // Asks the server for extra URL parameters and, on success, opens supContent in a web view
        // with those parameters added. A failed request opens nothing; empty parameters leave the
        // URL unchanged.
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.COMPANY_PLUG_URL_PARAMS.order());
        UserService.getDataFromServer(serviceParams, new ServiceRequester() {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    String plug_url = result.getObject();
                    String tmpUrl = data.getSupContent();
                    if(StrUtil.notEmptyOrNull(plug_url) && StrUtil.notEmptyOrNull(tmpUrl)){
                        // Joins the parameters with "?" or "&": "page" plus "a=1" gives
                        // "page?a=1", and "page?b=2" gives "page?b=2&a=1".
                        if(!tmpUrl.contains("?")){
                            tmpUrl = tmpUrl + "?" + plug_url;
                        }else{
                            tmpUrl = tmpUrl + "&" + plug_url;
                        }
                    }
            		if(StrUtil.notEmptyOrNull(tmpUrl)){
            			Intent intent = new Intent(MsgCenterActivity.this, WebViewActivity.class);
        				intent.putExtra("WebViewData", new WebViewData(null, tmpUrl));
        				intent.putExtra("bHideMore", true);
            			MsgCenterActivity.this.startActivity(intent);
            		}
                }
            }
        });
    }


    private void startToWeBoDetails(MsgCenterData data){
        Intent intent = new Intent(this, WeBoActivity.class );
        intent.putExtra("msId", data.getSupId());
        intent.putExtra("param_coid",data.getCoId());
        intent.putExtra("title", "同事圈");
        startActivity(intent);
    }
    private void startToDiscussJoin(String coId){
        startToActivity(DiscussCheckActivity.class,(String)null,coId);
    }
    private void startToProjectMan(MsgCenterData data){
    	// Looks the project up in the local database by supId; nothing opens if it is not stored
    	// there.
    	ProjectData projectData = getDbUtil().findById(data.getSupId(),ProjectData.class);
    	if (projectData != null) {
    		// Blanks the principal and creator ids on the stored record before it is passed on.
    		projectData.setPrinId("");
    		projectData.setCreateId("");
            startToActivity(ProjectDetailActivity.class,"项目人员",data.getCoId(),projectData);
        }
    }
    private void startToProjectProgressDetails(MsgCenterData data){
        // The progress detail is keyed by the message id as the reply id, with supId as the
        // project id; the "" type separates it from the "cc" consulting variant below.
        ProjectProgress p = new ProjectProgress();
        p.setRpId(data.getId());
        p.setPjId(data.getSupId());
        p.setgCoId(data.getCoId());
        Intent intent = new Intent(this,ProjectDynamicDetailActivity.class);
        intent.putExtra("basedata",p);
        intent.putExtra("type","");
		intent.putExtra("param_coid",data.getCoId());
        startActivity(intent);
    }
    private void startToTaskProgressDetails(MsgCenterData data){
    	// Same shape as the project progress case, with supId as the task id.
    	TaskProgress p = new TaskProgress();
        p.setRpId(data.getId());
        p.setTkId(data.getSupId());
        p.setgCoId(data.getCoId());
        Intent intent = new Intent(this,TaskDynamicDetailActivity.class);
        intent.putExtra("basedata",p);
        intent.putExtra("type","");
		intent.putExtra("param_coid",data.getCoId());
        startActivity(intent);
    }
    private void startToTaskDetails(MsgCenterData data){
    	// Opens only when the task is already in the local database.
    	TaskData taskData = getDbUtil().findById(data.getSupId(), TaskData.class);
    	if (taskData != null) {
			startToActivity(TaskDetailActivity.class,"任务详情",data.getCoId(),taskData);
        }
        
    }
    private void startToCCProjectProgressDetails(MsgCenterData data){
    	ProjectProgress p = new ProjectProgress();
        p.setRpId(data.getId());
        p.setPjId(data.getSupId());
        p.setgCoId(data.getCoId());
        Intent intent = new Intent(this,ProjectDynamicDetailActivity.class);
        intent.putExtra("basedata",p);
        // The same detail screen as ordinary project progress; "cc" marks a consulting project.
        intent.putExtra("type","cc");
		intent.putExtra("param_coid",data.getCoId());
        startActivity(intent);
    }
    private void startToProjectDetails(MsgCenterData data){
    	// Opens only when the project is already in the local database.
    	ProjectData projectData = getDbUtil().findById(data.getSupId(),ProjectData.class);
    	if (projectData != null) {
            startToActivity(ProjectDetailActivity.class,"项目详情",data.getCoId(),projectData);
        }
        
    }
    private void startToCCProjectDetails(MsgCenterData data){
    	// Opens only when the consulting project is already in the local database.
    	CCProjectData projectData = getDbUtil().findById(data.getSupId(),CCProjectData.class);
    	if (projectData != null) {
            startToActivity(CCProjectDetailActivity.class,"咨询项目详情",data.getCoId(),projectData);
        }
        
    }
    private void startToContactNew(MsgCenterData data){
    	// Passes gCoId, not coId, unlike the other launch helpers.
    	startToActivity(ContactNewActivity.class, getString(R.string.text_contact_new_contact), data.getgCoId());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library records time on this screen.
        MobclickAgent.onResume(this);
    }
    
    /**
     * Marks every loaded message as read: sendNos go out as one comma-joined string and message
     * ids as a list. Example: sendNos 7 and 9 give "7,9". An empty list sends nothing.
     */
    private void readDo(){
		StringBuffer readIds = new StringBuffer();
		ArrayList<String> list = new ArrayList<String>();
        if (StrUtil.listNotNull(msgDatas)) {
            int size = msgDatas.size();
            for(int i=0;i<msgDatas.size();i++){
            	list.add(msgDatas.get(i).getId());
            	if(i==size-1){
            		readIds.append(msgDatas.get(i).getSendNo());
            	}else{
            		readIds.append(msgDatas.get(i).getSendNo()).append(",");
            	}
            }
            XUtil.netRead(readIds.toString());
            XUtil.mcRead(null, list);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Runs on every pause, including when a tapped row opens another screen, so all loaded
        // rows count as read from then on.
        readDo();
    }

    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// Matches the register call in onCreate so the bus stops delivering to a destroyed
    	// activity.
    	EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler rebuilds views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Only the DISCUSS_AVATAR refresh type reloads; every other RefreshEvent is ignored.
        if(event.type == EnumDataTwo.RefreshEnum.DISCUSS_AVATAR.getValue()){
            initData();
        }
    }
}
