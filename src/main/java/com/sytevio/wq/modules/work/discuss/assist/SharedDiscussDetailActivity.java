/*
 * Hosts the discussion detail screen. onCreate takes the DiscussData passed in through the
 * superclass's dataParam and builds a DiscussDetailView around it. The dialog, dialog-click and
 * activity-result handlers all route their outcome into that view. Contact picks come back through
 * the application-wide holder rather than the result Intent.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.work.discuss.DiscussData;

public class SharedDiscussDetailActivity extends SharedDetailTitleActivity {

    protected DiscussData discussData;

    private DiscussDetailView detailView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_new);
        // dataParam must hold a DiscussData here, otherwise the cast throws.
        discussData = (DiscussData) dataParam;
        detailView = new DiscussDetailView(this, discussData);
    }

    public DiscussDetailView getDetailView() {
        return detailView;
    }

    public void setDetailView(DiscussDetailView detailView) {
        this.detailView = detailView;
    }

    public DiscussData getDiscussData() {
        return discussData;
    }

    public void setDiscussData(DiscussData discussData) {
        this.discussData = discussData;
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Id 1001 gives the avatar dialog, and 1004 gives the visibility dialog built around the
		// detail view's visibility picker and wired to listener. Any other id goes to the
		// superclass.
		return id == 1001 ? DialogUtil.initAvatarDialog(this, this) : 
		(id == 1004 ? DialogUtil.initVisableDialog(this, listener, detailView.getVisableView()) : super.onCreateDialog(id));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Calls back into the detail view before the dialog closes, whichever button was
			// pressed.
			detailView.setVisableView();

			dialog.dismiss();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without an Intent, and any result code other than RESULT_OK, are ignored here,
		// but super.onActivityResult still runs in every case.
		if (data != null) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					if (requestCode == 106) {
						ContactReturnData cd = SytevioApplication.getInstance().getmAtData();
						if(null != cd && cd.getAdminContact() != null){
							EnterpriseContact m = cd.getAdminContact();
							detailView.setTvAdmin( m.getName(), m.getMid());
						}
						// The shared contact holder is cleared after each pick so the next request
						// does not read a stale selection.
						SytevioApplication.getInstance().setmAtData(null);
					} else if (requestCode == 107) { // 参与人
						ContactReturnData mAtData = SytevioApplication.getInstance().getmAtData();
						if (mAtData != null)
							detailView.setPartIn(mAtData);
						SytevioApplication.getInstance().setmAtData(null);
					} else if (requestCode == 1) { // 删除图片
						// Reads the picture path from the extras, drops it from the picture view's
						// added paths, then redraws that view.
						String path = data.getExtras().getString("one_pic");
						
						detailView.getPictrueView().getAddedPaths().remove(path);

						detailView.getPictrueView().refresh();
					}
					break;

				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
