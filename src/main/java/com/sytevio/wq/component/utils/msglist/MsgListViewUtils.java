/*
 * Fills the rows of activity-feed lists. getMsgHolder looks up each child view of a row once, and
 * the set* methods then bind author, text, pictures, attachments, voice, links, location and
 * rating onto that holder. Each binder shows or hides its own views, so a recycled row does not
 * show the previous item's values for them. Reply lines are built as spannables whose name ranges
 * become clickable spans. Voice playback goes through PlayerManager, and a static list of
 * animations lets each new playback stop the others. Nested reply lists have their measured height
 * kept in an in-memory LRU cache and in the database, and read back by id and type with the item
 * count as a staleness check.
 */
package com.sytevio.wq.component.utils.msglist;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.LruMemoryCache;
import com.sytevio.utils.CustomLinkMovementMethod;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.PlayerManager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchHolder;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.sys.ZanSpan;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.SendMediaView;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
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
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.approval.ApprovalReplyData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.modules.assist.adapter.MsgListViewAdapter;
import com.sytevio.wq.modules.assist.adapter.MsgListViewHolder;
import com.sytevio.wq.modules.assist.attach.AttachActivity;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.wq.webo.WeboSerachAcitivity;
import com.sytevio.wq.service.ZanCommonClickListen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表的View控制
 */

public class MsgListViewUtils {
    public static final boolean DEBUG_MSGLIST = false;// 调试
    /**
     * Both widths are converted from dp once, when the class loads, using whatever density
     * XUtil.dip2px sees at that moment.
     */
    public static int WEBO_COMMONT_WIDTH = XUtil.dip2px(263); // 动态评论宽度
    public static int MAX_WIDTH = XUtil.dip2px(316); // 最大宽度
    /**
     * Type codes that callers pass as the type argument of the height methods, where they become
     * part of the database key id|type, so one id can hold a separate saved height per list kind.
     */
    public static final int TYPE_PJ_DYNAMIC = 1; // 项目动态类型
    public static final int TYPE_WEBO = 2; // 企业圈
    public static final int TYPE_WC = 3; // 外出
    public static final int TYPE_APPROVAL = 4; // 审批类型
    public static final int TYPE_TASK = 5; // 任务
    /**
     * Voice url kept between plays; handlePlay assigns it only while it is still empty.
     */
    static String lastVoiceUrl;// 播放音频

    /**
     * Meant to run once per inflated row, with the caller keeping the returned holder so later
     * binds skip the lookups. A view missing from the inflated layout comes back null, so any
     * binder touching it needs a layout that contains it.
     */
    public static MsgListViewAdapter.MsgListViewHolder getMsgHolder(View convertView) {

        MsgListViewAdapter.MsgListViewHolder holder = new MsgListViewAdapter.MsgListViewHolder();

        holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
        holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
        holder.tvPerson = (TextView) convertView.findViewById(R.id.webo_item_tv_person);
        holder.tvContent = (TextView) convertView.findViewById(R.id.webo_item_tv_content);
        holder.tvAfter = (TextView) convertView.findViewById(R.id.webo_item_tv_after);
        holder.tvReplyCount = (TextView) convertView.findViewById(R.id.webo_item_tv_reply_cnt);
        holder.tvTitleTime = (TextView) convertView.findViewById(R.id.title_time);
        holder.imgHead = (ImageView) convertView.findViewById(R.id.iv_img);
        holder.tvPushCount = (PushCountView) convertView.findViewById(R.id.v_push_count);
        holder.tvSystem = (TextView) convertView.findViewById(R.id.tv_system_pro);// 是否是系统提醒
        holder.llProContent = (LinearLayout) convertView.findViewById(R.id.ll_progress);
        holder.gvPicture = (GridView) convertView.findViewById(R.id.gvPicture);// 动态图片
        holder.picNumber = (TextView) convertView.findViewById(R.id.pic_number); // 图片数量，在搜索时显示
        holder.ivAttach = (CommonImageView) convertView.findViewById(R.id.ivAttach);
        holder.tvAttachCount = (TextView) convertView.findViewById(R.id.tvAttachCount);
        holder.rlAttach = (RelativeLayout) convertView.findViewById(R.id.rlAttach);
        holder.tvMore = (MoreTextView) convertView.findViewById(R.id.tvMore);
        holder.llIsPublic = convertView.findViewById(R.id.llIsPublic);
        holder.tvMap = (TextView) convertView.findViewById(R.id.tv_loc); // 动态的地址信息
        holder.linksIcon = (ImageView) convertView.findViewById(R.id.linksIcon);
        holder.linksTitle = (TextView) convertView.findViewById(R.id.linksTitle);
        holder.linksTag = (TextView) convertView.findViewById(R.id.linksTag);
        holder.linksCell = (RelativeLayout) convertView.findViewById(R.id.linksCell);
        // 发送错误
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
        holder.llVoiceView = convertView.findViewById(R.id.llVoiceView);
        // 增加多媒体信息
        holder.vRealContent = convertView.findViewById(R.id.rl_real_content);
        holder.tvSecond = (TextView) convertView.findViewById(R.id.tvSecond);
        holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
        // 星级评分
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
        return holder;
    }

    /**
     * Binds the author header. zone picks whether tapping the avatar opens the zone view
     * (iconClickZone) or the contact card (viewContact). The contact is looked up by mid within
     * coId. With no contact the name is blanked and the default people icon is shown. The badge is
     * reset to "0" in every case.
     */
    public static void setUserView(SharedTitleActivity ctx, MsgListViewHolder holder, String mid,
                                   String coId,boolean zone) {
        if(zone){
        	XUtil.iconClickZone(ctx, holder.tvPushCount.getIvIcon(), mid, coId);
        }else{
        	 XUtil.viewContact(ctx, holder.tvPushCount.getIvIcon(), mid, coId);
        }
        SelData contact = ContactUtil.getCMByMid(mid, coId, false, true);
        if (contact != null) {
            holder.tvPerson.setText(contact.getmName());
            if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                // In the search activity the logo is loaded into imgHead, elsewhere into the icon
                // inside the badge view; the other image view is not touched in this branch.
                SytevioApplication
                        .getInstance()
                        .getBitmapUtil()
                        .load(ctx instanceof WeboSerachAcitivity ? holder.imgHead
                                        : holder.tvPushCount.getIvIcon(),
                                contact.getmLogo(),
                                EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
            } else {
                holder.imgHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
                holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
            }
        } else {
            holder.tvPerson.setText("");
            holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
        }
        holder.tvPushCount.setCount("0");
    }

    /**
     * Reply variant of setUserView. When upMid resolves to a contact the name becomes "A回复B",
     * rendered through Html so the joining word is black; otherwise only the replier's name shows.
     * The avatar tap opens the replier's card using the contact's own sId rather than mid.
     */
    public static void setReplyUserView(SharedTitleActivity ctx, MsgListViewHolder holder,
                                        String mid, String upMid, String coId) {
        SelData contact = ContactUtil.getCMByMid(mid, coId, false, true);
        if (contact != null) {
            if (StrUtil.notEmptyOrNull(upMid)) {
                SelData upContact = ContactUtil.getCMByMid(upMid, coId);
                if (upContact != null) {
                    String reply = contact.getmName() + "<font color='black'>" + "回复"
                            + "</font>" + upContact.getmName();
                    holder.tvPerson.setText(Html.fromHtml(reply));
                } else {
                    holder.tvPerson.setText(contact.getmName());
                    holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
                }
            } else {
                holder.tvPerson.setText(contact.getmName());
            }
            if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                ctx.getBitmapUtil()
                        .load(holder.tvPushCount.getIvIcon(),
                                contact.getmLogo(),
                                EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
            } else {
                holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
            }
            XUtil.viewContact(ctx, holder.tvPushCount.getIvIcon(), contact.getsId(), coId);
        } else {
            holder.tvPerson.setText("");
            holder.tvPushCount.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
        }
        holder.tvPushCount.setCount("0");
    }

    /**
     * Builds one reply line, "name: text" or "name回复target: text", where each name is a ZanSpan
     * that reports taps to listen. Only the four listed reply classes are read. For any other
     * BaseData, mid, target and text stay empty, and the view ends up with empty text.
     */
    public static void setReplyClickUserView(SharedTitleActivity ctx, TextView tView,
                                             BaseData data, String coId, ZanCommonClickListen listen) {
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
            // 为空时取上级回复人
            if (StrUtil.isEmptyOrNull(upMid)) {
                upMid = ((CenterReplysData) data).getUpReplyerId();
            }
            fcontent = ((CenterReplysData) data).getContent();
        } else if (data instanceof ApprovalReplyData) {
            meMid = ((ApprovalReplyData) data).getMid();
            upMid = ((ApprovalReplyData) data).getUp_mid();
            fcontent = ((ApprovalReplyData) data).getContent();
        }

        SelData contact = ContactUtil.getCMByMid(meMid, coId, false, true);
        SpannableStringBuilder personName = null;
        // Name ranges are first collected as "start=end=mid" entries joined by commas, then parsed
        // back once the text is assembled. Example: replier "Ab" (mid m1) answering "Cde" (mid m2)
        // gives "Ab回复Cde: " and entries "0=2=m1,4=7=m2". The target starts at 2 + 2 because 回复 is
        // two characters long, and it ends at 4 + 3.
        String countStr = "";
        if (contact != null) {
            if (StrUtil.notEmptyOrNull(upMid)) {
                SelData upContact = ContactUtil.getCMByMid(upMid, coId, false, true);
                if (upContact != null) {
                    String reply = contact.getmName() + "回复" + upContact.getmName() + ": ";
                    personName = new SpannableStringBuilder(reply);
                    countStr += "0=" + contact.getmName().length() + "=" + meMid;
                    countStr += "," + (contact.getmName().length() + 2) + "="
                            + (contact.getmName().length() + 2 + upContact.getmName().length())
                            + "=" + upMid;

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
            // An unknown replier gets no name and no spans; only the content is shown.
            personName = new SpannableStringBuilder("");
        }

        SpannableString content = new SpannableString("");
        if (StrUtil.notEmptyOrNull(fcontent)) {
            // Emoji codes become image spans here. The name offsets stay valid because the content
            // is appended after the names.
            content = ExpressionUtil.getExpressionString(ctx, fcontent);
        }

        personName.append(content);

        if (StrUtil.notEmptyOrNull(countStr)) {
            String[] counts = countStr.split(",");

            if (counts != null && counts.length != 0) {
                for (String string : counts) {

                    String[] poss = string.split("=");
                    // Entries that do not split into exactly three parts get no span, so a mid
                    // containing ',' or '=' changes how the string is cut. A non-numeric offset
                    // makes parseInt throw.
                    if (poss != null && poss.length == 3) {
                        int start = Integer.parseInt(poss[0]);
                        int end = Integer.parseInt(poss[1]);
                        String mid = poss[2];
                        personName.setSpan(new ZanSpan(mid, coId, 1, listen), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }
        }

        tView.setText(personName);
        // 清除下划线
        BaseUtils.stripUnderlines(tView);
    }

    /**
     * Binds the main text. The search picture label is cleared first. Then the content is shown
     * with its expand control, or both views are hidden when the content is null or empty. In the
     * search activity the control is set up with 2 instead of its default. The query is
     * highlighted only when the content literally contains the current search text; otherwise
     * plain emoji parsing is used.
     */
    public static void setMContentView(SharedTitleActivity ctx, MsgListViewHolder holder,
                                       String content, PullToRefreshListView plList) {
        ViewUtils.hideView(holder.picNumber);
        holder.picNumber.setText("");
        if (StrUtil.notEmptyOrNull(content)) {
            ViewUtils.showView(holder.tvContent);
            ViewUtils.showView(holder.tvMore);
            if (ctx instanceof WeboSerachAcitivity) {
                holder.tvMore.initTv(holder.tvContent, plList, 2);
            } else {
                holder.tvMore.initTv(holder.tvContent, plList);
            }
            // //如果是搜索
            SpannableString str = null;
            if (ctx instanceof WeboSerachAcitivity) {
                if (StrUtil.notEmptyOrNull(content)
                        && WeboSerachAcitivity.etSearch != null
                        && StrUtil.notEmptyOrNull(WeboSerachAcitivity.etSearch.getText().toString())) {
                    if (content.contains(WeboSerachAcitivity.etSearch.getText().toString())) {
                        str = ExpressionUtil.getExpressionAndSerachString(ctx, content, true, true, 20f,
                                true, WeboSerachAcitivity.etSearch.getText().toString());
                    } else {
                        str = ExpressionUtil.getExpressionString(ctx, content);
                    }
                } else {
                    str = ExpressionUtil.getExpressionString(ctx, content);
                }

            } else {
                str = ExpressionUtil.getExpressionString(ctx, content);
            }
            holder.tvContent.setText(str);
            // The custom movement method lets links and spans inside the text react to taps.
            holder.tvContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
            XUtil.doubleTextPre(ctx, holder.tvContent, content);
        } else {
            ViewUtils.hideView(holder.tvContent);
            ViewUtils.hideView(holder.tvMore);
        }

    }

    /**
     * Shows the time as month-day hour:minute followed by four spaces. The visibility marker is
     * shown only when isPublic is exactly "2". The badge and reply count are reset; position is
     * not read.
     */
    public static void setSmallView(int position, MsgListViewHolder holder, String time,String isPublic) {
        String after = TimeUtils.getDateMDHM(time);
        if (StrUtil.notEmptyOrNull(isPublic) && isPublic.equals("2")) {
			holder.llIsPublic.setVisibility(View.VISIBLE);
		}else{
			holder.llIsPublic.setVisibility(View.GONE);
		}
        holder.tvAfter.setText(after + "    ");
        holder.tvPushCount.setCount("0");
        holder.tvReplyCount.setText("");
    }

    public static void setCellMedia(final SharedTitleActivity ctx, final SharedSearchHolder holder,
                                    final List<AttachmentData> attachs, final List<AttachmentData> pics) {
        ViewUtils.hideView(holder.picNumber);
        holder.picNumber.setText("");
        // The attachment tap sends attachs.toString() under "key_attach", so AttachActivity
        // depends on that string form of the list.
        if (StrUtil.listNotNull(attachs)) {
            holder.rlAttach.setVisibility(View.VISIBLE);
            holder.tvAttachCount.setText(String.valueOf(attachs.size()));
            holder.ivAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            if (ctx instanceof WeboSerachAcitivity) {
                List<AttachmentData> list = new ArrayList<AttachmentData>();
                // Search results show at most four thumbnails, with a "共N张" label beside them.
                // Example: 6 pictures put the first four in the grid and label it 共6张. The method
                // then returns early, skipping the full-list call below.
                if (pics.size() > 4) {
                    ViewUtils.showView(holder.picNumber);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            PictureUtil.SERACH_SINGLE_WIDTH, PictureUtil.SERACH_SINGLE_WIDTH);
                    // These margins are raw pixels, not converted from dp.
                    layoutParams.topMargin = 12;
                    layoutParams.leftMargin = 4;
                    holder.picNumber.setLayoutParams(layoutParams);
                    holder.picNumber.setText("共" + pics.size() + "张");
                    for (int i = 0; i < 4; i++) {
                        list.add(pics.get(i));
                    }
                    PictureUtil.setPicView(ctx, holder.gvPicture, list);
                    return;
                } else {
                    ViewUtils.hideView(holder.picNumber);
                    holder.picNumber.setText("");
                }
            } else if (holder.picNumber != null) {
                ViewUtils.hideView(holder.picNumber);
                holder.picNumber.setText("");
            }
            PictureUtil.setPicView(ctx, holder.gvPicture, pics);
        } else {
            ViewUtils.hideView(holder.gvPicture);
        }

    }

    /**
     * 语音长度
     *
     * @param times
     */
    public static void voiceLen(MsgListViewHolder holder, int times) {

        // The voice bubble widens with duration: 70dp up to 2 seconds, then 14 pixels per second
        // above 2, and 200dp from 12 seconds on. Example at density 2 with times 5: 140 + 3 * 14 =
        // 182 px. The per-second step is not multiplied by density.
        float density = DeviceUtil.getDeviceDensity();

        // The cast requires vRealContent to sit inside a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.vRealContent
                .getLayoutParams();
        if (times > 2 && times < 12) {
            params.width = (int) (70 * density) + (times - 2) * 14;
        } else if (times >= 12) {
            params.width = (int) (200 * density);
        } else {
            params.width = (int) (70 * density);
        }

        holder.vRealContent.setLayoutParams(params);
    }

    /**
     * handlePlay adds each animation it creates to this list, so stopAll can reset whichever
     * bubble is animating when another voice starts, ends or fails.
     */
    static List<AnimationDrawable> drawableList = new ArrayList<AnimationDrawable>();

    /**
     * Puts the left-side voice animation on this bubble, stops the others and asks PlayerManager
     * to play. The bubble animates only once the player reports onPlaying, and each callback stops
     * all animations first, so only the most recent one runs.
     */
    private static void handlePlay(final SharedTitleActivity ctx, final String voiceUrl,
                                   final MsgListViewHolder holder) {
        holder.ivImage.setImageResource(R.drawable.voice_animation_left);
        // The cast works only while voice_animation_left is an animation-list drawable.
        final AnimationDrawable animationVoice = (AnimationDrawable) holder.ivImage.getDrawable();
        drawableList.add(animationVoice);
        if (StrUtil.isEmptyOrNull(lastVoiceUrl)) {
            lastVoiceUrl = voiceUrl;
        }
        stopAll();
        PlayerManager.getManager(ctx).play(voiceUrl, new PlayerManager.PlayCallback() {

            @Override
            public void onPlaying() {
                stopAll();
                animationVoice.start();
            }

            @Override
            public void onPlayError() {
                stopAll();
            }

            @Override
            public void onPlayEnd() {
                stopAll();
            }
        });

    }

    // / 暂停所有的动画
    private static void stopAll() {
        if (!StrUtil.listIsNull(drawableList)) {
            for (AnimationDrawable drawable : drawableList) {
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                    // Going back to frame 0 makes a stopped bubble show its resting icon rather
                    // than a mid-animation frame.
                    drawable.selectDrawable(0);
                }
            }
        }
    }

    /**
     * 带文字的音频信息
     *
     * @param ctx
     * @param holder
     * @param voices
     */
    public static void setCellVoice(final SharedTitleActivity ctx, final MsgListViewHolder holder,
                                    final List<AttachmentData> voices) {
        // Only the first voice attachment is shown. A missing play time hides the seconds label
        // and sizes the bubble as 1 second. With no url, the path falls back to the attachment
        // name under the local voice folder.
        if (StrUtil.listNotNull(voices)) {
            ViewUtils.showView(holder.llVoiceView);
            AttachmentData attData = voices.get(0);
            if (attData != null) {
                Integer times = attData.getPlayTime();
                int vs = 1;
                if (times != null) {
                    vs = times;
                    ViewUtils.showView(holder.tvSecond);
                    ViewUtils.setTextView(holder.tvSecond, (vs + "''"));
                } else {
                    ViewUtils.hideView(holder.tvSecond);
                }
                String voiceUrl = "";
                if (StrUtil.notEmptyOrNull(attData.getUrl())) {
                    voiceUrl = attData.getUrl();
                } else {
                    voiceUrl = PathUtil.getVoicePath() + File.separator + attData.getName();
                }
                voiceLen(holder, vs);
                // Copied into a final local so the listener captures this row's path. Each bind
                // that has a voice replaces the listener, so a recycled row plays its current
                // item.
                final String voicePath = voiceUrl;
                holder.vRealContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handlePlay(ctx, voicePath, holder);
                    }
                });
            }
        } else {
            // 隐藏
            ViewUtils.hideView(holder.llVoiceView);
        }
    }

    /**
     * 单个评分的显示
     *
     * @param ctx
     * @param holder
     * @param stars
     */
    public static void setCellRatingBar(final SharedTitleActivity ctx,
                                        final MsgListViewHolder holder, Integer stars) {
        // A null star count hides the bar; otherwise the count is set directly as the rating.
        if (stars != null) {
            ViewUtils.showView(holder.ratingBar);
            holder.ratingBar.setRating(stars);
        } else {
            ViewUtils.hideView(holder.ratingBar);
        }
    }

    /**
     * Overload for callers holding only a grid: it shows the pictures or hides the grid, with no
     * attachment handling and no four-picture search limit.
     */
    public static void setCellMedia(final SharedTitleActivity ctx, GridView gvPicture,
                                    List<AttachmentData> pics) {
        if (StrUtil.listNotNull(pics)) {
            ViewUtils.showView(gvPicture);
            PictureUtil.setPicView(ctx, gvPicture, pics);
        } else {
            ViewUtils.hideView(gvPicture);
        }
    }

    /**
     * 链接网页
     *
     * @param ctx
     * @param holder
     * @param links
     */
    public static void setLinkView(final SharedTitleActivity ctx, final MsgListViewHolder holder,
                                   final String links) {
        // The links string is parsed as JSON into LinksData, and malformed JSON makes parseObject
        // throw. The cell and tag are made visible whenever the string is non-empty, including
        // when parsing returns null.
        ViewUtils.hideView(holder.picNumber);
        holder.picNumber.setText("");
        if (StrUtil.notEmptyOrNull(links)) {
            LinksData linksData;
            linksData = JSON.parseObject(links, LinksData.class);
            if (linksData != null) {
                if (StrUtil.notEmptyOrNull(linksData.getTitle())) {
                    holder.linksTitle.setVisibility(View.VISIBLE);
                    holder.linksTitle.setText(linksData.getTitle());
                } else {
                    holder.linksTitle.setVisibility(View.VISIBLE);
                }
                if (StrUtil.notEmptyOrNull(linksData.getImage())) {
                    // Loaded with a null thumbnail type, unlike the avatars, which request the
                    // very small thumb.
                    SytevioApplication.getInstance().getBitmapUtil()
                            .load(holder.linksIcon, linksData.getImage(), null);
                } else {
                    holder.linksIcon.setImageResource(R.drawable.bg_image_smallurl);
                }
                final LinksData finalLinksData = linksData;
                holder.linksCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap opens WebViewActivity, titled with the app string, only when a
                        // url is present; with an empty url the tap does nothing.
                        if (StrUtil.notEmptyOrNull(finalLinksData.getUrl())) {
                            Intent intent = new Intent(ctx, WebViewActivity.class);
                            intent.putExtra("WebViewData", new WebViewData(ctx
                                    .getString(R.string.sytevio_str), finalLinksData.getUrl()));
                            ctx.startActivity(intent);
                        }

                    }
                });
            }
            holder.linksCell.setVisibility(View.VISIBLE);
            holder.linksTag.setVisibility(View.VISIBLE);
        } else {
            holder.linksCell.setVisibility(View.GONE);
            holder.linksTag.setVisibility(View.GONE);
        }
    }

    /**
     * 动态的定位view
     *
     * @param ctx
     * @param holder
     * @param adName
     * @param addr
     */
    public static void setMapView(final SharedTitleActivity ctx, MsgListViewHolder holder,
                                  final String adName, final String addr, final Double x,
                                  final Double y) {
        // The location line appears only when both coordinates are present. Tapping it opens
        // LocationActivity titled "位置信息" with a MyLocData built from x, y, addr and adName.
        if (x != null && y != null) {
            String addrStr = SendMediaView.getAddressInfo(adName, addr);
            holder.tvMap.setVisibility(View.VISIBLE);
            holder.tvMap.setText(addrStr);
            holder.tvMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLocData myLocData = new MyLocData(x, y, null, null, null, null, null, null,
                            null, addr, null, null, adName, true);
                    ctx.startToActivity(LocationActivity.class, "位置信息", myLocData);
                }
            });
        } else {
            holder.tvMap.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the creation time. When the task JSON parses, it appends the quoted task title to
     * whatever tvContent already holds. It therefore has to run after the content is bound, and
     * calling it twice on one bind appends the title twice.
     */
    public static void setTaskProgressTvAfter(MsgListViewHolder holder, ProjectProgress data) {
        if (StrUtil.notEmptyOrNull(data.getTask())) {
            TaskData tkData = JSON.parseObject(data.getTask(), TaskData.class);
            if (tkData != null) {
                String tkPath = TimeUtils.getDateMDHM(String.valueOf(data.getcDate()));
                holder.tvAfter.setText(tkPath);
                holder.tvContent.setText(holder.tvContent.getText() + "\"" + tkData.getTitle()
                        + "\"");
            } else {
                holder.tvAfter.setText(TimeUtils.getDateMDHM(String.valueOf(data.getcDate())));
            }
        } else {
            holder.tvAfter.setText(TimeUtils.getDateMDHM(String.valueOf(data.getcDate())));
        }
    }

    /**
     * Measured reply-list heights keyed by id alone (type is not part of this key), created on
     * first use by getViewParams with room for 100 entries.
     */
    private static LruMemoryCache<String, Integer> viewParams = null;

    // 取保存的ListView高度
    public static LinearLayout.LayoutParams getSavedListViewHeight(ListView pull, String id,
                                                                   int width, int type, int count) {

        // Builds params only on a memory-cache miss whose database row under id|type was saved
        // with the same item count. A different count counts as stale and gives null, and so does
        // a memory-cache hit. width is not read here.
        LinearLayout.LayoutParams params = null;
        Integer height = getViewParams().get(id);
        if (height == null) {

            // 最后的防守.从数据库取最后的值
            SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
            ReplyHeightData replyHeightData = dbUtil.findById(id + "|" + type,
                    ReplyHeightData.class);
            if (replyHeightData != null && replyHeightData.getCount() == count) {
                
                height = replyHeightData.getHeight();

                // 配置ListView的大小
                params = (LinearLayout.LayoutParams) pull.getLayoutParams();
                params.height = height;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;

            } else {
                params = null;
            }
        }
        return params;
    }

    /**
     * Measures every adapter row at the given width and sums the heights plus the dividers plus
     * 7dp. The result is saved in the database with id, type and count, put in the memory cache,
     * and applied to the list. Each getView call is given no convertView, so the cost grows with
     * the number of replies.
     */
    public static void setListViewHeight(ListView pull, String id, int width, int type, int count) {
        // 配置ListView的大小
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pull.getLayoutParams();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

        int totalHeight = 0;
        ListAdapter adapter = pull.getAdapter();
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, pull);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
            int realHeight = listItem.getMeasuredHeight();
            realHeight = configSDK(listItem, realHeight);
            totalHeight += realHeight;// 一个列表的总高度
        }

        // Example: rows of 40, 50 and 60 px with a 1 px divider give 150 + 2 + 7dp.
        int height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1)
                + XUtil.dip2px(7);
        params.height = height;
        // 保存到数据库
        ReplyHeightData newHeightData = new ReplyHeightData(id, params.height, type, count);
        dbUtil.save(newHeightData, true);
        params.width = width;
        // The memory cache is updated after the database save, so getSavedListViewHeight sees a
        // cache hit for this id until clearKey or clearAll removes it.
        getViewParams().put(id, height);

        pull.setLayoutParams(params);

    }

    /**
     * On API 24 and above, shortens a measured row by 54 px when its reply is short. It reads
     * tvContent, or failing that the person view, and takes the part after the first ':' (the
     * whole text when there is no ':'). It subtracts only when the full text counts at most 38
     * places and the reply part neither starts with '[' nor ends with ']'. Example: "A: ok" counts
     * 5 places, so a 120 px row becomes 66.
     */
    private static int configSDK(View listItem, int realHeight) {

        int result = realHeight;
        if (Build.VERSION.SDK_INT >= 24) {

            TextView tv = (TextView) listItem.findViewById(R.id.tvContent);
            if (tv == null) {
                tv = (TextView) listItem.findViewById(R.id.webo_item_tv_person);
            }
            if (tv != null && tv.getText().length() != 0
                    && StrUtil.notEmptyOrNull(tv.getText().toString())) {
                String str = tv.getText().toString().trim();
                int index = str.indexOf(":");
                String content = str.substring(index + 1); // 回复信息
                int contentLength = content.length();

                // A reply with nothing after the colon keeps its measured height.
                if (contentLength == 0) {
                    return result;
                }

                // 不超过38个字符位且不以表情开头或结尾时减去多余高度
                int columnTextNumber = calculatePlaces(str);
                if (columnTextNumber <= 38 && !content.endsWith("]") && !content.startsWith("[")) {
                    result = realHeight - 54;
                }

            }
        }

        return result;
    }

    /**
     * Counts display places. Each char from 0x391 through 0xffe5 adds 2, each from 0x0 through
     * 0xff adds 1, and every other char adds nothing. Example: "ok" gives 2, and "a" followed by
     * one char from the first range gives 3.
     */
    public static int calculatePlaces(String str) {
        char[] arr = str.toCharArray();
        int m = 0;
        for (int i = 0; i < arr.length; i++) {
            char c = arr[i];
            if (c >= 0x391 && c <= 0xffe5) {
                m = m + 2;
            } else if (c >= 0x0000 && c <= 0xff) {
                m = m + 1;
            }
        }
        return m;
    }

    private static Integer singleHeight;

    /**
     * The height comes from the TextView passed on the first call and is reused by every later
     * call, even for a different text size.
     */
    public static int getSingleHeight(TextView tv) {
        if (singleHeight == null) { // 单个文字高度
            singleHeight = ViewUtils.getFontHeight(tv.getTextSize());
        }
        return singleHeight;
    }

    /**
     * Creates the 100-entry cache on first use; there is no locking around the null check.
     */
    private static LruMemoryCache<String, Integer> getViewParams() {
        if (viewParams == null) {
            viewParams = new LruMemoryCache<String, Integer>(100);
        }

        return viewParams;
    }

    // 清除key对应的值.
    public static void clearKey(String key, int type) {
        // Removes both the memory entry and the database row, so the next getSavedListViewHeight
        // for this id and type returns null.
        getViewParams().remove(key);
        SytevioApplication.getInstance().getDbUtil()
                .deleteById(ReplyHeightData.class, key + "|" + type);
    }

    // 清除所有的值.
    public static void clearAll() {
        // Only the memory cache is emptied. Database rows remain, so getSavedListViewHeight can
        // still return a saved height when the count matches.
        if (viewParams != null) {
            viewParams.evictAll();
        }
    }
}
