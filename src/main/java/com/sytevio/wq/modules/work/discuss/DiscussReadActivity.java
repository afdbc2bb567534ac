/*
 * Composes a titled notice for one discussion group through a SendMediaView bound to a
 * DiscussReadParams request. The title is pre-filled from a draft saved per discussion, company
 * and user, or else from a default line built from the sender's name. Only text and file
 * attachments are offered. Leaving through the left title button saves the title as that draft.
 * Sending with a non-empty title deletes the draft, puts the title and discussion id into the
 * params and hands them to SendMediaView.
 */
package com.sytevio.wq.modules.work.discuss;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.SendMediaView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.discuss.params.DiscussReadParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;

/**
 * 讨论组创建通告
 * 
 */
public class DiscussReadActivity extends SharedDetailTitleActivity {

	private SendMediaView sendMediaView;
	private DiscussReadParams params;
	Activity ctx;
	
	String dId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webo_add);
		ctx = this;
		sharedTitleView.initTopBanner("通告", "发送");
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// params must exist before SendMediaView is built, because the view receives it in its
		// constructor.
		initParams();
		sendMediaView = new SendMediaView(this
				, null, params, null, SytevioApplication.getgMCoId());

		SelData selData = ContactUtil.getCMByMid(getLoginUser().getMid(), getCoIdParam());
		String name = null;
		// name stays null when the login user has no contact entry or has an empty name.
		if (selData != null && StrUtil.notEmptyOrNull(selData.getmName())) {
			name = selData.getmName();
		}
		
		dId = this.getIntent().getExtras().getString("dId");
		
		// The draft key joins the discussion id, the global company id and the login user's mid,
		// so drafts are kept apart per discussion and per user.
		String title =  WPf.getInstance().get("DiscussId:"+dId+"coId:"+SytevioApplication.getgMCoId()+"Mid:"+getLoginUser().getMid(), String.class);
		if (StrUtil.notEmptyOrNull(title)) {
			getSendMediaView().getEtRead().setText(title);
		} else {
			getSendMediaView().getEtRead().setText(name + "发了一条通告，请你读一下！");
		}
		
		getSendMediaView().getEtRead().setHint("输入标题");
		getSendMediaView().getEtContent().setHint("输入内容");
		getSendMediaView().getEtContent().requestFocus();
		// While the title field has focus, the toolbar and the hidden panel are both hidden;
		// losing focus brings back only the toolbar.
		getSendMediaView().getEtRead().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					getSendMediaView().getLlToolBar().setVisibility(View.GONE);
					getSendMediaView().getLlHide().setVisibility(View.GONE);
				}else {
					getSendMediaView().getLlToolBar().setVisibility(View.VISIBLE);
				}
			}
		});
		
        // 通告只能发文字和文件
		ViewUtils.hideViews(ctx, R.id.iv_add_topic, R.id.iv_add_at, R.id.iv_add_more, R.id.ll_media_more_content);
        ViewUtils.showViews(ctx, R.id.llRead, R.id.iv_add_file);
        ViewUtils.bindClickListenerOnViews(ctx, this, R.id.iv_add_file);
	}
	
	
	
	@Override
	public void onClick(View v) {
		// backDo runs before the draft is written. An empty title saved here makes the next
		// opening fall back to the default title.
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			WPf.getInstance().put("DiscussId:"+dId+"coId:"+SytevioApplication.getgMCoId()+"Mid:"+getLoginUser().getMid(), 
					getSendMediaView().getEtRead().getText().toString());
			this.finish();
		}
		
		if(v.getId() == R.id.iv_add_file){
			getSendMediaView().initSendFile();
		}
		
		if(v.getId() == R.id.topbanner_button_string_right){
			
			String title = getSendMediaView().getEtRead().getText().toString().trim();
			
			// The title is trimmed, so whitespace-only input counts as empty and only shows a
			// toast.
			if(StrUtil.isEmptyOrNull(title)){
				L.toastShort("请输入标题~");
			}else{
				WPf.getInstance().remove("DiscussId:"+dId+"coId:"+SytevioApplication.getgMCoId()+"Mid:"+getLoginUser().getMid());
				
				params.setTitle(title);
				
				// Sending happens only when the intent supplied a non-empty dId.
				if(StrUtil.notEmptyOrNull(dId)){
					params.setdId(dId);
					sendWeBo();
				}
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getSendMediaView().onActivityResult(requestCode, resultCode, data);

	}

	private void sendWeBo() {
		getSendMediaView().sendDo(SytevioApplication.getgMCoId());

	}
    
    @Override
    public void onBackPressed() {
        // The system back path also clears the shared image selections and the @ data, as the
        // title-bar back does, but it saves no draft.
        super.onBackPressed();
        backDo();
    }

    private void backDo() {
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
		// SendMediaView gets its pause call before the analytics agent and the superclass.
		getSendMediaView().onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 竖屏显示
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
			newConfig.setTo(newConfig);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}

		super.onConfigurationChanged(newConfig);
	}

	private void initParams() {
		params = new DiscussReadParams(EnumData.RequestType.DISCUSS_READ_ADD.order());
	}

	public SendMediaView getSendMediaView() {
		return sendMediaView;
	}
	
	

}
