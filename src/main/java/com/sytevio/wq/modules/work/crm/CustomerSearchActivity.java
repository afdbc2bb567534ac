/*
 * Searches the user's customers by keyword and shows the results as a paged, pull-to-refresh list,
 * which can either return a picked customer to the caller or open that customer's visit list. A
 * top menu picks the search field, a sort popup picks the order, and a filter view adds criteria.
 * Every one of these, and the search button, resets paging to page 1 and calls getData. getData
 * builds the shared CustomerQueryParams, asks the server, and hands the accumulated customers to
 * initList, which rebuilds the rows the adapter draws. When sorting by distance, a location client
 * started on create supplies the coordinates.
 */
package com.sytevio.wq.modules.work.crm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationData;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.utils.dialog.quickaction.OnActionItemClickListener;
import com.sytevio.utils.dialog.quickaction.QuickAction;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.locate.GetMyLocation;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.PosData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.crm.data.CustomerQueryParams;
import com.sytevio.wq.modules.work.crm.view.SaixuanView;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchActivity extends
		SharedDetailTitleActivity {

	private ImageButton ivBack;
	private TextView tvSerchMenu;
	private Button btnSearch;
	private EditText etInput;
	private CommonImageView ivDel;
	private TextView tvPaixu;
	private TextView tvPopLocation;
	private TextView lineBottom;
	private TextView tvSixuan;
	private PullToRefreshListView plListView;
	
	/**
	 * Holds this activity for use inside the anonymous listeners and callbacks.
	 */
	private CustomerSearchActivity ctx;
    /**
     * Sort popup. It is built once in initFilterPaixu and shown again on each tap.
     */
    private PopupWindow popPaixu;
    
    private SaixuanView popSaixuan;
    /**
     * Set from the launching intent's extras. When true, a tapped row is returned to the caller
     * instead of opening the visit list.
     */
    private boolean bChoose = false;

	/**
	 * Index into items, picked in showMenu. getData sends it plus 3 as the query type.
	 */
	private int itemSelection = 0;// 顶端menu
	/**
	 * Index into itemPaixu, where 2 means sort by distance. getData sends it plus 1 as the order
	 * type.
	 */
	private int paixuPosition = 0;// 排序方式

	private InputMethodManager imm;

	private String[] items = new String[] { "客户/联系人" ,
			"地区 ", "跟进人" };

	private String[] itemPaixu = new String[] { "最新创建", "最近更新",
			"附近的客户" };

	/**
	 * Customers from all pages loaded so far. It is replaced when page 1 arrives and appended to
	 * for later pages.
	 */
	private List<Customer> customers;// 回来的数据集合

	/**
	 * Query parameters shared by every request. initPaixuIV replaces the whole object on each sort
	 * change, so earlier coordinates or distance settings are dropped.
	 */
	private CustomerQueryParams params;

	private ListView listView;
	private SettingRowAdapter mAdapter;
	/**
	 * Rows the adapter's setData indexes into. initList replaces it and passes the same list to
	 * setItems so both stay in step.
	 */
	private List<SettingRowData> datas = null;

	/**
	 * Page to request next, starting at 1. Load-more raises it, and a failed request lowers it
	 * again.
	 */
	private int pageIndex = 1;
	/**
	 * True once the location callback has delivered a result, after which initMapData does
	 * nothing.
	 */
	private boolean bLocation = false;
	/**
	 * True when the filter view has any condition set. It drives the highlight in lightSaixuanBtn.
	 */
	private boolean bSaixuan = false;

    private GetMyLocation myLocation;

    /**
     * Location used for distance sorting. It starts as the data parameter passed to this activity
     * and is replaced by each located result.
     */
    private MyLocData transferData;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.crm_customer_search);

		ctx = this;

		// Views and the adapter must exist before the popups are built, because initFilterPaixu
		// writes to tvPaixu and calls getData.
		assignViews();

		initFilterPaixu();
		
		popSaixuan =  new SaixuanView(ctx) {
			
			// Runs when the filter is confirmed. The filter counts as active if either the info
			// list or the status string is set, and the results reload from page 1.
			@Override
			public void SureButtonClickListener() {
				if (!StrUtil.listNotNull(popSaixuan.infoList) && StrUtil.isEmptyOrNull(popSaixuan.outStatuss)) {
					bSaixuan = false;
				} else {
					bSaixuan = true;
				}
				
				lightSaixuanBtn();
				
				pageIndex = 1;
				getData();
			}
		};
		
		this.tvPaixu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				showPopPaixu(lineBottom);
			}
		});
		
		this.tvSixuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard();
				popSaixuan.showPopSaixuan(lineBottom);
			}
		});

		// Created after the popups, so it replaces the params object that initFilterPaixu made
		// while marking the default sort.
		params = new CustomerQueryParams(EnumData.RequestType.CUSTOMTER_LIST.order());
		
		initMapData();
	}
	
	private void initMapData() {
		// Starts locating only until a location has been received, so later calls from the sort
		// popup start it again only while no fix has arrived.
		if (!bLocation) {
			transferData = (MyLocData) ctx.getDataParam();
			myLocation = new GetMyLocation();
			myLocation.initLocate(ctx, new GetMyLocation.MyLocationCallBack() {

				@Override
				public void MyLocationCallBackDo(MyLocationData locationData,
						MyLocData locationInfo) {
					// The callback can fire after the user has already chosen distance sorting, so
					// coordinates only reach the query the next time that sort is picked. An empty
					// address is given a placeholder label.
					if (locationInfo != null) {
						if (StrUtil.isEmptyOrNull(locationInfo.getAddrStr())) {
							locationInfo.setAddrStr("[位置]");
						}
						transferData = locationInfo;
						bLocation = true;
					} else {
						bLocation = false;
					}

				}
			}, new GetMyLocation.MyLocationPoiCallBack() {

				@Override
				public void MyLocationPoiCallBackDo(List<PosData> posDatas) {

				}
			});
			// Locating continues until onDestroy stops the client.
			myLocation.getMyAddr();
		}
	}

	private void assignViews() {
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Read before the list click handler exists, because that handler decides by this flag
			// whether to return or navigate.
			bChoose = bundle.getBoolean("KEY_BASE_BOOLEAN");
		}
		
		this.ivBack = (ImageButton) this.findViewById(R.id.ivBack);
		// These three containers route to this activity's onClick.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.llMenu,
				R.id.llPaixu, R.id.llSixuan);

		this.tvSerchMenu = (TextView) this.findViewById(R.id.tvSerchMenu);
		this.btnSearch = (Button) this.findViewById(R.id.btnSearch);

		this.btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				pageIndex = 1;
				getData();
			}
		});

		this.etInput = (EditText) this.findViewById(R.id.etInput);
		
		ViewUtils.bindClickListenerOnViews(ctx, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu(tvPopLocation);
			}
		}, R.id.ivMore);

		imm = (InputMethodManager) getApplicationContext().getSystemService(
				INPUT_METHOD_SERVICE);

		if (null != etInput) {
			etInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // 搜索样式
			etInput.setInputType(InputType.TYPE_CLASS_TEXT); // 输入类型
			etInput.addTextChangedListener(mTextWatcher);
		}

		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Unlike the search button, this path trims the keyword and shows a toast when it
				// is empty. getData itself uses the untrimmed text. Returning false leaves default
				// handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = etInput.getText().toString().trim();
					if (StrUtil.isEmptyOrNull(key)) {
						L.toastShort("输入关键字~");
					} else {
						pageIndex = 1;
						getData();
						hideKeyboard();
					}
				}
				return false;
			}
		});

		this.ivDel = (CommonImageView) this.findViewById(R.id.ivDel);
		this.tvPaixu = (TextView) this.findViewById(R.id.tvPaixu);
		this.tvPopLocation = (TextView) this.findViewById(R.id.tvPopLocation);
		this.lineBottom = (TextView) this.findViewById(R.id.lineBottom);
		this.tvSixuan = (TextView) this.findViewById(R.id.tvSixuan);

		plListView = (PullToRefreshListView) findViewById(R.id.plListView);
		this.ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etInput.setText("");
			}
		});
		this.ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ctx.finish();
			}
		});

		this.tvSerchMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu(tvPopLocation);
			}
		});

		datas = new ArrayList<SettingRowData>();

		mAdapter = new SettingRowAdapter(ctx) {

			@Override
			public void setData(int position, SRViewHolder holder) {

				SettingRowData data = datas.get(position);
				if (data != null) {
					if (data.getTitle() != null
							&& StrUtil.notEmptyOrNull(data.getTitle()
									.toString())) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(data.getTitle());

					} else {
						holder.tvTitle.setVisibility(View.GONE);
					}
					if (data.getContent() != null
							&& StrUtil.notEmptyOrNull(data.getContent()
									.toString())) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(data.getContent());

					} else {
						holder.tvSummary.setVisibility(View.GONE);
					}
					if (data.getSummary() != null && StrUtil.notEmptyOrNull(data.getSummary().toString())) {
						holder.tvContent.setVisibility(View.VISIBLE);
						holder.tvContent.setText(data.getSummary());
						holder.tvContent.setTextColor(getResources().getColor(R.color.red_customer));
					} else {
						holder.tvContent.setVisibility(View.GONE);
					}
					holder.ivIcon.setVisibility(View.GONE);
				}
			}
		};

		listView = this.plListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getData on the row holds the Customer that initList stored in it.
				SettingRowData data = (SettingRowData) parent
						.getItemAtPosition(position);
				if (data != null) {
					
					if (bChoose) {
						// Picker mode hands the customer back under KEY_BASE_DATA with RESULT_OK
						// and closes. Otherwise the customer is sent to VisitListActivity under
						// the key "customer".
						Intent newIntent = new Intent();
						newIntent.putExtra("KEY_BASE_DATA", data
								.getData());
						ctx.setResult(RESULT_OK, newIntent);
						ctx.finish();
					}else {
						Intent newIntent = new Intent(ctx, VisitListActivity.class);
						newIntent.putExtra("customer", data
							.getData());
						startActivity(newIntent);
					}
				}
			}
		});

		this.initListView();

	}
	
	/**
	 * Shows the filter tab in the selected color and blue arrow while a filter is active, and in
	 * black otherwise.
	 */
	private void lightSaixuanBtn() {
		if (bSaixuan) {
			tvSixuan.setTextColor(ctx.getResources().getColor(
					R.color.wq_tab_text_sel));
			tvSixuan.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					ctx.getResources().getDrawable(
							R.drawable.icon_down_jiantou_blue), null);
		} else {
			tvSixuan.setTextColor(ctx.getResources().getColor(R.color.black));
			tvSixuan.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					ctx.getResources().getDrawable(
							R.drawable.icon_down_jiantou),
					null);
		}
	}

	public void getData() {

		String key = etInput.getText().toString();

		// A request is sent only when the keyword is non-empty. With empty input, refresh, paging,
		// sort and filter changes send nothing.
		if (!StrUtil.isEmptyOrNull(key)) {

			// Each parameter is rewritten on every call, so values from an earlier search never
			// linger. Filters that are cleared are sent as null.
			params.put("page", String.valueOf(pageIndex));
			params.put("keyword", key);

			if (StrUtil.listNotNull(popSaixuan.infoList)) {
				params.put("info", popSaixuan.infoList.toString());
			} else {
				params.put("info", null);
				// This resets the flag without relighting the button, so the highlight is updated
				// only by the filter confirm handler.
				bSaixuan = false;
			}

			if (StrUtil.notEmptyOrNull(popSaixuan.outStatuss)) {
				params.setBusiStatuss(popSaixuan.outStatuss);
			} else {
				params.setBusiStatuss(null);
			}

			// For example, picking "跟进人" (index 2) with "附近的客户" (index 2) sends type "5" and order
			// type "3".
			params.setType(String.valueOf(itemSelection + 3));
			params.setOrderType(String.valueOf(paixuPosition + 1));

			UserService.getDataFromServer(params, new ServiceRequester() {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						// loadComplete runs here and in onError, so the indicators stop either way.
						ctx.loadComplete();
						// Page 1 starts a fresh list, so a refresh or a new search replaces
						// earlier results instead of adding to them.
						if (pageIndex == 1) {
							customers = new ArrayList<Customer>();
						}

						List<Customer> tmpArr = result
								.getDataArray(Customer.class);

						// An empty first page shows a distance-specific message when sorting
						// nearby, and a generic one otherwise.
						if (!StrUtil.listNotNull(tmpArr) && pageIndex == 1) {
							if (paixuPosition == 2) {
								L.toastShort("附近没有你的客户");
							} else {
								L.toastShort("没有结果");
							}
						}

						if (StrUtil.listNotNull(tmpArr)) {
							// a full page means more may follow
							if (tmpArr.size() == 15) {
								plListView.setmListLoadMore(true);
							} else {
								plListView.setmListLoadMore(false);
							}

							customers.addAll(tmpArr);
						} else {
							plListView.setmListLoadMore(false);
						}

						initList();
					}
				}

				@Override
				public void onError(Integer errCode) {
					super.onError(errCode);
					// Undoes the increment from onLastItemVisible, so the next scroll asks for the
					// same page again.
					if (pageIndex > 1) {
						pageIndex--;
					}
					ctx.loadComplete();
				}
			});
		} else {
			loadComplete();
		}
	}

	private void initList() {
		// Rows are rebuilt from the whole customers list each time, not only from the newest page.
		datas = new ArrayList<SettingRowData>();

		if (StrUtil.listNotNull(customers)) {
			for (Customer data : customers) {
				SettingRowData tmp = new SettingRowData(data.getId(),
						data.getName(), data);
				String content = "";
				try {
					// The server's status string is looked up as an enum constant. A null or
					// unknown value makes the lookup throw, and the row then shows no status.
					content = Customer.customerStatusType.valueOf(
							data.getBusiStatus()).strName();
				} catch (Exception e) {

				}
				tmp.setContent(content);
				// Distance is shown only in nearby sort. For example, a distance of "250" reads
				// "距离250m".
				if (paixuPosition == 2 && StrUtil.notEmptyOrNull(data.getDistance()))
					tmp.setSummary("距离" + data.getDistance() + "m");
				datas.add(tmp);
			}
		}

		mAdapter.setItems(datas);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first. Then the three bound containers do the same
		// thing as the matching text views.
		super.onClick(v);
		if (v.getId() == R.id.llSixuan) {
			hideKeyboard();
			popSaixuan.showPopSaixuan(lineBottom);
		} else if (v.getId() == R.id.llPaixu) {
			hideKeyboard();
			showPopPaixu(lineBottom);
		} else if (v.getId() == R.id.llMenu) {
			showMenu(tvPopLocation);
		}
	}

	public void initListView() {

		plListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						pageIndex = 1;
						getData();
					}

				});
		plListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Increments before requesting. If the request fails, onError rolls the
						// page back.
						pageIndex++;
						getData();
					}

					@Override
					public void onLastItemFast() {

					}
				});

	}

	public void loadComplete() {
		// Posting through a Handler lets the refresh and load-more indicators stop after the
		// current callback returns, rather than inside it.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				plListView.onRefreshComplete();
				plListView.onLoadMoreComplete();
			}
		});
	}

	private void showMenu(View v) {

		// Each action id equals its index in items, so onItemClick can use actionId directly as
		// itemSelection.
		ActionItem item1 = new ActionItem(0, items[0], null);
		ActionItem item2 = new ActionItem(1, items[1], null);
		ActionItem item3 = new ActionItem(2, items[2], null);

		QuickAction quickAction = new QuickAction(ctx, QuickAction.VERTICAL);
		quickAction.addActionItem(item1);
		quickAction.addActionItem(item2);
		quickAction.addActionItem(item3);

		quickAction
				.setOnActionItemClickListener(new OnActionItemClickListener(null) {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						itemSelection = actionId;
						String serchMenuStr;
						// The first menu entry shows a shorter label on the button, while the hint
						// always uses the full item text.
						if (itemSelection == 0) {
							serchMenuStr = "客户 ";

						} else {
							serchMenuStr = items[itemSelection];
						}
						tvSerchMenu.setText(serchMenuStr);
						etInput.setHint(" 按" + items[itemSelection]);
						pageIndex = 1;
						getData();

					}
				});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		quickAction.show(v);

	}

	// 排序列表
	public void showPopPaixu(View parent) {

		// An empty background is set so that, on older platform versions, touching outside or
		// pressing back can dismiss the popup.
		popPaixu.setBackgroundDrawable(new BitmapDrawable());
		popPaixu.showAsDropDown(parent);

		popPaixu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// Reapplies the popup's settings after it is already showing.
		popPaixu.update();
	}

    private int getWantHeight() {
        // Height for the sort popup: the screen height minus the navigation bar (only when the
        // system reports it as shown), minus the status bar, minus 90dp. For example, a 1920px
        // screen with a 144px navigation bar, a 72px status bar and 90dp equal to 270px gives
        // 1434.
        int screenH = DeviceUtil.getDeviceHeight();

        Resources resources = this.getResources();

        int rid = resources.getIdentifier("config_showNavigationBar", "bool",
                "android");

        int bottomHeight = 0;
        if (rid > 0) {
            boolean isShow = resources.getBoolean(rid);
            if (isShow) {
                int bottomId = resources.getIdentifier("navigation_bar_height",
                        "dimen", "android");

                if (bottomId > 0) {
                    bottomHeight = resources.getDimensionPixelSize(bottomId);
                }
            }

        }

        int navId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        int navHeight = resources.getDimensionPixelSize(navId);

        int height = screenH - (bottomHeight + navHeight + XUtil.dip2px(90));

        return height;
    }

    @SuppressLint("NewApi")
	private void initFilterPaixu() {

        int wantHeight = getWantHeight();

		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View popView = mInflater.inflate(R.layout.crm_customer_filter_paixu,
				null);
		// The last argument makes the popup focusable, so it takes touches and key events while
		// open.
		popPaixu = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                wantHeight, true);
		
		View llBottom = popView.findViewById(R.id.llBottom);
		// The dimmed backdrop and the three sort rows are wired up only on API 11 and above, where
		// setAlpha exists.
		if (Build.VERSION.SDK_INT >= 11) {
			if (llBottom != null) {
				llBottom.setAlpha(0.6f);
			}
			llBottom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popPaixu.dismiss();
				}
			});

			TableRow trNew = (TableRow) popView.findViewById(R.id.trNew);
			final CommonImageView trNewIV = (CommonImageView) popView.findViewById(R.id.trNewIV);

			TableRow trUpdate = (TableRow) popView.findViewById(R.id.trUpdate);
			final CommonImageView trUpdateIV = (CommonImageView) popView.findViewById(R.id.trUpdateIV);

			TableRow trNear = (TableRow) popView.findViewById(R.id.trNear);
			final CommonImageView trNearIV = (CommonImageView) popView.findViewById(R.id.trNearIV);

			// Marks the current sort when the popup is built. This also dismisses the popup and
			// calls getData, which sends nothing while the keyword is empty.
			initPaixuIV(trNewIV, trUpdateIV, trNearIV);

			trNew.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					paixuPosition = 0;
					initPaixuIV(trNewIV, trUpdateIV, trNearIV);
				}
			});
			trUpdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					paixuPosition = 1;
					initPaixuIV(trNewIV, trUpdateIV, trNearIV);
				}
			});
			trNear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					paixuPosition = 2;
					initPaixuIV(trNewIV, trUpdateIV, trNearIV);
				}
			});
		}

	}

	private void initPaixuIV(CommonImageView trNewIV,
			CommonImageView trUpdateIV, CommonImageView trNearIV) {
		// Clears all three check marks and then shows only the one for paixuPosition.
		trNewIV.setVisibility(View.INVISIBLE);
		trUpdateIV.setVisibility(View.INVISIBLE);
		trNearIV.setVisibility(View.INVISIBLE);
		
		params =  new CustomerQueryParams(EnumData.RequestType.CUSTOMTER_LIST.order());

		if (paixuPosition == 0) {
			trNewIV.setVisibility(View.VISIBLE);
		} else if (paixuPosition == 1) {
			trUpdateIV.setVisibility(View.VISIBLE);
		} else if (paixuPosition == 2) {
            // Nearby sort sends distance "10" and the latitude and longitude as pointx and pointy.
            // Without a fix, locating restarts and the query goes out without coordinates.
            params.setDistance(String.valueOf(10));
            if (transferData != null && transferData.getLatitude() != null) {
                params.setPointx(transferData.getLatitude());
                params.setPointy(transferData.getLongitude());
            }else {
                initMapData();
            }

            trNearIV.setVisibility(View.VISIBLE);
		}

		popPaixu.dismiss();
		// Every sort choice, even the current one, closes the popup, relabels the tab and reloads
		// from page 1.
		tvPaixu.setText(itemPaixu[paixuPosition]);
		pageIndex = 1;
		getData();
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		// The text as it was before the latest edit. afterTextChanged reads it to decide whether
		// to show the clear button.
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// temp is null if afterTextChanged runs before any beforeTextChanged. The catch then
			// leaves the button as it is.
			try {
				int retainCount = temp.length();
				if (retainCount > 0) {
					ivDel.setVisibility(View.VISIBLE);
				} else {
					ivDel.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		}
	};

	protected void hideKeyboard() {
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0); // 强制隐藏键盘
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client that initMapData started, so location updates end with the
        // activity.
        if (myLocation != null) {
            myLocation.locationClientStop();
        }
    }

}
