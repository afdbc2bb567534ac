/*
 * Creates a new customer or shows and edits an existing one, depending on the boolean extra read
 * into bShow. In create mode it loads the enabled info definitions, adds the current user as a
 * follower and shows editable contact forms; the right banner button reads every form into Link
 * objects and posts them with the customer. In show mode onResume calls getInfo, which reloads the
 * customer and rebuilds read-only contact rows and info rows; the banner button sends an edit
 * request instead. onClick finds the tapped row by its index in llLinks or llInofs, so these lists
 * must stay in the same order as showLinks and infos. Picker and location results come back
 * through onActivityResult, which also stops later onResume reloads.
 */
package com.sytevio.wq.modules.work.crm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ssq.CityPicker;
import com.sytevio.wq.component.view.ssq.SSQUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.PartInParam;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.db.AreaData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.crm.data.CustomerAddrParams;
import com.sytevio.wq.modules.work.crm.data.CustomerInfo;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;
import com.sytevio.wq.modules.work.crm.data.CustomerManage;
import com.sytevio.wq.modules.work.crm.data.HanvonData;
import com.sytevio.wq.modules.work.crm.data.Link;
import com.sytevio.wq.modules.work.crm.data.Visit;
import com.sytevio.wq.service.PartInAddInterface;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户信息编辑
 */

public class CustomerNewActivity extends SharedDetailTitleActivity {

	/**
	 * The activity itself, kept so anonymous listeners and callbacks can use it as the Context.
	 */
	private CustomerNewActivity ctx;
	private EditText customerName, customerAddr, customerSummary;
	private Customer showCustomer;
	private TextView tvStatus, customerDelete ;
	private ImageView customerLocation;
	private TableRow trHistoryEdit;

	/**
	 * True when an existing customer is shown and edited, false when a new one is created; set
	 * from the "KEY_BASE_BOOLEAN" extra and checked in almost every method.
	 */
	boolean bShow = false;
	/**
	 * When true, a newly created customer is handed back to the caller through setResult instead
	 * of just closing.
	 */
	boolean bNewToVisit = false;
	/**
	 * Set to true by onActivityResult and not reset anywhere, so after the first result onResume
	 * stops reloading and edits made since are kept.
	 */
	boolean bNoRefresh = false;
	private LinearLayout llLinkMore, llMoreInfo;
	private Button btnAddLink;
	/**
	 * Row views in on-screen order; llInofs matches infos by index, and in show mode llLinks
	 * matches showLinks by index.
	 */
	private ArrayList<LinearLayout> llInofs, llLinks;
	/**
	 * Contact data gathered from the forms by addCustomer and sent as "linkMans".
	 */
	private ArrayList<Link> links;
	/**
	 * Contacts of the shown customer as returned by the server; non-empty only in show mode, which
	 * is how onClick tells the two modes apart for contact buttons.
	 */
	private List<Link> showLinks;
	private Dialog infoDialog, statusDialog;
	private String[] infoStr;
	private ArrayList<CustomerInfo> infos;
	/**
	 * Index into llLinks of the form whose import button was pressed; -1 means none, and
	 * onActivityResult then fills no form.
	 */
	private int curPosition = -1;
	/**
	 * Zero-based index into statusStr; the server value is statusInt + 1, so the third entry
	 * (index 2) is sent as busiStatus 3.
	 */
	private int statusInt = 0;
	/**
	 * The order of these names fixes the mapping between list index and server status number.
	 */
	private String[] statusStr = new String[] {
			Customer.customerStatusType.LURKING.strName(),
			Customer.customerStatusType.PRELIMINARY.strName(),
			Customer.customerStatusType.CONFIRM.strName(),
			Customer.customerStatusType.DEAL.strName(),
			Customer.customerStatusType.EXPIRED.strName() };

	/**
	 * Only ever set to true, by checkIsModify; once set, backing out asks for confirmation on
	 * every later attempt.
	 */
	private boolean bAlreadyModify = false;
	/**
	 * Index in infos of the info row being edited, set just before its options are fetched and
	 * used when one is picked.
	 */
	private int curInfoIndex = -1;
	private static final String KEY_CAN_SELECT = "canSelct";
	ArrayList<String> depList = new ArrayList<String>();

	/**
	 * Business-card data passed in by the caller; used to prefill the customer and one contact
	 * when addByVCard is true.
	 */
	private HanvonData linkVCard;
	private boolean addByVCard;
	private TextView tvArea;
	/**
	 * Area chosen in the area picker; stays null until one is confirmed, and is sent as a string
	 * only when not null.
	 */
	private Integer areaId;

	/**
	 * Shows the province/city/district picker. Confirm stores the picker's mAreaIndex in areaId
	 * and looks up the area's names through SSQUtil to show them. If the lookup returns null,
	 * areaId still changes but tvArea keeps its old text.
	 */
	private void areaDialog() {

		final SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(this);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.crm_ssq, null);
		final CityPicker cityPicker = (CityPicker) view
				.findViewById(R.id.cityPicker);

		builder.setTitle("选择地区");
		builder.showBar(false);
		builder.setTitleAttr(true, null);
		// Set the positive button
		builder.setPositiveButton(
				"确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index is read at confirm time, so it is whatever the picker shows
						// when the button is tapped.
						final Integer mAreaIndex = cityPicker.mAreaIndex;
						areaId = mAreaIndex;

						AreaData areaData = new SSQUtil()
								.getAreasByAreaId(mAreaIndex);
						if (areaData != null) {
							// The empty appends add nothing, so the three names are joined with no
							// separator.
							StringBuffer sbSSQ = new StringBuffer();
							sbSSQ.append(areaData.getProvince_name());
							sbSSQ.append("");
							sbSSQ.append(areaData.getCity_name());
							sbSSQ.append("");
							sbSSQ.append(areaData.getArea_name());

							if (StrUtil.notEmptyOrNull(sbSSQ.toString())) {
								tvArea.setVisibility(View.VISIBLE);
								tvArea.setText(sbSSQ.toString());
							} else {
								tvArea.setVisibility(View.INVISIBLE);
							}

						}

						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setContentView(view);

		builder.create().show();

	}

	/**
	 * Inflates one key/value row for an info definition, hides whichever side is empty, and
	 * appends the row to both llMoreInfo and llInofs. The order of calls therefore decides which
	 * infos entry each row stands for.
	 */
	private void initMoreInfoView(CustomerInfo info) {

		if (info != null) {

			// 客户资料
			View llLinkView = LayoutInflater.from(ctx).inflate(
					R.layout.crm_customer_new_info_cell, null);
			LinearLayout tmp = (LinearLayout) llLinkView
					.findViewById(R.id.llBase);

			TextView infoKey = (TextView) tmp.findViewById(R.id.infoKey);
			TextView infoValue = (TextView) tmp.findViewById(R.id.infoValue);

			// 设置内容
			if (StrUtil.notEmptyOrNull(info.getInfoName())) {
				infoKey.setVisibility(View.VISIBLE);
				infoKey.setText(info.getInfoName());
			} else {
				infoKey.setVisibility(View.GONE);
			}

			if (StrUtil.notEmptyOrNull(info.getInfoShow())) {
				infoValue.setVisibility(View.VISIBLE);
				infoValue.setText(info.getInfoShow());
			} else {
				infoValue.setVisibility(View.GONE);
			}

			// Taps go to onClick's LinearLayout branch, which finds this row by its position in
			// llInofs.
			tmp.setOnClickListener(this);

			llMoreInfo.addView(tmp);
			llInofs.add(tmp);
		}
	}

	/**
	 * Fetches the info definitions for customers. On success infos is cleared and refilled, and
	 * the rows are rebuilt even when the server list is empty. On failure nothing changes.
	 */
	private void getSetInfo() {

		ServiceParams serviceParams = new ServiceParams(
				EnumData.RequestType.CUSTOMTER_INFO_LIST.order());

		UserService.getDataFromServer(serviceParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {

					List<CustomerInfo> infos = resultEx
							.getDataArray(CustomerInfo.class);

					CustomerNewActivity.this.infos.clear();
					if (StrUtil.listNotNull(infos)) {
						for (CustomerInfo info : infos) {
							// Only info definitions with infoStatus 1 are kept. They replace
							// the current infos list, and each one becomes a clickable row.
							if (info.getInfoStatus() == 1) {
								CustomerNewActivity.this.infos.add(info);
							}
						}
					}

					initMoreInfos();
				}
			}
		});

	}

	/**
	 * Rebuilds every info row from infos. It starts from a fresh llInofs so row i again matches
	 * infos entry i.
	 */
	private void initMoreInfos() {

		llInofs = new ArrayList<LinearLayout>();
		llMoreInfo.removeAllViews();

		if (StrUtil.listNotNull(infos)) {
			for (CustomerInfo tmp : infos) {
				initMoreInfoView(tmp);
			}

		}
	}

	/**
	 * Reads the mode and prefill extras, binds views and listeners, and prepares the create-mode
	 * defaults. In show mode the customer's data is loaded later by onResume through getInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crm_customter_new);
		ctx = this;

		// Without extras the screen opens in create mode with no card data.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			bShow = extras.getBoolean("KEY_BASE_BOOLEAN");
			bNewToVisit = extras.getBoolean("bNewToVisit");
			this.showCustomer = (Customer) extras
					.getSerializable("KEY_BASE_DATA");

			addByVCard = extras.getBoolean("addByVCard");
			linkVCard = (HanvonData) extras
					.getSerializable("linkVCard");
		}

        // A non-null but empty list until getInfo replaces it with the server's contacts.
        if (bShow) {
            this.showLinks = new ArrayList<Link>();
        }
		
		llMoreInfo = (LinearLayout) findViewById(R.id.llMoreInfo);

		// 绑定信息
		llInofs = new ArrayList<LinearLayout>();
		infos = new ArrayList<CustomerInfo>();
		// In show mode infos comes from the customer's own info string in getInfo, not from the
		// definitions list.
		if (!bShow) {
			getSetInfo();
		}

		// 绑定联系人
		btnAddLink = (Button) findViewById(R.id.btnAddLink);

		customerName = (EditText) findViewById(R.id.customerName);
		customerAddr = (EditText) findViewById(R.id.customerAddr);
		customerSummary = (EditText) findViewById(R.id.customerSummary);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		customerDelete = (TextView) findViewById(R.id.customerDelete);
		customerLocation = (ImageView) findViewById(R.id.customerLocation);
		trHistoryEdit = (TableRow) findViewById(R.id.trHistoryEdit);
		// Deleting and viewing the edit history need an existing customer, so both rows appear
		// only in show mode.
		if(bShow){
			customerDelete.setVisibility(View.VISIBLE);
			trHistoryEdit.setVisibility(View.VISIBLE);
		} else {
			customerDelete.setVisibility(View.GONE);
			trHistoryEdit.setVisibility(View.GONE);
		}
		
		
		LinearLayout llPosition = (LinearLayout) findViewById(R.id.llPosition);
		LinearLayout llArea = (LinearLayout) findViewById(R.id.llArea);
		tvArea = (TextView) findViewById(R.id.tvArea);

		llArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				areaDialog();
			}

		});

		llPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = null;

				// When the customer has an address and a stored point, the location screen opens
				// on that point; otherwise it opens with nothing preselected. Both branches use
				// request code 119, which onActivityResult handles.
				if (showCustomer != null
						&& StrUtil.notEmptyOrNull(showCustomer
								.getCustomerAddress())
						&& showCustomer.getPx() != null) {
					MyLocData locData = new MyLocData(showCustomer.getPx(),
							showCustomer.getPy(), null, null, null, null, null,
							null, null, showCustomer.getCustomerAddress(),
							null, null, showCustomer.getAdName(), true);

					newIntent = new Intent(ctx, LocationActivity.class);
					newIntent.putExtra(KEY_CAN_SELECT, true);
					newIntent.putExtra("title", "客户的位置");
					newIntent.putExtra("basedata", locData);
					startActivityForResult(newIntent, 119);
				} else {
					newIntent = new Intent(ctx, LocationActivity.class);
					newIntent.putExtra(KEY_CAN_SELECT, true);
					newIntent.putExtra("title", "客户的位置");
					startActivityForResult(newIntent, 119);
				}

			}
		});

		trHistoryEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,
						CustomerUpdateLogListActivity.class);
				intent.putExtra("btype", CustomerUpdateLogListActivity.bType.CUSTOMER.value());
				// The customer id is passed as a string extra.
				intent.putExtra("bussinesId", ""+showCustomer.getId());
				startActivity(intent);
			}
		});
		
		customerDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete is confirmed in a dialog, and delCustomer runs only on the positive
                // button.
                if (showCustomer != null) {
                    // 删除客户
                    Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case Dialog.BUTTON_POSITIVE:
                                    delCustomer(showCustomer.getId());
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }, "确定要删除吗?");

                    mDialog.show();
                }
                

            }
        });

		// 右侧内容（保存，添加）
		if (bShow) {
			this.sharedTitleView.initTopBanner("客户详细资料", "保存");
			btnAddLink.clearFocus();
		} else {
			this.sharedTitleView.initTopBanner("新建客户", "完成");
		}

		// The activity is the listener for the status and attachment rows; onClick tells them
		// apart by view id.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.customerStatus,
				R.id.tr_customer_files);

		// Attachments belong to a stored customer, so the row is shown only when the customer
		// already has an id.
		if (showCustomer != null && showCustomer.getId() != null) {
			ViewUtils.showViews(ctx, R.id.tr_customer_files);
		} else {
			ViewUtils.hideViews(ctx, R.id.tr_customer_files);
		}

		llLinkMore = (LinearLayout) findViewById(R.id.llLinkMore);
		llLinks = new ArrayList<LinearLayout>();
		links = new ArrayList<Link>();

		// Must exist before initMans, which builds the follower view from it.
		mids = new ArrayList<String>();

		// A new customer gets the current user as its default follower. A blank contact form is
		// added unless the business card will supply a filled one below.
		if (!bShow) {

			// 默认添加自己
			mids.add(getMid());
			initMans();

			if (!addByVCard) {
				initLinkView();
			}

		}

		// In show mode this opens LinkEditActivity to add a contact to the stored customer
		// ("KEY_BASE_BOOLEAN" false). In create mode it appends one more blank form.
		btnAddLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bShow) {
					// 弹出联系人详情
					Intent intent = new Intent(ctx, LinkEditActivity.class);
					intent.putExtra("KEY_BASE_BOOLEAN", false);
					intent.putExtra("KEY_BASE_INT",
							showCustomer.getId());
					startActivity(intent);
				} else {
					initLinkView();
				}
			}
		});

		// 添加通过名片添加联系人

		if (addByVCard && linkVCard != null) {

			// A company name on the card is preferred over the person's name for the customer
			// name.
			if (StrUtil.notEmptyOrNull(linkVCard.getComp())) {
				customerName.setText(linkVCard.getComp());
			} else if (StrUtil.notEmptyOrNull(linkVCard.getName())) {
				customerName.setText(linkVCard.getName());
			}
			if (StrUtil.notEmptyOrNull(linkVCard.getAddr())) {
				customerAddr.setText(linkVCard.getAddr());
			}
			// The summary is set only when the card's "other" field has text. If a web address is
			// also present, the summary is replaced by the web text alone, e.g. other "A" and web
			// "w" give "网址：w；".
			if (StrUtil.notEmptyOrNull(linkVCard.getOther())) {
				String summary = linkVCard.getOther() + "；";
				if (StrUtil.notEmptyOrNull(linkVCard.getWeb())) {
					summary = "网址：" + linkVCard.getWeb() + "；";
				}
				customerSummary.setText(summary);
			}

			// Each later non-empty field replaces the earlier text instead of adding to it, so the
			// last present of other, degree, extension and mailbox wins; a card with a degree and
			// a mailbox keeps only the mailbox text.
			String linkSummary = null;
			if (StrUtil.notEmptyOrNull(linkVCard.getOther())) {
				linkSummary = linkVCard.getOther() + "；";
			}
			if (StrUtil.notEmptyOrNull(linkVCard.getDegree())) {
				linkSummary = "学历：" + linkVCard.getDegree() + "；";
			}
			if (StrUtil.notEmptyOrNull(linkVCard.getExtTel())) {
				linkSummary = "分机号：" + linkVCard.getExtTel()
						+ "；";
			}
			if (StrUtil.notEmptyOrNull(linkVCard.getMbox())) {
				linkSummary = "信箱：" + linkVCard.getMbox() + "；";
			}

			// Argument order matches the Link constructor used in addCustomer: name, mobile,
			// position, qq, email, fax, telephone, summary. The card's numOther goes into the qq
			// slot here.
			Link link = new Link(linkVCard.getName(), linkVCard.getMobile(),
					linkVCard.getTitle(), linkVCard.getNumOther(),
					linkVCard.getEmail(), linkVCard.getFax(),
					linkVCard.getTel(), linkSummary);
			if (StrUtil.notEmptyOrNull(linkVCard.getIm())) {
				link.setLinkQq(linkVCard.getIm());
			}
			// Shown as contact 1 with initShowView. Because addByVCard is true its fields stay
			// editable, and addCustomer reads it back like any other form.
			initShowView(link, 1);
		}

	}

	/**
	 * Appends a blank, editable contact form. The edit button shows only in show mode, and delete
	 * and import are routed through onClick.
	 */
	private void initLinkView() {

		// 绑定联系人
		View llLinkView = LayoutInflater.from(ctx).inflate(
				R.layout.crm_linkview, null);
		LinearLayout tmp = (LinearLayout) llLinkView.findViewById(R.id.llLink);

		// 标题

		TextView linkTitle = (TextView) tmp.findViewById(R.id.linkTitle);
		Button linkEdit = (Button) tmp.findViewById(R.id.linkEdit);
		Button linkDel = (Button) tmp.findViewById(R.id.linkDel);
		Button linkImport = (Button) tmp.findViewById(R.id.linkImport);

		if (bShow) {
			linkEdit.setVisibility(View.VISIBLE);
		} else {
			linkEdit.setVisibility(View.GONE);
		}

		linkEdit.setOnClickListener(this);
		linkDel.setOnClickListener(this);
		linkImport.setOnClickListener(this);

		// The title number is one more than the rows already present; with two rows the new one is
		// titled "联系人信息3".
		if (StrUtil.listNotNull(llLinks)) {
			int count = llLinks.size() + 1;
			linkTitle.setText("联系人信息" + count);
		} else {
			linkTitle.setText("联系人信息1");
		}
		llLinks.add(tmp);

		llLinkMore.addView(tmp);

	}

	/**
	 * pos 从1开始
	 * 
	 * @param link
	 * @param pos
	 */
	private void initShowView(Link link, int pos) {
		// Renders a Link as a contact block, hiding the row and divider of each empty field.
		// Fields are read-only unless the block comes from a business card, in which case it acts
		// as a prefilled form. pos only sets the title number.
		if (link != null) {

			View llLinkView = LayoutInflater.from(ctx).inflate(
					R.layout.crm_linkview, null);
			LinearLayout tmp = (LinearLayout) llLinkView
					.findViewById(R.id.llLink);

			// 标题
			TextView linkTitle = (TextView) tmp.findViewById(R.id.linkTitle);
			Button linkEdit = (Button) tmp.findViewById(R.id.linkEdit);
			Button linkDel = (Button) tmp.findViewById(R.id.linkDel);
			Button linkImport = (Button) tmp.findViewById(R.id.linkImport);
			linkImport.setVisibility(View.GONE);

			linkEdit.setOnClickListener(this);
			linkDel.setOnClickListener(this);

			linkTitle.setText("联系人信息" + pos);

			// 客户资料

			TableRow trName = (TableRow) tmp.findViewById(R.id.trName);
			TableRow trEmail = (TableRow) tmp.findViewById(R.id.trEmail);
			TableRow trFax = (TableRow) tmp.findViewById(R.id.trFax);
			TableRow trPosition = (TableRow) tmp.findViewById(R.id.trPosition);
			TableRow trPhone = (TableRow) tmp.findViewById(R.id.trPhone);
			TableRow trQq = (TableRow) tmp.findViewById(R.id.trQq);
			TableRow trTelephone = (TableRow) tmp.findViewById(R.id.trTelephone);
			TableRow trSummary = (TableRow) tmp.findViewById(R.id.trSummary);

			View trQqDiv = tmp.findViewById(R.id.trQqDiv);
			View trPhoneDiv = tmp.findViewById(R.id.trPhoneDiv);
			View trPositionDiv = tmp.findViewById(R.id.trPositionDiv);
			View trEmailDiv = tmp.findViewById(R.id.trEmailDiv);
			View trNameDiv = tmp.findViewById(R.id.trNameDiv);
			View trFaxDiv = tmp.findViewById(R.id.trFaxDiv);
			View trTelephoneDiv = tmp.findViewById(R.id.trTelephoneDiv);

			EditText linkName = (EditText) tmp.findViewById(R.id.linkName);
			EditText linkEmail = (EditText) tmp.findViewById(R.id.linkEmail);
			EditText linkFax = (EditText) tmp.findViewById(R.id.linkFax);
			EditText linkPhone = (EditText) tmp.findViewById(R.id.linkPhone);
			EditText linkPosition = (EditText) tmp
					.findViewById(R.id.linkPosition);
			EditText linkQq = (EditText) tmp.findViewById(R.id.linkQq);
			EditText linkTelephone = (EditText) tmp.findViewById(R.id.linkTelephone);
			EditText linkSummary = (EditText) tmp.findViewById(R.id.linkSummary);

			// For read-only blocks the phone fields keep auto-linking and drop their key listener
			// instead of being disabled, so numbers stay tappable but cannot be typed into.
			if (!addByVCard) {
				linkName.setEnabled(false);
				linkEmail.setEnabled(false);
				linkTelephone.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				linkFax.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				linkPhone.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				linkTelephone.setKeyListener(null);
				linkFax.setKeyListener(null);
				linkPhone.setKeyListener(null);
				linkPosition.setEnabled(false);
				linkQq.setEnabled(false);
				linkSummary.setEnabled(false);
			}

			// Tracks the divider under the last visible row so it can be hidden, leaving no
			// trailing line; if only name and phone are filled, the phone divider is hidden.
			View lastDiv = null;

			if (StrUtil.notEmptyOrNull(link.getLinkName())) {
				trName.setVisibility(View.VISIBLE);
				trNameDiv.setVisibility(View.VISIBLE);
				linkName.setText(link.getLinkName());
				lastDiv = trNameDiv;
			} else {
				trName.setVisibility(View.GONE);
				trNameDiv.setVisibility(View.GONE);
			}

			if (StrUtil.notEmptyOrNull(link.getLinkMobile())) {
				trPhone.setVisibility(View.VISIBLE);
				trPhoneDiv.setVisibility(View.VISIBLE);
				linkPhone.setText(link.getLinkMobile());
				lastDiv = trPhoneDiv;
			} else {
				trPhone.setVisibility(View.GONE);
				trPhoneDiv.setVisibility(View.GONE);
			}

			if (StrUtil.notEmptyOrNull(link.getLinkPosition())) {
				trPosition.setVisibility(View.VISIBLE);
				trPositionDiv.setVisibility(View.VISIBLE);
				linkPosition.setText(link.getLinkPosition());
				lastDiv = trPositionDiv;
			} else {
				trPosition.setVisibility(View.GONE);
				trPositionDiv.setVisibility(View.GONE);
			}

			if (StrUtil.notEmptyOrNull(link.getLinkQq())) {
				trQq.setVisibility(View.VISIBLE);
				trQqDiv.setVisibility(View.VISIBLE);
				linkQq.setText(link.getLinkQq());
				lastDiv = trQqDiv;
			} else {
				trQq.setVisibility(View.GONE);
				trQqDiv.setVisibility(View.GONE);
			}

			if (StrUtil.notEmptyOrNull(link.getLinkEmail())) {
				trEmail.setVisibility(View.VISIBLE);
				trEmailDiv.setVisibility(View.VISIBLE);
				linkEmail.setText(link.getLinkEmail());
				lastDiv = trEmailDiv;
			} else {
				trEmail.setVisibility(View.GONE);
				trEmailDiv.setVisibility(View.GONE);
			}


			// 固定电话
			if (StrUtil.notEmptyOrNull(link.getLinkTelephone())) {
				trTelephone.setVisibility(View.VISIBLE);
				trTelephoneDiv.setVisibility(View.VISIBLE);
				linkTelephone.setText(link.getLinkTelephone());
				lastDiv = trTelephoneDiv;
			} else {
				trTelephone.setVisibility(View.GONE);
				trTelephoneDiv.setVisibility(View.GONE);
			}


			if (StrUtil.notEmptyOrNull(link.getLinkFax())) {
				trFax.setVisibility(View.VISIBLE);
				trFaxDiv.setVisibility(View.VISIBLE);
				linkFax.setText(link.getLinkFax());
				lastDiv = trFaxDiv;
			} else {
				trFax.setVisibility(View.GONE);
				trFaxDiv.setVisibility(View.GONE);
			}

			if (StrUtil.notEmptyOrNull(link.getLinkSummary())) {
				trSummary.setVisibility(View.VISIBLE);
				linkSummary.setText(link.getLinkSummary());
				// The summary row has no divider of its own, so when it is shown the dividers
				// above it all stay.
				lastDiv = null;
			} else {
				trSummary.setVisibility(View.GONE);
			}

			if (lastDiv != null) {
				lastDiv.setVisibility(View.GONE);
			}

			BaseUtils.stripUnderlinesEditText(linkPhone);
			BaseUtils.stripUnderlinesEditText(linkTelephone);
			BaseUtils.stripUnderlinesEditText(linkFax);

			// Appended in the same order as showLinks when called from getInfo, which keeps
			// onClick's index lookup valid.
			llLinks.add(tmp);

			llLinkMore.addView(tmp);
		}

	}

	/**
	 * 检查数据是否修改
	 */
	private void checkIsModify() {

		// Compares the name, address and summary fields with showCustomer and marks a change when
		// both differ while non-empty, or when only one side is empty; both empty counts as equal.
		// Status, area, location and follower changes are not compared.
		if (bShow) {
			String name = customerName.getText().toString();
			String addr = customerAddr.getText().toString();
			String summary = customerSummary.getText().toString();

			if (showCustomer != null) {

				if (StrUtil.notEmptyOrNull(name)
						&& StrUtil.notEmptyOrNull(showCustomer.getName())) {
					if (!name.equals(showCustomer.getName())) {
						bAlreadyModify = true;
					}
				}

				if (StrUtil.notEmptyOrNull(addr)
						&& StrUtil.notEmptyOrNull(showCustomer.getAddr())) {
					if (!addr.equals(showCustomer.getAddr())) {
						bAlreadyModify = true;
					}
				}
				if (StrUtil.notEmptyOrNull(summary)
						&& StrUtil.notEmptyOrNull(showCustomer.getSummary())) {
					if (!summary.equals(showCustomer.getSummary())) {
						bAlreadyModify = true;
					}
				}

				if ((StrUtil.isEmptyOrNull(name) && StrUtil
						.notEmptyOrNull(showCustomer.getName()))
						|| (StrUtil.notEmptyOrNull(name) && StrUtil
								.isEmptyOrNull(showCustomer.getName()))) {
					bAlreadyModify = true;
				}
				if ((StrUtil.isEmptyOrNull(addr) && StrUtil
						.notEmptyOrNull(showCustomer.getAddr()))
						|| (StrUtil.notEmptyOrNull(addr) && StrUtil
								.isEmptyOrNull(showCustomer.getAddr()))) {
					bAlreadyModify = true;
				}
				if ((StrUtil.isEmptyOrNull(summary) && StrUtil
						.notEmptyOrNull(showCustomer.getSummary()))
						|| (StrUtil.notEmptyOrNull(summary) && StrUtil
								.isEmptyOrNull(showCustomer.getSummary()))) {
					bAlreadyModify = true;
				}
			}
		}

	}

	/**
	 * Shared click handler. Specific views are tested first: left banner button, attachments row,
	 * status row, right banner button. Only then are the instanceof checks reached, which treat
	 * any other Button as a contact-row button and any other LinearLayout as an info row.
	 */
	@Override
	public void onClick(View v) {

		if (v == this.sharedTitleView.getButtonLeft()) {
			backDo();
		} else if (v.getId() == R.id.tr_customer_files) {
			Intent newIntent = new Intent(this, CustomerAttachActivity.class);
			newIntent.putExtra("customerId", "" + showCustomer.getId());
			startActivity(newIntent);
		} else if (v.getId() == R.id.customerStatus) {

			// The status dialog marks the current status; the tapped item's title view carries its
			// list index as its tag, and that index becomes statusInt.
			statusDialog = DialogUtil.initLongCheckedClickDialog(ctx, "跟进进度",
					statusStr, statusStr[statusInt], new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView textView = (TextView) v
									.findViewById(R.id.tv_dlg_title);
							statusDialog.dismiss();
							statusInt = (Integer) textView.getTag();
							tvStatus.setText(statusStr[statusInt]);

						}
					});
			statusDialog.show();
		} else if (v.getId() == R.id.topbanner_button_string_right) {

			// Only the three text fields go into the new Customer here; editCustomer adds status,
			// area, info, location and followers.
			if (bShow) {

				// 修改客户
				String name = customerName.getText().toString();
				String addr = customerAddr.getText().toString();
				String summary = customerSummary.getText().toString();

				if (StrUtil.isEmptyOrNull(name)) {
					L.toastShort("客户名称必填！");
				} else {
					Customer tmp = new Customer(name, addr, summary);
					this.editCustomer(tmp);
				}
			} else {
				// 添加客户
				addCustomer();
			}
		} else if (v instanceof Button) {

			// Searches every contact row for the one owning button v. In show mode edit and delete
			// act on the server contact at the same index; in create mode delete just removes the
			// form. The import button, in either mode, records the row and opens the system
			// contact picker with request code 1001.
			if (StrUtil.listNotNull(llLinks)) {

				for (int i = 0; i < llLinks.size(); i++) {
					final LinearLayout tmp = llLinks.get(i);
					Button linkEdit = (Button) tmp.findViewById(R.id.linkEdit);
					Button linkDel = (Button) tmp.findViewById(R.id.linkDel);
					Button linkImport = (Button) tmp.findViewById(R.id.linkImport);

					if (StrUtil.listNotNull(showLinks)) {

						if (linkEdit != null && linkEdit == v) {
							// Relies on llLinks index i matching showLinks index i, as getInfo
							// builds them.
							final Link link = showLinks.get(i);
							Intent intent = new Intent(ctx,
									LinkEditActivity.class);
							intent.putExtra("KEY_BASE_DATA", link);
							intent.putExtra("KEY_BASE_INT",
									showCustomer.getId());
							intent.putExtra("KEY_BASE_BOOLEAN", true);
							startActivity(intent);
							return;
						} else if (linkDel != null && linkDel == v) {
							final Link link = showLinks.get(i);
							// 删除联系人
							Dialog mDialog = DialogUtil.initCommonDialog(ctx,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case Dialog.BUTTON_POSITIVE:
										delLink(link);
										break;
									}
									dialog.dismiss();
								}
							}, "确定要删除该联系人吗?");

							mDialog.show();
							return;
						}

					} else {
						if (linkDel != null && linkDel == v) {
							// Later forms shift down by one index; their titles keep their old
							// numbers.
							llLinks.remove(tmp);
							llLinkMore.removeView(tmp);
							return;
						}
					}

					if (linkImport != null && linkImport == v) {

						// Remembered so the picked contact's name and number go into this form
						// when the picker returns.
						curPosition = i;

						Intent intent = new Intent(Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI);

						startActivityForResult(intent, 1001);
						return;
					}

				}
			}

		} else if (v instanceof LinearLayout) {
			// Finds the tapped info row by position and uses infos at the same index. The entry is
			// used only if its name matches the row's label, which guards against the two lists
			// being out of step.
			if (StrUtil.listNotNull(llInofs)) {
				for (int i = 0; i < llInofs.size(); i++) {

					final LinearLayout tmp = llInofs.get(i);
					TextView infoKey = (TextView) tmp
							.findViewById(R.id.infoKey);
					final String text = infoKey.getText().toString();
					if (tmp != null && tmp == v) {
						if (StrUtil.listNotNull(infos)) {
							final CustomerInfo info = infos.get(i);
							if (info != null && text.equals(info.getInfoName())) {
								curInfoIndex = i;
								getInfoSettingItems(info);
								return;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Fetches the option items for an info definition (dictKey is its infoId, plus isDefault when
	 * set) and shows a single-choice dialog. The option whose name equals the current infoShow is
	 * preselected, or the first one when none matches. Picking one stores the item id as infoValue
	 * and its name as infoShow, then rebuilds the rows.
	 */
	private void getInfoSettingItems(final CustomerInfo info) {

		ServiceParams serviceParams = new ServiceParams(
				EnumData.RequestType.CUSTOMTER_INFO_SETTING_LIST.order());

		serviceParams.put("dictKey", info.getInfoId());
		if (info.getIsDefault() != null)
			serviceParams.put("isDefault", String.valueOf(info.getIsDefault()));

		UserService.getDataFromServer(serviceParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {

					final List<CustomerInfoItem> list = resultEx
							.getDataArray(CustomerInfoItem.class);

					if (StrUtil.listNotNull(list)) {
						infoStr = new String[list.size()];
						// Stays 0 when no option name matches; if several match, the last one
						// wins.
						int chooseItem = 0;
						for (int i = 0; i < list.size(); i++) {
							infoStr[i] = list.get(i).getInfoItemName();
							if (StrUtil.notEmptyOrNull(info.getInfoShow())
									&& StrUtil.notEmptyOrNull(infoStr[i])) {
								if (info.getInfoShow().equals(infoStr[i])) {
									chooseItem = i;
								}
							}
						}

						infoDialog = DialogUtil.initLongCheckedClickDialog(ctx,
								info.getInfoName(), infoStr, infoStr[chooseItem],
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										TextView textView = (TextView) v
												.findViewById(R.id.tv_dlg_title);
										infoDialog.dismiss();
										int chooseInt = (Integer) textView
												.getTag();
										info.setInfoValue(String.valueOf(list
												.get(chooseInt)
												.getInfoItemId()));
										info.setInfoShow(infoStr[chooseInt]);

										// info is the same object held in infos, so the rebuilt
										// rows already show the new choice; the set keeps that
										// slot pointing at it.
										initMoreInfos();

										infos.set(curInfoIndex, info);
									}
								});
						infoDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Sends the edited customer. Before serialising with toString, gCoId, links, mids, distance
	 * and adName are set to null, while followers and location go as separate parameters. On
	 * success acFinish posts an update event and closes the screen.
	 */
	private void editCustomer(Customer customer) {
		if (customer != null) {

			final ServiceParams params = new ServiceParams(
					EnumData.RequestType.CUSTOMTER_EDIT.order());
			customer.setgCoId(null);
			customer.setLinks(null);
			customer.setMids(null);
			customer.setDistance(null);
			customer.setAdName(null);

			if (areaId != null) {
				customer.setAreaId("" + areaId);
			}

			// Strips the info objects and embeds them in the customer before it is serialised
			// below.
			infoParam(customer);

			initAddr(params);

			params.put("customerId", String.valueOf(showCustomer.getId()));
			// Converts the zero-based index to the server status, e.g. 0 becomes 1.
			customer.setBusiStatus(statusInt + 1);
			params.put("customer", customer.toString());
			if (StrUtil.listNotNull(mids)) {
				String midStr = BaseUtils.getParamMidFromStr(mids);
				params.put("mids", midStr);
			}

			UserService.getDataFromServer(true, params,
					new ServiceRequester(this) {

						@Override
						public void onResult(ResultEx resultEx) {
							if (resultEx.isSuccess()) {
								L.toastShort("客户资料保存成功~");
								acFinish();
							}
						}
					});
		}
	}

	/**
	 * Follower picker settings built by initMans.
	 */
	private PartInParam param;
	/**
	 * Member ids of the customer's followers, sent as the "mids" parameter when non-empty.
	 */
	private ArrayList<String> mids;
	/**
	 * Location returned by LocationActivity (request 119); while null, no address parameters are
	 * sent.
	 */
	private MyLocData getLocData;

	/**
	 * Adds the picked location as separate address parameters, but only when a location with a
	 * latitude has been chosen. The values pass through CustomerAddrParams in the argument order
	 * shown.
	 */
	private void initAddr(ServiceParams params) {

		if (getLocData != null && getLocData.getLatitude() != null) {
			CustomerAddrParams addrParams = new CustomerAddrParams();
			addrParams.setLocateData(getLocData.getAddrStr(),
					getLocData.getProvinc(), getLocData.getCity(),
					getLocData.getDistrict(), getLocData.getStreet(),
					getLocData.getStrNum(), getLocData.getLatitude(),
					getLocData.getLongitude(), getLocData.getAddrName());
			
			params.put("addr", addrParams.getAddr());
			params.put("adName", addrParams.getAdName());
			params.put("prov", addrParams.getProv());
			params.put("city", addrParams.getCity());
			params.put("dist", addrParams.getDist());
			params.put("street", addrParams.getStreet());
			params.put("stNum", addrParams.getStNum());
			params.put("pointx", String.valueOf(addrParams.getPointx()));
			params.put("pointy", String.valueOf(addrParams.getPointy()));
		}
	}

	/**
	 * 删除联系人
	 * 
	 * @param link
	 */
	private void delLink(Link link) {
		// Deletes one contact of the shown customer. On success getInfo reloads everything, so
		// showLinks and the rows line up again.
		final ServiceParams params = new ServiceParams(
				EnumData.RequestType.LINKMAN_DEL.order());
		params.put("linkManId", String.valueOf(link.getLinkManId()));
		params.put("customerId", String.valueOf(showCustomer.getId()));
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					getInfo();
				}
			}
		});

	}

	/**
	 * Turns every contact form into a Link, with field values read in the constructor order. Blank
	 * forms are still added as links with empty strings. The customer name is required; without it
	 * a toast is shown and nothing is sent.
	 */
	private void addCustomer() {

		if (StrUtil.listNotNull(llLinks)) {

			// Rebuilt from scratch so a second save does not send duplicates; if there are no
			// forms, the list set in onCreate is sent.
			links = new ArrayList<Link>();
			for (int i = 0; i < llLinks.size(); i++) {
				final LinearLayout tmp = llLinks.get(i);

				EditText linkName = (EditText) tmp.findViewById(R.id.linkName);
				EditText linkPhone = (EditText) tmp.findViewById(R.id.linkPhone);
				EditText linkEmail = (EditText) tmp.findViewById(R.id.linkEmail);
				EditText linkFax = (EditText) tmp.findViewById(R.id.linkFax);
				EditText linkPosition = (EditText) tmp
						.findViewById(R.id.linkPosition);
				EditText linkQq = (EditText) tmp.findViewById(R.id.linkQq);
				EditText linkTelephone = (EditText) tmp
						.findViewById(R.id.linkTelephone);
				EditText linkSummary = (EditText) tmp
						.findViewById(R.id.linkSummary);

				String name = linkName.getText().toString();
				String email = linkEmail.getText().toString();
				String fax = linkFax.getText().toString();
				String phone = linkPhone.getText().toString();
				String position = linkPosition.getText().toString();
				String qq = linkQq.getText().toString();
				String summary = linkSummary.getText().toString();
				String telephone = linkTelephone.getText().toString();

				Link link = new Link(name, phone, position, qq, email, fax,
						telephone, summary);
				link.setgCoId(null);
				links.add(link);

			}

		}

		String name = customerName.getText().toString();
		String addr = customerAddr.getText().toString();
		String summary = customerSummary.getText().toString();

		if (StrUtil.isEmptyOrNull(name)) {
			L.toastShort("客户名称必填！");
		} else {
			Customer customter = new Customer(name, addr, summary);
			this.newCustomter(customter, links);
		}
	}

	/**
	 * 新建客户
	 * 
	 * @param customer
	 * @param links
	 */
	private void newCustomter(Customer customer, ArrayList<Link> links) {

		// Posts a new customer with its contacts serialised by toString. On success it asks
		// customer lists to refresh. If the server returns the customer and the caller asked for
		// it, the customer is returned with RESULT_OK; otherwise the screen just closes.
		final ServiceParams params = new ServiceParams(
				EnumData.RequestType.CUSTOMTER_ADD.order());
		customer.setgCoId(null);
		customer.setLinks(null);
		customer.setMids(null);
		customer.setDistance(null);
		customer.setAdName(null);

		if (areaId != null) {
			customer.setAreaId("" + areaId);
		}

		customer.setBusiStatus(statusInt + 1);

		infoParam(customer);
		initAddr(params);

		params.put("customer", customer.toString());
		params.put("linkMans", links.toString());

		if (StrUtil.listNotNull(mids)) {
			String midStr = BaseUtils.getParamMidFromStr(mids);
			params.put("mids", midStr);
		}

		UserService.getDataFromServer(true, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					EventBus.getDefault().post(
							new RefreshEvent(
									EnumDataTwo.RefreshEnum.CUSTOMER_LIST_REFRESH.getValue()));

					Customer tmp = resultEx.getDataObject(Customer.class);
					L.toastShort("客户资料保存成功~");
					if (tmp != null && bNewToVisit) {
						// 返回客户对象到拜访页面
						Intent newIntent = new Intent();
						newIntent.putExtra("KEY_BASE_DATA", tmp);
						ctx.setResult(RESULT_OK, newIntent);
						ctx.finish();
					} else {
						finish();
					}

				}
			}
		});
	}

	/**
	 * Clears fields that are not sent on each info object and then stores the list's string form
	 * as the customer's info. The objects in infos are changed in place, so afterwards their
	 * infoName is null and onClick's name check no longer matches those rows.
	 */
	private void infoParam(Customer customer) {
		if (StrUtil.listNotNull(infos)) {

			for (CustomerInfo tmp : infos) {
				tmp.setIsChecked(null);
				tmp.setgCoId(null);
				tmp.setInfoStatus(null);
				tmp.setIsDefault(tmp.getIsDefault());
				tmp.setInfoName(null);
				tmp.setInfoValue(null);
			}

			customer.setInfo(infos.toString());
		}
	}

	/**
	 * Reloads the shown customer and refreshes the screen from it. Text fields are overwritten
	 * only with non-empty server values. The status is applied only when Visit.checkStatus accepts
	 * it, and follower ids come from the server. Contact rows are rebuilt from the returned links.
	 * Info rows come from the customer's info JSON, or from the definitions list when that JSON is
	 * empty or "[{}]".
	 */
	private void getInfo() {
		final ServiceParams params = new ServiceParams(
				EnumData.RequestType.CUSTOMTER_INFO.order());
		params.put("customerId", String.valueOf(showCustomer.getId()));
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					Customer customer = resultEx.getDataObject(Customer.class);
					CustomerNewActivity.this.showCustomer = customer;
					CustomerNewActivity.this.showLinks = BaseData.fromList(
							Link.class, CustomerNewActivity.this.showCustomer
									.getLinks());

					if (customer != null) {
						if (StrUtil
								.notEmptyOrNull(CustomerNewActivity.this.showCustomer
										.getName())) {
							customerName.setText(CustomerNewActivity.this.showCustomer
									.getName());
						}
						if (StrUtil
										.notEmptyOrNull(CustomerNewActivity.this.showCustomer
												.getAddr())) {
							customerAddr.setText(CustomerNewActivity.this.showCustomer
									.getAddr());
						}
						if (StrUtil
										.notEmptyOrNull(CustomerNewActivity.this.showCustomer
												.getSummary())) {
							customerSummary.setText(CustomerNewActivity.this.showCustomer
									.getSummary());
						}

						if (CustomerNewActivity.this.showCustomer
								.getBusiStatus() != null
								&& Visit.checkStatus(CustomerNewActivity.this.showCustomer
										.getBusiStatus())) {
							// Server status is one-based, so status 4 selects statusStr[3].
							statusInt = CustomerNewActivity.this.showCustomer
									.getBusiStatus() - 1;
							tvStatus.setText(statusStr[statusInt]);
						}


						if (StrUtil
								.notEmptyOrNull(CustomerNewActivity.this.showCustomer
										.getMids())) {
							mids = BaseUtils
									.getMansListByMids(CustomerNewActivity.this.showCustomer
											.getMids());
						}

						// adName takes precedence over the plain address; either one turns the
						// location icon blue.
						String addrName = null;
						if (StrUtil
								.notEmptyOrNull(CustomerNewActivity.this.showCustomer
										.getCustomerAddress())) {
							addrName = CustomerNewActivity.this.showCustomer
									.getCustomerAddress();
						}
						if (StrUtil
								.notEmptyOrNull(CustomerNewActivity.this.showCustomer
										.getAdName())) {
							addrName = CustomerNewActivity.this.showCustomer
									.getAdName();
						}
						if (StrUtil.notEmptyOrNull(addrName)) {
							customerLocation
									.setImageResource(R.drawable.crm_location_blue);
						} else {
							customerLocation
									.setImageResource(R.drawable.crm_location);
						}

						if (StrUtil
								.notEmptyOrNull(CustomerNewActivity.this.showCustomer
										.getAreaName())) {
							tvArea.setVisibility(View.VISIBLE);
							tvArea.setText(CustomerNewActivity.this.showCustomer
									.getAreaName());
						} else {
							tvArea.setVisibility(View.INVISIBLE);
						}

						initMans();
					}

					// Both are cleared before rebuilding so row i matches showLinks entry i.
					CustomerNewActivity.this.llLinks.clear();
					CustomerNewActivity.this.llLinkMore.removeAllViews();

					if (StrUtil.listNotNull(CustomerNewActivity.this.showLinks)) {
						// 填充联系人
						for (int i = 0; i < CustomerNewActivity.this.showLinks
								.size(); i++) {
							initShowView(CustomerNewActivity.this.showLinks
									.get(i), i + 1);
						}
					}

					if (StrUtil
									.notEmptyOrNull(CustomerNewActivity.this.showCustomer
											.getInfo())
							&& !"[{}]".equals(CustomerNewActivity.this.showCustomer
									.getInfo())) {
						CustomerNewActivity.this.infos = (ArrayList<CustomerInfo>) JSONArray
								.parseArray(
										CustomerNewActivity.this.showCustomer
												.getInfo(), CustomerInfo.class);

						if (StrUtil.listNotNull(CustomerNewActivity.this.infos)) {
							initMoreInfos();
						}
					} else {
						getSetInfo();
					}

				}
			}
		});
	}

	/**
	 * In show mode the customer is reloaded on each resume, so contacts added or edited in
	 * LinkEditActivity appear on return, until bNoRefresh is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (bShow && !bNoRefresh) {
			getInfo();
		}
	}

	/**
	 * 初始化参与人
	 */
	private void initMans() {

		// Rebuilds the follower picker from mids, limited to the company and without department
		// selection; the add callback does nothing.
		param = new PartInParam(ctx, "客户跟进人", mids, true,
				SytevioApplication.getgMCoId(), new PartInAddInterface() {

					@Override
					public void partInAddClick(String paramStr) {
					}
				});
		CustomerManage tmp = new CustomerManage();
		param.setEntityData(tmp);
		param.setOnlyCo(true);
		param.setCanSelDep(false);
		GlobalUtil.setPartInView(param);
	}

	@Override
	public void onBackPressed() {
		backDo();
	}

	/**
	 * 退出修改
	 */
	private void backDo() {
		
		// Only show mode checks for unsaved changes and asks before leaving; create mode leaves at
		// once.
		if (bShow) {
			this.checkIsModify();
		}
		if (bShow && bAlreadyModify) {
			Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case Dialog.BUTTON_POSITIVE:
						finish();
						break;
					}
					dialog.dismiss();
				}
			}, "退出此次编辑?");

			mDialog.show();
		} else {
			finish();
		}
	}

	/**
	 * Only edits of an existing customer post CUSTOMER_UPDATE before closing.
	 */
	private void acFinish() {
		if (bShow) {
			EventBus.getDefault().post(
					new RefreshEvent(EnumDataTwo.RefreshEnum.CUSTOMER_UPDATE.getValue()));
		}
		finish();
	}

	/**
	 * Uses the app-wide selection data when present; otherwise returns fresh data with department
	 * selection turned off.
	 */
	private ContactIntentData getSelectData() {
		ContactIntentData intentData = SytevioApplication.getInstance()
				.getmAtData();
		if (intentData == null) {
			intentData = new ContactIntentData();
			intentData.setCanSelDep(false);
		}
		return intentData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result, including a cancelled one, disables the onResume reload from here
		// on.
		bNoRefresh = true;
		// Follower selection result. With no app-wide selection data there is nothing to read.
		// Otherwise mids comes from the selected list, or else from the selectable ids joined by
		// commas or the parameter id string, resolved back to members.
		if (requestCode == 3) {
			
			if (SytevioApplication.getInstance().getmAtData() == null) {
				return;
			}
			
			String scMids = null;
			List<SelData> allMans = this.getSelectData().getParamSelDatas(null,
					SytevioApplication.getgMCoId());
			if (StrUtil.listIsNull(allMans)) {

				if (this.getSelectData().getCanSelctMids() != null) {
					// Ids "a" and "b" are joined into "a,b".
					for (String str : getSelectData().getCanSelctMids()) {
						if (StrUtil.isEmptyOrNull(scMids)) {
							scMids = str;
						} else {
							scMids += "," + str;
						}
					}
				} else {
					scMids = this.getSelectData().getParamMidStr("", true);
				}

				List<SelData> tmpDatas = BaseUtils.getMansByMids(scMids);
				if (StrUtil.listNotNull(tmpDatas)) {
					mids = new ArrayList<String>();
					for (SelData tmp : tmpDatas) {
						mids.add(tmp.getsId());
					}
				} else {
					mids = new ArrayList<String>();
				}

			} else {
				mids = BaseUtils.getManListBySelList(allMans);
			}

			this.initMans();

		}

		switch (requestCode) {
		case 119:// 接收定位
			// data is null when the location screen returns nothing. The picked location is kept
			// for initAddr, and only the icon changes now.
			if (data != null) {
				getLocData = (MyLocData) data.getExtras().getSerializable(
						"key_loc_data");

				if (getLocData != null && getLocData.getLatitude() != null) {

					String addrName = "";

					if (StrUtil.notEmptyOrNull(getLocData.getAddrStr())) {
						addrName = getLocData.getAddrStr();
					}

					// The placeholder name "[位置]" is not used; the address string is kept instead.
					if (StrUtil.notEmptyOrNull(getLocData.getAddrName())
							&& !"[位置]".equals(getLocData.getAddrName())) {
						addrName = getLocData.getAddrName();
					}

					if (StrUtil.notEmptyOrNull(addrName)) {
						customerLocation
								.setImageResource(R.drawable.crm_location_blue);
					} else {
						customerLocation
								.setImageResource(R.drawable.crm_location);
					}

				}
			}
			break;
		case 1001:

			// Reads the picked contact's id, name and phone flag. If it has phones, the phone rows
			// are queried and the last number is kept. Spaces and dashes are removed and a leading
			// +86 is dropped, so "+86 138-0000-0000" becomes "13800000000". Any exception shows
			// the contacts-permission toast.
			if (resultCode == RESULT_OK) {
				try {
					Uri contactData = data.getData();
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);

					String number = null;
					if (cursor != null && cursor.getColumnCount() > 0) {
						cursor.moveToFirst();
						int idColumn = cursor.getColumnIndex("_id");
						int displayNameColumn = cursor
								.getColumnIndex("display_name");
						String contactId = cursor.getString(idColumn);
						String name = cursor.getString(displayNameColumn);

						int phoneCount = cursor
								.getInt(cursor
										.getColumnIndex("has_phone_number"));

						if (phoneCount > 0) {
							// Here you know that the contact has a phone number
							// now you can query the phone numbers table as such
							Cursor phoneCursor = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null,
									null);

							if (phoneCursor.moveToFirst()) {
								do {
									number = phoneCursor.getString(phoneCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								} while (phoneCursor.moveToNext());
							}

							// When the contact has phone rows but no usable number, nothing is
							// filled, not even the name.
							if (StrUtil.isEmptyOrNull(number)) {
								return;
							}

							number = number.replace(" ", "");
							number = number.replace("-", "");

							if (number.startsWith("+86")) {
								number = number.substring(3);
							}
						}

						// Fills name and phone in the form whose import button opened the picker,
						// skipping empty values.
						if (curPosition != -1) {
							LinearLayout tmp = llLinks.get(curPosition);

							EditText linkName = (EditText) tmp
									.findViewById(R.id.linkName);
							EditText linkPhone = (EditText) tmp
									.findViewById(R.id.linkPhone);

							if (linkName != null && StrUtil.notEmptyOrNull(name)) {
								linkName.setText(name);
							}
							if (linkPhone != null && StrUtil.notEmptyOrNull(number)) {
								linkPhone.setText(number);
							}
						}
					}
				} catch (Exception e) {
					L.toastShort("请打开访问通讯录权限");
					return;
				}

			}

			break;
		}

	}

	/**
	 * 删除客户
	 */
	private void delCustomer(Integer customerId) {
		// Deletes the customer. On success it asks customer lists to refresh, closes the open
		// visit list screen if one exists, and closes this screen.
		ServiceParams params = new ServiceParams(EnumData.RequestType.CUSTOMTER_DEL.order());
		params.put("customerId", String.valueOf(customerId));

		UserService.getDataFromServer(true, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					L.toastShort("客户已删除!");
					EventBus.getDefault().post(
							new RefreshEvent(EnumDataTwo.RefreshEnum.CUSTOMER_LIST_REFRESH
									.getValue()));
					if(VisitListActivity.getInstance()!= null){
						VisitListActivity.getInstance().finish();
					}
					finish();
				}
			}
		});
	}

}
