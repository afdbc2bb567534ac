/*
 * Base screen for a chat-style message list, specialised by subclasses that own the item list and
 * do the actual loading. Subclasses fetch pages through getData with an older or newer anchor id.
 * Results come back through loadDataSuccess into addToMsgs, which merges them into getItems, skips
 * duplicates by once-id, sets the timestamp flags, and collects image URLs and unread voice
 * messages. The input banner and the media-picker results go through the subclass's send util to
 * send messages. Upload and download broadcast receivers are registered in onResume and
 * unregistered in onPause, so progress only reaches the visible screen. Red-packet grab results
 * come back through a lazily created callback that writes a local notice and may send a receipt.
 */
package com.sytevio.wq.modules.assist.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnetor.rplib.utils.callback.GrabRpCallBack;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.sytevio.BitmapInit;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.PlayerManager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.receiver.AttachMsgReceiver;
import com.sytevio.wq.component.receiver.ScreenReceiver;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GetRIdUtils;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.LnUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.PercentData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.TalkBgData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.file.DocData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.RedPacketData;
import com.sytevio.wq.data.net.wq.talk.params.HbParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.assist.talk.CommonTalkAdapter;
import com.sytevio.wq.modules.assist.talk.TalkBanner;
import com.sytevio.wq.modules.assist.talk.TalkBarInterface;
import com.sytevio.wq.modules.assist.talk.TalkClickHandler;
import com.sytevio.wq.modules.assist.talk.TalkDataHandler;
import com.sytevio.wq.modules.assist.talk.TalkListViewHolder;
import com.sytevio.wq.modules.assist.talk.TempMsgData;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SharedTalkActivity<T extends BaseData> extends SharedDetailTitleActivity implements AbsListView.RecyclerListener {

	protected static final int SEARCH_RESULTCODE = 102;

	protected PullToRefreshListView plTalk;
	private ListView lvTalk;
	protected CommonTalkAdapter<T> adapter;
	protected String talkTitle;// 标题
	/**
	 * Holds the int value of a TALK_LOAD_WAY constant and starts at SYTEVIO, whose value is 1.
	 */
	protected int loadWay = TALK_LOAD_WAY.SYTEVIO.value();
	/**
	 * Image URLs of the loaded messages in display order: older pages are inserted at index 0 and
	 * newer ones appended, so imageClick can open the gallery at the tapped picture.
	 */
	private ArrayList<String> mImageLists = new ArrayList<String>();
	/**
	 * Set after a send or a red-packet grab; backDo calls addToTalkList only when this is true.
	 */
	private boolean sended = false;
	public boolean bUserBg = false;
	/**
	 * Timestamps in milliseconds of the message that last anchored a shown time at the older end
	 * (up) and the newer end (down). The counters record how many new messages have been added
	 * since each anchor.
	 */
	private Long upTime = (long) 0, downTime = (long) 0;
	private int upadd = 0, downadd = 0;
	/**
	 * Once-ids of every item in the list. addData, removeData, clearData and addToMsgs keep it in
	 * step with getItems, so a message already present is never added twice.
	 */
	private Set<String> talkIds = new HashSet<String>();
	/**
	 * Unread voice messages in list order, filled by addToMsgs and cleared in onPause.
	 */
	private List<T> newVoiceList = new ArrayList<T>();
	private LinearLayout llTalkBg;
	/**
	 * Supplied by the subclass. getSendUtil returns it as is, so every send path depends on the
	 * subclass having set it.
	 */
	protected BaseSendUtil<T> sendUtil;
	protected GrabRpCallBack mHbOpenCallback;

	/**
	 * 是否自动滚动至最底部，默认为true
	 */
	protected boolean bBottom = true;
	/**
	 * 是否为历史记录，默认为false
	 */
	public boolean isHis = false;
	// 屏幕广播监听器
	private ScreenReceiver screenReceiver;
	/**
	 * Pairs an int code with a label; only value() is read in this class.
	 */
	private enum TALK_LOAD_WAY {
		SYTEVIO(1, "db和net"), SS(2, "db");

		private int value;
		private String strName;

		TALK_LOAD_WAY(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}
	}

	protected boolean search = false;
	protected boolean transSend = false;
	protected boolean sendLink = false;
	
	public boolean isSendLink() {
		return sendLink;
	}

	public void setSendLink(boolean sendLink) {
		this.sendLink = sendLink;
	}

	public boolean isTransSend() {
		return transSend;
	}

	public void setTransSend(boolean transSend) {
		this.transSend = transSend;
	}

	/**
	 * Hook with an empty default; onResume calls it when the MSG_NEW refresh flag is set.
	 */
	protected void getNewMsgs() {
		
	}
	
	/**
	 * Creates the callback once and reuses it; every grab result is routed to onHbOpenedDo.
	 */
	public GrabRpCallBack getHbOpenCallback() {
		if(mHbOpenCallback == null) {
			mHbOpenCallback = new GrabRpCallBack() {
				@Override
				public void grabRpResult(int statusCode) {
					onHbOpenedDo(statusCode);
				}
			};
		}
		return mHbOpenCallback;
	}
	
	/**
	 * 抢红包完毕处理
	 * @param statusCode
	 */
	private void onHbOpenedDo(int statusCode) {
		// lastHbParams is a static that the click handler fills. It is cleared at the end, so each
		// grab is handled at most once. Any status marks the screen as sended. Statuses 1 and 0
		// both write the local notice and send the receipt, and 0 also marks the packet as
		// finished through setGetFinish(1).
		HbParams hbParams = TalkClickHandler.lastHbParams;
		if(hbParams != null) {
			setSended(true);
			if(statusCode == 1 || statusCode == 0) {
				// 领取的提醒信息
				getHbMsg(hbParams);

				if(statusCode == 0) {
					hbParams.setGetFinish(1);
				}
				sendHbOpen(hbParams);
			}

			TalkClickHandler.lastHbParams = null;
		}
	}
	
	/**
	 * Hook with an empty default that addToMsgs calls on every incoming item before the duplicate
	 * check.
	 */
	protected void modOthData(T data) {
		
	}
	

	/**
	 * 获取新语音的数据
	 * 
	 * @return
	 */
	public List<T> getNewVoiceList() {
		return newVoiceList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData so the list and banner exist when the first page arrives.
		setContentView(R.layout.activity_talk);
		this.initView();
		initData();
	}
	
	/* ----------------------------------初始化view，data---------------------------------- */
	
	private void initView() {
		// The subclass hook runs before any view lookup here.
		initViewOth();
		// Clears both refresh flags so that the onResume right after creation does not act on
		// stale requests.
		SytevioApplication.removeRf(WorkEnum.RefeshKey.MSG_NEW);
		SytevioApplication.removeRf(WorkEnum.RefeshKey.TALK_STATE);
		plTalk = (PullToRefreshListView) this.findViewById(R.id.plTalk);
		lvTalk = plTalk.getRefreshableView();
		// Loading newer pages starts disabled; loadDataSuccess may also turn it off when a newer
		// page comes back short.
		plTalk.setmListLoadMore(false);
		llTalkBg = (LinearLayout) this.findViewById(R.id.chatting_lv_bg);
		lvTalk.setRecyclerListener(this);
		this.initListView(plTalk);
		this.getTalkBanner().initView();
		this.getTalkBanner().setBarVisual(0);
		this.initListen();
		this.registerScreenReceiver(this);
	}

	private void initData() {
		initDataOth();
		// Both ids null request the first page. If a forwarded item or discussion progress is
		// waiting, transSend is set so that loadDataSuccess keeps the list when that first page
		// arrives, and the pending item is sent.
		this.getData(null, null);
		if (SytevioApplication.transData != null) {
			this.transSend = true;
			this.getSendUtil().sendOpenFile();
		}
		if (DiscussActivity.transProgress != null) {
			this.transSend = true;
			this.getSendUtil().sendReadMsg();
		}
	}
	/* ----------------------------------------------------------------------- */
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent.
		MobclickAgent.onResume(this);
		// Voice mode and the background are read again on every resume because both preferences
		// can change on other screens.
		initVoiceMode();
		initTalkBg(getBusinessId());
		this.getTalkBanner().onResume();
		// 更改收发的状态
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.TALK_STATE, true)) {
			// Each item is swapped for the subclass's wantChangeState result at the same index; a
			// null result leaves the item as is. removeData followed by addData keeps talkIds
			// consistent with the list.
			for (int i = 0; i < this.getItems().size(); i++) {
				T tmpData = this.getItems().get(i);
				T mData = wantChangeState(tmpData);
				if (mData != null) {
					removeData(i, tmpData);
					addData(i, mData);
				}
			}
			adapter.notifyDataSetChanged();
		}

		// Marks the app as in the foreground; onPause sets it back.
		SytevioApplication.getInstance().setBackground(false);
		if (attachReceive != null) {
			// Both receivers use the highest priority and exist only between onResume and onPause,
			// matching the unregister calls there.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sytevio.wq.UploadCountService");
			filter.setPriority(Integer.MAX_VALUE);
			this.registerReceiver(attachReceive, filter);
		}
		if (downReceive != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sytevio.wq.DownloadCountService");
			filter.setPriority(Integer.MAX_VALUE);
			this.registerReceiver(downReceive, filter);
		}
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.MSG_NEW)) {
			getNewMsgs();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 开启声音管理
		PlayerManager.getManager(this).onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.getTalkBanner().onPause();
		// Stops playback and forgets the queued unread voices, so nothing keeps playing once the
		// screen is hidden.
		PlayerManager.getManager(this).stop();
		getNewVoiceList().clear();
		if (attachReceive != null) {
			this.unregisterReceiver(attachReceive);
		}
		if (downReceive != null) {
			this.unregisterReceiver(downReceive);
		}
		SytevioApplication.getInstance().setBackground(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 关闭声音管理
		PlayerManager.getManager(this).onStop();
		// 恢复原有模式
		resetVoiceMode();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The player manager gets the key first; if it reports the key as handled, the event is
		// consumed here.
		boolean judged = PlayerManager.getManager(this).onKeyDown(keyCode, event);
		if (!judged) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}
	
	public void initVoiceMode() {
		// Reads the voice_mode preference, which defaults to false. Earpiece mode puts the
		// receiver icon to the right of the title at its minimum size, with 8dp padding scaled by
		// density (density 2 gives 16px). Speaker mode removes the right icon and keeps the left
		// one.
		Boolean isVoiceMode = WPf.getInstance().get("voice_mode", Boolean.class, false);
		if (isVoiceMode) {
			// 语音准备播放模式
			PlayerManager.getManager(this.getCtx()).changeToEarpieceMode();
			Drawable drawable1 = getResources().getDrawable(R.drawable.phone_receiver);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			this.sharedTitleView.getTextViewTitle().setCompoundDrawables(
					this.sharedTitleView.getTextViewTitle().getCompoundDrawables()[0], null, drawable1, null);
			this.sharedTitleView.getTextViewTitle().setCompoundDrawablePadding(
					(int) (8 * DeviceUtil.getDeviceDensity()));
		} else {
			// 扬声器播放模式
			PlayerManager.getManager(this.getCtx()).changeToSpeakerMode();
			this.sharedTitleView.getTextViewTitle().setCompoundDrawables(
					this.sharedTitleView.getTextViewTitle().getCompoundDrawables()[0], null, null, null);
		}
	}

	public void resetVoiceMode() {
		// Called from onStop, so earpiece mode does not stay on after leaving the screen.
		PlayerManager.getManager(this.getCtx()).changeToSpeakerMode();
	}

	/**
	 * 查看大图
	 * 
	 * @param position
	 *            点击位置
	 * @param holder
	 *            对应的holder
	 */
	public void imageClick(int position, TalkListViewHolder holder) {
		// The loop runs from the end to the start and overwrites pos on each match, so the lowest
		// matching index wins. For URLs [a, b, a] and a tap on a, pos is 0. With no match pos
		// stays at the last index, and with an empty list nothing opens.
		T data = getItems().get(position);
		if (StrUtil.listNotNull(mImageLists)) {
			int pos = mImageLists.size() - 1;
			for (int i = mImageLists.size() - 1; i >= 0; i--) {
				String key = mImageLists.get(i);
				if (key.equals(TalkDataHandler.getImageUrl(data))) {
					pos = i;
				}
			}
			PictureUtil.viewPicture(this, mImageLists, pos, holder.ivImage);
		}
	}
	
	public EditText getEtInput() {
		return this.getTalkBanner().getEtInput();
	}

	/**
	 * 初始化各种监听事件
	 */
	private void initListen() {

		this.sharedTitleView.getTextViewTitle().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press on the title asks for messages that have not yet arrived.
				XUtil.getMsgUnArrived(null);
				return true;
			}
		});

		this.lvTalk.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the banner's open panels. Returning false lets the
				// list still scroll.
				getTalkBanner().hideView();
				return false;
			}
		});

		this.plTalk.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// When scrolling stops, bBottom becomes true only if the last visible row is
					// the adapter's last row. New pages and screen-on then use it to decide
					// whether to jump to the end.
					if (lvTalk.getLastVisiblePosition() == view.getCount() - 1) {
						// 滚到最下
						bBottom = true;
					} else {
						// 没到最下
						bBottom = false;
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * 初始化聊天信息
	 * 
	 * @param plList
	 */
	private void initListView(final PullToRefreshListView plList) {
		if (plList != null) {
			// Built-in pulling is off. Instead, the hidden top header calls topRefreshDo for older
			// messages and reaching the last row calls lastVisiable for newer ones.
			plList.setMode(PullToRefreshBase.Mode.DISABLED);
			lvTalk.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			plList.setmListHeadView(true, onsTopViewListener); // 设置顶部 隐藏式的 刷新view
			// 设置加载更多
			plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					lastVisiable(plList);
				}

				@Override
				public void onLastItemFast() {
				}
			});

		}
	}
	
	private void registerScreenReceiver(SharedDetailTitleActivity ctx) {
		// When the screen comes on, onScreenOn runs; the receiver is unregistered in onDestroy.
		screenReceiver = new ScreenReceiver() {
			@Override
			public void screenOnDo() {
				onScreenOn();
			}
		};
		// 注册广播接收器
		screenReceiver.registerScreenReceiver(ctx);
	}

	/**
	 * 亮屏后刷新消息
	 */
	protected void onScreenOn() {
		// At the bottom the first page is reloaded. Otherwise only unarrived messages are fetched,
		// so the reader's scroll position is kept.
		if(bBottom) {
			this.getData(null, null);
		}else {
			XUtil.getMsgUnArrived(null);
		}
	}

	/**
	 * 分享图片
	 * 
	 * @param position
	 *            要分享图片的位置
	 */
	public void shareImg(int position) {
		// 获取图片 url
		T progress = getItems().get(position);
		// Tries three sources in order: an existing local path, a previously downloaded copy, and
		// the memory cache under the URL plus "&th=" and the middle-thumbnail value. If none is
		// found it shows a failure toast.
		String picImg = TalkDataHandler.getImageUrl(progress);
		if (PathUtil.isPathInDisk(picImg) && new File(picImg).exists()) {
			// 本地图片
			File file = new File(picImg);
			ShareUtil.getInstance(this).share(this, null, new UMImage(this, file));
		} else {
			String localUrl = LnUtil.getLocalpath(picImg, EnumData.MsgTypeEnum.IMAGE.value());
			// 图片已经下载
			if (StrUtil.notEmptyOrNull(localUrl)) {
				ShareUtil.getInstance(this).share(this, null, new UMImage(this, new File(localUrl)));
			} else {
				// 网络图片
				Bitmap bitmap = getBitmapUtil().getBitmapFromCache(
						picImg + "&th=" + EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
				// 图片已经存在于缓存中
				if (bitmap != null) {
					ShareUtil.getInstance(this).share(this, null, new UMImage(this, bitmap));
				} else {
					L.toastShort("图片未找到,分享失败~");
				}
			}
		}
	}

	/**
	 * 上拉刷新-最新
	 * 
	 * @param plList
	 */
	protected void lastVisiable(PullToRefreshListView plList) {
		// The last item's id becomes nexId to ask for newer messages. An empty list or an item
		// without an id just ends the loading indicator.
		if (StrUtil.listNotNull(this.getItems())) {
			T topMsgData = this.getItems().get(this.getItems().size() - 1);
			String id = TalkDataHandler.getId(topMsgData, this.isHis);
			if (StrUtil.notEmptyOrNull(id)) {
				this.getData(null, id);
			} else {
				this.loadComplete();
			}
		} else {
			this.loadComplete();
		}
	}

	/**
	 * 下拉刷新-历史
	 */
	protected void topRefreshDo() {
		if (StrUtil.listNotNull(this.getItems())) {
			// The first item's id becomes prevId to ask for older messages.
			T topMsgData = this.getItems().get(0);
			String id = TalkDataHandler.getId(topMsgData, this.isHis);
			if (StrUtil.notEmptyOrNull(id)) {
				this.getData(id, null);
			} else {
				this.loadComplete();
			}
		} else {
			this.loadComplete();
		}
	}
	
	/**
	 * 下拉刷新监听
	 */
	protected PullToRefreshListView.OnTopViewListener onsTopViewListener = new PullToRefreshListView.OnTopViewListener() {
		public void onRefresh(PullToRefreshListView refreshView) {
			L.e("刷新了-------------");
			topRefreshDo();
		}
	};
	
	private TalkBanner talkBanner;
	
	/**
	 * The banner is created lazily, bound to the business id and talkBarInterface. Field
	 * initialisers run before onCreate, so talkBarInterface is already set when initView first
	 * calls this.
	 */
	protected TalkBanner getTalkBanner() {
		if(talkBanner == null) {
			talkBanner = new TalkBanner(SharedTalkActivity.this, getBusinessId(), talkBarInterface);
		}
		return talkBanner;
	}

	/**
	 * Bridges banner events: text and voice go to the send util, and scrolling goes to the list.
	 */
	TalkBarInterface talkBarInterface = new TalkBarInterface() {
		@Override
		public void sendVoice(String path, int second) {
			getSendUtil().sendVoice(path, second);
		}

		@Override
		public void sendText(String text) {
			getSendUtil().sendText(text);
		}

		@Override
		public void scrollToSend() {
			scrollToEnd();
		}

		@Override
		public void artPeople() {
			atPeopleDo();
		}

		@Override
		public void delChar(KeyEvent keyevent) {
			delCharDo(keyevent);
		}

		@Override
		public void onSendVoice() {
			// Before a recording is sent, playback stops and the adapter's played set is emptied,
			// so every row redraws as not playing.
			PlayerManager.getManager(SharedTalkActivity.this.getCtx()).stop();
			adapter.getPlayedSet().clear();
			adapter.notifyDataSetChanged();
		}

	};

	protected void loadDataSuccess(String prevId, String nexId, List<T> datas, boolean resove) {
		// Uses the default page size of 15.
		loadDataSuccess(prevId, nexId, datas, resove, 15);
	}

	protected void loadDataSuccess(String prevId, String nexId, List<T> datas, boolean resove, int pageSize) {
		if (StrUtil.listNotNull(datas)) {
			// A first-page result (both ids null) replaces the list unless transSend is set, so
			// that a forwarded message already sent in initData survives.
			if(nexId == null && prevId == null) {
				if(!this.transSend) {
					this.clearData();
				}
			}
			addToMsgs(datas, resove, this.getItems());
			// Only a newer-page load can end paging. With a page size of 15, a newer page of 9
			// items turns off further load-more.
			if (nexId != null && datas.size() < pageSize) {
				plTalk.setmListLoadMore(false);
			}
			// Automatic transcript scrolling is turned off before notifying, so the explicit
			// setSelection calls below decide the position.
			lvTalk.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			adapter.notifyDataSetChanged();
			// First page: jump to the end. Older page: select datas.size() + 1, which keeps the
			// previously top message in view. Newer page: follow to the end only if the reader was
			// already at the bottom.
			if (prevId == null && nexId == null) {
				// 第一次加载 下拉
				lvTalk.setSelection(this.getItems().size());
			} else if (prevId != null) {
				lvTalk.setSelection(datas.size() + 1);
			} else if (nexId != null) {
				if(this.isbBottom()){
					lvTalk.setSelection(this.getItems().size());
				}
			}

			// A short page means the start of history was reached, so the first item gets its time
			// shown. The empty-result branch does the same and also disables load-more.
			if (datas.size() < pageSize) {
				setShowTime(this.getItems().get(0), true);
			}
		} else {
			if(StrUtil.listNotNull(this.getItems()))
				setShowTime(this.getItems().get(0), true);
			lvTalk.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			plTalk.setmListLoadMore(false);
		}
		this.loadComplete();
	}

	public void addData(Integer pos, T tpro) {
		// The once-id is recorded before insertion. A null pos appends, and any other value
		// inserts at that index.
		talkIds.add(TalkDataHandler.getOnceId(tpro));
		if (pos == null)
			this.getItems().add(tpro);
		else
			this.getItems().add(pos, tpro);
	}

	public void removeData(int pos, T tmp) {
		this.getItems().remove(pos);
		talkIds.remove(TalkDataHandler.getOnceId(tmp));
	}

	public void clearData() {
		this.getItems().clear();
		talkIds.clear();
	}
	
	/**
	 * @ 人方法执行
	 */
	protected void atPeopleDo() {
		// 子类实现
	}

	private void scrollToEnd() {
		// ALWAYS_SCROLL keeps the list pinned to the end for later additions, and selecting
		// position size lands past the last item.
		lvTalk.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		int selected = 0;
		if (this.getItems() != null) {
			selected = this.getItems().size();
		}
		lvTalk.setSelection(selected);
	}

	protected void delCharDo(KeyEvent keyevent) {
		// 子类实现
	}

	/**
	 * 重发对话框
	 * 
	 * @param position
	 *            消息位置
	 * @return
	 */
	public Dialog resendDialog(final int position) {
		// Builds but does not show the dialog; the caller must call show. Confirm runs the
		// subclass's resendMsg and then dismisses.
		return new SharedCommonDialog.Builder(SharedTalkActivity.this).setTitle("重发").setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resendMsg(position);
				dialog.dismiss();
			}
		}).showBar(false).setTitleAttr(true, null).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setMessage("确定重发该消息?").create();
	}

	/**
	 * 删除信息对话框
	 * 
	 * @param position
	 *            消息position
	 */
	public void deleteConfirm(final int position) {
		// Only the positive button deletes; any button dismisses the dialog.
		Dialog mDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:
					deleteContent(position);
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
	 * 重发消息
	 * @param position 消息位置
	 */
	public abstract void resendMsg(int position);
	
	/**
	 * 删除消息
	 * 
	 * @param position
	 *            消息位置
	 */
	protected abstract void deleteContent(final int position);

	/**
	 * 收到图片进度
	 * 
	 * @param res
	 *            已经上传进度
	 * @param position
	 *            消息位置
	 */
	protected abstract void refeshSendPercent(PercentData res, int position);
	
	public abstract List<T> getItems();

	protected abstract T wantChangeState(T data);
	
	protected abstract void rightClickDo();

	protected abstract void getData(String prevId, String nexId);
	
	public void loadComplete() {
		// Ends the refresh indicator on plTalk.
		GlobalUtil.loadComplete(plTalk, this, null);
	}

	public String getTalkTitle() {
		return talkTitle;
	}

	public PullToRefreshListView getPlTalk() {
		return plTalk;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the image URL list and unregisters the screen receiver that was registered in
		// initView.
		if (mImageLists != null) {
			mImageLists.clear();
		}
		if (screenReceiver != null) {
			screenReceiver.unregisterScreenReceiver(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public ContactIntentData getSelectData() {
		// The @-selection data lives on the application singleton and is created on first use, so
		// other screens see the same instance.
		if (SytevioApplication.getInstance().getmAtData() == null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}

		return SytevioApplication.getInstance().getmAtData();
	}

	/**
	* 点击事件
	* 
	* @param v
	*/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The left title button runs backDo before finishing; the right one is delegated to the
		// subclass.
		if (v == this.sharedTitleView.getButtonLeft()) {
			backDo();
			finish();
		} else if (v == this.sharedTitleView.getButtonRight()) {
			rightClickDo();
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity and backDo then runs, so the back key and the left button
		// both run backDo.
		super.onBackPressed();
		backDo();
	}

	/**
	 * 返回操作
	 */
	protected void backDo() {
		// 重置选择载体
		BitmapInit.getInstance().getMaskImages().clear();
		// Clears the forwarded data so that the next chat opened does not send it again.
		SytevioApplication.transData = null;
		// 返回刷新父界面
		if (isSended()) {
			// The parent conversation list is updated only if something was sent or grabbed here.
			addToTalkList();
		}
		// The voice-input state is remembered per business id under the key voice_pre| followed by
		// the id, and the key is removed when voice input is off.
		if (getTalkBanner().isbVoice()) {
			// 设置语音是否显示
			WPf.getInstance().put("voice_pre|" + getBusinessId(), true);
		} else {
			WPf.getInstance().remove("voice_pre|" + getBusinessId());
		}
		// Clears both the current and the source image selections so the next picker starts empty.
		SelectArrUtil.getInstance().clearImage(); // 清空图片选择状态
		SelectArrUtil.getInstance().clearSourceImage();
	}

	/**
	 * 添加消息数据到主界面（一般用于更新主界面聊天记录）
	 */
	protected abstract void addToTalkList();

	protected abstract String getBusinessId();

	/**
	 * 初始化聊天背景
	 */
	public void initTalkBg(String friendId){
		// Background precedence: the TalkBgData row for this friend, then the global
		// talk_background preference, then the default colour. Names that start with chat_bg_ are
		// resolved as drawable resources, and a result of 0 falls back to the default colour. Any
		// other value is loaded synchronously as a file. The background is cleared first, so a
		// failed file load leaves no background, and a successful one sets bUserBg.
		String imgPath = "";
		TalkBgData talkBgData = null;
		if(getDbUtil() != null){
			talkBgData = getDbUtil().findByWhere(TalkBgData.class, "friendId='" + friendId + "'");
		}
		if(talkBgData != null){
			imgPath = talkBgData.getImgPath();
		}
		if(StrUtil.isEmptyOrNull(imgPath)){
			imgPath = WPf.getInstance().get("talk_background", String.class);
		}
		llTalkBg.setBackgroundDrawable(null);
		if(StrUtil.notEmptyOrNull(imgPath)){
			if(imgPath.startsWith("chat_bg_")){
				int resId = GetRIdUtils.getDrawableIdUtils(SharedTalkActivity.this, imgPath);
				if(resId != 0){
					llTalkBg.setBackgroundResource(resId);
				} else {
					llTalkBg.setBackgroundResource(R.color.default_talk_bg);
				}
			} else {
				Bitmap bgImg = SytevioApplication.getInstance().getBitmapUtil().loadImageSync(ImageDownloader.Scheme.FILE.wrap(imgPath));
				if(bgImg != null) {
					bUserBg = true;
					llTalkBg.setBackgroundDrawable(new BitmapDrawable(bgImg));
				}
			}
		} else {
			llTalkBg.setBackgroundResource(R.color.default_talk_bg);
		}
	}

	/**
	 * 处理消息发送到聊天列表内容
	 * @param lastMsg 最后一条消息
	 */
	protected String getSendContent(T lastMsg) {
		String _content;
		// Builds the preview line for the conversation list. Types are tested in the order link,
		// red packet, image, voice, file, video, location, with plain text last. A link adds its
		// title, and a red packet adds its envelope message when present. An exception while
		// reading the red packet leaves just the tag.
		if (TalkDataHandler.isLink(lastMsg)) {
			LinksData linksData = TalkDataHandler.getLinkData(lastMsg);
			if (linksData != null) {
				_content = "[链接]" + linksData.getTitle();
			} else {
				_content = "[链接]";
			}
		} else if(TalkDataHandler.isHb(lastMsg)) {
			_content = "[红包]";
			try {
				RedPacketData redPacketData = TalkDataHandler.getRedPacketData(lastMsg);
				if(redPacketData != null && StrUtil.notEmptyOrNull(redPacketData.getEnvMsg())) {
					_content += redPacketData.getEnvMsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TalkDataHandler.isImage(lastMsg)) {
			_content = "[图片]";
		} else if (TalkDataHandler.isVoice(lastMsg)) {
			_content = "[语音]";
		} else if (TalkDataHandler.isFile(lastMsg)) {
			_content = "[文件]";
		} else if (TalkDataHandler.isVideo(lastMsg)) {
			_content = "[视频]";
		} else if (TalkDataHandler.isLoc(lastMsg)) {
			_content = "[位置]";
		} else {
			_content = TalkDataHandler.getContent(lastMsg);
		}
		return _content;
	}

	/**
	 * Wraps a single item and always appends it (resove false).
	 */
	public void addToMsgs(T data, List<T> progresses) {
		List<T> tmpDatas = new ArrayList<T>();
		tmpDatas.add(data);
		addToMsgs(tmpDatas, false, progresses);
	}

	public void addToMsgs(List<T> datas, boolean resove, List<T> progresses) {
		
		boolean debugAdd = false;
		if(progresses == null)
			progresses = new ArrayList<T>();
		
		if(debugAdd)
			L.i("加载了一次数据--------------------------------------");
		
		// A first page is one whose target list is still empty. If it arrives reversed (resove
		// true), it is flipped and appended instead. For example, newest-first [t3, t2, t1]
		// becomes [t1, t2, t3], added in that order.
		boolean firstPage = StrUtil.listIsNull(progresses);
		if(firstPage && resove) {
			Collections.reverse(datas);
			resove = false;
		}
		for (int i = 0; i < datas.size(); i++) {
			T tmpData = datas.get(i);
			
			// Unparseable or missing times count as 0.
			Long dtime = getTimeLong(tmpData);
			
			modOthData(tmpData);
			
			long betweenTime;
			// When prepending, the gap is measured back from the older anchor upTime; when
			// appending, it is measured forward from the newer anchor downTime.
			if (resove) {
				betweenTime = upTime - dtime;
			} else {
				betweenTime = dtime - downTime;
			}
			
			// The first item of a first page becomes both anchors and resets both counters. Later
			// items either hit the 15-item counter or a gap of at least 300000 ms (five minutes).
			// Either one makes the item the new anchor and sets a time flag. For example, with
			// downTime at 10:00 and an item at 10:06, the gap is 360000, so the 10:06 item anchors
			// and shows its time.
			if (firstPage && i == 0) {
				upTime = dtime;
				downTime = dtime;
				upadd = 0;
				downadd = 0;
			} else if ((resove ? upadd : downadd) == 15) {
				// 每页15个显示时间
				if (resove) {
					// The anchor counts itself, so after the anchor and 14 more items the counter
					// reaches 15, and the 16th item is forced to show its time and becomes the new
					// anchor.
					upTime = dtime;
					upadd = 0;
				} else {
					downTime = dtime;
					downadd = 0;
				}
				if(debugAdd)
					L.w("i == " + i + ",  ------ " + tmpData.toString());
				// 分页显示时间
				setShowTime(tmpData, true);
				if(debugAdd)
					L.w("分页大小加载-----------");

			} else if (betweenTime >= 300000L) {
				// 消息之间超过5分钟显示
				if (resove) {
					upTime = dtime;
					upadd = 0;
				} else {
					downTime = dtime;
					downadd = 0;
				}
				// 前一条与当前相差超过5分钟时显示前一条的时间，否则显示当前的时间
				Long tmpTime = i == 0 ? dtime : getTimeLong(datas.get(i - 1));
				// The previous entry in the batch is compared with the current one (or the item
				// with itself when i is 0, giving 0). When prepending a newest-first batch with a
				// previous item at 12:00 and a current one at 11:50, the difference of 600000
				// flags the 12:00 item. Otherwise the current item is flagged.
				if (tmpTime - dtime > 300000L) {
					if(debugAdd)
						L.e("显示上一个的时间" + TimeUtils.getDateMDHMFromLong(tmpTime));
					if(debugAdd)
						L.e("i == " + i + ",  ------ " + datas.get(i - 1).toString());
					this.setShowTime(datas.get(i - 1), true);
				} else {
					if(debugAdd)
						L.e("显示时间" + TimeUtils.getDateMDHMFromLong(tmpTime));
					if(debugAdd)
						L.e("i == " + i + ",  ------ " + tmpData.toString());
					this.setShowTime(tmpData, true);
				}
			}
			// Set.add returns false for an id already present. Such duplicates stay out of the
			// list and are written to the database as a TempMsgData with the current time. New
			// items are prepended or appended to the target list, the image list and the
			// unread-voice list according to resove, and the matching counter is raised.
			if (talkIds.add(TalkDataHandler.getOnceId(tmpData))) {
				boolean bNewVoice = false;
				if(TalkDataHandler.isVoice(tmpData) && TalkDataHandler.getVoiceRead(tmpData) == EnumData.MsgVoiceReadEnum.UNREAD.value().intValue()){
					bNewVoice = true;
				}
			
				if(resove) {
					if (TalkDataHandler.isImage(tmpData)) {
						mImageLists.add(0, TalkDataHandler.getImageUrl(tmpData));
					}
					upadd++;
					if(bNewVoice)
						newVoiceList.add(0, tmpData);
					progresses.add(0, tmpData);
				} else {
					if (TalkDataHandler.isImage(tmpData)) {
						mImageLists.add(TalkDataHandler.getImageUrl(tmpData));
					}
					downadd++;
					if(bNewVoice)
						newVoiceList.add(tmpData);
					progresses.add(tmpData);
				}
				
			} else {
				if(getDbUtil() != null) {
					TempMsgData tMsgData = new TempMsgData(TimeUtils.getTime(), tmpData.toString());
					getDbUtil().save(tMsgData);
					
				}
				if(debugAdd)
					L.e("添加不成功，需要修改-------" + tmpData.toString());
			}
		}
		
		if(debugAdd)
			L.i("加完成了数据--------------------------------------");
		
	}
	
	
	public void setShowTime(T progress, boolean show) {
		// Only MsgData and DiscussProgress carry the flag; items of any other type are ignored.
		if(progress != null) {
			if(progress instanceof MsgData) {
				((MsgData)progress).setShowTime(show);
			} else if(progress instanceof DiscussProgress) {
				((DiscussProgress)progress).setShowTime(show);
			}
		}
	}
	
	private Long getTimeLong(T msgData) {
		// MsgData holds its time as a string that is parsed, and DiscussProgress holds a number. A
		// null item, an empty or null value, or a NumberFormatException all give 0.
		Long ctime = (long) 0;
		try {
			if (msgData != null) {
				if(msgData instanceof MsgData) {
					String tmpTime = (((MsgData)msgData).getTime());
					if (StrUtil.notEmptyOrNull(tmpTime)) {
						ctime = Long.parseLong(tmpTime);
					}
				} else if(msgData instanceof DiscussProgress) {
					ctime = ((DiscussProgress)msgData).getcDate();
				}
			}
			if(ctime == null)
				ctime = (long) 0;
		} catch (NumberFormatException e) {
		}
		return ctime;
	}

	public CommonTalkAdapter<T> getAdapter() {
		return adapter;
	}

	public void setSended(boolean sended) {
		this.sended = sended;
	}

	public boolean isSended() {
		return sended;
	}

	public BaseSendUtil<T> getSendUtil() {
		return this.sendUtil;
	}

	public boolean isbBottom() {
		return bBottom;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The album result needs only RESULT_OK, while the other request codes also need a
			// non-null Intent. Code 316 is routed to the link handler, 119 to location, 314 to
			// file URLs and 317 to the red packet.
			if (requestCode == SelectMediaUtils.REQ_ALBUM) {
				// 发送选中的图片
				resuleAddPic();
			}
			if (data != null) {
			
				if (requestCode == 316) {
					resultAddLink(data);
				} else if (requestCode == 119) {
					resultAddLoc(data);
				} else if (requestCode == SelectMediaUtils.REQ_FILE) {
					resultAddFile(data);
				} else if (requestCode == 314) {
					resultAddFileUrl(data);
				} else if (requestCode == SelectMediaUtils.REQ_VIDEO) {
					resultAddVideo(data);
				} else if (requestCode == 317) {
					resultRedPacket(data);
				} 
			}
		}
	}
	
	private void getHbMsg(HbParams hbParams) {
		// Writes a local "you received the red packet" notice. For the discussion type it saves a
		// system DiscussProgress dated now, with a fresh pxRpId, and sets
		// DiscussProgressActivity's static flags. For the talk type it saves a read SYSINFO
		// MsgData. The sender's contact name is replaced by a self label when the issuer equals
		// mid. Every type then raises MSG_NEW so resumed screens reload.
		if(EnumData.RequestType.REPLY_DISCUSS.order() == hbParams.getType()){
			DiscussProgress discussProgress = new DiscussProgress(EnumData.AttachType.NONE.value());
			discussProgress.setLocusContent(null);
			discussProgress.setMid(hbParams.getMid());
			discussProgress.setdId(hbParams.getdId());
			discussProgress.setcDate(System.currentTimeMillis());
			Long maxPxId = XUtil.getMaxpxRpId();
			L.e("红包的新maxId == " + maxPxId);
			discussProgress.setPxRpId(maxPxId);
			SelData contact = ContactUtil.getCMByMid(hbParams.getIssuedMid(), hbParams.getmCoId(), true, true);
			String fName = contact.getmName();
			if (hbParams.getIssuedMid().equals(hbParams.getMid())) {
				fName = "自己";
			}
			discussProgress.setContent("你领取了" + fName + "发的红包");
			discussProgress.setMsgType(DiscussProgress.DiscussMsgType.NORMAL.value());
			discussProgress.setType(WorkEnum.DynamicEnum.DYNAMIC_SYSTEM.value());
			discussProgress.setUniversal(hbParams.getUniversal());
			discussProgress.setSendStatus(EnumData.MsgSendStatusEnum.READ.value());
			getDbUtil().save(discussProgress);
			DiscussProgressActivity.isBack = true;
			DiscussProgressActivity.isHbOpen = true;
		} else if(EnumData.RequestType.TALK.order() == hbParams.getType()){
			SelData contact = ContactUtil.getCMByMid(hbParams.getIssuedMid(), hbParams.getmCoId(), true, true);
			String fName = contact.getmName();
			if (hbParams.getIssuedMid().equals(hbParams.getMid())) {
				fName = "自己";
			}
			String msg_content = "你领取了" + fName + "发的红包";
			MsgData msgData = new MsgData(hbParams.getIssuedMid(), hbParams.getMid(), "", "", msg_content, TimeUtils.getLongTime(), EnumData.MsgTypeEnum.SYSINFO.value(), 0);
			msgData.setWho(EnumData.MsgSendPeopleEnum.ME.value());
			msgData.setSend_status(EnumData.MsgSendStatusEnum.READ.value());
			msgData.setPic(hbParams.getUniversal());
			getDbUtil().save(msgData);
		}
		SytevioApplication.addRf(WorkEnum.RefeshKey.MSG_NEW);
	}

	private void sendHbOpen(HbParams hbParams) {
		// 领取红包后封装服务器相对应的格式内容
		if(!hbParams.getIssuedMid().equals(hbParams.getGetMid())) {
			// A receipt goes to the server only when the issuer and the getter differ. Whatever
			// comes back, MSG_NEW is raised.
			UserService.getDataFromServer(hbParams, new ServiceRequester(){

				@Override
				public void onResult(ResultEx result) {
					// 领取成功红包回执成功已读
					SytevioApplication.addRf(WorkEnum.RefeshKey.MSG_NEW);
				}

			});
		}
	}

	// 发送视频
	private void resultAddVideo(Intent data) {
		 // The URI is taken from the extra, then looked up by path, and finally set to an empty
		 // Uri. The size limit is 300 * 1024 * 1024 = 314572800 bytes.
		 Long time = data.getExtras().getLong("video_time");
         String filePath = data.getExtras().getString("video_path");
         Uri fileUri = data.getExtras().getParcelable("video_uri");
         if(fileUri == null)
         	fileUri = GlobalUtil.getVideoUriByPath(this, filePath);
         if(fileUri == null)
         	fileUri = Uri.parse("");
         File tmpFile = new File(filePath);
         if(tmpFile.exists()) {
     		if(tmpFile.length() < 300 * 1024 * 1024l) {
        		MediaData videoData = new MediaData();
        		videoData.setPath(filePath);
        		videoData.setDuration(time);
        		videoData.setFileUri(fileUri);
        		videoData.setContentType(EnumData.MsgTypeEnum.VIDEO.value());
        		getSendUtil().sendMediaData(videoData);
     		} else {
         		L.toastShort("文件大小不能超过300MB!");
     		}
         } else {
         	L.toastShort("文件不存在!");
         }
	}
	
	private void resultAddFileUrl(Intent data) {
		// Here FileActivity's static paths hold serialized DocData strings. Each one becomes a
		// FILE attachment that is sent, and the shared list is cleared afterwards so it is not
		// sent again.
		for (int i = 0; i < FileActivity.getPaths().size(); i++) {
			DocData docData = BaseData.fromString(DocData.class, FileActivity.getPaths().get(i));
			AttachmentData attachmentData = new AttachmentData(docData.getId(), docData.getDocName(), docData.getType(), docData.getFileSize(), docData.getUrl());
			attachmentData.setAutoDownload(null);
			attachmentData.setDownloadType(null);
			attachmentData.setType(EnumData.MsgTypeEnum.FILE.value());
			getSendUtil().sendAttData(attachmentData);
		}

		FileActivity.getPaths().clear();
	}
	
	private void resultAddFile(Intent data) {
		data.getExtras().getString("FILE-PATH");
		
		// Here the same static list holds local file paths. Missing or zero-length files raise the
		// not-found toast, and files of 300MB or more raise the size toast.
		for (int i = 0; i < FileActivity.getPaths().size(); i++) {
			MediaData mediaData = new MediaData();
			mediaData.setPath(FileActivity.getPaths().get(i));
			mediaData.setContentType(EnumData.MsgTypeEnum.FILE.value());
			
			File tmp = new File(FileActivity.getPaths().get(i));
			if(tmp.exists() && tmp.length() > 0) {
				if(tmp.length() < 300 * 1024 * 1024l) {
					getSendUtil().sendMediaData(mediaData);
				} else {
					L.toastShort("文件大小不能超过300MB!");
				}
			} 
			else {
				L.toastShort("文件不存在!");
			}
		}

		FileActivity.getPaths().clear();
	}
	
	private void resultAddLoc(Intent data) {
		// A location is sent only if it carries a latitude.
		MyLocData locData = (MyLocData) data.getExtras().getSerializable("key_loc_data");
		if (locData != null && locData.getLatitude() != null) {
			getSendUtil().sendPos(locData);
		}
	}
	
	private void resultAddLink(Intent data) {
		LinksData linksData = (LinksData)data.getExtras().getSerializable("linksData");
		
		// A link is sent only if its content is not empty.
		if(linksData != null && StrUtil.notEmptyOrNull(linksData.getContent())){
			getSendUtil().sendLink(linksData);
		}
	}

	private void resultRedPacket(Intent data) {
		String envelopId = data.getStringExtra("envelopesID");
		String envelopeMessage = data.getStringExtra("envelopeMessage");
		String envelopeName = data.getStringExtra("envelopeName");
		RedPacketData redPacketData = new RedPacketData(envelopId, envelopeMessage, envelopeName);
		// A red packet is sent only if its envelope id is not empty.
		if(redPacketData != null && StrUtil.notEmptyOrNull(redPacketData.getEnvId())){
			getSendUtil().sendRedPacket(redPacketData);
		}
	}
	
	protected void resuleAddPic() {
		// Each selected image is sent at scale 1.0F, and the selection is then cleared.
		for (int i = 0; i < SelectArrUtil.getInstance().getSelImgSize(); i++) {
			getSendUtil().sendImage(SelectArrUtil.getInstance().getSelImg(i), 1.0F);
		}
		SelectArrUtil.getInstance().clearImage();
	}
	
	/**
	 * Map a business id or a download URL to a list position for the progress receivers.
	 */
	protected abstract int findPositionById(String id);
	protected abstract int findPositionByUrl(String url);

	/**
	 * 刷新下载进度
	 * @param res 下载进度
	 * @param pos 定位得到的position
	 */
	protected abstract void refeshDownPercent(int res, int pos);

	// 上传文件过程的广播后台更新
	private AttachMsgReceiver attachReceive = new AttachMsgReceiver() {

		 // 更新聊天界面上传的进度的广播接收事件
		 @Override
		public void uploadCountReceived(Intent intent) {
			 if (intent != null) {
				 PercentData percentData = (PercentData) intent.getSerializableExtra("upload_data");
				 if (percentData != null) {
					 // Only in-progress updates are handled: isSuccess must be null and a percent
					 // must be present. The upload record is looked up by the percent's id to get
					 // its business id, which gives the row position.
					 if(percentData.isSuccess() == null && percentData.getPercent() != null){
						 WaitUpFileData data = getDbUtil().findById(percentData.getId(), WaitUpFileData.class);
						 if(data.getBusiness_id() != null){
							 int position = findPositionById("" + data.getBusiness_id());
							 refeshSendPercent(percentData, position);
						 }
					 }
				 }
			 }
		}
	};

	private AttachMsgReceiver downReceive = new AttachMsgReceiver() {
		@Override
		public void downloadCountReceived(Intent intent) {
			if (intent != null) {
				String urlStr = intent.getStringExtra("download_id");
				String downPercent = intent.getStringExtra("download_percent");
				Boolean bComplete = intent.getBooleanExtra("download_complete", false);
				File downFile = (File) intent.getSerializableExtra("download_file");
				int position = findPositionByUrl(urlStr);
				// 未完成但进度为100%时按下载出错处理
				if(!bComplete && "100%".equalsIgnoreCase(downPercent)){
					refeshDownPercent(-2, position);
				} else if (!StrUtil.isEmptyOrNull(urlStr) && !StrUtil.isEmptyOrNull(downPercent) && bComplete != null) {
					downPercent = downPercent.replace("%", "");
					double dPercent = Double.parseDouble(downPercent);
					int iPercent = (int) dPercent;
					refeshDownPercent(iPercent, position);
					if (bComplete) {
						XUtil.openFile(SharedTalkActivity.this, downFile.getPath());
					}
				}
			}
		}
	};

	@Override
	public void onMovedToScrapHeap(View view) {
		TalkListViewHolder holder = (TalkListViewHolder) view.getTag();
		if (holder != null) {
			if (holder.ivImage != null) {
			}
		}
	}

	protected abstract void initViewOth();

	protected abstract void initDataOth();

	/**
	 * Gives anonymous inner classes a typed reference to this activity.
	 */
	public SharedTalkActivity<T> getCtx() {
		return this;
	}

	/** Sizes a picture or video cell to the size its picture is shown at. */
	public void resetCellImgSize(android.graphics.Point point, com.sytevio.utils.view.TalkMaskImage ivImage) {
		// Writes point.x and point.y straight into the view's existing layout params, so ivImage
		// must already have params.
		android.view.ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
		lp.width = point.x;
		lp.height = point.y;
		ivImage.setLayoutParams(lp);
	}
}
