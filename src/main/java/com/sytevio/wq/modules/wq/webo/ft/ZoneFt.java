/*
 * Shows one contact's zone as a list of ZoneData rows, drawn either from WeBoData or from WcData
 * depending on the host activity's zoneMode. onCreateView adds a ZoneHeadView header, sets up row
 * binding and a click handler that opens the matching detail activity, then starts the first load.
 * getData builds a mode-specific request and, on success, appends converted rows and decides
 * whether more can be loaded. A fresh load passes both ids as null and rebuilds the list. Paging
 * passes the last row's id as nextId. timeSet and IDSet are shared between loading and binding so
 * that a month/day label appears once per date.
 */
package com.sytevio.wq.modules.wq.webo.ft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.tip.ZoneHeadView;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.modules.assist.adapterhelper.BaseAdapterHelper;
import com.sytevio.wq.modules.assist.adapterhelper.FastAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.setting.workcenter.WcActivity;
import com.sytevio.wq.modules.wq.webo.WeBoActivity;
import com.sytevio.wq.modules.wq.webo.ZoneActivity;
import com.sytevio.wq.modules.wq.webo.data.ZoneData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZoneFt extends BaseListFragment {

	private ZoneActivity ctx;
	private FastAdapter<ZoneData> adapter;
	private List<ZoneData> items;
	/**
	 * When true, getData shows the title-bar progress indicator; getData sets it back to true, so
	 * pull and load-more suppress the indicator for one call only.
	 */
	private boolean bTopProgress = true;
	ZoneHeadView zoneHeadView;
	/**
	 * Month+day keys whose label has already been claimed by a row; cleared on every fresh load.
	 */
	private Set<String> timeSet;
	/**
	 * Ids of the rows that claimed a date key, so a claiming row still shows its label when it is
	 * rebound after scrolling.
	 */
	private Set<String> IDSet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ctx = (ZoneActivity) getActivity();

		zoneHeadView = new ZoneHeadView(ctx);
		zoneHeadView.initZone(ctx.contact, ctx.zoneMode);

		timeSet = new HashSet<String>();
		IDSet = new HashSet<String>();
		listView.addHeaderView(zoneHeadView);
		adapter = new FastAdapter<ZoneData>(ctx, R.layout.cell_myzone) {

			@SuppressWarnings("deprecation")
			@Override
			public void bindingData(BaseAdapterHelper helper, final ZoneData item) {
				if (item != null) {
					// 日期处理
					TextView tvMonth = helper.getView(R.id.tvMonth);
					TextView tvDay = helper.getView(R.id.tvDay);
					TextView tvText = helper.getView(R.id.tvText);
					ImageView ivImg = helper.getView(R.id.ivImg);
					TextView linksTitle = helper.getView(R.id.linksTitle);
					ImageView linksIcon = helper.getView(R.id.linksIcon);
					LinearLayout llLik = helper.getView(R.id.llLik);
					LinearLayout llCell = helper.getView(R.id.llCell);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					if (StrUtil.notEmptyOrNull(item.getMonthStr()) && StrUtil.notEmptyOrNull(item.getDayStr())) {
						// Set.add returns true only for the first row bound with this key. For
						// example, rows A and B both on day 5 of month 3: A adds the key and its
						// id, and shows the label. B finds the key taken and its id absent, so its
						// label is hidden. When A is rebound, the key exists but A's id is in
						// IDSet, so A shows the label again.
						boolean flag = timeSet.add(item.getMonthStr() + item.getDayStr());
						if (flag || IDSet.contains(item.getId())) {
							if (flag){
								IDSet.add(item.getId());
							}
							tvMonth.setVisibility(View.VISIBLE);
							tvDay.setVisibility(View.VISIBLE);
							tvDay.setText(item.getDayStr());
							tvMonth.setText(item.getMonthStr() + "月");
							// Rows that start a date get a 20dp top gap and other rows get 10dp.
							// The 10 on each side is passed as raw pixels.
							lp.setMargins(10, XUtil.dip2px(20), 10, 0);
							llCell.setLayoutParams(lp);
						} else {
							tvDay.setVisibility(View.GONE);
							tvMonth.setVisibility(View.GONE);
							lp.setMargins(10, XUtil.dip2px(10), 10, 0);
							llCell.setLayoutParams(lp);
						}
					} else {
						// Rows without a date hide the label and leave llCell's margins as they
						// are.
						tvDay.setVisibility(View.GONE);
						tvMonth.setVisibility(View.GONE);
					}

					// Link rows show their content as a title beside an icon. A missing icon falls
					// back to a bundled drawable, wrapped in the loader's drawable scheme so the
					// same load call can handle it.
					if (item.isLink()) {
						if (StrUtil.isEmptyOrNull(item.getIcon())) {
							ctx.getBitmapUtil().load(linksIcon,
									ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.bg_image_smallurl + ""), null);
						} else {
							ctx.getBitmapUtil().load(linksIcon, item.getIcon(),
									EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
						}

						llLik.setVisibility(View.VISIBLE);
						linksIcon.setVisibility(View.VISIBLE);
						linksTitle.setVisibility(View.VISIBLE);
						linksTitle.setText(item.getContent());
						tvText.setVisibility(View.GONE);
						ivImg.setVisibility(View.GONE);
					} else {
						llLik.setVisibility(View.GONE);
						linksTitle.setVisibility(View.GONE);
						linksIcon.setVisibility(View.GONE);

						// A non-link row with an image shows a thumbnail and, if present, its
						// text.
						if (StrUtil.notEmptyOrNull(item.getIcon())) {
							ivImg.setVisibility(View.VISIBLE);
							ctx.getBitmapUtil().load(ivImg, item.getIcon(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());

							if (StrUtil.notEmptyOrNull(item.getContent())) {
								tvText.setVisibility(View.VISIBLE);
								tvText.setText(item.getContent());
							} else {
								tvText.setVisibility(View.GONE);
							}
						} else {
							// A non-link row without an image reuses the link row: it shows an
							// attachment icon (video, or a generic file for any other non-NONE
							// type) and the content as its title.
							llLik.setVisibility(View.VISIBLE);
							ivImg.setVisibility(View.GONE);
							tvText.setVisibility(View.GONE);

							// With AttachType NONE, linksIcon stays hidden by the earlier GONE.
							if (item.getAttachType() != EnumData.AttachType.NONE.value()) {

								int rId = 0;

								if (item.getAttachType() == EnumData.AttachType.VIDEO.value()) {
									rId = R.drawable.file_video;
								} else
								{
									rId = R.drawable.f_file;
								}
								linksIcon.setVisibility(View.VISIBLE);
								linksIcon.setImageResource(rId);
							}

							if (StrUtil.notEmptyOrNull(item.getContent())) {
								linksTitle.setVisibility(View.VISIBLE);
								linksTitle.setText(item.getContent());
							} else {
								linksTitle.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the list's header-aware adapter. The header row
				// added with addHeaderView carries no data and yields null, so its clicks are
				// ignored.
				ZoneData item = (ZoneData) parent.getItemAtPosition(position);
				if (null != item) {
					if (ctx.zoneMode == ZoneActivity.ZONE_MODE.WEBO) {
						Intent intent = new Intent(ctx, WeBoActivity.class);
						intent.putExtra("msId", item.getId());
						// Only WEBO mode passes the app-wide company id; WORK_CENTER sends just
						// the row id and title.
						intent.putExtra("param_coid", SytevioApplication.getgMCoId());
						intent.putExtra("title", "同事圈");
						startActivity(intent);
					} else if (ctx.zoneMode == ZoneActivity.ZONE_MODE.WORK_CENTER) {
						Intent intent = new Intent(ctx, WcActivity.class);
						intent.putExtra("msId", item.getId());
						intent.putExtra("title", "工作圈");
						startActivity(intent);
					}
				}
			}
		});

		getData(null, null);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * prevId and nextId both null means a full reload; a non-null nextId fetches the page after
	 * that id.
	 */
	private void getData(final Integer prevId, final Integer nextId) {

		if (bTopProgress) {
			ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		bTopProgress = true;
		ServiceParams params = null;
		if (ctx.zoneMode == ZoneActivity.ZONE_MODE.WEBO) {
			// WEBO queries under the contact's company id; WORK_CENTER disables the company id.
			// Both filter by the contact's mid as "oid".
			params = new ServiceParams(EnumData.RequestType.GET_WEBO_LIST.order(), prevId, nextId);
			params.setmCoId(ctx.contact.getCoId());
			params.put("oid", ctx.contact.getMid());
		} else if (ctx.zoneMode == ZoneActivity.ZONE_MODE.WORK_CENTER) {
			params = new ServiceParams(EnumData.RequestType.WC_LIST.order(), prevId, nextId);
			params.setHasCoId(false);
			params.put("oid", ctx.contact.getMid());
		}
		UserService.getDataFromServer(params, new ServiceRequester() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ResultEx result) {

				if (result.isSuccess()) {
					loadComplete();

					ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);

					// A fresh load replaces the list and clears both date sets, so first-of-day
					// labels are recomputed from the new data.
					if (null == prevId && null == nextId) {
						items = new ArrayList<ZoneData>();
						timeSet.clear();
						IDSet.clear();
					}

					List<? extends BaseData> tmpArr = null;
					if (ctx.zoneMode == ZoneActivity.ZONE_MODE.WEBO) {
						tmpArr = result.getDataArray(WeBoData.class);
						if (StrUtil.listNotNull(tmpArr)) {
							for (int i = 0; i < tmpArr.size(); i++) {
								items.add(new ZoneData((WeBoData) tmpArr.get(i)));
							}
						}
					} else if (ctx.zoneMode == ZoneActivity.ZONE_MODE.WORK_CENTER) {
						tmpArr = result.getDataArray(WcData.class);
						if (StrUtil.listNotNull(tmpArr)) {
							for (int i = 0; i < tmpArr.size(); i++) {
								items.add(new ZoneData((WcData) tmpArr.get(i)));
							}
						}
					}

					if (StrUtil.listNotNull(tmpArr)) {
						// Load-more stays enabled only when the batch has exactly 15 rows. A
						// shorter, empty or missing batch turns it off.
						if (tmpArr.size() == 15) {
							plListView.setmListLoadMore(true);
						} else {
							plListView.setmListLoadMore(false);
						}
					} else {
						plListView.setmListLoadMore(false);
					}
					// The adapter receives the accumulated list, including earlier pages when
					// paging.
					adapter.setItems(items);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				loadComplete();
				ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
			}
		});
	}

	@Override
	public Boolean canAdd() {
		return false;
	}

	@Override
	public void onPullMore() {
		bTopProgress = false;
		// Reloads from the first page without the title progress bar.
		getData(null, null);
	}

	@Override
	public void onLoadMore() {
		bTopProgress = false;
		if (StrUtil.listNotNull(items)) {
			// Rows must have numeric string ids, since the last id is parsed as nextId. With no
			// rows loaded, nothing is requested.
			getData(null, Integer.parseInt(items.get(items.size() - 1).getId()));
		}
	}
}
