/*
 * Shows a pull-to-refresh, paged list of outing check-in records fetched from the server. Intent
 * extras pick one of three modes: filter results (returnStr), one employee's records for a stats
 * date (statsDate plus empId), or the general list with a department header, today's summary and a
 * header of locally saved drafts. getData loads the first page when both dates are null and
 * appends later pages keyed by the last record's time. onCreate must run initView before
 * initAdapter and initDatas, since both read the extras and views set up there. onActivityResult
 * and the draft RefreshEvent change the filter or headers and then reload.
 */
package com.sytevio.wq.modules.work.checkin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ListListView;
import com.sytevio.wq.component.view.MoreTextView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.work.checkin.CheckInData;
import com.sytevio.wq.modules.work.crm.adapter.DraftAdapter;
import com.sytevio.wq.modules.work.crm.adapter.VisitCellAdapter;
import com.sytevio.wq.modules.work.crm.data.DraftData;
import com.sytevio.wq.modules.work.punch.PunchActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchRuleSetting;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.TodayStatic;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unchecked")
public class CheckInListActivity extends SharedDetailTitleActivity implements AdapterView.OnItemLongClickListener {

	/**
	 * Pull-to-refresh wrapper; lvVisit is its inner ListView, which receives the header views and
	 * the adapter.
	 */
	private PullToRefreshListView plVisit;

	private VisitCellAdapter lvAdapter;

	private ListView lvVisit;

	/**
	 * Records gathered across pages. A new list is made only when a first-page result succeeds, so
	 * it stays null until then.
	 */
	private List<CheckInData> datas = null;

	/**
	 * Read once by getData to decide whether to show the title progress bar. getData then resets
	 * it to true, so pull refresh and load more must set it to false right before each call.
	 */
	private boolean bTopProgress = true;

	/**
	 * Stats day from the extras, or null when the extra is absent (getLong's -1 default is mapped
	 * to null). Together with a non-null empId it selects the per-employee query.
	 */
	private Long statsDate = null;

	private String empId = null;

	private CommonImageView ivCheckIn;

	/**
	 * Department id string chosen in onActivityResult. It is set to the empty string when the
	 * whole staff is chosen, so no departmentId is sent.
	 */
	public String depId;

	public TextView depName;
	private View depView;

	protected LinearLayout headerView;

	private Dialog longDialog;

	private CheckInListActivity ctx;

	/**
	 * Current draft header, or null when there are no drafts; refAll removes it before adding a
	 * rebuilt one.
	 */
	private View draftView = null;

	/**
	 * Set from the "rank" extra. When true, initAdapter skips the check-in button, department
	 * header and draft header.
	 */
	private boolean rank = false;

	public TextView tvTodayStatic;

	/**
	 * Tracks whether depView is attached as a list header, so getTodayStatis neither adds it twice
	 * nor removes it when absent.
	 */
	private boolean addDep = false;

	private Dialog punDialog;

	/**
	 * Filter string returned from the filter screen, split on "=" into member id, from date and to
	 * date; when non-empty it also changes the title and hides the check-in button.
	 */
	String returnStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crm_visit_list);
		addDep = false;
		ctx = this;

		// Needed for onMessageEvent; it is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);

		initView();
		initAdapter();

		// returnStr is filled in initView, so this check only works after that call.
		if (StrUtil.notEmptyOrNull(returnStr)) {
			sharedTitleView.initTopBanner("外出记录筛选结果");
			ivCheckIn.setVisibility(View.GONE);
		}

		initDatas();
	}

	private void initDatas() {
		getData(null, null);

		// Device info is refreshed only outside the per-employee mode, which is the only case
		// where both values are set.
		if (statsDate == null || empId == null) {
		    //获取最新的今日规则与记录
		    PunchUtil.getInstance().getDeviceInfo();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == ivCheckIn) {
			checkIn(false);
		}

		if (v == sharedTitleView.getIvSer()) {// 筛选
			startToActivity(CheckInFilterActivity.class, null, getCoIdParam());
		}
	}

	/**
	 * 初始化页面控件以及监听器
	 */
	private void initView() {
		plVisit = (PullToRefreshListView) findViewById(R.id.listView);
		findViewById(R.id.llCommentView).setVisibility(View.GONE);
		lvVisit = plVisit.getRefreshableView();

		lvVisit.setOnItemLongClickListener(this);
		initListView();

		Bundle extras = this.getIntent().getExtras();
		// Read from the intent directly, so it works even when there is no extras bundle.
		rank = getIntent().getBooleanExtra("rank", false);
		if (extras != null) {
			returnStr = extras.getString("returnStr");
			// 排名进入
			statsDate = extras.getLong("statsDate", -1);
			// Unboxes the Long; only the -1 default from getLong means the extra was not given.
			if (statsDate == -1) {
				statsDate = null;
			}
			empId = extras.getString("empId");
			judgeShowPunch(extras);
		}

		// Titles the page with the member's name when the id resolves to a contact with a name,
		// and uses the generic title otherwise.
		if (StrUtil.notEmptyOrNull(empId)) {
			SelData contact = ContactUtil.getCMByMid(empId, SytevioApplication.getgMCoId());
			if (contact != null && StrUtil.notEmptyOrNull(contact.getmName())) {
				sharedTitleView.initTopBanner(contact.getmName() + "的外出记录");
			} else {
				sharedTitleView.initTopBanner("外出记录");
			}
		} else {
			sharedTitleView.initTopBanner("外出记录");
		}


		ivCheckIn = (CommonImageView) findViewById(R.id.ivCheckIn);
		ivCheckIn.setOnClickListener(this);

	}

	private void judgeShowPunch(Bundle extras) {
		// Only a "new_check" extra set to true triggers the check. The prompt is posted 100 ms
		// later on a Handler made on this thread.
		boolean isNew = extras.getBoolean("new_check", false);
		if (isNew) {
			// 判断今日是否未打卡
		    Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (isNoPunch()) {
                        showPunchDlg();
                    }
                }
            };

            // 使用 Handler 设置间隔
            new Handler().postDelayed(runnable, 100);
		}
	}

	/**
	 *
	 * <p>
	 * 是否未打卡
	 * </p>
	 */
	private boolean isNoPunch() {
		// True only when today's rule exists, a record exists and it has no punch times: both
		// on/off for attend type 1, all four for type 2. For example, a type 2 record with only
		// gmtOn set gives false, and any other type gives false.
		boolean bNoPunch = false;

        // 是否无规则
        if (PunchUtil.getInstance().getTodayRule() != null) {
            // 当前签到记录
            PunchRecord nowRecord = PunchUtil.getInstance().getTodayRecord();

            if (nowRecord == null) { // 不存在记录
                return false;
            }

            if (nowRecord.getAttendType() == 1) {
                if (nowRecord.getGmtOn() == null && nowRecord.getGmtOff() == null) {
                    return true;
                }
            } else if (nowRecord.getAttendType() == 2) {
                if (nowRecord.getGmtOn() == null && nowRecord.getGmtOff() == null && nowRecord.getGmtOffNoon() == null && nowRecord.getGmtOnNoon() == null) {
                    return true;
                }
            }
        }
		return bNoPunch;
	}

	/**
	 *
	 * <p>
	 * 显示是否要打卡的提示
	 * </p>
	 *
	 */
	private void showPunchDlg() {
		// Positive button finishes the PunchActivity instance, starts a fresh one with "new_check"
		// and the coId, and closes this list; negative only dismisses.
		punDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

				case DialogInterface.BUTTON_POSITIVE:
					punDialog.dismiss();
					PunchActivity.getInstance().finish();

					Intent newIntent = new Intent(ctx, PunchActivity.class);
					newIntent.putExtra("new_check", true);
                    newIntent.putExtra("param_coid", ctx.getCoIdParam());
					ctx.startActivity(newIntent);
					ctx.finish();

					break;
				case DialogInterface.BUTTON_NEGATIVE:
					punDialog.dismiss();

					break;
				}
			}
		}, "今天还没打卡哦", "打卡", getString(R.string.dialog_cancel));

		// 显示对话框
		punDialog.show();
	}

	/**
	 * <p>
	 *  获取数据
	 * </p>
	 * 
	 * @param prevDate
	 * @param nextDate
	 */
	private void getData(final Long prevDate, final Long nextDate) {
		// Both dates null means a first page that replaces the list. Load more passes the last
		// record's time as nextDate, and the result is appended.
		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}

		// 获取今天概览数据
		if (prevDate == null && nextDate == null) {
			// Today's summary is shown only in the general mode; in member or filter modes the
			// department header is hidden.
			if (StrUtil.isEmptyOrNull(empId) && StrUtil.isEmptyOrNull(returnStr)) {
				getTodayStatis();
			} else {
				ViewUtils.hideView(depView);
			}
		}

		// 默认为true
		bTopProgress = true;

		ServiceParams params;

		// 排名进入
		if (statsDate != null && empId != null) {
			params = new ServiceParams(EnumData.RequestType.CHECKIN_MEN_QUERY.order(), getMid(), null, null);
			params.put("statsDate", statsDate + "");
			params.put("empId", empId);
		} else {
			// 筛选的参数
			params = new ServiceParams(EnumData.RequestType.CHECKIN_ALL.order(), getMid(), null, null);
			if (StrUtil.notEmptyOrNull(depId)) {
				params.put("departmentId", depId + "");
			}

			if (StrUtil.notEmptyOrNull(empId)) {
				params.put("oid", empId);
			}
			
			//返回来的参数
			if(StrUtil.notEmptyOrNull(returnStr)){
				// The -1 limit keeps trailing empty fields, so "e1==" gives three items, e1 plus
				// two empty ones that are skipped. "e1=100=200" sends oid e1, fromDate 100 and
				// toDate 200. Its oid replaces any set from empId.
				String[] filterItems = returnStr.split("=", -1);
				if (StrUtil.notEmptyOrNull(filterItems[0])) {
					params.put("oid", filterItems[0]);
				}
				if (StrUtil.notEmptyOrNull(filterItems[1])) {
					params.put("fromDate", filterItems[1]);
				}
				if (StrUtil.notEmptyOrNull(filterItems[2])) {
					params.put("toDate", filterItems[2]);
				}
			}
		}

		// Concatenating a null Long gives the text "null", so the first page sends "null" for both
		// dates.
		params.put("prevDate", prevDate + "");
		params.put("nextDate", nextDate + "");

		UserService.getDataFromServer(false, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {

				if (result.isSuccess()) {
					if (prevDate == null && nextDate == null) {
						datas = new ArrayList<>();
					}
					// data list
					List<CheckInData> tmpArr = result.getDataArray(CheckInData.class);
					if (StrUtil.listNotNull(tmpArr)) {
						for (CheckInData tmp : tmpArr) {
							datas.add(tmp);
						}

						// A full page of 15 records turns load more on. A shorter page, for
						// example 9, or an empty result turns it off.
						if (tmpArr.size() == 15) {
							plVisit.setmListLoadMore(true);
						} else {
							plVisit.setmListLoadMore(false);
						}
					} else {
						plVisit.setmListLoadMore(false);
					}

                    // An empty first page gets one blank record so the list is not empty; getView
                    // hides rows whose record has no id.
                    if (prevDate == null && nextDate == null && datas.size() == 0) {
                        datas.add(new CheckInData());
					}

					lvAdapter.setItems(datas);
					loadComplete();
				}
			}

			@Override
			public void onError(Integer statusCode) {
				// Failure only ends the loading state; datas and the adapter keep their previous
				// contents.
				loadComplete();
			}

		});
	}

	public void initListView() {
		plVisit.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				bTopProgress = false;
				getData(null, null);
			}
		});

		plVisit.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				bTopProgress = false;
				// Loads the page after the last record in datas, or just stops the spinner when
				// nothing has loaded yet.
				if (StrUtil.listNotNull(datas))
					getData(null, datas.get(datas.size() - 1).getTime());
				else
					loadComplete();
			}

			@Override
			public void onLastItemFast() {
			}
		});
	}

	/**
	 * Lazily creates the shared selection holder on the application object. onActivityResult
	 * clears it after reading, so each department choice starts from a new holder.
	 */
	public ContactIntentData getSelectData() {
		if (SytevioApplication.getInstance().getmAtData() == null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}
	
	/**
	 * Inflates a header listing this company's check-in drafts from the local database, newest gId
	 * first. It returns null when there are none, so callers add no header.
	 */
	private View getDraftHeadView() {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View convertView = mInflater.inflate(R.layout.crm_visit_draft_head, null);
		ListListView lvDraft = (ListListView) convertView.findViewById(R.id.lvDraft);

        // Falls back to the global company id so the query always filters by some coId.
        if (StrUtil.isEmptyOrNull(ctx.coIdParam)) {
            ctx.coIdParam = SytevioApplication.getgMCoId();
        }

        final List<DraftData> tmp = ctx.getDbUtil().findAllByWhere(DraftData.class,
				"business_type = " + EnumDataTwo.DraftType.CHECKIN.value() + " and coId = '"+ctx.coIdParam+"' ORDER BY gId DESC");

		if (StrUtil.listNotNull(tmp)) {

			DraftAdapter mAdapter = new DraftAdapter(ctx) {
				@Override
				public void setData(int position, DraftAdapter.SRViewHolder holder) {
					DraftData draft = tmp.get(position);
					if (draft != null) {
						if (StrUtil.notEmptyOrNull(draft.getTitle())) {
							holder.tvTitle.setVisibility(View.VISIBLE);
							holder.tvTitle.setText(draft.getTitle());
						} else {
							holder.tvTitle.setVisibility(View.GONE);
						}

						if (StrUtil.notEmptyOrNull(draft.getContent())) {
							holder.tvContent.setVisibility(View.VISIBLE);
							holder.tvContent.setText(draft.getContent());
						} else {
							holder.tvContent.setVisibility(View.GONE);
						}
					}
				}
			};

			lvDraft.setAdapter(mAdapter);
			lvDraft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reopens the draft in the check-in editor with request code 111, the same
					// code as a new check-in, so both results go through the same branch.
					DraftData draft = tmp.get(position);
					if (draft != null) {
						Intent intent = new Intent(ctx, CheckNewActivity.class);
						intent.putExtra("KEY_BASE_DATA", draft);
						intent.putExtra("KEY_BASE_BOOLEAN", true);
                        intent.putExtra("param_coid", getCoIdParam());
						startActivityForResult(intent, 111);
					}
				}
			});

			mAdapter.setItems(tmp);
		} else {
			convertView = null;
		}

		return convertView;
	}

	public void initAdapter() {

		// Headers and the check-in button are set up only in the general mode: not from ranking,
		// no filter, and not both statsDate and empId.
		if (!rank) {
			if (StrUtil.isEmptyOrNull(returnStr)) {
				if (statsDate == null || empId == null) {
					PunchRuleSetting.setCheckInPublic(null);

					ViewUtils.showView(ivCheckIn);
					headerView = (LinearLayout) findViewById(R.id.headerView);
					ViewUtils.showView(headerView);

					depView = LayoutInflater.from(ctx).inflate(R.layout.cell_punch_report_head_dep_big, null);
					depName = (TextView) depView.findViewById(R.id.tvDepName);
					tvTodayStatic = (TextView) depView.findViewById(R.id.tvContent);

					depName.setText("选择");

					depView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean publicChecked = WPf.getInstance().get("is_checkin_record_open",
									Boolean.class, true);
							PunchPeopleUtil.depChoose(ctx, getSelectData(), ctx.getCoIdParam(), 5, publicChecked);
						}
					});

					// Cached outcome of the last summary request (default true). If it is false,
					// the department header starts hidden and the filter icon is not shown.
					boolean canSee = WPf.getInstance().get("last_checkin_cansee", Boolean.class, true);

					if (!canSee) {
						ViewUtils.hideView(depView);
						addDep = false;
					} else {
						ViewUtils.showView(sharedTitleView.getIvSer());
						addDepHeader();
						addDep = true;
					}

					// Added after the department header, so the drafts appear below it in the
					// list.
					View tmpView = getDraftHeadView();
					if (tmpView != null) {
						draftView = tmpView;
						addDraftHeader();
					}
				}
			}
		}

		lvAdapter = new VisitCellAdapter(ctx) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				VisitCellAdapter.MsgListViewHolder holder;
				// Standard holder reuse: inflate and cache the child views once, then read them
				// back from the tag on recycled rows.
				if (convertView == null) {
					LayoutInflater mInflater = LayoutInflater.from(ctx);
					convertView = mInflater.inflate(R.layout.cell_lv_checkin, null);
					holder = new VisitCellAdapter.MsgListViewHolder();
					holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.ivIcon);
					holder.ivVisit = (ImageView) convertView.findViewById(R.id.ivVisit);
					holder.tvPerson = (TextView) convertView.findViewById(R.id.tvPerson);
					holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
					holder.tvMore = (MoreTextView) convertView.findViewById(R.id.tvMore);
					holder.llPicture = (LinearLayout) convertView.findViewById(R.id.llPicture);
					holder.gvPicture = (GridView) convertView.findViewById(R.id.gvPicture);
					holder.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
					holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

					convertView.setTag(holder);
				} else {
					holder = (VisitCellAdapter.MsgListViewHolder) convertView.getTag();
				}
				setDatas(position, holder);

				CheckInData data = (CheckInData) lvAdapter.getItem(position);
				// Hides the blank record that stands for an empty list.
				if (StrUtil.isEmptyOrNull(data.getId())) {
					ViewUtils.hideView(convertView);
				} else {
					ViewUtils.showView(convertView);
				}

				setPics(position, holder);

				return convertView;
			}

			@Override
			public void setDatas(int position, VisitCellAdapter.MsgListViewHolder holder) {
				setCellData(position, holder);
			}

			@Override
			public void setPics(int position, VisitCellAdapter.MsgListViewHolder holder) {
				setCellPics(position, holder);
			}
		};
		lvVisit.setAdapter(lvAdapter);

		// Non-super-admins with the visibility option set fetch the departments they may see.
		if (!XUtil.judgeSuperAdmin(getCoIdParam()) && PunchPeopleUtil.isPunchCanSee()) {
			PunchPeopleUtil.getPunchCanSeeDeps(ctx, null);
		}
	}
	

    /**
     * <p>
     * 是否可以添加
     * </p>
     */
    private boolean canAdd() {
        // True in the general mode, where both values are null, or when empId is the current
        // user's own id. The result is passed to GlobalUtil.loadComplete.
        boolean canAdd = false;
        if (statsDate == null && empId == null) {
            canAdd = true;
        } else if (empId.equalsIgnoreCase(getMid())) {
            canAdd = true;
        }

        return canAdd;
    }

	private void setCellPics(int position, VisitCellAdapter.MsgListViewHolder holder) {
		CheckInData data = (CheckInData) lvAdapter.getItem(position);
		if (data != null) {
			// Converts the record's files into attachments and lets the adapter lay out pictures
			// or video.
			List<AttachmentData> gFiles = AttachmentData.fromList(AttachmentData.class, data.getFiles());
			lvAdapter.picsVideoShow(holder, gFiles);
		}
	}

	public void loadComplete() {
		GlobalUtil.loadComplete(plVisit, this, canAdd());
	}

	protected void setCellData(int position, com.sytevio.wq.modules.work.crm.adapter.VisitCellAdapter.MsgListViewHolder holder) {
		final CheckInData data = (CheckInData) lvAdapter.getItem(position);

        // The blank record has no id, so its row is left unfilled.
        if (data == null || StrUtil.isEmptyOrNull(data.getId())) {
            return;
        }

        if (data != null && StrUtil.notEmptyOrNull(data.getCmId())) {
            ViewUtils.showView(holder.ivVisit);
        } else {
            ViewUtils.hideView(holder.ivVisit);
        }

        // Name and avatar come from the local contact of the record's author. An unknown author
        // gets an empty name and the default people icon.
        SelData contact = ContactUtil.getCMByMid(data.getMid(), SytevioApplication.getgMCoId());
		if (contact != null) {
			holder.tvPerson.setText(contact.getmName());
			if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
				getBitmapUtil().load(holder.ivIcon, contact.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
			}
		} else {
			holder.tvPerson.setText("");
			holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
		}

		// Tapping the avatar opens this screen in rank mode for that author, carrying the current
		// statsDate.
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(ctx, CheckInListActivity.class);
				newIntent.putExtra("statsDate", statsDate);
				newIntent.putExtra("empId", data.getMid());
                newIntent.putExtra("param_coid", ctx.getCoIdParam());
                newIntent.putExtra("rank", true);
				startActivity(newIntent);
			}
		});

		if (StrUtil.notEmptyOrNull(data.getRemark())) {
			ViewUtils.showView(holder.tvContent);
			ViewUtils.showView(holder.tvMore);

			holder.tvMore.initTv(holder.tvContent, plVisit);

			holder.tvContent.setText(ExpressionUtil.getExpressionString(ctx, data.getRemark()));
			BaseUtils.stripUnderlines(holder.tvContent);
		} else {
			ViewUtils.hideView(holder.tvContent);
			ViewUtils.hideView(holder.tvMore);
		}

		// The address row shows only with both coordinates. adName wins over addr when both are
		// set; for example, addr "A" and adName "B" shows "B".
		if (data.getPx() != null && data.getPy() != null) {

			String addrName = null;
			if (StrUtil.notEmptyOrNull(data.getAddr())) {
				addrName = data.getAddr();
			}
			if (StrUtil.notEmptyOrNull(data.getAdName())) {
				addrName = data.getAdName();
			}

			if (StrUtil.notEmptyOrNull(addrName)) {
				holder.tvAddr.setVisibility(View.VISIBLE);
				holder.tvAddr.setText(addrName);
			} else {
				holder.tvAddr.setVisibility(View.GONE);
			}

			// Opens the map screen with the coordinates and both address names.
			holder.tvAddr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyLocData myLocData = new MyLocData(data.getPx(), data.getPy(), null, null, null, null, null, null,
							null, data.getAddr(), null, null, data.getAdName(), true);
					startToActivity(LocationActivity.class, "位置信息", myLocData);
				}
			});
		} else {
			holder.tvAddr.setVisibility(View.GONE);
		}

		final Long showTime;
		if (data.getTime() != null) {
			showTime = data.getTime();
		} else {
			showTime = data.getTime();
		}

		if (showTime != null) {
			String time = TimeUtils.getDateMDHMFromLong(showTime);
			if (StrUtil.notEmptyOrNull(time)) {
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.tvTime.setText(time);
			} else {
				holder.tvTime.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header views, so they are subtracted. With two headers, position 2
		// maps to datas index 0, and a header gives a negative index and is ignored.
		int i = position - lvVisit.getHeaderViewsCount();
		if (i >= 0) {
			CheckInData tmp = datas.get(i);
			showLongClickDlg(tmp);
		}
		return true;
	}

	private void showLongClickDlg(final CheckInData data) {
		if (data != null) {
			// Each dialog item's tag is its index in the item array, so tag 0 is the single delete
			// entry.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					longDialog.dismiss();
					int tag = (Integer) v.getTag();
					switch (tag) {
					case 0: // 删除
						deleteComfirm(data);
						break;
					}
				}
			};
			longDialog = DialogUtil.initLongClickDialog(this, null, new String[] { "删除" }, listener);
			longDialog.show();
		}
	}

	private void delVisit(final CheckInData checkInData) {
		// On success the record is removed from the adapter's list. If that empties it, a list
		// holding one blank record is set, matching the empty state from getData.
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.CHECKIN_DELETE.order());
		serviceParams.put("siId", checkInData.getId());

		UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					L.toastShort("删除成功");
					lvAdapter.getItems().remove(checkInData);
					if (lvAdapter.getItems().size() == 0) {
						ArrayList<CheckInData> cbDatas = new ArrayList<>();
						cbDatas.add(new CheckInData());
						lvAdapter.setItems(cbDatas);
					} else {
						lvAdapter.notifyDataSetChanged();
					}
				}
			}

		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 is the request code passed to depChoose. The selection is read before the shared
		// holder is cleared. Id "0" shows the unassigned-department label, and choosing all staff
		// overrides any id with an empty one.
		if (requestCode == 5) {
			String scDpIds = getSelectData().getParamDepIdStr();
			boolean isAll = getSelectData().isAllContacts();
			SytevioApplication.getInstance().setmAtData(null);

			if (StrUtil.notEmptyOrNull(scDpIds)) {
				DepartmentData departmentData = ContactUtil.getDepartFromDb(scDpIds);

				depId = scDpIds;

				if (departmentData != null && StrUtil.notEmptyOrNull(departmentData.getDepartmentName())) {
					depName.setText(departmentData.getDepartmentName());
				} else if (scDpIds.equals("0")) {
					depName.setText("未分配部门");
				}
			}

			if (isAll) {
				depId = "";
				depName.setText("全体员工");
			}

			// Reload without the title progress bar, since the department label already shows the
			// change.
			bTopProgress = false;
			getData(null, null);
				
		} else if (requestCode == 11){
			// A successful result for request code 11 reopens the check-in editor with newDevice
			// set to true.
			if (resultCode == RESULT_OK) {
				checkIn(true);
			}
		} else if (requestCode == 111) {
			// The editor's result extras go to judgeShowPunch, which prompts to punch when they
			// carry "new_check".
			if (resultCode == RESULT_OK) {
			    if (data != null && data.getExtras() != null) {
			        // 跳转打卡页面
                    judgeShowPunch(data.getExtras());
                }
			}
		}
	}
	
	/**
	 * <p>
	 * 外出签到
	 * </p>
	 */
	private void checkIn(boolean newDevice) {
		// Request code 111 sends the editor's result back to onActivityResult, which may then show
		// the punch prompt.
		Intent intent = new Intent(ctx, CheckNewActivity.class);
		intent.putExtra("mTitle", "外出签到");
		intent.putExtra("newDevice", newDevice);
        intent.putExtra("param_coid", getCoIdParam());
		startActivityForResult(intent, 111);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * <p>
	 * 刷新数据
	 * </p>
	 */
	public void refAll() {
		if (draftView != null) {
			lvVisit.removeHeaderView(draftView);
			View tmpView = getDraftHeadView();
			if (tmpView != null) {
				draftView = tmpView;
				addDraftHeader();
			}
		} else {
			View tmpView = getDraftHeadView();
			if (tmpView != null) {
				draftView = tmpView;
				addDraftHeader();
			}
		}
		getData(null, null);
	}

	private void addDraftHeader() {
		lvVisit.addHeaderView(draftView);
		L.e("添加 草稿头 ");
	}

	private void addDepHeader() {
		lvVisit.addHeaderView(depView);
		L.e("------------------ 部门头 ");
	}

	// RefreshEvent 发布时在主线程调用
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {
		int type = event.type;
		if (type == EnumDataTwo.RefreshEnum.CHECKIN_DRAFT.getValue()) {
			refAll();
		}
	}

	/**
	 * <p>
	 * 获取今日的统计
	 * </p>
	 */
	private void getTodayStatis() {
		// A total of 0 with no department chosen caches "cannot see" and removes the department
		// header. Otherwise the header is added if missing and the text is set; for example,
		// signin 3 and all 20 shows "今日：外出3人/共20人".
		ViewUtils.showView(tvTodayStatic);
		ServiceParams params = new ServiceParams(EnumData.RequestType.CHECKIN_TODAY_STATIS.order());

		if (StrUtil.notEmptyOrNull(depId)) {
			params.put("departmentId", depId + "");
		}

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				TodayStatic todayStatic = result.getDataObject(TodayStatic.class);
				if (todayStatic != null) {
					if (todayStatic.getAll() == 0 && StrUtil.isEmptyOrNull(depId)) {
						WPf.getInstance().put("last_checkin_cansee", false, false);

						if (addDep && depView != null) {
							lvVisit.removeHeaderView(depView);
							ViewUtils.hideViews(new View[] { tvTodayStatic, depView });
						}
					} else {
						if (!addDep) {
							addDepHeader();
							addDep = true;
							ViewUtils.showViews(new View[] { tvTodayStatic, depView });
						}
						tvTodayStatic.setText("今日：外出" + todayStatic.getSignin() + "人/共" + todayStatic.getAll() + "人");
						WPf.getInstance().put("last_checkin_cansee", true, false);
					}
				}
			}
		});
	}

	// 确定删除
	protected void deleteComfirm(final CheckInData data) {
		// The dialog is dismissed after any button, and only the positive button deletes.
		Dialog dialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					delVisit(data);
					break;
				}
				dialog.dismiss();
			}
		}, "确定要删除吗?");
		dialog.show();
	}

}
