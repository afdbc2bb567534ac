/*
 * Shows one shared post with its reply thread and keeps that thread in step with the server, the
 * local database and incoming pushes. The post comes from the intent extras, else from the
 * database by id, else from a network request, and dataSuccess then fills the list header and
 * starts the first reply fetch. weBoReplys is the single list that backs the adapter; the paging
 * flags bFirst and bTopProgress steer how getDataComment merges each page into it. Replies are
 * also added from the comment screen's result and from push notifications, and removed through the
 * long-click dialog.
 */
package com.sytevio.wq.modules.wq.webo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.NetworkUtil;
import com.sytevio.wq.component.utils.SendMediaView;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.MoreTextView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.loginreg.UpFileData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.WeBoReplysData;
import com.sytevio.wq.modules.assist.attach.AttachActivity;
import com.sytevio.wq.modules.wq.webo.assist.WeBoDetailsCommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeBoDetailsActivity extends SharedDetailTitleActivity implements AdapterView.OnItemLongClickListener {

    /**
     * Inflated header holding the post body, author, pictures, attachments and comment button; it
     * is added to the list as a header row.
     */
    private View headView;

    private TextView tvDetailsContent, tvAfter, tvAuthor, tvlsPublic, tvReplyCnt, tvMap;
    private PullToRefreshListView plWeboReplys;
    private Dialog longDialog, othDialog;
    private ListView lvWeBoReplys;
    private CommonImageView ivHead, ivAttach;
    private GridView gvPic;
    private TextView tvAttachCount;
    private RelativeLayout rlAttach;
    private Button btnComment;
    /**
     * Post id from the "weboId" extra; it is the msgId filter for database queries and the msId
     * parameter for requests.
     */
    private String weboId;
    /**
     * Null until loaded; every header field and the share action read from it.
     */
    private WeBoData weboDetail;
    /**
     * Created only in dataSuccess, so it is null before the post loads; newest locally added
     * replies go in at index 0, and the adapter positions index into this list.
     */
    private List<WeBoReplysData> weBoReplys;
    private WeBoDetailsCommentAdapter lvAdapter;
    private MoreTextView tvMore;
    /**
     * bFirst makes the next non-empty page replace the list instead of appending; bTopProgress set
     * to false hides the title progress bar for exactly one request; bUp records pull-down (true)
     * versus load-more (false).
     */
    private boolean bUp = false, bFirst = true, bTopProgress = true;
    private SharedTitleActivity ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.activity_webo_details);
	ctx = this;
	setbReceivePushNotification(true);
	// getExtras() must be non-null; "weboItem" may be absent, leaving weboDetail null so
	// getDbDetails looks it up.
	weboId = this.getIntent().getExtras().getString("weboId");
	weboDetail = (WeBoData) this.getIntent().getExtras().getSerializable("weboItem");
	// initView must run first because initListView registers listeners on plWeboReplys, which
	// initView finds.
	initView();
	initData();
    }

    private void initData() {
	// Listeners are registered before details load, since getDbDetails can call dataSuccess
	// synchronously and start a fetch at once.
	initListView();
	getDbDetails();
    }

    private void initView() {
	sharedTitleView.initTopBanner("分享详情", R.drawable.as_share);
	// When CoConfig.common_share is set, the share button in the title is hidden, so shareDo
	// cannot be reached from it.
	if(CoConfig.common_share)
	    // 公共分享去除分享按钮
	    sharedTitleView.getButtonRight().setVisibility(View.GONE);
	else
	    sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);

	plWeboReplys = (PullToRefreshListView) findViewById(R.id.webo_details_lv);
	lvWeBoReplys = plWeboReplys.getRefreshableView();
	headView = commentHeadView();

	// On older Android versions the header had to be added before setAdapter, which here happens
	// later in initAdapter.
	lvWeBoReplys.addHeaderView(headView);
	lvWeBoReplys.setOnItemLongClickListener(this);
    }

    /**
     * Reads cached replies for this post, passing 0 and a count of 15 when NetworkUtil.detect
     * reports a connection and 100 otherwise; weBoReplys and lvAdapter must already exist.
     */
    private void getReplyFromDb() {
	SytevioDbUtil dbUtil = this.getDbUtil();
	// sqlEscapeString quotes weboId as a SQL string literal, so ids with quotes cannot break the
	// where clause.
	List<WeBoReplysData> tmp = dbUtil.findAllByKeyWhereN(WeBoReplysData.class,
		"msgId = " + DatabaseUtils.sqlEscapeString(weboId), 0,
		NetworkUtil.detect(this) ? 15 : 100);
	if (tmp != null && tmp.size() > 0) {
	    weBoReplys.addAll(tmp);
	    lvAdapter.setItems(weBoReplys);
	}
    }

    /**
     * Tries the sources in order: the post passed in the intent, then the database row by weboId,
     * then the server.
     */
    private void getDbDetails() {
	if (weboDetail == null) {
	    weboDetail = this.getDbUtil().findById(weboId, WeBoData.class);
	    if (weboDetail != null)
		dataSuccess();
	    else
		getWeBoDetailsFromNet();
	} else {
	    dataSuccess();
	}
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	if (v == sharedTitleView.getButtonRight()) {
	    shareDo();

	}
    }

    /**
     * Builds a share link and shares the post text as both title and body, with a thumbnail when
     * one is cached.
     */
    private void shareDo() {
	if (weboDetail != null) {
	    String serverIp = "www.sharehost.example";
	    // The host defaults to the fixed public name; the "is_private_ip" preference switches it
	    // to the stored "private_ip" value.
	    if (WPfCommon.getInstance().get("is_private_ip", Boolean.class, false)) {
		serverIp = WPfCommon.getInstance().get("private_ip", String.class);
	    }
	    String shareHead = "http://" + serverIp;
	    // The type travels inside the encoded id: for weboId "42" the text "42&type=" plus the
	    // WEBO share value is passed to shareEncode as one string.
	    String shareUrl = shareHead + "/share/shareInfo.htm?id="
		    + StrUtil.shareEncode(weboId + "&type=" + EnumData.ShareType.WEBO.value());
	    List<UpFileData> files = UpFileData.fromList(UpFileData.class, weboDetail.getFiles());
	    if (files != null && files.size() > 0) {
		UpFileData fileData = files.get(0);
		// The cache key is the first file's URL plus the small-thumbnail marker; only the bitmap
		// cache is consulted, so on a miss the post is shared without an image.
		String key = fileData.getUrl() + "&th=" + EnumData.ImageThumbTypeEnums.THUMB_SMALL.value();
		Bitmap bitmap = this.getBitmapUtil().getBitmapFromCache(key);
		if (bitmap == null) {
		    bitmap = this.getBitmapUtil().getBitmapFromCache(key);
		}
		if (bitmap != null) {
		    ShareUtil.getInstance(this).share(this, weboDetail.getContent(), weboDetail.getContent(),
			    new UMImage(this, bitmap), shareUrl);
		} else {
		    ShareUtil.getInstance(this).share(this, weboDetail.getContent(), weboDetail.getContent(), shareUrl);
		}
	    } else {
		ShareUtil.getInstance(this).share(this, weboDetail.getContent(), weboDetail.getContent(), shareUrl);
	    }
	}
    }

    public void initListView() {
	plWeboReplys.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	    @Override
	    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down refresh uses the list's own indicator instead of the title bar, and bFirst
		// makes the fresh page replace the list.
		bTopProgress = false;
		bUp = true;
		bFirst = true;
		// Null prevId and nextId request the newest page.
		getDataComment(null, null);
	    }
	});

	/**
	 * 上啦加载刷新接口
	 */
	plWeboReplys.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	    @Override
	    public void onLastItemVisible() {
		bTopProgress = false;
		bUp = false;
		if (StrUtil.listNotNull(weBoReplys)) {
		    // The last reply's replyId becomes nextId for the following page, so replyId must be
		    // numeric text or parseInt throws.
		    getDataComment(null, Integer.parseInt(weBoReplys.get(weBoReplys.size() - 1).getReplyId()));
		} else {
		    // With no replies there is nothing to page after, so only the loading indicators are
		    // cleared.
		    loadComplete();
		}
	    }

	    @Override
	    public void onLastItemFast() {
		loadComplete();
	    }
	});

    }

    /**
     * Clears the title progress bar and both the refresh and load-more states of the list; posting
     * to a Handler runs this after the current callback returns.
     */
    public void loadComplete() {
	new Handler().post(new Runnable() {
	    @Override
	    public void run() {
		sharedTitleView.getPbTitle().setVisibility(View.GONE);
		plWeboReplys.onRefreshComplete();
		plWeboReplys.onLoadMoreComplete();
	    }

	});
    }

    private void getWeBoDetailsFromNet() {
	// msId names the post; the company id is sent only when getCoIdParam is non-empty, otherwise
	// the request is marked as having none.
	ServiceParams params = new ServiceParams(EnumData.RequestType.WEBO_DETAILS.order());
	params.put("msId", weboId);
	if (StrUtil.isEmptyOrNull( this.getCoIdParam()))
	    params.setHasCoId(false);
	else
	    params.setmCoId(this.getCoIdParam());
	UserService.getDataFromServer(true,params, new ServiceRequester(this) {
	    @Override
	    public void onResult(ResultEx resultEx) {
		if (resultEx.isSuccess()) {
		    WeBoData tmp = resultEx.getDataObject(WeBoData.class);
		    // A successful response with no post object is treated as a deleted post, and the list
		    // shows the empty view with that message.
		    if (tmp != null) {
			weboDetail = tmp;
			dataSuccess();
		    } else {
			LinearLayout llNull = (LinearLayout) findViewById(R.id.webo_details_null);
			TextView tvShow = (TextView) llNull.findViewById(R.id.null_view_tv_show);
			tvShow.setText("你来晚了,分享已经被删除了耶");
                        if (llNull != null)
                            lvWeBoReplys.setEmptyView(llNull);
		    }
		}
	    }
	});
    }

    /**
     * Fills every header view from weboDetail, then resets the reply list and adapter and fetches
     * the first page, so calling it again discards replies already shown.
     */
    private void dataSuccess() {
	if (weboDetail != null) {
	    if (StrUtil.notEmptyOrNull(weboDetail.getContent())) {
		ViewUtils.showView(tvDetailsContent);
		tvDetailsContent.setText(ExpressionUtil.getExpressionString(this, weboDetail.getContent()));
	    } else {
		ViewUtils.hideView(tvDetailsContent);
	    }
	    // Run after setText so the links in the expression-formatted content are the ones
	    // restyled.
	    BaseUtils.stripUnderlines(tvDetailsContent);
	    tvAfter.setText(TimeUtils.getDateMDHM(weboDetail.getGmtCreate()));
	    if (StrUtil.listNotNull(weboDetail.getAttach())) {
		rlAttach.setVisibility(View.VISIBLE);
		ivAttach.setVisibility(View.VISIBLE);
		tvAttachCount.setVisibility(View.VISIBLE);
		tvAttachCount.setText(String.valueOf(weboDetail.getAttach().size()));
		ivAttach.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			Intent intent = new Intent(WeBoDetailsActivity.this, AttachActivity.class);
			// The attachment list is handed to AttachActivity as its toString() text.
			intent.putExtra("key_attach", weboDetail.getAttach().toString());
			startActivity(intent);

		    }
		});
	    } else {
		rlAttach.setVisibility(View.GONE);
		tvAttachCount.setVisibility(View.GONE);
		ivAttach.setVisibility(View.GONE);
	    }
	    // The count comes from reply rows stored in the database, not from a server total.
	    updateCommentCount();
       	// The author is resolved from contacts by mid for the current company id; with no match
       	// the name is blank and a default avatar is shown.
       	final SelData contact = ContactUtil.getCMByMid(weboDetail.getMid(), getCoIdParam());
	    if (contact != null) {
		tvAuthor.setText(contact.getmName());
		if (StrUtil.notEmptyOrNull(contact.getmLogo()))
		    this.getBitmapUtil().load(ivHead, contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
		else
		    ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
	    } else {
		tvAuthor.setText("");
		ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
	    }

	    btnComment.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent intent = new Intent(WeBoDetailsActivity.this, WeBoCommentActivity.class);
		    // replyType 0 with an empty upId opens the comment screen as a reply to the post
		    // itself; request code 113 is matched in onActivityResult.
		    intent.putExtra("replyType", 0);
		    intent.putExtra("upId", "");
		    intent.putExtra("weboId", weboId);
		    intent.putExtra("param_coid", getCoIdParam());
		    if (contact != null && StrUtil.notEmptyOrNull(contact.getmName()))
		    	intent.putExtra("replyName", contact.getmName());
		    startActivityForResult(intent, 113);
		}
	    });

	    String isPublic = weboDetail.getIsPublic();
	    // Only an isPublic value of "2" shows the tvlsPublic marker.
	    if (StrUtil.notEmptyOrNull(isPublic) && isPublic.equals("2"))
		tvlsPublic.setVisibility(View.VISIBLE);
	    else
		tvlsPublic.setVisibility(View.GONE);

	    // The location row needs both coordinates; tapping it opens LocationActivity with the
	    // address and area name.
	    if (weboDetail.getPx() != null && weboDetail.getPy() != null) {
		String addrStr = SendMediaView.getAddressInfo(weboDetail.getAdName(), weboDetail.getAddr());
		tvMap.setVisibility(View.VISIBLE);
		tvMap.setText(addrStr);
		tvMap.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			MyLocData myLocData = new MyLocData(weboDetail.getPx(), weboDetail.getPy(), null, null, null,
				null, null, null, null, weboDetail.getAddr(), null, null, weboDetail.getAdName(), true);

			startToActivity(LocationActivity.class, "位置信息", myLocData);
		    }
		});
	    } else {
		tvMap.setVisibility(View.GONE);
	    }

	    // Uses the application-wide company id, unlike the lookups above that use getCoIdParam().
	    XUtil.viewContact(this, ivHead, weboDetail.getMid(), SytevioApplication.getgMCoId());

	    if (StrUtil.listNotNull(weboDetail.getPics())) {
		gvPic.setVisibility(View.VISIBLE);
		gvPic.setScrollContainer(false);
		PictureUtil.setPicView(ctx, gvPic, weboDetail.getPics());
	    } else {
		gvPic.setVisibility(View.GONE);
	    }

	    // A fresh list and adapter are created before the first fetch, which fills the list
	    // through bFirst.
	    weBoReplys = new ArrayList<WeBoReplysData>();
	    initAdapter();
	    getDataComment(null, null);
	}
    }

    private void initAdapter() {
	// Row binding is delegated to setCellData, so adapter positions map directly to weBoReplys
	// indices.
	lvAdapter = new WeBoDetailsCommentAdapter(this) {
	    @Override
	    public void setDatas(int position, WeBoDetailsCommentAdapter.ViewHolder holder) {
		setCellData(position, holder);
	    }
	};
	lvWeBoReplys.setAdapter(lvAdapter);

    }

    private void setCellData(int position, WeBoDetailsCommentAdapter.ViewHolder holder) {
	// When contact is null, this method does not set the avatar image or the author name.
	final WeBoReplysData data = weBoReplys.get(position);
	final SelData contact = ContactUtil.getCMByMid(data.getMid(), this.getCoIdParam());
	if (contact != null) {
	    if (!StrUtil.isEmptyOrNull(contact.getmLogo()))
		SytevioApplication.getInstance().getBitmapUtil()
			.load(holder.ivHead, contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
	    else
		holder.ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
	}

	SelData contact2 = null;
	if (StrUtil.notEmptyOrNull(data.getUp_mid()))
		contact2 = ContactUtil.getCMByMid(data.getUp_mid(), this.getCoIdParam());

	// Without a reply target the row shows just the replier's name; with both contacts it shows
	// "replier 回复 target", with the middle word coloured black through HTML.
	if (contact2 == null && contact != null)
	    holder.tvAuthor.setText(contact.getmName());
	else if (contact2 != null && contact != null) {
	    String reply = contact.getmName() + "<font color='black'>回复</font>" + contact2.getmName();
	    holder.tvAuthor.setText(Html.fromHtml(reply));

	}
	XUtil.viewContact(this, holder.ivHead, data.getMid(), SytevioApplication.getgMCoId());
	holder.tvContent.setText(ExpressionUtil.getExpressionString(this, data.getContent()));
	BaseUtils.stripUnderlines(holder.tvContent);
	holder.tvTime.setText(TimeUtils.getDateMDHM(weBoReplys.get(position).getGmtCreate()));

	holder.ivReply.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(WeBoDetailsActivity.this, WeBoCommentActivity.class);
		// replyType 1 with upId and upMid taken from this row opens the comment screen as a reply
		// to this reply.
		intent.putExtra("replyType", 1);
		intent.putExtra("upId", data.getReplyId());
		intent.putExtra("upMid", data.getMid());
		intent.putExtra("weboId", weboId);
		intent.putExtra("param_coid", getCoIdParam());
		if (contact != null && StrUtil.notEmptyOrNull(contact.getmName()))
			intent.putExtra("replyName", contact.getmName());
		startActivityForResult(intent, 113);
	    }
	});
    }

    private View commentHeadView() {
	LayoutInflater mInflater = LayoutInflater.from(this);
	// Inflated with no parent; ListView supplies layout params when the view is added as a header.
	View convertView = mInflater.inflate(R.layout.view_webo_details_head, null);
	tvDetailsContent = (TextView) convertView.findViewById(R.id.tvContent);
	tvMore = (MoreTextView) convertView.findViewById(R.id.tvMore);
	tvDetailsContent.setOnLongClickListener(new View.OnLongClickListener() {

	    @Override
	    public boolean onLongClick(View v) {
		// The long-press dialog offers only a copy action, which copies the post's raw content
		// text.
		longDialog = DialogUtil.initLongClickDialog(ctx, null, new String[] { "复制" },
			new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				longDialog.dismiss();
				StrUtil.copyText(weboDetail.getContent());
			    }
			});
		longDialog.show();

		return false;
	    }
	});
	tvAfter = (TextView) convertView.findViewById(R.id.tvAfter);
	tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
	tvlsPublic = (TextView) convertView.findViewById(R.id.tvlsPublic);
	tvReplyCnt = (TextView) convertView.findViewById(R.id.tvReplyCnt);
	gvPic = (GridView) convertView.findViewById(R.id.gvPic);
	ivHead = (CommonImageView) convertView.findViewById(R.id.ivHead);
	tvAttachCount = (TextView) convertView.findViewById(R.id.tvAttachCount);
	rlAttach = (RelativeLayout) convertView.findViewById(R.id.rlAttach);
	ivAttach = (CommonImageView) convertView.findViewById(R.id.ivAttach);
	btnComment = (Button) convertView.findViewById(R.id.btnComment);
	tvMap = (TextView) convertView.findViewById(R.id.tv_loc);
	return convertView;
    }

    /**
     * prevId and nextId go to the request as paging bounds; both null asks for the newest page.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void getDataComment(final Integer prevId, final Integer nextId) {
	// bTopProgress is a one-shot switch: a caller clears it to skip the title spinner, and it is
	// set back to true for the next call.
	if (bTopProgress)
	    sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
	bTopProgress = true;

	ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.WEBO_COMMENT.order(), prevId, nextId);
	serviceParams.put("msId", weboId);
	if (StrUtil.isEmptyOrNull(this.getCoIdParam()))
		serviceParams.setHasCoId(false);
	else
		serviceParams.setmCoId(this.getCoIdParam());
	UserService.getDataFromServer(serviceParams, new ServiceRequester() {
	    @Override
	    public void onResult(ResultEx resultEx) {
		// Rebinds the "more" toggle to the content view after each response, whether or not it
		// succeeded.
		tvMore.initTv(tvDetailsContent, plWeboReplys);
		loadComplete();
		if (resultEx.isSuccess()) {
		    List<WeBoReplysData> tmp = resultEx.getDataArray(WeBoReplysData.class);
		    if (StrUtil.listNotNull(tmp)) {
			// The first non-empty page after a refresh replaces the list; an empty page leaves the
			// old rows in place.
			if (bFirst) {
			    weBoReplys.clear();
			    bFirst = false;
			}
			// Saved rows feed updateCommentCount, which counts replies in the database.
			getDbUtil().saveAll(tmp);
			weBoReplys.addAll(tmp);
			lvAdapter.setItems(weBoReplys);
		    }
		    // Fresh or load-more requests that return fewer than 15 rows turn load-more off; for
		    // example 7 rows means no further page is asked for.
		    if ((nextId != null || (prevId == null && nextId == null)) && (tmp == null || tmp.size() < 15)) {
			plWeboReplys.setmListLoadMore(false);
		    }
		}
	    }

	    @Override
	    public void onError(Integer errCode) {
		loadComplete();
	    }
	});

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A null Intent, for example when the comment screen returns nothing, is ignored.
	if (data != null) {
	    switch (requestCode) {
	    case 113:
		if (resultCode == RESULT_OK) {
		    // The comment screen returns the new reply under "send_webo_comment".
		    WeBoReplysData replysData = (WeBoReplysData) data.getExtras().getSerializable("send_webo_comment");
		    if (replysData != null)
			getNowAdd(replysData);
		}
		break;
	    }
	}
    }

    /**
     * 即时回复
     * 
     * @param replysData
     */
    private void getNowAdd(WeBoReplysData replysData) {
	// The new reply goes on top of the list, and the count is then re-read from the database.
	weBoReplys.add(0, replysData);
	updateCommentCount();
	lvAdapter.setItems(weBoReplys);
    }

    /**
     * Hides the count label at zero, otherwise shows "评论:" followed by the stored count.
     */
    public void updateCommentCount() {
	if (weboId != null) {
	    int commentCount = this.getDbUtil()
		    .findCountBySql(WeBoReplysData.class, "msgId = " + DatabaseUtils.sqlEscapeString(weboId));
	    if (commentCount == 0) {
		tvReplyCnt.setVisibility(View.GONE);
	    } else {
		tvReplyCnt.setVisibility(View.VISIBLE);
		tvReplyCnt.setText("评论:" + commentCount);
	    }
	}
    }

    /**
     * Position 2 maps to reply index 0; returning true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	// the pull-to-refresh header and the detail head view come before the replies
	if (position >= 2)
	    showLongClickDlg(position - 2);
	return true;
    }

    private void showLongClickDlg(final int position) {
	WeBoReplysData replysData = weBoReplys.get(position);
	if (replysData != null) {
	    final boolean canDelete;
	    String[] ss;
	    // Delete is offered for the user's own reply or when XUtil.judgeCanAdmin allows it for the
	    // reply's company id.
	    if (replysData.getMid().equals(this.getMid()) || XUtil.judgeCanAdmin(replysData.getgCoId())) {
		ss = new String[] { "复制", "删除" };
		canDelete = true;
	    } else {
		ss = new String[] { "复制" };
		canDelete = false;
	    }

	    othDialog = DialogUtil.initLongClickDialog(this, null, ss, new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    othDialog.dismiss();
		    // The tag is the index of the tapped option in ss, so 0 is copy and 1 is delete.
		    int which = (Integer) v.getTag();
		    if (canDelete) {
			switch (which) {
			case 0:
			    StrUtil.copyText(weBoReplys.get(position).getContent());
			    break;
			case 1:
			    deleteConfirm(weBoReplys.get(position).getReplyId(), position);
			    break;
			}
		    } else {
			StrUtil.copyText(weBoReplys.get(position).getContent());

		    }
		}
	    });
	    othDialog.show();
	}
    }

    /**
     * Only the positive button starts the delete; the dialog is dismissed for every button.
     */
    private void deleteConfirm(final String replyId, final int position) {
	Dialog mDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
		    weBoReplysDelete(replyId, position);
		    break;
		default:
		    break;
		}
		dialog.dismiss();
	    }
	}, "确定要删除吗?");
	mDialog.show();
    }

    /**
     * On success the reply is removed from the list by the position captured when the dialog
     * opened and from the database by id, then the count is refreshed.
     */
    private void weBoReplysDelete(final String replyId, final int position) {
	ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.WEBO_COMMENT_DELETE.order());
	serviceParams.put("reId", replyId);
	if (StrUtil.isEmptyOrNull( this.getCoIdParam()))
	    serviceParams.setHasCoId(false);
	else
		serviceParams.setmCoId(this.getCoIdParam());
	UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {
	    @Override
	    public void onResult(ResultEx resultEx) {
		if (resultEx.isSuccess()) {
		    L.toastShort("删除成功");
		    weBoReplys.remove(position);
		    getDbUtil().deleteById(WeBoReplysData.class, replyId);
		    lvAdapter.setItems(weBoReplys);
		    updateCommentCount();
		}
	    }
	});
    }

    @Override
    protected void onResume() {
	super.onResume();
	// The analytics resume and pause calls are paired so the session time for this screen is
	// recorded.
	MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
    }

    @Override
    public void receivePushNotifi(PushData data) {
	super.receivePushNotifi(data);
	if (data != null) {
	    String message = data.getMessage();
	    // Only WEBO_REPLY pushes are handled, and their message text is parsed as one reply.
	    if (data.getMsgType().intValue() == EnumData.PushType.WEBO_REPLY.order()) {

		WeBoReplysData replysData = WeBoReplysData.fromString(WeBoReplysData.class, message);
		// The push is kept only if it belongs to the post on screen. It is skipped if a reply with
		// the same replyId is already listed, which avoids a duplicate when the author's own reply
		// was already added after returning from the comment screen. Pushes that arrive before the
		// detail and reply list are loaded are skipped.
		if (weboDetail != null && lvAdapter != null && weBoReplys != null
			&& weboDetail.getMsgId().equals(replysData.getMsgId())) {
		    boolean flag = true;
		    if (StrUtil.listNotNull(weBoReplys)) {
			for (int i = 0; i < weBoReplys.size(); i++) {
			    if (replysData.getReplyId().equals(weBoReplys.get(i).getReplyId())) {
				flag = false;
			    }
			}
		    }
		    if (flag) {
			// The pushed reply is shown at the top without saving it to the database or updating
			// the count label.
			weBoReplys.add(0, replysData);
			lvAdapter.setItems(weBoReplys);
		    }
		}
	    }
	}
    }

}
