/*
 * Provides a form to add or edit one customer contact. It prefills the fields from a Link passed
 * in the extras and can import a name and phone number from the device contacts. Tapping the right
 * title button gathers all eight fields into a new Link. It then sends an edit request carrying
 * the original contact's linkman id, or an add request, both tied to customerId, and the activity
 * finishes when the server reports success. Picking a contact leaves through
 * startActivityForResult with request code 1001, and onActivityResult handles the result.
 */
package com.sytevio.wq.modules.work.crm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.crm.data.Link;

/**
 * 编辑客户联系人
 */
public class LinkEditActivity extends SharedDetailTitleActivity {

	/**
	 * True when editing; it selects the banner title and whether onClick sends an edit or an add
	 * request.
	 */
	private boolean bUpdate = false;
	/**
	 * The customer the contact belongs to, sent as a string with both the add and edit requests.
	 */
	private Integer customerId;
	/**
	 * The contact being edited, used to prefill the form and as the source of its linkman id; it
	 * stays null when the extras carry none.
	 */
	private Link link;

	// 以下几个控件为联系人输入框控件
	private EditText linkName;
	private EditText linkFax;
	private EditText linkEmail;
	private EditText linkPhone;
	private EditText linkPosition;
	private EditText linkQq;
	private EditText linkTelephone;
	private EditText linkSummary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crm_linkedit);

		Bundle extras = this.getIntent().getExtras();
		if (null != extras) {
			bUpdate = extras.getBoolean("KEY_BASE_BOOLEAN");
			customerId = extras.getInt("KEY_BASE_INT");
			link = (Link) extras.getSerializable("KEY_BASE_DATA");
		}

		if (bUpdate) {
			sharedTitleView.initTopBanner("编辑联系人", "完成");
		} else {
			sharedTitleView.initTopBanner("新增联系人", "完成");
		}
		RelativeLayout linkBar = (RelativeLayout) this
				.findViewById(R.id.linkBar);
		linkBar.setVisibility(View.GONE);
		Button linkImport = (Button) this.findViewById(R.id.linkImport);
		linkImport.setVisibility(View.VISIBLE);
		linkImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 1001 is the one onActivityResult matches to handle the picked
				// contact.
				startActivityForResult(intent, 1001); // 获取联系人信息
			}
		});

		linkName = (EditText) this.findViewById(R.id.linkName);
		linkEmail = (EditText) this.findViewById(R.id.linkEmail);
		linkFax = (EditText) this.findViewById(R.id.linkFax);
		linkPhone = (EditText) this.findViewById(R.id.linkPhone);
		linkTelephone = (EditText) this.findViewById(R.id.linkTelephone);
		linkSummary = (EditText) this.findViewById(R.id.linkSummary);
		linkPosition = (EditText) this.findViewById(R.id.linkPosition);
		linkQq = (EditText) this.findViewById(R.id.linkQq);
		// Only non-empty values are written, so empty fields keep their layout hints.
		if (link != null) {
			if (StrUtil.notEmptyOrNull(link.getLinkName())) {
				linkName.setText(link.getLinkName());
			}
			if (StrUtil.notEmptyOrNull(link.getLinkEmail())) {
				linkEmail.setText(link.getLinkEmail());
			}
			if(StrUtil.notEmptyOrNull(link.getLinkFax())){
				linkFax.setText(link.getLinkFax());
			}
			if(StrUtil.notEmptyOrNull(link.getLinkPosition())){
				linkPosition.setText(link.getLinkPosition());
			}
			if (StrUtil.notEmptyOrNull(link.getLinkMobile())) {
				linkPhone.setText(link.getLinkMobile());
			}
			if (StrUtil.notEmptyOrNull(link.getLinkQq())) {
				linkQq.setText(link.getLinkQq());
			}
			if (StrUtil.notEmptyOrNull(link.getLinkTelephone())) {
				linkTelephone.setText(link.getLinkTelephone());
			}
			if (StrUtil.notEmptyOrNull(link.getLinkSummary())) {
				linkSummary.setText(link.getLinkSummary());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the right title button submits; every other click is left to the superclass
		// handler.
		if (v.getId() == R.id.topbanner_button_string_right) {
			String name = linkName.getText().toString();
			String email = linkEmail.getText().toString();
			String fax = linkFax.getText().toString();
			String phone = linkPhone.getText().toString();
			String position = linkPosition.getText().toString();
			String qq = linkQq.getText().toString();
			String summary = linkSummary.getText().toString();
			String telephone = linkTelephone.getText().toString();
			// Arguments are passed positionally and must follow the order of Link's constructor
			// parameters; the linkPhone field is prefilled from getLinkMobile.
			Link tmp = new Link(name, phone, position, qq, email, fax, telephone, summary);
			if (bUpdate) {
				if (link != null) {
					// The id is copied only when an original contact exists, so editing without
					// one sends no linkman id.
					tmp.setLinkManId(link.getLinkManId());
				}
				editLink(tmp);
			} else {
				addLink(tmp);
			}
		}
	}

	private void editLink(Link link) {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.LINKMAN_EDIT.order());
		// The company id is cleared, and the linkman id is copied into its own parameter and then
		// set to null, so the serialized linkMans value carries it as null.
		link.setgCoId(null);
		params.put("linkManId", String.valueOf(link.getLinkManId()));
		params.put("customerId", String.valueOf(customerId));
		link.setLinkManId(null);
		params.put("linkMans", link.toString());
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// Only success closes the form; a failed request leaves the user's input in
					// place.
					finish();
				}
			}
		});
	}

	private void addLink(Link link) {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.LINKMAN_ADD.order());
		link.setgCoId(null);
		params.put("customerId", String.valueOf(customerId));
		params.put("linkMans", link.toString());
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1001:
				if (resultCode == Activity.RESULT_OK) {
					try {
						Uri contactData = data.getData();
						Cursor cursor = this.managedQuery(contactData, null, null,
								null, null);
						String phoneNo = null;
						//以下是取出联系人姓名
						if ((null == cursor) || (cursor.getColumnCount() <= 0))
							return;
						cursor.moveToFirst();

						int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
						int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
						String contactId = cursor.getString(idIndex);
						String name = cursor.getString(nameIndex);
						//以下是取出联系人电话
						int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
						if (phoneCount > 0) {
							//根据联系人的ID获取联系人
							Cursor phones = getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
													+ contactId, null, null);
							if (phones.moveToFirst()) {
								// The loop overwrites phoneNo on each row, so the last number
								// listed for the contact is used.
								do {
									phoneNo = phones
											.getString(phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								} while (phones.moveToNext());
							}
							// If the contact is flagged as having a number but none is read, the
							// method returns before filling even the name.
							if (StrUtil.isEmptyOrNull(phoneNo))
								return;
							// Spaces and dashes are removed and a leading +86 is dropped; for
							// example "+86 138-0000-0000" becomes "+8613800000000" and then
							// "13800000000".
							phoneNo = phoneNo.replace(" ", "").replace("-", "");
							if (phoneNo.startsWith("+86")) {
								phoneNo = phoneNo.substring(3);
							}
						}

						if (null != linkName && StrUtil.notEmptyOrNull(name)) {
							linkName.setText(name);
						}
						if (null != linkPhone && StrUtil.notEmptyOrNull(phoneNo)) {
							linkPhone.setText(phoneNo);
						}

					} catch (Exception e) {
						// Any failure while reading the contact, such as a denied contacts
						// permission, only shows a toast asking the user to allow contacts access.
						L.toastShort("请打开访问通讯录权限");
					}
				}
				break;
			default:
				break;
		}
	}
}
