/*
 * Shows discussion search results on top of a shared search screen by supplying its request
 * parameters, the numeric id of each item and the list adapter. Tapping a result opens a join
 * dialog when DiscussHandle.canJoin allows it and otherwise opens the progress screen. A long
 * press opens an edit popup instead. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, redrawing the list when an avatar refresh event arrives. Confirming a
 * join sends the typed reason with the discussion's dId and then drops that discussion from the
 * selected data.
 */
package com.sytevio.wq.modules.work.discuss;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedSearchActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.work.discuss.assist.DiscussSearchAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscussSearchActivity extends SharedSearchActivity<DiscussData> implements AdapterView.OnItemLongClickListener {
    private DiscussSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy; without that pairing the
        // bus would keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        getPlSearch().getRefreshableView().setOnItemLongClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        int type = event.type;
        // Only DISCUSS_AVATAR refresh events are handled; the rows are redrawn from the data
        // already loaded, with no new search request.
        if (type == EnumDataTwo.RefreshEnum.DISCUSS_AVATAR.getValue()) {
            // The adapter is created lazily in getAdapter, so an event that arrives before the
            // first call finds it still null.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DiscussData discussData = (DiscussData) parent.getItemAtPosition(position);
        // Joinable discussions open the join dialog; every other tap opens DiscussProgressActivity
        // with the tapped item.
        if (DiscussHandle.canJoin(discussData)) {
            joinDialog(discussData);
        } else {
            startToActivity(DiscussProgressActivity.class, discussData);
        }
    }


    @Override
    protected ServiceParams getParam(Integer prewId, Integer nextId) {

            // prewId and nextId come from the shared search screen unchanged, and lastText is the
            // keyword it last searched for.
            ServiceParams params = new ServiceParams(EnumData.RequestType.SEARCH_DISCUSS.order(), prewId, nextId);
            params.put("keyword", lastText);
            return params;

    }

    @Override
    public Integer getIdByData(DiscussData data) {
        // Returns null when data is null or its dId is not a decimal integer: "42" gives 42, while
        // "abc" prints the exception and gives null.
        Integer dId = null;
        try {
            if (data != null) {
                dId = Integer.parseInt(data.getdId());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dId;
    }

    @Override
    public SharedSearchAdapter<DiscussData> getAdapter() {
        // Built once and reused, so onMessageEvent and joinDiscuss refresh the same instance the
        // list displays.
        if (adapter == null) {
            adapter = new DiscussSearchAdapter(this);
        }
        return adapter;
    }

    public void joinDialog(final DiscussData discussData) {
        SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.view_join_input, null);
        final EditText etInput = (EditText) view.findViewById(R.id.etJoinReason);
        etInput.setHint("请输入验证信息");
        builder.setTitle("加入会议");
        builder.showBar(false);
        builder.setTitleAttr(true, null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reason is trimmed before sending; an empty reason is still sent.
                joinDiscuss(etInput.getText().toString().trim(), discussData);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setContentView(view);
        builder.create().show();
    }

    private void joinDiscuss(String joinReason, final DiscussData discussData) {
        if (discussData != null) {
            ServiceParams params = new ServiceParams(EnumData.RequestType.JOIN_DISCUSS.order());
            params.put("joinReason", joinReason);
            params.put("dId", discussData.getdId());
            UserService.getDataFromServer(params, new ServiceRequester() {
                @Override
                public void onResult(ResultEx result) {
                    // The callback removes the discussion from getSelDatas() and hands the
                    // shortened list back to the adapter.
                    getSelDatas().remove(discussData);
                    getAdapter().setItems(getSelDatas());
                }

            });

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DiscussData discussData = (DiscussData) parent.getItemAtPosition(position);
        if (discussData != null) {
            DiscussHandle.showSearchedEditPopup(this, discussData);
        }
        // Returning true consumes the long press, so onItemClick is not also fired for it.
        return true;
    }
}
