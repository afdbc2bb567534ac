/*
 * Shows the check-in list screen. It loads pages of check-in records from the server, shows saved
 * check-in drafts from the local database as a list header, and lets admins switch between their
 * own check-ins, all check-ins and one person's check-ins. getData builds each request from the
 * mode flags bAll and bOne; its callback either replaces datas (first page) or appends to it (next
 * page), then hands it to the adapter. The adapter's setData shows a date label only on the first
 * row of each day, using timeSet, IDSet and firstItem, which full reloads reset. A RefreshEvent
 * from the event bus rebuilds the draft header and reloads the list.
 */
package com.sytevio.wq.modules.work.checkin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.utils.dialog.quickaction.OnActionItemClickListener;
import com.sytevio.utils.dialog.quickaction.QuickAction;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ListListView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.checkin.CheckInData;
import com.sytevio.wq.modules.work.checkin.assist.CheckInAdapter;
import com.sytevio.wq.modules.work.crm.adapter.DraftAdapter;
import com.sytevio.wq.modules.work.crm.data.DraftData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * @des 签到列表
 */

public class CheckInActivity extends SharedDetailTitleActivity {

	/**
	 * Adapter over datas; the anonymous subclass in initData binds each row in its setData
	 * override.
	 */
	private CheckInAdapter lvAdapter;
	private PullToRefreshListView plCheckIn = null;
	private ListView lvCheckIn;
	/**
	 * Loaded check-in records, indexed by list position minus the header count; a full reload
	 * replaces the list and load-more appends to it.
	 */
	private List<CheckInData> datas = null;
	// 增加一个新签到的标示
	private ImageView ivCheckIn;
	/**
	 * Index 0 is the own-check-ins title and index 1 the all-check-ins title, matching action ids
	 * 1 and 2 in showPopList.
	 */
	private String[] title = { "我的签到", "全部签到" };
	/**
	 * bAll selects the all-check-ins request and bOne narrows it to the member in oid; bAll is
	 * only set true for admins, and bOne only while bAll holds.
	 */
	private boolean bAll = false;
	private boolean bAdmin = false, bOne = false;
	/**
	 * Member id and display name for single-person mode; backDo clears oid again.
	 */
	private String oid = "", oName = "";
	// 加载新数据的时候是顶部进度条还是有数据，下拉进度条
	private boolean bTopProgress = true;
	// 记录时间
	private Set<String> timeSet;
	/**
	 * Ids of the rows that first brought a day key into timeSet, so those rows still show their
	 * date label when rebound after scrolling.
	 */
	private Set<String> IDSet;
	private CheckInActivity ctx;
	private TextView tvWeek, tvDay, tvMonth;
	private RelativeLayout rlTitleMonth;

	/**
	 * Month+day key of the row at position 0; rows of that day hide their date label. Reset to
	 * empty before each full reload so the next row 0 sets it again.
	 */
	String firstItem = "";

	/**
	 * Kept in a field so onEvent can remove this exact view before adding a fresh one.
	 */
	View headView;

	/**
	 * Held in a field so the option listener passed in while building it can dismiss it.
	 */
	private Dialog longDialog;

	/**
	 * 设置草稿箱
	 * 
	 * @return void
	 */
	private View getDraftHeadView() {

		LayoutInflater mInflater = LayoutInflater.from(this);
		View convertView = mInflater.inflate(R.layout.crm_visit_draft_head, null);

		ListListView lvDraft = (ListListView) convertView.findViewById(R.id.lvDraft);

		// Falls back to the global company id when none was passed in.
		if (StrUtil.isEmptyOrNull(coIdParam)) {
			coIdParam = SytevioApplication.getgMCoId();
		}
		// Loads local drafts of check-in type for this company, highest gId first; doubling single
		// quotes keeps the id inside the quoted SQL literal.
		final List<DraftData> tmp = getDbUtil().findAllByWhere(
				DraftData.class,
				"business_type = " + EnumDataTwo.DraftType.CHECKIN.value() + " and coId = '"
						+ (coIdParam == null ? null : coIdParam.replace("'", "''"))
						+ "' ORDER BY gId DESC");

		// With no drafts the header is still returned, with its list left empty.
		if (StrUtil.listNotNull(tmp)) {
			DraftAdapter mAdapter = new DraftAdapter(ctx) {

				@Override
				public void setData(final int position, SRViewHolder holder) {
					DraftData draft = tmp.get(position);
					if (null != draft) {
						if (StrUtil.notEmptyOrNull(draft.getTitle())) {
							holder.tvTitle.setVisibility(View.VISIBLE);
							holder.tvTitle.setText(draft.getTitle());
						} else
							holder.tvTitle.setVisibility(View.GONE);
						if (StrUtil.notEmptyOrNull(draft.getContent())) {
							holder.tvContent.setVisibility(View.VISIBLE);
							holder.tvContent.setText(draft.getContent());
						} else
							holder.tvContent.setVisibility(View.GONE);
					}

				}

			};

			lvDraft.setAdapter(mAdapter);

			lvDraft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DraftData draft = tmp.get(position);
					if (null != draft) {
						// Opens the check-in editor with the tapped draft and a true boolean flag.
						Intent intent = new Intent(ctx, CheckNewActivity.class);
						intent.putExtra("KEY_BASE_DATA", draft);
						intent.putExtra("KEY_BASE_BOOLEAN", true);
						startActivity(intent);
					}
				}
			});

			mAdapter.setItems(tmp);

		}

		return convertView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEvent receives RefreshEvent while
		// the screen exists.
		EventBus.getDefault().register(this);
		// Both sets must exist before the adapter binds any row.
		timeSet = new HashSet<String>();
		IDSet = new HashSet<String>();
		setContentView(R.layout.activity_checkin);

		// initView must run first: it assigns ctx and finds ivCheckIn and lvCheckIn, which the
		// later init steps use, and adds the draft header before initData sets the adapter.
		initView();
		initTitle();
		initListView();
		initData();
		firstItem = "";
		getData(null, null);
	}

	private void initView() {
		ctx = this;
		// 设置标题
		sharedTitleView.getTextViewTitle().setOnClickListener(this);
		sharedTitleView.getIvTitleIcon().setOnClickListener(this);

		tvWeek = (TextView) findViewById(R.id.tvWeek);
		tvMonth = (TextView) findViewById(R.id.tvMonth);
		tvDay = (TextView) findViewById(R.id.tvDay);
		rlTitleMonth = (RelativeLayout) findViewById(R.id.rlTitleMonth);

		// 增加一个签到的标区域
		ivCheckIn = (ImageView) findViewById(R.id.ivCheckIn);
		ivCheckIn.setOnClickListener(this);

		plCheckIn = (PullToRefreshListView) findViewById(R.id.lvCheckIn);
		// 增加首个可见的回调
		lvCheckIn = plCheckIn.getRefreshableView();
		plCheckIn.initFirstVisibleItemCallBack(new PullToRefreshListView.FirstVisibleItemCallBack() {

			@Override
			public void firstVisibleItem(int position) {
				// Subtracts the header rows; while the draft header is at the top the index is
				// negative and clamped, so position 0 with one header shows the date of datas[0].
				int itemIndex = position - lvCheckIn.getHeaderViewsCount();
				if (StrUtil.listNotNull(datas)) {
					itemIndex = itemIndex < 0 ? 0 : itemIndex;
					final CheckInData data = datas.get(itemIndex);
					if (null != data && null != data.getTime()) {

						Long tmpTime = data.getTime();
						if (tmpTime == null) {
							tmpTime = new Date().getTime();
						}
						String month = TimeUtils.getDateMonth(tmpTime);
						String day = TimeUtils.getDateDay(tmpTime);
						String week = TimeUtils.getDateWeek(tmpTime);
						tvMonth.setText(month);
						tvDay.setText(day);
						tvWeek.setText(week);
					}
				}
			}
		});

		lvCheckIn.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Converts a list position to a data index; with one draft header, position 3 maps
				// to datas[2].
				final int curPostion = position - lvCheckIn.getHeaderViewsCount();
				// 头部草稿箱等非数据项不处理
				if (curPostion < 0 || datas == null || curPostion >= datas.size()) {
					return false;
				}
				longDialog = DialogUtil.initLongClickDialog(ctx, null, new String[] { "删除" },
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								longDialog.dismiss();
								// The tag holds the index of the tapped option; 0 is the only
								// option, delete.
								if (((Integer) v.getTag()) == 0) {
									deleteConfirm(datas.get(curPostion).getId(), curPostion);
								}
							}
						});
				longDialog.show();
				return true;

			}
		});

		// 增加一个草稿箱的头
		headView = getDraftHeadView();
		lvCheckIn.addHeaderView(headView);
	}

	private void initTitle() {
		ivCheckIn.setVisibility(View.VISIBLE);
		// Admins start in all-check-ins mode, and only they see the title icon and get the mode
		// menu in onClick; for others bAll keeps its value.
		bAdmin = XUtil.judgeCanAdmin(SytevioApplication.getgMCoId());
		if (bAdmin) {
			bAll = true;
			bOne = false;
		}
		sharedTitleView.initTopBanner(bAll ? title[1] : title[0]);
		if (bAdmin) {
			sharedTitleView.getIvTitleIcon().setVisibility(View.VISIBLE);
			sharedTitleView.getIvTitleIcon().setImageResource(R.drawable.run_icon);
		} else {
			sharedTitleView.getIvTitleIcon().setVisibility(View.GONE);
		}
	}

	private void deleteConfirm(final String _id, final int position) {
		// Deletion runs only on the positive button; the dialog is dismissed for any button.
		Dialog mDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:
					delDo(_id, position);
					break;
				}
				dialog.dismiss();
			}
		}, "确定要删除吗?");
		mDialog.show();
	}

	private void delDo(final String id, final int position) {
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.CHECKIN_DELETE.order());
		serviceParams.put("siId", id);
		UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {

				// Removes the row by the index captured at the long press, then clears the
				// day-label sets so setItems recomputes which rows show dates.
				if (resultEx.isSuccess()) {
					L.toastShort("删除成功");
					datas.remove(position);
					timeSet.clear();
					IDSet.clear();
					lvAdapter.setItems(datas);
				}
			}

		});
	}

	private void initData() {
		datas = new ArrayList<CheckInData>();
		lvAdapter = new CheckInAdapter(ctx) {

			@Override
			public void setData(final int position, final CheckInViewHolder holder) {
				// position is a data index here, because the ListView leaves header rows out of
				// the adapter.
				final CheckInData data = datas.get(position);
				if (null != data) {
					// 图片视频
					List<AttachmentData> gFiles = AttachmentData.fromList(AttachmentData.class,
							data.getFiles());
					lvAdapter.picsVideoShow(holder, gFiles);
					// 如何时地址名显示地址名
					String addrName = null;
					if (StrUtil.notEmptyOrNull(data.getAddr())) {
						addrName = data.getAddr();
					}
					// A non-empty adName takes precedence over addr.
					if (StrUtil.notEmptyOrNull(data.getAdName())) {
						addrName = data.getAdName();
					}
					if (StrUtil.notEmptyOrNull(addrName)) {
						holder.tvAddr.setVisibility(View.VISIBLE);
						holder.tvAddr.setText(addrName);
					} else {
						holder.tvAddr.setVisibility(View.GONE);
					}
					holder.tvAddr.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the location screen with this record's coordinates, addr and
							// adName.
							MyLocData myLocData = new MyLocData(data.getPx(), data.getPy(), null,
									null, null, null, null, null, null, data.getAddr(), null, null,
									data.getAdName(), true);
							startToActivity(LocationActivity.class, "位置信息", myLocData);
						}
					});

					// 全部
					if (bAll) {
						// In all mode the author name and avatar come from a local contact lookup
						// by mid; a missing contact or logo falls back to the default people icon.
						holder.ivIcon.setVisibility(View.VISIBLE);
						holder.llPeople.setVisibility(View.VISIBLE);
						SelData contact = ContactUtil.getCMByMid(data.getMid(),
								SytevioApplication.getgMCoId());
						if (contact != null) {
							holder.tvAuthor.setVisibility(View.VISIBLE);
							holder.tvAuthor.setText(contact.getmName());
							if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
								getBitmapUtil().load(holder.ivIcon, contact.getmLogo(),
										EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
							} else {
								holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
							}
						} else {
							holder.tvAuthor.setVisibility(View.GONE);
							holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
						}
					} else {
						holder.llPeople.setVisibility(View.GONE);
						holder.tvAuthor.setVisibility(View.GONE);
						holder.ivIcon.setVisibility(View.GONE);
					}

					// Tapping the author or the avatar enters single-person mode through clickDo.
					holder.tvAuthor.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickDo(holder, data);
						}
					});
					holder.ivIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickDo(holder, data);
						}
					});

					// 描述
					if (StrUtil.notEmptyOrNull(data.getRemark())) {
						holder.tvRemark.setVisibility(View.VISIBLE);
						holder.tvRemark.setText(data.getRemark());
					} else {
						holder.tvRemark.setText("签到成功");
					}
					// 时间
					if (data.getTime() != null) {
						Long time = data.getTime();
						if (time == null) {
							time = new Date().getTime();
						}
						String month = TimeUtils.getDateMonth(time);
						String day = TimeUtils.getDateDay(time);
						String hm = TimeUtils.getDateHM(time);
						// Only the row at position 0 sets firstItem, so its day is the one whose
						// labels are hidden.
						if (position == 0) {
							firstItem = month + day;
						}

						boolean hideFirst = false;
						if (firstItem.equals(month + day)) {
							hideFirst = true;
						}

						// add returns false when this day was already seen.
						boolean flag = timeSet.add(month + day);

						// Example: rows A and B on one day and C on the day before, bound in order
						// 0, 1, 2. A sets firstItem and is hidden by hideFirst; B's key is already
						// in timeSet and B is not in IDSet, so it is hidden; C adds a new key,
						// goes into IDSet and shows its date. When C is rebound after scrolling,
						// add returns false but IDSet holds its id, so the date shows again.
						if (!flag && !IDSet.contains(data.getId())) {
							holder.tvDate.setVisibility(View.GONE);
						} else {
							if (flag)
								IDSet.add(data.getId());
							if (hideFirst)
								holder.tvDate.setVisibility(View.GONE);
							else
								holder.tvDate.setVisibility(View.VISIBLE);
						}

						holder.tvDate.setText(TimeUtils.getMDDate(new Date(data.getTime())));
						holder.tvTime.setText(hm);
					}
				}
			}
		};
		lvCheckIn.setAdapter(lvAdapter);
		getDb();
	}

	private void clickDo(CheckInAdapter.CheckInViewHolder holder, CheckInData data) {
		// Works only in all mode and not already filtered; it reloads the list for that member,
		// taking the name from the row's author text.
		if (bAll && !bOne) {
			bOne = true;
			oName = holder.tvAuthor.getText().toString().trim();
			oid = data.getMid();
			firstItem = "";
			getData(null, null);
		}
	}

	private void initListView() {

		plCheckIn.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reload shows the pull indicator instead of the title progress bar.
				bTopProgress = false;
				firstItem = "";
				getData(null, null);
			}

		});
		plCheckIn.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				bTopProgress = false;
				if (StrUtil.listNotNull(datas)) {
					// Loads the next page by passing the time of the last loaded row as nextDate;
					// with no rows it only stops the spinners.
					getData(null, datas.get(datas.size() - 1).getTime());
				} else
					loadComplete();
			}

			@Override
			public void onLastItemFast() {
				loadComplete();
			}

		});
	}

	private void getDb() {
	}

	/**
	 * Both arguments null requests the first page and replaces datas; a nextDate requests the page
	 * after that time and appends to it.
	 */
	private void getData(final Long prevDate, final Long nextDate) {
		// bTopProgress is false only when pull-refresh or load-more cleared it just before; it is
		// reset so later calls show the title progress bar again.
		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		bTopProgress = true;
		// Load-more is re-enabled on each request and turned off below when a page holds fewer
		// than 15 rows.
		plCheckIn.setmListLoadMore(true);
		ivCheckIn.setVisibility(View.VISIBLE);
		ServiceParams params = bAll ? new ServiceParams(EnumData.RequestType.CHECKIN_ALL.order())
				: new ServiceParams(EnumData.RequestType.CHECKIN_LIST.order());

		if (bAll) {
			params.setHasCoId(true);
			// Single-person mode adds oid to the request, hides the new check-in button and the
			// title icon, and shows the member's name in the title.
			if (bOne && StrUtil.notEmptyOrNull(oid)) {
				ivCheckIn.setVisibility(View.GONE);
				params.put("oid", oid);
				sharedTitleView.initTopBanner("“" + oName + "”的签到");
				sharedTitleView.getIvTitleIcon().setVisibility(View.GONE);
				ivCheckIn.setVisibility(View.GONE);
			}
		} else {
			params.setHasCoId(true);
		}

		// String.valueOf on a null Long gives the text "null", so a first-page request sends
		// "null" for both dates.
		params.put("prevDate", String.valueOf(prevDate));
		params.put("nextDate", String.valueOf(nextDate));

		final ServiceParams fParams = params;
		UserService.getDataFromServer(params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {

				// Spinners are stopped before the success check, so they also stop on a failed
				// result.
				loadComplete();
				if (resultEx.isSuccess()) {
					// A full reload starts a new list and clears the day-label sets so the labels
					// are worked out afresh.
					if (prevDate == null && nextDate == null) {
						datas = new ArrayList<CheckInData>();
						timeSet.clear();
						IDSet.clear();
					}

					List<CheckInData> tmp = resultEx.getDataArray(CheckInData.class);
					if (StrUtil.listNotNull(tmp)) {
						datas.addAll(tmp);
					}
					lvAdapter.setItems(datas);

					// 数据要先请求下拉，再请求上拉，所以只要请求下拉加载完程，不禁止下拉。
					// 现在上拉的逻辑有问题，做以下处理
					if ((fParams.getNextId() == null && fParams.getPrevId() == null)
							|| (fParams.getNextId() != null && fParams.getPrevId() == null)) {
						if (null == tmp || (null != tmp && tmp.size() < 15)) {
							plCheckIn.setmListLoadMore(false);
						}
					}

					// 增加对分页功能的处理
					if (null == tmp || (null != tmp && tmp.size() < 15)) {
						plCheckIn.setmListLoadMore(false);
					}
				}

				// Runs on failure too; the floating month header shows only when rows exist.
				bShowMonth();

			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}
		});
	}

	private void bShowMonth() {
		// 月份
		if (StrUtil.listNotNull(datas)) {
			rlTitleMonth.setVisibility(View.VISIBLE);
		} else {
			rlTitleMonth.setVisibility(View.GONE);
		}
	}

	public void loadComplete() {

		// Handler() binds to the calling thread's Looper; posting runs the stop after the current
		// message is handled.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				sharedTitleView.getPbTitle().setVisibility(View.GONE);
				plCheckIn.onRefreshComplete();
				plCheckIn.onLoadMoreComplete();
			}
		});
	}

	private void backDo() {
		// Outside single-person mode back closes the screen; inside it, back restores the mode
		// title through initTitle, clears oid and reloads the list.
		if (!bOne) {
			finish();
		} else {
			bOne = false;
			initTitle();
			oid = "";
			firstItem = "";
			getData(null, null);

		}
	}

	@Override
	public void onBackPressed() {
		backDo();
	}

	@Override
	public void onClick(View v) {

		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		}
		// The right title button gets no action; the title text and the title icon both open the
		// mode menu, and only for admins.
		if (v != sharedTitleView.getButtonRight()) {
			if (v == ivCheckIn) {
				Intent intent = new Intent(ctx, CheckNewActivity.class);
				startActivity(intent);
			} else if (v == sharedTitleView.getTextViewTitle()) {
				if (bAdmin) {
					showPopList(sharedTitleView.getTextViewTitle());
				}
			} else if (v == sharedTitleView.getIvTitleIcon()) {
				if (bAdmin) {
					showPopList(sharedTitleView.getTextViewTitle());
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showPopList(View v) {
		ActionItem myAction = new ActionItem(1, title[0]);
		ActionItem allAction = new ActionItem(2, title[1]);

		// Marks the current mode as selected in the menu.
		if (!bAll) {
			myAction.setSelected(true);
		} else {
			allAction.setSelected(true);
		}

		final QuickAction quickAction = new QuickAction(ctx, QuickAction.VERTICAL, QuickAction.ANIM_REFLECT);

		// add action items into QuickAction
		quickAction.addActionItem(myAction);
		quickAction.addActionItem(allAction);

		// Set listener for action item clicked
		quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {

				switch (actionId) {
				// Any action id other than 1 or 2 keeps bAll but still reloads below.
				case 1:
					bAll = false;
					sharedTitleView.initTopBanner(title[0]);
					// datas is cleared before the request, so the old rows are gone even if the
					// request fails.
					datas.clear();
					break;
				case 2:
					bAll = true;
					sharedTitleView.initTopBanner(title[1]);
					datas.clear();
					break;
				}
				firstItem = "";
				getData(null, null);
			}
		});

		// set listnener for on dismiss event, this listener will be called only
		// if QuickAction dialog was dismissed
		// by clicking the area outside the dialog.
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		quickAction.show(v);
	}

	public void onEvent(RefreshEvent event) {

		int type = event.type;

		// A draft change re-queries the drafts by swapping in a freshly built header, then reloads
		// the check-ins.
		if (type == EnumDataTwo.RefreshEnum.CHECKIN_DRAFT.getValue()) {
			if (null != headView) {
				lvCheckIn.removeHeaderView(headView);
				headView = getDraftHeadView();
				lvCheckIn.addHeaderView(headView);
			}
			firstItem = "";
			getData(null, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
