/*
 * Shows the company's new-colleague list, fetched from the server each time the screen is created.
 * onCreate builds the views and then initData, which attaches the adapter and sends the request. A
 * successful reply replaces contacts, and refresh either passes that list to the adapter or fills
 * in the empty-state text. The title bar's right text button asks for confirmation and then clears
 * the stored ContactReason data and the adapter. A tapped row opens a web page only when the row
 * has a click URL and CoConfig.bZengtai is set.
 */
package com.sytevio.wq.modules.contact;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.net.contact.ContactReason;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.contact.assist.ContactNewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactNewActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener {

    /**
     * Empty-state container, which the list shows in place of rows; tvNullShow inside it gets its
     * text only after a fetch returns no rows.
     */
    private LinearLayout llNull = null;
    private ListView lvContactNew;
    private ContactNewAdapter<ContactReason> adapter;
    private List<ContactReason> contacts;
    private String coId;
    private TextView tvNullShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_contact_new);

        sharedTitleView.initTopBanner("新同事");

        llNull = (LinearLayout) findViewById(R.id.lv_contact_new_null);
        tvNullShow = (TextView) llNull.findViewById(R.id.null_view_tv_show);

        lvContactNew = (ListView) findViewById(R.id.lv_contact_new);
        // While the adapter holds no items, the ListView hides itself and shows llNull, so an
        // empty or cleared list needs no extra view handling.
        lvContactNew.setEmptyView(llNull);

    }

    private void initData() {

        // coId must be read before getContactNewFromNet runs, because the request attaches it when
        // it is non-empty.
        coId = getCoIdParam();

        contacts = new ArrayList<ContactReason>();
        adapter = new ContactNewAdapter<ContactReason>(this);
        lvContactNew.setAdapter(adapter);
        // onItemClick indexes contacts directly, which works because refresh hands that same list
        // to the adapter.
        lvContactNew.setOnItemClickListener(this);

        getContactNewFromNet();

    }

    private void clearConfirm() {
        // The callback runs clear only for the positive button; every button, including cancel,
        // dismisses the dialog.
        Dialog mDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    clear();
                    break;
                default:
                    break;
                }
                dialog.dismiss();
            }
        }, "确定要清空新同事列表吗?");
        mDialog.show();
    }

    private void clear() {
        // Clears the stored ContactReason data through the activity's db helper, then passes null
        // to the adapter so the empty view appears.
        getDbUtil().clear(ContactReason.class);
        adapter.setItmems(null);
    }

    public void onClick(View v) {
        super.onClick(v);

        // Only the banner's right text button is handled here; all other clicks go through the
        // superclass only.
        if (v.getId() == R.id.topbanner_button_string_right) {
            clearConfirm();
        }
    }

    private void getContactNewFromNet() {

        ServiceParams params = new ServiceParams(EnumData.RequestType.GET_ENTERPRISE_NEW_CONTACT.order());
        params.setHasCoId(false);
        // isOpenApi is "1" when CoConfig.bZengtai is set and "2" otherwise.
        if (CoConfig.bZengtai) {
            params.put("isOpenApi", "1");
        } else {
            params.put("isOpenApi", "2");
        }

        // The company id is attached only when one was passed in; otherwise the request is sent
        // without calling setmCoId.
        if (StrUtil.notEmptyOrNull(coId))
            params.setmCoId(coId);
        UserService.getDataFromServer(false, params, new ServiceRequester(ContactNewActivity.this) {
            @Override
            public void onResult(ResultEx result) {
                // A failed request is ignored, so the list and the empty text keep their previous
                // state.
                if (result.isSuccess()) {
                    contacts = result.getDataArray(ContactReason.class);
                    refresh();
                }
            }
        });

    }

    public void refresh() {
        // A null or empty result does not touch the adapter; the ListView already shows llNull,
        // and this only sets its message.
        if (StrUtil.listNotNull(contacts)) {
            adapter.setItmems(contacts);
        } else {
            tvNullShow.setText("暂无新同事,赶快去邀请吧!");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

        // position maps straight into contacts because the adapter shows that list in the same
        // order.
        ContactReason c = contacts.get(position);
        if (c == null)
            return;

        // Both conditions are needed; a row without a URL, or with bZengtai off, ignores the tap.
        if(StrUtil.notEmptyOrNull(c.getClickUrl()) && CoConfig.bZengtai){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("WebViewData", new WebViewData("认证申请", c.getClickUrl()));
            intent.putExtra("bHideMore",true);
            startActivity(intent);
        }
    }

    protected void onResume() {
        super.onResume();
        XUtil.refreshBottom(this);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
