/*
 * Shows one project's details from the host ProjectDetailActivity and lets the user edit its
 * title, target, visibility, dates, reminder and linked customer, or complete, restart or delete
 * it. onActivityCreated caches the host in ctx. The title bar's right button then runs initData,
 * which binds listeners according to edit rights and calls initProjectView to fill the views.
 * onClick routes each row to a sub-activity, a date dialog, the visibility dialog or a customer
 * chooser. Single-field edits write the host's shared ProjectData in place, then send a request
 * built by getParams through modifyProjectSingle, which posts a RefreshEvent on success.
 */
package com.sytevio.wq.modules.work.project.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.base.SilenceData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.param.ProjectDataParams;
import com.sytevio.wq.modules.contact.SimpleInfoActivity;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.crm.CustomerListActivity;
import com.sytevio.wq.modules.work.crm.VisitListActivity;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.discuss.ModifySingleActivity;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.assist.ProjectHandle;
import com.sytevio.wq.modules.work.project.assist.ProjectVisableView;
import com.sytevio.wq.service.OnDismiss;

import org.greenrobot.eventbus.EventBus;

public class ProjectDetailFragment extends TitleFragment implements OnDismiss {
    /**
     * Host activity, set in onActivityCreated; nearly every method reads or mutates its
     * ProjectData, so they all assume the fragment is attached and this has run.
     */
    protected ProjectDetailActivity ctx;
    /**
     * Created lazily by getVisableView and kept for the fragment's life, so its initial checked
     * state comes from the project data present at first use.
     */
    private ProjectVisableView visableView;
    /**
     * Rebuilt on each customer-row click; the item listener dismisses it before acting, so it must
     * be assigned before any item can be tapped.
     */
    Dialog pjCustomerDialog;
    /**
     * Looked up in initData; initProjectView and the reminder request callback both set its
     * checked state, so they depend on initData having run first.
     */
    private CheckBox cbNotice;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = (ProjectDetailActivity) getActivity();
        // Pans the window instead of resizing it when the soft keyboard opens, keeping the detail
        // layout's row positions fixed.
        ctx.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initData() {
        ProjectData pjData = ctx.getPjData();
        // Editable projects enable and listen on all five rows. Otherwise only name and target
        // stay clickable, and onClick opens read-only screens for them; the other rows are
        // disabled and the edit arrows hidden.
        if (ProjectHandle.canEditDetail(pjData)) {
            ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_pj_name, R.id.tr_pj_target, R.id.tr_pj_visable, R.id.tr_pj_start,
                    R.id.tr_pj_end);
            ViewUtils.enableIds(ctx, R.id.tr_pj_name, R.id.tr_pj_target, R.id.tr_pj_visable, R.id.tr_pj_start,
                    R.id.tr_pj_end );
        } else {
            ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_pj_name, R.id.tr_pj_target);
            ViewUtils.disableIds(ctx, R.id.tr_pj_visable, R.id.tr_pj_start, R.id.tr_pj_end);
            ViewUtils.hideViews(ctx, R.id.ivArrow_title, R.id.ivArrow_target);
        }
        
        // The reminder row is enabled whatever the edit rights, since any viewer may mute or
        // unmute the project.
        ViewUtils.enableIds(ctx, R.id.tr_pj_notice);
        
        // Bound in both branches; whether the complete and delete buttons are visible is decided
        // later in initProjectView.
        ViewUtils.bindClickListenerOnViews(ctx, this, R.id.bt_pj_complete, R.id.bt_pj_delete, R.id.tr_pj_notice, R.id.tr_pj_customer);
        
        cbNotice = (CheckBox)ctx.findViewById(R.id.cb_project_notice);
        
        initProjectView(ctx.getPjData());

        if (ctx.getPjData() != null) {
            // The customer row appears only if the current member has a contact record in the
            // project's company and that contact's coId equals gCoId; a missing contact or
            // different company hides it.
            EnterpriseContact contact = ContactUtil.getContactByMid(ctx.getMid(), ctx.pjData.getgCoId());
            if (contact == null || !(contact.getCoId().equals(ctx.pjData.getgCoId()))) {
                ViewUtils.hideViews(ctx, R.id.tr_pj_customer);
            } else {
                ViewUtils.showViews(ctx, R.id.tr_pj_customer);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initProjectView(ProjectData pjData) {
        // Returns silently when there is no data or the fragment is not yet attached, so early
        // calls are harmless.
        if (pjData == null || ctx == null) {
            return;
        }

        if (pjData.getProjectTitle() != null) {
            ViewUtils.setTextView(ctx, R.id.tv_project_title, pjData.getProjectTitle());
        } else {
            ViewUtils.setTextView(ctx, R.id.tv_project_title, "");
        }
        // An empty or null target hides its text view rather than showing a blank line.
        if (pjData.getProjectTarget() != null && StrUtil.notEmptyOrNull(pjData.getProjectTarget())) {
            ViewUtils.showViews(ctx, R.id.tv_project_target);
            ViewUtils.setTextView(ctx, R.id.tv_project_target, pjData.getProjectTarget());
        } else {
            ViewUtils.hideViews(ctx, R.id.tv_project_target);
        }

        if (pjData.getBeginDate() != null) {
            ViewUtils.setTextView(ctx, R.id.tv_newui_start_time, TimeUtils.getDateYMDFromLong(pjData.getBeginDate()));
        } else {
            ViewUtils.setTextView(ctx, R.id.tv_newui_start_time, "");
        }

        // Unlike the start date, a null end date leaves whatever text the view already held.
        if (pjData.getEndDate() != null) {
            ViewUtils.setTextView(ctx, R.id.tv_newui_end_time, TimeUtils.getDateYMDFromLong(pjData.getEndDate()));
        }

        if (pjData.getVisibleType() != null) {
            // Maps the stored visibility integer to the enum by lookup; an unmatched value yields
            // null and the label is left unchanged.
            EnumData.VisableProject privacy = EnumData.VisableProject.valueOf(pjData.getVisibleType());
            if (privacy != null) {
                ViewUtils.setTextView(ctx, R.id.tv_newui_vis, privacy.strName());
            }
        }
        
        if (StrUtil.notEmptyOrNull(pjData.getCustomerName())) {
        	ViewUtils.setTextView(ctx, R.id.tv_newui_customer, pjData.getCustomerName());
        } else {
        	ViewUtils.setTextView(ctx, R.id.tv_newui_customer, "");
        }

        // 来自于哪一个企业
        String coFrom = "";
        if (StrUtil.notEmptyOrNull(pjData.getCoName())) {
            // The company line is the co_pre string resource followed by the company name, and it
            // is hidden when there is no name.
            coFrom = getResources().getString(R.string.co_pre) + pjData.getCoName();
        }
        if (StrUtil.notEmptyOrNull(coFrom)) {
            ViewUtils.showViews(ctx, R.id.tv_newui_create_co);
            ViewUtils.setTextView(ctx, R.id.tv_newui_create_co, coFrom);
        } else {
            ViewUtils.hideViews(ctx, R.id.tv_newui_create_co);
        }

        // The buttons are shown only when ProjectHandle.canEdit allows and the status is known.
        // The first button's label switches between restart and complete, depending on whether the
        // status equals PJ_STATE_COMPLETE.
        if (ProjectHandle.canEdit(ctx, pjData)) {
            // 完成、删除项目的按钮
            if (pjData.getStatus() != null) {
                ViewUtils.showViews(ctx, R.id.bt_pj_complete, R.id.bt_pj_delete);
                if (pjData.getStatus().intValue() == EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE.value()) {
                    ((Button) ctx.findViewById(R.id.bt_pj_complete)).setText("重启项目");
                } else {
                    ((Button) ctx.findViewById(R.id.bt_pj_complete)).setText("完成项目");
                }
            } else {
                ViewUtils.hideViews(ctx, R.id.bt_pj_complete, R.id.bt_pj_delete);
            }
        } else {
            ViewUtils.hideViews(ctx, R.id.bt_pj_complete, R.id.bt_pj_delete);
        }

        // 设置是否免打扰
        if (pjData.getPjRemind() != null) {
            // A reminder value of 1 unchecks the box and 2 checks it; any other value leaves the
            // box as it was. This matches the VOICE/SILENCE values that changeNotice writes back.
            if (pjData.getPjRemind().intValue() == 1) {
                cbNotice.setChecked(false);
            } else if (pjData.getPjRemind().intValue() == 2) {
                cbNotice.setChecked(true);
            }
        }
    }

    @Override
    public void btRightClick() {
        // The first right-button tap binds and populates the whole view, then hides the button so
        // the setup is not repeated from the title bar.
        showBt();
    }

    private void showBt() {

        initData();
        if (ctx != null) {
            ViewUtils.hideView(ctx.sharedTitleView.getButtonRight());
        }
    }

    public ProjectVisableView getVisableView() {
        // Preselects the project's stored visibility type; with no project data it falls back to
        // VISUAL_ALL's order. Registering this fragment as the dismiss callback routes the user's
        // choice to dismiss().
        if (visableView == null) {
            visableView = new ProjectVisableView(ctx);
            visableView.setDismiss(this);
            if (ctx.getPjData() != null) {
                if (ctx.getPjData().getVisibleType() != null) {
                    visableView.setChecked(ctx.getPjData().getVisibleType());
                }
            } else {
                visableView.setChecked(EnumData.VisableProject.VISUAL_ALL.order());
            }
        }
        return visableView;
    }

    @Override
    public void onClick(View v) {
        // With edit rights, the title opens ModifySingleActivity capped at 50 characters under
        // request code 1, and the result is applied in onActivityResult. Without them, a read-only
        // SimpleInfoActivity shows the text.
        if (v.getId() == R.id.tr_pj_name) {
            if (ProjectHandle.canEditDetail(ctx.getPjData())) {
                Intent intent = new Intent(ctx, ModifySingleActivity.class);
                intent.putExtra("title", "项目名称");
                intent.putExtra("name", ctx.getPjData().getProjectTitle());
                intent.putExtra("length", 50);
                startActivityForResult(intent, 1);
            } else {
                Intent newIntent = new Intent(ctx, SimpleInfoActivity.class);
                newIntent.putExtra("remark", ctx.getPjData().getProjectTitle());
                newIntent.putExtra("title", "项目名称");
                ctx.startActivity(newIntent);
            }
        } else if (v.getId() == R.id.tr_pj_target) {
            if (ProjectHandle.canEditDetail(ctx.getPjData())) {
                Intent tarintent = new Intent(ctx, ModifySingleActivity.class);
                tarintent.putExtra("title", "项目目标");
                tarintent.putExtra("name", ctx.getPjData().getProjectTarget());
                // Same pattern as the title, but the target allows up to 300 characters and
                // returns under request code 2.
                tarintent.putExtra("length", 300);
                startActivityForResult(tarintent, 2);
            } else {
                Intent newIntent = new Intent(ctx, SimpleInfoActivity.class);
                newIntent.putExtra("remark", ctx.getPjData().getProjectTarget());
                newIntent.putExtra("title", "项目目标");
                ctx.startActivity(newIntent);
            }
        } else if (v.getId() == R.id.tr_pj_visable) {
            // Dialog 1004 is owned by the host activity; closing it goes through dismiss(), which
            // applies the selection.
            ctx.showDialog(1004);
        } else if (v.getId() == R.id.tr_pj_start) {// 更新开始时间
            showSelectBeginTime();

        } else if (v.getId() == R.id.tr_pj_end) {// 更新截止时间
            showSelectEndTime();
        } else if (v.getId() == R.id.bt_pj_complete) {
            // The status is unboxed without a null check; this is reached only when the button is
            // visible, and initProjectView shows it only for a non-null status.
            if (ctx.getPjData().getStatus().intValue() == EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE.value()) {
                ProjectHandle.restartProject(ctx, ctx.getPjData());
            } else {
                ProjectHandle.completeProject(ctx, ctx.getPjData());
            }
        } else if (v.getId() == R.id.bt_pj_delete) {
            ProjectHandle.deleteConfirm(ctx, ctx.getPjData());
        } else if (v.getId() == R.id.tr_pj_notice) {
        	// Sends the opposite of the current checkbox state; the box itself changes only after
        	// the server confirms.
        	changeNotice(cbNotice.isChecked() ? false : true);
        } else if (v.getId() == R.id.tr_pj_customer) {
            // 关联客户
            pjCustomerDialog = DialogUtil.initLongClickDialog(ctx, null, new String[] { "查看客户详情", "修改关联客户" },
                    new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pjCustomerDialog.dismiss();
							// The tag carries the tapped item's index: 0 opens the customer's
							// visit list and 1 opens the customer picker.
							switch((Integer)v.getTag()){
							case 0:
								//  跳转到客户
								intoCustomer();
								break;
							case 1:
								// 给项目重新选择一个数据的客户
								chooseCustomer();
								break;
							}
						}
					});
            
			if (ctx.getPjData() != null) {
				// The principal or the creator may change the link. With no customer yet, they go
				// straight to the picker; otherwise the two-item dialog lets them choose. Other
				// members can only open the linked customer.
				if (ctx.getPjData().getPrinId().equals(ctx.getMid())
						|| ctx.getPjData().getCreateId().equals(ctx.getMid())) {
					// 点击提示修改是找到客户还是修改客户
					if (StrUtil.isEmptyOrNull(ctx.getPjData().getCustomerName())) {
						chooseCustomer();
					}else{
						pjCustomerDialog.show();
					}
				} else {
					// 直接跳到客户
					intoCustomer();
				}
			}
        }
    }
    
    /**
     * 跳转到客户
     */
    private void intoCustomer() {

		// Does nothing when no customer is linked. The customer id is parsed with
		// Integer.parseInt, so a non-numeric customerId throws NumberFormatException.
		if(StrUtil.notEmptyOrNull(ctx.getPjData().getCustomerName())){
			// 直接点击跳转到访客列表界面,获取客户数据
			Intent newIntent = new Intent(ctx, VisitListActivity.class);
			Customer customer = new Customer();
			customer.setId(Integer.parseInt(ctx.getPjData().getCustomerId()));
			customer.setName(ctx.getPjData().getCustomerName());
			newIntent.putExtra("customer", customer);
			startActivity(newIntent);
		}
	}
	/**
     * 选择客户，这里独立于修改客户的相关按钮
     */
    public void chooseCustomer() {
    	// Opens the customer list with the KEY_BASE_BOOLEAN extra set; the picked customer returns
    	// under request code 101 in the KEY_BASE_DATA extra.
    	Intent intent = new Intent(ctx, CustomerListActivity.class);
		intent.putExtra("KEY_BASE_BOOLEAN", true);
		startActivityForResult(intent, 101);
	}
    
    /**
	 * 修改项目关联的客户
	 * 
	 * @param customer
	 */
	private void updateCustomer(final Customer customer) {
		// Sends the project id and the new customer id as a string, e.g. customer 42 becomes "42".
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.PROJECT_UPDATE_CUSTOMER.order()));
		params.put("pjId", ctx.pjData.getProjectId());
		params.put("customerId", ""+customer.getId());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				// On any result, the local project copy takes the new customer, and initData then
				// redraws everything, including the customer text and row visibility.
				ctx.pjData.setCustomerId(""+customer.getId());
				ctx.pjData.setCustomerName(customer.getName());
				initData();
			}
		});
	}

    private void changeNotice(final boolean notice) {
    	ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.PROJECT_NOTICE.order()));
    	// notice true sends the SILENCE value and false sends the VOICE value, both as strings.
    	params.put("pjRemind", notice ? ""+ EnumData.VoiceTypeEnum.SILENCE.value().intValue():""+EnumData.VoiceTypeEnum.VOICE.value().intValue());
    	params.put("pjId", ctx.pjData.getProjectId());
		// The requester id is the project id plus "tmp". The callback compares it with the host's
		// current project, so a reply for a project no longer shown is ignored.
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx, ctx.pjData.getProjectId() + "tmp") {
			@Override
			public void onResult(ResultEx result) {
				if (getId().equals(ctx.pjData.getProjectId() + "tmp")) {
					// Only a successful reply updates the local silence record and the checkbox.
					if (result.isSuccess()) {
						silence(notice);
						cbNotice.setChecked(notice);
					}
					// Whenever the id matches, the project's remind value and its database copy
					// are set to the requested state.
					ctx.pjData.setPjRemind(notice ? EnumData.VoiceTypeEnum.SILENCE.value().intValue() : EnumData.VoiceTypeEnum.VOICE.value().intValue());
					ctx.getDbUtil().save(ctx.pjData);
				}
			}
			// Errors are dropped, so the checkbox simply keeps its previous state.
			@Override
			public void onError(Integer errCode) {
			}
		});
    }
    
    private void silence(boolean notice) {

		if (notice) {
			// Muting stores a SilenceData row keyed "PROJECT_" plus the project id; unmuting
			// deletes that row if it exists.
			SilenceData silenceData = new SilenceData("PROJECT_" + ctx.pjData.getProjectId(), EnumData.VoiceTypeEnum.SILENCE.value());
			ctx.getDbUtil().save(silenceData);
		} else {
			SilenceData silenceData = ctx.getDbUtil().findById("PROJECT_" + ctx.pjData.getProjectId(), SilenceData.class);
			if (silenceData != null) {
				ctx.getDbUtil().delete(silenceData);
			}
		}
    }
    
    private void showSelectEndTime() {
        // Stays null without project data, so the date dialog opens with no preset date.
        Long eData = null;
        ProjectData projectData = ctx.getPjData();
        if (projectData != null) {
            eData = projectData.getEndDate();
        }
        SharedDateDialog eDateDialog = new SharedDateDialog(ctx, false, eData,
                ctx.getString(R.string.tv_end_time), new SharedDateDialog.onDateChangedListener() {
                    @Override
                    public void dateChanged(Long date) {
                        // The chosen date updates the label and the shared ProjectData before the
                        // request is sent, under the edName value "eDate". The local copy is not
                        // rolled back if the server rejects it.
                        String newTime = TimeUtils.getDateYMDFromLong(date);
                        ViewUtils.setTextView(ctx, R.id.tv_newui_end_time, newTime);
                        ctx.getPjData().setEndDate(date);
                        ProjectDataParams tarparams = getParams();
                        tarparams.setProjectEndDate(date);
                        tarparams.put("edName", "eDate");
                        tarparams.setHasCoId(false);
                        tarparams.setmCoId(ctx.pjData.getgCoId());
                        modifyProjectSingle(tarparams);
                    }
                });
        eDateDialog.show();
    }

    private void showSelectBeginTime() {
    	ProjectData projectData = ctx.getPjData();
    	Long bDate = null;
        if (projectData != null) {
            bDate = projectData.getBeginDate();
        }
        SharedDateDialog bDateDialog = new SharedDateDialog(ctx, false, bDate,
        		ctx.getString(R.string.tv_start_time), new SharedDateDialog.onDateChangedListener() {
                    @Override
                    public void dateChanged(Long date) {
                        // Mirrors the end-date flow for the start date, sending edName "bDate".
                        String newTime = TimeUtils.getDateYMDFromLong(date);
                        ViewUtils.setTextView(ctx, R.id.tv_newui_start_time, newTime);
                        ctx.getPjData().setBeginDate(date);
                        ProjectDataParams tarparams = getParams();
                        tarparams.setProjectBeginDate(date);
                        tarparams.put("edName", "bDate");
                        tarparams.setHasCoId(false);
                        tarparams.setmCoId(ctx.pjData.getgCoId());
                        modifyProjectSingle(tarparams);
                    }
                });
        bDateDialog.show();
        
    	
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String name;

        // Cancelled sub-activities are ignored. Codes 1 and 2 expect the edited text in the "name"
        // extra, and code 101 expects a Customer in KEY_BASE_DATA.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    name = data.getStringExtra("name");
                    ViewUtils.setTextView(ctx, R.id.tv_project_title, name);
                    ctx.getPjData().setProjectTitle(name);
                    ProjectDataParams params = getParams();
                    params.setProjectTitle(name);
                    // The title is written to the view and the project data at once, then sent as
                    // a single-field edit tagged "title".
                    params.put("edName", "title");
                    params.setHasCoId(false);
                    params.setmCoId(ctx.pjData.getgCoId());
                    modifyProjectSingle(params);
                    break;
                case 2:
                    name = data.getStringExtra("name");
                    ViewUtils.setTextView(ctx, R.id.tv_project_target, name);
                    ctx.getPjData().setProjectTarget(name);
                    ProjectDataParams tarparams = getParams();
                    tarparams.setProjectTarget(name);
                    tarparams.put("edName", "target");
                    tarparams.setHasCoId(false);
                    tarparams.setmCoId(ctx.pjData.getgCoId());
                    modifyProjectSingle(tarparams);
                    break;
                case 101:
                	if (data != null) {
        	            Customer customer = (Customer) data.getExtras().getSerializable("KEY_BASE_DATA");
        	            // A missing customer, or one with an empty name, leaves the current link
        	            // unchanged.
        	            if (customer != null && StrUtil.notEmptyOrNull(customer.getName())) {
        	            	updateCustomer(customer);
        	            }
        			}
                	break;
            }
        }
    }

    public void setVisableView() {

        // Reads the option checked in the visibility view and maps it to the enum; the label and
        // project data are updated before the "vb" edit request.
        Integer tag = getVisableView().getChecd();

        EnumData.VisableProject privacy = EnumData.VisableProject.valueOf(tag);
        ViewUtils.setTextView(ctx, R.id.tv_newui_vis, privacy.strName());

        ctx.getPjData().setVisibleType(privacy.order());
        ProjectDataParams tarparams = getParams();
        tarparams.setProjectVisible(privacy.order());
        tarparams.put("edName", "vb");
        tarparams.setHasCoId(false);
        tarparams.setmCoId(ctx.pjData.getgCoId());
        modifyProjectSingle(tarparams);
    }

    @Override
    public void dismiss() {
        // Closes the host's dialog first, then applies the selection, so each dismissal sends one
        // visibility update.
        ctx.dismissDialog(1004);
        setVisableView();
    }

    private ProjectDataParams getParams() {
        // Builds a fresh request for each edit, already typed PROJECT_MODIFY_SINGLE and carrying
        // the project id; callers add the changed field and its edName tag.
        ProjectDataParams params = new ProjectDataParams(Integer.valueOf(EnumData.RequestType.PROJECT_MODIFY_SINGLE.order()));
        params.setProjectId(ctx.getPjData().getProjectId());

        return params;
    }

    private void modifyProjectSingle(ServiceParams params) {
        UserService.getDataFromServer(params, new ServiceRequester() {
            @Override
            public void onResult(ResultEx result) {
                // Only success posts the PJ_DETAIL refresh event and the toast; a failure shows
                // nothing, and local edits already made remain.
                if (result.isSuccess()) {
                    EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.PJ_DETAIL.getValue()));
                    L.toastShort("修改成功");
                }
            }
        });
    }
}
