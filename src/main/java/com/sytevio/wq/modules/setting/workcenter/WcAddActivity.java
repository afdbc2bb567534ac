/*
 * Builds a post from text plus optional pictures or a video, a link card, location, visibility and
 * @-mentions, then queues it for background sending. onCreate wires the views, reads any link JSON
 * and send_type from the launching intent and builds the media grid. Picker screens answer through
 * onActivityResult, which fills transferData, tags, tag_ids and contacts; the tag picker exchanges
 * its data through SytevioApplication's at-data slot. sendDo turns that state into a WcParams. It
 * writes a local placeholder row via saveWebo and a WaitSendData row, then starts AttachService
 * with the queued row.
 */
package com.sytevio.wq.modules.setting.workcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.view.picture.HeadAdapter;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.member.MemberTagData;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wc.WcParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.member.MemberTagActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WcAddActivity extends SharedDetailTitleActivity {

	private EditText editText;
	private LinearLayout llPicture;
	private GridView gvAt;

	private MyLocData transferData;
	/**
	 * Label shown in tvLocation; it keeps its previous value when a picked location has neither a
	 * name nor an address string.
	 */
	private String addrName = "所在位置";
	private TextView tvLocation;
	private TextView tvVisible;
	/**
	 * visibleInt is a zero-based index into this array. Code compares it with a publicType value
	 * minus 1, and sendDo adds 1 back, so index 2 is sent as "3".
	 */
	private String[] visibleStr = { "公开", "私密", "部分可见", "不给谁看" };

	private Dialog visibleDialog;

	/**
	 * Members picked for @-mention; headAdapter shows them, and while the list is non-empty the
	 * visibility dialog will not stay on private.
	 */
	private List<SelData> contacts;
	/**
	 * Filled from the tag picker result (121); in either partial visibility mode sendDo requires
	 * this list and tag_ids to be non-empty.
	 */
	private ArrayList<MemberTagData> tags; // 可见标签

	public static final int VideoPathCount = 3;

	private HeadAdapter headAdapter;
	private Dialog notSupporDlg;

	int visibleInt = 0;// 可见情况

	/**
	 * Created only by initData, for send_type 1 (pictures) or 2 (video); otherwise it stays null,
	 * and the album result, sendDo and saveWebo each check for that.
	 */
	private PictureGridView pictrueView = null;

	private WcParams params;

	private String tag_ids;

	private WcAddActivity ctx;

	/**
	 * Both picker data objects are reused on every launch rather than recreated; tagData travels
	 * through the application's at-data slot.
	 */
	private ContactIntentData tagData;
	private ContactIntentData getedData;

	ImageView linksIcon;
	TextView linksTitle;
	RelativeLayout linksCell;
	
	/**
	 * Raw LinksData JSON from the launching intent; initView parses it for the card and sendDo
	 * passes it unchanged to setLink.
	 */
	String links;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ctx must be set before initView and initData, because their listeners and the video grid
		// override use it.
		ctx = this;
		setContentView(R.layout.view_wc_send);
		initView();
		initData();
		// Builds the private-versus-@ warning dialog; it must exist before a click can reach
		// atClick or the visibility handler.
		atNotSupport();
	}

	public void initView() {
		sharedTitleView.initTopBanner("发表", "发送");

		editText = (EditText) findViewById(R.id.editText);
		llPicture = (LinearLayout) findViewById(R.id.llPicture);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvVisible = (TextView) findViewById(R.id.tvVisible);
		tvVisible.setVisibility(View.VISIBLE);

		gvAt = (GridView) findViewById(R.id.gvAt);
		headAdapter = new HeadAdapter(this);
		gvAt.setAdapter(headAdapter);
		gvAt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				atClick();
			}
		});
		// Routes the four option rows to this activity's onClick.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.llPicture,
				R.id.llPosition, R.id.llVisible, R.id.llAt);
		
		linksIcon = (ImageView) findViewById(R.id.linksIcon);
		linksTitle = (TextView) findViewById(R.id.linksTitle);		
		linksCell = (RelativeLayout) findViewById(R.id.linksCell);
		
		// A non-empty LinksData extra switches the screen to a link share: the card is shown and
		// the picture area is hidden.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			links = extras.getString("LinksData");
		}
		
		if(StrUtil.notEmptyOrNull(links)){
			
			// If parsing yields null, the card is still made visible, only without title, icon or
			// click target.
			LinksData linksData = JSON.parseObject(links, LinksData.class);
			if (linksData != null) {
				if(StrUtil.notEmptyOrNull(linksData.getTitle())){
					linksTitle.setVisibility(View.VISIBLE);
					linksTitle.setText(linksData.getTitle());
				}else{
					linksTitle.setVisibility(View.VISIBLE);
				}
				if (StrUtil.notEmptyOrNull(linksData.getImage())) {
					getBitmapUtil().load(linksIcon, linksData.getImage(), null);
				} else {
					linksIcon.setImageResource(R.drawable.bg_image_smallurl);
				}
				// The card opens a web view only when the link has a URL.
				if(StrUtil.notEmptyOrNull(linksData.getUrl())){
					final LinksData finalLinksData = linksData;
					linksCell.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ctx, WebViewActivity.class);
							intent.putExtra("WebViewData", new WebViewData(ctx.getString(R.string.sytevio_str), finalLinksData.getUrl()));
							ctx.startActivity(intent);
						}
					});
				}
			}
			
			linksCell.setVisibility(View.VISIBLE);
			llPicture.setVisibility(View.GONE);
		}else{
			linksCell.setVisibility(View.GONE);
			llPicture.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A non-empty path without '=' counts as an image; a path containing '=' counts only if it
	 * starts with the PICTURE type value followed by '='. Null or empty gives false.
	 */
	public static boolean isImagePath(String path) {

		boolean isImage = false;
		if (!StrUtil.isEmptyOrNull(path)) {
			if (path.contains("=")) {
				if (path.startsWith(EnumData.AttachType.PICTURE.value() + "=")) {
					isImage = true;
				}
			} else {
				isImage = true;
			}
		}
		return isImage;
	}

	@Override
	public void onClick(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		} else if (v.getId() == R.id.topbanner_button_string_right) {
			sendDo();
		} else if (v.getId() == R.id.llPosition) {
			// When both coordinates are known, the picker opens preset to the current point and
			// address; otherwise it opens with no preset. Either way the answer returns as request
			// 119.
			if (transferData != null && transferData.getLatitude () != null
					&& transferData.getLongitude() != null) {
				startToActivityForResult(LocationActivity.class, "位置信息",
						new MyLocData(transferData.getLatitude(), transferData.getLongitude(), null, 
								null, null, null, null, null, null, transferData.getAddrStr(), null, null,
								null, false), 119);
			} else {
				startToActivityForResult(LocationActivity.class, "位置信息", null,
						null, 119);
			}
		} else if (v.getId() == R.id.llVisible) {
			visibleDialog = DialogUtil.initLongCheckedClickDialog(ctx, "谁可以看", visibleStr,
					visibleStr[visibleInt], new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							TextView textView = (TextView) v
									.findViewById(R.id.tv_dlg_title);
							visibleDialog.dismiss();
							// The clicked row's tag is its zero-based index in visibleStr.
							visibleInt = (Integer) textView.getTag();
							// Both partial modes need a tag list, so the tag picker opens (result
							// 121); tvVisible is updated only when that picker returns.
							if (visibleInt == WcParams.publicType.PART_VISIBLE
									.value() - 1
									|| visibleInt == WcParams.publicType.PART_INVISIBLE
											.value() - 1) {
								if (tagData == null) {
									tagData = new ContactIntentData();
								}
								SytevioApplication.getInstance().setmAtData(tagData);
								startToActivityForResult(MemberTagActivity.class, null,
										"", 121);
							} else {
								// Private cannot coexist with @-mentions: if members are already
								// picked, the warning is shown and the choice falls back to
								// public.
								if (StrUtil.listNotNull(contacts)) {
									if (visibleInt == WcParams.publicType.PRI
											.value() - 1) {
										notSupporDlg.show();
										visibleInt = WcParams.publicType.PUB
												.value() - 1;
									}
								}

								tvVisible.setText(visibleStr[visibleInt]);
							}
						}

					});
			visibleDialog.show();
		} else if (v.getId() == R.id.llAt) {
			atClick();
		}
	}

	private void atNotSupport() {
		notSupporDlg = DialogUtil.initCommonDialog(this,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "谁可以看选择私密时，不支持@人");
	}

	private void atClick() {
		// Same rule as the visibility dialog: no @ while private. getedData is reused across calls
		// and limited to members.
		if (visibleInt == WcParams.publicType.PRI.value() - 1) {
			notSupporDlg.show();
		} else {
			if (getedData == null) {
				getedData = new ContactIntentData();
			}
			getedData.setOnlyMember(true);
			ContactUtil.atOthers(this, getedData, true);
		}
	}

	@Override
	public void onBackPressed() {
		backDo();
	}

	/**
	 * The at-data slot and the chosen images are cleared before the confirm dialog appears, so
	 * they are gone even if the user stays; only the positive button finishes.
	 */
	private void backDo() {

		SytevioApplication.getInstance().setmAtData(null);
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();

		Dialog mDialog = DialogUtil.initCommonDialog(this,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case Dialog.BUTTON_POSITIVE:
							finish();
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "退出此次编辑?");
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 选择视频返回结构时调用
			case SelectMediaUtils.REQ_VIDEO:
				SelectMediaUtils.addVideoResult(ctx, data, pictrueView);

				break;
			// 系统图库返回的多个图片
			case SelectMediaUtils.REQ_ALBUM:
				// The album result replaces, rather than merges, the grid's paths with the shared
				// selection; it is ignored when no grid exists.
				if (pictrueView != null) {
					pictrueView.getAddedPaths().clear();
					for (int i = 0; i < SelectArrUtil.getInstance()
							.getSelImgSize(); i++) {
						pictrueView.getAddedPaths().add(
								SelectArrUtil.getInstance().getSelImg(i));
					}
					pictrueView.refresh();
				}
				break;
			// Reads the members picked for @ and shows them in the head grid.
			case 3:
				contacts = ContactUtil
						.chooseManResultArr(null, null);
				headAdapter.setItems(contacts);
				break;
			case 121:
				tagData = SytevioApplication.getInstance().getmAtData();
				tags = ContactUtil.getTagReslut(tagData);
				// tag_ids holds the request form and showTag the display names; the part-invisible
				// mode gets a 除去 prefix. An empty selection blanks the label and leaves tag_ids as
				// it was, but sendDo also checks tags.
				if (StrUtil.listNotNull(tags)) {
					tag_ids = BaseUtils.getParamTagsStr(tags);
					String showTag = BaseUtils.getTagNameStr(tags);
					if (visibleInt == WcParams.publicType.PART_INVISIBLE
							.value() - 1) {
						tvVisible.setText("除去 " + showTag);
					} else {
						tvVisible.setText(showTag);
					}
				} else {
					tvVisible.setText("");
				}
				break;

			case 119:
				if (data != null) {
					MyLocData locData = (MyLocData) data.getExtras()
							.getSerializable("key_loc_data");
					if (locData != null) {
						transferData = locData;
						if (StrUtil.notEmptyOrNull(locData.getAddrStr()) || StrUtil.notEmptyOrNull(locData.getAddrName())) {
							// A place name is preferred over the address string unless it is empty
							// or the placeholder [位置]. For example, name [位置] with address X shows
							// X.
							if (!StrUtil.isEmptyOrNull(locData.getAddrName()) && !locData.getAddrName().equals("[位置]")) {
								addrName = locData.getAddrName();
							} else {
								addrName = locData.getAddrStr();
							}
						}
						if (tvLocation != null) {
							tvLocation.setText("  " + addrName);
						}
					} else {
						// When no location comes back, the stored location is cleared and the
						// label is reset.
						transferData = null;
						tvLocation.setText("  所在位置");
					}
				} else {
					transferData = null;
					tvLocation.setText("  所在位置");
				}
				break;

			default:
				break;
			}
		}
	}

	private void initData() {

		
		// send_type chooses the grid. Type 1 copies the shared image selection, skipping empty and
		// duplicate paths, and then clears that selection. Type 2 builds a one-item video grid
		// whose add button opens the video picker while the adapter can add. Any other value,
		// including a missing key (read as 0), leaves pictrueView null.
		if (getIntent().getExtras() != null) {
			int type = getIntent().getExtras().getInt("send_type");

			if (type == 1) {

				pictrueView = new PictureGridView(this);

				for (int i = 0; i < SelectArrUtil.getInstance().getSelImgSize(); i++) {
					String tmpStr = SelectArrUtil.getInstance().getSelImg(i);
					if (StrUtil.notEmptyOrNull(tmpStr)
							&& !pictrueView.getAddedPaths().contains(tmpStr)) {
						pictrueView.getAddedPaths().add(tmpStr);
					}
				}
				pictrueView.refresh();

				SelectArrUtil.getInstance().clearImage();

			} else if (type == 2) {
				pictrueView = new PictureGridView(this, 1) {
					@Override
					public void addPicture() {
						if (WcAddActivity.this.pictrueView.getAdapter().canAdd()) {
							SelectMediaUtils.addVideo(WcAddActivity.this.ctx, WcAddActivity.this.pictrueView);
						}
					}
				};
				SelectMediaUtils.addVideoResult(ctx, getIntent(), pictrueView);
			}
			
			if (pictrueView != null) {
				llPicture.addView(pictrueView);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void sendDo() {

		params = new WcParams(Integer.valueOf(EnumData.RequestType.WC_ADD.order()));
		String content = this.editText.getText().toString();

		params.setContent(content);
		if(StrUtil.notEmptyOrNull(links)){
			params.setLink(links);
		}

		// The zero-based index becomes the request value by adding 1; for example 私密 at index 1 is
		// sent as "2".
		params.setIsPub(String.valueOf(visibleInt + 1));

		if (null != transferData) {
			params.setLocateData(transferData.getAddrStr(), transferData.getProvinc(), transferData.getCity(), transferData.getDistrict(), 
					transferData.getStreet(), transferData.getStrNum(),
					transferData.getLatitude(), transferData.getLongitude(), transferData.getAddrName());
		}
		// 标签
		if (StrUtil.listNotNull(tags) && StrUtil.notEmptyOrNull(tag_ids)) {
			params.setLabels(tag_ids);
		} else {
			// Without a tag list, either partial mode stops here with a toast, before anything is
			// saved.
			if (visibleInt == WcParams.publicType.PART_VISIBLE.value() - 1
					|| visibleInt == WcParams.publicType.PART_INVISIBLE
							.value() - 1) {
				L.toastShort("请至少选择一个标签");
				return ;
			}
		}

		// @人
		if (visibleInt != WcParams.publicType.PRI.value() - 1) {
			// Mentions are sent only outside private mode, even if contacts were picked earlier.
			if (StrUtil.listNotNull(contacts)) {
				String atStr = BaseUtils.getParamMidStr(contacts);
				if (StrUtil.notEmptyOrNull(atStr)) {
					params.setMids(atStr);
					if (L.D) {
						L.e("at mans: " + contacts);
					}
				}
			}
		}

		// This check blocks only when a grid exists and holds no paths; with no grid (no
		// send_type, as for a link share), empty text still passes.
		if (StrUtil.isEmptyOrNull(content)
				&& (pictrueView != null && !StrUtil
						.listNotNull(pictrueView.getAddedPaths()))) {
			L.toastShort("请输入要分享的内容~");
		} else {

			params.setHasCoId(false);

			// The placeholder row is written first, then the refresh event is posted, then the
			// WaitSendData row whose saveId points at the placeholder msgId.
			int tmpSaveId = saveWebo(params);
			int saveId = tmpSaveId;

			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.WC_ADD.getValue()));
			WaitSendData waitSendData = new WaitSendData(params.getItype(), params.getContent(), TimeUtils.getLongTime(), params.toString(), null);
			waitSendData.setSaveId(saveId);
			getDbUtil().save(waitSendData, false);
			// The queued row is read back with findTop; when media exists its files are attached
			// to it before it is passed to AttachService as key_attach_op.
			WaitSendData top = getDbUtil().findTop(WaitSendData.class);
			if (pictrueView != null && StrUtil.listNotNull(pictrueView.getAddedPaths()) && top != null) {
				SelectMediaUtils.saveSendFile(top, pictrueView, ctx);
			}

			Intent intent = new Intent(ctx, AttachService.class);
			intent.putExtra("key_attach_op", top);
			ctx.startService(intent);
			SelectArrUtil.getInstance().clearImage();

			setResult(Activity.RESULT_OK);
			finish();

		}
	}
	
	/**
	 * Saves a local WcData placeholder in SENDIND state. Its msgId is the largest numeric msgId in
	 * wc_list (1 when the table is empty) plus 1000000: an empty table gives 1000001, and a
	 * maximum of 1000001 then gives 2000001. Returns 0 without saving when ctx is null.
	 */
	private int saveWebo(WcParams params) {
		int msgId = 0;
		if (ctx == null) {
			return msgId;
		}

		StringBuffer sb = new StringBuffer();
		// msgId+0 makes SQLite compare stored ids as numbers.
		sb.append("select  ifnull(max(msgId+0),1) as max_id from wc_list");

		msgId = getDbUtil().findDbModelBySQL(sb.toString()).getInt("max_id") + 1000000;

		WcData sendProgress = new WcData();

		WcParams tmpParams = params;

		sendProgress.setMsgId("" + msgId);
		sendProgress.setSendStatus(EnumData.DataStatusEnum.SENDIND.value());

		if (pictrueView != null) {
			ArrayList<AttachmentData> attachmentDatas = SelectMediaUtils
					.picpathToAttach(pictrueView, ctx);
			// Files are stored as the attachment list's string form.
			sendProgress.setFiles(attachmentDatas.toString());
		}

		sendProgress.setMid(tmpParams.getMid());
		sendProgress.setLocData(tmpParams.getPointx(), tmpParams.getPointy(),
				tmpParams.getAddr(), tmpParams.getAdName());
		sendProgress.setPx(tmpParams.getPointx());
		sendProgress.setPy(tmpParams.getPointy());
		sendProgress.setAddr(tmpParams.getAddr());

		sendProgress.setGmtCreate("" + System.currentTimeMillis());

		getDbUtil().save(sendProgress);

		return msgId;
	}
	
}
