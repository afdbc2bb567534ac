/*
 * Lists the colleagues who liked the user, from a JSON array passed in the activity's "mans"
 * extra. Each ZanMidData is wrapped in a SettingRowData, and the adapter resolves its contact to
 * show a name, avatar and display date. The list is static: paging and pull-to-refresh are turned
 * off, and both callbacks do nothing.
 */
package com.sytevio.wq.modules.work.punch.ft;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.punch.RankMansActivity;
import com.sytevio.wq.modules.work.punch.data.ZanMidData;

import java.util.ArrayList;
import java.util.List;

public class RankMansFt extends BaseListFragment {

    private List<SettingRowData> datas = null;
    private SettingRowAdapter mAdapter;

    private RankMansActivity ctx;
    private List<ZanMidData> mans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The host activity provides the title view, the intent extra and the bitmap loader.
        ctx = (RankMansActivity) getActivity();
        ctx.sharedTitleView.initTopBanner("赞我的同事");
        mans = new ArrayList<>();
        // A missing or empty extra leaves mans as an empty list rather than null.
        String man = ctx.getIntent().getStringExtra("mans");
        if (StrUtil.notEmptyOrNull(man))
            mans = JSON.parseArray(man, ZanMidData.class);

        // With no entries, no adapter is built and onCreateView returns null instead of the
        // inflated view.
        if (StrUtil.listIsNull(mans))
            return null;
        plListView.setmListLoadMore(false);
        datas = new ArrayList<>();
        // setData reads the datas field, so that field must always match the list last given to
        // the adapter.
        mAdapter = new SettingRowAdapter(ctx) {
            @Override
            public void setData(int position, SRViewHolder holder) {
                SettingRowData data = datas.get(position);
                if (data != null) {
                    ZanMidData mans = (ZanMidData) data.getData();
                    if (mans != null) {
                        String title = "", date = "", mLogo = "";
                        SelData contact = null;
                        if (StrUtil.notEmptyOrNull(mans.getMid())) {
                            // The contact is resolved with the company id stored on each row, not
                            // the global one.
                            contact = ContactUtil.getCMByMid(mans.getMid(), data.getgCoId());
                        }
                        // The date is read after the contact fields. With no contact, the first
                        // access throws, so title, logo and date all stay empty and both the title
                        // and the summary are hidden.
                        try {
                            if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                                mLogo = contact.getmLogo();
                            }
                            if (StrUtil.notEmptyOrNull(contact.getmName())) {
                                title = contact.getmName();
                            }
                            date = TimeUtils.getDisplayDateShow(mans.getcDate() + "");
                        } catch (Exception e) {
                            // contact may be missing; the row falls back to empty values
                        }

                        if (StrUtil.notEmptyOrNull(title)) {
                            holder.tvTitle.setVisibility(View.VISIBLE);
                            holder.tvTitle.setText(title);
                        } else {
                            holder.tvTitle.setVisibility(View.GONE);
                        }

                        // The content line is always hidden; the summary line carries the date.
                        holder.tvContent.setVisibility(View.GONE);
                        if (StrUtil.notEmptyOrNull(date)) {
                            holder.tvSummary.setVisibility(View.VISIBLE);
                            holder.tvSummary.setText(date);
                        } else {
                            holder.tvSummary.setVisibility(View.GONE);
                        }
                        // The avatar is always shown, using the default person image when there is
                        // no logo.
                        holder.ivAvatar.setVisibility(View.VISIBLE);
                        if (StrUtil.notEmptyOrNull(mLogo)) {
                            ctx.getBitmapUtil().load(holder.ivAvatar, mLogo, EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                        } else {
                            holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
                        }
                    }
                }
            }
        };
        // Paging and pull-to-refresh are both disabled, which is why onPullMore and onLoadMore are
        // empty.
        plListView.setmListLoadMore(false);
        plListView.setPullToRefreshEnabled(false);
        listView.setAdapter(mAdapter);
        initList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Rebuilds the rows from mans, one per entry in order, and replaces datas before handing it to
     * the adapter.
     */
    private void initList() {
        datas = new ArrayList<>();

        if (StrUtil.listNotNull(mans)) {
            for (ZanMidData data : mans) {
                SettingRowData tmp = new SettingRowData(data);
                datas.add(tmp);
            }
        }

        mAdapter.setItems(datas);
    }

    @Override
    public void onPullMore() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public Boolean canAdd() {
        return false;
    }
}
