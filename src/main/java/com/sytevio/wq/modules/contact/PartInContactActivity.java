/*
 * Shows the participants of a discussion, project, task, notice, customer record or document
 * permission passed in the "param_discuss" extra. It lets the user search them, remove one with a
 * long press and open a chooser to add more. A lazily built ContactView subclass supplies the
 * list, search box and adapter, and its intent data holds the id list that initCanSelView copies
 * into contactItems. showItems is the slice on screen, filled 15 at a time while scrolling, with
 * index marking how far contactItems has been copied. Each removal updates both lists, index, the
 * title count, the name map and the adapter together.
 */
package com.sytevio.wq.modules.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SearchDataListener;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.view.RoundSearchView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.wq.notice.NoticeDetailData;
import com.sytevio.wq.modules.assist.ContactView;
import com.sytevio.wq.modules.assist.DlgContentView;
import com.sytevio.wq.modules.assist.adapter.SharedContactMidAdapter;
import com.sytevio.wq.modules.contact.assist.ContactViewHolder;
import com.sytevio.wq.modules.work.crm.data.CustomerManage;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.work.file.data.DocAuthority;
import com.sytevio.wq.modules.work.project.assist.ProjectHandle;
import com.sytevio.wq.modules.work.task.assist.TaskHandle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PartInContactActivity extends SharedDetailTitleActivity{

	/**
	 * Always this activity; lets the anonymous listeners and the ContactView subclass reach it.
	 */
	private PartInContactActivity ctx;
	
	/**
	 * Every id in the list; entries containing "=" are department keys, the others are member ids.
	 */
	private List<String> contactItems = new ArrayList<String>();
	
	/**
	 * The ids the adapter currently shows: a paged prefix of contactItems, or the search hits.
	 */
	private List<String> showItems = new ArrayList<String>();
	
	/**
	 * Count of leading contactItems entries already copied into showItems; being static, one value
	 * is shared by all instances of this class.
	 */
	private static int index = 0;
	
	/**
	 * Id to display name (department or member name), built on first use and searched by
	 * substring.
	 */
	private Map<String, String> midPinyin;
  
	private ContactView contactView;
	
	Dialog delDialog;
	
	/**
	 * Decides which permission check, delete popup and owner icon apply, chosen by instanceof.
	 */
	private Serializable paramData;
	
	private boolean bDiscussMoveAdmin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		// The company id must be set before initView and initData run, since member lookups pass
		// it.
		getContactView().setCurCoId(this.getCoIdParam());
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			paramData = bundle.getSerializable("param_discuss");
		}
		bDiscussMoveAdmin = getIntent().getBooleanExtra("bDiscussMoveAdmin", false);
		ctx = this;
		// Needed for onMessageEvent; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		initView();
		getContactView().initData();
		// Notices get neither the header nor the add button.
		if(paramData != null && paramData instanceof NoticeDetailData) {
			ViewUtils.hideView(getContactView().getfHeader());
		}
		if(paramData != null && paramData instanceof DocAuthority) {
			// With no participants, a document permission opens the chooser at once and then
			// closes this screen through the left-button path.
			if(contactItems.size()==0) {
				sharedTitleView.getButtonRight().performClick();
				sharedTitleView.getButtonLeft().performClick();
			}
		}
		// Replaces ContactView's item click so a tap hands the member to itemAdminClick.
		if (bDiscussMoveAdmin) {
			getContactView().getLvContact().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SelData tmpObj = ContactUtil.getCMByMid((String) parent
							.getItemAtPosition(position), getCoIdParam());
					getContactView().itemAdminClick(tmpObj);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		backDo();
	}
	
	/**
	 * Shared cleanup for both exit paths: drops the app-wide temporary selection and empties the
	 * name map if it was built.
	 */
	private void backDo() {
		SytevioApplication.getInstance().setmAtDataTemp(null);
		if(midPinyin != null && midPinyin.size() > 0) {
			getMidPinyin().clear();
		}
	}

	@Override
	public void onClickDo(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (v == sharedTitleView.getButtonRight()) {
			ContactIntentData intentData = new ContactIntentData();
			// Department keys become DepartmentData, other "=" keys are skipped with a log, and
			// plain ids are added as contacts.
			for(String  item : contactItems) {
			    //是否就是部门 
				if(item.contains("=")) {
					if(ContactUtil.isDep(item)) {
						DepartmentData departmentData = ContactUtil.getDepartFromDb(ContactUtil.getRealKey(item));
						if(departmentData != null) {
							intentData.add(item, departmentData);
						}
						else {
							L.e("添加部门错误啦，要改改了");
						}
					}
					else {
						L.e("暂不支持标签什么的");
					}
				}
			    else {
			    	intentData.addContact(item);
			    }
			}
			// Both stay null unless intent data exists, which picks the shorter chooseOthers
			// overload below.
			Boolean canDel = null,nshowSelf = null;
			
			// An app-wide temporary selection, when present, replaces the view's intent data
			// before its flags are copied.
			ContactIntentData tmp = SytevioApplication.getInstance().getmAtDataTemp();
			if(tmp != null) {
				getContactView().setIntentData(tmp);
			}
			
			if(getContactView().getIntentData() != null) {
				// 过滤部分数据
				if(StrUtil.notEmptyOrNull(getContactView().getIntentData().getSelCoId())) {
					intentData.setSelCoId(getContactView().getIntentData().getSelCoId());
				}
				intentData.setWantAll(getContactView().getIntentData().isWantAll());
				canDel = getContactView().getIntentData().isCanDelete();
				nshowSelf = getContactView().getIntentData().isNshowSelf();
				intentData.setOnlyDep(getContactView().getIntentData().isOnlyDep());
				intentData.setDepRadio(getContactView().getIntentData().isDepRadio());
				intentData.setDepFilter(getContactView().getIntentData().getDepFilter());
				intentData.setDepSelMan(getContactView().getIntentData().isDepSelMan());
				
			}
			intentData.setMyClass("PartInContactActivity");
			
			if(canDel != null && nshowSelf != null) {
				ContactUtil.chooseOthers(ctx, intentData,
						3,canDel,nshowSelf);
			}
			else {
				ContactUtil.chooseOthers(ctx, intentData,
					3);
			}
		}
	}

	private void initView() {
		getContactView().initView();
		if (paramData != null) {
			if (paramData instanceof DiscussData) {
				Integer adMan =  ((DiscussData) paramData).getAddMan();
				// Reads as (adMan set and equal to ALLOW) or canEdit, so either condition shows
				// the add button.
				if(adMan!=null && adMan.intValue() == EnumData.AddManType.ALLOW.value().intValue() || DiscussHandle.canEdit((DiscussData)paramData)) {
					ViewUtils.showView(sharedTitleView.getButtonRight());
				}
				else {
					ViewUtils.hideView(sharedTitleView.getButtonRight());
				}
			}
			else if (paramData instanceof ProjectData) {
				if (ProjectHandle.canEdit(ctx, (ProjectData)paramData))
					ViewUtils.showView(sharedTitleView.getButtonRight());
				else
					ViewUtils.hideView(sharedTitleView.getButtonRight());
			}
			else if (paramData instanceof TaskData) {
				if (TaskHandle.canEdit(ctx, (TaskData)paramData))
					ViewUtils.showView(sharedTitleView.getButtonRight());
				else
					ViewUtils.hideView(sharedTitleView.getButtonRight());
			}
			else if(paramData instanceof NoticeDetailData) {
				ViewUtils.hideView(sharedTitleView.getButtonRight());
			}

		}
		
		ViewUtils.hideView(getContactView().getIndexBar());
		getContactView().getPlContact().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Example: 40 ids and index 15 leaves 25 > 15, so ids 15 to 29 are added and index
				// becomes 30; next time 10 remain, ids 30 to 39 are added, index becomes 40 and
				// load-more turns off. Exactly 15 left also takes the else branch.
				if (contactItems.size() - index > 15) {
					for(int i = index ; i < index + 15; i++){
						showItems.add(contactItems.get(i));
					}
					index += 15 ;

				} else {
					for(int i = index ; i < contactItems.size(); i++){
						showItems.add(contactItems.get(i));
					}
					index = contactItems.size() ;
					getContactView().getPlContact().setmListLoadMore(false);
				}
				getContactView().getMidAdapter().setItems(null, showItems,
						getContactView().getIntentData());
				
				getContactView().loadComplete();
				
			}

			@Override
			public void onLastItemFast() {
				
			}
		});
		getContactView().getPlContact().getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Department keys get no SelData, so the delete popup gets null and falls back to
				// the key itself.
				String mid = (String) parent.getItemAtPosition(position);
				SelData selData = null;
				if (!mid.contains("=")) {
					selData = ContactUtil.getCMByMid(mid, getCoIdParam());
				}

				// Returning true consumes the long press; for other types, or a null or empty id,
				// it returns false.
				if ((paramData != null)&&StrUtil.notEmptyOrNull(mid)) {
					if (paramData instanceof DiscussData) {
						DiscussHandle.showDeletePartInPopup(ctx, selData, (DiscussData)paramData);
						return true;
					} else if (paramData instanceof ProjectData) {
						ProjectHandle.showDeletePartInPopup(ctx, selData, (ProjectData)paramData);
						return true;
					} else if (paramData instanceof TaskData) {
						TaskHandle.showDeletePartInPopup(ctx, selData, (TaskData) paramData);
						return true;
					} else if (paramData instanceof CustomerManage) {
						// Customer records refuse to remove their last participant.
						if(contactItems != null && contactItems.size() == 1) {
							L.toastShort("不能全部移除");
						}
						else {
							showDeletePartInPopup(ctx, selData, mid);
						}
						return true;
					} else if (paramData instanceof DocAuthority){
						String title = sharedTitleView.getTextViewTitle().getText().toString();
						// The last-one rule applies to document permissions only when the title
						// contains "管理员" or "考勤人员"; otherwise any entry can be removed.
						if(StrUtil.notEmptyOrNull(title) && title.contains("管理员") || StrUtil.notEmptyOrNull(title) && title.contains("考勤人员")) {
							if(contactItems != null && contactItems.size() == 1) {
								L.toastShort("不能全部移除");
							}
							else {
								showDeletePartInPopup(ctx, selData, mid);
							}
						}
						else {
							showDeletePartInPopup(ctx, selData, mid);
						}
						return true;
					}
				}
				return false;
			}

		});
		
	}
	
	/**
	 * Builds a one-action dialog naming the person, or "部门" plus the department name for a
	 * department key, and removes the id when action 25 is picked.
	 */
	public void showDeletePartInPopup(final SharedTitleActivity ctx, final SelData selData, String mid) {
		String sId = "";
		String name = "";
		if(selData != null) {
			sId = selData.getsId();
			name = selData.getmName();
		}
		else {
			sId = mid;
			DepartmentData departmentData = ContactUtil.getDepartFromDb(ContactUtil.getRealKey(mid));
			if(departmentData != null) {
				name = "部门" + departmentData.getDepartmentName();
			}
		}
		// For a department key this is the raw key, so removePartInSuccess finds it in
		// contactItems.
		final String fsId = sId;
		DlgContentView view = new DlgContentView(ctx){
			@Override
			public void doClick(int actionId) {
				// Any action other than 25 only closes the dialog.
				switch(actionId) {
				case 25:
					((PartInContactActivity)ctx).removePartInSuccess(fsId);
					delDialog.dismiss();
					break;
					default:
						delDialog.dismiss();
						break;
				}
			}
		};

        List<ActionItem> ops = new ArrayList<ActionItem>();
		List<ActionItem> changes = new ArrayList<ActionItem>();
		ActionItem deletPartInActionItem = new ActionItem(25, ctx.getString(R.string.remove_people_pre) + name, null);
		ops.add(deletPartInActionItem);
		view.initWorkOpInfo(ops, changes);
		// delDialog is assigned before show(), so the click handler above can dismiss it.
		delDialog = DialogUtil.initWorkOpDialog(ctx, null,
				view, null);
		delDialog.show();
	}
	
	public void removePartInSuccess(String mid) {
		// Position is taken before removal so index can be adjusted afterwards.
		int pos = contactItems.indexOf(mid);
		showItems.remove(mid);
		contactItems.remove(mid);
		// Removing an already shown entry shifts the unshown ones left by one. Example: index 15,
		// remove position 3, index becomes 14 and the next page starts at the entry that used to
		// sit at 15.
		if (pos != -1 && pos < index) {
			index--;
		}
		String lastTitle = sharedTitleView.getTextViewTitle().getText().toString();
		String endStr = "(";
		String relTile = "";
		String tmpStr = "(";
		// Rewrites a counted title, e.g. "Members(5)" becomes "Members(4)"; titles without "("
		// keep their text.
		if(lastTitle.contains(endStr)) {
			int tmp = lastTitle.indexOf(tmpStr);
			if(tmp != -1) {
				relTile = lastTitle.substring(0, tmp);
				sharedTitleView.initTopBanner(relTile + "(" + contactItems.size() +")");
			}
		}
			
		// Also dropped from the source id list so a later initCanSelView or cleared search does
		// not bring it back.
		if(getContactView().getIntentData() != null && getContactView().getIntentData().getCanSelctMids() != null) {
			getContactView().getIntentData().getCanSelctMids().remove(mid);
		}
			
		if(getMidPinyin() != null && getMidPinyin().containsKey(mid)) {
			getMidPinyin().remove(mid);
		}
		// Refreshes with the same showItems instance, now without the removed id.
		getContactView().getMidAdapter().setItems(null, showItems, getContactView().getIntentData());
	}

	/**
	 * Created on first call, so any method may use it before or after setContentView.
	 */
	public ContactView getContactView() {
		if (contactView == null)
			getNewContactView();
		return contactView;
	}

	private void getNewContactView() {
		contactView = new ContactView(this) {
			
			@Override
			public void syncDo() {
				// No sync work here; it only ends the loading state.
				loadComplete();
			}

			// Left empty: the list comes from the intent data in initCanSelView, not from loading.
			public void loadData() {
			};

			@Override
			public void addSearchView() {
				serContact = new RoundSearchView(PartInContactActivity.this.ctx,
						etSearch) {
					
					// Filters every known id by whether its display name contains the typed text,
					// e.g. typing "an" keeps ids whose names include "an"; ids without a name in
					// midPinyin can never match.
					public void searchDo() {
						serContact.lastText = serContact.etReused.getText()
								.toString();
						showItems.clear();
						for(String key : getMidPinyin().keySet()) {
							String name = getMidPinyin().get(key);
							if(name.contains(serContact.lastText)) {
								showItems.add(key);
							}
						}
						// All hits show on one page, so load-more is turned off.
						getPlContact().setmListLoadMore(false);
						getMidAdapter().setItems(null, showItems, getIntentData());
					}
				};
				serContact.setSearchInfo(getSType(), new SearchDataListener() {

					@Override
					public void havaSearchData(List<?> datas) {
					}

					@Override
					public void clearSearch() {
						clearSearchDo();
					}
				});
			}

			@Override
			public void initStartToView() {
				// Without intent data there is no id list, so no search box, banner or list is set
				// up.
				if (getIntentData() != null) {
					addSearchView();
					// 控制只查看部分人
					if (getIntentData().getCanSelctMids() != null
							&& !getIntentData().isOnlyShow()) {
						// 隐藏搜索部分
						ViewUtils.hideView(etSearch);
					}
					// 配置顶部的banner
					PartInContactActivity.this.sharedTitleView
							.initTopBanner(StrUtil
									.notEmptyOrNull(PartInContactActivity.this.getKey()) ? PartInContactActivity.this.getKey()
									: null);
					// Fills contactItems and the first page from the intent data's id list.
					initCanSelView();
				}
			}

			protected void initCanSelView() {
				if (getIntentData().getCanSelctMids() != null) {
					contactItems.clear();
					showItems.clear();
					contactItems.addAll(getIntentData().getCanSelctMids());
			        // Up to 15 ids fit on one page and load-more is off; otherwise the first 15
			        // are shown and index starts at 15.
			        if (contactItems.size() <= 15) {
			        	showItems.addAll(contactItems);
			        	getPlContact().setmListLoadMore(false);
			        	getMidAdapter().setItems(null, showItems, getIntentData());
					} 
			        else {
			        	getPlContact().setmListLoadMore(true);
			        	for(int i = 0; i < 15; i++){
							showItems.add(contactItems.get(i));
						}
			        	index = 15;
			        	getMidAdapter().setItems(null, showItems, getIntentData());
					}
				}
				}

			// Clearing a search rebuilds the list from the full id list and restarts paging.
			public void clearSearchDo() {
				getSearchIndexs().clear();
				initCanSelView();
			}

			@Override
			public SharedContactMidAdapter getMidAdapter() {
				if (midAdapter == null) {
					// Built once; showOthers picks the owner icon rule from the paramData type.
					midAdapter = new SharedContactMidAdapter(PartInContactActivity.this.ctx, PartInContactActivity.this.contactView) {
						@Override
						protected void showIcon(ContactViewHolder holder, SelData contact) {
							showIconDo(holder, contact);
						}

						@Override
						protected void showOthers(ContactViewHolder holder, SelData contact) {
							// Other types show the member's department line when known and never
							// an icon.
							if(paramData != null){
								if (paramData instanceof DiscussData) {
									setDiscussPrinView(holder, contact);
								}else if (paramData instanceof ProjectData) {
									setProjectPrinPrinView(holder, contact);
								}else if (paramData instanceof TaskData) {
									setTaskPrinPrinView(holder, contact);
								}
								else {
									if(contact instanceof EnterpriseContact) {
										String depName = ((EnterpriseContact)contact).getDepartment_name();
										if(StrUtil.notEmptyOrNull(depName)) {
											holder.tvContactDep.setVisibility(View.VISIBLE);
											holder.tvContactDep.setText(depName);
										}
										else {
											holder.tvContactDep.setVisibility(View.GONE);
										}

									}
									else {
										holder.tvContactDep.setVisibility(View.GONE);
									}
									holder.tvContactName.setCompoundDrawables(null,
											null, null, null);
								}
							}else {
								holder.tvContactName.setCompoundDrawables(null,
										null, null, null);
							}
						};
					};
				}
				return midAdapter;
			}

			@Override
			protected void setFootView() {
			}

			protected int getSType() {
				return 0;
			}
		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContactView().onActivityResult(requestCode, resultCode, data);
	}
	
	private void setDiscussPrinView(ContactViewHolder holder, SelData contact) {
		if (contact.getsId().equalsIgnoreCase(
				((DiscussData) paramData).getPrinId())) {

			addAdminView(holder, R.drawable.d_prin);

		}
		else {
			holder.tvContactName.setCompoundDrawables(null,
					null, null, null);
		}
	}

	private void setProjectPrinPrinView(ContactViewHolder holder, SelData contact) {
		if (contact.getsId().equalsIgnoreCase(
				((ProjectData) paramData).getPrinId())) {

			addAdminView(holder, null);

		} else {
			holder.tvContactName.setCompoundDrawables(null,
					null, null, null);
		}
	}

	private void setTaskPrinPrinView(ContactViewHolder holder, SelData contact) {
		if (contact.getsId().equalsIgnoreCase(
				((TaskData) paramData).getPrinId())) {
			addAdminView(holder, null);
		} else {
			holder.tvContactName.setCompoundDrawables(null,
					null, null, null);
		}
	}

	private void addAdminView(ContactViewHolder holder, Integer id) {
		// A null id means the default admin icon; discussions pass their own owner icon.
		Integer resId = id == null ? (Integer) R.drawable.d_admin : id;
		Drawable drawable = ctx.getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.tvContactName
				.setCompoundDrawables(null, null, drawable, null);
		// 8 dp converted to pixels using the device density.
		holder.tvContactName.setCompoundDrawablePadding((int) (8 * DeviceUtil.getDeviceDensity()));
	}

	/**
	 * Built once from the current contactItems; a department key missing from the database, or a
	 * member without a name, gets no entry.
	 */
	public Map<String, String> getMidPinyin() {
		if (midPinyin == null) {
			midPinyin = new HashMap<String, String>();
			for(String mid : contactItems) {
				// 看看是不是部门
				if(mid.contains("=")) {
					if(ContactUtil.isDep(mid)) {
						DepartmentData departmentData = ContactUtil.getDepartFromDb(ContactUtil.getRealKey(mid));
						if(departmentData != null) {
							midPinyin.put(mid, departmentData.getDepartmentName());
						}
						else {
							L.e("部门信息出错，要修改修改");
						}
					}
				}
				else {
					SelData selData = ContactUtil.getCMByMid(mid, getContactView().getCurCoId(),true, true);
					if(selData != null && StrUtil.notEmptyOrNull(selData.getmName())) {
						midPinyin.put(mid, selData.getmName());
					}
					else {
						if(L.D) { L.i("没人或者没拼音");}
					}
				}

			}
		}
		return midPinyin;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getContactView().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		getContactView().onPause();
	}

	public void setMidPinyin(Map<String, String> midPinyin) {
		this.midPinyin = midPinyin;
	}
	
	/**
	 * Delivered on the main thread, so the adapter can be refreshed directly when avatars change.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event){
		if(event.type == EnumDataTwo.RefreshEnum.DISCUSS_AVATAR.getValue()){
			getContactView().getMidAdapter().notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
