/*
 * Lists the companies the user belongs to and lets the user switch the current company, join one
 * or create one. Each resume first shows the list cached on the application object. When that list
 * is empty or a company-info refresh is requested, it fetches the full list from the server, picks
 * a current company if needed, and replaces both the cache and the adapter. Tapping a row goes
 * through selectCo: a normal row becomes the current company and the screen closes. A status "2"
 * row instead offers to withdraw the application through onApplyDialog and cancelApply.
 */
package com.sytevio.wq.modules.work;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.modules.loginreg.NewCoActivity;
import com.sytevio.wq.modules.qr.CoAddActivity;
import com.sytevio.wq.modules.setting.SettingEnterpriseInfoActivity;
import com.sytevio.wq.modules.wq.assist.CoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChangeCoActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener {

	/**
	 * Same object as this, so the anonymous listeners and the adapter can reach the activity.
	 */
	private ChangeCoActivity ctx;

	private Button btJoinCo;
	private Button btNewCo;

	private ListView lvCo;
	private CoListAdapter coAdapter;
	private List<CompanyInfoData> companyInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_co);
		ctx = this;
		// The right-hand title button opens the current company's info page in onClick, so it is
		// only added when a current company id is set.
		if (StrUtil.notEmptyOrNull(SytevioApplication.getgMCoId())) {
			sharedTitleView.initTopBanner("切换企业", R.drawable.selector_btn_details);
		} else {
			sharedTitleView.initTopBanner("切换企业");
		}
		initView();
		initData();
	}

	private void initView() {
		PullToRefreshListView plCo = (PullToRefreshListView) findViewById(R.id.pl_co);
		lvCo = plCo.getRefreshableView();
		// Pull-to-refresh, the header and load-more are all switched off, so the widget works as a
		// plain list whose footer holds the join and create buttons.
		plCo.setMode(PullToRefreshBase.Mode.DISABLED);
		plCo.setmListHeadView(false, null);
		plCo.setmListLoadMore(false);
		View fView = LayoutInflater.from(ctx).inflate(R.layout.view_join_new_co, null);
		lvCo.addFooterView(fView);
		btJoinCo = (Button) fView.findViewById(R.id.bt_join_co);
		btNewCo = (Button) fView.findViewById(R.id.bt_new_co);

		ViewUtils.bindClickListenerOnViews(this, btJoinCo, btNewCo);
	}

	private void initData() {
		// Each row shows a check mark only on the current company, the logo or a default image,
		// and a status icon only for status "2" rows.
		coAdapter = new CoListAdapter(ctx) {
			@Override
			public void setData(int position, CoViewHolder holder) {
				if (StrUtil.listNotNull(companyInfos)) {
					CompanyInfoData coInfo = (CompanyInfoData) getItem(position);
					if (coInfo != null) {
						if (SytevioApplication.getgMCoId() != null
								&& SytevioApplication.getgMCoId().equals(coInfo.getCoId())) {
                            holder.coCheck.setVisibility(View.VISIBLE);
                        } else {
                            holder.coCheck.setVisibility(View.INVISIBLE);
                        }
						holder.coName.setText(coInfo.getCoName());

						if (StrUtil.notEmptyOrNull(coInfo.getCoLogo())) {
							getBitmapUtil().load(holder.ivCo, coInfo.getCoLogo(),EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
						} else {
                            holder.ivCo.setImageResource(R.drawable.enterprise_default);
                        }

						if (coInfo.getStatus().equalsIgnoreCase("2")) {
						    ViewUtils.showView(holder.ivStatus);
                        } else {
                            ViewUtils.hideView(holder.ivStatus);
                        }
					}
				}
			}

		};
		lvCo.setAdapter(coAdapter);
		lvCo.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ctx);
		// The cached list is shown at once, so the screen is filled before any server reply.
		companyInfos = SytevioApplication.getInstance().getCos();
		coAdapter.setItems(companyInfos);
		if (StrUtil.listIsNull(companyInfos) || SytevioApplication.wantRf(WorkEnum.RefeshKey.ENTERPRISE_INFO, true)) {
			ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.FIND_ALL_CO_INFO.order());
			UserService.getDataFromServer(false, serviceParams, new ServiceRequester(ctx) {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {

						List<CompanyInfoData> tpmDatas = result.getDataArray(CompanyInfoData.class);

						// havCo records whether the loop settled on a company. With no current
						// company, the first entry not in status "2" is switched to. Otherwise the
						// loop only confirms that the current id is still in the list. Example: no
						// current id and [A status 2, B status 1] selects B.
						boolean havCo = false;
						for (int i = 0; i < tpmDatas.size(); i++) {
							CompanyInfoData infoData = tpmDatas.get(i);
							if (StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId())
									&& !infoData.getStatus().equalsIgnoreCase("2")) {
								selectCo(infoData, false);
								havCo = true;
								break;
							} else {
								if (infoData.getCoId().equalsIgnoreCase(SytevioApplication.getgMCoId())) {
									havCo = true;
									break;
								}
							}
						}

						// If nothing matched, the first entry is selected even when it is in
						// status "2"; selectCo then shows the pending dialog instead of switching.
						if (!havCo && tpmDatas.size() > 0) {
							selectCo(tpmDatas.get(0), false);
						}
						// The lists are compared by their toString text. When it matches the
						// cached list nothing below runs, including the refresh flags at the end.
						if (tpmDatas.toString().equalsIgnoreCase(String.valueOf(companyInfos))) {
							if (L.D)
								L.e("企业信息没有变化，退出");
							return;
						}

						CoPlugUtil.getCompanyPlugAll(true);

						SytevioApplication.getInstance().setCos(tpmDatas);

						List<CompanyInfoData> datas = new ArrayList<CompanyInfoData>();
						companyInfos = SytevioApplication.getInstance().getCos();
						// With CoConfig.bZengtai set, status "2" companies are left out of the
						// displayed rows but stay in the application cache.
						if (CoConfig.bZengtai) {
							for (CompanyInfoData data : companyInfos) {
								if (!data.getStatus().equalsIgnoreCase("2")) {
									datas.add(data);
								}
							}
							coAdapter.setItems(datas);
						}else {
							coAdapter.setItems(companyInfos);
						}

						// The company maps held by ContactUtil are cleared whenever the list has
						// changed.
						ContactUtil.getCoMaps().clear();
					} else {
						// A failed request empties both the cache and the displayed list.
						SytevioApplication.getInstance().setCos(null);
						coAdapter.setItems(null);
					}
					// Marks the company-info and member refresh keys after any fetch that did not
					// return early.
					SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
					SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ctx);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btJoinCo) {
			Intent intent = new Intent(ctx, CoAddActivity.class);
			startActivity(intent);

		} else if (v == btNewCo) {
			// The create screen gets the Mid value and an empty from_co_name extra.
			Intent intent = new Intent(ctx, NewCoActivity.class);
			intent.putExtra("Mid", getMid());
			intent.putExtra("from_co_name", "");
			startActivity(intent);
		} else if (v == sharedTitleView.getButtonRight()) {
			ctx.startToActivity(SettingEnterpriseInfoActivity.class, "企业信息", SytevioApplication.getgMCoId());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CompanyInfoData infoData = (CompanyInfoData) parent.getItemAtPosition(position);
		selectCo(infoData, true);
	}

	/**
	 * wantBack is true for row taps, so the screen closes after a switch; the server sync passes
	 * false so the screen stays open. Choosing the company that is already current does nothing.
	 */
	private void selectCo(CompanyInfoData infoData, boolean wantBack) {
		if (infoData != null) {
			// status "2": the application to join is still under review
			if (infoData.getStatus().equalsIgnoreCase("2")) {
				onApplyDialog(infoData);
			} else {
				if (!infoData.getCoId().equalsIgnoreCase(SytevioApplication.getgMCoId())) {
					GlobalUtil.changeCoDo(infoData);
					// Redraws the rows so the check mark moves to the new current company.
					coAdapter.notifyDataSetChanged();
					if (wantBack) {
						finish();
					}
				}
			}
		}
	}

	private void onApplyDialog(final CompanyInfoData infoData) {
		// The positive button withdraws the application through cancelApply, and the negative one
		// only closes the dialog. setCancelable(false) stops the back key from dismissing it
		// without a choice.
		final Dialog applyDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						cancelApply(infoData);
						break;
				}
			}
		}, "您申请的企业:\"" + infoData.getCoName() + "\"还在审核中,请耐心等待!", "取消申请", "继续等待");
		applyDialog.setCancelable(false);
		applyDialog.show();
	}

	private void cancelApply(final CompanyInfoData infoData) {
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.CANCEL_APPLY.order());
		// The withdraw request carries both the company id and the company number.
		serviceParams.put("mCoId", infoData.getCoId());
		serviceParams.put("coNo", infoData.getCoNo());
		UserService.getDataFromServer(false, serviceParams, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
					SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
					// The cached entry is removed only when a row with the same company number is
					// found in companyInfos.
					if (StrUtil.listNotNull(companyInfos)) {
						for (int i = 0; i < companyInfos.size(); i++) {
							if (companyInfos.get(i).getCoNo().equalsIgnoreCase(infoData.getCoNo())) {
								SytevioApplication.getInstance().removeCo(infoData);
								break;
							}
						}
						// If the withdrawn company was the current one, the first remaining entry
						// becomes current, or none when the list is empty.
						if (infoData.getCoId().equalsIgnoreCase(SytevioApplication.getgMCoId())) {
							if (companyInfos.size() > 0) {
								GlobalUtil.changeCoDo(companyInfos.get(0));
							} else {
								GlobalUtil.changeCoDo(null);
							}
						}
						coAdapter.setItems(companyInfos);
					}
				}
			}
		});

	}

}
