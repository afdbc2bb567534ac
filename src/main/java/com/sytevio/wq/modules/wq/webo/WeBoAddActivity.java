/*
 * Runs the screen for composing and sending a share post. onCreate reads optional extras
 * (prefilled text, a preselected category, link JSON) and then calls initView, which creates the
 * WeboParams and the SendMediaView that owns the text field and does the sending. The
 * public/private flag bOpen changes when the user taps the toggle or picks a category, and
 * setVisible redraws it each time. sendWeBo copies that flag and the chosen category id into the
 * media params and then calls sendDo. Leaving through back or the left banner button clears the
 * shared image selection and the application's at-data.
 */
package com.sytevio.wq.modules.wq.webo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.SendMediaView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.wq.webo.WeBoCategoryData;
import com.sytevio.wq.data.net.wq.webo.params.WeboParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;

import java.util.List;

public class WeBoAddActivity extends SharedDetailTitleActivity {

	Context ctx;
	private CommonImageView ivOpen;	//公开

	private WeboParams params;

	private SendMediaView sendMediaView;
	/**
	 * Label array indexed by bOpen: index 0 is shown when bOpen is true, index 1 when it is false.
	 */
	private String[] isOpenShow = new String[] { "公开", "私密" };
	/**
	 * True means public. It sets the toggle icon, the label index and the isPub value ("1" public,
	 * "2" private) written in sendWeBo.
	 */
	private boolean bOpen = true;

	private TextView tvCategory;

	private List<WeBoCategoryData> categoryDatas = null;
	private Dialog longDialog;
	/**
	 * Category id from the "category_data" extra or from a dialog pick. It goes into the media
	 * params only when it is non-empty.
	 */
	private String clId;
	private WeBoCategoryData categoryData;

	/**
	 * Read from the extras before initView runs, so initView can put it into the content field.
	 */
	private String fromMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webo_add);
		ctx = this;
		
		sharedTitleView.initTopBanner("发分享", "发送");
		
		if (this.getIntent().getExtras() != null) {
			if (this.getIntent().getExtras().get("msg_add_webo") != null) {
				fromMsg = this.getIntent().getExtras().getString("msg_add_webo");
			}

			categoryData = (WeBoCategoryData) this.getIntent().getExtras().getSerializable("category_data");
			if (categoryData != null) {
				clId = categoryData.getcId();
			}
		}
		// Must run before the link handling below, because it creates params, which params.setLink
		// needs, and sendMediaView.
		initView();

		ViewUtils.bindClickListenerOnViews(this, this,  R.id.iv_open, R.id.tv_open);

		if (categoryData != null && StrUtil.notEmptyOrNull(categoryData.getTitle())) {
			String key = categoryData.getTitle();
			tvCategory.setText(key + " >");
			// A title containing any keyword checked by isVisible forces private. For example, a
			// title containing "审批" makes bOpen false, and sendWeBo then sends isPub "2".
			bOpen = !isVisible(key);
			setVisible();
		}
		
		Bundle b=getIntent().getExtras();
		if(b!=null){
			// The link arrives as a JSON string keyed by LinksData's simple class name. It is
			// parsed here and also stored raw on params.
			links=b.getString(LinksData.class.getSimpleName());
		}
		
		linksIcon=(ImageView) findViewById(R.id.linksIcon);
		linksTitle=(TextView) findViewById(R.id.linksTitle);
		linksCell=(RelativeLayout) findViewById(R.id.linksCell);
		if(StrUtil.notEmptyOrNull(links)){
			LinksData linksData=JSON.parseObject(links, LinksData.class);
			if(linksData!=null){
				if(StrUtil.notEmptyOrNull(linksData.getTitle())){
					linksTitle.setVisibility(View.VISIBLE);
					linksTitle.setText(linksData.getTitle());
				}else{
					linksTitle.setVisibility(View.VISIBLE);
				}
				if(StrUtil.notEmptyOrNull(linksData.getImage())){
					getBitmapUtil().load(linksIcon, linksData.getImage(), null);
				}else{
					linksIcon.setImageResource(R.drawable.bg_image_smallurl);
				}
				if(StrUtil.notEmptyOrNull(linksData.getUrl())){
					// Final copy so the anonymous click listener can capture it. The click opens
					// the URL in WebViewActivity.
					final LinksData finalLinksData = linksData;
					linksCell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ctx, WebViewActivity.class);
							intent.putExtra(WebViewData.class.getSimpleName(), new WebViewData(ctx.getString(R.string.sytevio_str), finalLinksData.getUrl()));
							ctx.startActivity(intent);
						}
					});
				}
			}
			// With a link present, the link cell is shown, the media view's own link entry and
			// picture row are hidden, and the raw JSON is attached as the post's link.
			linksCell.setVisibility(View.VISIBLE);
			getSendMediaView().weboLinkHide();
			params.setLink(links);
			getSendMediaView().llPic.setVisibility(View.GONE);
		}else{
			
			linksCell.setVisibility(View.GONE);
		}
	}
	
	ImageView linksIcon;
	TextView linksTitle;
	RelativeLayout linksCell;
	String links;

	/**
	 * Returns true when the title contains any of four keywords. Callers negate it, so true means
	 * the post becomes private.
	 */
	public boolean isVisible(String key) {
		return key.contains("业务笔记") || key.contains("审批") || key.contains("日报") || key.contains("邮局");
	}

	private void initView() {
		initParams();
		// Built over the params just created by initParams and the current company id. All later
		// text, media and send calls go through this view.
		sendMediaView = new SendMediaView(this, null, params, null, SytevioApplication.getgMCoId());
		ivOpen = (CommonImageView) this.findViewById(R.id.iv_open);
		ivOpen.setImageResource(R.drawable.wb_open);

		ViewUtils.showViews(this, R.id.ll_open, R.id.tv_category);

		tvCategory = (TextView) this.findViewById(R.id.tv_category);
		tvCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCategoryPopup();
			}
		});

		getSendMediaView().getEtContent().setHint("分享工作心得、感想，提交工作报告、申请，发送祝福、表扬... 还可以设定接收范围哦~ ");
		if (StrUtil.notEmptyOrNull(fromMsg)) {
			getSendMediaView().getEtContent().setText(fromMsg);
			getSendMediaView().getEtContent().setSelection(fromMsg.length());
		}

	}

	/**
	 * Reads the category list cached on the application and does nothing if that list is null or
	 * empty.
	 */
	public void showCategoryPopup() {

		categoryDatas = SytevioApplication.getInstance().getWbCategoryInfo();
		if (StrUtil.listNotNull(categoryDatas)) {
			String[] categorys = new String[categoryDatas.size()];
			for (int i = 0; i < categoryDatas.size(); i++) {
				categorys[i] = categoryDatas.get(i).getTitle();
			}
			// The titles array is built in the same order as categoryDatas, so each clicked row's
			// tag maps back to its entry.
			longDialog = DialogUtil.initLongClickDialog(this, null, categorys, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					longDialog.dismiss();
					// The clicked view's tag is used as an index into categoryDatas.
					WeBoCategoryData data = categoryDatas.get((Integer) v.getTag());
					if (data != null && StrUtil.notEmptyOrNull(data.getTitle())) {
						clId = data.getcId();
						tvCategory.setText(data.getTitle() + "    >");

						String key = data.getTitle();
						bOpen = !isVisible(key);
						setVisible();
					}
				}
			});
			longDialog.show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1001 returns the avatar dialog; any other id falls back to the default handling.
		if (id == 1001) {
			return DialogUtil.initAvatarDialog(this, this);
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onClick(View v) {
		// The left button clears shared state and finishes, but control still passes on to the id
		// checks below.
		if(v==sharedTitleView.getButtonLeft()){
			backDo();
			finish();
		}
		if (v.getId() == R.id.topbanner_button_string_right) {
			sendWeBo();
		} else {
			if (v.getId() == R.id.iv_open || v.getId() == R.id.tv_open) {
				
				// Flips the flag. setVisible then redraws the icon and the label.
				if (bOpen) {
					bOpen = false;
				} else {
					bOpen = true;
				}
				setVisible();
			} 
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the media view receives the results of the pickers it launched.
		getSendMediaView().onActivityResult(requestCode, resultCode, data);

	}

	private void sendWeBo() {

		if (bOpen) {
			getSendMediaView().getMediaParams().setIsPub("1");
		} else {
			getSendMediaView().getMediaParams().setIsPub("2");
		}

		// Without a category, clId is left unset on the media params.
		if (StrUtil.notEmptyOrNull(clId)) {
			getSendMediaView().getMediaParams().setClId(clId);
		}

		getSendMediaView().sendDo();
	}

	@Override
	public void onBackPressed() {

		// backDo runs after the default back handling has started finishing the activity.
		super.onBackPressed();
		backDo();
	}

	private void backDo() {

		// Clears the image selections kept on the shared singleton and the application's at-data,
		// so the next compose screen starts empty.
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();

		SytevioApplication.getInstance().setmAtData(null);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The media view is paused before the analytics session pause and before super.onPause.
		getSendMediaView().onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void setVisible() {

		if (bOpen) {
			ivOpen.setImageResource(R.drawable.wb_open);
		} else {
			ivOpen.setImageResource(R.drawable.wb_open_no);
		}

		ViewUtils.setTextView(this, R.id.tv_open, isOpenShow[bOpen ? 0 : 1]);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A landscape configuration is rewritten as portrait before it reaches super, so the
		// layout keeps portrait settings.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
			newConfig.setTo(newConfig);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		super.onConfigurationChanged(newConfig);
	}

	private void initParams() {
		// The request type is WEBO_ADD, so SendMediaView submits with the add-post request.
		params = new WeboParams(EnumData.RequestType.WEBO_ADD.order());
	}

	public SendMediaView getSendMediaView() {
		return sendMediaView;
	}

}
