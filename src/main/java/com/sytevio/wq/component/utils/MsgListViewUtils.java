/*
 * Binds the views of one message-list row (posts, replies, tasks, approvals) from plain strings
 * and data objects, and caches the measured heights of nested reply lists. An adapter first builds
 * a MsgListViewHolder with getMsgHolder, then calls the set... methods, each of which shows or
 * hides its own part of the row. Likes and link cards arrive as JSON strings and are parsed with
 * fastjson. Reply-list heights are kept in a static LRU map keyed by id and in a database row
 * keyed by id plus "|" plus type; getSavedListViewHeight reads them, setListViewHeight fills them,
 * and clearKey and clearAll drop them. All state is static, so every caller shares the same
 * caches.
 */
package com.sytevio.wq.component.utils;

import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.CustomLinkMovementMethod;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.LruMemoryCache;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchHolder;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.sys.ZanSpan;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.view.MoreTextView;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.ReplyHeightData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.base.CenterReplysData;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.ZanData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.work.approval.ApprovalReplyData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.modules.assist.adapter.MsgListViewHolder;
import com.sytevio.wq.modules.assist.attach.AttachActivity;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.service.ZanCommonClickListen;

import java.util.List;

public class MsgListViewUtils {

	/**
	 * Converted from dp to pixels once, when the class is loaded, so it reflects the display
	 * density at that moment.
	 */
	public static int WEBO_COMMONT_WIDTH = XUtil.dip2px(263); // 微博评论宽度

	public static int MAX_WIDTH = XUtil.dip2px(316);

	public static final boolean DEBUG_MSGLIST = false;

	/**
	 * Looks up every child view of a row layout once and stores it in a new holder, so the set...
	 * methods below never call findViewById. The casts assume the layout uses these exact view
	 * types; any of these ids that is absent from the layout leaves that holder field null.
	 */
	public static MsgListViewHolder getMsgHolder(View convertView) {

		MsgListViewHolder holder = new MsgListViewHolder();

		holder.llTime = (LinearLayout) convertView.findViewById(R.id.llTime);
		holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
		holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
		holder.tvPerson = (TextView) convertView.findViewById(R.id.webo_item_tv_person);
		holder.tvContent = (TextView) convertView.findViewById(R.id.webo_item_tv_content);
		holder.tvAfter = (TextView) convertView.findViewById(R.id.webo_item_tv_after);
		holder.tvReplyCount = (TextView) convertView.findViewById(R.id.webo_item_tv_reply_cnt);
		holder.tvPushCount = (PushCountView) convertView.findViewById(R.id.v_push_count);
		holder.tvSystem = (TextView) convertView.findViewById(R.id.tv_system_pro);
		
		holder.llProContent = (LinearLayout) convertView.findViewById(R.id.ll_progress);
		
		holder.gvPicture = (GridView) convertView.findViewById(R.id.gvPicture);
		holder.ivAttach = (CommonImageView) convertView.findViewById(R.id.ivAttach);
		holder.tvAttachCount = (TextView) convertView.findViewById(R.id.tvAttachCount);
		holder.rlAttach = (RelativeLayout) convertView.findViewById(R.id.rlAttach);

		holder.tvMore = (MoreTextView) convertView.findViewById(R.id.tvMore);
		holder.llIsPublic = convertView.findViewById(R.id.llIsPublic);

		holder.tvMap = (TextView) convertView.findViewById(R.id.tv_loc);
		holder.linksIcon = (ImageView) convertView.findViewById(R.id.linksIcon);
		holder.linksTitle = (TextView) convertView.findViewById(R.id.linksTitle);
		holder.linksTag = (TextView) convertView.findViewById(R.id.linksTag);
		holder.linksCell = (RelativeLayout) convertView.findViewById(R.id.linksCell);

		holder.llSendError = (LinearLayout) convertView.findViewById(R.id.llSendError);
		holder.tvSendRe = (TextView) convertView.findViewById(R.id.tvSendRe);
		holder.tvSendDel = (TextView) convertView.findViewById(R.id.tvSendDel);

		holder.vBigResend = convertView.findViewById(R.id.v_resend_big);

		holder.lvlvReply = (ListView) convertView.findViewById(R.id.lvlv_reply);
		holder.llReply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
		holder.llZan = (LinearLayout) convertView.findViewById(R.id.llZan);
		holder.tvZanContent = (TextView) convertView.findViewById(R.id.tvZanContent);
		holder.btnZan = (Button) convertView.findViewById(R.id.btnZan);
		holder.llZanCell = convertView.findViewById(R.id.llZanCell);
		holder.zanDiv = convertView.findViewById(R.id.zanDiv);
		holder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
		holder.ivTagMans = (ImageView) convertView.findViewById(R.id.ivTagMans);
		holder.tvAt = (TextView) convertView.findViewById(R.id.tvAt);

		return holder;
	}

	/**
	 * Row kind codes; the type passed to the height cache methods is combined into the database
	 * key, so the same id with different types is stored separately.
	 */
	public static final int TYPE_PJ_DYNAMIC = 1;
	public static final int TYPE_WEBO = 2;
	public static final int TYPE_WC = 3;
	public static final int TYPE_APPROVAL = 4;
	public static final int TYPE_TASK = 5;

	/**
	 * 设置个人头像，微博、项目的头像
	 * 
	 * @param ctx
	 * @param holder
	 * @param mid
	 * @param coId
	 * @param zone
	 */
	public static void setUserView(final SharedTitleActivity ctx, MsgListViewHolder holder, final String mid, final String coId,
			boolean zone) {

		// zone picks which click handler the avatar gets: the zone-opening one or the
		// contact-detail one.
		if (zone) {
			XUtil.iconClickZone(ctx, holder.tvPushCount.getIvIcon(), mid, coId);
		} else {
			XUtil.viewContact(ctx, holder.tvPushCount.getIvIcon(), mid, coId);
		}

		// A null contact falls back to an empty name and the default person icon.
		final SelData contact = ContactUtil.getCMByMid(mid, coId, false, true);

		if (contact != null) {
			holder.tvPerson.setText(contact.getmName());
			if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
				SytevioApplication.getInstance().getBitmapUtil().load(holder.tvPushCount.getIvIcon(), contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
			}
		} else {
			holder.tvPerson.setText("");
			holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
		}
		// The counter is reset on every bind, so a count set by an earlier binding of the same
		// views does not persist.
		holder.tvPushCount.setCount("0");
	}

	/**
	 * 设置回复头像
	 * 
	 * @param ctx
	 * @param holder
	 * @param mid
	 * @param upMid
	 * @param coId
	 */
	public static void setReplyUserView(final SharedTitleActivity ctx, MsgListViewHolder holder, final String mid, final String upMid,
			final String coId) {

		// The name becomes "A回复B" through Html.fromHtml, with the reply word forced to black. If
		// the replied-to contact cannot be found, only A's name is shown.
		SelData contact = ContactUtil.getCMByMid(mid, coId);

		if (contact != null) {
			if (StrUtil.notEmptyOrNull(upMid)) {
				SelData upContact = ContactUtil.getCMByMid(upMid, coId);
				if (upContact != null) {
					String reply = contact.getmName() + "<font color='black'>" + "回复" + "</font>" + upContact.getmName();
					holder.tvPerson.setText(Html.fromHtml(reply));
				} else {
					holder.tvPerson.setText(contact.getmName());
					holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
				}
			} else {
				holder.tvPerson.setText(contact.getmName());
			}
			// This runs after the branch above, so a contact with a logo gets that logo even if
			// the branch above first set the default icon.
			if (!StrUtil.isEmptyOrNull(contact.getmLogo())) {
				ctx.getBitmapUtil().load(holder.tvPushCount.getIvIcon(), contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
			}

			// The click target uses the contact's sId rather than the mid that was passed in.
			XUtil.viewContact(ctx, holder.tvPushCount.getIvIcon(), contact.getsId(), coId);
		}
		holder.tvPushCount.setCount("0");
	}

	/**
	 * 点击人名 看到名字
	 * 
	 * @param ctx
	 * @param tView
	 * @param data
	 * @param coId
	 * @param listen
	 */
	public static void setReplyClickUserView(final SharedTitleActivity ctx, TextView tView, BaseData data, final String coId,
			ZanCommonClickListen listen) {
		// Pulls mid, replied-to mid and text from whichever of the four reply types data is. Any
		// other type leaves all three empty, so no contact is found and only an empty string is
		// shown.
		String meMid = "";
		String upMid = "";
		String fcontent = "";
		if (data instanceof ProjectProgress) {
			meMid = ((ProjectProgress) data).getMid();
			upMid = ((ProjectProgress) data).getUp_mid();
			fcontent = ((ProjectProgress) data).getContent();
		} else if (data instanceof TaskProgress) {
			meMid = ((TaskProgress) data).getMid();
			upMid = ((TaskProgress) data).getUp_mid();
			fcontent = ((TaskProgress) data).getContent();
		} else if (data instanceof CenterReplysData) {
			meMid = ((CenterReplysData) data).getMid();
			upMid = ((CenterReplysData) data).getUp_mid();
			fcontent = ((CenterReplysData) data).getContent();
		} else if (data instanceof ApprovalReplyData) {
			meMid = ((ApprovalReplyData) data).getMid();
			upMid = ((ApprovalReplyData) data).getUp_mid();
			fcontent = ((ApprovalReplyData) data).getContent();
		}

		SelData contact = ContactUtil.getCMByMid(meMid, coId, false, true);
		SpannableStringBuilder personName;
		// 记录可点击人名的位置，格式：start=end=mid，多个以逗号分隔
		String countStr = "";
		if (contact != null) {
			if (StrUtil.notEmptyOrNull(upMid)) {
				SelData upContact = ContactUtil.getCMByMid(upMid, coId, false, true);
				if (upContact != null) {
					String reply = contact.getmName() + "回复" + upContact.getmName() + ": ";
					personName = new SpannableStringBuilder(reply);
					// Spans are measured on the name strings. With names "Ann" and "Bob" the text
					// is "Ann回复Bob: ". The first span is 0=3, and the second starts after the
					// two-character reply word, at 3+2=5, ending at 3+5=8. The resulting entries
					// are "0=3=mid1,5=8=mid2".
					countStr += "0=" + contact.getmName().length() + "=" + meMid;

					countStr += "," + (contact.getmName().length() + 2) + "="
							+ (upContact.getmName().length() + (contact.getmName().length() + 2)) + "=" + upMid;
				} else {
					String nameStr = contact.getmName() + ": ";
					personName = new SpannableStringBuilder(nameStr);
					countStr += "0=" + contact.getmName().length() + "=" + meMid;
				}
			} else {
				String nameStr = contact.getmName() + ": ";
				personName = new SpannableStringBuilder(nameStr);
				countStr += "0=" + contact.getmName().length() + "=" + meMid;
			}
		} else {
			personName = new SpannableStringBuilder("");
		}

		// The content is appended after the names, so name offsets recorded above stay valid;
		// emoticon codes are expanded by ExpressionUtil.
		SpannableString content = new SpannableString("");
		
		if (StrUtil.notEmptyOrNull(fcontent)) {
			content = ExpressionUtil.getExpressionString(ctx, fcontent.trim());
		}
		personName.append(content);

		if (StrUtil.notEmptyOrNull(countStr)) {

			// Each comma-separated entry must split into exactly three parts, start, end and mid;
			// entries with any other count are skipped. Each valid entry gets a clickable ZanSpan
			// that calls listen.
			String[] counts = countStr.split(",");
			if (counts != null && counts.length != 0) {
				for (String string : counts) {
					String[] poss = string.split("=");
					if (poss != null && poss.length == 3) {
						int start = Integer.parseInt(poss[0]);
						int end = Integer.parseInt(poss[1]);
						String mid = poss[2];
						personName.setSpan(new ZanSpan(mid, coId, 1, listen), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		tView.setText(personName);
		// Runs after setText so the underline removal applies to the spans just attached.
		BaseUtils.stripUnderlines(tView);
	}

	/**
	 * 显示主要内容，微博、评论、分享的内容
	 * 
	 * @param ctx
	 * @param holder
	 * @param content
	 * @param plList
	 */
	public static void setMContentView(SharedTitleActivity ctx, MsgListViewHolder holder, String content, PullToRefreshListView plList) {

		// Empty or null content hides both the text and its expand control.
		if (StrUtil.notEmptyOrNull(content)) {
			ViewUtils.showView(holder.tvContent);
			ViewUtils.showView(holder.tvMore);
			// The expand control is bound to the content view and list before the text is set.
			holder.tvMore.initTv(holder.tvContent, plList);
			SpannableString str = ExpressionUtil.getExpressionString(ctx, content);
			holder.tvContent.setText(str);
			holder.tvContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
			XUtil.doubleTextPre(ctx, holder.tvContent, content);
		} else {
			ViewUtils.hideView(holder.tvContent);
			ViewUtils.hideView(holder.tvMore);
		}
	}

	/**
	 * 显示时间，相当于微博的时间
	 * 
	 * @param position
	 * @param holder
	 * @param time
	 * @param isPublic
	 */
	public static void setSmallView(int position, MsgListViewHolder holder, String time, String isPublic) {
		// 时间 格式化

		String after = TimeUtils.getDateMDHM(time);

		// Only the exact string "2" shows the public-marker view; null, empty or any other value
		// hides it.
		if (StrUtil.notEmptyOrNull(isPublic) && isPublic.equals("2")) {
			holder.llIsPublic.setVisibility(View.VISIBLE);
		} else {
			holder.llIsPublic.setVisibility(View.GONE);
		}

		// The formatted month-day-hour-minute time is padded with four spaces. The push counter
		// and reply count are cleared on each call.
		holder.tvAfter.setText(after + "    ");
		holder.tvPushCount.setCount("0");
		holder.tvReplyCount.setText("");

	}

	/**
	 * 对附件， 图片的处理，一次性获得两种附件对象
	 * 
	 * @param ctx
	 * @param holder
	 * @param attachs
	 * @param pics
	 */
	public static void setCellMedia(final SharedTitleActivity ctx, SharedSearchHolder holder, final List<AttachmentData> attachs,
			final List<AttachmentData> pics) {

		// The attachment block shows the count; tapping the icon opens AttachActivity with the
		// list's toString() under "key_attach". Pictures are handled separately in the grid, so
		// either can appear without the other.
		if (StrUtil.listNotNull(attachs)) {

			holder.rlAttach.setVisibility(View.VISIBLE);

			holder.tvAttachCount.setText(String.valueOf(attachs.size()));
			holder.ivAttach.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ctx, AttachActivity.class);
					intent.putExtra("key_attach", attachs.toString());
					ctx.startActivity(intent);
				}
			});
		} else {
			holder.rlAttach.setVisibility(View.GONE);
		}

		if (StrUtil.listNotNull(pics)) {
			ViewUtils.showView(holder.gvPicture);
			XUtil.setPicView(ctx, holder.gvPicture, pics);
		} else {
			ViewUtils.hideViews(holder.gvPicture);
		}
	}

	/**
	 * 对图片的处理
	 * 
	 * @param ctx
	 * @param gvPicture
	 * @param pics
	 */
	public static void setCellMedia(final SharedTitleActivity ctx, GridView gvPicture, final List<AttachmentData> pics) {

		if (StrUtil.listNotNull(pics)) {
			ViewUtils.showView(gvPicture);
			XUtil.setPicView(ctx, gvPicture, pics);
		} else {
			ViewUtils.hideViews(gvPicture);
		}
	}

	/**
	 * 处理链接信息的显示
	 * 
	 * @param ctx
	 * @param holder
	 * @param links
	 */
	public static void setLinkView(final SharedTitleActivity ctx, MsgListViewHolder holder, final String links) {

		// Any non-empty links string makes the link card and tag visible, even when JSON parsing
		// yields null. In that case the card keeps whatever title, icon and listener it had
		// before.
		if (StrUtil.notEmptyOrNull(links)) {
			final LinksData linksData = JSON.parseObject(links, LinksData.class);
			if (linksData != null) {

				if (StrUtil.notEmptyOrNull(linksData.getTitle())) {
					holder.linksTitle.setVisibility(View.VISIBLE);
					holder.linksTitle.setText(linksData.getTitle());
				} else {
					holder.linksTitle.setVisibility(View.VISIBLE);
				}
				// A missing image URL falls back to the small-link placeholder drawable.
				if (StrUtil.notEmptyOrNull(linksData.getImage())) {
					SytevioApplication.getInstance().getBitmapUtil().load(holder.linksIcon, linksData.getImage(), null);
				} else {
					holder.linksIcon.setImageResource(R.drawable.bg_image_smallurl);
				}
				// The click listener is set only when a URL exists, so a card without a URL keeps
				// any listener from an earlier binding.
				if (StrUtil.notEmptyOrNull(linksData.getUrl())) {
					holder.linksCell.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ctx, WebViewActivity.class);
							intent.putExtra("WebViewData", new WebViewData("微洽", linksData.getUrl()));
							ctx.startActivity(intent);
						}
					});

				}
			}
			holder.linksCell.setVisibility(View.VISIBLE);
			holder.linksTag.setVisibility(View.VISIBLE);
		} else {
			holder.linksCell.setVisibility(View.GONE);
			holder.linksTag.setVisibility(View.GONE);
		}

	}

	/**
	 * 位置信息的处理
	 * 
	 * @param ctx
	 * @param holder
	 * @param adName
	 * @param addr
	 * @param x
	 * @param y
	 */
	public static void setMapView(final SharedTitleActivity ctx, MsgListViewHolder holder, final String adName, final String addr,
			final Double x, final Double y) {

		// Both coordinates must be non-null for the address line to show; a tap opens
		// LocationActivity with a MyLocData built from the coordinates, address and place name.
		if (x != null && y != null) {
			String addrStr = SendMediaView.getAddressInfo(adName, addr);
			holder.tvMap.setVisibility(View.VISIBLE);
			holder.tvMap.setText(addrStr);
			holder.tvMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyLocData myLocData = new MyLocData(x, y, null, null, null, null, null, null, null, addr, null, null, adName, true);
					ctx.startToActivity(LocationActivity.class, "位置信息", myLocData);
				}
			});
		} else {
			holder.tvMap.setVisibility(View.GONE);
		}

	}

	/**
	 * 处理本地提交异常后的显示
	 * 
	 * @param position
	 * @param holder
	 * @param status
	 * @param onClickListener
	 */
	public static void setErrorView(int position, MsgListViewHolder holder, int status, View.OnClickListener onClickListener) {

		// Listeners are bound on every call, whatever the status; only the visibility of the error
		// bar and the big resend view depends on status.
		ViewUtils.bindClickListenerOnViews(onClickListener, holder.tvSendDel, holder.tvSendRe, holder.vBigResend);

		// Only SEND_ERROR shows the error bar and the big resend view; every other status hides
		// both.
		if (status == EnumData.DataStatusEnum.SEND_ERROR.value()) {

			ViewUtils.showViews(holder.llSendError, holder.vBigResend);
		} else {
			ViewUtils.hideViews(holder.llSendError, holder.vBigResend);
		}
	}

	/**
	 * 处理无赞的效果
	 * 
	 * @param holder
	 * @param replayList
	 * @param zanList
	 */
	public static void setZanReplyLayout(MsgListViewHolder holder, String replayList, String zanList) {

		// The divider between likes and replies shows only when both strings are non-empty. The
		// reply list's top margin is then 7dp, and 15dp when the divider is hidden.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.lvlvReply.getLayoutParams();
		if (!StrUtil.notEmptyOrNull(replayList) || !StrUtil.notEmptyOrNull(zanList)) {
			holder.zanDiv.setVisibility(View.GONE);
			params.setMargins(XUtil.dip2px(10), XUtil.dip2px(15), XUtil.dip2px(10), 0);
			holder.lvlvReply.setLayoutParams(params);
		} else {
			holder.zanDiv.setVisibility(View.VISIBLE);
			params.setMargins(XUtil.dip2px(10), XUtil.dip2px(7), XUtil.dip2px(10), 0);
			holder.lvlvReply.setLayoutParams(params);
		}

		// When both are empty the whole reply area is hidden; otherwise the like cell and the
		// reply list each follow their own string.
		if (!StrUtil.notEmptyOrNull(replayList) && !StrUtil.notEmptyOrNull(zanList)) {
			ViewUtils.hideViews(holder.llReply, holder.llZanCell, holder.lvlvReply);
		} else {
			ViewUtils.showView(holder.llReply);
			if (StrUtil.notEmptyOrNull(zanList)) {
				ViewUtils.showViews(holder.llZanCell);// 隐藏赞 判断逻辑
			} else {
				ViewUtils.hideViews(holder.llZanCell);
			}
			if (StrUtil.notEmptyOrNull(replayList)) {
				ViewUtils.showViews(holder.lvlvReply);
			} else {
				ViewUtils.hideViews(holder.lvlvReply);
			}

		}
	}

	/**
	 * 对赞的内容显示
	 * 
	 * @param ctx
	 * @param holder
	 * @param zanList
	 * @param coId
	 * @param zListen
	 */
	public static void setZanView(SharedTitleActivity ctx, MsgListViewHolder holder, String zanList, String coId, ZanCommonClickListen zListen) {

		if (StrUtil.isEmptyOrNull(zanList)) {
			ViewUtils.hideView(holder.llZanCell);
		} else {
			// Parses the JSON array of likes; a null or empty parsed list hides the cell just as
			// an empty string does.
			List<ZanData> tmpList = JSON.parseArray(zanList, ZanData.class);
			if (StrUtil.listIsNull(tmpList)) {
				ViewUtils.hideView(holder.llZanCell);
			} else {
				ViewUtils.showView(holder.llZanCell);
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
				for (int i = 0; i < tmpList.size(); i++) {
					ZanData tmpData = tmpList.get(i);
					if (tmpData != null) {
						int start = spannableStringBuilder.length();
						String nickName = tmpData.getmName();
						// With no company id, the member's summary replaces the like's own name
						// when one exists.
						if (StrUtil.isEmptyOrNull(coId)) {
							MemberData memberData = ContactUtil.getMemberByMid(tmpData.getMid());
							if (memberData != null && StrUtil.notEmptyOrNull(memberData.getSummary())) {
								nickName = memberData.getSummary();
							}
						}
						int length = nickName.length();
						if (spannableStringBuilder.length() == 0) {
							spannableStringBuilder.append(nickName);
						} else {
							// The separator is one full-width comma, hence start += 1. For "Ann"
							// then "Bob" the text is "Ann，Bob" and Bob's span runs from 3+1=4 to
							// 4+3=7.
							spannableStringBuilder.append("，" + nickName);
							start += 1;
						}

						ZanSpan zanSpan = new ZanSpan(tmpData.getMid(), coId, 1, zListen);
						spannableStringBuilder.setSpan(zanSpan, start, length + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				holder.tvZanContent.setText(spannableStringBuilder);
				// The custom movement method is needed for the ZanSpans to receive taps.
				holder.tvZanContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
			}

		}

	}
	
	/**
	 * 任务进展
	 * @param holder
	 * @param data
	 */
	public static void setTaskProgressTvAfter(MsgListViewHolder holder,ProjectProgress data){
		// Appends the quoted task title to whatever tvContent already shows, so this must run
		// after the content is set, and each extra call appends the title again. In every branch
		// tvAfter gets the formatted creation date.
		if (StrUtil.notEmptyOrNull(data.getTask())) {
            TaskData tkData = JSON.parseObject(data.getTask(), TaskData.class);
            if(tkData!=null){
            	
            	String tkPath = TimeUtils.getDateMDHM(String.valueOf(data.getcDate()));
                holder.tvAfter.setText(tkPath);
                holder.tvContent.setText(holder.tvContent.getText() + "\"" + tkData.getTitle() + "\"");
            }else{
            	holder.tvAfter.setText(TimeUtils.getDateMDHM(String.valueOf(data.getcDate())));
            }
        } else {
            holder.tvAfter.setText(TimeUtils.getDateMDHM(String.valueOf(data.getcDate())));
        }
	}
	
	/**
	 * 已计算过的listview高度缓存
	 */
	private static LruMemoryCache<String,Integer> viewParams;
	
	
	/**
	 * 读取已保存的listview高度
	 * null说明不需要处理，否则为一个对象
	 * @param pull
	 * @param id
	 * @param width
	 * @param type
	 * @param count
	 * @return
	 */
	public static LinearLayout.LayoutParams getSavedListViewHeight(ListView pull, String id, int width, int type, int count) {
		
		// A memory-cache hit leaves params null, and so does a missing database row or one saved
		// for a different item count. Only a database row whose count matches count yields params,
		// with the stored height and full width.
		LinearLayout.LayoutParams params = null;
		Integer height = getViewParams().get(id);
		if (height == null) {
			SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
			// The database key is the id joined to the type with "|", the same form clearKey
			// deletes.
			ReplyHeightData replyHeightData = dbUtil.findById(id + "|" + type, ReplyHeightData.class);
			if (replyHeightData != null && replyHeightData.getCount() == count) {
				height = replyHeightData.getHeight();
				params = (LinearLayout.LayoutParams) pull.getLayoutParams();
				params.height = height;
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			}
		}
		
		return params;
	}
	
	

	/**
	 * 为了计算listview的高度，这里进行 一次循环计算，并保存结果
	 * 
	 * @param pull
	 * @param id
	 * @param width
	 * @param type
	 * @param count
	 */
	public static void setListViewHeight(ListView pull, String id, int width, int type, int count) {
		
		// Measures every adapter item with a fresh view at the given width; the height limit is
		// Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits and the
		// size must fit in the rest.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pull.getLayoutParams();
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		
		
			int totalHeight = 0;

			ListAdapter adapter = pull.getAdapter();
			int len = adapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = adapter.getView(i, null, pull);
				listItem.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));

				totalHeight += listItem.getMeasuredHeight();
			}

			// Height adds all dividers between rows plus 7dp of padding. For three items of 40px
			// and a 2px divider, it is 120 + 2*2 + 7dp.
			int height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1) + XUtil.dip2px(7);
			
			params.height = height;
			// The result is saved to the database, replacing any earlier row, with the item count,
			// so getSavedListViewHeight can reject it once the count changes.
			ReplyHeightData newHeightData = new ReplyHeightData(id, params.height ,type, count);
			dbUtil.save(newHeightData, true);
			
			params.width = width;
			// Also stored in the memory cache under the bare id, without the type.
			getViewParams().put(id, height);
		
		pull.setLayoutParams(params);
	}
	/**
	 * Shared across every TextView: the first caller's text size fixes the value for all later
	 * calls.
	 */
	private static Integer singleHeight;

	/**
	 * 存储单行的高度，这样不需要每次都进行计算
	 * 
	 * @param tv
	 * @return
	 */
	public static int getSingleHeight(TextView tv) {
		if (singleHeight == null) {
			singleHeight = ViewUtils.getFontHeight(tv.getTextSize());
		}
		return singleHeight;
	}

	/**
	 * 为了计算listview的高度，保存已经计算过的内容
	 * 
	 * @return
	 */
	private static LruMemoryCache<String, Integer> getViewParams() {
		// Built on first use with a capacity of 100; clearAll empties it but keeps the instance.
		if (viewParams == null) {
			viewParams = new LruMemoryCache<String, Integer>(100);
		}
		return viewParams;
	}

	/**
	 * Removes the height from both caches: the memory entry under key and the database row under
	 * key plus "|" plus type.
	 */
	public static void clearKey(String key,int type) {
		getViewParams().remove(key);
		SytevioApplication.getInstance().getDbUtil().deleteById(ReplyHeightData.class, key + "|" + type);
	}

	/**
	 * Clears only the memory cache; rows saved in the database remain and can still be loaded by
	 * getSavedListViewHeight.
	 */
	public static void clearAll() {
		if (viewParams != null) {
			viewParams.evictAll();
		}
	}
}
