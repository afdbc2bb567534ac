/*
 * Binds a list of chat-style messages, both sent and received, to rows for text, image, location,
 * video, link, file, voice and discussion-read items. Subclasses supply the items, the attachment
 * and location data and `setData`, which picks the matching `show*Do` helper. `getView` inflates
 * one of eight layouts, caches its child views in a `TalkListViewHolder`, applies the font-size
 * preference, then calls `setData`. Long presses open menus whose chosen entry, read from the
 * tapped view's tag, travels with a `TransData` into `longClickDo`. Voice playback shares the
 * static `lastPlayPath` and the played set, so starting one clip stops the animation of any other.
 */
package com.sytevio.wq.modules.assist.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.data.UtilApplication;
import com.sytevio.utils.CustomLinkMovementMethod;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.bitmap.ImageUtil;
import com.sytevio.LruMemoryCache;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.TalkMaskImage;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.FileMiniUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.LnUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.sound.PlayUtil;
import com.sytevio.wq.component.utils.sound.PlayUtil.PlayListener;
import com.sytevio.wq.component.utils.sound.VoiceDownloadThread;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.EnumData.AttachType;
import com.sytevio.wq.data.EnumData.DataStatusEnum;
import com.sytevio.wq.data.EnumData.ImageThumbTypeEnums;
import com.sytevio.utils.data.LocalNetPath;
import com.sytevio.wq.data.MenuEnumData.TalkMenuEnum;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.TransData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.co.PlugConfig;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.assist.activity.SharedTalkActivity;
import com.sytevio.wq.modules.assist.video.VideoPlayActivity;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.discuss.DiscussReadDetailsActivity;
import com.sytevio.wq.modules.work.task.TaskNewActivity;
import com.sytevio.wq.modules.wq.OpenFileActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.modules.wq.webo.WeBoAddActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * `T` is the row item type. Code that tests for `MsgData` or `DiscussProgress` handles only those
 * two kinds, and `newTaskDo` decides which kind the whole list holds by looking at its first
 * element.
 */
public abstract class CommonTalkAdapter<T extends BaseData> extends BaseAdapter {

	/**
	 * Caches measured text widths keyed by file name, holding at most 100 entries, so the file
	 * rows do not remeasure the same name on every bind while scrolling.
	 */
	protected LruMemoryCache<String, Float> textWidthCache = new LruMemoryCache<String, Float>(100);

	/**
	 * Static, so it is shared by every adapter instance. It holds the voice path that was last
	 * started, which lets a second tap on the same clip act as "stop". The play listener clears it
	 * when a clip ends or fails.
	 */
	private static String lastPlayPath;

	protected Set<T> playedSet;

	/**
	 * Host activity, used for inflating rows, resources, the shared media player, bitmap loading,
	 * starting activities and the delete and resend dialogs.
	 */
	protected SharedTalkActivity ctx;

	public CommonTalkAdapter(SharedTalkActivity ctx) {
		this.ctx = ctx;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of cases in `getView`'s switch. The subclass's `getItemViewType`
		// has to return 0 to 7, where even values are sent ("to") layouts and odd values are
		// received ("from") layouts, for text, voice, links and file in that order.
		return 8;
	}

	@Override
	public int getCount() {
		// A null item list is treated as empty, so the list shows no rows instead of failing.
		return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public Object getItem(int position) {
		// Only null is guarded here; a position outside the list's range still reaches `List.get`.
		return getItems() == null ? null : getItems().get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TalkListViewHolder holder;
		// A recycled view already carries its holder in its tag. `ListView` recycles views per
		// view type, so the recycled layout matches the type of this position.
		if (convertView == null) {
			holder = new TalkListViewHolder();
			int type = getItemViewType(position);
			LayoutInflater layoutInflater = LayoutInflater.from(ctx);
			switch (type) {
			case 0:
				convertView = layoutInflater.inflate(R.layout.cell_chatting_to_new, null);
				break;
			case 1:
				convertView = layoutInflater.inflate(R.layout.cell_chatting_from_new, null);
				break;
			case 2:
				convertView = layoutInflater.inflate(R.layout.cell_chatting_to_voice, null);
				break;
			case 3:
				convertView = layoutInflater.inflate(R.layout.cell_chatting_from_voice, null);
				break;
			case 4:
				convertView = layoutInflater.inflate(R.layout.cell_chatting_to_links, null);
				break;
			case 5:
				convertView = layoutInflater.inflate(R.layout.cell_chatting_from_links, null);
				break;
			case 6:
				convertView = layoutInflater.inflate(R.layout.cell_chatting_to_file, null);
				break;
			case 7:
				convertView = layoutInflater.inflate(R.layout.cell_chatting_from_file, null);
				break;

			default:
				break;
			}
			// `findViewById` returns null for ids that a given layout lacks. That is why later
			// helpers check `ivAvatar`, `ivState`, `pbProgress` and `prSending` before using them.
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvSystemDy = (TextView) convertView.findViewById(R.id.tv_system_dy);
			holder.ivAvatar = (CommonImageView) convertView.findViewById(R.id.ivAvatar);
			holder.vRealContent = convertView.findViewById(R.id.rl_real_content);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivImage = (TalkMaskImage) convertView.findViewById(R.id.ivImage);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);

			holder.ivVideoPlay = (CommonImageView) convertView.findViewById(R.id.iv_video_play);
			holder.tvLoc = (TextView) convertView.findViewById(R.id.tv_loc_text);
			holder.tvVideoStatus = (TextView) convertView.findViewById(R.id.tvVideoStatus);
			holder.tvSecond = (TextView) convertView.findViewById(R.id.tvSecond);
			holder.ivUnRead = (CommonImageView) convertView.findViewById(R.id.ivUnRead);
			holder.vContent = convertView.findViewById(R.id.rl_content);
			holder.pbProgress = (ProgressBar) convertView.findViewById(R.id.pbProgress);
			// 发送时的等待图标
			holder.prSending = (ProgressBar) convertView.findViewById(R.id.pr_sending);
			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			holder.ivState = (CommonImageView) convertView.findViewById(R.id.ivState);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvLinkText = (TextView) convertView.findViewById(R.id.tvLinkText);
			holder.tvReadShow = (TextView) convertView.findViewById(R.id.tvReadShow);
			holder.tvFileSize = (TextView) convertView.findViewById(R.id.tvFileSize);
			holder.tvFileStatus = (TextView) convertView.findViewById(R.id.tvFileStatus);

			convertView.setTag(holder);
		} else {
			holder = (TalkListViewHolder) convertView.getTag();
		}
		// Fonts are reapplied on every bind, not only on inflation, so a changed font preference
		// also reaches recycled rows. The item data is bound after that.
		initFont(holder);
		setData(position, holder);
		return convertView;
	}

	/**
	 * 初始化字体大小
	 * 
	 * @param holder
	 */
	private void initFont(TalkListViewHolder holder) {

		// Every size is derived from the stored "font_size" preference, which defaults to the
		// normal size value. For example, if `lastSize` is 16, the message text is 16, the name is
		// 14, and the system, seconds, state and location labels are 11.
		int lastSize = WPf.getInstance().get("font_size", Integer.class,
				EnumData.FontSizeType.NORMAL.value());

		if (holder.tvText != null) {
			holder.tvText.setTextSize(lastSize);
		}

		if (holder.tvSystemDy != null) {
			holder.tvSystemDy.setTextSize(lastSize - 5);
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
	 * 显示图片
	 * 
	 * @param position
	 * @param holder
	 */
	protected void showImageDo(final int position, final TalkListViewHolder holder) {
		ViewUtils.showView(holder.ivImage);
		ViewUtils.hideViews(holder.tvText, holder.ivVideoPlay, holder.tvLoc, holder.tvVideoStatus);
		AttachmentData attData = getAttData(position);
		L.i("attData====>" + attData);
		if (attData != null) {
			String path = attData.getUrl();
			boolean bLocal = PathUtil.isPathInDisk(path);
			String cacheKey;
			if (bLocal) {
				cacheKey = FileUtil.getFormatFilePath(path);
			} else {
				cacheKey = path + "&th=" + ImageThumbTypeEnums.THUMB_SMALL.value();
			}
			Point point = (Point) UtilApplication.getInstance().getCellPoint().get(cacheKey);
			boolean bCached = false;
			// On a cache miss, a local file's aspect scale is read from the image itself, while a
			// remote image uses the scale carried in the attachment data. `XUtil.getImagePoint`
			// turns that scale into a cell size.
			if (point == null) {
				if (bLocal) {
					point = XUtil.getImagePoint(ImageUtil.getImageScale(path));
				} else {

					point = XUtil.getImagePoint(attData.getPicScale());
				}
			} else {
				bCached = true;
			}

			L.e(attData.toString());
			// The view is sized before loading, so the row height is fixed even while the bitmap
			// is still arriving.
			ctx.resetCellImgSize(point, holder.ivImage);

			if (bLocal) {
				ctx.getBitmapUtil().load(holder.ivImage, cacheKey, null);
			} else {
				ctx.getBitmapUtil().load(holder.ivImage, path, ImageThumbTypeEnums.THUMB_SMALL.value());
			}

			// Only a freshly computed size is stored, so a cache hit does not rewrite the entry.
			if (!bCached) {
				UtilApplication.getInstance().getCellPoint().put(cacheKey, point);
			}

			holder.vRealContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ctx.imageClick(position);
				}
			});

			holder.vRealContent.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					imageLongClick(position);
					return true;
				}
			});
		} else {
			L.e("没有图片信息可显示");

			// With no attachment, the cell falls back to the size for a scale of 1.0, so the row
			// keeps a placeholder footprint.
			ctx.resetCellImgSize(XUtil.getImagePoint(1.0f), holder.ivImage);
		}
	}

	/**
	 * 显示文字
	 * 
	 * @param position
	 * @param holder
	 */
	@SuppressLint("ClickableViewAccessibility")
	protected void showTextDo(final int position, final TalkListViewHolder holder, final String texts) {
		ViewUtils.showView(holder.tvText);
		ViewUtils.hideViews(holder.ivImage, holder.ivVideoPlay, holder.tvLoc, holder.tvVideoStatus);
		// Clears the file icon that `showFileDo` puts on this same `tvText`, since a recycled row
		// might otherwise show it beside plain text.
		holder.tvText.setCompoundDrawables(null, null, null, null);

		// The two host types call `getExpressionString` with different third flags. Both then use
		// the custom movement method so links inside the message respond to taps.
		if (ctx instanceof DiscussProgressActivity) {
			holder.tvText.setText(ExpressionUtil.getExpressionString(ctx, texts, true, false));
			holder.tvText.setMovementMethod(CustomLinkMovementMethod.getInstance());
		} else if (ctx instanceof TalkActivity) {

			SpannableString str = ExpressionUtil.getExpressionString(ctx, texts, false, false);
			holder.tvText.setText(str);
			holder.tvText.setMovementMethod(CustomLinkMovementMethod.getInstance());
		}
		holder.tvText.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Before the menu opens, any selection that the long press started in the
				// spannable text is removed, and the view is tagged "span".
				if (v instanceof TextView) {
					TextView txt = (TextView) v;
					CharSequence span = txt.getText();
					if (span instanceof Spannable) {
						Selection.removeSelection((Spannable) span);
					}
					v.setTag("span");
				}
				textLongClick(position, texts);
				return true;
			}
		});

		XUtil.doubleTextPre(ctx, holder.tvText, texts);
	}

	/**
	 * 显示位置信息
	 * 
	 * @param position
	 * @param holder
	 */
	protected void showPosDo(final int position, final TalkListViewHolder holder, boolean bFriend) {

		ViewUtils.hideViews(holder.tvText, holder.ivVideoPlay, holder.tvVideoStatus);
		ViewUtils.showViews(holder.ivImage, holder.tvLoc);
		final MyLocData myLocData = getLocInfo(position);
		if (myLocData != null) {
			L.i("myLocData" + myLocData);
			String addName = "";
			if (StrUtil.notEmptyOrNull(myLocData.getAddrStr())) {
				addName = myLocData.getAddrStr();
			}
			// A place name replaces the street address unless it is empty or equal to the
			// placeholder "[位置]". For example, `addrStr` "North Rd 5" with `addrName` "[位置]" shows
			// "North Rd 5", while `addrName` "Library" shows "Library".
			if (StrUtil.notEmptyOrNull(myLocData.getAddrName()) && !"[位置]".equals(myLocData.getAddrName())) {
				L.i("addName" + addName + " " + myLocData);
				addName = myLocData.getAddrName();
			}
			ViewUtils.setTextView(holder.tvLoc, addName);
		}

		// The icon is a square that is `ICON_VIDEO_WIDTH` dp wide, converted to pixels by screen
		// density.
		int locWidth = (int) (GlobalConstants.ICON_VIDEO_WIDTH * DeviceUtil.getDeviceDensity());
		android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivImage
				.getLayoutParams();
		params.width = locWidth;
		params.height = locWidth;
		holder.ivImage.setLayoutParams(params);

		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.loc_icon);
		// Received items (`bFriend`) use the left balloon mask and sent items use the right one.
		// The icon's resource id, as a string, is passed as the key for the masked image.
		if (bFriend) {
			holder.ivImage.setMaskImage(bitmap, R.drawable.balloon_l, new Point(locWidth, locWidth),
					"" + R.drawable.loc_icon);
		} else {
			holder.ivImage.setMaskImage(bitmap, R.drawable.balloon_r, new Point(locWidth, locWidth),
					"" + R.drawable.loc_icon);
		}

		holder.vRealContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a location or either coordinate, the tap does nothing.
				if (myLocData == null || myLocData.getLatitude() == null || myLocData.getLongitude() == null) {
				} else {
					ctx.startToActivity(LocationActivity.class, "位置信息", myLocData);
				}
			}
		});

		holder.vRealContent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				locLongClick(position);
				return true;
			}
		});
	}

	/**
	 * 显示头像
	 * 
	 * @param holder
	 */
	protected void showAvatarDo(TalkListViewHolder holder, String url, String mid, String coId) {

		if (null != holder.ivAvatar) {
			if (StrUtil.notEmptyOrNull(url)) {
				SytevioApplication.getInstance().getBitmapUtil()
						.load(holder.ivAvatar, url, ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
			}

			XUtil.viewContact(ctx, holder.ivAvatar, mid, coId);
		}
	}

	/**
	 * 显示发送时出现的错误信息
	 * 
	 * @param holder
	 */
	protected void sendMsgErrorDo(TalkListViewHolder holder, Integer msgStatus, final int position) {
		if (msgStatus != null) {
			if (sendError(msgStatus)) {
				ViewUtils.showView(holder.ivState);
			} else {
				ViewUtils.hideView(holder.ivState);
			}
			if (holder.ivState != null) {
				holder.ivState.setOnClickListener(new OnClickListener() {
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

	/**
	 * 显示时间
	 * 
	 * @param holder
	 * @param time1
	 * @param time2
	 */
	protected void showTimeDo(final int position, TalkListViewHolder holder, Long time1, Long time2) {
		if ((position % 15 != 0) && ((time2 - time1) < 300000L)) {
			ViewUtils.hideView(holder.tvTime);
		} else {
			ViewUtils.showView(holder.tvTime);
			holder.tvTime.setText(TimeUtils.getChineseShow(time2 + "", true));
		}
	}

	/**
	 * 不支持类型显示
	 * 
	 * @param holder
	 */
	protected void showOtherDo(TalkListViewHolder holder, Context ctx) {
		ViewUtils.showView(holder.tvText);
		ViewUtils.hideViews(holder.ivImage);
		holder.tvText.setTextColor(ctx.getResources().getColor(R.color.black));
		holder.tvText.setAutoLinkMask(Linkify.WEB_URLS);
		holder.tvText.setText("当前版本不支持,请升级 http://download.example/d/client.apk");
		holder.ivImage.setVisibility(View.GONE);
	}

	/**
	 * 语音时长
	 * 
	 * @param holder
	 * @param times
	 */
	protected void voiceLen(TalkListViewHolder holder, int times) {
		float density = DeviceUtil.getDeviceDensity();
		android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.vRealContent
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
	 * 显示视频
	 * 
	 * @param position
	 * @param holder
	 */
	protected void showVideoDo(final int position, final TalkListViewHolder holder, boolean bFriend) {
		ViewUtils.hideViews(holder.tvText, holder.tvLoc);
		ViewUtils.showViews(holder.ivImage, holder.ivVideoPlay);

		AttachmentData attachmentData = getAttData(position);
		final AttachmentData finalAttachmentData = attachmentData;
		if (attachmentData == null) {
			showDefaultVideoDo(holder, bFriend);
		} else {
			Integer playTime = attachmentData.getPlayTime();
			if (playTime != null && playTime > 0) {
				ViewUtils.showViews(holder.tvVideoStatus);
				holder.tvVideoStatus.setText(playTime + "秒");
			} else {
				ViewUtils.hideViews(holder.tvVideoStatus);
			}

			String path = attachmentData.getVideoPrew();
			if (StrUtil.notEmptyOrNull(path)) {
				boolean bLocal = PathUtil.isPathInDisk(path);
				Point point = (Point) UtilApplication.getInstance().getCellPoint().get(path);
				// With no cached size, the size is computed from the attachment's picture scale
				// and recorded in the shared cell-size cache.
				if (point == null) {

					point = XUtil.getImagePoint(attachmentData.getPicScale());
					String cacheKey;
					if (bLocal) {
						cacheKey = path;
					} else {
						cacheKey = path + "&th=" + ImageThumbTypeEnums.THUMB_SMALL.value();
					}
					UtilApplication.getInstance().getCellPoint().put(cacheKey, point);
				}

				ctx.resetCellImgSize(point, holder.ivImage);

				if (bLocal) {
					ctx.getBitmapUtil().load(holder.ivImage, attachmentData.getVideoPrew(), null);
				} else {
					ctx.getBitmapUtil().load(holder.ivImage, path, ImageThumbTypeEnums.THUMB_SMALL.value());
				}

				// For sent videos, the upload progress bar is made 12 dp narrower than the
				// preview. For example, a 300 px preview at density 2 gives a 276 px bar.
				if (!bFriend && holder.pbProgress != null) {
					android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pbProgress
							.getLayoutParams();
					params.width = (int) (point.x - 12 * DeviceUtil.getDeviceDensity());
					holder.pbProgress.setLayoutParams(params);
				}
			} else {
				showDefaultVideoDo(holder, bFriend);
			}
			// Tapping opens the player only when there is attachment data. The long-press menu is
			// wired in every case.
			holder.vRealContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finalAttachmentData != null) {
						ctx.startToActivity(VideoPlayActivity.class, finalAttachmentData);
					}
				}
			});
		}
		holder.vRealContent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				videoLongClick(position);
				return true;
			}
		});
	}

	/**
	 * 显示默认视频图标
	 * 
	 * @param holder
	 */
	protected void showDefaultVideoDo(TalkListViewHolder holder, boolean bFriend) {
		L.e("显示默认图标");

		int videoWidth = (int) (GlobalConstants.ICON_VIDEO_WIDTH * DeviceUtil.getDeviceDensity());
		int videoHeight = (int) ((GlobalConstants.ICON_VIDEO_WIDTH - 5) * DeviceUtil.getDeviceDensity());
		Point point = new Point(videoWidth, videoHeight);
		ctx.resetCellImgSize(point, holder.ivImage);

		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.video_icon);
		if (bFriend) {
			holder.ivImage.setMaskImage(bitmap, R.drawable.balloon_l, point, "" + R.drawable.video_icon);
		} else {
			holder.ivImage.setMaskImage(bitmap, R.drawable.balloon_r, point, "" + R.drawable.video_icon);
		}
	}

	/**
	 * 显示链接信息
	 * 
	 * @param position
	 * @param linksData
	 * @param holder
	 */
	protected void showLinksDo(final int position, final LinksData linksData, final TalkListViewHolder holder) {

		ViewUtils.showViews(holder.tvLinkText, holder.ivImage, holder.tvTitle);
		holder.tvLinkText.setAutoLinkMask(0);
		ViewUtils.hideViews(holder.ivVideoPlay, holder.tvLoc, holder.tvText, holder.tvReadShow);

		holder.tvTitle.setText(linksData.getTitle());
		holder.tvLinkText.setText(linksData.getContent());
		holder.tvLinkText.setTextSize(14);
		holder.tvLinkText.setTextColor(ctx.getResources().getColor(R.color.black_project));
		if (StrUtil.isEmptyOrNull(linksData.getImage())) {
			holder.ivImage.setImageResource(R.drawable.bg_image_bigurl);
		} else {
			ctx.getBitmapUtil().load(holder.ivImage, linksData.getImage(), null);
		}

		holder.vRealContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, WebViewActivity.class);
				// The web view receives the title and URL as a `WebViewData` stored under that
				// class's simple name.
				intent.putExtra(WebViewData.class.getSimpleName(), new WebViewData(linksData.getTitle(), linksData.getUrl()));

				ctx.startActivity(intent);
			}
		});

		holder.vRealContent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				linkLongClick(linksData, position);
				return true;
			}
		});
	}

	/**
	 * Card-style file row showing name, formatted size and a type icon chosen from the file name.
	 * Received files also show whether a local copy is recorded in the database, which is looked
	 * up by the attachment's remote URL.
	 */
	protected void showFileNewDo(final int position, final TalkListViewHolder holder, boolean bFriend) {

		ViewUtils.showViews(holder.tvTitle, holder.ivImage);
		ViewUtils.hideViews(holder.ivVideoPlay, holder.tvLoc, holder.tvLinkText, holder.tvReadShow);
		final AttachmentData fileData = getAttData(position);
		if (fileData == null) {
			holder.tvTitle.setText("文件错误");
		} else {
			// A null name is replaced with "" on the attachment object itself, so later name-based
			// icon lookup and the width-cache key have a value.
			if (fileData.getName() == null) {
				fileData.setName("");
			}

			String fileSizeStr = "";
			if (StrUtil.notEmptyOrNull(fileData.getFileSize())) {
				fileSizeStr = StrUtil.formatFileSize(fileData.getFileSize());
			}

			XUtil.debug("fileData:" + fileData);
			holder.tvTitle.setText(fileData.getName());
			holder.tvFileSize.setText(fileSizeStr);
			if (bFriend) {
				holder.tvFileStatus.setVisibility(View.VISIBLE);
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
			if (holder.pbProgress != null) {
				Float textLength = textWidthCache.get(fileData.getName());
				if (textLength == null) {
					textLength = ViewUtils.getTextLength(holder.tvTitle.getTextSize(), fileData.getName());
					if (textLength != null) {
						textWidthCache.put(fileData.getName(), textLength);
					}
				}
				if (textLength == null) {
					L.e("textLength为空");
				}
			}
			// A tap tries three sources in turn: the attachment's own local path, opened without
			// checking the file; then the database record's local path, but only if that file
			// exists; and otherwise a download. For a download, the progress bar is shown and
			// `AttachService` is started with a new attachment holding only the URL, name and file
			// root.
			holder.vRealContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fileData != null && StrUtil.notEmptyOrNull(fileData.getLoaclUrl())) {
						XUtil.openFile(ctx, fileData.getLoaclUrl());
					} else {
						AttachmentData attachmentData = SytevioApplication.getInstance().getDbUtil()
								.findById(fileData.getUrl(), AttachmentData.class);
						String localUrl = "";
						if (attachmentData != null && StrUtil.notEmptyOrNull(attachmentData.getLoaclUrl())) {
							localUrl = attachmentData.getLoaclUrl();
						}
						if (StrUtil.notEmptyOrNull(localUrl) && new File(localUrl).exists()) {
							XUtil.openFile(ctx, localUrl);
						} else {
							if (holder.pbProgress != null) {
								ViewUtils.showView(holder.pbProgress);
							}

							AttachmentData tmpData = new AttachmentData();
							tmpData.setUrl(fileData.getUrl());
							tmpData.setName(fileData.getName());
							tmpData.setPathRoot(PathUtil.getFilePath());

							Intent intent = new Intent(ctx, AttachService.class);
							intent.putExtra("key_attach_op", tmpData);
							ctx.startService(intent);
						}
					}
				}
			});

			holder.vRealContent.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					fileLongClick(position);
					return true;
				}
			});
		}
	}

	/**
	 * 显示进度已读数据
	 * 
	 * @param position
	 * @param holder
	 */
	protected void showDiscussReadDo(final int position, final TalkListViewHolder holder,
			final DiscussProgress discussProgress, final boolean isFriend) {
		ViewUtils.showViews(holder.tvLinkText, holder.ivImage, holder.tvReadShow);
		ViewUtils.hideViews(holder.tvTitle);
		holder.ivImage.setImageResource(R.drawable.image_message_duyixia);

		ViewUtils.hideViews(holder.ivVideoPlay, holder.tvLoc, holder.tvText);

		holder.tvLinkText.setText(discussProgress.getContent());
		holder.tvLinkText.setTextSize(16);
		holder.tvLinkText.setTextColor(ctx.getResources().getColor(R.color.black));

		holder.vRealContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFriend
						|| discussProgress.getSendStatus() == null
						|| discussProgress.getSendStatus() == DataStatusEnum.SEND_SUCCESS.value()) {

					Intent intent = new Intent(ctx, DiscussReadDetailsActivity.class);
					intent.putExtra("discussReadProgress", discussProgress);
					ctx.startActivity(intent);
				}
			}
		});

		holder.vRealContent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// The only menu entry is delete. The menu reuses the `imageDialog` field, so its
				// listener can dismiss this dialog.
				int[] menu = { TalkMenuEnum.DELETE.value() };
				imageDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new OnClickListener() {
					@Override
					public void onClick(View v) {
						imageDialog.dismiss();
						if (((Integer) v.getTag()).intValue() == TalkMenuEnum.DELETE.value()) {
							ctx.deleteConfirm(position);
						}
					}
				});
				imageDialog.show();
				return true;
			}
		});
	}

	/**
	 * 显示文件
	 * 
	 * @param position
	 * @param holder
	 */
	protected void showFileDo(final int position, final TalkListViewHolder holder) {

		ViewUtils.showView(holder.tvText);
		holder.tvText.setAutoLinkMask(0);
		ViewUtils.hideViews(holder.ivImage, holder.ivVideoPlay, holder.tvLoc, holder.tvVideoStatus);
		final AttachmentData fileData = getAttData(position);
		if (fileData == null) {
			holder.tvText.setText("文件错误");
		} else {
			if (fileData.getName() == null) {
				fileData.setName("");
			}

			XUtil.debug("fileData.getName()=>" + fileData.getName());

			String fileSizeStr = "";
			if (StrUtil.notEmptyOrNull(fileData.getFileSize())) {

				fileSizeStr = StrUtil.formatFileSize(fileData.getFileSize());
			}

			// A size that formats as "0 B" is reported through the analytics agent together with
			// the attachment data. The row is still shown.
			if (fileSizeStr.equalsIgnoreCase("0 B")) {
				MobclickAgent.reportError(UtilApplication.ctx, "文件0B的情况，" + fileData.toString());
			}

			holder.tvText.setText(Html.fromHtml("<small>" + fileData.getName() + "<br/>" + fileSizeStr + "</small>"));
			Drawable drawable = ctx.getResources().getDrawable(FileMiniUtil.fileRId(fileData.getName()));
			int imageWidth = drawable.getMinimumWidth();
			drawable.setBounds(0, 0, imageWidth, drawable.getMinimumHeight());
			holder.tvText.setCompoundDrawables(drawable, null, null, null);
			holder.tvText.setCompoundDrawablePadding((int) (5 * DeviceUtil.getDeviceDensity()));
			if (holder.pbProgress != null) {
				Float textLength = textWidthCache.get(fileData.getName());
				if (textLength == null) {
					textLength = ViewUtils.getTextLength(XUtil.dip2px(13), fileData.getName());
					if (textLength != null) {
						textWidthCache.put(fileData.getName(), textLength);
					}
				}
				// The progress bar spans the text width, the icon width and 15 dp, capped at 213
				// dp. For example, at density 2, a 200 px name with a 60 px icon gives 200 + 60 +
				// 30 = 290 px, which is under the 426 px cap.
				if (textLength != null) {
					int allWidth = (int) (textLength + imageWidth + XUtil.dip2px(15));
					if (allWidth > XUtil.dip2px(213)) {
						allWidth = XUtil.dip2px(213);
					}
					android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pbProgress
							.getLayoutParams();
					params.width = allWidth;
					holder.pbProgress.setLayoutParams(params);
				} else {
					L.e("textLength为空");
				}
			}
			// Uses the same open, open-cached or download order as the card-style file row.
			holder.tvText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fileData != null && StrUtil.notEmptyOrNull(fileData.getLoaclUrl())) {
						XUtil.openFile(ctx, fileData.getLoaclUrl());
					} else {
						AttachmentData attachmentData = SytevioApplication.getInstance().getDbUtil()
								.findById(fileData.getUrl(), AttachmentData.class);
						String localUrl = "";
						if (attachmentData != null && StrUtil.notEmptyOrNull(attachmentData.getLoaclUrl())) {
							localUrl = attachmentData.getLoaclUrl();
						}
						if (StrUtil.notEmptyOrNull(localUrl) && new File(localUrl).exists()) {
							XUtil.openFile(ctx, localUrl);
						} else {
							if (holder.pbProgress != null) {
								ViewUtils.showView(holder.pbProgress);
							}

							AttachmentData tmpData = new AttachmentData();
							tmpData.setUrl(fileData.getUrl());
							tmpData.setName(fileData.getName());
							tmpData.setPathRoot(PathUtil.getFilePath());

							Intent intent = new Intent(ctx, AttachService.class);
							intent.putExtra("key_attach_op", tmpData);
							ctx.startService(intent);
						}
					}
				}
			});

			holder.tvText.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					fileLongClick(position);
					return true;
				}
			});
		}
	}

	/**
	 * A missing play time leaves the length at 1, which sizes the bubble at its minimum and hides
	 * the seconds label. Without a URL, the clip is looked up by name in the local voice folder.
	 */
	protected void showVoiceDo(final int position, final TalkListViewHolder holder, final boolean bFriend) {
		AttachmentData attData = getAttData(position);
		if (attData != null) {
			final String voiceUrl;
			int vs = 1;
			if (attData.getPlayTime() != null) {
				vs = attData.getPlayTime();
				ViewUtils.showView(holder.tvSecond);
				ViewUtils.setTextView(holder.tvSecond, vs + "''");
			} else {
				ViewUtils.hideView(holder.tvSecond);
			}
			if (StrUtil.notEmptyOrNull(attData.getUrl())) {
				voiceUrl = attData.getUrl();
			} else {
				voiceUrl = PathUtil.getVoicePath() + File.separator + attData.getName();
			}

			voiceLen(holder, vs);
			final String voicePath = voiceUrl;

			holder.vRealContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For received clips, the host activity is told to mark the message as read,
					// and the unread dot is hidden right away without waiting for a rebind.
					handlePlay(!bFriend, voicePath, holder, position);
					if (bFriend) {
						if (ctx instanceof TalkActivity) {
							((TalkActivity) ctx).modifyVoiceMsg(position);
						} else if (ctx instanceof DiscussProgressActivity) {
							((DiscussProgressActivity) ctx).modifyVoiceMsg(position);
						}

						ViewUtils.hideView(holder.ivUnRead);
					}
				}
			});

			holder.vRealContent.setOnLongClickListener(new OnLongClickListener() {

				@SuppressLint("DefaultLocale")
				@Override
				public boolean onLongClick(View v) {
					// The first entry depends on the "voice_mode" preference. When it is true, the
					// menu offers speaker mode, and otherwise handset mode. `longClickDo` treats
					// either entry as a toggle.
					int[] menu = {

							WPf.getInstance().get("voice_mode", Boolean.class, false) ? TalkMenuEnum.MODE_SPEAKER
									.value() : TalkMenuEnum.MODE_HANDSET.value(), TalkMenuEnum.DELETE.value(),
							TalkMenuEnum.TRANSMIT.value() };

					modelDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new OnClickListener() {
						@Override
						public void onClick(View v) {
							modelDialog.dismiss();
							voicelongClickDo(position, v);

						}
					});
					modelDialog.show();
					return true;
				}
			});
		}
	}

	/**
	 * Entries for features that are switched off are replaced with the NONE value, so the array
	 * always holds six entries. Share-to is offered only when `CoConfig.common_share` is false.
	 */
	public void textLongClick(final int position, final String msgConent) {

		PlugConfig config = SytevioApplication.getInstance().getPlugConfig();
		int[] menu = { TalkMenuEnum.COPY.value(),

		config.isWeibo() ? TalkMenuEnum.SHARE_WEBO.value() : TalkMenuEnum.NONE.value(),

		config.isTask() ? TalkMenuEnum.NEW_TASK.value() : TalkMenuEnum.NONE.value(), TalkMenuEnum.DELETE.value(),

		!(CoConfig.common_share) ? TalkMenuEnum.SHARE_TO.value() : TalkMenuEnum.NONE.value(),

		TalkMenuEnum.TRANSMIT.value() };

		// The tapped menu view's tag holds that entry's menu value, which the menu handlers cast
		// to `Integer` and pass on as the action.
		textDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				textDialog.dismiss();
				textlongClickDo(position, msgConent, v);
			}
		});
		textDialog.show();
	}

	/**
	 * 图片长按
	 * 
	 * @param position
	 */
	public void imageLongClick(final int position) {
		int[] menu = new int[] {

		TalkMenuEnum.DELETE.value(),

		!(CoConfig.common_share) ? TalkMenuEnum.SHARE_TO.value() : TalkMenuEnum.NONE.value(),

		TalkMenuEnum.TRANSMIT.value() };

		imageDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
				imagelongClickDo(position, v);

			}
		});
		imageDialog.show();
	}

	/**
	 * The `TransData` built here carries the link's URL as its text and `LINK` as its type. As a
	 * result, copy, microblog share and new task all act on the URL.
	 */
	public void linkLongClick(final LinksData linksData, final int position) {
		PlugConfig config = SytevioApplication.getInstance().getPlugConfig();
		int[] menu = new int[] { TalkMenuEnum.COPY.value(),

		config.isWeibo() ? TalkMenuEnum.SHARE_WEBO.value() : TalkMenuEnum.NONE.value(),

		config.isTask() ? TalkMenuEnum.NEW_TASK.value() : TalkMenuEnum.NONE.value(), TalkMenuEnum.DELETE.value(),

		!(CoConfig.common_share) ? TalkMenuEnum.SHARE_TO.value() : TalkMenuEnum.NONE.value(),

		TalkMenuEnum.TRANSMIT.value() };

		imageDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
				TransData transData = new TransData();
				transData.setOuter(false);
				transData.setInsideData(linksData);
				transData.setTransText(linksData.getUrl());
				transData.setContentType(EnumData.MsgTypeEnum.LINK.value());
				longClickDo(transData, (Integer) v.getTag(), position);

			}
		});
		imageDialog.show();
	}

	/**
	 * 位置长按
	 * 
	 * @param position
	 */
	public void locLongClick(final int position) {
		// Location, video and file menus offer only delete and forward, and they share the
		// `otherDialog` field.
		int[] menu = { TalkMenuEnum.DELETE.value(), TalkMenuEnum.TRANSMIT.value() };
		otherDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				otherDialog.dismiss();
				// The position is checked against the current list size when the entry is tapped,
				// because the list can change while the menu is open.
				if (getItems() != null && getItems().size() - 1 >= position) {
					BaseData data = getItems().get(position);

					TransData transData = new TransData();
					transData.setOuter(false);
					transData.setInsideData(data);
					transData.setContentType(EnumData.MsgTypeEnum.LOCATION.value());
					longClickDo(transData, (Integer) v.getTag(), position);
				}
			}
		});
		otherDialog.show();
	}

	public void videoLongClick(final int position) {
		int[] menu = { TalkMenuEnum.DELETE.value(), TalkMenuEnum.TRANSMIT.value() };
		otherDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				otherDialog.dismiss();
				if (getItems() != null && getItems().size() - 1 >= position) {
					BaseData data = getItems().get(position);

					TransData transData = new TransData();
					transData.setOuter(false);
					transData.setInsideData(data);
					transData.setContentType(EnumData.MsgTypeEnum.VIDEO.value());
					longClickDo(transData, (Integer) v.getTag(), position);
				}

			}
		});
		otherDialog.show();
	}

	public void fileLongClick(final int position) {
		int[] menu = { TalkMenuEnum.DELETE.value(), TalkMenuEnum.TRANSMIT.value() };
		otherDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				otherDialog.dismiss();
				if (getItems() != null && getItems().size() - 1 >= position) {
					BaseData data = getItems().get(position);

					TransData transData = new TransData();
					transData.setOuter(false);
					transData.setInsideData(data);
					transData.setContentType(EnumData.MsgTypeEnum.FILE.value());
					longClickDo(transData, (Integer) v.getTag(), position);
				}
			}
		});
		otherDialog.show();
	}

	/**
	 * 文字长按菜单执行
	 * 
	 * @param position
	 * @param msgConent
	 */
	protected void textlongClickDo(int position, String msgConent, View v) {
		if (getItems() != null && getItems().size() - 1 >= position) {
			BaseData data = getItems().get(position);

			TransData transData = new TransData();
			transData.setOuter(false);
			transData.setTransText(msgConent);
			transData.setInsideData(data);
			transData.setContentType(EnumData.MsgTypeEnum.TEXT.value());
			longClickDo(transData, (Integer) v.getTag(), position);
		}
	}

	/**
	 * 语音长按执行
	 * 
	 * @param position
	 * @param v
	 */
	protected void voicelongClickDo(int position, View v) {
		if (getItems() != null && getItems().size() - 1 >= position) {
			BaseData data = getItems().get(position);
			TransData transData = new TransData();
			transData.setOuter(false);
			transData.setInsideData(data);
			transData.setContentType(EnumData.MsgTypeEnum.VOICE.value());
			longClickDo(transData, (Integer) v.getTag(), position);
		}
	}

	/**
	 * 图片长按菜单执行
	 * 
	 * @param position
	 * @param v
	 */
	protected void imagelongClickDo(int position, View v) {
		if (getItems() != null && getItems().size() - 1 >= position) {
			BaseData data = getItems().get(position);

			TransData transData = new TransData();
			transData.setOuter(false);
			transData.setInsideData(data);
			transData.setContentType(EnumData.MsgTypeEnum.IMAGE.value());
			longClickDo(transData, (Integer) v.getTag(), position);
		}
	}

	/**
	 * Dispatches on the menu value taken from the tapped view's tag. For `SHARE_TO`, only `TEXT`
	 * and `IMAGE` content types are handled.
	 */
	private void longClickDo(TransData transData, int type, final int position) {
		if (transData == null) {
			L.e("传输的数据为空");
			return;
		} else if (type == TalkMenuEnum.COPY.value()) {
			String msgConent = transData.getTransText();
			if (StrUtil.notEmptyOrNull(msgConent)) {
				StrUtil.copyText(msgConent);
			} else {
				L.e("文本内容为空");
			}
		} else if (type == TalkMenuEnum.SHARE_WEBO.value()) {
			String msgConent = transData.getTransText();
			if (StrUtil.notEmptyOrNull(msgConent)) {
				Intent intent = new Intent(ctx, WeBoAddActivity.class);
				intent.putExtra("msg_add_webo", msgConent);
				ctx.startActivity(intent);
			} else {
				L.e("文本内容为空");
			}
		} else if (type == TalkMenuEnum.NEW_TASK.value()) {
			String msgConent = transData.getTransText();
			if (StrUtil.notEmptyOrNull(msgConent)) {
				newTaskDo(position, msgConent);
			} else {
				L.e("文本内容为空");
			}
		} else if (type == TalkMenuEnum.DELETE.value()) {
			ctx.deleteConfirm(position);
		} else if (type == TalkMenuEnum.SHARE_TO.value()) {
			if (transData.getContentType() == EnumData.MsgTypeEnum.TEXT.value()) {
				String msgConent = transData.getTransText();
				if (StrUtil.notEmptyOrNull(msgConent)) {
					ShareUtil.getInstance(ctx).share(ctx, msgConent);
				} else {
					L.e("文本内容为空");
				}
			} else if (transData.getContentType() == EnumData.MsgTypeEnum.IMAGE.value()) {
				ctx.shareImg(position);
			}
		} else if (type == TalkMenuEnum.TRANSMIT.value()) {
			// The forwarded data goes through the static SytevioApplication.transData field. The
			// current activity is finished after OpenFileActivity starts.
			SytevioApplication.transData = transData;
			ctx.startToActivity(OpenFileActivity.class);
			ctx.finish();

		} else if (type == TalkMenuEnum.MODE_HANDSET.value() || type == TalkMenuEnum.MODE_SPEAKER.value()) {
			if (WPf.getInstance().get("voice_mode", Boolean.class, false)) {
				WPf.getInstance().put("voice_mode", false);
				L.toastShort("已切换为扬声器模式");
			} else {
				WPf.getInstance().put("voice_mode", true);
				L.toastShort("已切换为听筒模式");
			}
			ctx.initVoiceMode();
		}
	}

	/**
	 * The task text is the message cut by `StrUtil.subStr` to 50. The kind of origin is chosen
	 * from the type of the list's first item. A chat message becomes JSON holding "sendNo",
	 * "fmMid" and "toMid", where the two member ids swap when `who` is `FRIEND`. A discussion item
	 * becomes JSON holding "dId" and "rpId". The current company id is always added.
	 */
	protected void newTaskDo(int position, String msgConent) {
		Intent intent1 = new Intent(ctx, TaskNewActivity.class);
		intent1.putExtra("msg_add_task", StrUtil.subStr(msgConent, 50));

		if (getItems().get(0) instanceof MsgData) {

			MsgData msgData = ((MsgData) getItems().get(position));
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("sendNo", msgData.getGlobalMsgId());
			if (msgData.getWho() == EnumData.MsgSendPeopleEnum.FRIEND.value()) {
				paramMap.put("fmMid", msgData.getMe_id());
				paramMap.put("toMid", msgData.getFriend_id());
			} else {
				paramMap.put("fmMid", msgData.getFriend_id());
				paramMap.put("toMid", msgData.getMe_id());
			}
			intent1.putExtra("originType", "" + EnumData.TaskSourceTypeEnum.FromChat.value());
			intent1.putExtra("originObject", JSON.toJSONString(paramMap));
		} else if (getItems().get(0) instanceof DiscussProgress) {
			DiscussProgress discussProgress = (DiscussProgress) getItems().get(position);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("dId", discussProgress.getdId());
			paramMap.put("rpId", discussProgress.getRpId());
			intent1.putExtra("originType", "" + EnumData.TaskSourceTypeEnum.FromDiscuss.value());
			intent1.putExtra("originObject", JSON.toJSONString(paramMap));
		}
		intent1.putExtra("param_coid", SytevioApplication.getgMCoId());
		ctx.startActivity(intent1);
	}

	/**
	 * 播放语音
	 * 
	 * @param bSelf
	 * @param voiceUrl
	 * @param holder
	 */
	private void handlePlay(boolean bSelf, String voiceUrl, final TalkListViewHolder holder, final int position) {
		// The animation resource is set first, so the cast to `AnimationDrawable` below reads that
		// animation. An item keeps the first drawable stored on it.
		holder.ivImage.setImageResource(bSelf ? R.drawable.voice_animation_to : R.drawable.voice_animation_from);
		// 数据集合
		final T msgData = getItems().get(position);

		if (msgData instanceof MsgData) {
			if (((MsgData) msgData).getAnimationDrawable() == null) {
				((MsgData) msgData).setAnimationDrawable((AnimationDrawable) holder.ivImage.getDrawable());
			}
		} else if (msgData instanceof DiscussProgress) {
			if (((DiscussProgress) msgData).getAnimationDrawable() == null) {
				((DiscussProgress) msgData).setAnimationDrawable((AnimationDrawable) holder.ivImage.getDrawable());
			}
		}

		// Runs before the path check, so even a stop-only tap halts the player and resets every
		// running bubble animation.
		if (ctx.getMediaPlayer().isPlaying()) {
			ctx.getMediaPlayer().stop();
			ctx.getMediaPlayer().reset();
			resetPlayStatus();
		} else {
			resetPlayStatus();
		}
		if (StrUtil.isEmptyOrNull(lastPlayPath)) {
			lastPlayPath = voiceUrl;
		} else {
			if (lastPlayPath.equalsIgnoreCase(voiceUrl)) {
				lastPlayPath = null;
				return;
			} else {
				lastPlayPath = voiceUrl;
			}
		}
		// The callbacks can arrive off the UI thread, for example from the download thread, so the
		// animation is started via `runOnUiThread`. The item is then added to the played set, so
		// `resetPlayStatus` can find it later.
		PlayListener playListener = new PlayListener() {
			@Override
			public void onPlaying() {
				if (msgData instanceof MsgData) {
					ctx.runOnUiThread(new Runnable() {
						public void run() {
							((MsgData) msgData).getAnimationDrawable().start();
						}
					});

				} else if (msgData instanceof DiscussProgress) {
					ctx.runOnUiThread(new Runnable() {
						public void run() {
							((DiscussProgress) msgData).getAnimationDrawable().start();
						}
					});
				}

				getPlayedSet().add(msgData);

			}

			@Override
			public void onPlayError() {
				resetPlayStatus();
				lastPlayPath = null;
			}

			@Override
			public void onPlayEnd() {
				resetPlayStatus();
				lastPlayPath = null;
			}
		};

		// Disk paths play directly. A remote URL plays directly if `LnUtil` reports a local copy,
		// and is otherwise handed, with the shared player and listener, to a `VoiceDownloadThread`
		// on a new thread.
		if (PathUtil.isPathInDisk(voiceUrl)) {
			PlayUtil.playVoices(ctx.getMediaPlayer(), voiceUrl, playListener);
		} else {

			LocalNetPath localNetPath = LnUtil.getLocalpath(voiceUrl, AttachType.VOICE.value());

			if (localNetPath != null) {
				PlayUtil.playVoices(ctx.getMediaPlayer(), voiceUrl, playListener);
			} else {
				VoiceDownloadThread downloadThread = new VoiceDownloadThread(ctx.getMediaPlayer(), voiceUrl,
						playListener);
				new Thread(downloadThread).start();
			}
		}
	}

	/**
	 * Stops each running bubble animation, rewinds it to frame 0 and drops it from the played set.
	 * Entries whose animation is not running stay in the set.
	 */
	private void resetPlayStatus() {
		Iterator<T> it = getPlayedSet().iterator();
		while (it.hasNext()) {
			T tmpData = it.next();
			AnimationDrawable adDrawable = null;
			if (tmpData instanceof MsgData) {
				adDrawable = ((MsgData) tmpData).getAnimationDrawable();
			} else if (tmpData instanceof DiscussProgress) {
				adDrawable = ((DiscussProgress) tmpData).getAnimationDrawable();
			}

			if (adDrawable != null && adDrawable.isRunning()) {
				adDrawable.stop();
				adDrawable.selectDrawable(0);
				it.remove();
			}
		}
	}

	/**
	 * A value from 0 to 99 shows the bar at that progress and hides the sending spinner. A value
	 * of 100, or null, hides the bar and leaves the spinner's visibility unchanged.
	 */
	protected void showProgressDo(TalkListViewHolder holder, Integer proInteger) {
		if (holder.pbProgress != null) {
			if (proInteger != null && proInteger != 100) {
				ViewUtils.showView(holder.pbProgress);
				holder.pbProgress.setProgress(proInteger);
				if (holder.prSending != null) {
					ViewUtils.hideView(holder.prSending);
				}
			} else if (proInteger != null && proInteger == 100) {
				ViewUtils.hideView(holder.pbProgress);
			} else {
				ViewUtils.hideView(holder.pbProgress);
			}
		}
	}

	/**
	 * Called by `getView` after fonts are applied, with a holder whose layout matches
	 * `getItemViewType(p)`.
	 */
	protected abstract void setData(int p, TalkListViewHolder holder);

	public abstract boolean sendError(int msgStatus);

	/**
	 * Must return a non-null, mutable set. Playback adds to it and the reset routine removes from
	 * it through its iterator.
	 */
	public abstract Set<T> getPlayedSet();

	/**
	 * May return null, which `getCount` treats as empty. `handlePlay` and `newTaskDo` index the
	 * result directly.
	 */
	public abstract List<T> getItems();

	/**
	 * May return null for the position. The image, video, file and voice helpers each handle that
	 * case with a fallback or by skipping.
	 */
	protected abstract AttachmentData getAttData(int pos);

	protected abstract MyLocData getLocInfo(int pos);

	/**
	 * Each field is reassigned on every long press, so the menu listener can dismiss the instance
	 * it belongs to. `imageDialog` is shared by the image, link and discussion-read menus.
	 */
	private Dialog textDialog, imageDialog, modelDialog, otherDialog;
}
