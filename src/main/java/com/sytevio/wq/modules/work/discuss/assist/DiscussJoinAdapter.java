/*
 * Lists the join requests for a discussion. Each row shows an avatar, a computed title, a reason
 * text and a status, and has approve and refuse buttons that are shown only while the request is
 * waiting. setItmems supplies the list, getView reuses rows through a view holder, and setData
 * fills each row. Approve sends the agree status at once, while refuse first asks for a reason in
 * a dialog. Both paths end in acceptDiscussJoin, which posts the decision and, on success, removes
 * the item from the held list and redraws.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.discuss.DiscussJoinData;

import java.util.List;

public class DiscussJoinAdapter<T> extends BaseAdapter {

	private SharedDetailTitleActivity ctx;

	/**
	 * Holds the caller's list as given rather than a copy, so the removals made in
	 * acceptDiscussJoin also change the caller's list.
	 */
	private List<T> itmems;

	public DiscussJoinAdapter(SharedDetailTitleActivity ctx) {
		this.ctx = ctx;
	}

	public void setItmems(List<T> itmems) {
		this.itmems = itmems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setItmems is
		// called.
		return itmems != null ? itmems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itmems != null ? itmems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift after an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactNewViewHolder holder;

		// Recycled rows carry their holder in the tag set below, so the child views are looked up
		// only once per inflated row.
		if (convertView != null) {
			holder = (ContactNewViewHolder) convertView.getTag();
		} else {
			holder = new ContactNewViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_contact_new, null);
			holder.ivAvatar = (CommonImageView) convertView.findViewById(R.id.iv_contact_new);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_new_name);
			holder.tvJoinReason = (TextView) convertView.findViewById(R.id.tvJoinReason);
			holder.tvRefuseReason = (TextView) convertView.findViewById(R.id.tvRefuseReason);
			holder.tvJoinStatus = (TextView) convertView.findViewById(R.id.tvJoinStatus);
			holder.btnSure = (Button) convertView.findViewById(R.id.btnSure);
			holder.btnRefuse = (Button) convertView.findViewById(R.id.btnRefuse);

			convertView.setTag(holder);
		}

		setData(position, holder);

		return convertView;
	}


	private void setData(int position, ContactNewViewHolder holder) {
		// getItem returns Object; instanceof also rejects null, and rows whose item is another
		// type are left as they were last drawn.
		if (getItem(position) instanceof DiscussJoinData) {
			final DiscussJoinData joinData = (DiscussJoinData) getItem(position);
			if (joinData != null) {
				
				DiscussShowHandle.showIcon(holder.ivAvatar, joinData);
				String realTile = DiscussHandle.getDiscussTitle(joinData.getTitle(),
						joinData.getManIds(),joinData.getMid(), ctx.getCoIdParam());
				holder.tvName.setText(realTile);
				// Rows are recycled, so each status branch sets the reason text, the status label
				// and both buttons. A status matching none of the four branches keeps the previous
				// row's state.
				if (joinData.getStatus() == EnumData.DiscussCheckEnum.WAITING.value()) {
					if(StrUtil.notEmptyOrNull(joinData.getjReason())){
						holder.tvJoinReason.setVisibility(View.VISIBLE);
						holder.tvJoinReason.setText(joinData.getjReason());
					}else{
						holder.tvJoinReason.setVisibility(View.GONE);
					}
					holder.tvJoinStatus.setVisibility(View.GONE);
					holder.btnSure.setVisibility(View.VISIBLE);
					holder.btnRefuse.setVisibility(View.VISIBLE);
				} else if (joinData.getStatus() == EnumData.DiscussCheckEnum.AGREE.value()) {
					if(StrUtil.notEmptyOrNull(joinData.getjReason())){
						holder.tvJoinReason.setVisibility(View.VISIBLE);
						holder.tvJoinReason.setText(joinData.getjReason());
					}else{
						holder.tvJoinReason.setVisibility(View.GONE);
					}
					holder.tvJoinStatus.setVisibility(View.VISIBLE);
					holder.tvJoinStatus.setText("已加入");
					holder.btnSure.setVisibility(View.GONE);
					holder.btnRefuse.setVisibility(View.GONE);
				} else if (joinData.getStatus() == EnumData.DiscussCheckEnum.DISAGREE.value()) {
					// Refused rows show the refusal reason in the join-reason view instead of the
					// applicant's join reason.
					if(StrUtil.notEmptyOrNull(joinData.getrReason())){
						holder.tvJoinReason.setVisibility(View.VISIBLE);
						holder.tvJoinReason.setText(joinData.getrReason());
					}else{
						holder.tvJoinReason.setVisibility(View.GONE);
					}
					holder.tvJoinStatus.setVisibility(View.VISIBLE);
					holder.tvJoinStatus.setText("已拒绝");
					holder.btnSure.setVisibility(View.GONE);
					holder.btnRefuse.setVisibility(View.GONE);
				}else if (joinData.getStatus() == EnumData.DiscussCheckEnum.CANCEL.value()) {
					if(StrUtil.notEmptyOrNull(joinData.getjReason())){
						holder.tvJoinReason.setVisibility(View.VISIBLE);
						holder.tvJoinReason.setText(joinData.getjReason());
					}else{
						holder.tvJoinReason.setVisibility(View.GONE);
					}
					holder.tvJoinStatus.setVisibility(View.VISIBLE);
					holder.tvJoinStatus.setText("已取消");
					holder.btnSure.setVisibility(View.GONE);
					holder.btnRefuse.setVisibility(View.GONE);
				}

				// Listeners are replaced on every bind, so a recycled row's buttons act on the
				// item captured in joinData for this position.
				holder.btnSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						acceptDiscussJoin(joinData,
								EnumData.DiscussCheckEnum.AGREE.value(), null);
					}
				});
				holder.btnRefuse.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refuseDialog(joinData);
					}
				});
			}
		}
	}
	/**
	 * Builds a dialog around an input field for the refusal reason. Confirm submits DISAGREE with
	 * that text, and cancel only closes the dialog.
	 */
	private void refuseDialog(final DiscussJoinData joinData ){
		SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(ctx);
		final LayoutInflater mInflater = LayoutInflater.from(ctx);
	
		View view_refuse = mInflater.inflate(R.layout.view_refuse_input, null);
		final EditText etInput = (EditText) view_refuse.findViewById(R.id.etRefuseReason);
		
		builder.setTitle("拒绝理由");
		builder.showBar(false);
		builder.setTitleAttr(true, null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The reason is trimmed and sent even when empty, because no length check
						// is made before submitting.
						acceptDiscussJoin(joinData, EnumData.DiscussCheckEnum.DISAGREE.value(), etInput.getText().toString().trim());
						dialog.dismiss();
					}
				});
	
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		builder.setContentView(view_refuse);
		builder.create().show();
	}

	class ContactNewViewHolder {

		public CommonImageView ivAvatar;
		public TextView tvName;
		public TextView tvJoinReason;
		public TextView tvRefuseReason;
		public TextView tvJoinStatus;
		public Button btnRefuse;
		public Button btnSure;
	}

	/**
	 * optype is sent as dstatus, and refuseReason is added only for DISAGREE. With DISAGREE a null
	 * reason would be sent as the text "null", but refuseDialog always passes a string.
	 */
	private void acceptDiscussJoin(final DiscussJoinData joinData, int optype, String refuseStr) {
		// Without a join ID no request is made and the row stays as it is.
		if (joinData == null || joinData.getjId() == null) {
			return;
		}
		ServiceParams params = new ServiceParams(EnumData.RequestType.DISPOSE_DISCUSS.order());
		params.put("joinId", "" + joinData.getjId());
		params.put("dstatus", "" + optype);
		if(optype == EnumData.DiscussCheckEnum.DISAGREE.value()){
			params.put("refuseReason", "" + refuseStr);
		}else if(optype == EnumData.DiscussCheckEnum.AGREE.value()){
			
		}
		UserService.getDataFromServer(Boolean.valueOf(true),params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// remove matches by equals on the shared list, and the redraw then drops the
					// handled request from view.
					itmems.remove(joinData);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Integer requestCode) {
				// Errors get only the base requester's handling, and the list is left unchanged.
				super.onError(requestCode);
			}
		});
	}

}
