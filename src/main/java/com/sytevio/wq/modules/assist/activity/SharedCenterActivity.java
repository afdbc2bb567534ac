/*
 * Abstract base screen for a pull-to-refresh list of posts that runs in one of two modes, WEBO or
 * WORK_CENTER. onCreate builds the list, the hidden comment bar and a SendCommentView. Subclasses
 * supply initListView and getPhoto and fill centerDatas. Each row is drawn by setCellData, which
 * branches on centerMode and hands like, reply, copy, delete and resend actions to a lazily built
 * ListZanReplyErrorUtils. That helper's callbacks lead back into zan, comment, delRelpy, doDel and
 * resendConfirm. Server calls go through UserService with a ServiceRequester, and on success the
 * shared centerDatas list, the adapter and the local database are updated in place; centerMode
 * picks which request type each call uses.
 */
package com.sytevio.wq.modules.assist.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.socialize.media.UMImage;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.ImageListActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.DoubleClickImp;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.LnUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.msglist.ListZanReplyErrorUtils;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.tip.McView;
import com.sytevio.wq.data.ArtData;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.ViewEnum;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.base.CenterData;
import com.sytevio.wq.data.base.CenterReplysData;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.ZanData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.loginreg.UpFileData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wc.WcParams;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.params.WeboCommentParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.assist.adapter.MsgListViewAdapter;
import com.sytevio.wq.modules.assist.adapter.MsgListViewHolder;
import com.sytevio.wq.modules.contact.ShowInfoActivity;
import com.sytevio.wq.modules.member.MemberDetailActivity;
import com.sytevio.wq.modules.wq.webo.WeBoActivity;
import com.sytevio.wq.modules.wq.webo.WeboSerachAcitivity;
import com.sytevio.wq.modules.wq.webo.assist.SendCommentView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for both list modes; it handles row taps and long presses itself, and subclasses
 * decide how rows are loaded.
 */
public abstract class SharedCenterActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	protected McView mcView;
	/**
	 * Holds this activity so that anonymous listeners and requesters can use it as their Context.
	 */
	protected SharedCenterActivity ctx;
	protected PullToRefreshListView plWebo;
	protected ListView lvWebo;
	protected MsgListViewAdapter lvAdapter;
	boolean bClickName = false;

	protected SendCommentView sendCommentView;
	protected ServiceParams params;
	protected Dialog longDialog;
	protected Dialog mBgDialog;

	protected LinearLayout llCommentView;
	private WeboCommentParams weboCommentParams;
	private ListZanReplyErrorUtils listZanReplyErrorUtils;

	/**
	 * Filled from getCoIdParam in onCreate after initView has run, and refilled from the
	 * application in setWeboView whenever it is empty; it is passed to contact lookups, uploads
	 * and admin checks in WEBO mode.
	 */
	private String coId;
	
	public enum CENTER_MODE {
		WEBO, WORK_CENTER;
	}
	/**
	 * Defaults to WEBO and is read by initView during onCreate and by most request builders
	 * afterwards, so a subclass has to set it before onCreate to affect the comment view.
	 */
	protected CENTER_MODE centerMode = CENTER_MODE.WEBO;
	
	/**
	 * Backing list of posts that subclasses fill; replies and likes replace entries in it by index
	 * and then hand it back to the adapter with setItems.
	 */
	protected List<CenterData> centerDatas = null;
	protected boolean bTopProgress = true;
	
	/**
	 * Compared with "工作圈" in setCoWeboView, so it has to be non-null before rows are drawn in
	 * WORK_CENTER mode.
	 */
	public String title;
	
	/**
	 * Set each time the long-press dialog opens and read by that dialog's click handler to tell
	 * whether the second option means delete or share.
	 */
	boolean canDelFlag = false;
    public int W_PAGE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is built right after the superclass setup, and coId is read only
		// afterwards, so the SendCommentView created in initView takes the application's company
		// id rather than this field.
		super.onCreate(savedInstanceState);
		ctx = this;
		
		initView();
		coId = getCoIdParam();
	}
	
	
	protected void initBgDlg() {
		// Builds a one-option dialog; each option view carries its index as a tag, and index 0
		// opens the picker limited to one picture, with the result returned under
		// SelectMediaUtils.REQ_ALBUM.
		mBgDialog = DialogUtil.initLongClickDialog(ctx, "",
				new String[] { "更换相册封面" }, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBgDialog.dismiss();
					// The tag is the option's index in the string array passed above, which is why
					// the switch matches on 0.
					int which = (Integer) v.getTag();
					switch (which) {
					case 0:
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("select_size", "1");
						paramMap.put("select_type", ""+EnumData.AttachType.PICTURE.value());
						startToActivityForResult(
								ImageListActivity.class, paramMap,
								SelectMediaUtils.REQ_ALBUM);
						break;
					}
				}
			});
		mBgDialog.show();
	}

	/**
	 * Inflates the list layout, wires row tap and long-press to this activity, lets the subclass
	 * set up the list, and creates the comment input whose mode flag and company id depend on
	 * centerMode.
	 */
	private void initView() {
		this.setContentView(R.layout.activity_webo);

		plWebo = (PullToRefreshListView) findViewById(R.id.webo_list_lv01);
		llCommentView = (LinearLayout) findViewById(R.id.llCommentView);
		// The comment bar starts hidden and is shown only when a comment or reply target is chosen
		// in commenDo.
		llCommentView.setVisibility(View.GONE);
		
		lvWebo = plWebo.getRefreshableView();
		lvWebo.setOnItemClickListener(this);
		lvWebo.setOnItemLongClickListener(this);
		initListView();
		mcView = new McView(this);

		// WEBO mode passes true and the application's current company id to SendCommentView, while
		// WORK_CENTER passes false and no company id.
		boolean art;
		String coId;
		if(centerMode == CENTER_MODE.WEBO)
		{
			art = true;
			coId = SytevioApplication.getgMCoId();
		}else
		{
			art = false;
			coId = null;
		}
		sendCommentView = new SendCommentView(ctx, art, coId);
	}


	/**
	 * Installs an adapter whose row binding always runs setCellData; on the search screen it also
	 * shows the time label and adds tap handling to the content text.
	 */
	public void initAdapter() {
		lvAdapter = new MsgListViewAdapter(ctx) {

			@Override
			public void setDatas(final int position, MsgListViewHolder holder) {
				setCellData(position, holder);

				// The adapter position is used as-is to fetch the item, with no header offset
				// applied.
				int realPosition = position;
				if (ctx instanceof WeboSerachAcitivity) {
					CenterData data = (CenterData) lvAdapter.getItem(realPosition);
					holder.tvTitleTime.setVisibility(View.VISIBLE);
					doubleTextPre(ctx, holder.tvContent, data.getContent(), lvAdapter,
							realPosition, data);
				}
			}
		};
		lvWebo.setAdapter(lvAdapter);
	}

	/**
	 * Registers single and double tap on a content text view; nothing is registered when the view
	 * is null or the text is empty.
	 */
	public static void doubleTextPre(final Context ctx, TextView tvText, final String texts,
			final MsgListViewAdapter lvAdapter, final int realPosition, final CenterData data) {
		if (tvText != null && !StrUtil.isEmptyOrNull(texts)) {

			DoubleClickImp.registerDoubleClickListener(tvText,
					new DoubleClickImp.OnDoubleClickListener() {
						@Override
						public void OnSingleClick(View v) {
							// A single tap opens the full post by its message id, always under the
							// application's current company id and the fixed title.
							Intent intent = new Intent(ctx, WeBoActivity.class);
							intent.putExtra("msId", data.getMsg_id());
							intent.putExtra("param_coid", SytevioApplication.getgMCoId());
							intent.putExtra("title", "同事圈");
							ctx.startActivity(intent);
						}

						@Override
						public void OnDoubleClick(View v) {
							// A double tap shows the whole text on its own screen.
							if (StrUtil.notEmptyOrNull(texts)) {
								Intent newIntent = new Intent(ctx, ShowInfoActivity.class);
								newIntent.putExtra("show", texts);
								ctx.startActivity(newIntent);
							}
						}
					});
		}
	}

	/**
	 * Uploads the image at path as a JPEG multipart field "uploadFile" with request type
	 * up_file_itype; when the server returns a file id, setWbPhoto attaches it using
	 * set_photo_itype.
	 */
	public void sendPic(final int up_file_itype, final int set_photo_itype,
			final String path) {
		try {
			// This local params shadows the params field, so the field is left untouched.
			ServiceParams params = new ServiceParams(up_file_itype);

			// Opening a missing file throws here, and the catch below only prints the stack trace,
			// so the user gets no message.
			InputStream inputStream = new FileInputStream(new File(path));
			if (inputStream != null) {
				params.put("uploadFile", inputStream,
						StrUtil.getPhotoFileName(), "image/jpeg");
				params.put("fileType", "" + EnumData.AttachType.PICTURE.value());
				// The default company id is switched off, and a company id is attached explicitly
				// only in WEBO mode.
				params.setHasCoId(false);
				if(centerMode == CENTER_MODE.WEBO)
					params.setmCoId(coId);
				UserService.getDataFromServerForUpFile(true,params,
						new ServiceRequester(ctx) {
							@Override
							public void onResult(ResultEx result) {
								if (result.isSuccess()) {
									UpFileData upFile = result. getDataObject(UpFileData.class);
									if(upFile != null)
									{
										// The cover is set only when the upload returned a
										// non-empty id; an empty result ends the chain silently.
										if(StrUtil.notEmptyOrNull(upFile.getId())){
											setWbPhoto(upFile.getId(),set_photo_itype);
										}
									}
								}
							}
							
							@Override
							public void onError(Integer errCode) {
								super.onError(errCode);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 设置相册封面或者主页相册
	 */
	private void setWbPhoto(final String fileId,final  int set_photo_itype) {
		// Sends the uploaded file id to the server; the requester is keyed with fileId so the
		// result handler can check that it answers this request.
		ServiceParams params = new ServiceParams(set_photo_itype);
		params.put("fileId", fileId);
		UserService.getDataFromServer(params, new ServiceRequester(ctx,
				fileId) {
			@Override
			public void onResult(ResultEx result) {
				// A success toast is shown only when the requester's id matches this file id and
				// the call succeeded; errors are ignored.
				if (getId().equals(fileId) && result.isSuccess()) {
					L.toastShort("相册背景,设置成功~");
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	/**
	 * Subclass hook run from initView once the list view and its listeners exist.
	 */
	public abstract void initListView();

	public void loadComplete() {
		// Posted to a Handler rather than run inline, so the title progress bar is hidden and the
		// refresh and load-more states are ended after the current message finishes.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				sharedTitleView.getPbTitle().setVisibility(View.GONE);
				plWebo.onRefreshComplete();
				plWebo.onLoadMoreComplete();
			}
		});
	}

	/**
	 * Returns the index of the first post whose message id equals msgId. The result is 0 when the
	 * id is empty, the list is empty or null, nothing matches, or an exception is caught, so for
	 * ids [a, b, c] a search for "c" gives 2 and for "z" gives 0, the same as a match on "a".
	 */
	protected int findPositionById(String msgId)
	{
		int position = 0;
		if(StrUtil.isEmptyOrNull(msgId)) return position;
		
		try {
			if(StrUtil.listNotNull(centerDatas))
			{
				for(int i=0;i<centerDatas.size();i++)
				{
					if(centerDatas.get(i) != null && StrUtil.notEmptyOrNull(centerDatas.get(i).getMsg_id()))
					{
						if(centerDatas.get(i).getMsg_id().equals(msgId))
						{
							position = i;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}
	
	/**
	 * Returns the first post with this message id, or null when there is none, when the list is
	 * empty, or when an exception is caught; entries with empty ids are skipped.
	 */
	protected CenterData findMsgById(String msgId)
	{
		CenterData centerData = null;
		try {
			if(StrUtil.listNotNull(centerDatas))
			{
				for(int i=0;i<centerDatas.size();i++)
				{
					if(centerDatas.get(i) != null && StrUtil.notEmptyOrNull(centerDatas.get(i).getMsg_id()))
					{
						if(centerDatas.get(i).getMsg_id().equals(msgId))
						{
							centerData = centerDatas.get(i);
							return centerData;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return centerData;
	}
	/**
	 * Binds one row: first the header for the current mode, then content, small labels, time,
	 * link, media, map and finally the like, reply and error area. Rows whose item is null are
	 * left as they are.
	 */
	protected void setCellData(final int position, MsgListViewHolder holder) {
		CenterData data = (CenterData) lvAdapter.getItem(position);
		if (data != null) {
			if(centerMode == CENTER_MODE.WORK_CENTER)
			{
				setCoWeboView(holder, data);
			}else if(centerMode == CENTER_MODE.WEBO)
			{
				setWeboView(holder,data);
			}
			MsgListViewUtils.setMContentView(ctx, holder, data.getContent(),
					plWebo);

			MsgListViewUtils.setSmallView(position, holder, data.getTime(), data.getIs_public());

			holder.tvTitleTime.setText(TimeUtils.getDateMDHM(data.getTime()));

			MsgListViewUtils.setLinkView(ctx, holder, data.getLink());
			// Long-pressing a link card opens the same dialog as a long press on the row, using
			// this adapter position.
			if (StrUtil.notEmptyOrNull(data.getLink()) && holder.linksCell != null) {
				holder.linksCell.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showLongClickDlg(position);
						return true;
					}
				});
			}
			MsgListViewUtils.setCellMedia(ctx, holder, data.getAttach(), data.getPics());
			MsgListViewUtils.setMapView(ctx, holder, data.getAdName(),
					data.getAddr(), data.getPx(), data.getPy());

			// The helper is built on first use, so row binding is also what creates the callback
			// routing to zan, comment and the delete and resend methods.
			getListZanReplyErrorUtils().setZanReplyErrorView(holder, position,
							data.getMsg_id(), data.getSend_status(),
							data.getReply_list(), data.getZan_list());

		}

	}

	/**
	 * In WEBO mode the mention label and the tag icon are always hidden, and the poster is shown
	 * through the shared user-view helper.
	 */
	private void setWeboView(MsgListViewHolder holder, CenterData data) {
        ViewUtils.hideViews(holder.tvAt, holder.ivTagMans);
		if(StrUtil.isEmptyOrNull(coId))
			coId = SytevioApplication.getgMCoId();
		MsgListViewUtils.setUserView(ctx, holder, data.getMid(), coId,true);
	}
	
	/**
	 * Fills the row header in WORK_CENTER mode: avatar click, poster name and logo, the mention
	 * line, and the tag icon that lists who can or cannot see the post.
	 */
	private void setCoWeboView(MsgListViewHolder holder, final CenterData data)
	{
		// On the screen titled "工作圈" the avatar click goes through XUtil; on any other title it
		// opens the member detail screen for the poster.
		if(title.equals("工作圈"))
		{
			XUtil.iconClickWorkCenter(ctx, holder. tvPushCount.getIvIcon(), data.getMid());
		}else
		{
			holder. tvPushCount.getIvIcon().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent(ctx, MemberDetailActivity.class);
					newIntent.putExtra("KEY_BASE_DATA", new MemberData(data.getMid()));
					ctx.startActivity(newIntent);
				}
			});
		}
		// The name and logo come from the local contact store; an unknown member gets an empty
		// name and the default people icon.
		MemberData memberData = ContactUtil.getMemberByMid(data.getMid());
		if (memberData != null) {
			holder.tvPerson.setText(memberData.getmName());
			if(StrUtil.notEmptyOrNull(memberData.getmLogo()))
				getBitmapUtil().load(
						holder. tvPushCount.getIvIcon(),
						memberData.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			else
				holder. tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
		}else
		{
			holder.tvPerson.setText("");
			 holder. tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
		}
		if(StrUtil.notEmptyOrNull(data.getWarn_mans()))
		{
			// warn_mans is a JSON array of members. The names are joined with commas and the
			// friend ids collected, so two entries named A and B give "A,B" and two ids.
			List<MemberData> atList = JSON.parseArray(data.getWarn_mans(), MemberData.class);
			StringBuilder atStr = new StringBuilder();
			ArrayList<String> mids = new ArrayList<String>();
			if(StrUtil.listNotNull(atList))
			{
				for(int i=0;i<atList.size();i++)
				{
					mids.add(atList.get(i).getFriend_member_id());
					if(i == atList.size()-1)
					{
						atStr.append(atList.get(i).getmName());
					}else
					{
						atStr.append(atList.get(i).getmName()+",");
					}
				}
			}
			if(atStr.length()>0) {
				holder.tvAt.setVisibility(View.VISIBLE);
				// The poster sees every mentioned name, a viewer who was mentioned sees "提到了我",
				// and anyone else sees no mention line.
				if(getMid().equals(data.getMid())) {
					holder.tvAt.setText("提到了: " + atStr);
				}else {
					if(mids.contains(getMid())) {
						holder.tvAt.setText("提到了我");
					}else {
						holder.tvAt.setVisibility(View.GONE);
					}
				}
			}else {
                holder.tvAt.setVisibility(View.GONE);
            }
		}else {
		    holder.tvAt.setVisibility(View.GONE);
        }

		if(StrUtil.notEmptyOrNull(data.getLabel_ids())){
			// Label ids are turned into member ids; the icon is shown only when this gives at
			// least one member.
			final ArrayList<String> contacts = BaseUtils.getMansMidByTagIds(data.getLabel_ids());
			if(StrUtil.listNotNull(contacts)){
				holder.ivTagMans.setVisibility(View.VISIBLE);
				holder.ivTagMans.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ContactIntentData intentData = new ContactIntentData();
						intentData.setCanSelctMids(contacts);
						String title = "";
						// The dialog title depends on is_public: one title for partly visible
						// posts, another for partly hidden ones, and empty for any other value.
						if(data.getIs_public().equals(String.valueOf(WcParams.publicType.PART_VISIBLE.value()))){
							title = "该照片可见的朋友";
						}else if(data.getIs_public().equals(String.valueOf(WcParams.publicType.PART_INVISIBLE.value()))){
							title = "该照片不可见的朋友";
						}
						intentData.setAtTitle(title);
						intentData.setOnlyShow(true);
						ContactUtil.atOthers(ctx, intentData, true);
					}
				});
			}else{
				holder.ivTagMans.setVisibility(View.GONE);
			}
		}else{
			holder.ivTagMans.setVisibility(View.GONE);
		}
		// The tag icon is hidden for every post not written by the current user, whatever was set
		// above.
		if(!getMid().equals(data.getMid())){
			holder.ivTagMans.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onClickDo(View v) {
		// The title bar's left button clears the shared selection state and then closes the
		// screen.
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The superclass handles back first, then the same cleanup as the title back button runs.
		super.onBackPressed();
		backDo();
	}
	
	protected  void backDo()
	{
		// Clears selected images, the pending mention data and the list helper's caches, which
		// live outside this activity.
		SelectArrUtil.getInstance().clearImage();
		SytevioApplication.getInstance().setmAtData(null);
		MsgListViewUtils.clearAll();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping any row closes the keyboard and hides the comment bar, which cancels a pending
		// reply on screen.
		if (sendCommentView != null && llCommentView != null) {
			XUtil.hideKeyBoard(sendCommentView.getEtContent());
			llCommentView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Header views take up the first list positions, so with one header a press at position 3
		// maps to centerDatas index 2; presses on headers give a negative index and are ignored.
		int i = position - lvWebo.getHeaderViewsCount();
		if (i >= 0) {
			CenterData tmp = centerDatas.get(i);
			// The dialog opens only for entries that are null or were sent successfully; rows
			// still sending or failed get no dialog.
			if (tmp == null
					|| tmp.getSend_status().intValue() == EnumData.DataStatusEnum.SEND_SUCCESS
							.value()) {
				showLongClickDlg(i);
			}
		}

		// Always returns true, so the long press is consumed and no item click follows it.
		return true;
	}
	
	protected void showLongClickDlg(final int position) {
		final CenterData data = (CenterData) lvAdapter.getItem(position);
		if(data == null) return;
		// The poster or a company admin may delete in WEBO mode; in WORK_CENTER only the poster
		// may, and the admin check is overwritten.
		canDelFlag = (data.getMid().equals(getLoginUser().getMid()) || XUtil.judgeCanAdmin(coId));
		if(centerMode == CENTER_MODE.WORK_CENTER)
			canDelFlag = (data.getMid().equals(getLoginUser().getMid()));

		String[] cDeleteOp;
		String[] nDeleteOp;
		// When common_share is false a share option is added. A deletable post then shows copy,
		// delete and share as 0, 1 and 2, and any other post shows copy and share as 0 and 1.
		if(!CoConfig.common_share){
			cDeleteOp = new String[] { "复制", "删除", "分享到"};
			nDeleteOp = new String[] { "复制", "分享到"};
		}else{
			cDeleteOp = new String[] { "复制", "删除"};
			nDeleteOp = new String[] { "复制"};
		}
		String[] paramOp = canDelFlag ? cDeleteOp : nDeleteOp;
		
		longDialog = DialogUtil.initLongClickDialog(this, null,
				paramOp, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						longDialog.dismiss();
						int index = (Integer) v.getTag();
						switch (index) {
						case 0:
							// Copy takes the URL from the link JSON when the post has a link
							// (nothing is copied if that URL is empty); otherwise it copies the
							// text content.
							String links = data.getLink();
							if(StrUtil.notEmptyOrNull(links))
							{
								LinksData linksData = JSON.parseObject(links, LinksData.class);
								if(linksData != null && StrUtil.notEmptyOrNull(linksData.getUrl())){
									StrUtil.copyText(linksData.getUrl());
								}
							}else
							{
								StrUtil.copyText(data.getContent());
							}
							break;
						case 1:
							// Index 1 means delete when deletion is allowed, and otherwise means
							// share because delete was left out of the list.
							if (canDelFlag) {
								deleteConfirm(data.getMsg_id(), position);
							}else if(!CoConfig.common_share){
								shareTo(data);
							}
							break;
						case 2:
							if(!CoConfig.common_share){
								shareTo(data);
							}
							break;
						}
					}
				});

		longDialog.show();
	}
	
	/**
	 * Shares a post. Link posts share the link's title and URL, with its image if that image is
	 * already cached. Other posts get a server share URL and, when possible, a thumbnail of the
	 * first picture or video.
	 */
	private void shareTo(CenterData data)
	{
		if(data != null)
		{
			String links = data.getLink();
			if(StrUtil.notEmptyOrNull(links))
			{
				LinksData linksData = JSON.parseObject(links, LinksData.class);
				if(linksData != null)
				{
					Bitmap bitmap = getBitmapUtil().getBitmapFromCache(linksData.getImage());
					if(bitmap != null)
					{
						ShareUtil.getInstance(ctx).share(ctx, linksData.getTitle(), linksData.getTitle(),
								new UMImage(ctx, bitmap),
								linksData.getUrl(),
								EnumData.ShareTypeEnum.WEBO.value());
					}else
					{
						ShareUtil.getInstance(ctx).share(ctx, linksData.getTitle(), linksData.getTitle(),
								linksData.getUrl());
					}
				}
			}else
			{
				// The default host is replaced by the stored private host when "is_private_ip" is
				// true.
				String serverIp = "www.server.example";
				Boolean bPrivate = WPfCommon.getInstance().get(
						"is_private_ip", Boolean.class, false);
				if (bPrivate) {
					serverIp = WPfCommon.getInstance().get("private_ip",
							String.class);
				}
				String shareType;
				if(centerMode == CENTER_MODE.WEBO)
					shareType = EnumData.ShareType.WEBO.value();
				else 
					shareType = EnumData.ShareType.WORK_CENTER.value();
				
				String shareHead = "http://"+serverIp;				
				// The message id and "&type=" plus the mode's share type are encoded together as
				// one id value, so for id 42 the input to shareEncode is "42&type=" followed by
				// that type.
				String shareUrl = shareHead+"/share/shareInfo.htm?id="+StrUtil.shareEncode(data.getMsg_id()+"&"+"type="+shareType);
				List<AttachmentData> files = data.getPics();
				if(StrUtil.listNotNull(files))
				{
					AttachmentData fileData = files.get(0);
					// The cache key is the picture URL with a small thumb size; for a video with a
					// preview image the preview URL with a very small thumb size is used instead.
					String key = fileData.getUrl() + "&th=" + EnumData.ImageThumbTypeEnums.THUMB_SMALL.value();
					if(fileData.getType() == EnumData.AttachType.VIDEO.value() && StrUtil.notEmptyOrNull(fileData.getVideoPrew()))
					{
						key = fileData.getVideoPrew()+ "&th=" + EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value();
					}
					String localNetPath = LnUtil.getLocalpath(fileData.getUrl() , EnumData.AttachType.PICTURE.value());
					Bitmap bitmap = getBitmapUtil().loadImageSync(key);
					// If the thumbnail is not in the image loader, the locally stored copy of the
					// attachment is tried through a file URI.
					if (localNetPath != null && bitmap == null) {
						bitmap = SytevioApplication.getInstance().getBitmapUtil().loadImageSync(ImageDownloader.Scheme.FILE.wrap(localNetPath));
					}
						
					if(bitmap != null)
					{
						// Video thumbnails get the play icon drawn over their centre before
						// sharing; a copy of the icon bitmap is passed because doodle recycles the
						// watermark it is given.
						if(fileData.getType() == EnumData.AttachType.VIDEO.value())
						{
							BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_shipin);
							Bitmap watermark = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, false); 
                            bitmap = doodle(bitmap, watermark);
						}
						ShareUtil.getInstance(ctx).share(ctx, data.getContent(), null,
								new UMImage(ctx, bitmap), shareUrl,
								EnumData.ShareTypeEnum.WEBO.value());
					}else
					{
						ShareUtil.getInstance(ctx).share(ctx, data.getContent(), data.getContent(),
								null,
								shareUrl,
								EnumData.ShareTypeEnum.WEBO.value());
					}
				}else
				{
					ShareUtil.getInstance(ctx).share(ctx, data.getContent(), data.getContent(),
							null,
							shareUrl,
							EnumData.ShareTypeEnum.WEBO.value());
				}
			}
		}
	}
	private Bitmap createWaterMaskImage(Bitmap src, Bitmap tmp)
	{
		Bitmap newb = null;
		if (src == null) {
			return newb;
		}
		int w = src.getWidth();
		int h = src.getHeight();

		Bitmap watermark = Bitmap.createBitmap(tmp, 0, 0, 46, 46);
		int ww = watermark.getWidth();
		int wh = watermark.getHeight();
		//create the new blank bitmap
		//创建一个120x120的新位图
		newb = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		//draw src into
		//在 0，0坐标开始画入src
		cv.drawBitmap(src, 0, 0, null);
		//draw watermark into
		//在中间画入水印
		cv.drawBitmap(watermark, 37, 37, null);
		//save all clip
		//保存all clip状态
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newb;
	}
	/**
	 * Returns a new ARGB_8888 bitmap the size of src, with watermark centred on it; for a 200x100
	 * source and a 40x40 mark the mark is drawn at (80, 30). The watermark is recycled afterwards,
	 * so callers must not reuse it.
	 */
	public Bitmap doodle(final Bitmap src, final Bitmap watermark) {
		final Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(watermark, (src.getWidth()-watermark.getWidth())/2, (src.getHeight()-watermark.getHeight())/2, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		watermark.recycle();
		return bmp;
	}
	
	/**
	 * Asks for confirmation and deletes on the positive button only; the dialog is dismissed for
	 * either button.
	 */
	private void deleteConfirm(final String wId, final int position) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case Dialog.BUTTON_POSITIVE:
							delWebo(wId, position);
							break;
						case Dialog.BUTTON_NEGATIVE:
							break;
						}
						dialog.dismiss();
					}
				}, "确定要删除吗?");

		mDialog.show();
	}

	/**
	 * Deletes a post on the server with the request type for the current mode, then removes it
	 * from the adapter by its list position and from the local cache table for that mode.
	 */
	private void delWebo(final String msgId, final int position) {
		ServiceParams serviceParams;
		if(centerMode == CENTER_MODE.WEBO)
		{
			serviceParams = new ServiceParams(EnumData.RequestType.WEBO_DELETE.order());
		}
		else
		{
			serviceParams = new ServiceParams(EnumData.RequestType.WC_DEL.order());
		}
		serviceParams.put("msId", msgId);
		UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					L.toastShort("删除成功");
					// The position was captured when the dialog opened, so the item at that index
					// when the response arrives is the one removed.
					lvAdapter.getItems().remove(position);
					lvAdapter.notifyDataSetChanged();
					if(centerMode == CENTER_MODE.WEBO)
					{
						getDbUtil().deleteById(WeBoData.class, msgId);
					}
					else
					{
						getDbUtil().deleteById(WcData.class, msgId);
					}
					
				}
			}
		});
	}

	/**
	 * Opens the comment bar. With no reply list the target is the post itself; otherwise it is the
	 * reply at position, whose author and reply id become the target. A post id that is empty or
	 * not found in centerDatas is logged and ignored.
	 */
	private void comment(String rId, List<? extends BaseData> items, int position) {
		if (StrUtil.isEmptyOrNull(rId)) {
			L.e("父控件的id为空，这个不能处理");
			return;
		}
		
		
		final CenterData centerData = findMsgById(rId);
		if(centerData == null)
		{
			L.e("父控件的id为空，这个不能处理");
			return;
		}
		
		String upMid = null;
		String replyId = null;
		if (items == null) {
			commenDo(centerData, null,null);
		} else {
			BaseData tmpData = items.get(position);
			if (tmpData != null && tmpData instanceof CenterReplysData) {
				CenterReplysData replysData = ((CenterReplysData) tmpData);
				if(replysData != null)
				{
					upMid = ((CenterReplysData) tmpData).getMid();
					replyId = ((CenterReplysData) tmpData).getReplyId();
				}
				final String tmpRpId = replyId;
				commenDo(centerData, upMid,tmpRpId);
			} else {
				L.e("找不到要评论的进展");
			}
		}
	}

	/**
	 * Rebinds the send button on each call so it sends to the latest target, sets the hint to "回复"
	 * plus the target's name when that name is known (otherwise "评论"), then shows the bar and
	 * focuses the input.
	 */
	private void commenDo(final CenterData centerData, String upMid, final String tmpRpId) {
		sendCommentView.setBtOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendWeBoReply(centerData, tmpRpId);
			}
		});

		// Replying to a reply addresses that reply's author; otherwise the post's author is used
		// for the hint.
		String mid = centerData.getMid();
		if(StrUtil.notEmptyOrNull(upMid))
		{
			mid = upMid;
		}
			
		SelData contact = null;
		if(centerMode == CENTER_MODE.WEBO)
			contact = ContactUtil.getCMByMid(mid,coId);
		else 
			contact = ContactUtil.getCMByMid(mid,null);
		
		sendCommentView.getEtContent().setHint("评论");
		if(centerData != null)
		{
			
			if(contact != null && StrUtil.notEmptyOrNull(contact.getmName()))
			{
				sendCommentView.getEtContent().setHint("回复"+contact.getmName());
			}
		}
		llCommentView.setVisibility(View.VISIBLE);
		sendCommentView.becomeFocues();
	}

	private void sendWeBoReply(final CenterData centerData, String replyId) {
		String weboId = centerData.getMsg_id();
		getWeboCommentParams().setMsId(weboId);
		// Each chosen @-person's display key found in the text is replaced with that person's real
		// data before sending, so the server gets the real reference in place of the display name.
		String content = sendCommentView.getEtContent().getText().toString();
		for(String key : sendCommentView.getChoosePeople().keySet())
		{
			if(content.contains(key))
			{
				ArtData artData = sendCommentView.getChoosePeople().get(key);
				if(artData != null)
				{
					content = content.replace(key, artData.getRealData());
				}
			}
		}
		getWeboCommentParams().setContent(content);
		// A reply id makes the comment a reply to that reply; null clears any upId left over from
		// an earlier send, since the params object is reused.
		if(StrUtil.notEmptyOrNull(replyId))
			getWeboCommentParams().setUpId(replyId);
		else
			getWeboCommentParams().setUpId(null);
		UserService.getDataFromServer(getWeboCommentParams(),
				new ServiceRequester(ctx) {
					@Override
					public void onResult(ResultEx result) {
						// On success the input is reset, the bar hidden, and the returned reply
						// added to the post; on error the input is reset and the bar hidden as
						// well.
						if (result.isSuccess()) {
							sendCommentView.sendComplete();
							llCommentView.setVisibility(View.GONE);

							CenterReplysData data = result
									.getDataObject(CenterReplysData.class);
							if (data != null) {
								replySuccess(data, centerData );
							}
						}
					}
					@Override
					public void onError(Integer errCode) {
						super.onError(errCode);
						sendCommentView.sendComplete();
						llCommentView.setVisibility(View.GONE);
					}
				});
		// Runs right after the request is queued, not after the response, so the mention data is
		// cleared whatever the outcome.
		SytevioApplication.getInstance().setmAtData(null);
	}

	/**
	 * Parses the post's stored reply list, appends the new reply, stores the list back as a string
	 * with an updated count, writes the post into centerDatas at its found index, and refreshes
	 * the adapter.
	 */
	private void replySuccess(CenterReplysData data, CenterData centerData) {
		List<CenterReplysData> replysDatas = new ArrayList<>();
		replysDatas = JSON.parseArray(centerData.getReply_list(),CenterReplysData.class);
		if(replysDatas == null)
			replysDatas = new ArrayList<>();
		replysDatas.add(data);
		centerData.setReply_list(replysDatas.toString());
		centerData.setReply_cnt(String.valueOf(replysDatas.size()));
		int tmpPosition = findPositionById(centerData.getMsg_id());
		centerDatas.set(tmpPosition, centerData);
		
		// 清除该条消息的列表缓存，使其重新绘制
		MsgListViewUtils.clearKey(centerData.getMsg_id(), MsgListViewUtils.TYPE_WEBO);
		// The cached row is cleared under both list types so the row is redrawn whichever mode
		// drew it.
		MsgListViewUtils.clearKey(centerData.getMsg_id(), MsgListViewUtils.TYPE_WC);
		
		lvAdapter.setItems(centerDatas);
	}

	/**
	 * Subclass hook for picking a photo.
	 */
	public abstract void getPhoto();

	/**
	 * Built once and reused for every reply; the mode at the first call fixes its request type. A
	 * mode other than the two checked would leave it null.
	 */
	public WeboCommentParams getWeboCommentParams() {
		
		if (weboCommentParams == null) {
			if(centerMode == CENTER_MODE.WEBO)
			{
				weboCommentParams = new WeboCommentParams(EnumData.RequestType.WEBO_REPLY.order());
				weboCommentParams.setStatus(WeboCommentParams.replyType.REPLY.value());
			}
			else if(centerMode == CENTER_MODE.WORK_CENTER){
				weboCommentParams = new WeboCommentParams(EnumData.RequestType.WC_COMMENT.order());
				weboCommentParams.setStatus(WeboCommentParams.replyType.REPLY.value());
			}
		}
		return weboCommentParams;
	}

	/**
	 * Removes a failed post locally without a server call: its pending send record and that
	 * record's pending file uploads, the cached copy for the current mode, and the adapter row.
	 */
	private void doDel(final int position) {
		CenterData data = (CenterData) lvAdapter.getItem(position);
		if (data != null) {
			// Pending records are found by saveId, which holds the post's message id; their
			// uploads are found by sendId, which holds the record's own id.
			WaitSendData sendData = getDbUtil().findByWhere(WaitSendData.class,
					"saveId=" + data.getMsg_id());
			if (sendData != null) {
				getDbUtil().deleteById(WaitSendData.class, sendData.getgId());
				getDbUtil().deleteByWhere(WaitUpFileData.class,
						"sendId = " + sendData.getgId());
			}
			if(centerMode == CENTER_MODE.WEBO)
			{
				getDbUtil().deleteById(WeBoData.class, data.getMsg_id());
			}
			else
			{
				getDbUtil().deleteById(WcData.class, data.getMsg_id());
			}
			lvAdapter.getItems().remove(position);
			L.toastShort("已删除");
			lvAdapter.notifyDataSetChanged();
			loadComplete();
		}
	}
	
	private void resendConfirm(final int position) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case Dialog.BUTTON_POSITIVE:
							resend(position);
							break;
						case Dialog.BUTTON_NEGATIVE:
							break;
						}
						dialog.dismiss();
					}
				}, "确定要重发吗?");

		mDialog.show();
	}

	/**
	 * Starts AttachService with the pending send record for this post, unless the record is
	 * missing or its id is already in the application's sending ids, so a post already being sent
	 * is not started twice.
	 */
	private void resend(final int position) {
		CenterData centerData = (CenterData) lvAdapter.getItem(position);

		if(centerData != null) {
		    WaitSendData data = getDbUtil().findByWhere(WaitSendData.class,
		                    "saveId=" + centerData.getMsg_id());
		    
		    if (data != null && !(SytevioApplication.getInstance().getgSendingIds().contains(data.getgId()))) {
		        Intent intent = new Intent(this, AttachService.class);
		        intent.putExtra("key_attach_op", data);
		        startService(intent);
		    }
		
		}
	}
	
	/**
	 * Deletes one reply on the server; WEBO sends the id as "reId" and WORK_CENTER as "replyId".
	 * On success it removes the reply from the row's list and rewrites the owning post's reply
	 * list and count.
	 */
	private void delRelpy(String rId,  List<? extends BaseData> repDatas, final int position) {
		BaseData tmpData = repDatas.get(position);
		if (tmpData != null && tmpData instanceof CenterReplysData) {
			ServiceParams serviceParams;
			CenterReplysData replyData = (CenterReplysData) tmpData;
			if(centerMode == CENTER_MODE.WEBO)
			{
				serviceParams = new ServiceParams(
					EnumData.RequestType.WEBO_COMMENT_DELETE.order());
				serviceParams.put("reId", replyData.getReplyId());
			}else
			{
				serviceParams = new ServiceParams(
						EnumData.RequestType.WC_COMMENT_DEL.order());
				serviceParams.put("replyId", replyData.getReplyId());
			}
			UserService.getDataFromServer(serviceParams,
					new ServiceRequester(ctx) {
						@Override
						public void onResult(ResultEx result) {
							if (result.isSuccess()) {
								L.toastShort("删除成功");
								// repDatas is the row's own list, so this removal also changes
								// what that row holds before the post is rewritten.
								repDatas.remove(position);
								CenterData curData = findMsgById(rId);
								if (curData != null) {
									curData.setReply_list(repDatas.toString());
									curData.setReply_cnt(repDatas.size() + "");
									
									int tmpPosition = findPositionById(curData.getMsg_id());
									centerDatas.set(tmpPosition, curData);
									lvAdapter.setItems(centerDatas);
								} else {
									L.e("没有找到要删除的回复");
								}
							}
						}
					});
		} else {
			L.e("数据错误，需要修改");
		}
	}

	/**
	 * Creates the row action helper on first use with the mode's like/reply type, coId and the
	 * reply class, and routes its callbacks to this activity's methods.
	 */
	public ListZanReplyErrorUtils getListZanReplyErrorUtils() {
		if (listZanReplyErrorUtils == null) {
			int zrType;
			if(centerMode == CENTER_MODE.WORK_CENTER){
				zrType = ViewEnum.ZanReplyEnum.TYPE_WC.value();
			}else{
				zrType = ViewEnum.ZanReplyEnum.TYPE_WEBO.value();
			}
			listZanReplyErrorUtils = new ListZanReplyErrorUtils(ctx,
					 zrType,coId, CenterReplysData.class);
			listZanReplyErrorUtils
			.setZanRelayInterface(new ListZanReplyErrorUtils.ZanReplyErrorInterface() {
				
				@Override
				public void zanClick(boolean zan,String rId,final int position) {
					zan(zan,rId,position);
				}
				
				@Override
				public void resendErrClick(int position) {
					resendConfirm(position);
				}
				
				@Override
				public void delErrClick(int position) {
					doDel(position);
				}
				
				@Override
				public void delReplyClick(String rId, List<? extends BaseData> repDatas, int position) {
					delRelpy(rId,repDatas,position);
				}

				@Override
				public void copyDo(BaseData baseData) {
					// Only reply objects are copied; anything else is logged.
					if(baseData instanceof CenterReplysData)
					{
						StrUtil.copyText(((CenterReplysData)baseData).getContent());
					}else
					{
						L.e("数据对象不对");
					}
				}

				@Override
				public void commentClick(String rId,
						List<? extends BaseData> items, int position) {
					comment(rId,items,position);
				}
			});
		}
		return listZanReplyErrorUtils;
	}
	
	
	/**
	 * Adds or removes the current user's like: zan true sends the mode's like request, false sends
	 * the unlike request. On success the post's like list is changed locally and the adapter is
	 * refreshed.
	 */
	private void zan(boolean zan,String msId,final int position){
		int atype = EnumData.RequestType.WEBO_ZAN.order();
		if(zan) {
			if(centerMode == CENTER_MODE.WEBO)
			{
				atype = EnumData.RequestType.WEBO_ZAN.order();
			}else
			{
				atype = EnumData.RequestType.WC_ZAN.order();
			}
		}else {
			if(centerMode == CENTER_MODE.WEBO)
			{
				atype = EnumData.RequestType.WEBO_ZAN_DEL.order();
			}else
			{
				atype = EnumData.RequestType.WC_ZAN_DEL.order();
			}
		}
		ServiceParams serviceParams = new ServiceParams(atype);
		serviceParams.put("msId", msId);
		UserService.getDataFromServer(serviceParams,
				new ServiceRequester(ctx) {
					@Override
					public void onResult(ResultEx result) {
						if (result.isSuccess()) {
							// position indexes centerDatas directly, as passed by the row helper.
							CenterData cur = centerDatas.get(position);
							List<ZanData> tmpList;
							if (StrUtil.notEmptyOrNull(cur.getZan_list())) {
								tmpList = JSON.parseArray(cur.getZan_list(), ZanData.class);
							} else {
								tmpList = new ArrayList<>();
							}
							if(!zan)
							{
								// Unliking removes only the first entry whose mid equals the
								// current user's; if there is none the list stays as it was.
								int tmpId = -1 ;
								for(int i=0;i<tmpList.size();i++)
								{
									if(tmpList.get(i).getMid().equals(getMid()))
									{
										tmpId = i;
										break;
									}
								}
								if(tmpId != -1)
								{
									tmpList.remove(tmpId);
								}
							}else
							{
								// Liking adds the user as a contact in this company when the
								// contact is known, and otherwise as the login user's mid and
								// name.
								SelData selData = ContactUtil.getCMByMid(getMid(),coId);
								if(selData != null)
									tmpList.add(new ZanData(selData.getsId(),
											selData.getmName()));
								else
									tmpList.add(new ZanData(getMid(),getLoginUser().getmName()));
							}
							cur.setZan_list(tmpList.toString());
							centerDatas.set(position, cur);
							lvAdapter.setItems(centerDatas);
						}
					}
				});
		
	}

}
