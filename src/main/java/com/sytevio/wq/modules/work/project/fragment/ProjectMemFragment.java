/*
 * Shows a project's member list inside the project detail activity and handles adding members and
 * handing over the principal role. Once the activity is ready and holds project data, it fills in
 * the principal and creator details, turns the admin controls on or off by the user's rights, and
 * loads the member list from the server. A loaded list is stored in the project data, in
 * preferences and in the database, refreshes the dynamic fragment, and is then shown through
 * GlobalUtil.setPartInView. Picker results come back through onActivityResult: code 3 adds members
 * and code 2 transfers the principal. Each success replaces the activity's project data and
 * reloads the list.
 */
package com.sytevio.wq.modules.work.project.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PartInParam;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectMan;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.assist.ProjectHandle;
import com.sytevio.wq.service.PartInAddInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ProjectMemFragment extends TitleFragment
{
	/**
	 * Host activity, set in onActivityCreated; every method below reads the project through it, so
	 * none may run before then.
	 */
	protected ProjectDetailActivity ctx;
	/**
	 * Value handed over by the member view's add callback; it is later passed to
	 * ContactUtil.chooseManReslut when request code 3 returns.
	 */
	protected String paramMid;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ctx = (ProjectDetailActivity) this.getActivity();
		// Without project data nothing is loaded here; onResume makes the same check before
		// reloading.
		if (ctx.getPjData() != null)
		{
			initView();
			initData();
		}
		
	}
	
	private void initView() {
		
	}
	
	private void initData() {
		
		getProjectManListFromNet();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_project_mem, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		if (v == ctx.sharedTitleView.getButtonRight())
		{

		}
		else if (v.getId() == R.id.tr_admin)
		{
			transAdmin();
		}
	}

	/**
	 * Opens the chooser with request code 2, which onActivityResult routes to
	 * transferProjectPrincipalMan.
	 */
	protected void transAdmin() {
		ContactUtil.chooseAdmin(ctx, "转交给", Integer.valueOf(2), null);
	}
	
	public void startToActivityForResult(Context ctx, Class<?> cls,
			Map<String, String> maps, int requestCode)
	{
		Intent newIntent = new Intent(ctx, cls);
		if (null != maps)
		{
			Set<String> keys = maps.keySet();
			for (String str : keys)
			{
				newIntent.putExtra(str, maps.get(str));
			}
		}
		startActivityForResult(newIntent, requestCode);
	}

	public void startToActivityForResult(Context ctx, Class<?> cls,
			BaseData baseData, int requestCode)
	{
		Intent newIntent = new Intent(ctx, cls);
		newIntent.putExtra("basedata", baseData);
		startActivityForResult(newIntent, requestCode);
	}
	
	/**
	 * Sends the chosen ids under the project's own company id rather than the default one. On
	 * success the returned project replaces the activity's copy before the list is reloaded, so
	 * the reload reads the fresh data.
	 */
	protected void addPjMan(String midStr) {
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.PROJECT_MAN_ADD.order()));
		params.put("pjmans", midStr);
		params.put("pjId", ctx.getPjData().getProjectId());
		params.setHasCoId(false);
		params.setmCoId(ctx.getPjData().getgCoId());
		UserService.getDataFromServer(false, params, new ServiceRequester(ctx, EnumData.RequestType.PROJECT_MAN_ADD.strName())
		{

			@Override
			public void onResult(ResultEx result)
			{
				// The id check makes sure the callback belongs to this request type before the
				// result is trusted.
				if (this.getId().equals(EnumData.RequestType.PROJECT_MAN_ADD.strName()) && result.isSuccess())
				{
					ProjectData tmp = result.getDataObject(ProjectData.class);
					ctx.setPjData(tmp);
					getProjectManListFromNet();
				}
			}

			@Override
			public void onError(Integer stateCode)
			{
			}

		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 3)
			{
				String addMid = ContactUtil.chooseManReslut(paramMid);
				if (StrUtil.notEmptyOrNull(addMid))
				{
					addPjMan(addMid);
				}
			}
			else if (requestCode == 2)
			{
				String prinMid = ContactUtil.chooseOneReslut();
				if (StrUtil.notEmptyOrNull(prinMid))
					transferProjectPrincipalMan(prinMid);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True when the current user created the project or is its principal, or when the user is
	 * super admin of the project's company and the visibility type is 1; either check alone is
	 * enough.
	 */
	private boolean bOperate() {
		boolean flag = false;
		if(ctx.getMid().equals(ctx.getPjData().getCreateId()) || ctx.getMid().equals(ctx.getPjData().getPrinId()))
		{
			flag = true;
		}
		if(XUtil.judgeSuperAdmin(ctx.getPjData().getgCoId()) && ctx.getPjData().getVisibleType() == 1) 
		{
			flag = true;
		}
		return flag;
	 }
	
	/**
	 * Same request pattern as addPjMan; on success it also posts a PJ_MEMBER RefreshEvent so other
	 * subscribers reload their member data.
	 */
	protected void transferProjectPrincipalMan(String principalMid) {
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.PROJECT_MAN_TRANSFER.order()));
		params.put("prin", principalMid);
		params.put("pjId", ctx.getPjData().getProjectId());
		params.setHasCoId(false);
		params.setmCoId(ctx.getPjData().getgCoId());
		UserService.getDataFromServer(false, params, new ServiceRequester(ctx, EnumData.RequestType.PROJECT_MAN_TRANSFER.strName())
		{

			@Override
			public void onResult(ResultEx result)
			{
				if (this.getId().equals(EnumData.RequestType.PROJECT_MAN_TRANSFER.strName()) && result.isSuccess())
				{
					ProjectData tmp = result.getDataObject(ProjectData.class);
					ctx.setPjData(tmp);
					EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.PJ_MEMBER.getValue()));
					getProjectManListFromNet();
				}
			}

			@Override
			public void onError(Integer stateCode)
			{
			}

		});
	}

	/**
	 * Fills the principal name, shows or hides the right button and enables the admin row by
	 * permission, then writes the creation line.
	 */
	protected void setAdminContact()
	{
		SelData contact = ContactUtil.getCMByMid(ctx.getPjData().getPrinId(), ctx.getPjData().getgCoId());
		if(contact != null) {
			TextView tvView = (TextView) ctx.findViewById(R.id.tvPrinName);
			tvView.setText(contact.getmName());
		}
		
		if(bOperate()){
			ViewUtils.showView(ctx.sharedTitleView.getButtonRight());
			ctx.findViewById(R.id.tr_admin).setEnabled(true);
		} else{
			ViewUtils.hideView(ctx.sharedTitleView.getButtonRight());
			ctx.findViewById(R.id.tr_admin).setEnabled(false);
		}
		
		// Rebinding on every refresh leaves this fragment as the single listener of the admin row.
		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_admin);
		// A null or empty creator id returns early, leaving the creation line as it was.
		if(ctx.getPjData().getCreateId() == null || !StrUtil.notEmptyOrNull(ctx.getPjData().getCreateId()))
			return;
		contact = ContactUtil.getCMByMid(ctx.getPjData().getCreateId(), ctx.getPjData().getgCoId());
		if(contact != null){
			// Builds HTML with the display date and the creator's name in a fixed font colour;
			// Html.fromHtml turns it into styled text.
			String cData = "<font color='#b5b5b6'>"+ TimeUtils.getDisplayDateShow((String.valueOf(ctx.getPjData().getCreateDate())))
					+ "，由 </font>" + "<font color='#b5b5b6'>" + contact.getmName() + "发起</font>";
			TextView tv = (TextView) ctx.findViewById(R.id.tv_newui_create);
			tv.setText(Html.fromHtml(cData));
		}
	}

	protected void getProjectManListFromNet()
	{
		// The header is refreshed from the current project data first, so it updates even if the
		// request fails.
		setAdminContact();
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.PROJECT_MAN_LIST.order()));
		params.put("pjId", ctx.getPjData().getProjectId());
		params.setHasCoId(false);
		params.setmCoId(ctx.getPjData().getgCoId());
		UserService.getDataFromServer(params, new ServiceRequester(ctx, EnumData.RequestType.PROJECT_MAN_LIST.strName())
		{
			@Override
			public void onResult(ResultEx result)
			{
				if (this.getId().equals(EnumData.RequestType.PROJECT_MAN_LIST.strName()) && result.isSuccess())
				{
					List<ProjectMan> tmpMans  = result.getDataArray(ProjectMan.class);
					// The list is stored as its toString form in the project data and in
					// preferences, then the project is saved to the database.
					ctx.pjData.settMans(tmpMans.toString());
					// Key example: company id "c1" and project id "p9" give "tmpMans:c1pjId:p9".
					WPf.getInstance().put("tmpMans:"+ctx.pjData.getgCoId() +"pjId:" + ctx.pjData.getProjectId(), tmpMans.toString());
					ctx.getDbUtil().save(ctx.pjData);
					//处理动态的刷新一次
					if(ctx.getDynamicFragment() != null)
					{
						ProjectDynamicFragment dynamicFragment = (ProjectDynamicFragment)ctx.getDynamicFragment();
						if(dynamicFragment != null)dynamicFragment.initPreData();
					}
					
					// The member view is built last, after the caches and the dynamic fragment are
					// updated.
					getPjMemSuccess(tmpMans);
				}
			}
		});
	}
	
	protected void getPjMemSuccess(List<ProjectMan> tmpMans)
	{
		// A null or empty list leaves the member view untouched.
		if (StrUtil.listNotNull(tmpMans))
		{
			ArrayList<String> tmpStrs = new ArrayList<String>();
			for (ProjectMan projectMan : tmpMans)
			{
				tmpStrs.add(projectMan.getMember_id());
			}
			// ProjectHandle.canEdit decides whether the view allows editing; its add click only
			// stores the value in paramMid for the later code 3 result.
			PartInParam param = new PartInParam(ctx, "项目成员", tmpStrs, ProjectHandle.canEdit(ctx, ctx.getPjData()),
					ctx.getPjData().getgCoId(), new PartInAddInterface()
					{
						@Override
						public void partInAddClick(String paramStr)
						{
							paramMid = paramStr;
						}
					});
			param.setEntityData(ctx.getPjData());
			GlobalUtil.setPartInView(param);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads only when there is project data and the application reports a pending
		// PROJECT_MEM refresh.
		if(ctx.getPjData() != null && SytevioApplication.wantRf(WorkEnum.RefeshKey.PROJECT_MEM, true)){
			getProjectManListFromNet();
		}
	}
	
	@Override
	public void btRightClick() {
		showBt();
	}
	
	/**
	 * Hides the right title button while this tab is active; ctx is null until onActivityCreated,
	 * hence the guard.
	 */
	private void showBt() {
		if (ctx != null)
		{
			ViewUtils.hideView(ctx.sharedTitleView.getButtonRight());
		}
	}

}
