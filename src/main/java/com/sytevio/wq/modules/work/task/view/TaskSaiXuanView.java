/*
 * Builds and runs a drop-down filter panel for a task list, where the user picks at most one task
 * state, one of up to three recent projects and one of up to three recent admins, and toggles
 * whether tasks under projects are filtered. The constructor inflates the panel, clears every
 * selection, then restores the last confirmed choices from WPf under keys that end in the company
 * id passed in. Taps go through onClick, which keeps the per-slot boolean flags, the
 * projectState/adminState indexes and the slot highlights in step. The confirm button turns the
 * flags into proBuffer, admBuffer and stateString, saves them and calls the abstract
 * sSureButtonClickListener, so a subclass can read those public fields. New projects and admins
 * enter through getProjectData and setTvAdmin, which keep the three-slot recent lists.
 */
package com.sytevio.wq.modules.work.task.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.project.ProjectActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskSaiXuanView  extends  PopupWindow implements View.OnClickListener {

	/**
	 * The window that is actually inflated, sized and shown; showPopSaixuan and the confirm button
	 * work on this instance.
	 */
	private PopupWindow popSaixuan;// 筛选
	private TextView fristProName;
	private TextView secondProName;
	private TextView fristAdmin;
	private TextView secondAdmin;
	private TextView fristTaskState;
	private TextView secondTaskState;
	
	private TextView tvProjectName;
	private TextView thirdProName;
	private TextView thridTaskState;
	private TextView tvAdmin;
	private TextView thirdAdmin;
	
	private TextView paramsSure, paramsReset;
	private ProjectData proData;
	private List<ProjectData> projectDatas;//项目集合
	private List<String> adminList ;//人员集合
	public String stateString = null;//选中的状态
	/**
	 * Holds at most one project id after proBuffer() runs, because each append is preceded by
	 * deleting the contents; empty means no project filter.
	 */
	public StringBuffer proBuffer = new StringBuffer();//projectID的集合
	public StringBuffer admBuffer = new StringBuffer();//adminID的集合
	/**
	 * Saved as-is; the constructor reads a saved "1" as the unchecked state of cbproTask and any
	 * other non-empty value as checked.
	 */
	public String filterProject = "1";
	public String lastFilterProject;//上次选中的隐藏或者显示项目下的任务
	/**
	 * Slot views for the recent projects; slot i shows projectDatas.get(i) and carries that
	 * ProjectData as its tag, which the click handlers and proBuffer() cast back.
	 */
	private TextView[] tvList = new TextView[3];// 项目数缓存队列
	/**
	 * Same slot layout for admins, tagged with the admin mid strings from adminList.
	 */
	private TextView[] tvAdminList = new TextView[3]; // 管理员缓存队列
	 
	private TextView tvSpace, tvSpaceTwo;//高度分割
	/**
	 * Per-slot selection flags for task states, projects and admins; within each group the click
	 * handlers keep at most one of them true.
	 */
	private boolean fristName, secondName, thirdName,fristState, secondState, thridState,blFristAdminName,blSecondAdminName,blThirdAdminName;
	private LinearLayout llProject, llAdmin;
	private CheckBox cbproTask;
	private String adminMid;
	private String paramCoId;
	/**
	 * Slot index 0..2 read from storage, or -1 when no project was selected; it is used directly
	 * as an index into tvList.
	 */
	private int lastProjectState = -1;//上次选中的项目状态
	private int lastAdminState = -1;//上次选中的管理员状态
	private TextView[] stateTextView = new TextView[3];//Task状态TextView
	/**
	 * Mirrors fristName/secondName/thirdName so proBuffer() can loop over the slots; each handler
	 * copies the three flags here after changing them, otherwise confirm would read stale values.
	 */
	private boolean[] blProList = new boolean[3];//项目选中状态
	private boolean[] blAdmList = new boolean[3];//管理员选中状态
	/**
	 * Filled from the list saved under "project_" plus the company id, then copied into
	 * projectDatas.
	 */
	private List<ProjectData> listProject = new ArrayList<ProjectData>();//缓存的项目集合
	private List<String> listAdmin = new ArrayList<String>();//缓存的人员集合
	private String strState = null;//选中状态的数据缓存
	private LinearLayout checkLayout;//切换是否筛选项目下任务的布局
	private LinearLayout layout_2;
	
	/**
	 * Project的选中状态
	 */
	private int projectState;
	/**
	 * 管理员的选中状态
	 */
	private int adminState;
	
   private SharedDetailTitleActivity ctx;
   /**
    * Order matters: initFilterSaixuan must run first, because the reset calls and the restore
    * below touch the views and arrays it fills. All restoring happens inside a try block, so any
    * exception skips the remaining restore steps without notice.
    */
   public TaskSaiXuanView(SharedDetailTitleActivity context,String pCoId){
	   this.ctx = context;
	   this.paramCoId = pCoId;
	   initFilterSaixuan();
	   infoTaskState();
	   infoAdminName();
	   infoProjectName();
	   try {
		   listProject = WPf.getInstance().getList("project_"+pCoId, ProjectData.class);
			listAdmin = WPf.getInstance().getList("admin_"+pCoId, String.class);
			strState = WPf.getInstance().get("state_"+pCoId,String.class);
			lastFilterProject = WPf.getInstance().get("filterProject_"+pCoId, String.class);
			// Saved slot indexes; -1 means nothing was selected when the filter was last
			// confirmed.
			lastProjectState = WPf.getInstance().get("projectState_"+pCoId, int.class);
			lastAdminState = WPf.getInstance().get("adminState_"+pCoId, int.class);
			if(StrUtil.notEmptyOrNull(lastFilterProject)){
				if(lastFilterProject.equals("1")){
					cbproTask.setChecked(false);
					filterProject = lastFilterProject;
					layout_2.setVisibility(View.VISIBLE);
				}else{
					cbproTask.setChecked(true);
					filterProject = lastFilterProject;
					layout_2.setVisibility(View.GONE);
				}
			}
			// The loaded list replaces the in-memory one instead of being appended to it, so slot
			// positions match what was saved.
			if(listProject.size() != 0){
				if(projectDatas.size() != 0){
					projectDatas.clear();
					projectDatas.addAll(listProject);
				}else{
					projectDatas.addAll(listProject);
				}
				setTvProName();
				if(lastProjectState != -1){
					projectState = lastProjectState;
					// The -1 passed to setTextColor is the ARGB int 0xFFFFFFFF, white, used
					// throughout as the selected text colour.
					tvList[lastProjectState].setSelected(true);
					tvList[lastProjectState].setTextColor(-1);
					ProjectData data = (ProjectData) tvList[lastProjectState].getTag();
					tvProjectName.setText(data.getProjectTitle());
					// Re-seeding proBuffer here means a subclass that reads it before any confirm
					// still sees the restored project id.
					proBuffer.delete(0, proBuffer.length());
					proBuffer.append(data.getProjectId());
					
					if(lastProjectState == 0){
						fristName = true;
						secondName = false;
						thirdName = false;
						blProList[0] = true;
						blProList[1] = false;
						blProList[2] = false;
					}else if(lastProjectState == 1){
						fristName = false;
						secondName = true;
						thirdName = false;
						blProList[0] = false;
						blProList[1] = true;
						blProList[2] = false;
					}else if(lastProjectState == 2){
						fristName = false;
						secondName = false;
						thirdName = true;
						blProList[0] = false;
						blProList[1] = false;
						blProList[2] = true;
					}
				}
			}
			// Same restore path as for projects, applied to the saved admin mids.
			if(listAdmin.size() != 0){
				if(adminList.size() != 0){
					adminList.clear();
					adminList.addAll(listAdmin);
				}else{
					adminList.addAll(listAdmin);
				}
				setTvAdminName();
				if(lastAdminState != -1){
					adminState = lastAdminState;
					tvAdminList[lastAdminState].setSelected(true);
					tvAdminList[lastAdminState].setTextColor(-1);
					String adminTag = (String)tvAdminList[lastAdminState].getTag();
					tvAdmin.setText(getAdminName(adminTag));
					admBuffer.delete(0, adminTag.length());
					admBuffer.append(adminTag);
					
					if(lastAdminState == 0){
						blFristAdminName = true;
						blSecondAdminName = false;
						blThirdAdminName = false;
						blAdmList[0] = true;
						blAdmList[1] = false;
						blAdmList[2] = false;
					}else if(lastAdminState == 1){
						blFristAdminName = false;
						blSecondAdminName = true;
						blThirdAdminName = false;
						blAdmList[0] = false;
						blAdmList[1] = true;
						blAdmList[2] = false;
					}else if(lastAdminState == 2){
						blFristAdminName = false;
						blSecondAdminName = false;
						blThirdAdminName = true;
						blAdmList[0] = false;
						blAdmList[1] = false;
						blAdmList[2] = true;
					}
				}
			}
			
			// The saved state is the string stateBuffer() produced; "1", "2" and "3" each select
			// one state view, and any other value leaves all three unselected.
			if(StrUtil.notEmptyOrNull(strState)){
				if(strState.equals("2")){
					secondTaskState.setSelected(true);
					secondTaskState.setTextColor(-1);
					fristState = false;
					secondState = true;
					thridState = false;
					
					stateString = "2" ;
				}else if(strState.equals("1")){
					fristTaskState.setSelected(true);
					fristTaskState.setTextColor(-1);
					fristState = true;
					secondState = false;
					thridState = false;
					stateString = "1";
				}else if(strState.equals("3")){
					thridTaskState.setSelected(true);
					thridTaskState.setTextColor(-1);
					fristState = false;
					secondState = false;
					thridState = true;
					stateString = "3";
				}
			}else{
				// Missing or empty saved state: clears the state flags and sets stateString back
				// to null.
				infoTaskState();
			}
		} catch (Exception e) {
		}
		// Runs outside the try, so a user with no saved admins gets their own mid added and
		// selected in slot 0 through setTvAdmin.
		if(adminList.size() == 0){
			LoginUserData user = ctx.getLoginUser();
			setTvAdmin(user.getMid());
		}
}
	

	//筛选弹出内容
	private void initFilterSaixuan() {
		// Inflates view_shaixuan and finds every view that the click handlers and restore code
		// use.
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View popView = mInflater.inflate(R.layout.view_shaixuan, null);
		int size = getWantHeight();
		// Full width (-1 is MATCH_PARENT), height from getWantHeight(), and focusable so it takes
		// input while shown.
		popSaixuan = new PopupWindow(popView, -1, size,true);
		tvAdmin = (TextView) popView.findViewById(R.id.tv_admin_shaixuan);
		tvProjectName = (TextView) popView.findViewById(R.id.tv_project_shaixuan);
		fristTaskState = (TextView) popView.findViewById(R.id.status_frist);
		secondTaskState = (TextView) popView.findViewById(R.id.status_second);
		thridTaskState = (TextView) popView.findViewById(R.id.status_thrid);
		fristProName = (TextView) popView.findViewById(R.id.project_frist);
		secondProName = (TextView) popView.findViewById(R.id.project_second);
		thirdProName = (TextView) popView.findViewById(R.id.project_thrid);
		fristAdmin = (TextView) popView.findViewById(R.id.admin_frist);
		secondAdmin = (TextView) popView.findViewById(R.id.admin_second);
		thirdAdmin = (TextView) popView.findViewById(R.id.admin_thrid);
		paramsSure = (TextView) popView.findViewById(R.id.tvSure_task);
		paramsReset = (TextView) popView.findViewById(R.id.tvReset_task);
		tvSpace = (TextView) popView.findViewById(R.id.textView2);
		tvSpaceTwo = (TextView) popView.findViewById(R.id.textView1);
		llProject = (LinearLayout) popView.findViewById(R.id.ll_project_shaixuan);
		llAdmin = (LinearLayout) popView.findViewById(R.id.ll_admin_shaixuan);
		checkLayout = (LinearLayout) popView.findViewById(R.id.ll_task_project);
		layout_2 = (LinearLayout) popView.findViewById(R.id.project_shaixuan);
		cbproTask = (CheckBox)popView.findViewById(R.id.cb_task_project);
		/**
		 * 添加筛选条件点击事件
		 */
		fristTaskState.setOnClickListener(this);
		// All option views, both buttons and the checkbox row share this class's onClick, which
		// tells them apart by id.
		secondTaskState.setOnClickListener(this);
		thridTaskState.setOnClickListener(this);
		fristProName.setOnClickListener(this);
		secondProName.setOnClickListener(this);
		thirdProName.setOnClickListener(this);
		fristAdmin.setOnClickListener(this);
		secondAdmin.setOnClickListener(this);
		thirdAdmin.setOnClickListener(this);
		paramsSure.setOnClickListener(this);
		paramsReset.setOnClickListener(this);
		checkLayout.setOnClickListener(this);
		// The recent lists start empty with room for three, matching the three slot views in each
		// array.
		projectDatas = new ArrayList<ProjectData>(3);
		adminList = new ArrayList<String>(3);
		tvList[0] = fristProName;
		tvList[1] = secondProName;
		tvList[2] = thirdProName;
		tvAdminList[0] = fristAdmin;
		tvAdminList[1] = secondAdmin;
		tvAdminList[2] = thirdAdmin;
		stateTextView[0] = fristTaskState;
		stateTextView[1] = secondTaskState;
		stateTextView[2] = thridTaskState;
		// Copies the flag values, which are all false at this point; the handlers write the array
		// again each time a flag changes.
		blProList[0] = fristName;
		blProList[1] = secondName;
		blProList[2] = thirdName;
		blAdmList[0] = blFristAdminName;
		blAdmList[1] = blSecondAdminName;
		blAdmList[2] = blThirdAdminName;
		llAdmin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contact chooser with request code 106; the chosen result is delivered
				// to the activity ctx, not to this view.
				ContactUtil.chooseAdmin(ctx, null, 106,null);
			}
		});
		llProject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the project list for a result with request code 401; as with the admin
				// picker, the result reaches ctx's activity-result handling.
				Intent intent = new Intent(ctx, ProjectActivity.class);
				intent.putExtra("finsh", true);
				ctx.startActivityForResult(intent,
						401);
			}
		});
	}
	
	public void showPopSaixuan(View parent){
		// A non-null background lets the popup react to outside touches and the back key on older
		// platform versions; the popup then appears 12 px below the anchor.
		popSaixuan.setBackgroundDrawable(new BitmapDrawable());
		popSaixuan.showAsDropDown(parent, 0, 12);
		popSaixuan.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		popSaixuan.update();
	}
	/**
	 * 点击筛选弹出框控件选中效果
	 * 
	 * @param tView
	 * @param click
	 */
	public void setTvColor(TextView tView, boolean click) {
		// The flag is inverted: click false selects the view with white text (-1), click true
		// deselects it and restores black.
		if (!click) {
			tView.setSelected(true);
			tView.setTextColor(-1);
		} else {
			tView.setSelected(false);
			tView.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * 管理员信息
	 */
	public void setTvAdmin(String mid) {
		// Records mid as the current admin, then reselects it if it is already in the three-slot
		// recent list, or appends it, dropping the oldest entry at index 0 when three are held.
		// Example: list [A, B, C] with mid D becomes [B, C, D], infoAdminName clears the
		// highlights, and the block after setTvAdminName selects slot 2.
		adminMid = mid;
		boolean have = false;
		SelData selData = ContactUtil.getCMByMid(mid,paramCoId,false,true);
		String name = "";
		if (selData != null) {
			name = selData.getmName();
		}
		tvAdmin.setText(name);
		// When no contact is found, name stays "" and the mid is still added; only a null from
		// getmName skips the list update.
		if (name != null) {
			if(adminList.size() != 0){
				for(int i=0;i<adminList.size();i++){
					// Matched by mid string equality; slot i is then highlighted, the other two
					// are reset, and adminState becomes i.
					if(adminList.get(i).equals(adminMid)){
						have = true;
						tvAdminList[i].setTag(adminList.get(i));
						tvAdminList[i].setText(getAdminName(adminList.get(i)));
						tvAdminList[i].setVisibility(View.VISIBLE);
						if(i == 0){
							fristAdmin.setSelected(true);
							fristAdmin.setTextColor(-1);
							blFristAdminName = true;
							blSecondAdminName = false;
							blThirdAdminName = false;
							adminState = 0;
							setTvDefault(secondAdmin, thirdAdmin);
							blAdmList[0] = blFristAdminName;
							blAdmList[1] = blSecondAdminName;
							blAdmList[2] = blThirdAdminName;
						}else if(i == 1){
							secondAdmin.setSelected(true);
							secondAdmin.setTextColor(-1);
							blSecondAdminName = true;
							blFristAdminName = false;
							blThirdAdminName = false;
							adminState = 1;
							setTvDefault(fristAdmin, thirdAdmin);
							blAdmList[0] = blFristAdminName;
							blAdmList[1] = blSecondAdminName;
							blAdmList[2] = blThirdAdminName;
						}else if(i == 2){
							thirdAdmin.setSelected(true);
							thirdAdmin.setTextColor(-1);
							blThirdAdminName = true;
							blFristAdminName = false;
							blSecondAdminName = false;
							adminState = 2;
							setTvDefault(fristAdmin, secondAdmin);
							blAdmList[0] = blFristAdminName;
							blAdmList[1] = blSecondAdminName;
							blAdmList[2] = blThirdAdminName;
						}
						break;
					}
				}
				if(!have){
					// Dropping index 0 shifts every remaining mid down one slot, so the old
					// highlights no longer line up; infoAdminName clears them before the new slot
					// is selected.
					if(adminList.size() == 3){
						adminList.remove(0);
						adminList.add(adminMid);
						infoAdminName();
					}else{
						adminList.add(adminMid);
					}
				}
			}else{
				if(adminList.size() == 3){
					adminList.remove(0);
					adminList.add(adminMid);
					infoAdminName();
				}else{
					adminList.add(adminMid);
				}
			}
		}
		// Rebinds tags and names for every occupied slot so the views follow the shifted list.
		setTvAdminName();
		// A new entry lands at index size-1, so the slot to highlight follows from the list size:
		// 1 gives slot 0, 2 gives slot 1, 3 gives slot 2.
		if(!have){
			tvAdminList[adminList.size()-1].setTag(adminList.get(adminList.size()-1));
			tvAdminList[adminList.size()-1].setText(getAdminName(adminList.get(adminList.size()-1)));
			tvAdminList[adminList.size()-1].setVisibility(View.VISIBLE);
			if(adminList.size() == 1){
				fristAdmin.setSelected(true);
				fristAdmin.setTextColor(-1);
				blFristAdminName = true;
				blSecondAdminName = false;
				blThirdAdminName = false;
				adminState = 0;
				setTvDefault(secondAdmin, thirdAdmin);
				blAdmList[0] = blFristAdminName;
				blAdmList[1] = blSecondAdminName;
				blAdmList[2] = blThirdAdminName;
			}else if(adminList.size() == 2){
				secondAdmin.setSelected(true);
				secondAdmin.setTextColor(-1);
				blSecondAdminName = true;
				blFristAdminName = false;
				blThirdAdminName = false;
				adminState = 1;
				setTvDefault(fristAdmin, thirdAdmin);
				blAdmList[0] = blFristAdminName;
				blAdmList[1] = blSecondAdminName;
				blAdmList[2] = blThirdAdminName;
			}else if(adminList.size() == 3){
				thirdAdmin.setSelected(true);
				thirdAdmin.setTextColor(-1);
				blThirdAdminName = true;
				blFristAdminName = false;
				blSecondAdminName = false;
				adminState = 2;
				setTvDefault(fristAdmin, secondAdmin);
				blAdmList[0] = blFristAdminName;
				blAdmList[1] = blSecondAdminName;
				blAdmList[2] = blThirdAdminName;
			}
		}
	}
	
	/**
	 * 获取系统的管理员信息
	 * 
	 * @param midString
	 */
	public String getAdminName(String midString) {
		// Resolves the display name for a mid within this company; it returns "" when ContactUtil
		// finds no contact, so callers can put the result on a TextView directly.
		SelData selData = ContactUtil.getCMByMid(midString,paramCoId,false,true);
		String name = "";
		if (selData != null) {
			name = selData.getmName();
		}
		return name;
	}
	
	/**
	 * 获取项目数据并在前筛选弹出框显示
	 * 
	 * @param data
	 */
	public void getProjectData(ProjectData data) {
		// Same three-slot recent-list logic as setTvAdmin, but entries are ProjectData compared by
		// getProjectId(), and the summary line tvProjectName shows the title. Example: with two
		// projects cached and a new third one chosen, the list grows to three, and thirdProName
		// becomes the selection with projectState = 2.
		proData = data;
		boolean have = false;
		tvProjectName.setText(proData.getProjectTitle());
		if (proData != null) {
			if(projectDatas.size() != 0){
				for(int i=0;i<projectDatas.size();i++){
					if(projectDatas.get(i).getProjectId().equals(proData.getProjectId())){
						have = true;
						tvList[i].setTag(data);
						tvList[i].setText(data.getProjectTitle());
						tvList[i].setVisibility(View.VISIBLE);
						if(i == 0){
							fristProName.setSelected(true);
							fristProName.setTextColor(-1);
							fristName = true;
							secondName = false;
							thirdName =false;
							projectState = 0;
							setTvDefault(secondProName, thirdProName);
							blProList[0] = fristName;
							blProList[1] = secondName;
							blProList[2] = thirdName;
						}else if(i == 1){
							secondProName.setSelected(true);
							secondProName.setTextColor(-1);
							secondName = true;
							fristName = false;
							thirdName = false;
							projectState = 1;
							setTvDefault(fristProName, thirdProName);
							blProList[0] = fristName;
							blProList[1] = secondName;
							blProList[2] = thirdName;
						}else if(i == 2){
							thirdProName.setSelected(true);
							thirdProName.setTextColor(-1);
							thirdName = true;
							fristName = false;
							secondName = false;
							projectState = 2;
							setTvDefault(fristProName, secondProName);
							blProList[0] = fristName;
							blProList[1] = secondName;
							blProList[2] = thirdName;
						}
						break;
					}
				}
				if(!have){
					// Full list: drop the oldest project and clear all project highlights, because
					// every slot shifts down by one.
					if(projectDatas.size() == 3){
						projectDatas.remove(0);
						projectDatas.add(proData);
						infoProjectName();
					}else{
						projectDatas.add(proData);
					}
				}
			}else{
				if(projectDatas.size() == 3){
					projectDatas.remove(0);
					projectDatas.add(proData);
					infoProjectName();
				}else{
					projectDatas.add(proData);
				}
			}
		}
		// Rebinds all occupied slots from projectDatas before the new slot is highlighted.
		setTvProName();
		if(!have){
			tvList[projectDatas.size()-1].setTag(data);
			tvList[projectDatas.size()-1].setText(data.getProjectTitle());
			tvList[projectDatas.size()-1].setVisibility(View.VISIBLE);
			if(projectDatas.size() == 1){
				fristProName.setSelected(true);
				fristProName.setTextColor(-1);
				fristName = true;
				secondName = false;
				thirdName = false;
				projectState = 0;
				setTvDefault(secondProName, thirdProName);
				blProList[0] = fristName;
				blProList[1] = secondName;
				blProList[2] = thirdName;
			}else if(projectDatas.size() == 2){
				secondProName.setSelected(true);
				secondProName.setTextColor(-1);
				secondName = true;
				fristName = false;
				thirdName = false;
				projectState = 1;
				setTvDefault(fristProName, thirdProName);
				blProList[0] = fristName;
				blProList[1] = secondName;
				blProList[2] = thirdName;
			}else if(projectDatas.size() == 3){
				thirdProName.setSelected(true);
				thirdProName.setTextColor(-1);
				thirdName = true;
				fristName = false;
				secondName = false;
				projectState = 2;
				setTvDefault(fristProName, secondProName);
				blProList[0] = fristName;
				blProList[1] = secondName;
				blProList[2] = thirdName;
			}
		}
	}

	/**
	 * 显示项目名称
	 */
	public void setTvProName() {
		// Shows the spacer above the project slots and binds each cached project to its slot;
		// slots past the list size keep their previous visibility and tag.
		tvSpaceTwo.setVisibility(View.VISIBLE);
		if (projectDatas.size() != 0) {
			for (int i = 0; i < projectDatas.size(); i++) {
				ProjectData data = projectDatas.get(i);
				tvList[i].setTag(data);
				tvList[i].setText(data.getProjectTitle());
				tvList[i].setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * 显示管理员姓名
     */
	public void setTvAdminName() {
		// Admin counterpart of setTvProName; each name comes from getAdminName, so a mid with no
		// matching contact shows an empty label.
		tvSpace.setVisibility(View.VISIBLE);

		if(adminList.size() != 0) {
			for(int i = 0;i <adminList.size();i++){
				tvAdminList[i].setTag(adminList.get(i));
				tvAdminList[i].setText(getAdminName(adminList.get(i)));
				tvAdminList[i].setVisibility(View.VISIBLE);
			}
		}
	}
    /**
     * 筛选弹出框背景默认色
     * 
     * @param firstView
     * @param secondView
     */
	public void setTvDefault(TextView firstView, TextView secondView) {
		// Resets the two unchosen views of a three-way group to unselected black text.
		firstView.setSelected(false);
		secondView.setSelected(false);
		firstView.setTextColor(Color.BLACK);
		secondView.setTextColor(Color.BLACK);
	}

	/**
	 * 给控件设置值
	 * 
	 * @param textView
	 */
	public void setTvTrue(TextView textView) {
		// Marks a view selected with white text, the same look the handlers apply by hand.
		textView.setSelected(true);
		textView.setTextColor(-1);
	}

	/**
	 * 给控件设置值
	 * 
	 * @param textView
	 */
	public void setTvFalse(TextView textView) {
		fristTaskState.setSelected(false);
		fristTaskState.setTextColor(Color.BLACK);
	}
	/**
	 * 项目查询条件
	 * @param fristName
	 * @param secondName
	 * @param thirdName 
	 */
	public void setBoolen(boolean fristName, boolean secondName,
			boolean thirdName) {

	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.status_frist) {
			if (!fristState) {
				fristTaskState.setSelected(true);
				fristTaskState.setTextColor(-1);
				fristState = true;
				secondState = false;
				thridState = false;
			} else {
				fristTaskState.setSelected(false);
				fristTaskState.setTextColor(Color.BLACK);
				fristState = false;
			}
			// Runs in both branches, so the other two state views are cleared whichever way the
			// tapped one toggled.
			setTvDefault(secondTaskState, thridTaskState);
		} else if (v.getId() == R.id.status_second) {
			if (!secondState) {
				secondTaskState.setSelected(true);
				secondTaskState.setTextColor(-1);
				secondState = true;
				fristState = false;
				thridState = false;
			} else {
				secondTaskState.setSelected(false);
				secondTaskState.setTextColor(Color.BLACK);
				secondState = false;
			}
			setTvDefault(fristTaskState, thridTaskState);
		} else if (v.getId() == R.id.status_thrid) {
			if (!thridState) {
				thridTaskState.setSelected(true);
				thridTaskState.setTextColor(-1);
				thridState = true;
				fristState = false;
				secondState = false;
			} else {
				thridTaskState.setSelected(false);
				thridTaskState.setTextColor(Color.BLACK);
				thridState = false;
			}
			setTvDefault(secondTaskState, fristTaskState);
		} else if (v.getId() == R.id.project_frist) {
			if (!fristName) {
				fristProName.setSelected(true);
				// The tag was set by setTvProName or getProjectData; its title is echoed into the
				// summary line.
				ProjectData data = (ProjectData) fristProName.getTag();
				tvProjectName.setText(data.getProjectTitle());
				fristProName.setTextColor(-1);
				fristName = true;
				secondName = false;
				thirdName = false;
				projectState = 0;
			} else {
				fristProName.setSelected(false);
				tvProjectName.setText("");
				fristProName.setTextColor(Color.BLACK);
				fristName = false;
				projectState = -1;
			}
			setTvDefault(secondProName, thirdProName);
			// Keeps the array copy in step for proBuffer().
			blProList[0] = fristName;
			blProList[1] = secondName;
			blProList[2] = thirdName;
		} else if (v.getId() == R.id.project_second) {
			if (!secondName) {
				secondProName.setSelected(true);
				secondProName.setTextColor(-1);
				ProjectData data = (ProjectData) secondProName.getTag();
				tvProjectName.setText(data.getProjectTitle());
				secondName = true;
				fristName = false;
				thirdName = false;
				projectState = 1;
			} else {
				secondProName.setSelected(false);
				secondProName.setTextColor(Color.BLACK);
				secondName = false;
				tvProjectName.setText("");
				projectState = -1;
			}
			setTvDefault(fristProName, thirdProName);
			blProList[0] = fristName;
			blProList[1] = secondName;
			blProList[2] = thirdName;
		} else if (v.getId() == R.id.project_thrid) {
			if (!thirdName) {
				thirdProName.setSelected(true);
				thirdProName.setTextColor(-1);
				ProjectData data = (ProjectData) thirdProName.getTag();
				tvProjectName.setText(data.getProjectTitle());
				thirdName = true;
				fristName = false;
				secondName =false;
				projectState = 2;
			} else {
				thirdProName.setSelected(false);
				thirdProName.setTextColor(Color.BLACK);
				thirdName = false;
				tvProjectName.setText("");
				projectState = -1;
			}
			setTvDefault(fristProName, secondProName);
			blProList[0] = fristName;
			blProList[1] = secondName;
			blProList[2] = thirdName;
		} else if (v.getId() == R.id.admin_frist) {
			// Admin taps resolve the slot's mid tag to a name and echo it into tvAdmin.
			if (!blFristAdminName) {
				fristAdmin.setSelected(true);
				fristAdmin.setTextColor(-1);
				tvAdmin.setText(getAdminName((String)fristAdmin.getTag()));
				blFristAdminName = true;
				blSecondAdminName = false;
				blThirdAdminName = false;
				adminState = 0;
			} else {
				fristAdmin.setSelected(false);
				fristAdmin.setTextColor(Color.BLACK);
				tvAdmin.setText(""); 
				blFristAdminName = false;
				adminState = -1;
			}
			setTvDefault(secondAdmin, thirdAdmin);
			blAdmList[0] = blFristAdminName;
			blAdmList[1] = blSecondAdminName;
			blAdmList[2] = blThirdAdminName;
		} else if (v.getId() == R.id.admin_second) {
			if (!blSecondAdminName) {
				secondAdmin.setSelected(true);
				secondAdmin.setTextColor(-1);
				tvAdmin.setText(getAdminName((String)secondAdmin.getTag()));
				blSecondAdminName = true;
				blFristAdminName = false;
				blThirdAdminName = false;
				adminState = 1;
			} else {
				secondAdmin.setSelected(false);
				secondAdmin.setTextColor(Color.BLACK);
				tvAdmin.setText("");  
				blSecondAdminName = false;
				adminState = -1;
			}
			setTvDefault(fristAdmin, thirdAdmin);
			blAdmList[0] = blFristAdminName;
			blAdmList[1] = blSecondAdminName;
			blAdmList[2] = blThirdAdminName;
		} else if (v.getId() == R.id.admin_thrid) {
			if (!blThirdAdminName) {
				thirdAdmin.setSelected(true);
				thirdAdmin.setTextColor(-1);
				tvAdmin.setText(getAdminName((String)thirdAdmin.getTag()));
				blThirdAdminName = true;
				blFristAdminName = false;
				blSecondAdminName = false;
				adminState = 2;
			} else {
				thirdAdmin.setSelected(false);
				thirdAdmin.setTextColor(Color.BLACK);
				tvAdmin.setText("");  
				blThirdAdminName =false;
				adminState = -1;
			}
			setTvDefault(fristAdmin, secondAdmin);
			blAdmList[0] = blFristAdminName;
			blAdmList[1] = blSecondAdminName;
			blAdmList[2] = blThirdAdminName;
		} else if (v.getId() == R.id.tvSure_task) {// 确定按钮
			// Order matters: the three builders must run before the check below, and stateBuffer()
			// leaves stateString non-null, so equals() can be called on it.
			proBuffer();
			adminBuffer();
			stateBuffer();
			// Any exception from storing or from the callback is caught and ignored; the popup may
			// then stay open.
			try {
				// Nothing selected and the project checkbox unchecked: only the flag, the indexes
				// and the empty state are saved, the stored project and admin lists are left as
				// they were, and the callback fires after dismissal.
				if(stateString.equals("") && admBuffer.length() ==0 && proBuffer.length() == 0 && !cbproTask.isChecked()){
					popSaixuan.dismiss();
					WPf.getInstance().put("filterProject_"+paramCoId, filterProject);
					WPf.getInstance().put("projectState_"+paramCoId, projectState);
					WPf.getInstance().put("adminState_"+paramCoId, adminState);
					WPf.getInstance().put("state_"+paramCoId, stateString);
					sSureButtonClickListener();
				}else{
					// The checkbox decides which TaskSaixuanType value is saved and exposed
					// through filterProject.
					if(cbproTask.isChecked()){
						filterProject =  String.valueOf(EnumData.TaskSaixuanType.NOT_ALL.value()) ;
					}else{
						filterProject = String.valueOf(EnumData.TaskSaixuanType.ALL.value()) ;
					}
					WPf.getInstance().put("state_"+paramCoId, stateString);
					// The recent lists are saved here so the constructor can rebuild the slots
					// next time; the saved indexes point into these lists.
					WPf.getInstance().put("project_"+paramCoId, projectDatas);
					WPf.getInstance().put("admin_"+paramCoId, adminList);
					WPf.getInstance().put("filterProject_"+paramCoId, filterProject);
					WPf.getInstance().put("projectState_"+paramCoId, projectState);
					WPf.getInstance().put("adminState_"+paramCoId, adminState);
					L.e("projectState为：：：："+proBuffer.toString());
					sSureButtonClickListener();
					popSaixuan.dismiss();
				}
			} catch (Exception e) {
			}
		} else if (v.getId() == R.id.tvReset_task) {//重置按钮
           // Reset clears every selection, the admin summary text and the checkbox, but keeps the
           // recent lists and saves nothing; stored values change only on confirm.
           infoTaskState();
           infoAdminName();
           infoProjectName();
           tvAdmin.setText("");
           cbproTask.setChecked(false);
           filterProject = String.valueOf(EnumData.TaskSaixuanType.ALL.value());
           layout_2.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.ll_task_project){
		   // The whole row toggles the checkbox; when it is checked, the project area is hidden
		   // and any project selection is cleared, so no project id is built on confirm.
		   cbproTask.setChecked(!cbproTask.isChecked());
		   if(cbproTask.isChecked()){
			   filterProject =String.valueOf(EnumData.TaskSaixuanType.NOT_ALL.value()) ;
			   layout_2.setVisibility(View.GONE);
			   infoProjectName();
		   }else{
			   filterProject = String.valueOf(EnumData.TaskSaixuanType.ALL.value());
			   layout_2.setVisibility(View.VISIBLE);
		   }
		}
		
	}
	/**
	 * 拼接projectID
	 */
	public void proBuffer(){
		// Empties the buffer when no slot is selected; otherwise the loop leaves just the id of
		// the last selected slot. Example: blProList {false, true, false} yields the id tagged on
		// secondProName.
		if(!blProList[0] && !blProList[1] && !blProList[2]){
			proBuffer.delete(0,proBuffer.length());
		}
		for(int i = 0;i<blProList.length;i++){
			if(blProList[i]){
				ProjectData data = (ProjectData)tvList[i].getTag();
				proBuffer.delete(0,proBuffer.length());
				proBuffer.append(data.getProjectId());
			}
		}
	}
	
	/**
	 * 拼接状态
	 */
	public void stateBuffer(){
		// Maps the selected state view to a TaskStatusEnum index as a string; the second view is
		// tested first, and with no selection the result is "" rather than null.
		if(secondState){
			stateString =String.valueOf(EnumData.TaskStatusEnum.TK_STATE_NORMAL.index()) ;
		}else if(fristState){
			stateString =String.valueOf(EnumData.TaskStatusEnum.TK_STATE_RECEIVE.index()) ;
		}else if(thridState){
			stateString =String.valueOf(EnumData.TaskStatusEnum.TK_STATE_COMPLETE.index()) ;
		}else{
			stateString = "";
		}
	}
	/**
	 * 拼接管理员Mid
	 */
	public void adminBuffer(){
		// Admin counterpart of proBuffer(), keeping the selected slot's mid.
		if(!blAdmList[0] && !blAdmList[1] && !blAdmList[2]){
			admBuffer.delete(0,admBuffer.length());
		}
		for(int i = 0;i<blAdmList.length;i++){
			if(blAdmList[i]){
				String adminTag = (String)tvAdminList[i].getTag();
				admBuffer.delete(0,admBuffer.length());
				admBuffer.append(adminTag);
			}
		}
	}
	
	/**
	 * 任务状态恢复
	 */
	public void infoTaskState(){
		// Clears the highlight and flags of all three state views and drops both the working and
		// the restored state strings.
		for(int i = 0;i<stateTextView.length;i++){
			stateTextView[i].setSelected(false);
			stateTextView[i].setTextColor(Color.BLACK);
		}
		fristState = false;
		secondState = false;
		thridState = false;
		stateString = null;
		strState =null;
	}
	
	/**
	 * 项目状态恢复
	 */
	public void infoProjectName(){
		// Clears project highlights, flags and proBuffer, and sets projectState to -1; labels and
		// the cached projectDatas remain, so the slots stay visible.
		for(int i= 0;i<tvList.length;i++){
			tvList[i].setSelected(false);
			tvList[i].setTextColor(Color.BLACK);
			blProList[i] = false;
		}
		proBuffer.delete(0,proBuffer.length());
		proBuffer.setLength(0);
		fristName = false;
		secondName = false;
		thirdName = false;
		projectState = -1;
	}
	
	/**
	 * 管理员状态恢复
	 */
	public void infoAdminName(){
		// Admin counterpart of infoProjectName, resetting adminState to -1.
		for(int i= 0;i<tvAdminList.length;i++){
			tvAdminList[i].setSelected(false);
			tvAdminList[i].setTextColor(Color.BLACK);
			blAdmList[i] = false;
		}
		admBuffer.delete(0,admBuffer.length());
		admBuffer.setLength(0);
		blFristAdminName = false;
		blSecondAdminName = false;
		blThirdAdminName = false;
		adminState = -1;
	}
	/**
	 * 进入筛选栏点击确定回调
	 */
	public abstract void sSureButtonClickListener();
	
	/**
	 * Popup height is the device height minus the navigation bar (when the platform reports it
	 * shown), the status bar, and XUtil.dip2px(100.0F). Example: a device height of 1920, a
	 * navigation bar of 126, a status bar of 63 and a converted value of 300 give 1920 - 489 =
	 * 1431 pixels.
	 */
	private int getWantHeight() {
		Resources resources =ctx.getResources();
	    // getIdentifier returns 0 when the named platform resource does not exist, so the rid > 0
	    // and bottomId > 0 checks leave bottomHeight at 0 on devices that lack it.
	    int rid = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		int bottomHeight = 0;
		if (rid > 0) {
		    boolean isShow = resources.getBoolean(rid);
		    if (isShow) {
		        int bottomId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		        if (bottomId > 0) {
		            bottomHeight = resources.getDimensionPixelSize(bottomId);
		        }
		    }
		}
		
		
		int navId = resources.getIdentifier("status_bar_height", "dimen", "android");
		int navHeight = resources.getDimensionPixelSize(navId);
		return DeviceUtil.getDeviceHeight() - (bottomHeight + navHeight + XUtil.dip2px(100.0F));
	}
}
