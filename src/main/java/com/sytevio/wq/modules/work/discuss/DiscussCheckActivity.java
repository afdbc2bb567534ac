/*
 * Shows the join requests for discussion groups in a list. onCreate builds the views, then
 * initData attaches an empty DiscussJoinAdapter and starts one server request whose result fills
 * it. The null layout is the list's empty view, so it shows until items arrive, and its text
 * becomes a no-requests message only when a successful reply holds no items.
 */
package com.sytevio.wq.modules.work.discuss;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.discuss.DiscussJoinData;
import com.sytevio.wq.modules.work.discuss.assist.DiscussJoinAdapter;

import java.util.List;

/**
 * 讨论组新申请
 * 
 */

public class DiscussCheckActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener {

	private TextView tvNullShow;
	private LinearLayout llNull = null;
	private DiscussJoinAdapter<DiscussJoinData> adapter;
	private ListView lvDiscussNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_discuss_check);
		sharedTitleView.initTopBanner("新申请");
		llNull = (LinearLayout) findViewById(R.id.lv_contact_new_null);
		tvNullShow = (TextView) llNull.findViewById(R.id.null_view_tv_show);
		lvDiscussNew = (ListView) findViewById(R.id.lv_contact_new);
		// Android shows llNull whenever the adapter has no items, which covers both the wait for
		// the reply and an empty result.
		lvDiscussNew.setEmptyView(llNull);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	private void initData() {
		adapter = new DiscussJoinAdapter<DiscussJoinData>(this);
		lvDiscussNew.setAdapter(adapter);
		lvDiscussNew.setOnItemClickListener(this);
		getContactNewFromNet();
	}

	/**
	 * 讨论组验证列表
	 */
	private void getContactNewFromNet() {
		ServiceParams params =new ServiceParams(EnumData.RequestType.JOIN_LIST_DISCUSS.order());
		// The company id is set explicitly: the one from getCoIdParam when it has text, otherwise
		// the application-wide id.
		params.setHasCoId(false);
        if (StrUtil.isEmptyOrNull(getCoIdParam())) {
            params.setmCoId(SytevioApplication.getgMCoId());
        }else{
        	params.setmCoId(getCoIdParam());
        }
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				// A failed reply changes nothing, leaving the list and its empty text as they
				// were.
				if (result.isSuccess()) {
					List<DiscussJoinData> contacts = result.getDataArray(DiscussJoinData.class);
					if (StrUtil.listNotNull(contacts)) {
						adapter.setItmems(contacts);
					}else{
						tvNullShow.setText("暂无新申请!");
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen refreshes the bottom bar, registers the CONTACT refresh key
		// and reports the resume to the analytics agent, which is paired with the onPause call
		// below.
		XUtil.refreshBottom(this);
        SytevioApplication.addRf(WorkEnum.RefeshKey.CONTACT);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
