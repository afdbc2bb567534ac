/*
 * Shows a pull-to-refresh feed of PkData items, filled first from the local database and then,
 * after a fixed delay, from the server; reaching the list end requests older items using the last
 * item's modifyTime. One list, datas, backs the adapter and is also used for paging, voting,
 * sharing and push handling, and every change to it is followed by setItems or
 * notifyDataSetChanged so rows rebind. Each rebind sets a row's author, time, content, images,
 * counts and the listeners that either send a vote or show an already-voted toast. The title's
 * right button opens a dialog whose two entries start PublishPkActivity for either PK type.
 */
package com.sytevio.wq.modules.wq.pk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.bitmap.ImageUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.NetworkUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.tip.WsView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.wq.pk.PkData;
import com.sytevio.wq.modules.wq.pk.assist.PkAdapter;

import java.util.ArrayList;
import java.util.List;

public class PkActivity extends SharedDetailTitleActivity implements OnDismissCallback {

	/**
	 * Always this activity; set in initView so that initData, which runs after it, can pass it to
	 * dialogs, the adapter and image viewers.
	 */
	private PkActivity ctx;

	private WsView wsView;
	
	private PullToRefreshListView plPk = null;
	private ListView lvPk;
	private Dialog addDialog;

	private PkAdapter lvAdapter;

	/**
	 * Backs every row: the adapter's setData indexes it by row position, the paging listener reads
	 * its last element, and vote, share and push handlers change it in place.
	 */
	private List<PkData> datas = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pk);
		// initView must run first, because initData uses ctx, plPk and lvPk, which initView
		// assigns.
		initView();
		initData();
	}

	private void initView() {
		ctx = this;
		sharedTitleView.initTopBanner("晒一晒", Integer.valueOf(R.drawable.title_btn_add));
		plPk = (PullToRefreshListView) findViewById(R.id.lvPk);

		lvPk = plPk.getRefreshableView();
		initListView();
		
		wsView = new WsView(this);
		
		// The header is added here, before initData calls setAdapter, since older ListView
		// versions reject addHeaderView once an adapter is set.
		lvPk.addHeaderView(wsView);

	}

	private void initData() {

		super.setbReceivePushNotification(true);
		// The dialog is kept in a field so that onClick can show it from the title button and
		// dismiss it when one of its entries is picked.
		addDialog = DialogUtil.initPkAddTopDialog(ctx, this);

		datas = new ArrayList<PkData>();

		lvAdapter = new PkAdapter(ctx) {

			@Override
			public void setData(final int position, final PkViewHolder holder) {

				final PkData data = datas.get(position);
				if (data != null) {
					// An anonymous post shows a fixed label in place of the author and hides the
					// avatar; a named post shows its name and avatar only when each one is
					// non-empty.
					if (data.getPublishType().intValue() == EnumData.NoNameEnum.NoName.value()) {
						holder.tvAuthor.setVisibility(View.VISIBLE);
						holder.tvAuthor.setText("匿名发布");
						holder.ivAvatar.setVisibility(View.GONE);
					} else if (data.getPublishType().intValue() == EnumData.NoNameEnum.HasName.value()) {
						if (StrUtil.notEmptyOrNull(data.getAuthorName())) {
							holder.tvAuthor.setVisibility(View.VISIBLE);
							holder.tvAuthor.setText(data.getAuthorName());
						} else {
							holder.tvAuthor.setVisibility(View.GONE);
						}
						if (StrUtil.notEmptyOrNull(data.getAuthorIcon())) {
							holder.ivAvatar.setVisibility(View.VISIBLE);
							SytevioApplication.getInstance().getBitmapUtil().load(holder.ivAvatar, data.getAuthorIcon(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
						} else {
							holder.ivAvatar.setVisibility(View.GONE);
						}
					}
					holder.ivShare.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							shareDo(position);
						}
					});

					if (StrUtil.notEmptyOrNull(data.getPkTime())) {
						holder.tvTime.setVisibility(View.VISIBLE);
						holder.tvTime.setText(TimeUtils.getChineseShow(data.getPkTime(), true));
					} else {
						holder.tvTime.setVisibility(View.GONE);
					}

					// Count listeners are installed again on every bind, so a row that has voted
					// gets hasVoteDo's toast and a row that has not gets voteDo's request. A
					// hasVote value that matches none of the three branches leaves the backgrounds
					// and listeners as they already were on the holder.
					if (data.getHasVote().intValue() == EnumData.HasVoteEnum.NOVOTE.value()) {

						holder.tvSupportCount.setBackgroundResource(R.drawable.pk_support);
						holder.tvOpposeCount.setBackgroundResource(R.drawable.pk_oppose);
						// 可点击
						voteDo(position, holder);

					} else if (data.getHasVote().intValue() == EnumData.HasVoteEnum.SUPPORT.value()) {
						holder.tvSupportCount.setBackgroundResource(R.drawable.pk_support_sel);
						holder.tvOpposeCount.setBackgroundResource(R.drawable.pk_oppose);
						hasVoteDo(holder);
					} else if (data.getHasVote().intValue() == EnumData.HasVoteEnum.OPPOSE.value()) {
						holder.tvSupportCount.setBackgroundResource(R.drawable.pk_support);
						holder.tvOpposeCount.setBackgroundResource(R.drawable.pk_oppose_sel);
						hasVoteDo(holder);
					}

					// A VIEW item shows its text and a small icon and hides the big image; a
					// POSITION item shows only the big image and hides both the text and the small
					// icon.
					if (data.getPkType().intValue() == EnumData.PkTypeEnum.VIEW.value()) {

						if (StrUtil.notEmptyOrNull(data.getPkContent())) {

							holder.tvPkContent.setVisibility(View.VISIBLE);
							holder.tvPkContent.setText(data.getPkContent());
						} else {
							holder.tvPkContent.setVisibility(View.GONE);
						}

						if (StrUtil.notEmptyOrNull(data.getPkIcon())) {
							holder.ivPkIcon.setVisibility(View.VISIBLE);
							SytevioApplication.getInstance().getBitmapUtil()
									.load(holder.ivPkIcon, data.getPkIcon(), EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
						} else {
							holder.ivPkIcon.setVisibility(View.GONE);
						}

						holder.ivPkBigIcon.setVisibility(View.GONE);
					} else if (data.getPkType().intValue() == EnumData.PkTypeEnum.POSITION.value()) {

						if (StrUtil.notEmptyOrNull(data.getPkIcon())) {
							holder.ivPkBigIcon.setVisibility(View.VISIBLE);

							SytevioApplication.getInstance().getBitmapUtil()
									.load(holder.ivPkBigIcon, data.getPkIcon(), EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());

						} else {
							holder.ivPkBigIcon.setVisibility(View.GONE);
						}

						holder.ivPkIcon.setVisibility(View.GONE);
						holder.tvPkContent.setVisibility(View.GONE);
					}

					// Both images open the same pkIcon URL, so whichever of the two is visible
					// behaves the same when tapped.
					holder.ivPkIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							XUtil.viewPicture(ctx, data.getPkIcon());

						}
					});

					holder.ivPkBigIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							XUtil.viewPicture(ctx, data.getPkIcon());

						}
					});

					if (data.getSupportCount() != null) {
						holder.tvSupportCount.setVisibility(View.VISIBLE);
						// Five or more digits switch to the smaller text size: 10000 is shown at
						// 20f, while 9999 stays at 35f.
						if (data.getSupportCount().intValue() > 9999) {
							holder.tvSupportCount.setTextSize(20f);
						} else {
							holder.tvSupportCount.setTextSize(35f);
						}
						holder.tvSupportCount.setText(String.valueOf(data.getSupportCount()));
					} else {
						holder.tvSupportCount.setVisibility(View.GONE);
					}

					if (data.getOpposeCount() != null) {
						holder.tvOpposeCount.setVisibility(View.VISIBLE);
						if (data.getOpposeCount().intValue() > 9999) {
							holder.tvOpposeCount.setTextSize(20f);
						} else {
							holder.tvOpposeCount.setTextSize(35f);
						}
						holder.tvOpposeCount.setText(String.valueOf(data.getOpposeCount()));
					} else {
						holder.tvOpposeCount.setVisibility(View.GONE);
					}

				}
			}
		};

		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(lvAdapter);
		swingBottomInAnimationAdapter.setAbsListView(plPk.getRefreshableView());
		lvPk.setAdapter(swingBottomInAnimationAdapter);

		// Cached rows appear at once; the server request is posted after DELAY_TIME and, when it
		// succeeds, replaces them because its cursor is null.
		getDb();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getData(null);
			}
		}, GlobalConstants.DELAY_TIME.intValue());
	}

	/**
	 * Used for rows whose hasVote already records a vote; both counts then only show a toast and
	 * send no request.
	 */
	private void hasVoteDo(final PkAdapter.PkViewHolder holder) {

		holder.tvOpposeCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.toastShort("小伙伴，你已经顶过啦，快去拉人吧！");
			}
		});
		holder.tvSupportCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.toastShort("小伙伴，你已经顶过啦，快去拉人吧！");
			}
		});
	}

	private void voteDo(final int position, final PkAdapter.PkViewHolder holder) {
		
		holder.tvOpposeCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addPoint(holder, v, false, position);
			}
		});
		holder.tvSupportCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addPoint(holder, v, true, position);

			}
		});

	}

	/**
	 * Highlights the chosen side at once, before the server answers. clickType is "1" for support
	 * and "2" for oppose, and sunId is the item's id. If the call fails, datas is unchanged, so
	 * the next rebind restores the backgrounds from the stored hasVote.
	 */
	private void addPoint(final PkAdapter.PkViewHolder holder, View view, final boolean bSupport, final int position) {

		if (bSupport) {
			holder.tvSupportCount.setBackgroundResource(R.drawable.pk_support_sel);
			holder.tvOpposeCount.setBackgroundResource(R.drawable.pk_oppose);
		} else {
			holder.tvSupportCount.setBackgroundResource(R.drawable.pk_support);
			holder.tvOpposeCount.setBackgroundResource(R.drawable.pk_oppose_sel);
		}

		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.PK_VOTE.order()));
		params.put("clickType", bSupport ? "1" : "2");
		params.put("sunId", datas.get(position).getId());
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx data) {
				if (data.isSuccess()) {
					PkData sun = data.getDataObject(PkData.class);
					// A result counts as a vote only if it carries an object with a non-empty id.
					// The item then stores the same code that was sent, and one count goes up by
					// one: a supportCount of 41 becomes 42. notifyDataSetChanged rebinds the row,
					// which switches its listeners to hasVoteDo.
					if (sun != null && StrUtil.notEmptyOrNull(sun.getId())) {

						PkData oldData = datas.get(position);
						oldData.setHasVote(bSupport ? 1 : 2);
						if (bSupport) {
							oldData.setSupportCount(oldData.getSupportCount() + 1);
						} else {
							oldData.setOpposeCount(oldData.getOpposeCount() + 1);
						}
						datas.set(position, oldData);

						lvAdapter.notifyDataSetChanged();

					}
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
			}

		});
	}

	private void shareDo(int position) {

		PkData data = datas.get(position);

		if (data != null) {

			StringBuffer sbShare = new StringBuffer();
			String shareTitle = "";

			// A VIEW item shares its content under a fixed title, and a POSITION item uses one
			// fixed string as both title and text. Any other type shares an empty title and empty
			// text.
			if (data.getPkType().intValue() == EnumData.PkTypeEnum.VIEW.value()) {

				shareTitle = "hi，给你分享一条火爆的职场观点";

				sbShare.append(data.getPkContent());

			} else if (data.getPkType().intValue() == EnumData.PkTypeEnum.POSITION.value()) {
				shareTitle = "hi,给你分享一张火爆的工位图！大家帮我顶一把哦~ :)";
				sbShare.append("hi,给你分享一张火爆的工位图！大家帮我顶一把哦~ :)");
			}
			// The key joins pkIcon with the THUMB_MIDDLE type, which is the size setData loads, so
			// an image already shown in the list can be found in the cache. If it is not there, a
			// bundled drawable is used, and if that also yields nothing the item is shared without
			// an image.
			String imageKey = data.getPkIcon() + "&th=" + EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value();
			Bitmap bitmap = getBitmapUtil().getBitmapFromCache(imageKey);
			if (bitmap == null) {
				bitmap = getBitmapUtil().getBitmapFromCache(imageKey);
			}

			if (bitmap == null) {
				bitmap = ImageUtil.convertResource2Bitmap(Integer.valueOf(R.drawable.pk_share_icon));
			}

			if (bitmap != null) {
				ShareUtil.getInstance(this).share(ctx, shareTitle, sbShare.toString(), new UMImage(ctx, bitmap), data.getPkUrl());
			} else {
				ShareUtil.getInstance(this).share(ctx, shareTitle, sbShare.toString(), data.getPkUrl());
			}

		}

	}

	private void initListView() {

		plPk.setEmptyView(XUtil.getEmptyView(this, true));
		plPk.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				getData(null);

			}
		});
		plPk.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The last element's modifyTime is the paging cursor. With no items there is
				// nothing to page from, so the spinners are simply stopped.
				if (StrUtil.listNotNull(datas)) {
					getData(datas.get(datas.size() - 1).getModifyTime());
				} else {
					loadComplete();
				}
			}

			@Override
			public void onLastItemFast() {
				loadComplete();
			}
		});
	}

	private void getDb() {

		SytevioDbUtil dbUtil = super.getDbUtil();
		if (dbUtil != null) {

			// Reads from offset 0, newest modifyTime first: 15 rows when a network is detected,
			// because the server fetch follows, and 100 rows when offline.
			Integer index = 0;

			int NUM = 100;
			if (NetworkUtil.detect(this))
				NUM = 15;

			List<PkData> tmp = dbUtil.findAllOrderBy(PkData.class, "modifyTime DESC", index, NUM);
			datas.addAll(tmp);
			lvAdapter.setItems(datas);
		}
	}

	private void getData(final Long modifyTime) {

		sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);

		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.PK_LIST.order()));
		// A null cursor is sent as the text "null" by String.valueOf and marks a first-page
		// request.
		params.put("sunModifyTime", String.valueOf(modifyTime));

		UserService.getDataFromServer(false, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx data) {
				// Called first in both callbacks so the spinners stop whatever the outcome.
				loadComplete();

				if (data.isSuccess()) {

					List<PkData> tmp = data.getDataArray(PkData.class);

					// An empty or failed result leaves datas as it was. A first-page result (null
					// cursor) replaces the list, while a paged result is appended; every result is
					// also saved to the database for the next getDb.
					if (StrUtil.listNotNull(tmp)) {

						if (modifyTime == null) {
							datas.clear();
						}

						getDbUtil().saveAll(tmp);
						datas.addAll(tmp);
						lvAdapter.setItems(datas);
					}
				}

			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}

		});

	}

	/**
	 * Posted through a Handler so the three view updates run on the looper of the calling thread.
	 * It hides the title progress bar set by getData and ends both the pull-refresh and the
	 * load-more states.
	 */
	public void loadComplete() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				PkActivity.this.sharedTitleView.getPbTitle().setVisibility(View.GONE);
				plPk.onRefreshComplete();
				plPk.onLoadMoreComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The right title button is checked separately from the switch because it is compared by
		// identity rather than by id.
		if (v == sharedTitleView.getButtonRight()) {

			if (addDialog != null)
				addDialog.show();
		}

		// Both dialog entries close the dialog and start PublishPkActivity with request code 118.
		// They differ only in the PK_TYPE extra.
		switch (v.getId()) {
			case R.id.llText:
				addDialog.dismiss();
				Intent intent = new Intent(this, PublishPkActivity.class);
				intent.putExtra("PK_TYPE", EnumData.PkTypeEnum.VIEW.value());
				startActivityForResult(intent, 118);
				break;
			case R.id.llatlas:
				addDialog.dismiss();
				Intent intent1 = new Intent(this, PublishPkActivity.class);
				intent1.putExtra("PK_TYPE", EnumData.PkTypeEnum.POSITION.value());
				startActivityForResult(intent1, 118);
				break;
		}
	}
	
	@Override
	public void receivePushNotifi(PushData pData) {
		super.receivePushNotifi(pData);
		if(pData!=null)
		{
			// Only a message that parses as PkData and whose push type is PK_ADD is used; it is
			// inserted at index 0 so it appears at the top of the list.
			PkData tmp = PkData.fromString(PkData.class, pData.getMessage());
			if(tmp!=null)
			{
				if(pData.getMsgType().intValue() == EnumData.PushType.PK_ADD.order())
				{
					datas.add(0, tmp);
					lvAdapter.setItems(datas);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		
		if(wsView!=null)
		{
			// Asks the header view for PK_ADD updates each time the activity resumes. This runs
			// before super.onResume.
			wsView.initWs(new int[]{EnumData.RequestType.PK_ADD.order()});
		}
		
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		L.e("clear meory on pause");

	}

	
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		
	}
	
	@Override
	protected void onActivityResult(int reqCode, int reqResult, Intent data) {
		super.onActivityResult(reqCode, reqResult, data);
	}
	

}
