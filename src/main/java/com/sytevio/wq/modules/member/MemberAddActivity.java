/*
 * Shows the "add friend" screen as a list. Its header is a search box that cannot be edited, and
 * its rows are ways to add people; initData fills in the single phone-contacts row. Tapping the
 * header or its text field opens MemberAddSerAvtivity in network-member search mode. Tapping the
 * phone-contacts row opens InviteAddressActivity.
 */
package com.sytevio.wq.modules.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.RoundSearchView;
import com.sytevio.wq.data.AddMethodData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.modules.contact.InviteAddressActivity;
import com.sytevio.wq.modules.member.adapter.MemberAddMethodAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberAddActivity extends SharedDetailTitleActivity {

	private ListView lvAddMethod;
	private RoundSearchView rsView;
	private List<AddMethodData> adds = new ArrayList<AddMethodData>();
	private MemberAddMethodAdapter adapter ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_add);
		initView();
		initData();
	}

	private void initView() {
		this.sharedTitleView.initTopBanner("添加朋友");
		lvAddMethod = (ListView) this.findViewById(R.id.lv_method);
		rsView = new RoundSearchView(this);
		// XUtil.dip2px turns the 20 and 15 dp gaps into pixels for the header's top and bottom
		// padding.
		rsView.setPadding(0, XUtil.dip2px(20), 0, XUtil.dip2px(15));

        rsView.setOnClickListener(this);
        // The text field is made unfocusable so a tap does not raise the keyboard; instead it
        // reaches the click listener that opens the search screen.
        rsView.getEtReused().setFocusable(false);
        rsView.getEtReused().setFocusableInTouchMode(false);
        rsView.getEtReused().setOnClickListener(this);
		rsView.getEtReused().setHint(getString(R.string.co_wq_str)+"/手机号码/邮箱");
		// The search box is added as a header, so list position 0 is the header and
		// getItemAtPosition returns null for it; that is why the listener checks for null.
		lvAddMethod.addHeaderView(rsView);
		adapter = new MemberAddMethodAdapter(this);
		lvAddMethod.setAdapter(adapter);

        lvAddMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddMethodData addMethodData = (AddMethodData) parent.getItemAtPosition(position);
                if(addMethodData!=null){
                    // Rows are matched by their title text, so this string must stay identical to
                    // the title set in initData.
                    if(addMethodData.getTitle().equalsIgnoreCase("手机通讯录")){
                        startToActivity(InviteAddressActivity.class, "查看手机通讯录", "-1");
                    }
                }
            }
        });
	}

	private void initData() {
		AddMethodData addData = new AddMethodData();
		addData.setIconRes(R.drawable.icon_shoujit);
		addData.setTitle("手机通讯录");
		addData.setContent("添加或邀请通讯录中的朋友");
		adds.add(addData);
		// The adapter already exists at this point because initView runs before initData in
		// onCreate.
		adapter.setItems(adds);
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The container and its text field both lead to the search screen, because both had this
        // activity set as their click listener.
        if(v == rsView || v==rsView.getEtReused()){
            Intent intent = new Intent(MemberAddActivity.this, MemberAddSerAvtivity.class);
            intent.putExtra("search_type", WorkEnum.SearchEnum.S_NET_MEMBER.value());
            startActivity(intent);
        }
    }
}
