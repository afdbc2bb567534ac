/*
 * Binds one chat message from the adapter into a reused list-row holder. showContents sets the
 * font, then runs showCommonView (system notice, or send-status markers for the user's own
 * messages), then the avatar and the time. It then calls exactly one body renderer, picked by
 * TalkDataHandler type checks. Each renderer shows the views its kind needs and hides the rest, so
 * a reused row keeps nothing from its previous message. Clicks go to a TalkClickHandler that is
 * created on first use. Image cell sizes are shared through the BitmapInit cell-point cache, and
 * measured file-name widths through a per-instance LRU cache.
 */
package com.sytevio.wq.modules.assist.talk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.velnetor.rplib.JrmfRpClient;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.BitmapInit;
import com.sytevio.LruMemoryCache;
import com.sytevio.utils.CustomLinkMovementMethod;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.bitmap.ImageUtil;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.sys.HbClickListen;
import com.sytevio.wq.component.sys.HbSpan;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.FileMiniUtil;
import com.sytevio.wq.component.utils.LnUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.payment.PaymentUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.RedPacketData;
import com.sytevio.wq.data.net.wq.talk.RedPacketUser;
import com.sytevio.wq.modules.assist.activity.SharedTalkActivity;
import com.sytevio.wq.modules.contact.ShowInfoActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;

import java.util.Set;

/**
 * Generic over the adapter's item type so that the played-voice set and item lookups keep that
 * type. Each instance is bound to one hosting activity and one adapter, both passed to the
 * constructor.
 */
public class TalkShowHandler<T extends BaseData> {

    private SharedTalkActivity<T> ctx;
    /**
     * Null until getClickHandler first runs. That happens inside a click or long-click listener,
     * not while a row is bound.
     */
    private TalkClickHandler<T> clickHandler;
    private CommonTalkAdapter<T> adapter;

    /**
     * Maps a file name to its measured title width, holding at most 100 entries, so showFileNewDo
     * measures a given name only once while it stays cached.
     */
    private LruMemoryCache<String, Float> textWidthCache = new LruMemoryCache<String, Float>(100);

    public TalkShowHandler(SharedTalkActivity<T> ctx, CommonTalkAdapter<T> adapter) {
        this.ctx = ctx;
        this.adapter = adapter;
    }

    /**
     * The red-packet open callback is read from the activity only once, when the handler is
     * created. Later changes to that callback are not seen by this handler.
     */
    private TalkClickHandler<T> getClickHandler() {
        if (clickHandler == null) {
            clickHandler = new TalkClickHandler<T>(ctx, adapter);
            clickHandler.setHbOpenCallback(ctx.getHbOpenCallback());
        }
        return clickHandler;
    }

    /**
     * Per-row entry point. The else-if chain is ordered, so a message that matches several type
     * checks gets the first matching renderer: link before read, voice, video, file, image,
     * location, text and red packet. For system notices the body renderer still runs, but
     * showCommonView has already hidden the content container.
     */
    protected void showContents(final int position, final TalkListViewHolder holder) {

        initFont(holder);
        BaseData obj = adapter.getItem(position);
        if (obj != null) {

            showCommonView(position, holder, obj);

            showAvatarDo(position, holder, obj);
            adapter.iconLongClick(position, adapter.getMid(position), holder.ivAvatar);

            // 内容跟时间
            String time = TalkDataHandler.getTime(obj);
            boolean isTimeShow = TalkDataHandler.isTimeShow(obj);
            showTimeView(holder, isTimeShow, time);

            String content = TalkDataHandler.getContent(obj);
            int voiceRead = TalkDataHandler.getVoiceRead(obj);
            String link = TalkDataHandler.getLink(obj);
            String universal = TalkDataHandler.getUniversal(obj);
            Integer progress = TalkDataHandler.getProgress(obj);
            // Link and red-packet payloads are JSON strings. If parsing fails or yields null, no
            // renderer runs, and the body views stay as the reused row left them.
            if (TalkDataHandler.isLink(obj)) {
                // 链接
                try {
                    LinksData linksData = JSON.parseObject(link, LinksData.class);
                    if (linksData != null) {
                        this.showLinksDo(position, linksData, holder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (TalkDataHandler.isRead(obj)) {
                // 读一下
                this.showReadDo(position, holder, content, obj);
            } else if (TalkDataHandler.isVoice(obj)) {
                // 语音
                if (adapter.isFriend(position)
                        && voiceRead == EnumData.MsgVoiceReadEnum.UNREAD.value()) {
                    ViewUtils.showView(holder.ivUnRead);
                } else {
                    ViewUtils.hideView(holder.ivUnRead);
                }
                this.showVoiceDo(position, holder);
            } else if (TalkDataHandler.isVideo(obj)) {
                // 视频
                this.showVideoDo(position, holder);
                // Only video rows pass the upload progress here. Other kinds get their
                // progress-bar state from sendMsgStatus and sendMsgErrorDo.
                this.showProgressDo(holder, progress);
            } else if (TalkDataHandler.isFile(obj)) {
                // 文件
                this.showFileNewDo(position, holder);
            } else if (TalkDataHandler.isImage(obj)) {
                // 图片
                this.showImageDo(position, holder);
            } else if (TalkDataHandler.isLoc(obj)) {
                // 位置
                this.showPosDo(position, holder);
            } else if (TalkDataHandler.isText(obj)) {
                // 文本
                this.showTextDo(position, holder, content);
            } else if (TalkDataHandler.isHb(obj)) {
                // 红包
                try {
                    RedPacketData redPacketData = JSON.parseObject(universal, RedPacketData.class);
                    if (redPacketData != null) {
                        this.showHbDo(position, redPacketData, holder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.showOtherDo(holder, ctx);
            }
        }
    }

    /**
     * Reads the saved font size, defaulting to NORMAL, and derives the other sizes as fixed
     * offsets. For example, a stored 16 gives text 16, system notice 13, name 14, and 11 for the
     * seconds, state and location labels. Each view is null-checked because each row layout
     * inflates only some of these views.
     */
    protected void initFont(TalkListViewHolder holder) {

        int lastSize = WPf.getInstance().get("font_size", Integer.class,
                EnumData.FontSizeType.NORMAL.value());
        if (holder.tvText != null) {
            holder.tvText.setTextSize(lastSize);
        }

        if (holder.tvSystemDy != null) {
            holder.tvSystemDy.setTextSize(lastSize - 3);
        }

        if (holder.tvName != null) {
            holder.tvName.setTextSize(lastSize - 2);
        }

        if (holder.tvSecond != null) {
            holder.tvSecond.setTextSize(lastSize - 5);
        }

        if (holder.tvState != null) {
            holder.tvState.setTextSize(lastSize - 5);
        }

        if (holder.tvLoc != null) {
            holder.tvLoc.setTextSize(lastSize - 5);
        }
    }

    /**
     * Rows are either system notices or normal messages. A notice is drawn only in tvSystemDy,
     * with the content, progress and time views hidden. A normal message gets a direction tag on
     * its image, and the user's own messages also get status and error markers.
     */
    private void showCommonView(final int position, final TalkListViewHolder holder, BaseData obj) {
        String coId = adapter.getCoId();
        String mid = adapter.getMid(position);

        String content = TalkDataHandler.getContent(obj);
        boolean bPreName = true;
        if (TalkDataHandler.isSysInfo(obj)) {
            boolean isHb = false;
            String universal = "";
            if (obj instanceof DiscussProgress) {
                DiscussProgress tmp = (DiscussProgress) obj;
                // A notice counts as a red-packet notice only if its text contains the red-packet
                // word and it carries a payload. DiscussProgress keeps that payload in universal,
                // and MsgData keeps it in pic.
                if (content.contains("红包") && StrUtil.notEmptyOrNull(tmp.getUniversal())) {
                    // 存在红包的信息
                    isHb = true;
                    universal = tmp.getUniversal();
                }

                // A DiscussProgress notice with msgType -1 is shown without the sender-name
                // prefix.
                if (tmp.getMsgType() != null && tmp.getMsgType() == -1) {
                    bPreName = false;
                }

            } else if (obj instanceof MsgData) {
                MsgData tmp = (MsgData) obj;
                if (content.contains("红包") && StrUtil.notEmptyOrNull(tmp.getPic())) {
                    // 存在红包的信息
                    isHb = true;
                    universal = tmp.getPic();
                }
            }
            SpannableStringBuilder str = new SpannableStringBuilder();
            if (isHb) {

                RedPacketData redPacketData = null;
                if (StrUtil.notEmptyOrNull(universal)) {
                    try {
                        redPacketData = JSON.parseObject(universal, RedPacketData.class);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                str.append(content);
                // By default the clickable span covers the last two characters of the notice. If
                // the key phrase is present, the span covers the two characters that end its last
                // occurrence. For example, the 7-character phrase found at index 3 gives start
                // 3+7-2=8 and end 10.
                int start = content.length() - 2;
                int end = content.length();
                String key = "领取了你的红包";
                boolean isContainsKey = content.contains(key);
                if (isContainsKey) {
                    start = content.lastIndexOf(key) + key.length() - 2;
                    end = start + 2;
                }
                // The packet user always carries the current user's id. Name and icon are set only
                // when a contact is found for the row's member id; otherwise the detail screen
                // gets whatever RedPacketUser holds by default.
                SelData userData = ContactUtil.getCMByMid(mid, null);
                final RedPacketUser rpUser = new RedPacketUser();
                rpUser.setUserId(ctx.getMid());
                if (userData != null) {
                    // Adds the very-small thumbnail parameter to the contact logo before turning
                    // it into a real image URL.
                    String userIcon = userData.getmLogo() + "&th="
                            + EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value();
                    userIcon = SelectMediaUtils.getImgRealUrl(userIcon);
                    rpUser.setUserIcon(userIcon);
                    rpUser.setUserName(userData.getmName());
                }

                // If the payload did not parse, no span is set. The notice then shows as plain
                // text but still gets the red-packet icon.
                if (redPacketData != null) {
                    str.setSpan(new HbSpan(redPacketData.getEnvId(), new HbClickListen() {

                        @Override
                        public void onhbClick(String envId) {
                            if (!TextUtils.isEmpty(envId)) {
                                // An empty envelope id is ignored. Otherwise the packet detail
                                // screen opens through the red-packet client library, using the
                                // payment token constant and the current user's id.
                                JrmfRpClient.openRpDetail(ctx, rpUser.getUserId(),
                                        PaymentUtil.PAYMENT_THIRD_TOKEN, envId,
                                        rpUser.getUserName(), rpUser.getUserIcon());
                            }
                        }
                    }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Drawable drawable1 = ctx.getResources().getDrawable(R.drawable.icon_hongbaobianshi);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                holder.tvSystemDy.setCompoundDrawables(drawable1, null, null, null);

            } else {
                if (bPreName) {
                    // The sender prefix is the word for "you" when the row's member id matches the
                    // current user, ignoring case. Otherwise it is the contact name resolved for
                    // this company id.
                    if (mid.equalsIgnoreCase(ctx.getMid())) {
                        str.append("你" + content);
                    } else {
                        SelData contact = ContactUtil.getCMByMid(mid, coId, false, true);
                        str.append(TalkDataHandler.getContactName(contact) + content);
                    }
                } else {
                    str.append(content);
                }
                // The icon is cleared because tvSystemDy is reused, and an earlier red-packet
                // notice may have set it.
                holder.tvSystemDy.setCompoundDrawables(null, null, null, null);
            }
            holder.tvSystemDy.setCompoundDrawablePadding(8);
            ViewUtils.hideViews(holder.vContent, holder.pbProgress, holder.tvTime);
            ViewUtils.showView(holder.tvSystemDy);
            holder.tvSystemDy.setText(str);
            BaseUtils.stripUnderlines(holder.tvSystemDy);
        } else {

            ViewUtils.hideView(holder.tvSystemDy);

            ViewUtils.showView(holder.vContent);


            // The image tag is rewritten on every bind so a reused view never keeps the previous
            // row's value. It is "link" by default and becomes "receive" or "send" only for image
            // and video messages.
            if (adapter.isFriend(position)) {
                if (holder.ivImage != null) {
                    holder.ivImage.setTag("link");
                }
                if ((TalkDataHandler.isImage(obj) || TalkDataHandler.isVideo(obj))
                        && holder.ivImage != null) {
                    holder.ivImage.setTag("receive");
                }
            } else {
                // 自己发送的信息
                if (holder.ivImage != null) {
                    holder.ivImage.setTag("link");
                }
                if ((TalkDataHandler.isImage(obj) || TalkDataHandler.isVideo(obj))
                        && holder.ivImage != null) {
                    holder.ivImage.setTag("send");
                }

                // Only the user's own messages reach this point. The send status first drives the
                // read/sent label and the sending spinner, then the error icon, which may hide
                // that spinner again.
                Integer msgStatus = TalkDataHandler.getSendStatus(obj);

                this.sendMsgStatus(holder, position, msgStatus);
                this.sendMsgErrorDo(holder, position, msgStatus);
            }
        }
    }

    /**
     * Replaces any earlier click listener on the bubble. The click handler is given the position
     * and holder that were bound here.
     */
    private void setClick(final int position, final TalkListViewHolder holder) {
        holder.vRealContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getClickHandler().clickDo(position, holder);
            }
        });
    }

    /**
     * Text rows attach the long press to tvText, the same view that carries the double-tap
     * listener. Every other kind attaches it to the whole bubble. If the chosen view is missing in
     * this layout, the row is only logged.
     */
    private void setLongClick(final int position, final TalkListViewHolder holder) {
        BaseData obj = adapter.getItem(position);
        if (obj != null) {
            View view = null;
            if (TalkDataHandler.isText(obj)) {
                view = holder.tvText;
            } else {
                view = holder.vRealContent;
            }
            if (view == null) {
                L.e("长按的事件为空  == " + obj.toString());
            } else {
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        getClickHandler().longClick(position);
                        // Returning true consumes the long press, so the view's click listener
                        // does not also fire.
                        return true;
                    }
                });

                BaseData item = adapter.getItem(position);
            }
        }
    }

    /**
     * Shows the read card with a fixed image and the content as black 16sp text. When the content
     * is empty, the text is cleared and no click or long-click listener is attached here.
     */
    private void showReadDo(int position, final TalkListViewHolder holder, String content,
            BaseData obj) {
        ViewUtils.showViews(holder.tvLinkText, holder.ivImage, holder.tvReadShow);
        ViewUtils.hideView(holder.tvTitle);
        holder.ivImage.setImageResource(R.drawable.image_message_duyixia);
        ViewUtils.hideViews(holder.ivVideoPlay, holder.tvLoc, holder.tvText);

        if (StrUtil.isEmptyOrNull(content)) {
            holder.tvLinkText.setText("");
        } else {
            holder.tvLinkText.setText(content);
            holder.tvLinkText.setTextSize(16);
            holder.tvLinkText.setTextColor(ctx.getResources().getColor(R.color.black));
            this.setClick(position, holder);
            this.setLongClick(position, holder);
        }

    }

    /**
     * Picks a cache key and a cell size before loading. Local paths use their formatted file path.
     * Remote long or wide pictures use the middle-thumbnail URL. Other remote pictures switch to a
     * local copy when LnUtil finds one, and use the thumbnail URL otherwise.
     */
    private void showImageDo(final int position, final TalkListViewHolder holder) {

        ViewUtils.showView(holder.ivImage);
        ViewUtils.hideViews(holder.tvText, holder.ivVideoPlay, holder.tvLoc, holder.tvVideoStatus);
        AttachmentData attData = adapter.getAttData(position);
        if (attData != null) {
            String path = attData.getUrl();
            // 是否本地的
            boolean bLocal = PathUtil.isPathInDisk(path);

            // 是否长图
            boolean bigPic = false;
            if (!bLocal) {
                // Exact float equality is used, so only scales stored as exactly 0.5 or 2 count as
                // long or wide pictures. Local files are never treated this way.
                if ((attData.getPicScale() == 0.5f) || (attData.getPicScale() == 2f)) {
                    // 长图或者宽图
                    bigPic = true;
                }
            }
            String cacheKey;

            if (bLocal) {
                cacheKey = FileUtil.getFormatFilePath(path);
            } else {
                if (bigPic) {
                    cacheKey = path + "&th=" + EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value();
                } else {
                    String tmpPath = LnUtil.getLocalpath(path,
                            EnumData.AttachType.PICTURE.value());
                    if (StrUtil.notEmptyOrNull(tmpPath)) {
                        // 转为本地图加载
                        path = tmpPath;
                        // The downloaded copy is wrapped as a file-scheme URI and is then sized
                        // and loaded as a local image.
                        cacheKey = ImageDownloader.Scheme.FILE.wrap(tmpPath);
                        bLocal = true;
                    } else {
                        cacheKey = path + "&th=" + EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value();
                    }
                }
            }

            // A size cached for the same key lets a reused row take its final size right away. Big
            // pictures always recompute it.
            Point point = BitmapInit.getInstance().getCellPoint().get(cacheKey);
            // 长图不复用缓存的尺寸
            if (bigPic) {
                point = null;
            }

            boolean bCached = false;
            // Local images are sized from the real file's scale. Remote and big pictures are sized
            // from the scale stored on the attachment.
            if (point == null) {
                if (bLocal && !bigPic) {
                    // 本地图片
                    point = XUtil.getImagePoint(ImageUtil.getImageScale(path));
                } else {
                    point = XUtil.getImagePoint(attData.getPicScale());
                }
            } else {
                bCached = true;
            }

            ctx.resetCellImgSize(point, holder.ivImage);
            if (bLocal) {
                ctx.getBitmapUtil().load(holder.ivImage, cacheKey, null);
            } else {
                ctx.getBitmapUtil().load(holder.ivImage, cacheKey,
                        EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
            }
            // Only a freshly computed size is written back. Big pictures skip the lookup, so their
            // size is stored again on every bind.
            if (!bCached) {
                BitmapInit.getInstance().getCellPoint().put(cacheKey, point);
            }
            this.setClick(position, holder);
            this.setLongClick(position, holder);
        } else {
            // 没有任何信息显示
            L.e("没有图片信息可显示");
            // With no attachment, the cell falls back to the size for scale 1, and no listeners
            // are attached.
            ctx.resetCellImgSize(XUtil.getImagePoint(1f), holder.ivImage);
        }
    }

    /**
     * Emoji parsing depends on the host. Discussion screens pass true as the third argument, and
     * talk screens pass false. Any other host sets no new text here. The link movement method
     * makes the parsed spans clickable.
     */
    private void showTextDo(int position, final TalkListViewHolder holder, String texts) {

        ViewUtils.showView(holder.tvText);
        ViewUtils.hideViews(holder.ivImage, holder.ivVideoPlay, holder.tvLoc, holder.tvVideoStatus);
        holder.tvText.setCompoundDrawables(null, null, null, null);
        if (ctx instanceof DiscussProgressActivity) {
            // 对于富文本信息对于新闻跟讨论，应该以此方式显示
            SpannableString str = ExpressionUtil.getExpressionString(ctx, texts, true, false);
            holder.tvText.setText(str);
            holder.tvText.setMovementMethod(CustomLinkMovementMethod.getInstance());
        } else if (ctx instanceof TalkActivity) {
            SpannableString str = ExpressionUtil.getExpressionString(ctx, texts, false, false);
            holder.tvText.setText(str);
            holder.tvText.setMovementMethod(CustomLinkMovementMethod.getInstance());
        }

        this.setLongClick(position, holder);// 设置长按的功能
        this.setTextClick(holder, texts);// 双击则进行详情的展示
    }

    /**
     * Double-tap detection. The first tap clears waitDouble and starts a thread that sleeps 350
     * ms. A second tap inside that window finds waitDouble false, resets it, and opens
     * ShowInfoActivity with the full text. If no second tap comes, the thread resets waitDouble
     * itself and posts the view to the handler.
     */
    private void setTextClick(final TalkListViewHolder holder, final String texts) {

        holder.tvText.setOnClickListener(new View.OnClickListener() {
            private static final int DOUBLE_CLICK_TIME = 350;
            // This state lives in the anonymous listener. Each bind creates a new listener, so
            // every bind starts with a fresh double-tap state.
            private boolean waitDouble = true;

            @SuppressLint("HandlerLeak")
            private Handler handler = new Handler() {

                public void handleMessage(Message msg) {
                }
            };

            @Override
            public void onClick(final View v) {

                if (waitDouble) {
                    waitDouble = false;
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(DOUBLE_CLICK_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!waitDouble) {
                                waitDouble = true;
                                Message msg = handler.obtainMessage();
                                msg.obj = v;
                                handler.sendMessage(msg);
                            }
                        }
                    }.start();
                } else {
                    waitDouble = true;
                    Intent newIntent = new Intent(ctx, ShowInfoActivity.class);
                    newIntent.putExtra("show", texts);
                    ctx.startActivity(newIntent);
                }
            }
        });
    }

    /**
     * The address label prefers addrName unless it equals the placeholder "[位置]", and falls back
     * to addrStr. If the location data is null, tvLoc keeps its previous text.
     */
    private void showPosDo(final int position, final TalkListViewHolder holder) {

        ViewUtils.hideViews(holder.tvText, holder.ivVideoPlay, holder.tvVideoStatus);
        ViewUtils.showViews(holder.ivImage, holder.tvLoc);

        MyLocData myLocData = TalkDataHandler.getLocInfo(adapter.getItem(position));
        if (myLocData != null) {
            String addName = "";
            if (StrUtil.notEmptyOrNull(myLocData.getAddrStr())) {
                addName = myLocData.getAddrStr();
            }

            if (StrUtil.notEmptyOrNull(myLocData.getAddrName())) {
                if (!"[位置]".equals(myLocData.getAddrName())) {
                    addName = myLocData.getAddrName();
                }
            }
            ViewUtils.setTextView(holder.tvLoc, addName);
        }

        // The image becomes a square of ICON_VIDEO_WIDTH dp, converted by device density (density
        // 2 doubles the constant). The pin icon differs for received and sent messages.
        int locWidth = (int) (GlobalConstants.ICON_VIDEO_WIDTH * DeviceUtil.getDeviceDensity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivImage
                .getLayoutParams();
        params.width = locWidth;
        params.height = locWidth;
        holder.ivImage.setLayoutParams(params);
        if (adapter.isFriend(position)) {
            holder.ivImage.setImageResource(R.drawable.loc_icon_left);
        } else {
            holder.ivImage.setImageResource(R.drawable.loc_icon_right);
        }

        this.setClick(position, holder);
        this.setLongClick(position, holder);
    }

    /**
     * With an attachment, the play time shows only when it is positive. The preview is sized from
     * the cached size or the attachment scale. Without an attachment or preview path, the default
     * video icon is used. A click listener is attached only when an attachment exists; the long
     * press is always attached.
     */
    private void showVideoDo(final int position, final TalkListViewHolder holder) {

        ViewUtils.hideViews(holder.tvText, holder.tvLoc);
        ViewUtils.showViews(holder.ivImage, holder.ivVideoPlay);
        AttachmentData attachmentData = adapter.getAttData(position);
        if (attachmentData == null) {
            this.showDefaultVideoDo(holder, adapter.isFriend(position));
        } else {

            // 视频
            Integer playTime = attachmentData.getPlayTime();
            if (playTime != null && playTime > 0) {
                ViewUtils.showView(holder.tvVideoStatus);
                holder.tvVideoStatus.setText(playTime + "秒");
            } else {
                ViewUtils.hideView(holder.tvVideoStatus);
            }

            String path = attachmentData.getVideoPrew();
            if (StrUtil.notEmptyOrNull(path)) {
                boolean bLocal = PathUtil.isPathInDisk(path);
                Point point = BitmapInit.getInstance().getCellPoint().get(path);
                if (point == null) {
                    point = XUtil.getImagePoint(attachmentData.getPicScale());
                    String cacheKey;
                    if (bLocal) {
                        cacheKey = path;
                    } else {
                        // Remote previews get the middle-thumbnail suffix in their cache key and
                        // are loaded with that thumbnail type. Local previews are used as they
                        // are.
                        cacheKey = path + "&th=" + EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value();
                    }
                    BitmapInit.getInstance().getCellPoint().put(cacheKey, point);
                }

                ctx.resetCellImgSize(point, holder.ivImage);
                if (bLocal) {
                    ctx.getBitmapUtil().load(holder.ivImage, attachmentData.getVideoPrew(), null);
                } else {
                    ctx.getBitmapUtil().load(holder.ivImage, path,
                            EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
                }

                if (!adapter.isFriend(position) && holder.pbProgress != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pbProgress
                            .getLayoutParams();
                    // On the user's own videos, the progress bar is the cell width minus 12 dp.
                    // For example, a 300 px cell at density 2 gives 300 - 24 = 276 px.
                    params.width = (int) (point.x - 12 * DeviceUtil.getDeviceDensity());
                    holder.pbProgress.setLayoutParams(params);
                }
            } else {
                this.showDefaultVideoDo(holder, adapter.isFriend(position));
            }
            this.setClick(position, holder);
        }
        this.setLongClick(position, holder);
    }

    /**
     * The default cell is ICON_VIDEO_WIDTH by ICON_VIDEO_WIDTH-5 dp. The video icon is masked with
     * the left balloon for received messages and the right one for sent messages. The icon's
     * resource id, as a string, is passed as the last argument.
     */
    private void showDefaultVideoDo(TalkListViewHolder holder, boolean bFriend) {
        int videoWidth = (int) (GlobalConstants.ICON_VIDEO_WIDTH * DeviceUtil.getDeviceDensity());
        int videoHeight = (int) ((GlobalConstants.ICON_VIDEO_WIDTH - 5) * DeviceUtil
                .getDeviceDensity());
        Point point = new Point(videoWidth, videoHeight);
        ctx.resetCellImgSize(point, holder.ivImage);
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.video_icon);
        if (bFriend) {
            holder.ivImage.setMaskImage(bitmap, R.drawable.balloon_l, point, R.drawable.video_icon
                    + "");
        } else {
            holder.ivImage.setMaskImage(bitmap, R.drawable.balloon_r, point, R.drawable.video_icon
                    + "");
        }
    }

    private void showLinksDo(final int position, LinksData linksData, TalkListViewHolder holder) {
        ViewUtils.showViews(holder.tvLinkText, holder.ivImage, holder.tvTitle);
        // Auto-linking is turned off so the link card's description is not linkified. The whole
        // card handles the click instead.
        holder.tvLinkText.setAutoLinkMask(0);
        ViewUtils.hideViews(holder.ivVideoPlay, holder.tvLoc, holder.tvText, holder.tvReadShow);

        holder.tvTitle.setText(linksData.getTitle());
        holder.tvLinkText.setText(linksData.getContent());
        holder.tvLinkText.setTextSize(14);
        holder.tvLinkText.setTextColor(ctx.getResources().getColor(R.color.black_project));

        // With no image URL, a fixed placeholder is shown. Otherwise the link image loads without
        // a thumbnail parameter.
        if (StrUtil.isEmptyOrNull(linksData.getImage())) {
            holder.ivImage.setImageResource(R.drawable.bg_image_bigurl);
        } else {
            ctx.getBitmapUtil().load(holder.ivImage, linksData.getImage(), null);
        }
        this.setClick(position, holder);
        this.setLongClick(position, holder);
    }

    /**
     * The envelope message replaces the title only when it is non-empty. The label reads "claim"
     * for received packets and "view" for the user's own. Only a click listener is attached here,
     * with no long press.
     */
    private void showHbDo(final int position, RedPacketData redPacketData,
            TalkListViewHolder holder) {
        ViewUtils.showViews(holder.tvLinkText, holder.tvReadShow, holder.tvTitle);
        ViewUtils.hideViews(holder.ivVideoPlay, holder.tvLoc, holder.tvText);
        if (redPacketData != null) {
            if (StrUtil.notEmptyOrNull(redPacketData.getEnvMsg())) {
                holder.tvTitle.setText(redPacketData.getEnvMsg());
            }
            if (adapter.isFriend(position)) {
                holder.tvLinkText.setText("领取红包");
            } else {
                holder.tvLinkText.setText("查看红包");
            }
            this.setClick(position, holder);
        }
    }

    /**
     * A null file name is replaced with an empty string on the attachment object itself. The file
     * size is formatted only when present, and the icon is chosen from the file name.
     */
    private void showFileNewDo(final int position, final TalkListViewHolder holder) {

        ViewUtils.showViews(holder.tvTitle, holder.ivImage);
        ViewUtils.hideViews(holder.ivVideoPlay, holder.tvLoc, holder.tvLinkText, holder.tvReadShow);

        AttachmentData fileData = adapter.getAttData(position);

        if (fileData == null) {
            holder.tvTitle.setText("文件错误");
        } else {
            if (fileData.getName() == null) {
                fileData.setName("");
            }
            String fileSizeStr = "";
            if (StrUtil.notEmptyOrNull(fileData.getFileSize())) {
                fileSizeStr = StrUtil.formatFileSize(fileData.getFileSize());
            }
            holder.tvTitle.setText(fileData.getName());
            holder.tvFileSize.setText(fileSizeStr);
            if (adapter.isFriend(position)) {
                holder.tvFileStatus.setVisibility(View.VISIBLE);
                // For received files, the download state comes from the local database record
                // keyed by the file URL. A stored local URL means "downloaded"; a missing record
                // or empty URL means "not downloaded".
                AttachmentData attachmentData = SytevioApplication.getInstance().getDbUtil()
                        .findById(fileData.getUrl(), AttachmentData.class);
                String localUrl = "";
                if (attachmentData != null && StrUtil.notEmptyOrNull(attachmentData.getLoaclUrl())) {
                    localUrl = attachmentData.getLoaclUrl();
                }
                if (StrUtil.notEmptyOrNull(localUrl)) {
                    holder.tvFileStatus.setText("已下载");
                } else {
                    holder.tvFileStatus.setText("未下载");
                }
            } else {
                holder.tvFileStatus.setVisibility(View.GONE);
            }
            Drawable drawable = ctx.getResources().getDrawable(FileMiniUtil.fileRId(fileData.getName()));
            holder.ivImage.setImageDrawable(drawable);

            // Layouts with a progress bar measure the title width at its current text size and
            // cache it by name. A null measurement is logged and not cached, so it is retried on
            // the next bind.
            if (holder.pbProgress != null) {
                Float textLength = textWidthCache.get(fileData.getName());
                if (textLength == null) {
                    textLength = ViewUtils.getTextLength(holder.tvTitle.getTextSize(),
                            fileData.getName());
                    if (textLength != null) {
                        textWidthCache.put(fileData.getName(), textLength);
                    }
                }
                if (textLength == null) {
                    L.e("textLength为空");
                }
            }

            this.setClick(position, holder);
            this.setLongClick(position, holder);
        }
    }

    /**
     * Precondition: in the voice layout, ivImage must hold an AnimationDrawable, because it is
     * cast without a check. If the attachment is missing, nothing is updated and no listeners are
     * attached.
     */
    private void showVoiceDo(final int position, final TalkListViewHolder holder) {
        AttachmentData attData = adapter.getAttData(position);
        T item = adapter.getItems().get(position);

        if (attData != null) {
            int vs = 0;
            if (attData.getPlayTime() != null) {
                vs = attData.getPlayTime();
            }
            ViewUtils.showView(holder.tvSecond);
            // The label shows whole seconds followed by two apostrophes, for example 5''.
            ViewUtils.setTextView(holder.tvSecond, vs + "\'\'");
            holder.vRealContent.setLayoutParams(voiceLen(holder, vs));

            Set<T> playedSet = adapter.getPlayedSet();
            AnimationDrawable anim = (AnimationDrawable) holder.ivImage.getDrawable();
            if (playedSet != null) {
                // Membership uses the item's equals and hashCode. A played item keeps animating,
                // and any other item is reset to its first frame.
                if (playedSet.contains(item)) {
                    anim.start();
                } else {
                    anim.stop();
                    anim.selectDrawable(0);
                    holder.ivImage.setImageDrawable(null);// 先清空setImageResource后声音图标显示错误
                    holder.ivImage.setImageDrawable(anim);
                    anim.stop();
                    anim.selectDrawable(0);
                }
            }

            holder.vRealContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getClickHandler().clickDo(position, holder);
                }
            });

            this.setLongClick(position, holder);
        }
    }

    /**
     * The name shows only when TalkDataHandler allows it. It is white on a custom chat background
     * and the default name colour otherwise. The avatar uses the contact's very-small logo
     * thumbnail, or the default people drawable when there is no logo.
     */
    private void showAvatarDo(final int position, final TalkListViewHolder holder, BaseData obj) {

        if (TalkDataHandler.wantShowName(obj)) {
            ViewUtils.showView(holder.tvName);
        } else {
            ViewUtils.hideView(holder.tvName);
        }

        String mid = adapter.getMid(position);
        String coId = adapter.getCoId();
        SelData contact = ContactUtil.getCMByMid(mid, coId, true, true);

        if (holder.tvName != null) {
            if (holder.tvName.getVisibility() == View.VISIBLE) {
                ViewUtils.setTextView(holder.tvName, TalkDataHandler.getContactName(contact));
                if (ctx.bUserBg) {
                    holder.tvName.setTextColor(ctx.getResources().getColor(R.color.white));
                } else {
                    holder.tvName
                            .setTextColor(ctx.getResources().getColor(R.color.discuss_talk_name));
                }
            } else {
                holder.tvName.setTextColor(ctx.getResources().getColor(R.color.discuss_talk_name));
            }
        }

        if (contact != null && StrUtil.notEmptyOrNull(contact.getmLogo())) {
            ctx.getBitmapUtil().load(holder.ivAvatar, contact.getmLogo(),
                    EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
        } else {
            ctx.getBitmapUtil().load(holder.ivAvatar,
                    ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.people + ""), null);
        }

        // Wires the avatar to open the sender's contact, passing the member id and "-2".
        XUtil.viewContact(ctx, holder.ivAvatar, mid, "-2");

    }

    /**
     * Fallback for unknown message kinds. It shows an upgrade notice in black text, with web-URL
     * auto-linking so the download address can be tapped. The ctx parameter hides the field of the
     * same name.
     */
    private void showOtherDo(TalkListViewHolder holder, Context ctx) {
        ViewUtils.showView(holder.tvText);
        ViewUtils.hideView(holder.ivImage);
        holder.tvText.setTextColor(ctx.getResources().getColor(R.color.black));
        holder.tvText.setAutoLinkMask(Linkify.WEB_URLS);
        holder.tvText.setText("当前版本不支持,请升级 http://www.company.example/d/client.apk");
        holder.ivImage.setVisibility(View.GONE);
    }

    /**
     * A null or 100 progress hides the bar. Any other value shows it at that value and hides the
     * sending spinner. A visible error icon then hides the bar whatever the progress is.
     */
    private void showProgressDo(final TalkListViewHolder holder, Integer proInteger) {

        if (holder.pbProgress != null) {
            if (proInteger == null || proInteger == 100) {
                ViewUtils.hideView(holder.pbProgress);
            } else {
                ViewUtils.showView(holder.pbProgress);
                holder.pbProgress.setProgress(proInteger);
                if (holder.prSending != null) {
                    ViewUtils.hideView(holder.prSending);
                }
            }
        }

        if (holder.ivState != null && holder.ivState.getVisibility() == View.VISIBLE) {
            ViewUtils.hideView(holder.pbProgress);
        }
    }

    /**
     * Changes the bubble's existing layout params in place and returns them. Up to 2 s gives 70
     * dp. From 3 to 11 s, it adds 14 px per second above 2 on top of 70 dp. From 12 s up, it is
     * 200 dp. For example, 5 s at density 2 gives 140 + 3*14 = 182 px.
     */
    private static RelativeLayout.LayoutParams voiceLen(final TalkListViewHolder holder, int times) {
        float density = DeviceUtil.getDeviceDensity();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.vRealContent
                .getLayoutParams();
        if (times > 2 && times < 12) {
            params.width = (int) (70 * density) + (times - 2) * 14;
        } else if (times >= 12) {
            params.width = (int) (200 * density);
        } else {
            params.width = (int) (70 * density);
        }
        return params;
    }

    private void showTimeView(TalkListViewHolder holder, boolean isTimeShow, String time) {

        if (isTimeShow) {
            ViewUtils.showView(holder.tvTime);
            // The time is formatted for Chinese display by TimeUtils, with true as its second
            // argument.
            holder.tvTime.setText(TimeUtils.getChineseShow(time, true));
        } else {
            ViewUtils.hideView(holder.tvTime);
        }

    }

    /**
     * The progress bar is hidden first on every call. A null status hides only the spinner and
     * leaves tvState unchanged. The read/sent label appears only when the adapter enables status
     * display: READ shows the read text, and SUCCEED or RECEIVED show the sent text.
     */
    private void sendMsgStatus(TalkListViewHolder holder, final int position, Integer msgStatus) {

        ViewUtils.hideView(holder.pbProgress);
        if (msgStatus == null) {
            ViewUtils.hideView(holder.prSending);
        } else {
            if (adapter.showStatus()) {
                if (msgStatus == EnumData.MsgSendStatusEnum.READ.value()) {
                    ViewUtils.showView(holder.tvState);
                    ViewUtils.setTextView(holder.tvState, ctx.getResources().getString(R.string.send_type_text_ydu));
                } else if (msgStatus == EnumData.MsgSendStatusEnum.SUCCEED.value()
                        || msgStatus == EnumData.MsgSendStatusEnum.RECEIVED.value()) {
                    ViewUtils.showView(holder.tvState);
                    ViewUtils.setTextView(holder.tvState, ctx.getResources().getString(R.string.send_type_text_yfs));
                } else {
                    ViewUtils.hideView(holder.tvState);
                }
            } else {
                ViewUtils.hideView(holder.tvState);
            }

            // The spinner shows only while the status is SENDING. The Integer is unboxed here
            // because null was handled above.
            if (msgStatus == EnumData.MsgSendStatusEnum.SENDING.value()) {
                ViewUtils.showView(holder.prSending);
            } else {
                ViewUtils.hideView(holder.prSending);
            }
        }
    }

    /**
     * ERROR shows the retry icon and hides the progress bar and spinner. The resend listener is
     * attached whenever the status is non-null, and the dialog it opens is built for the row's
     * position.
     */
    private void sendMsgErrorDo(TalkListViewHolder holder, final int position, Integer msgStatus) {

        if (msgStatus != null) {
            if (msgStatus == EnumData.MsgSendStatusEnum.ERROR.value()) {
                ViewUtils.showView(holder.ivState);
                ViewUtils.hideViews(holder.pbProgress, holder.prSending);
            } else {
                ViewUtils.hideView(holder.ivState);
            }

            if (holder.ivState != null) {
                holder.ivState.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ctx.resendDialog(position).show();
                    }
                });
            }
        } else {
            ViewUtils.hideView(holder.ivState);
        }

    }

}
