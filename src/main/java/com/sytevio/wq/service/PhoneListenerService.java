/*
 * Unbound background service that shows caller details in an overlay window while the phone rings.
 * onCreate captures the current enterprise id, inflates the overlay view with empty texts and
 * registers a call-state listener. On ringing, the listener looks up local contacts whose mobile
 * matches the incoming number, fills in the name and department, and adds the overlay. On idle it
 * removes the overlay again.
 */
package com.sytevio.wq.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;

import java.util.List;

public class PhoneListenerService extends Service {
	private WindowManager manager;
	private View viewPhoneMessage;
	private TextView phoneName, phoneNumber;
	private EnterpriseContact mcContact;
	/**
	 * Read once in onCreate, so later changes to the enterprise id are not seen by this service.
	 */
	private String pjCoId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		L.e("监听来天服务重启");
		// With START_NOT_STICKY the system does not recreate the service after its process is
		// killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		L.e("监听来电服务");
		super.onCreate();
		pjCoId = SytevioApplication.getgMCoId();
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewPhoneMessage = inflater.inflate(R.layout.phone_message_sevice_come,
				null);
		phoneName = (TextView) viewPhoneMessage.findViewById(R.id.phoneNme);
		phoneNumber = (TextView) viewPhoneMessage
				.findViewById(R.id.phoneNumber);
		phoneName.setText("");
		phoneNumber.setText("");
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		telephonyManager.listen(new PhoneListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	public class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(final int state,
				final String incomingNumber) {
			L.e("来电话了："+incomingNumber);
			super.onCallStateChanged(state, incomingNumber);
			SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// manager stays null until the first ringing call. removeView throws when the view
				// is not attached, for example after a ring with no matching contact, and that
				// exception is ignored.
				if (manager != null) {
					try {
						manager.removeView(viewPhoneMessage);
					} catch (Exception e) {
						// 悬浮窗未添加时忽略
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				manager = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// The overlay does not take focus, and FLAG_NOT_TOUCH_MODAL passes touches outside
				// it to the windows behind.
				params.type = WindowManager.LayoutParams.TYPE_PHONE;
				params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

				params.width = WindowManager.LayoutParams.WRAP_CONTENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.format = 1;
				try {
					// Single quotes are doubled so the number stays inside the SQL string literal;
					// String.valueOf turns a null number into the text "null".
					List<EnterpriseContact> contact = dbUtil
							.findAllByWhere(EnterpriseContact.class, "mobile = '"
									+ String.valueOf(incomingNumber).replace("'", "''") + "'");
					if(StrUtil.listNotNull(contact)){
						// 优先取当前企业的联系人，否则取第一个
						mcContact = contact.get(0);
						for (int i = 0; i < contact.size(); i++) {
							if (pjCoId != null && pjCoId.equals(contact.get(i).getCode())) {
								mcContact = contact.get(i);
								break;
							}
						}
						phoneName.setText(mcContact.getmName());
						// The second text view receives the department name.
						phoneNumber.setText(mcContact.getDepartment_name());
						manager.addView(viewPhoneMessage, params);
					}else{
						phoneName.setText("");
						phoneNumber.setText("");
					}
				} catch (NullPointerException e) {

				}
				break;
			}
		}

	}
}
