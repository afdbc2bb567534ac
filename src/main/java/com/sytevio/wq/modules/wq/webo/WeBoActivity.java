/*
 * Shows a paged, pull-to-refresh list of WeBoData posts in one of several modes chosen by intent
 * extras: the normal feed with a profile header, a category feed, an attention feed, an at feed
 * that can be filtered by a chosen member, or a single post when msId is given. initViews reads
 * the extras and sets up the title bar, then initData shows locally cached rows before getWbs asks
 * the server. Results are wrapped as CenterData in centerDatas and handed to lvAdapter. The shared
 * bTopProgress flag decides whether the title spinner shows. Refresh, load-more, double-tap on the
 * title, the member picker result and RefreshEvent posts all lead back into getWbs or
 * getDataDetails.
 */
package com.sytevio.wq.modules.wq.webo;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DoubleClickImp;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.base.CenterData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.wq.webo.WeBoCategoryData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.WeBoSetData;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.assist.activity.SharedCenterActivity;
import com.sytevio.wq.modules.contact.AttentionActivity;
import com.sytevio.wq.modules.setting.notify.SettingAttentionNotifyActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeBoActivity extends SharedCenterActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Category id from the extras; when set it is sent as clId, narrows the unsent-post query and
	 * prefills the category of a new post.
	 */
	private String cId = "";
	private String title = "";
	/**
	 * A non-empty value switches the screen into single-post detail mode (bDetails).
	 */
	private String msId;
	/**
	 * List mode; it picks the request type in getParams_2, the right-button action in onClickDo
	 * and the canAdd flag in loadComplete.
	 */
	private int type = EnumData.WeboListTypeEnum.NORMAL.value();
	/**
	 * Background photo record for the current company; loaded from the database in initData and
	 * compared with the server's copy in getPhoto so an unchanged photo is neither reloaded nor
	 * rewritten.
	 */
	private WeBoSetData weBoSetData;
	private CommonImageView ivBg;
	private CommonImageView ivHead;
	private TextView tvAuthor;
	private TextView tvSign;
	private LinearLayout tabAttention;
	private LinearLayout tabAt;
	private LinearLayout tabCategory;
	private View headView;
	/**
	 * Optional member filter, taken from the extras or from the picker result (request 106), and
	 * sent as the memberId parameter.
	 */
	private String memberId;

	/**
	 * Created only in ATTENTION mode, and onClickDo shows it only in that mode.
	 */
	private TitlePopup titlePopup = null;

	/**
	 * Lets the local cache be shown only once, on the first unpaged load, before any server reply.
	 */
	boolean bFirst = true;
	boolean bDetails = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already WEBO while the base onCreate
		// runs.
		centerMode = SharedCenterActivity.CENTER_MODE.WEBO;
		super.onCreate(savedInstanceState);
		ViewUtils.showView(sharedTitleView.getIvSer());
		// initViews must come first: it reads type and msId and adds the header whose ivBg
		// initData then loads into.
		initViews();
		initData();
	}

	private void initViews() {
		// Needed for onMessageEvent; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		XUtil.getMsgUnArrived(EnumData.RequestType.GET_WEBO_LIST.order());

		// Without extras the defaults stay: NORMAL type, empty cId, null msId and memberId.
		if (this.getIntent().getExtras() != null) {
			type = this.getIntent().getExtras().getInt("type", EnumData.WeboListTypeEnum.NORMAL.value());
			title = this.getIntent().getExtras().getString("title");
			cId = this.getIntent().getExtras().getString("cId");
			msId = this.getIntent().getExtras().getString("msId");
			memberId = this.getIntent().getExtras().getString("memberId");
		}
		if (StrUtil.isEmptyOrNull(title)) {
			title = "同事圈";
		}
		// Detail mode hides search and never gets a header; the header is added only to the NORMAL
		// list.
		if (StrUtil.notEmptyOrNull(msId)) {
			bDetails = true;
			ViewUtils.hideView(sharedTitleView.getIvSer());
		} else {
			if (type == EnumData.WeboListTypeEnum.NORMAL.value()) {
				headView = HeadView();
				lvWebo.addHeaderView(headView);
			}
		}
		if (type == EnumData.WeboListTypeEnum.NORMAL.value()
				|| type == EnumData.WeboListTypeEnum.CATEGORY.value()) {
			if (!bDetails) {
				sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);
				sharedTitleView.initTopBanner(title, R.drawable.title_btn_add);
			}
		} else if (type == EnumData.WeboListTypeEnum.ATTENTION.value()) {
			sharedTitleView.initTopBanner(title);
			ViewUtils.hideView(sharedTitleView.getIvSer());
			sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);
			sharedTitleView.getButtonRight().setImageResource(R.drawable.selector_btn_details);
			titlePopup = new TitlePopup(ctx, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			initMorePopData(this, titlePopup);
		} else {
			sharedTitleView.initTopBanner(title);
			ViewUtils.hideView(sharedTitleView.getIvSer());
			showRoundHeadPic();
		}

		// A double tap on the title scrolls to the top and reloads the first page; it does nothing
		// in detail mode, and a single tap does nothing at all.
		DoubleClickImp.registerDoubleClickListener(sharedTitleView.getRlTitle() , new DoubleClickImp.OnDoubleClickListener() {
			@Override
			public void OnSingleClick(View v) {
			}

			@Override
			public void OnDoubleClick(View v) {
				if (!bDetails) {
					lvWebo.smoothScrollToPosition(0);
					getWbs(null, null);
				}
			}
		});
	}

	/**
	 * With memberId set, hides the right button and shows that member's logo from the local
	 * contacts table, matched by mid and coId, falling back to the default people drawable when
	 * there is no row or no logo. Without memberId it shows the filter button instead. Runs at
	 * setup and again after the picker returns.
	 */
	public void showRoundHeadPic() {
		if (StrUtil.notEmptyOrNull(memberId)) {
			ViewUtils.hideView(sharedTitleView.getButtonRight());
			SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
			// Both values go through sqlValue so quotes inside them are escaped.
			List<EnterpriseContact> contact = dbUtil.findAllByKeyWhere(
					EnterpriseContact.class, "mid = " + sqlValue(memberId) + " and coId = "
							+ sqlValue(getCoIdParam()));
			if (StrUtil.listNotNull(contact) && contact.size() > 0
					&& StrUtil.notEmptyOrNull(contact.get(0).getmLogo())) {
				ViewUtils.showView(sharedTitleView.getIvRightWeboAt());
				ctx.getBitmapUtil().load(sharedTitleView.getIvRightWeboAt(), contact.get(0).getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				ViewUtils.showView(sharedTitleView.getIvRightWeboAt());
				sharedTitleView.getIvRightWeboAt().setImageResource(R.drawable.people);
			}
		} else {
			ViewUtils.showView(sharedTitleView.getButtonRight());
			ViewUtils.hideView(sharedTitleView.getIvRightWeboAt());
			sharedTitleView.getButtonRight().setImageResource(R.drawable.icon_shaixuan);
		}
	}

	/**
	 * The order of the two addAction calls must match the switch positions: 0 opens notification
	 * settings, 1 opens the attention list for the current company.
	 */
	public void initMorePopData(final SharedTitleActivity ctx, TitlePopup titlePopup) {
		titlePopup.addAction(new TitleItem(ctx, "同事圈提醒", null));
		titlePopup.addAction(new TitleItem(ctx, "关注列表", null));

		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(TitleItem item, int position) {
				Intent intent;
				switch (position) {
					case 0:
						intent = new Intent(WeBoActivity.this,
								SettingAttentionNotifyActivity.class);
						startActivity(intent);
						break;
					case 1:
						ctx.startToActivity(AttentionActivity.class, "", SytevioApplication.getgMCoId());
						break;
				}
			}
		});
	}

	/**
	 * Builds the profile header for the NORMAL feed. Two of its tabs reopen this same activity
	 * with a type and title extra, which is how the ATTENTION and AT lists are reached; the third
	 * opens the category screen.
	 */
	private View HeadView() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View convertView = mInflater.inflate(R.layout.view_new_webo_head, null);
		ivBg = (CommonImageView) convertView.findViewById(R.id.ivBg);
		ivHead = (CommonImageView) convertView.findViewById(R.id.ivHead);
		tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
		tvSign = (TextView) convertView.findViewById(R.id.tvSign);
		tabAttention = (LinearLayout) convertView.findViewById(R.id.tabAttention);
		tabAt = (LinearLayout) convertView.findViewById(R.id.tabAt);
		tabCategory = (LinearLayout) convertView.findViewById(R.id.tabCategory);

		XUtil.iconClickZone(this, ivHead, getMid(), SytevioApplication.getgMCoId());

		SelData contact = ContactUtil.getCMByMid(getMid(), SytevioApplication.getgMCoId());

		// When the contact is missing, name and signature are blanked and the default avatar is
		// shown.
		if (contact != null) {
			if (StrUtil.notEmptyOrNull(contact.getmName()))
				tvAuthor.setText(contact.getmName());

			String sign = BaseUtils.getMySign();
			if (StrUtil.notEmptyOrNull(sign)) {
				tvSign.setText(sign);
			} else {
				tvSign.setText("");
			}
			if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
				getBitmapUtil().load(ivHead, contact.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
			}
		} else {
			tvAuthor.setText("");
			tvSign.setText("");
			ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
		}

		// The background picker's result comes back in onActivityResult under REQ_ALBUM.
		ivBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initBgDlg();
			}
		});

		tabAttention.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(WeBoActivity.this, WeBoActivity.class);
				intent.putExtra("type", EnumData.WeboListTypeEnum.ATTENTION.value());
				intent.putExtra("title", "我关注的");
				// param_coid carries the company id so the new screen queries the same company.
				intent.putExtra("param_coid", getCoIdParam());
				startActivity(intent);
			}
		});
		tabAt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WeBoActivity.this, WeBoActivity.class);
				intent.putExtra("type", EnumData.WeboListTypeEnum.AT.value());
				intent.putExtra("title", "与我相关");
				intent.putExtra("param_coid", getCoIdParam());
				startActivity(intent);
			}
		});
		tabCategory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(WeBoActivity.this, WeBoCategoryActivity.class);
				intent.putExtra("param_coid", getCoIdParam());
				startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * initAdapter runs first so lvAdapter exists before getWbs fills it from the cache. In NORMAL
	 * list mode the stored background is shown at once and getPhoto then checks the server; with
	 * no stored record ivBg keeps its layout image until getPhoto answers.
	 */
	private void initData() {
		initAdapter();
		centerDatas = new ArrayList<CenterData>();
		if (!bDetails) {
			if (type == EnumData.WeboListTypeEnum.NORMAL.value()) {
				if (getDbUtil() != null)
					weBoSetData = getDbUtil().findById(SytevioApplication.getgMCoId(),
							WeBoSetData.class);
				if (weBoSetData != null) {
					if (StrUtil.notEmptyOrNull(weBoSetData.getPhoto()))
						getBitmapUtil().load(ivBg, weBoSetData.getPhoto(),
								EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
					else
						ivBg.setImageResource(R.drawable.zone_bg);
				}
				getPhoto();
			}
			getWbs(null, null);
		} else {
			getDataDetails();
		}
	}

	/**
	 * bTopProgress is true unless pull-to-refresh cleared it, so the title spinner shows only for
	 * calls the pull view does not already indicate; it is set back to true so later calls default
	 * to showing it.
	 */
	private void getDataDetails() {
		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		bTopProgress = true;
		ServiceParams params = new ServiceParams(EnumData.RequestType.WEBO_DETAILS.order());
		if (StrUtil.notEmptyOrNull(msId))
			params.put("msId", msId);
		// An empty company parameter sends the request without a coId.
		if (StrUtil.isEmptyOrNull(getCoIdParam()))
			params.setHasCoId(false);
		else
			params.setmCoId(getCoIdParam());

		UserService.getDataFromServer(false, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// The list is replaced by at most one item, and load-more is turned off
					// because a single post has no further pages.
					centerDatas = new ArrayList<CenterData>();
					WeBoData tmp = result.getDataObject(WeBoData.class);
					if (tmp != null) {
						centerDatas.add(new CenterData(tmp));
						MsgListViewUtils.clearKey(tmp.getMsgId(), MsgListViewUtils.TYPE_WEBO);
					}
					plWebo.setmListLoadMore(false);
					lvAdapter.setItems(centerDatas);
					loadComplete();
				}
			}

			@Override
			public void onErrorMsg(Integer errCode, String errorMsg) {
				loadComplete();
				// Only error code -351 opens the error page; other errors just end the loading
				// state.
				if (errCode == -351) {
					XUtil.toPageError(ctx, errorMsg);
				}
			}

		});
	}

	@Override
	public void initListView() {
		plWebo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the flag keeps the title spinner hidden while the pull view shows its
				// own indicator.
				bTopProgress = false;
				if (bDetails)
					getDataDetails();
				else
					getWbs(null, null);
			}
		});

		plWebo.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				bTopProgress = false;
				// Load-more passes the last item's msg_id as nextId to fetch the page after it;
				// with an empty list it only ends loading.
				if (StrUtil.listNotNull(centerDatas))
					getWbs(null, Integer.parseInt(centerDatas.get(centerDatas.size() - 1)
							.getMsg_id()));
				else
					loadComplete();
			}

			@Override
			public void onLastItemFast() {
			}
		});
	}

	/**
	 * Builds the parameters once and reuses them; type does not change after initViews, so the
	 * cached request type stays valid, and getWbs overwrites the paging fields before each call.
	 */
	public ServiceParams getParams_2() {
		if (this.params == null) {
			if (type == EnumData.WeboListTypeEnum.ATTENTION.value())
				this.params = new ServiceParams(EnumData.RequestType.WEBO_ATTENTION_LIST.order(), getMid(), null, null);
			else if (type == EnumData.WeboListTypeEnum.AT.value())
				this.params = new ServiceParams(EnumData.RequestType.WEBO_AT_LIST.order(), getMid(), null, null);
			else
				this.params = new ServiceParams(EnumData.RequestType.GET_WEBO_LIST.order(), getMid(), null, null);

			this.params.setHasCoId(true);
		}
		return params;
	}

	/**
	 * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles inner quotes, so
	 * O'Neil becomes 'O''Neil'; String.valueOf turns null into the text null first.
	 */
	private static String sqlValue(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Selects local posts of the current company not yet sent successfully, limited to the
	 * category when cId is set; 1=1 keeps the trailing and clauses valid when it is not.
	 */
	private String getWhereSendAndErr(String cId) {
		String where;
		if (StrUtil.notEmptyOrNull(cId)) {
			where = "clId=" + sqlValue(cId);
		} else{
			where = "1=1";
		}
		return where + " and sendStatus <> " + EnumData.DataStatusEnum.SEND_SUCCESS.value() + " and gCoId = '" + SytevioApplication.getgMCoId() + "'";
	}

	/**
	 * Both ids null means the first page; nextId asks for the page after that message id. Every
	 * call in this class passes null for prevId.
	 */
	private void getWbs(Integer prevId, Integer nextId) {
		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}

		bTopProgress = true;
		getParams_2().setPrevId(prevId);
		getParams_2().setNextId(nextId);
		getParams_2().setSize(W_PAGE);
		if (StrUtil.notEmptyOrNull(cId)) {
			getParams_2().put("clId", cId);
		}
		if(StrUtil.notEmptyOrNull(memberId)){
			getParams_2().put("memberId", memberId);
		}
		getParams_2().put("forReply", "1");
		// On the very first unpaged load, unsent posts and cached rows are shown at once so the
		// list is not empty while the request runs.
		if (nextId == null && prevId == null && bFirst) {
			bFirst = false;
			centerDatas = new ArrayList<CenterData>();
			getErrorCache();
			getDbCache();
			lvAdapter.setItems(centerDatas);
		}

		UserService.getDataFromServer(false, getParams_2(), new ServiceRequester(this) {
			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// A first-page reply rebuilds the list from scratch with unsent posts on top,
					// dropping the cache shown earlier; later pages append to centerDatas.
					if (nextId == null && prevId == null) {
						centerDatas = new ArrayList<CenterData>();
						getErrorCache();
					}
					List<WeBoData> tmpArr = result.getDataArray(WeBoData.class);
					if (StrUtil.listNotNull(tmpArr)) {
						// Only the first page refreshes the cache: rows matching sendStatus = 1,
						// the same set getDbCache reads, are deleted and the new page saved.
						if (nextId == null && prevId == null) {
							getDbUtil().deleteByWhere(WeBoData.class,
									"sendStatus = 1");
							getDbUtil().saveAll(tmpArr);
						}

						for (WeBoData tmpWeBoData : tmpArr) {
							centerDatas.add(new CenterData(tmpWeBoData));
						}
						// A full page means more may follow; if W_PAGE were 20, a reply of 20
						// keeps load-more on and a reply of 13 turns it off.
						if (tmpArr.size() == W_PAGE) {
							plWebo.setmListLoadMore(true);
						} else {
							plWebo.setmListLoadMore(false);
						}
					} else {
						plWebo.setmListLoadMore(false);
					}

					lvAdapter.setItems(centerDatas);
					loadComplete();
				}
			}
		});

	}

	/**
	 * Adding 0 to msgId makes the database compare numerically, so message 100 sorts above message
	 * 99 where text order would put 99 first.
	 */
	private void getDbCache() {
		List<WeBoData> tmpCache = getDbUtil().findAllByWhereOrderBy(WeBoData.class,
				"sendStatus = 1", "msgId+0 DESC");
		if (StrUtil.listNotNull(tmpCache)) {
			for (WeBoData tmp : tmpCache) {
				centerDatas.add(new CenterData(tmp));
			}
		}
	}

	/**
	 * Unsent posts are appended before any server or cached rows, so they stay at the top of the
	 * list.
	 */
	private void getErrorCache() {
		if(getDbUtil()!=null){
			List<WeBoData> errorCache = getDbUtil().findAllByKeyWhereN(WeBoData.class, getWhereSendAndErr(cId), 0, 100);
			if (StrUtil.listNotNull(errorCache)) {
				for (WeBoData tmp : errorCache) {
					centerDatas.add(new CenterData(tmp));
				}
			}
		}
	}

	@Override
	public void loadComplete() {
		// AT and ATTENTION lists pass canAdd false to GlobalUtil.loadComplete; every other mode
		// passes true.
		boolean canAdd = true;
		if (type == EnumData.WeboListTypeEnum.AT.value()
				|| type == EnumData.WeboListTypeEnum.ATTENTION.value())
			canAdd = false;
		GlobalUtil.loadComplete(plWebo, ctx, canAdd);
	}

	@Override
	protected void onClickDo(View v) {
		super.onClickDo(v);
		// The right button's action follows the mode: the popup for ATTENTION, the member picker
		// (request 106) for AT, otherwise the compose screen (request 99).
		if (v == sharedTitleView.getButtonRight()) {
			if (type == EnumData.WeboListTypeEnum.ATTENTION.value()) {
				titlePopup.show(v);
			} else if (type == EnumData.WeboListTypeEnum.AT.value()) {
				ContactUtil.chooseAdmin(ctx, null, 106, getCoIdParam());
			} else {
				Intent intent = new Intent(this, WeBoAddActivity.class);
				// An empty category object is sent when no cId is set, so the extra is always
				// present.
				WeBoCategoryData categoryData = new WeBoCategoryData();
				if (StrUtil.notEmptyOrNull(cId)) {
					categoryData = new WeBoCategoryData(cId, title);
				}
				intent.putExtra("category_data", categoryData);
				startActivityForResult(intent, 99);
			}
		} else if (v == sharedTitleView.getIvSer()) {
			Intent intent = new Intent(this, WeboSerachAcitivity.class);
			startActivity(intent);
		} else if (v == sharedTitleView.getIvRightWeboAt()) {
			ContactUtil.chooseAdmin(ctx, null, 106, getCoIdParam());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The comment input gets every result first, whatever the resultCode.
		if (sendCommentView != null)
			sendCommentView.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The first selected image is shown on ivBg at once and uploaded with sendPic; the
			// selection is cleared in every case so the next pick starts empty.
			case SelectMediaUtils.REQ_ALBUM:
				if (SelectArrUtil.getInstance().getSelImgSize() != 0) {
					String path = SelectArrUtil.getInstance().getSelImg(0);
					if (StrUtil.notEmptyOrNull(path)) {
						if (ivBg != null)
							SytevioApplication.getInstance().getBitmapUtil()
									.load(ivBg, FileUtil.getFormatFilePath(path), null);
						sendPic(EnumData.RequestType.WEBO_UPLOAD_PHOTO.order(), EnumData.RequestType.WEBO_PHOTO_SET.order(), path);
					}
				}
				SelectArrUtil.getInstance().clearImage();
				break;
			// Stores the picked member, updates the title avatar and reloads the first page with
			// the new memberId filter.
			case 106:
				memberId = ContactUtil.chooseOneReslut();
				showRoundHeadPic();
				getWbs(null, null);
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void getPhoto() {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.WEBO_PHOTO_GET.order());
		params.setHasCoId(true);

		UserService.getDataFromServer(params, new ServiceRequester(ctx) {

			@Override
			public void onError(Integer errCode) {
			}

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					WeBoSetData photoData = result.getDataObject(WeBoSetData.class);

					if (photoData != null) {
						if (StrUtil.notEmptyOrNull(photoData.getPhoto())) {
							if (weBoSetData == null) {
								weBoSetData = new WeBoSetData();
								weBoSetData.setPhoto(photoData.getPhoto());
								weBoSetData.setCoId(SytevioApplication.getgMCoId());
								getDbUtil().save(weBoSetData);
								getBitmapUtil().load(
										ivBg,
										photoData.getPhoto(),
										EnumData.ImageThumbTypeEnums.THUMB_BIG
												.value());
							} else {
								if (!photoData.getPhoto().equals(
										weBoSetData.getPhoto())) {
									getBitmapUtil().load(
											ivBg,
											photoData.getPhoto(),
											EnumData.ImageThumbTypeEnums.THUMB_BIG
													.value());
									weBoSetData.setPhoto(photoData.getPhoto());
									weBoSetData.setCoId(SytevioApplication.getgMCoId());
									getDbUtil().update(weBoSetData);
								}
							}
						} else {
							ivBg.setImageResource(R.drawable.zone_bg);
						}
					} else {
						ivBg.setImageResource(R.drawable.zone_bg);
					}
				}
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {
		// This local type is the event's kind, not the list mode; a WEBO_ADD event reloads the
		// detail or the first page.
		int type = event.type;
		if (type == EnumDataTwo.RefreshEnum.WEBO_ADD.getValue()) {
			if (bDetails)
				getDataDetails();
			else
				getWbs(null, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initViews so no events arrive after destruction.
		EventBus.getDefault().unregister(this);
	}

}
