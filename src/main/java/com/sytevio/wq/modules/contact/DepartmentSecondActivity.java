/*
 * Shows one department from the local database: its members in a grid placed in the list header,
 * its direct child departments in the inherited plDepartment list, and a send button in the
 * footer. The screen runs in browse mode when getSelectData() returns null, and in selection mode
 * when the application holds a pending selection and onlyShow is false; most methods branch on
 * this. In browse mode a company admin can rename the department, add members through the contact
 * picker (request code 3) or remove them, and these changes go to the server through UserService
 * and DepartHandler. In selection mode, taps add contacts to the shared selection or take them out
 * of it.
 */
package com.sytevio.wq.modules.contact;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ScrollerGridView;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.PartInGridadapter;
import com.sytevio.wq.modules.contact.assist.DepartHandler;
import com.sytevio.wq.modules.work.discuss.ModifySingleActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchRuleSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DepartmentSecondActivity extends DepartmentActivity {

	private ScrollerGridView gvMem;
	private PartInGridadapter gvAdapter;
	private List<EnterpriseContact> contactsInDep;
	private DepartmentSecondActivity ctx;
	private DepartmentData departmentData;
	/**
	 * Mid string of the members at the moment the picker was opened; setCheck uses it to lock
	 * those entries and onActivityResult passes it to ContactUtil.chooseManReslut.
	 */
	private String paramMid;
	private TextView tvDepart;
	private TextView tvChild;
	private TextView tvDepartName;
	private View headView;
	private Button btSend;
	private TitlePopup titlePopup = null;
	/**
	 * From the "onlyShow" extra; when true, browse mode is forced and the editing controls are
	 * hidden or disabled.
	 */
	private boolean onlyShow = false;

	protected void onCreateDo() {
		ctx = this;
		// When dataParam is not a DepartmentData, none of the views or data below are set up.
		if (dataParam instanceof DepartmentData) {
			departmentData = (DepartmentData) dataParam;
			if (departmentData != null) {
				this.sharedTitleView.initTopBanner(departmentData
						.getDepartmentName());
			}
			onlyShow = this.getIntent()
					.getBooleanExtra("onlyShow", false);
			// Order matters: initView creates headView, the grid and the buttons; initData fills
			// them; initgvMem attaches the adapter and click handling.
			initView();
			initData();
			initgvMem();

			if (onlyShow) {
				ViewUtils.hideViews(new View[] {
						sharedTitleView.getButtonRight(), btSend });
				ViewUtils.disableIds(headView, new int[] { R.id.tr_department_name });
			}
		}
	}

	@Override
	public ContactIntentData getSelectData() {
		// onlyShow wins over any pending selection, so a view-only screen never enters selection
		// mode.
		return onlyShow ? null : SytevioApplication.getInstance()
				.getmAtData();
	}

	protected void initView() {
		super.initView();
		if (departmentData != null) {
			LayoutInflater inflater = LayoutInflater.from(ctx);
			headView = inflater.inflate(R.layout.view_departsecond_header,
					null);
			View endView = inflater.inflate(R.layout.view_depart_button, null);
			btSend = (Button) endView.findViewById(R.id.bt_depart_sendmsg);
			plDepartment.getRefreshableView().addHeaderView(headView);
			plDepartment.getRefreshableView().addFooterView(endView);
			gvMem = (ScrollerGridView) headView.findViewById(R.id.sc_depart);
			tvDepart = (TextView) headView.findViewById(R.id.tv_hnh);
			tvChild = (TextView) headView.findViewById(R.id.tv_child);
			tvDepartName = (TextView) headView
					.findViewById(R.id.tv_depart_name);
			ViewUtils.setTextView(tvDepartName,
					departmentData.getDepartmentName());
			// The popup and the clickable name row are set up only for a company admin in browse
			// mode; otherwise the row is disabled.
			if (XUtil.judgeCanAdmin(getCoIdParam()) && getSelectData() == null) {
				titlePopup = new TitlePopup(this, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				DepartHandler.initPopDep(ctx, titlePopup, departmentData);
				ViewUtils.enableIds(headView, new int[] { R.id.tr_department_name });
				ViewUtils.bindClickListenerOnViews(headView, this,
						R.id.tr_department_name);
			} else {
				ViewUtils.disableIds(headView, new int[] { R.id.tr_department_name });
			}
			ViewUtils.bindClickListenerOnViews(this, btSend);
			// Takes the mid snapshot from the shared selection as it stands when the screen opens.
			if (SytevioApplication.getInstance().getmAtData() != null)
				paramMid = SytevioApplication.getInstance().getmAtData()
						.getParamMidStr("", false);
		}
	}

	private void initgvMem() {
		gvMem.setAdapter(getGvAdapter());
		gvMem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getSelectData() != null) {
					PartInGridadapter.MemViewHolder memHolder = (PartInGridadapter.MemViewHolder) view.getTag();
					CheckBox cb = memHolder.cbChoose;
					// In selection mode a tap is ignored only when the row's checkbox is visible
					// but disabled, which is how setCheck locks members.
					if (cb.getVisibility() != View.VISIBLE || cb.isEnabled()) {
						onSelectItemClick(position);
					}
				} else {
					onCommonItenClick(position);
				}
			}
		});
	}

	private PartInGridadapter getGvAdapter() {
		if (gvAdapter == null) {
			gvAdapter = new PartInGridadapter(this, null) {

				@Override
				public void setCheck(PartInGridadapter.MemViewHolder memHolder, SelData contact) {
					// Checkboxes show only during a multi-pick; an admin pick (isAdmin) picks a
					// single contact and hides them.
					if (DepartmentSecondActivity.this.ctx.getSelectData() != null
							&& !DepartmentSecondActivity.this.ctx.getSelectData().isAdmin()) {

						ViewUtils.showView(memHolder.cbChoose);
						// 判断此次多选是否有已选择的
						if (SytevioApplication.getInstance().getmAtData()
								.contains(contact.getsId()))

						{
							memHolder.cbChoose.setChecked(true);
							contact.setChecked(true);
						} else {
							memHolder.cbChoose.setChecked(false);
						}
						if (!SytevioApplication.getInstance().getmAtData()
								.isCanDelete()) {
							// When the selection cannot delete, any contact whose sId occurs in
							// paramMid is shown but cannot be unticked. Otherwise every checkbox
							// stays enabled.
							if (StrUtil.notEmptyOrNull(DepartmentSecondActivity.this.paramMid)
									&& DepartmentSecondActivity.this.paramMid.contains(contact.getsId())) {
								memHolder.cbChoose.setEnabled(false);
							} else {
								memHolder.cbChoose.setEnabled(true);
							}
						} else {
							memHolder.cbChoose.setEnabled(true);
						}
					} else {
						memHolder.cbChoose.setChecked(false);
						ViewUtils.hideView(memHolder.cbChoose);
					}
				}

			};
		}
		return gvAdapter;
	}

	@Override
	protected void initStartToView() {
		if (getSelectData() != null) {
			ViewUtils.hideView(sharedTitleView.getButtonRight());
			sharedTitleView.initTopBanner(getSelectData().getAtTitle());
			// Admin and single-department picks hide the selection bar. A department-only pick
			// without member selection removes the member header and shows checkboxes on the
			// department list instead.
			if (getSelectData().isAdmin() || getSelectData().isDepRadio()) {
				hideSelView();
			} else {
				showSelView();

			}
			if (getSelectData().isOnlyDep() && !getSelectData().isDepSelMan()) {
				plDepartment.getRefreshableView().removeHeaderView(headView);
				getAdapter().setShowCheck(true);
			} else if (!getSelectData().isCanSelDep()) {
				getAdapter().setShowCheck(false);
			}

		} else {
			hideSelView();
		}
	}

	protected void initData() {
		if (departmentData != null) {
			if (getSelectData() != null) {
				sharedTitleView.initTopBanner(getSelectData().getAtTitle());
			} else {
				if (XUtil.judgeCanAdmin(getCoIdParam())) {
					sharedTitleView.initTopBanner(
							"部门详情",
							R.drawable.selector_btn_details);
				} else {
					sharedTitleView.initTopBanner("部门详情");
				}
			}

			setDepartmentData();
			initStartToView();
		}
	}

	@Override
	public void setDepartmentData() {
		// The local query replaces pull-to-refresh. Children are active departments (status 1) of
		// the same company whose parentId is this department, sorted by orderNum.
		plDepartment.setMode(PullToRefreshBase.Mode.DISABLED);

		departments = getDbUtil().findAllByWhereN(
				DepartmentData.class,
				"status = 1 and coId = " + sqlLiteral(getCoIdParam())
						+ " AND parentId="
						+ sqlLiteral(departmentData.getDepartmentId()), "orderNum");
		String depWhere = "";
		// A department id containing "NODEP" is matched by members with no department_id instead
		// of by an id comparison.
		if (departmentData.getDepartmentId().contains("NODEP")) {
			depWhere = " and department_id IS NULL";
		} else {
			depWhere = " and department_id = "
					+ sqlLiteral(departmentData.getDepartmentId()) + " ";
		}
		String query = GlobalUtil.getContactWhere(getSelectData(),
				getCoIdParam(), depWhere);
		contactsInDep = getDbUtil().findAllByWhereN(
				EnterpriseContact.class, query,
				GlobalUtil.getDepContactOrder());
		getGvAdapter().setContacts(contactsInDep);
		setDepartView();
	}

	/**
	 * Quotes and escapes a value for the SQL text built above. Example: O'Brien becomes
	 * 'O''Brien'. String.valueOf turns null into the text "null", which is then quoted like any
	 * other string.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public void setDepartView() {
		// The send button appears only in browse mode when the department has members. With no
		// members, the label and grid stay visible only for an admin in browse mode, so the add
		// cell can still be reached.
		if (StrUtil.listNotNull(contactsInDep)) {
			if (getSelectData() == null) {
				ViewUtils.showView(btSend);
			} else {
				ViewUtils.hideView(btSend);
			}
		} else {
			ViewUtils.hideView(btSend);
			if (!XUtil.judgeCanAdmin(getCoIdParam())
					|| getSelectData() != null) {
				ViewUtils.hideViews(new View[] { tvDepart, gvMem });
			}
		}
		if (StrUtil.listIsNull(departments)) {

			ViewUtils.hideView(tvChild);
		} else {
			ViewUtils.showView(tvChild);
			getAdapter().setItems(departments);
		}
	}

	public void onClickDo(View v) {
		super.onClickDo(v);
		if (v.getId() == R.id.tr_department_name) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", this.getString(R.string.department_title));
			map.put("name", tvDepartName.getText().toString());
			map.put("depart", "depart");
			startToActivityForResult(ModifySingleActivity.class, map, 1);
		} else if (v == btSend) {
			// The dialog is dismissed after either button, and only the positive button sends to
			// every member in contactsInDep.
			Dialog mDialog = DialogUtil.initCommonDialog(
					ctx,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// 确认
								DepartHandler.sendAllMsg(ctx, contactsInDep);
								break;
							default:
								break;
							}
							dialog.dismiss();
						}
					}, "确定要发起会议吗?");
			mDialog.show();
		}
	}

	@Override
	protected void titleRightDo(View v) {
		// titlePopup is created in initView only for an admin in browse mode, and initData gives
		// the title a right-hand icon only for an admin.
		titlePopup.show(v);
	}

	protected void getDepSuccess(List<DepartmentData> tmp) {
		// The existing list is cleared and reused instead of replaced, keeping the same object
		// that setDepartmentData passed to the adapter.
		if (departments == null) {
			departments = new ArrayList<DepartmentData>();
		} else {
			departments.clear();
		}
		for (DepartmentData depData : tmp) {
			// Keeps only direct children, comparing parentId to this department's id without
			// regard to case; entries with an empty parentId are skipped.
			if (StrUtil.notEmptyOrNull(depData.getParentId())
					&& depData.getParentId().equalsIgnoreCase(
							departmentData.getDepartmentId())) {
				departments.add(depData);
			}
		}

		if (departments.size() != 0) {
			ViewUtils.showViews(new View[] { tvChild, plDepartment });
		}
		getAdapter().setItems(departments);

	}

	/**
	 * 修改部门信息
	 */
	protected void changeSingle(final String name) {
		// The label changes at once, before the server answers. When the result arrives, a refresh
		// event is posted and the cached department name is updated.
		tvDepartName.setText(name);

		if (departmentData != null) {

			ServiceParams params = new ServiceParams(EnumData.RequestType.MODIFY_DEPARTMENT.order());
			params.put("departmentId", departmentData.getDepartmentId());
			params.put("departmentName", name);
			UserService.getDataFromServer(false, params,
					new ServiceRequester(ctx) {

						@Override
						public void onResult(ResultEx data) {
							// 此处发出广播,修改首页部门的名字
							EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.MODIFY_DEP_NAME.getValue()));
							
							ContactUtil.refeshDepCache(
									DepartmentSecondActivity.this.departmentData.getDepartmentId(),
									DepartmentSecondActivity.this.departmentData.getCoId(), name);

						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				// Request 3 reloads the grid from the shared selection. Only the mids that
				// chooseManReslut returns against the earlier snapshot are sent to addDepartMan,
				// and only when that string is not empty.
				contactsInDep = getSelectData().getParamContacts(null,
						getCoIdParam());
				getGvAdapter().setContacts(contactsInDep);
				String addMid = ContactUtil.chooseManReslut(paramMid);
				if (StrUtil.notEmptyOrNull(addMid) && departmentData != null) {
					DepartHandler.addDepartMan(ctx, addMid, departmentData);
				}
			} else if (requestCode == 1) {
				String name = data.getStringExtra("name");
				changeSingle(name);
			}
		} else {
			// A cancelled pick sets the shared selection to null, so getSelectData() afterwards
			// puts the screen back in browse mode.
			if (requestCode == 3) {
                SytevioApplication.getInstance().setmAtData(null);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 选择模式下部门人员点击
	 */
	protected void onSelectItemClick(int position) {

		if (position < contactsInDep.size()) {
			EnterpriseContact contact = contactsInDep.get(position);
			if (contact != null) {
				// An admin pick takes the tapped contact as the single admin and confirms at once
				// through buttonSureClick.
				if (getSelectData().isAdmin()) {
					getSelectData().setAdminContact(contact);
					this.buttonSureClick();
				} else {
					// 人员点击,如果是选择人员,则复选框可选
					boolean isChecked = contact.getChecked();
					if (isChecked) {
						getSelectData().remove(contact.getMid(),
								WorkEnum.SelTypeEnum.SEL_CONTACT.getType());
						contact.setChecked(false);
					} else {

						// Adding is refused for a contact whose sId is in
						// PunchRuleSetting.ruledMans during rule setting. Otherwise it is refused
						// once the count of selected mids equals getMaxMan(): with a limit of 5
						// and 5 already chosen, a toast shows and nothing changes.
						if (ctx.getSelectData().isRuleSetting()) {
							if (StrUtil.listNotNull(PunchRuleSetting.ruledMans)
									&& PunchRuleSetting.ruledMans
											.contains(contact.getsId())) {
								L.toastShort("该员工已被设置规则");
								return;
							}
						} else if (getSelectData().getMaxMan() != null) {
							if (getSelectData().getSelMids().size() == getSelectData()
									.getMaxMan()) {
								L.toastShort("最多只能选"
										+ getSelectData().getMaxMan()
										+ "个人");
								return;
							}
						}

						getSelectData().add(contact.getMid(),
								WorkEnum.SelTypeEnum.SEL_CONTACT.getType(), null);
						contact.setChecked(true);
					}
					// Runs after both adding and removing, then the grid is redrawn so setCheck
					// shows the new checked state.
					ContactUtil.setPartIn(DepartmentSecondActivity.this, getCoIdParam());

					// 刷新gridAdapter
					getGvAdapter().notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 点击事件
	 */
	protected void onCommonItenClick(int position) {

		// Grid positions follow the same layout as in selection mode: members first, then the add
		// cell, then the delete-mode toggle.
		if (position < contactsInDep.size()) {

			final EnterpriseContact contact = contactsInDep.get(position);
			if (contact != null) {
				if (getGvAdapter().isShowDelete()) {
					removeDepMan(contact);
				} else {
					clickToDetail(contact);

				}
			}
		} else if (position == contactsInDep.size()) {
			chooseOthters();
		} else if (position == contactsInDep.size() + 1) {
			getGvAdapter().setShowDelete(!getGvAdapter().isShowDelete());
		}

	}

	protected void removeDepMan(final EnterpriseContact contact) {
		DepartHandler.removeDepartMan(contact.getMid(), departmentData,
				new ServiceRequester(ctx, departmentData.getDepartmentId()) {

					@Override
					public void onResult(ResultEx data) {
						if (getId().equals(DepartmentSecondActivity.this.departmentData.getDepartmentId())) {
							if (data.isSuccess()) {
								DepartmentSecondActivity.this.contactsInDep.remove(contact);
								getGvAdapter().setContacts(DepartmentSecondActivity.this.contactsInDep);
								DepartHandler.pushChange(DepartmentSecondActivity.this.ctx,
										DepartmentSecondActivity.this.departmentData.getCoId());
								L.toastShort("删除成功");
								EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.MODIFY_DEP_NAME.getValue()));
							}
						}
					}
				});
	}

	/**
	 * 查看联系详情
	 */
	protected void clickToDetail(EnterpriseContact contact) {
		Intent newIntent = new Intent(ctx, ContactDetailActivity.class);
		newIntent.putExtra("contact", contact);
		newIntent.putExtra("contact_no_talk", false);
		newIntent.putExtra("param_coid", this.getCoIdParam());
		// Passes onlyShow on to the detail screen.
		newIntent.putExtra("onlyShow", onlyShow);
		ctx.startActivity(newIntent);
	}

	private void chooseOthters() {

		ContactIntentData intentData = new ContactIntentData();
		intentData.setAtTitle("添加成员");
		// canDelete false works with setCheck: members already in the department, recorded in
		// paramMid just below, show locked checkboxes in the picker rather than being unticked.
		intentData.setCanDelete(false);
		intentData.setEContacts(contactsInDep);
		paramMid = intentData.getParamMidStr("", false);
		intentData.setSelCoId(this.getCoIdParam());
		ContactUtil.chooseOthers(ctx, intentData, 3,
				false, false);
	}

}
