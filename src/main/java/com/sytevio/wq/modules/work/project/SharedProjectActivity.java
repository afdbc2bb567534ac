/*
 * Abstract base for project screens: onCreate calls the subclass's initLayoutView right after the
 * parent setup, and subclasses store a ProjectView through setProjectView. Dialog id 1001 builds
 * an avatar dialog, and 1004 builds a visibility dialog from the project view. That dialog's click
 * listener updates the view's visibility and then closes the dialog. Resume and pause are reported
 * to the Umeng analytics agent.
 */
package com.sytevio.wq.modules.work.project;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.project.assist.ProjectView;

@SuppressLint("Registered")
public abstract class SharedProjectActivity extends SharedDetailTitleActivity{

	protected ProjectData projectData;
	
	private ProjectView projectView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so subclasses can use whatever the parent activity has set
		// up.
		initLayoutView();
	}
	
	public abstract void initLayoutView();
	
	
	public ProjectView getProjectView() {
		return projectView;
	}

	public void setProjectView(ProjectView projectView) {
		this.projectView = projectView;
	}
	
	public ProjectData getProjectData() {
		return projectData;
	}

	@Override
    protected Dialog onCreateDialog(int id){
        // Dialog 1004 reads projectView, so setProjectView must be called before that dialog is
        // shown; other ids fall through to the default handling.
        return id == 1001 ? DialogUtil.initAvatarDialog(this, this)
        			:(id == 1004 ?DialogUtil.initVisableDialog(this,listener,projectView.getVisableView()):super.onCreateDialog(id));
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Applies the selection to the project view before closing the dialog.
			projectView.setVisableView();
			dialog.dismiss();
		}
	};
	

}
