/*
 * Shows contact join requests in a list for ContactNewActivity, binding each ContactReason item to
 * a recycled row with avatar, name, a reason line and either a status label or accept and refuse
 * buttons. Accept goes straight to acceptNewContact; refuse first opens a dialog for a reason,
 * then calls the same method. acceptNewContact sends one server request, updates the item's status
 * from the reply or from specific error codes, and calls the activity's refresh(). The list is
 * replaced as a whole through setItmems, and only ContactReason items get their row filled.
 */
package com.sytevio.wq.modules.contact.assist;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.ContactReason;
import com.sytevio.wq.modules.contact.ContactNewActivity;

import java.util.List;

public class ContactNewAdapter<T> extends BaseAdapter {

	/**
	 * Backing list, replaced by setItmems; a null list counts as empty in getCount and getItem.
	 */
	private List<T> itmems;

	/**
	 * Hosting activity: used to inflate rows, to supply the coId for admin checks and to refresh()
	 * after a server answer.
	 */
	private ContactNewActivity ctx;

	public ContactNewAdapter(ContactNewActivity context) {
		super();
		this.ctx = context;
	}

	/**
	 * Stores the given list reference and redraws at once; passing null empties the list view.
	 */
	public void setItmems(List<T> itmems) {
		this.itmems = itmems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return itmems != null ? itmems.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// A null list gives null, but with a non-null list an out-of-range position throws from
		// List.get.
		return itmems != null ? itmems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Caches a row's child views on the row's tag so recycled rows skip findViewById.
	 */
	class ContactNewViewHolder {
		public TextView tvRefuseReason;

		public CommonImageView ivAvatar;
		public TextView tvName;
		public TextView tvJoinReason;
		public TextView tvJoinStatus;
		public Button btnSure;
		public Button btnRefuse;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactNewViewHolder holder = null;
		// A reused row already carries the holder stored by setTag below; only new rows inflate
		// the layout and look up their views.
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

		// Only ContactReason items are bound; for any other type the row keeps what the recycled
		// view last showed.
		if (getItem(position) instanceof ContactReason) {
			final ContactReason contact = (ContactReason) getItem(position);
			if (contact != null) {

				if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
					SytevioApplication.getInstance().getBitmapUtil().load(holder.ivAvatar, contact.getmLogo(),
							EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
				} else {
					holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
				}

				if (StrUtil.notEmptyOrNull(contact.getmName())) {
					holder.tvName.setText(contact.getmName());
				} else {
					holder.tvName.setText("");
				}

				// Status 2 shows buttons or a label depending on bZengtai and admin rights; 3, 4
				// and 5 show a fixed label and hide both buttons, with 4 showing the refuse reason
				// in place of the join reason. Any other status leaves these views as the recycled
				// row had them.
				switch (contact.getStatus()) {
				case 2:
					if (StrUtil.notEmptyOrNull(contact.getJoinReason())) {
						holder.tvJoinReason.setVisibility(View.VISIBLE);
						holder.tvJoinReason.setText(contact.getJoinReason());
					} else {
						holder.tvJoinReason.setVisibility(View.GONE);
					}
					// With bZengtai set, status 2 shows only a label and no buttons, even for
					// admins.
					if (CoConfig.bZengtai) {
						holder.tvJoinStatus.setVisibility(View.VISIBLE);
						holder.tvJoinStatus.setText("待申核");
						holder.btnSure.setVisibility(View.GONE);
						holder.btnRefuse.setVisibility(View.GONE);
					} else {
						// Admin rights come from XUtil.judgeCanAdmin for the activity's coId;
						// non-admins get a label in place of the buttons.
						if (XUtil.judgeCanAdmin(ctx.getCoIdParam())) {
							holder.tvJoinStatus.setVisibility(View.GONE);
							holder.btnSure.setVisibility(View.VISIBLE);
							holder.btnRefuse.setVisibility(View.VISIBLE);
						} else {
							holder.tvJoinStatus.setVisibility(View.VISIBLE);
							holder.tvJoinStatus.setText("申请中");
							holder.btnSure.setVisibility(View.GONE);
							holder.btnRefuse.setVisibility(View.GONE);
						}
					}

					break;
				case 3:
					if (StrUtil.notEmptyOrNull(contact.getJoinReason())) {
						holder.tvJoinReason.setVisibility(View.VISIBLE);
						holder.tvJoinReason.setText(contact.getJoinReason());
					} else {
						holder.tvJoinReason.setVisibility(View.GONE);
					}

					holder.tvJoinStatus.setVisibility(View.VISIBLE);
					holder.tvJoinStatus.setText("已加入");
					holder.btnSure.setVisibility(View.GONE);
					holder.btnRefuse.setVisibility(View.GONE);
					break;
				case 4:
					if (StrUtil.notEmptyOrNull(contact.getRefuseReason())) {
						holder.tvJoinReason.setVisibility(View.VISIBLE);
						holder.tvJoinReason.setText(contact.getRefuseReason());
					} else {
						holder.tvJoinReason.setVisibility(View.GONE);
					}

					holder.tvJoinStatus.setVisibility(View.VISIBLE);
					holder.tvJoinStatus.setText("已拒绝");
					holder.btnSure.setVisibility(View.GONE);
					holder.btnRefuse.setVisibility(View.GONE);
					break;
				case 5:
					if (StrUtil.notEmptyOrNull(contact.getJoinReason())) {
						holder.tvJoinReason.setVisibility(View.VISIBLE);
						holder.tvJoinReason.setText(contact.getJoinReason());
					} else {
						holder.tvJoinReason.setVisibility(View.GONE);
					}

					holder.tvJoinStatus.setVisibility(View.VISIBLE);
					holder.tvJoinStatus.setText("已取消");
					holder.btnSure.setVisibility(View.GONE);
					holder.btnRefuse.setVisibility(View.GONE);
					break;
				default:
					break;
				}

				// Runs after the switch and overrides it: both buttons are hidden, and the reason
				// line shows the formatted gmt time, or is hidden and cleared when that time is
				// null.
				if (CoConfig.bZengtai) {
					ViewUtils.hideView(holder.btnSure);
					ViewUtils.hideView(holder.btnRefuse);
					if (contact.getGmtTime() != null) {
						ViewUtils.showView(holder.tvJoinReason);
						holder.tvJoinReason.setText(TimeUtils.getDateFromLong(contact.getGmtTime()));
					} else {
						ViewUtils.hideView(holder.tvJoinReason);
						holder.tvJoinReason.setText("");

					}
				}

				// Listeners are set again on every bind so a recycled button acts on the current
				// row's contact, not an earlier one.
				holder.btnSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Rights are checked again at click time; a non-admin gets a toast and no
						// request is sent.
						if (XUtil.judgeCanAdmin(ctx.getCoIdParam())) {
							acceptNewContact(contact, 1, "");
						} else {
							L.toastLong(R.string.tip_accept_by_admin);
						}

					}
				});

				holder.btnRefuse.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A non-admin click does nothing here, with no toast, unlike accept.
						if (XUtil.judgeCanAdmin(ctx.getCoIdParam())) {
							refuseDialog(contact);
						}

					}
				});
			}
		}
	}

	/**
	 * Confirm sends optype 2 with the trimmed input, which may be empty; cancel only dismisses the
	 * dialog.
	 */
	private void refuseDialog(final ContactReason contact) {

		SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(ctx);
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View view = mInflater.inflate(R.layout.view_refuse_input, null);
		final EditText etInput = (EditText) view.findViewById(R.id.etRefuseReason);
		builder.setTitle("拒绝理由");
		builder.showBar(false);
		builder.setTitleAttr(true, null);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Input is trimmed, e.g. "  busy " becomes "busy", before it is sent as
				// refuseReason.
				acceptNewContact(contact, 2, etInput.getText().toString().trim());
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.setContentView(view);
		builder.create().show();

	}

	/**
	 * Does nothing when contact or its id is null; optype 1 accepts and 2 refuses.
	 */
	private void acceptNewContact(final ContactReason contact, final int optype, final String refuseStr) {
		if (contact != null && contact.getId() != null) {

			ServiceParams params = new ServiceParams(EnumData.RequestType.HANDLE_ENTERPRISE_CONTACT_ACCEPT.order());

			// Values are sent as strings, e.g. id 57 and optype 1 become "57" and "1".
			params.put("id", contact.getId() + "");
			params.put("optype", optype + "");
			if (optype == 2) {
				params.put("refuseReason", refuseStr + "");
			} else if (optype == 1) {
				ContactUtil.syncContact(SytevioApplication.getgMCoId());
				SytevioApplication.addRf(WorkEnum.RefeshKey.CONTACT);
			}

			UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

				@Override
				public void onResult(ResultEx resultEx) {

					// On success status becomes 4 for optype 2 and 3 otherwise; refuseReason is
					// overwritten with refuseStr, which is "" for accept.
					if (resultEx.isSuccess() && contact != null) {
						if (optype == 2) {
							contact.setStatus(4);
						} else {
							contact.setStatus(3);
						}

						contact.setRefuseReason(refuseStr);
						// ctx is declared as ContactNewActivity, so this check is false only when
						// ctx is null.
						if (ctx instanceof ContactNewActivity) {
							ctx.refresh();
						}

					}
				}

				@Override
				public void onError(Integer errCode) {
					super.onError(errCode);
					// After the base handling, these error codes still move the item: -923 to
					// status 3, -924 to 4, -925 to 5; other codes keep the status but still
					// refresh the list.
					if (errCode == -923) {
						contact.setStatus(3);
					} else if (errCode == -924) {
						contact.setStatus(4);
					} else if (errCode == -925) {
						contact.setStatus(5);
					}

					if (ctx instanceof ContactNewActivity) {
						ctx.refresh();
					}

				}
			});
		}

	}

}
