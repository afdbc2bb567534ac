/*
 * Drives the common approval form of ApprovalNewActivity: a title, a content field and a picture
 * grid. initView inflates the form, adds it to the activity's content area and prefills it from
 * existing approval data. sendInit checks that the title is not empty, then copies title and
 * content into the activity's request parameters, adding the approval id in modify mode.
 * sendSuccess clears both fields after a submit.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.approval.ApprovalNewActivity;

public class CommonHandler {

	private LinearLayout llPic;

    private ApprovalNewActivity ctx;
    private EditText etTitle;
    private EditText etContent;
    private ApprovalData approvalData;

    public CommonHandler(ApprovalNewActivity ctx, ApprovalData approvalData){
        this.ctx = ctx;
        this.approvalData = approvalData;
    }

	public void initView(){
        // Each call inflates a fresh form and appends it to the activity's content container.
        LinearLayout view = (LinearLayout) ctx.getInflater().inflate(R.layout.view_reused_approval_common, null);
        etTitle = (EditText)view.findViewById(R.id.et_approval_name);
        etContent = (EditText)view.findViewById(R.id.et_approval_content);
        // The picture grid must exist on the activity before the form is shown, since the activity
        // keeps and reads it from there.
        this.initPicView(view);
        ctx.getLlContent().addView(view);

        //非模块入口时回填已有数据
        if(approvalData != null && ctx.getEnterMode() != WorkEnum.ApprovalEnterEnum.MODULES.value()){
            if(StrUtil.notEmptyOrNull(approvalData.getTitle())){
                etTitle.setText(approvalData.getTitle());
                // The cursor is moved to the end of the prefilled text.
                etTitle.setSelection(approvalData.getTitle().length());
            }
            if(StrUtil.notEmptyOrNull(approvalData.getContent())){
                etContent.setText(approvalData.getContent());
                etContent.setSelection(approvalData.getContent().length());
            }
        }
	}
	
	public void initChangeMan(){
        // The form is inflated here but never added to the screen, so its fields hold only the
        // prefilled values that sendInit can read.
        LinearLayout view = (LinearLayout) ctx.getInflater().inflate(R.layout.view_reused_approval_common, null);
        etTitle = (EditText)view.findViewById(R.id.et_approval_name);
        etContent = (EditText)view.findViewById(R.id.et_approval_content);
		
		etTitle = (EditText) view.findViewById(R.id.et_approval_name);
		etContent = (EditText)view.findViewById(R.id.et_approval_content);
		
        //非模块入口时回填已有数据
		if(approvalData != null && ctx.getEnterMode() != WorkEnum.ApprovalEnterEnum.MODULES.value()){
			if(StrUtil.notEmptyOrNull(approvalData.getTitle())){
				etTitle.setText(approvalData.getTitle());
                etTitle.setSelection(approvalData.getTitle().length());
			}
			if(StrUtil.notEmptyOrNull(approvalData.getContent())){
                etContent.setText(approvalData.getContent());
                etContent.setSelection(approvalData.getContent().length());
			}
		}
	}

	private void initPicView(LinearLayout view) {
		llPic = (LinearLayout) view.findViewById(R.id.llPic);
		// Creates the grid on the activity in single-add mode and hosts it inside the llPic
		// container.
		ctx.setPictrueView(new PictureGridView(ctx));
        ctx.getPictrueView().setSingleAdd(true);
        llPic.addView(ctx.getPictrueView());
	}

	
	public boolean sendInit(){
		boolean sent = false;
		// When initView was never run but approval data exists, detached fields are built from
		// that data so the existing title can still be sent.
		if(etTitle == null && approvalData != null){
			initChangeMan();
		}
		
		// Only the title is required; an empty or whitespace-only content is sent as an empty
		// string after trim.
		if (etTitle != null && etTitle.getText() != null &&!StrUtil.isEmptyOrNull(etTitle.getText().toString())) {
			String title = etTitle.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			ctx.getApprovalParams().setTitle(title);
			ctx.getApprovalParams().setContent(content);
			//修改模式时带上aId
			if(ctx.isModifyMode()){
				// In modify mode the existing approval's aId is added so the request targets that
				// record.
				ctx.getApprovalParams().put("aId", approvalData.getaId());
			}
            sent = true ;
        }else{
        	L.toastShort(ctx.getString(R.string.tip_title_null));
        }
		// True only when the parameters were filled; on false the user has already seen the
		// empty-title toast.
		return sent ;
	}
	
	public void sendSuccess(){
		StrUtil.etClear(etTitle);
		StrUtil.etClear(etContent);
	}
	
}
