/*
 * Hosts the customer list fragment and the title bar actions for adding customers. In choose mode,
 * set by the KEY_BASE_BOOLEAN extra, it acts as a picker, and a customer created from here is
 * returned straight to the caller. A static instance set in onCreate lets other code reach the
 * screen. It stays registered with EventBus from onCreate to onDestroy and reloads the fragment
 * from page 1 when a customer-list refresh event arrives.
 */
package com.sytevio.wq.modules.work.crm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.contact.InviteAddressActivity;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.crm.ft.CustomerListFt;
import com.sytevio.wq.modules.work.crm.hanvon.HanvonActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerListActivity extends SharedDetailTitleActivity {

    private CustomerListActivity ctx;
    private CustomerListFt customerListFt;

    /**
     * True when the caller wants a customer picked and returned; it is also forwarded to
     * CustomerNewActivity as bNewToVisit.
     */
    public boolean bChoose = false;

    /**
     * Set in onCreate to the most recently created screen; nothing in this class resets it.
     */
    private static CustomerListActivity instance;

    public static CustomerListActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft_customerlist);
        instance = this;
        // Registration here is paired with unregister in onDestroy, so events are received for the
        // whole life of the screen.
        EventBus.getDefault().register(this);
        ctx = this;
        // On first creation the fragment is added. After recreation the fragment manager has
        // already restored it in R.id.container, so it is looked up instead, which avoids a second
        // copy.
        if (savedInstanceState == null) {
            customerListFt = new CustomerListFt();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, customerListFt).commit();
        } else {
            customerListFt = (CustomerListFt) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        // With no extras, bChoose stays false and the normal list title is shown.
        Bundle bu = getIntent().getExtras();
        if (bu != null) {
            bChoose = bu.getBoolean("KEY_BASE_BOOLEAN");
        }
        if (bChoose) {
            sharedTitleView.initTopBanner("选择客户", R.drawable.title_btn_add);
        } else {
            sharedTitleView.initTopBanner("客户", R.drawable.title_btn_add);
            // Only when XUtil.judgeSuperAdmin accepts the current company id does the right text
            // button appear; it leads to CustomerManageActivity.
            if (XUtil.judgeSuperAdmin(getCoIdParam())) {
                sharedTitleView.getTvRight().setText("管理");
                sharedTitleView.getTvRight().setVisibility(View.VISIBLE);
                sharedTitleView.getTvRight().setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The four popup items are handled by position, so the order of the addAction calls must
        // match the switch cases: 0 creates a customer, 1 imports contacts, 2 scans a card, 3
        // batch imports.
        if (v == sharedTitleView.getButtonRight()) {
            TitlePopup titlePopup = new TitlePopup(this,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titlePopup.addAction(new TitleItem(this, "新增客户", null));
            titlePopup.addAction(new TitleItem(this, "通讯录导入", null));
            titlePopup.addAction(new TitleItem(this, "扫描名片", null));
            titlePopup.addAction(new TitleItem(this, "批量导入", null));
            titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
                @Override
                public void onItemClick(TitleItem item, int position) {
                    switch (position) {
                        case 0:
                            Intent i0 = new Intent(ctx, CustomerNewActivity.class);
                            i0.putExtra("bNewToVisit", bChoose);
                            // Request code 102 brings the newly created customer back through
                            // onActivityResult.
                            startActivityForResult(i0, 102);
                            break;
                        case 1:
                            Intent i1 = new Intent(ctx, InviteAddressActivity.class);
                            // The addByContacts flag tells InviteAddressActivity it was opened for
                            // importing contacts.
                            i1.putExtra("addByContacts",
                                    true);

                            startActivity(i1);
                            break;
                        case 2:
                            Intent intent = new Intent(ctx, HanvonActivity.class);
                            startActivity(intent);

                            break;
                        case 3:
                            startToActivity(BatImportActivity.class, "批量导入");
                            break;

                    }
                }
            });

            titlePopup.show(v);

        } else if (v == sharedTitleView.getTvRight()) {
            startToActivity(CustomerManageActivity.class);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the fragment first, whatever its request code.
        customerListFt.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                if (data != null) {
                    Customer c = (Customer) data.getExtras().getSerializable(
                            "KEY_BASE_DATA");
                    // In choose mode, the created customer is handed on to this screen's caller
                    // with RESULT_OK (-1), and the screen closes, so creating a customer also
                    // picks it.
                    if (c != null && bChoose) {
                        Intent i = new Intent();
                        i.putExtra("KEY_BASE_DATA", c);
                        setResult(-1, i);
                        finish();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 消息通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final RefreshEvent event) {
        // The reload runs on the main thread after GlobalConstants.DELAY_TIME_ES. Only
        // CUSTOMER_LIST_REFRESH triggers it, and pageIndex is reset to 1 so that getData fetches
        // the first page again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int type = event.type;
                if (type == EnumDataTwo.RefreshEnum.CUSTOMER_LIST_REFRESH.getValue()) {
                    if (customerListFt != null) {
                        customerListFt.pageIndex = 1;
                        customerListFt.getData();
                    }
                }
            }
        }, GlobalConstants.DELAY_TIME_ES);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
