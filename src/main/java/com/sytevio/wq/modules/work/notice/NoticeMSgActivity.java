/*
 * Shows the notices stored in the local database as received, in a list where pull-to-refresh and
 * load-more are off, so the list is filled once when the screen is created. onCreate builds the
 * views, then initData wires the click handlers, and initDataInfo creates the adapter, queries the
 * stored notices newest first and hands them to it. The notices field is shared state: the adapter
 * binds each row from it, onItemClick indexes it, and delNotice removes from it before asking the
 * adapter to redraw. A tap opens the notice's detail screen. A long press offers deletion and, for
 * admin roles, a clone that opens the publish screen with that notice.
 */
package com.sytevio.wq.modules.work.notice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.wq.notice.NoticeData;
import com.sytevio.wq.modules.work.notice.assist.NoticeAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoticeMSgActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	
	private PullToRefreshListView plNotice = null;
	private ListView lvNotice;
	/**
	 * Holds the dialog opened by the latest long press. The option listener dismisses whatever
	 * this field refers to at click time, so it must be assigned before show.
	 */
	private Dialog longDialog;
	private List<NoticeData> notices = null;
	private NoticeAdapter lvAdapter;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		sharedTitleView.initTopBanner("公告");
		
		initView();
		initData();
		
	}
	
	private void initView(){
		plNotice = (PullToRefreshListView) findViewById(R.id.notice_list_lv01);
		lvNotice = plNotice.getRefreshableView();
		
		// With both gestures off, the user can neither page nor refresh the list; it is loaded
		// once from onCreate.
		plNotice.setmListLoadMore(false);
		plNotice.setPullToRefreshEnabled(false);
	}
	
	private void initDataInfo(){
		// The adapter is created and attached before notices is assigned. This works because
		// setDatas reads the field only when a row is bound.
		initAdapter();
		notices = new ArrayList<NoticeData>();
	
		StringBuffer sBuffer = new StringBuffer();
		// Only rows whose receiveType equals the receive value are returned, sorted by gmtCreate
		// descending so the newest notice comes first.
		notices =getDbUtil().findAllByWhereOrderByNoCo(NoticeData.class, "receiveType = " + EnumDataTwo.receiveType.receive.value(), "gmtCreate DESC");
		// When the query gives no rows, setItems is skipped and the adapter keeps the items it
		// started with.
		if (StrUtil.listNotNull(notices)) {
			lvAdapter.setItems(notices);
			
		}
		GlobalUtil.loadComplete(plNotice, this, false);
		
		getDbUtil().readAll(NoticeData.class, null);
	}
	
	public void initAdapter(){
		lvAdapter = new NoticeAdapter(this){

			@Override
			public void setDatas(int position, NoticeAdapter.NoticeViewHolder holder) {
				// Rows are bound from the activity's notices field by position, so that list must
				// match the rows the adapter reports.
				NoticeData notice = notices.get(position);						
				if (notice != null) {
					// Each text view is hidden when its value is empty or null, so a notice
					// without a time, title or summary drops that line instead of showing a blank
					// one.
					if (StrUtil.notEmptyOrNull(notice.getListShowTime())) {
						holder.tv_time.setVisibility(View.VISIBLE);
						holder.tv_time.setText(notice.getListShowTime());
					} else {
						holder.tv_time.setVisibility(View.GONE);
						
					}
					if (StrUtil.notEmptyOrNull(notice.getTitle())) {
						holder.tv_title.setVisibility(View.VISIBLE);
						holder.tv_title.setText(notice.getTitle());
					} else {
						holder.tv_title.setVisibility(View.GONE);
						
					}
					if (StrUtil.notEmptyOrNull(notice.getSummary())) {
						holder.tv_summary.setVisibility(View.VISIBLE);
						holder.tv_summary.setText(notice.getSummary());
					} else {
						holder.tv_summary.setVisibility(View.GONE);
						
					}
					// A medium thumbnail is loaded when the notice has an image URL; otherwise the
					// default notice drawable fills the icon.
					if (!StrUtil.isEmptyOrNull(notice.getImgUrl())){
						holder.iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
						SytevioApplication.getInstance().getBitmapUtil()
						.load(holder.iv_icon, notice.getImgUrl(), EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
					} else {
						holder.iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.iv_icon.setImageResource(R.drawable.notice_default_bg);
					}
				}
			}	
		};
		
		lvNotice.setAdapter(lvAdapter);
	}
	
	private void initData() {
		lvNotice.setOnItemClickListener(this);
		lvNotice.setOnItemLongClickListener(this);
		
		initDataInfo();
			
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views, so they are subtracted first. With one header, a
		// tap at position 1 maps to notices index 0.
		position = position  - lvNotice.getHeaderViewsCount();
		// A negative value means a header was tapped. A value equal to size means the row after
		// the last notice, such as a footer.
		if (position<0 || notices.size()<= 0 || notices.size() == position){
			return;
		}
		Intent intent = new Intent(this,NoticeDetailsActivity.class);
		intent.putExtra("noticeId", notices.get(position).getId());
		startActivity(intent);
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// The item is taken from the adapter view at the raw position, so no header offset is
		// applied here.
		final NoticeData noticeData = (NoticeData) parent.getItemAtPosition(position);
		if (noticeData!=null) {
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					longDialog.dismiss();
					// The tag is the option's index in the string array given to the dialog: 0 is
					// delete, and 1 is clone, which exists only in the admin dialog.
					int which = (Integer) v.getTag();
					switch (which){
					case 0:
						delNotice(noticeData);
						break;
					case 1:
						startToActivity(PublishNoticeActivity.class, noticeData);
						break;
					}
				}
				
			};
			CompanyInfoData companyInfoData = ContactUtil.getCoInfoByCoId(noticeData.getgCoId());
			// Without a company record for the notice's company, the role can't be checked, so
			// only delete is offered.
			if (companyInfoData==null) {
				longDialog = DialogUtil.initLongClickDialog(NoticeMSgActivity.this, null, new String[] { "删除" }, onClickListener);
			} else {
			
				boolean isAdmin = false;
				try {
					// A roleId that isn't a number throws and counts as not admin. Only ADMIN,
					// BUSI_ADMIN and SUPER_ADMIN unlock the clone option.
					int temp =  Integer.parseInt(companyInfoData.getRoleId());
					isAdmin = temp == EnumData.RoleStatusEnum.ADMIN.value() || temp == EnumData.RoleStatusEnum.BUSI_ADMIN.value() 
							|| temp == EnumData.RoleStatusEnum.SUPER_ADMIN.value();
				} catch (NumberFormatException e) {
					isAdmin = false;
				}
				if(isAdmin){
					longDialog = DialogUtil.initLongClickDialog(NoticeMSgActivity.this, null, new String[] { "删除", "克隆" }, onClickListener);
				} else {
					longDialog = DialogUtil.initLongClickDialog(NoticeMSgActivity.this, null, new String[] { "删除" }, onClickListener);
				}
			}
			longDialog.show();
		}
		// Returns true even when no dialog opened, so every long press is consumed.
		return true;
	}
	
	private void delNotice(NoticeData noticeData){
		// Removes the first equal element from the shared list. The stored row is deleted only if
		// the notice has an id, and then the list is redrawn.
		notices.remove(noticeData);
		if (StrUtil.notEmptyOrNull(noticeData.getId())) {
			getDbUtil().deleteById(NoticeData.class, noticeData.getId());
		}
		lvAdapter.notifyDataSetChanged();
	}

}
