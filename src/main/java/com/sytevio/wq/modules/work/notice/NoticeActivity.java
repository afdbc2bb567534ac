/*
 * Shows a company's notices in one pull-to-refresh ListView that switches between a category list
 * and a notice list, chosen by the bCatelog flag saved under "nc_catelog". Categories come from
 * the application cache, then the local database, then the server. Notices are paged from the
 * server, using the first or last loaded notice id as bound and one cached ServiceParams that
 * holds the page size and an optional category id. Picking a category stores cId, clears the
 * notices and rebuilds through initDataInfo, which swaps the adapter on the same ListView. Push
 * messages, the publish screen's result and long-click delete all edit the shared notices list and
 * hand it back to the adapter.
 */
package com.sytevio.wq.modules.work.notice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.tip.WsView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.wq.notice.NoticeCategoryData;
import com.sytevio.wq.data.net.wq.notice.NoticeData;
import com.sytevio.wq.modules.work.notice.assist.NoticeAdapter;
import com.sytevio.wq.modules.wq.webo.assist.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 * 
 */
public class NoticeActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private PullToRefreshListView plNotice = null;
	/**
	 * Loaded notices in display order; its first and last ids drive paging, and list positions map
	 * to it after subtracting the header count.
	 */
	private List<NoticeData> notices = null;
	private NoticeAdapter lvAdapter;

	private ListView lvNotice;
	private WsView wsView;

	/**
	 * True only while a pull-down refresh for notices newer than the first one runs, so results go
	 * to the front; updateData sets it back to false.
	 */
	private boolean bUp = false;

	private boolean bCatelog = false; // 是否显示分类列表
	private CategoryAdapter categoryAdapter;
	private List<NoticeCategoryData> categoryDatas = null; // 分类列表
	/**
	 * Category picked in category mode; sent to the publish screen as "category_data" and null
	 * until a category is clicked.
	 */
	private NoticeCategoryData categoryData;
	/**
	 * Built lazily by getParams_2 and reused across pages; set to null when the all-notices view
	 * is shown, so the next request builds one without clId.
	 */
	private ServiceParams params;
	/**
	 * Category id that filters the notice list; empty or null means all notices.
	 */
	private String cId = "";
	/**
	 * Whether getCategoryDataFromNet shows the title progress bar; pull and scroll handlers clear
	 * it, and each category request sets it back to true.
	 */
	private boolean bTopProgress = true;
	private Dialog longDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice);
		sharedTitleView.initTopBanner("公告", R.drawable.title_btn_add);
		sharedTitleView.getButtonRight2().setVisibility(View.VISIBLE);

		initView();

		// The mode must be read before initCategoryIcon and initData, since both branch on it.
		bCatelog = WPf.getInstance().get("nc_catelog", Boolean.class, false);
		initCategoryIcon();

		initData();

		XUtil.getMsgUnArrived(EnumData.RequestType.GET_NOTICE_LIST.order());

	}

	/**
	 * 功能说明:初始化分类查看图标显示
	 */
	private void initCategoryIcon() {

		// Only the notice view clears cId and params, so its next getData builds fresh params with
		// no category filter.
		if (bCatelog) {
			sharedTitleView.getButtonRight2().setImageResource(R.drawable.view_category);
		} else {
			cId = null;
			params = null;
			sharedTitleView.getButtonRight2().setImageResource(R.drawable.view_all);
		}

	}

	/**
	 * 功能说明:初始化控件
	 */
	private void initView() {

		/**
		 * 发布权限设置
		 */
		if (XUtil.judgeCanAdmin(SytevioApplication.getgMCoId())) {
			// Only users who pass XUtil.judgeCanAdmin for the current company see the publish
			// button.
			sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);
		} else {
			sharedTitleView.getButtonRight().setVisibility(View.GONE);
		}

		setbReceivePushNotification(true);// 设置推送消息可用

		plNotice = (PullToRefreshListView) findViewById(R.id.notice_list_lv01);

		lvNotice = plNotice.getRefreshableView();

		wsView = new WsView(this);
		// Because the WsView is a list header, every click position must be shifted by
		// getHeaderViewsCount before it indexes notices or categories.
		lvNotice.addHeaderView(wsView);

		initListView();

	}

	/**
	 * 功能说明:从本地数据工具中获取数据
	 * 
	 * @return 是否获取到数据
	 */
	private boolean getCategoryDb() {

		// Returns true only when the table has at least one row; those rows, in key ascending
		// order, are then shown and put in the application cache so the next entry skips the
		// database.
		boolean flag = false;

		SytevioDbUtil dbUtil = getDbUtil();
		if (dbUtil != null) {
			List<NoticeCategoryData> tmp = dbUtil.findAllByKeyASC(NoticeCategoryData.class);
			if (StrUtil.listNotNull(tmp)) {
				categoryDatas = new ArrayList<NoticeCategoryData>();
				categoryDatas.addAll(tmp);
				categoryAdapter.setItems(categoryDatas);
				SytevioApplication.getInstance().setNcCategoryInfo(tmp);
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 功能说明:初始化数据
	 */
	private void initDataInfo() {

		// Each call starts from empty lists; the category list is refilled from cache, database or
		// server.
		notices = new ArrayList<NoticeData>();
		categoryDatas = new ArrayList<NoticeCategoryData>();

		if (bCatelog) {
			// The category adapter must exist before getCategoryDb or the cached branch call
			// setItems on it.
			initCategoryAdapter();

			// Lookup order is application cache, then database, then network; the request runs
			// only when both local sources are empty.
			categoryDatas = SytevioApplication.getInstance().getNcCategoryInfo();
			if (!StrUtil.listNotNull(categoryDatas)) {

				if (!getCategoryDb()) {
					getCategoryDataFromNet();
				}
			} else {
				categoryAdapter.setItems(categoryDatas);
			}

		} else {

			if (StrUtil.notEmptyOrNull(cId)) {
				// cId goes through sqlEscapeString, so it enters the where clauses as a quoted SQL
				// literal.
				getDbUtil().findAllByWhere(NoticeData.class, "readed = 1 AND clId=" + DatabaseUtils.sqlEscapeString(cId));
				getDbUtil().readAllByWhere(NoticeData.class, "clId=" + DatabaseUtils.sqlEscapeString(cId));
			} else {
				getDbUtil().findAllByWhere(NoticeData.class, "readed = 1");
				getDbUtil().readAll(NoticeData.class);
			}

			// The notice adapter replaces the category adapter on the ListView before any notices
			// arrive.
			initAdapter();
			// The first page is asked for after GlobalConstants.DELAY_TIME, with neither prevId
			// nor nextId set.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					NoticeActivity.this.getData(null, null);
				}
			}, GlobalConstants.DELAY_TIME.intValue());

		}

	}

	/**
	 * 功能说明:适配器设置
	 */
	public void initAdapter() {

		// Rows are bound by position into notices; an empty time, title or summary hides its view,
		// and a notice without imgUrl shows the default drawable instead of a middle-size
		// thumbnail.
		lvAdapter = new NoticeAdapter(this) {

			@Override
			public void setDatas(int position, NoticeAdapter.NoticeViewHolder holder) {
				NoticeData notice = notices.get(position);

				if (notice != null) {
					if (StrUtil.notEmptyOrNull(notice.getListShowTime())) {
						holder.tv_time.setVisibility(View.VISIBLE);
						holder.tv_time.setText(notice.getListShowTime());
					} else {
						holder.tv_time.setVisibility(View.GONE);
					}
					if (StrUtil.notEmptyOrNull(notice.getTitle())) {
						holder.tv_title.setVisibility(View.VISIBLE);
						holder.tv_title.setText(ExpressionUtil.getExpressionString(NoticeActivity.this,
								notice.getTitle()));
					} else {
						holder.tv_title.setVisibility(View.GONE);
					}
					if (StrUtil.notEmptyOrNull(notice.getSummary())) {
						holder.tv_summary.setVisibility(View.VISIBLE);
						holder.tv_summary.setText(ExpressionUtil.getExpressionString(NoticeActivity.this,
								notice.getSummary()));
					} else {
						holder.tv_summary.setVisibility(View.GONE);
					}
					if (!StrUtil.isEmptyOrNull(notice.getImgUrl())) {
						holder.iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
						SytevioApplication.getInstance()
								.getBitmapUtil()
								.load(holder.iv_icon, notice.getImgUrl(),
										EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
					} else {
						holder.iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.iv_icon.setImageResource(R.drawable.notice_default_bg);
					}
				}
			}
		};

		lvNotice.setAdapter(lvAdapter);
	}

	/**
	 * 功能说明:初始化组件数据
	 */
	private void initData() {

		notices = new ArrayList<NoticeData>();

		lvNotice.setOnItemClickListener(this);
		lvNotice.setOnItemLongClickListener(this);

		initDataInfo();
	}

	/**
	 * 功能说明:初始化列表事件
	 */
	private void initListView() {

		plNotice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				bTopProgress = false;

				// Category mode just refetches categories; notice mode asks for notices newer than
				// the first id with bUp set, or reloads the first page when nothing is loaded.
				if (bCatelog) {
					getCategoryDataFromNet();
				} else {
					if (StrUtil.listNotNull(notices)) {
						bUp = true;
						getData(Integer.parseInt(notices.get(0).getId()), null);
					} else {
						bUp = false;
						getData(null, null);
					}
				}

			}
		});
		plNotice.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				bTopProgress = false;

				// Reaching the end asks for the page after the last notice's id; bUp false makes
				// the results append. Category mode does nothing here.
				if (!bCatelog) {
					bUp = false;
					if (StrUtil.listNotNull(notices)) {
						getData(null, Integer.parseInt(notices.get(notices.size() - 1).getId()));
					} else {
						loadComplete();
					}
				}
			}

			@Override
			public void onLastItemFast() {
				loadComplete();
			}
		});

	}

	/**
	 * 功能说明:初始化分类的适配器
	 * 
	 */
	public void initCategoryAdapter() {
		categoryAdapter = new CategoryAdapter(this) {

			@Override
			public void setDatas(int position, CategoryAdapter.ViewHolder holder) {

				NoticeCategoryData data = categoryDatas.get(position);
				if (data != null) {
					// Divider layout: row 0 adds the top divider, the last row gets the bottom
					// one, and the others alternate by parity; with four categories rows 0 and 2
					// get the center divider, row 1 the full one, row 3 the bottom one.
					if (position == 0) {
						holder.viewTopDiv.setVisibility(View.VISIBLE);
						holder.viewTopDiv.setBackgroundResource(R.drawable.div_top);
					} else {
						holder.viewTopDiv.setVisibility(View.GONE);
					}
					if (position == categoryDatas.size() - 1) {
						holder.viewDiv.setBackgroundResource(R.drawable.div_bottom);
					} else {
						if (position % 2 == 0) {
							holder.viewDiv.setBackgroundResource(R.drawable.div_center);
						} else {
							holder.viewDiv.setBackgroundResource(R.drawable.div_full);
						}
					}

					if (StrUtil.notEmptyOrNull(data.getIcon())) {
						SytevioApplication.getInstance().getBitmapUtil()
								.load(holder.pvIcon.getIvIcon(), data.getIcon(),
										EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
					} else {
						holder.pvIcon.setIcon(GlobalUtil.getPeopleRes(NoticeActivity.this));
					}
					// The badge shows only when the count for this category is non-null and above
					// zero.
					Integer unRead = XUtil.noticeClCount(data.getcId());
					holder.pvIcon.setVisibility(View.VISIBLE);
					if (unRead != null && unRead > 0) {
						holder.pvIcon.getTvCount().setVisibility(View.VISIBLE);
						holder.pvIcon.getTvCount().setBackgroundDrawable(
								getResources().getDrawable(R.drawable.tab_unread_bg));
						holder.pvIcon.getTvCount().setText(String.valueOf(unRead));
					} else {
						holder.pvIcon.getTvCount().setVisibility(View.GONE);
					}

					if (StrUtil.notEmptyOrNull(data.getTitle())) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(data.getTitle());
					} else {
						holder.tvTitle.setVisibility(View.GONE);
					}

				}
			}
		};

		lvNotice.setAdapter(categoryAdapter);

	}

	public ServiceParams getParams_2() {
		if (params == null) {
			// Page size 15; getData compares each page's size against it to decide hasMore.
			params = new ServiceParams(EnumData.RequestType.GET_NOTICE_LIST.order(), getMid(), null, null, 15);
			params.setHasCoId(true);
		}
		return params;
	}

	/**
	 * 功能说明:通过接口获取数据
	 */
	private void getCategoryDataFromNet() {
		final List<NoticeCategoryData> newDatas = new ArrayList<NoticeCategoryData>();

		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}

		// Reset so later calls show the progress bar again unless a pull handler clears it first.
		bTopProgress = true;

		ServiceParams cdParams = new ServiceParams(EnumData.RequestType.GET_NOTICE_CATELOG.order());
		cdParams.setHasCoId(true);

		UserService.getDataFromServer(cdParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				loadComplete();
				if (resultEx.isSuccess()) {

					List<NoticeCategoryData> tmpArr = resultEx.getDataArray(NoticeCategoryData.class);
					// Only a non-empty server list replaces local data: stored rows whose gCoId
					// matches the current company are deleted, then the new list is saved and
					// becomes both categoryDatas and the application cache. An empty or failed
					// result changes nothing.
					if (StrUtil.listNotNull(tmpArr)) {
						NoticeActivity.this.getDbUtil().deleteByWhere(NoticeCategoryData.class,
								"gCoId = " + DatabaseUtils.sqlEscapeString(String.valueOf(SytevioApplication.getgMCoId())));
						NoticeActivity.this.getDbUtil().saveAll(tmpArr);
						newDatas.addAll(tmpArr);
						categoryDatas = newDatas;
						SytevioApplication.getInstance().setNcCategoryInfo(tmpArr);

						updateCategoryData();

					}
				}
			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}
		});

	}

	private void updateCategoryData() {
		loadComplete();
		categoryAdapter.setItems(categoryDatas);
	}

	/**
	 * 功能说明:通过接口获取数据
	 */
	private void getData(Integer prevId, Integer nextId) {

		// Load-more is enabled for every request and turned off only when an appending page comes
		// back short or empty.
		plNotice.setmListLoadMore(true);
		sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);

		loadComplete();

		getParams_2().setPrevId(prevId);
		getParams_2().setNextId(nextId);

		if (StrUtil.notEmptyOrNull(cId)) {
			sharedTitleView.getButtonRight2().setVisibility(View.GONE);
			// The cached params keep clId once it is put, until the all-notices view drops them, so
			// later requests in this view stay filtered by that category.
			getParams_2().put("clId", cId);
		}

		UserService.getDataFromServer(false, getParams_2(), new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				loadComplete();
				if (resultEx.isSuccess()) {

					List<NoticeData> tmp = resultEx.getDataArray(NoticeData.class);
					if (StrUtil.listNotNull(tmp)) {
						if (bUp) {
							// Inserting at index 0 one by one reverses the batch: a returned [a,
							// b, c] ends as [c, b, a, ...old].
							for (int i = 0; i < tmp.size(); i++) {
								notices.add(0, tmp.get(i));
							}
						} else {
							// A full page of 15 means more may follow; a page of 9 sets hasMore
							// false and stops load-more.
							if (tmp.size() == getParams_2().getSize()) {
								getParams_2().setHasMore(true);
							} else {
								getParams_2().setHasMore(false);
								plNotice.setmListLoadMore(false);
							}
							notices.addAll(tmp);
						}
					} else if (!bUp) {
						getParams_2().setHasMore(false);
						plNotice.setmListLoadMore(false);
					}

					updateData();
				}
			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}
		});
	}

	/**
	 * 功能说明:更新数据源
	 */
	private void updateData() {
		// Resetting bUp makes the next scroll or initial load append.
		bUp = false;
		loadComplete();
		lvAdapter.setItems(notices);
	}

	/**
	 * 功能说明:数据加载完成
	 */
	public void loadComplete() {

		GlobalUtil.loadComplete(plNotice, this, XUtil.judgeCanAdmin(SytevioApplication.getgMCoId()));
	}

	/**
	 * 功能说明:接收推送消息(发布公告,删除公告)
	 * 
	 * @param pushData
	 */
	@Override
	public void receivePushNotifi(PushData pushData) {
		super.receivePushNotifi(pushData);

		if (pushData != null) {
			NoticeData noticeData = NoticeData.fromString(NoticeData.class, pushData.getMessage());
			if (noticeData != null) {
				// Pushes are applied only in notice mode; the category list ignores them.
				if (!bCatelog) {
					if (pushData.getMsgType() == EnumData.PushType.PUBLISH_NOTICE.order()) {

						// A published notice goes to the front only if it belongs to the current
						// company and its id is not already listed, so a notice that was already
						// fetched is not shown twice.
						if (noticeData.getgCoId().equals(SytevioApplication.getgMCoId())) {
							boolean flag = false;// 列表中是否已经有从服务器获取的数据
							for (int i = 0; i < notices.size(); i++) {
								if (noticeData.getId().equals(notices.get(i).getId())) {
									flag = true;
								}
							}
							if (!flag) {
								notices.add(0, noticeData);
								lvAdapter.setItems(notices);
							}

						}
					} else if (pushData.getMsgType() == EnumData.PushType.DELETE_NOTICE.order()) {
						for (int i = 0; i < notices.size(); i++) {
							if (noticeData.getId().equals(notices.get(i).getId())) {
								notices.remove(i);
								lvAdapter.setItems(notices);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 功能说明:执行事件，跳转到发布公告页面
	 */
	@Override
	public void onClick(View view) {

		if (view == sharedTitleView.getButtonRight()) {
			Intent intent = new Intent(NoticeActivity.this, PublishNoticeActivity.class);

			// Request code 112 is matched in onActivityResult to take back the published notice.
			intent.putExtra("category_data", categoryData);
			startActivityForResult(intent, 112);
		} else if (view == sharedTitleView.getButtonRight2()) {

			if (bCatelog) {
				bCatelog = false;
			} else {
				// Turning category mode on disables load-more; either way the new mode is saved
				// before the icon and data are rebuilt.
				plNotice.setmListLoadMore(false);
				bCatelog = true;
			}

			WPf.getInstance().put("nc_catelog", bCatelog);

			initCategoryIcon();
			initDataInfo();
		} else if (view == sharedTitleView.getButtonLeft()) {
			backDo();
		}
	}

	/**
	 * When the current mode equals the saved preference the activity finishes; otherwise, as after
	 * drilling from categories into one category's notices, it returns to the category list.
	 */
	private void backDo() {
		// getData hides this button while a category filter is active; it is shown again here.
		sharedTitleView.getButtonRight2().setVisibility(View.VISIBLE);
		if (String.valueOf(bCatelog).equals(
				String.valueOf(WPf.getInstance().get("nc_catelog", Boolean.class, false)))) {
			finish();
		} else {
			plNotice.setmListLoadMore(false);
			bCatelog = true;
			initDataInfo();
			loadComplete();
		}
	}

	/**
	 * backPressed点击
	 */
	@Override
	public void onBackPressed() {
		backDo();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long paramLong) {

		int curPosition = position - lvNotice.getHeaderViewsCount();
		// A category click switches to notice mode without saving the preference, which is how
		// backDo knows to return to the category list.
		if (bCatelog && curPosition >= 0) {
			notices.clear();
			bCatelog = false;

			if (StrUtil.listNotNull(categoryDatas)) {
				categoryData = categoryDatas.get(curPosition);
				cId = categoryData.getcId();
			}

			initDataInfo();

		} else {
			// Opens the detail screen with the notice id; a click on the row just past the last
			// notice is skipped.
			if (curPosition >= 0 && notices.size() > 0 && notices.size() != curPosition) {
				Intent intent = new Intent(NoticeActivity.this, NoticeDetailsActivity.class);
				intent.putExtra("noticeId", notices.get(curPosition).getId());
				startActivity(intent);
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {

		if (!bCatelog) {
			// The header rows come before the first notice, as in onItemClick.
			final int curPosition = position - lvNotice.getHeaderViewsCount();
			if (notices.size() > 0 && notices.size() != curPosition) {
				final NoticeData currentData = notices.get(curPosition);
				// Only admins get the dialog; tag 0 asks to confirm a delete, and tag 1 opens the
				// publish screen with this notice to clone it.
				if (XUtil.judgeCanAdmin(SytevioApplication.getgMCoId())) {
					longDialog = DialogUtil.initLongClickDialog(NoticeActivity.this, null, new String[] { "删除", "克隆" },
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									longDialog.dismiss();
									switch ((Integer) view.getTag()) {
									case 0:
										deleteConfirm(currentData.getId(), curPosition);
										break;
									case 1:
										startToActivity(PublishNoticeActivity.class, currentData);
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
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	private void deleteConfirm(final String noticeId, final int position) {
		Dialog mDialog = DialogUtil.initCommonDialog(NoticeActivity.this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button deletes; the dialog is dismissed either way.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					delNotice(noticeId, position);
					break;

				default:
					break;
				}
				dialog.dismiss();
			}
		}, "确定要删除吗?");
		mDialog.show();
	}

	private void delNotice(String noticeId, final int position) {
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.DEL_NOTICE.order());
		serviceParams.put("noId", noticeId);
		UserService.getDataFromServer(serviceParams, new ServiceRequester(NoticeActivity.this) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					L.toastShort("删除成功");
					// On success the notice at the position taken from the long click is removed
					// and the adapter is refreshed.
					notices.remove(position);
					lvAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (wsView != null) {
			wsView.initWs(new int[] { EnumData.RequestType.PUBLISH_NOTICE.order() });
		}

		// The Umeng analytics calls are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {

			switch (requestCode) {
			case 112:
				if (resultCode == RESULT_OK) {
					// The publish screen returns the new notice as "send_notice"; it is put at the
					// top without a reload.
					NoticeData noticeData = (NoticeData) data.getExtras().getSerializable("send_notice");
					if (noticeData != null) {
						notices.add(0, noticeData);
						lvAdapter.setItems(notices);
					}
				}
				break;

			default:
				break;
			}
		}
	}
}
