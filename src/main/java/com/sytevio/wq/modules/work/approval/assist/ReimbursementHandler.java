/*
 * Builds and runs the reimbursement part of the new-approval screen: a title, a list of expense
 * detail rows, a computed total and an optional real-amount field. initView inflates the layout
 * and applies any cached field configuration at once, then fetches the current configuration and
 * the picker options from the server; if the configuration has changed, all rows are cleared and
 * rebuilt. Each detail row is a view in llDetails, paired by index with an ApprovalInfoData in
 * infoDatas, and the two lists always grow and shrink together. The pickers read their choices
 * from itemsLoadMap or from the preference cache and write the chosen id back into the row's data.
 * sendInit checks the rows and the title, then copies them into the activity's approval
 * parameters.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalInfoData;
import com.sytevio.wq.modules.work.approval.ApprovalNewActivity;
import com.sytevio.wq.modules.work.crm.data.CustomerInfo;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReimbursementHandler {
	private ApprovalNewActivity ctx;
	private ApprovalData approvalData;
	private ArrayList<ApprovalInfoData> infoList;

	/**
	 * Root views of the detail rows, in display order; index i belongs to infoDatas.get(i), so
	 * removeView and judgeReimburserment depend on both lists keeping the same order.
	 */
	private ArrayList<LinearLayout> llDetails;
	private Button btnAddDetails;
	private LinearLayout llDetailsCell;
	private EditText etTitle;
	private TextView tvSum;
	private EditText etSumReal;
	/**
	 * Shared by all rows, not stored per row: a new row takes the date that was last picked or
	 * loaded, starting from the current day start.
	 */
	private Long timeStart = TimeUtils.getDayStart();

	/**
	 * Serialized detail list built by judgeReimburserment; it is null when validation fails, so
	 * sendInit can tell the two outcomes apart.
	 */
	private String info;
	private LinearLayout llPic;
	// 各配置项是否显示: [0:费用, 1:方式, 2:类型, 3:单位, 4:来源, 5:实际金额]
	private int[] infoShow = { 0, 0, 0, 0, 0, 0 };
	/**
	 * Data objects of the rows, filled from the row views at submit time.
	 */
	private ArrayList<ApprovalInfoData> infoDatas;

	/**
	 * Configuration string cached in preferences, compared with the fresh server result to decide
	 * whether the rows need rebuilding.
	 */
	private String savedConfigInfo;

	/**
	 * 已经配置的项目
	 */
	private List<CustomerInfo> viewConfigs;

	/**
	 * Picker options grouped by dictKey, filled by getSelectItems; getCustomItemById falls back to
	 * preferences when a key is missing here.
	 */
	private Map<String, ArrayList<CustomerInfoItem>> itemsLoadMap = new HashMap<String, ArrayList<CustomerInfoItem>>();

	/**
	 * 选择对话框
	 */
	private Dialog infoDialog;

	/**
	 * Only stores the arguments and creates the row lists; no view exists until initView runs, so
	 * initView must be called before any other method that touches the views.
	 */
	public ReimbursementHandler(ApprovalNewActivity ctx, ApprovalData approvalData, boolean bUpdate,
			boolean bEdit, boolean bTaoyong) {
		this.ctx = ctx;

		this.approvalData = approvalData;

		llDetails = new ArrayList<LinearLayout>();
		infoDatas = new ArrayList<ApprovalInfoData>();
	}

	/**
	 * Builds the section, then applies the cached configuration synchronously so that rows appear
	 * before either network request returns.
	 */
	public void initView() {
		LinearLayout view = (LinearLayout) ctx.getLayoutInflater()
				.inflate(R.layout.view_reused_approval_remibur, null);
		ctx.getLlContent().addView(view);

		etTitle = (EditText) view.findViewById(R.id.et_approval_name);
		llDetailsCell = (LinearLayout) view.findViewById(R.id.llDetailsCell);
		btnAddDetails = (Button) view.findViewById(R.id.btnAddDetails);
		tvSum = (TextView) view.findViewById(R.id.tvSum);
		etSumReal = (EditText) view.findViewById(R.id.etSumReal);

		ViewUtils.bindClickListenerOnViews(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 把这个info信息传递进去，注意了 */
				initDetailViewList(new ApprovalInfoData(), true);
			}

		}, btnAddDetails);

		initPicView(view);

		viewConfigs = new ArrayList<CustomerInfo>();
		// 自定义配置
		savedConfigInfo = WPf.getInstance().get("approval_last_config", String.class);
		// A cache that fails to parse is only logged, and the section waits for the server
		// configuration instead.
		if (StrUtil.notEmptyOrNull(savedConfigInfo)) {
			List<CustomerInfo> myInfos = null;
			try {
				myInfos = JSON.parseArray(savedConfigInfo, CustomerInfo.class);
				if (StrUtil.listNotNull(myInfos)) {
					setConfigData(myInfos);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The two requests are independent; if options arrive after rows were created, those new
		// rows keep empty picker defaults until the user picks one.
		getInfoData();

		getSelectItems();

		if (ctx.isModifyMode()) {
			etTitle.setEnabled(false);
		}
	}

	/**
	 * Puts a picture grid into llPic and registers it on the activity, which owns it from then on;
	 * only one picture can be added at a time.
	 */
	private void initPicView(LinearLayout view) {
		llPic = (LinearLayout) view.findViewById(R.id.llPic);
		if (ctx.isModifyMode()) {
			ctx.setPictrueView(new PictureGridView(ctx, false));
		} else {
			ctx.setPictrueView(new PictureGridView(ctx));
		}
		ctx.getPictrueView().setSingleAdd(true);
		llPic.addView(ctx.getPictrueView());
	}

	/**
	 * Loads the approval field configuration, scoped to the approval's company when gCoId is
	 * present; otherwise the request keeps the default company scope.
	 */
	public void getInfoData() {
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.APPROVAL_INFO_LIST.order());
		if (approvalData != null && StrUtil.notEmptyOrNull(approvalData.getgCoId())) {
			serviceParams.setHasCoId(false);
			serviceParams.setmCoId(approvalData.getgCoId());
		}
		UserService.getDataFromServer(serviceParams, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					List<CustomerInfo> myInfos = result.getDataArray(CustomerInfo.class);

					String tmpStr = myInfos.toString();
					// The case-insensitive match against the cached string means initView already
					// built the rows from the same configuration, so rebuilding would only discard
					// what was shown.
					if (StrUtil.notEmptyOrNull(savedConfigInfo) && savedConfigInfo.equalsIgnoreCase(tmpStr)) {
						if (L.D) {
							L.e("两次配置一样，不需要再刷新界面");
						}
						// 一样就不需要刷新界面了
					} else {
						if (L.D) {
							L.e("要再刷新界面");
						}
						// When the configuration has changed, the cache is updated and every row
						// is removed before setConfigData builds new ones; an empty result only
						// drops the cache and leaves the current rows in place.
						if (StrUtil.listNotNull(myInfos)) {
							WPf.getInstance().put("approval_last_config", myInfos.toString());
							 removeView(null,true);
							setConfigData(myInfos);
						} else {
							WPf.getInstance().remove("approval_last_config");
						}
					}

				}
			}
		});
	}

	/**
	 * 获取相应的配置
	 * 
	 * @param myInfos
	 */
	private void setConfigData(List<CustomerInfo> myInfos) {
		// Resets the six flags so a field left out of the new configuration is hidden; only
		// entries with infoStatus 1 turn a flag on, and their CustomerInfo is kept for getInfo.
		infoShow[5] = infoShow[4] = infoShow[3] = infoShow[2] = infoShow[1] = infoShow[0] = 0;
		for (CustomerInfo info : myInfos) {
			if (info.getInfoStatus() == 1) {
				viewConfigs.add(info);
				if (info.getInfoId().equalsIgnoreCase(ApprovalInfoData.ApprovalInfoType.APPROVE_COST.value())) {
					infoShow[0] = 1;
				} else if (info.getInfoId().equalsIgnoreCase(ApprovalInfoData.ApprovalInfoType.APPROVE_METHOD.value())) {
					infoShow[1] = 1;
				} else if (info.getInfoId().equalsIgnoreCase(ApprovalInfoData.ApprovalInfoType.APPROVE_TYPE.value())) {
					infoShow[2] = 1;
				} else if (info.getInfoId().equalsIgnoreCase(ApprovalInfoData.ApprovalInfoType.APPROVE_UNIT.value())) {
					infoShow[3] = 1;
				} else if (info.getInfoId().equalsIgnoreCase(ApprovalInfoData.ApprovalInfoType.APPROVE_SOURCE.value())) {
					infoShow[4] = 1;
				} else if (info.getInfoId().equalsIgnoreCase(ApprovalInfoData.ApprovalInfoType.APPROVE_REALAMOUNT.value())) {
					infoShow[5] = 1;
				}
			}
		}
		// The flags have to be set before this call, because each row reads them as it is built.
		setRemiburView();
	}

	/**
	 * Fills the header from an existing approval and adds one row per saved detail, or adds a
	 * single blank row for a new approval; it also decides whether the real-amount block is shown.
	 */
	private void setRemiburView() {

		// Entering from MODULES counts as a fresh approval even when approvalData is present.
		if (approvalData != null && (ctx.getEnterMode() != WorkEnum.ApprovalEnterEnum.MODULES.value())) {
			if (StrUtil.notEmptyOrNull(approvalData.getTitle())) {
				etTitle.setText(approvalData.getTitle());
				etTitle.setSelection(approvalData.getTitle().length());
			}

			if (ctx.getEnterMode() == WorkEnum.ApprovalEnterEnum.MODIFY_ADMIN.value()) {
				ViewUtils.hideView(btnAddDetails);
			}
			if (StrUtil.notEmptyOrNull(approvalData.getAmount())) {
				tvSum.setText(approvalData.getAmount());
				// The real amount falls back to the total: an amount of 120 with no real amount
				// shows 120 in both fields.
				if (StrUtil.notEmptyOrNull(approvalData.getRealAmount())) {
					etSumReal.setText(approvalData.getRealAmount());
				} else {
					etSumReal.setText(approvalData.getAmount());
				}
			}
			// Saved details are added with bNew false, so their stored display values and date are
			// shown instead of the first picker option.
			infoList = (ArrayList<ApprovalInfoData>) JSON.parseArray(approvalData.getDetailList(),
					ApprovalInfoData.class);

			for (ApprovalInfoData info : infoList) {
				/** 把这个info信息传递进去，注意了 */
				initDetailViewList(info, false);

			}
		} else {
			/** 把这个info信息传递进去 */
			initDetailViewList(new ApprovalInfoData(), true);
		}

		// The real amount is shown only when configured, and it can be edited only in admin-modify
		// mode.
		if (infoShow[5] == 1) {
			ViewUtils.showViews(ctx, R.id.ll_real_money);
			if (ctx.getEnterMode() == WorkEnum.ApprovalEnterEnum.MODIFY_ADMIN.value()) {
				etSumReal.setEnabled(true);
			} else {
				etSumReal.setEnabled(false);
			}
		} else {
			ViewUtils.hideViews(ctx, R.id.ll_real_money);
		}
	}

	/**
	 * Requests picker options for cost, method, type and one more dictionary key in a single
	 * comma-separated list.
	 */
	private void getSelectItems() {
		// 自定义配置的内容
		String infoId = ApprovalInfoData.ApprovalInfoType.APPROVE_COST.value() + ","
				+ ApprovalInfoData.ApprovalInfoType.APPROVE_METHOD.value() + ","
				+ ApprovalInfoData.ApprovalInfoType.APPROVE_TYPE.value() + "," + "attendance_reason";
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.APPROVAL_INFO_SETTING_LIST.order());
		serviceParams.put("dictKeys", infoId);
		UserService.getDataFromServer(serviceParams, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {

					List<CustomerInfoItem> allCustomInfos = result.getDataArray(CustomerInfoItem.class);
					if (StrUtil.listNotNull(allCustomInfos)) {
						for (int i = 0; i < allCustomInfos.size(); i++) {
							CustomerInfoItem curItem = allCustomInfos.get(i);
							String dicKey = curItem.getDictKey();
							if (curItem != null && !StrUtil.isEmptyOrNull(dicKey)) {
								// Items are grouped by dictKey, keeping the server order within
								// each key; the first item of a group later becomes the default
								// for new rows.
								if (!itemsLoadMap.containsKey(dicKey)) {
									itemsLoadMap.put(dicKey, new ArrayList<CustomerInfoItem>());
								}
								itemsLoadMap.get(dicKey).add(curItem);

							} else {
								L.e("返回的数据有问题");
							}
						}
						// Each group is also saved to preferences under its dictKey, so
						// getCustomItemById can still find it on a later visit before this request
						// returns.
						for (String key : itemsLoadMap.keySet()) {
							ArrayList<CustomerInfoItem> saveArrs = itemsLoadMap.get(key);
							if (StrUtil.listNotNull(saveArrs)) {
								String saveStr = saveArrs.toString();
								WPf.getInstance().put(key, saveStr);
							}
						}
					}

				}
			}
		});

	}

	/**
	 * 根据传递的ID，加载相应的数据
	 */
	private List<CustomerInfoItem> getCustomItemById(String id) {
		// Memory comes first; an empty in-memory list falls back to the preference string parsed
		// as a JSON array, and an empty result from both gives null, never an empty list.
		if (StrUtil.isEmptyOrNull(id)) {
			return null;
		} else {
			List<CustomerInfoItem> items = itemsLoadMap.get(id);
			if (!StrUtil.listNotNull(items)) {
				String itemsStr = WPf.getInstance().get(id, String.class);
				if (StrUtil.notEmptyOrNull(itemsStr)) {
					items = JSON.parseArray(itemsStr, CustomerInfoItem.class);
				}
				if (!StrUtil.listNotNull(items)) {
					return null;
				} else {
					return items;
				}
			} else {
				return items;
			}
		}
	}

	/**
	 * 长时间对话框
	 */
	private void showDlg(CustomerInfo cinfo, final ApprovalInfoData infoData, final TextView textChange) {
		// A null config, meaning the field is not enabled, gives no items, so a tap does nothing
		// but log.
		final List<CustomerInfoItem> items = cinfo == null ? null : getCustomItemById(cinfo.getInfoId());

		if (StrUtil.listIsNull(items)) {
			L.e("网络没有数据，不能点，点了也没反应");
		} else {
			String[] infoStr = new String[items.size()];
			int chooseItem = 0;
			String tvStr = textChange.getText().toString();
			if (StrUtil.isEmptyOrNull(tvStr)) {
				textChange.setText("");
				tvStr = "";
			}
			// Preselects the option whose name equals the current text; with no match, or with
			// empty text, index 0 is used.
			for (int i = 0; i < items.size(); i++) {
				infoStr[i] = items.get(i).getInfoItemName();
				if (StrUtil.notEmptyOrNull(infoStr[i]) && tvStr.equals(infoStr[i])) {
					chooseItem = i;
				}
			}

			// An empty field takes the first option's name as soon as the dialog opens, before
			// anything is chosen.
			if (StrUtil.isEmptyOrNull(tvStr)) {
				textChange.setText(infoStr[chooseItem]);
			}

			L.e(infoStr.toString());

			// Cleared before the listener is built, so the listener dismisses only the dialog
			// created just below.
			infoDialog = null;
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (infoDialog != null) {
						infoDialog.dismiss();
					}
					TextView textView = (TextView) v.findViewById(R.id.tv_dlg_title);
					// The tag on tv_dlg_title holds the option index, which maps straight into
					// items because infoStr was built in the same order.
					int chooseInt = (Integer) textView.getTag();
					CustomerInfoItem infoItem = items.get(chooseInt);
					if (infoItem == null) {
					} else {
						chooseItem(infoItem, infoData, textChange);
					}
				}
			};
			infoDialog = DialogUtil.initLongCheckedClickDialog(ctx, cinfo.getInfoName(), infoStr,
					infoStr[chooseItem], onClickListener);

			infoDialog.show();
		}
	}

	/**
	 * Routes the choice by its dictKey to the matching id on the row data; for other keys only the
	 * label changes.
	 */
	private void chooseItem(CustomerInfoItem curItem, ApprovalInfoData infoData, TextView textChange) {
		String infoId = curItem.getDictKey();

		if (ApprovalInfoData.ApprovalInfoType.APPROVE_COST.value().equals(infoId)) {
			infoData.setCostId(curItem.getInfoItemId());
		} else if (ApprovalInfoData.ApprovalInfoType.APPROVE_METHOD.value().equals(infoId)) {
			infoData.setPaymentMethodId(curItem.getInfoItemId());
		} else if (ApprovalInfoData.ApprovalInfoType.APPROVE_TYPE.value().equals(infoId)) {
			infoData.setPaymentTypeId(curItem.getInfoItemId());
		}
		textChange.setText(curItem.getInfoItemName());
	}

	/**
	 * 新建条目最外层的view (报销)
	 */
	private void initDetailViewList(final ApprovalInfoData infoData, boolean bNew) {
		// Creates one detail row bound to infoData, which becomes this row's entry in infoDatas;
		// bNew chooses between first-option defaults and the row's saved values.
		View llDetailView = LayoutInflater.from(ctx).inflate(R.layout.approval_new_details, null);
		LinearLayout tmp = (LinearLayout) llDetailView.findViewById(R.id.llBase);

		// 标明是第几个明细
		TextView tvInfo = (TextView) tmp.findViewById(R.id.tvInfo);
		// Allows at most 20 rows: with 20 rows present, count is 21, so a toast is shown and
		// nothing is added to either list.
		if (StrUtil.listNotNull(llDetails)) {
			int count = llDetails.size() + 1;
			tvInfo.setText("明细" + count);
			if (count > 20) {
				L.toastShort("明细最多20条~");
				return;
			}
		} else {
			tvInfo.setText("明细1");
		}

		final LinearLayout llPay = (LinearLayout) tmp.findViewById(R.id.llPay);
		final LinearLayout llDate = (LinearLayout) tmp.findViewById(R.id.llDate);
		final TableRow payWay = (TableRow) tmp.findViewById(R.id.payWay);
		final TableRow payType = (TableRow) tmp.findViewById(R.id.payType);
		TableRow trPaySource = (TableRow) tmp.findViewById(R.id.trPaySource);
		TableRow trCompany = (TableRow) tmp.findViewById(R.id.trCompany);
		final TextView tvPay = (TextView) tmp.findViewById(R.id.tvPay);
		final TextView tvDate = (TextView) tmp.findViewById(R.id.tvDate);
		final TextView tvPayWay = (TextView) tmp.findViewById(R.id.tvPayWay);
		final TextView tvPayType = (TextView) tmp.findViewById(R.id.tvPayType);
		Button btnDel = (Button) tmp.findViewById(R.id.btnDel);
		EditText etRemark = (EditText) tmp.findViewById(R.id.etRemark);
		EditText etPaySource = (EditText) tmp.findViewById(R.id.etPaySource);
		EditText etCompany = (EditText) tmp.findViewById(R.id.etCompany);

		// One listener serves all five views; pickers match by identity, and btnDel is the only
		// Button among them, so the instanceof test sends only delete clicks to removeView.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == llPay) {
					showDlg(getInfo(ApprovalInfoData.ApprovalInfoType.APPROVE_COST.value()), infoData, tvPay);
				} else if (v == payWay) {
					showDlg(getInfo(ApprovalInfoData.ApprovalInfoType.APPROVE_METHOD.value()), infoData, tvPayWay);
				} else if (v == payType) {
					showDlg(getInfo(ApprovalInfoData.ApprovalInfoType.APPROVE_TYPE.value()), infoData, tvPayType);
				} else if (v == llDate) {
					final SharedDateDialog bDateDialog = new SharedDateDialog(ctx, false, timeStart,
							ctx.getString(R.string.tv_start_time), new SharedDateDialog.onDateChangedListener() {
								@Override
								public void dateChanged(Long date) {
									// Updates the shared timeStart as well, so rows added later
									// start from this date.
									timeStart = date;
									infoData.setHappenDate("" + String.valueOf(timeStart));// 发生日期
									tvDate.setText(TimeUtils.getTimeMD("" + String.valueOf(timeStart)));
								}
							});
					bDateDialog.show();
				}
				if (v instanceof Button) {
					removeView(v,false);
				}
			}
		};

		ViewUtils.bindClickListenerOnViews(onClickListener, llPay, payWay, payType, llDate, btnDel);

		if (infoShow[0] == 1) {
			ViewUtils.showView(tvPay);
			// New rows default to the first cost option, id and label together, when options are
			// loaded; saved rows show their stored cost value.
			if (bNew) {
				List<CustomerInfoItem> comCustomerInfos = getCustomItemById(ApprovalInfoData.ApprovalInfoType.APPROVE_COST
						.value());
				if (StrUtil.listNotNull(comCustomerInfos)) {
					CustomerInfoItem firstItem = comCustomerInfos.get(0);
					infoData.setCostId(firstItem.getInfoItemId());
					tvPay.setText(firstItem.getInfoItemName());
				}

			} else {
				if (StrUtil.notEmptyOrNull(infoData.getCostValue())) {
					tvPay.setText(infoData.getCostValue());
				}
			}
		} else {
			ViewUtils.hideView(tvPay);
		}

		if (infoShow[1] == 1) {
			ViewUtils.showView(payWay);

			if (bNew) {
				List<CustomerInfoItem> comCustomerInfos = getCustomItemById(ApprovalInfoData.ApprovalInfoType.APPROVE_METHOD
						.value());
				if (StrUtil.listNotNull(comCustomerInfos)) {
					CustomerInfoItem firstItem = comCustomerInfos.get(0);
					infoData.setPaymentMethodId(firstItem.getInfoItemId());
					tvPayWay.setText(firstItem.getInfoItemName());
				}

			} else {
				if (StrUtil.notEmptyOrNull(infoData.getPaymentMethodValue())) {
					tvPayWay.setText(infoData.getPaymentMethodValue());
				}
			}
		} else {
			ViewUtils.hideView(payWay);
		}

		if (infoShow[2] == 1) {
			ViewUtils.showView(payType);

			if (bNew) {
				List<CustomerInfoItem> comCustomerInfos = getCustomItemById(ApprovalInfoData.ApprovalInfoType.APPROVE_TYPE
						.value());
				if (StrUtil.listNotNull(comCustomerInfos)) {
					CustomerInfoItem firstItem = comCustomerInfos.get(0);
					infoData.setPaymentTypeId(firstItem.getInfoItemId());
					tvPayType.setText(firstItem.getInfoItemName());
				}

			} else {
				if (StrUtil.notEmptyOrNull(infoData.getPaymentTypeValue())) {
					tvPayType.setText(infoData.getPaymentTypeValue());
				}
			}
		} else {
			ViewUtils.hideView(payType);
		}

		// Source and company have no picker; only saved rows prefill them, and new rows start
		// empty.
		if (infoShow[3] == 1) {
			ViewUtils.showView(trPaySource);

			if (!bNew) {
				if (StrUtil.notEmptyOrNull(infoData.getSourceValue())) {
					etPaySource.setText(infoData.getSourceValue());
				}
			}
		} else {
			ViewUtils.hideView(trPaySource);
		}

		if (infoShow[4] == 1) {
			ViewUtils.showView(trCompany);
			if (!bNew) {
				if (StrUtil.notEmptyOrNull(infoData.getOppositeValue())) {
					etCompany.setText(infoData.getOppositeValue());
				}
			}
		} else {
			ViewUtils.hideView(trCompany);
		}

		EditText etPay = (EditText) tmp.findViewById(R.id.etPay);
		// The watcher is attached before setText, so loading a saved amount already updates the
		// total.
		etPay.addTextChangedListener(mTextWatcher);
		if (StrUtil.notEmptyOrNull(infoData.getMoney())) {
			etPay.setText(infoData.getMoney());
		}
		if (StrUtil.notEmptyOrNull(infoData.getContent())) {
			etRemark.setText(infoData.getContent());
		}
		// --------------界面初始化完毕---------------

		if (!bNew) {
			// A saved row's date is written into the shared timeStart, so the row after it
			// inherits that date.
			if (StrUtil.notEmptyOrNull(infoData.getHappenDate())) {
				timeStart = Long.parseLong(infoData.getHappenDate());
			}
		}

		// Every row stores the timestamp as a decimal string, so happenDate is always set, even
		// for a new row that never opened the date picker.
		infoData.setHappenDate("" + timeStart);
		tvDate.setText(TimeUtils.getTimeMD("" + timeStart));

		// 管理员修改时，明细不可编辑
		if (ctx.getEnterMode() == WorkEnum.ApprovalEnterEnum.MODIFY_ADMIN.value()) {
			llDate.setEnabled(false);
			etPay.setEnabled(false);
			etRemark.setEnabled(false);
			btnDel.setVisibility(View.GONE);
			ViewUtils.hideViews(ctx, R.id.ivDate);
		}
		// The data object, the view list and the layout are appended together to keep the indexes
		// aligned.
		infoDatas.add(infoData);
		llDetails.add(tmp);
		llDetailsCell.addView(tmp);
	}

	/**
	 * One watcher instance is shared by the amount field of every row, so a change in any row
	 * recomputes the whole total.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// temp holds the text passed to beforeTextChanged; the total is recomputed only
				// when its length is above zero, and any exception from the recompute is ignored.
				int retainCount = temp.length();
				if (retainCount > 0) {
					initSumInfo();
				}
			} catch (Exception e) {

			}

		}
	};

	/**
	 * 获取显示的第一部分报销总金额
	 */
	private void initSumInfo() {
		// Sums the amount field of every row in order; a blank or unparseable field stops the
		// loop, so only the rows before it are counted.
		Double sum = 0d;
		try {
			if (StrUtil.listNotNull(llDetails)) {
				for (int i = 0; i < llDetails.size(); i++) {
					LinearLayout tmp = llDetails.get(i);
					EditText etPay = (EditText) tmp.findViewById(R.id.etPay);
					String pay = etPay.getText().toString();

					// Example: rows "12.5" and "3" give 15.5; rows "12.5" and "" stop at the
					// second row and give 12.5.
					sum += Double.parseDouble(pay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Formats to two decimals with the yuan suffix, so 15.5 becomes "15.50元", and writes the
		// same text to the total and the real-amount field.
		String sumStr = String.format("%.2f", sum) + "元";
		tvSum.setText(sumStr);
		etSumReal.setText(sumStr);
	}

	/**
	 * Copies each row's fields into its data object and returns false on the first row with a
	 * blank or non-numeric amount, after a toast.
	 */
	private boolean judgeReimburserment() {
		boolean success = true;
		// Cleared first, so a failed check never leaves an earlier serialized list behind for
		// sendInit.
		info = null;
		if (StrUtil.listNotNull(llDetails)) {
			for (int i = 0; i < llDetails.size(); i++) {
				LinearLayout tmp = llDetails.get(i);
				EditText etPay = (EditText) tmp.findViewById(R.id.etPay);
				EditText etPaySource = (EditText) tmp.findViewById(R.id.etPaySource);
				EditText etCompany = (EditText) tmp.findViewById(R.id.etCompany);
				EditText etRemark = (EditText) tmp.findViewById(R.id.etRemark);

				String pay = etPay.getText().toString();
				String paySource = etPaySource.getText().toString();
				String company = etCompany.getText().toString();
				String remark = etRemark.getText().toString();
				// The blank check comes before parsing so that an empty field gets its own
				// message.
				if (StrUtil.isEmptyOrNull(pay)) {
					L.toastLong("请输入报销金额");
					success = false;
					break;
				}

				Double payD = 0d;
				try {
					payD = Double.parseDouble(pay);
				} catch (NumberFormatException e) {
					success = false;
					L.toastShort("报销金额出错");
					break;
				}
				// The amount is stored as a Double string, so "12" is sent as "12.0".
				infoDatas.get(i).setMoney(payD + "");
				infoDatas.get(i).setSource(paySource);
				infoDatas.get(i).setOpposite(company);
				infoDatas.get(i).setContent(remark);

				// 报销,设置为空
				infoDatas.get(i).setCostType(null);
				// The display values are cleared before serializing so that only ids and the
				// entered text are sent.
				infoDatas.get(i).setCostValue(null);
				infoDatas.get(i).setSourceValue(null);
				infoDatas.get(i).setPaymentMethodValue(null);
				infoDatas.get(i).setPaymentTypeValue(null);
				infoDatas.get(i).setOppositeValue(null);
			}
		}
		// The list is serialized only after every row passed and at least one row exists; a
		// disabled cost field only shows a toast and leaves the result as it is.
		if (success && StrUtil.listNotNull(infoDatas)) {
			info = infoDatas.toString();
			if (infoShow[0] == 0) {
				L.toastShort("请先启用该配置项~");
			}
		}
		return success;
	}

	/**
	 * Sends the trimmed real-amount text as realamount, including any suffix initSumInfo added.
	 */
	public void putAmount() {
		String content = etSumReal.getText().toString().trim();
		ctx.getApprovalParams().put("realamount", content);
	}

	/**
	 * Case-sensitive linear search over the enabled configs; null means the field is not
	 * configured.
	 */
	public CustomerInfo getInfo(String key) {
		for (CustomerInfo info : viewConfigs) {
			if (key.equals(info.getInfoId())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Drops the option map when leaving the screen.
	 */
	public void backDo() {
		if (itemsLoadMap != null) {
			itemsLoadMap.clear();
			itemsLoadMap = null;
		}
	}

	/**
	 * 提交
	 */
	public boolean sendInit() {

		// Checks run in a fixed order: rows first, then the title, then that at least one detail
		// was serialized; each failure shows a toast and returns false.
		boolean ok = false;
		if (judgeReimburserment()) {
			if (StrUtil.isEmptyOrNull(etTitle.getText().toString().trim())) {
				L.toastShort(ctx.getString(R.string.tip_title_null));
			} else {
				String title = etTitle.getText().toString().trim();
				ctx.getApprovalParams().setTitle(title);

				// info is null here when there are no rows, because judgeReimburserment serializes
				// only a non-empty list.
				if (StrUtil.notEmptyOrNull(info)) {
					ctx.getApprovalParams().setInfo(info);
					// Only modify mode sends the real amount and the approval id, and it needs
					// approvalData to be non-null.
					if (ctx.isModifyMode()) {
						putAmount();
						ctx.getApprovalParams().put("aId", approvalData.getaId());
					}
					ok = true;
				} else {
					L.toastShort("报销审批至少含有一项明细！");
				}
			}
		}

		return ok;
	}

	/**
	 * Clears only the title after a successful send; the detail rows stay as they are.
	 */
	public void sendSuccess() {
		StrUtil.etClear(etTitle);
	}

	/**
	 * 
	 * @param v
	 *            :将要删除的按钮，
	 * @param all
	 *            ：移除所有view
	 */
	private void removeView(View v, boolean all) {
		// Removes either the single row whose delete button is v, then recomputes the total, or
		// every row when all is true; the same index is removed from both lists.
		if (StrUtil.listNotNull(llDetails)) {
			for (int i = 0; i < llDetails.size(); i++) {
				LinearLayout tmp = llDetails.get(i);
				Button btnDel = (Button) tmp.findViewById(R.id.btnDel);
				if (v != null && btnDel != null && btnDel == v) {
					infoDatas.remove(i);
					llDetails.remove(i);
					llDetailsCell.removeView(tmp);
					initSumInfo();
					return;
				}

				// A row is removed only when it has a delete button, and i is decremented after
				// each removal so the next row, now at the same index, is not skipped.
				if(all&&btnDel!=null){
					infoDatas.remove(i);
					llDetails.remove(i);
					llDetailsCell.removeView(tmp);
					// 元素已移除，下一项移到了当前位置
					i--;
				}
			}
		}
	}

}
