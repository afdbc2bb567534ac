/*
 * Lets the user arrange a company's plugins in two drag grids, one for shown plugins (showPlug =
 * 1) and one for hidden ones. On create it reads the current company's CompanyPlugData rows from
 * the database, turns them into WorkData items, and binds each list to its own PlugGridAdapter,
 * whose setData callbacks route to setAdapterData. Both grids share the works/worksOther lists and
 * the isEdit flag. In edit mode, entered by the title button or a long press, badges move items
 * between the lists. Leaving edit mode through the title button writes each item's order and
 * visibility back to the database and posts refresh signals.
 */
package com.sytevio.wq.modules.work.plug;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.draggrid.DragCallback;
import com.sytevio.wq.component.view.draggrid.DragGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.data.net.wq.co.CompanyPlugData;
import com.sytevio.wq.data.net.wq.co.CompanyPlugDataEx;
import com.sytevio.wq.modules.work.WorkActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlugEditActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private DragGridView gvWork;
    private DragGridView gvWorkOther;
    /**
     * Items of the shown grid in display order; each item's index here becomes its stored
     * sortNumber when editing ends.
     */
    private ArrayList<WorkData> works = new ArrayList<WorkData>();
    private ArrayList<WorkData> worksOther = new ArrayList<WorkData>();
    private PlugGridAdapter<WorkData> adapter;
    private PlugGridAdapter<WorkData> adapterOther;
    private Context ctx;
    private LinearLayout llOther;
    /**
     * Drives the title button text, cell background and badge visibility, and while true it stops
     * taps from opening an app.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugedit);
        ctx = this;
        initView();
        initData();
    }

    private void initView() {
    }

    private void initData() {
        initTitle();
        llOther = (LinearLayout) findViewById(R.id.llOther);
        gvWork = (DragGridView) findViewById(R.id.gvApps);
        gvWorkOther = (DragGridView) findViewById(R.id.gvAppsOther);

        // Each adapter passes itself to setAdapterData so the shared binding code can tell which
        // grid a cell belongs to. The field is read when the callback runs, after this assignment
        // has completed.
        adapter = new PlugGridAdapter<WorkData>(this) {
            @Override
            public void setData(MyItemViewHolder<WorkData> viewHolder, int pos) {
                setAdapterData(adapter, viewHolder, pos);
            }
        };

        adapterOther = new PlugGridAdapter<WorkData>(this) {
            @Override
            public void setData(MyItemViewHolder<WorkData> viewHolder, int pos) {
                setAdapterData(adapterOther, viewHolder, pos);
            }
        };

        // Must run after both adapters exist, because initGridInfo calls setItems on them and
        // initAdapter attaches them to the grids.
        initWorkData();
    }

    /**
     * The right button's label names the action it will take next: finish while editing, manage
     * otherwise.
     */
    private void initTitle() {
        if (isEdit) {
            sharedTitleView.initTopBanner("应用设置", "完成");
        } else {
            sharedTitleView.initTopBanner("应用设置", "管理");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's right button toggles edit mode. Both adapters are redrawn so that
        // badges and backgrounds follow the new state.
        if (v == sharedTitleView.getButtonStringRight()) {
            isEdit = !isEdit;
            initTitle();
            adapter.notifyDataSetChanged();
            adapterOther.notifyDataSetChanged();
            // Leaving edit mode saves the layout. For example, the third item in works is stored
            // with sortNumber 2 and showPlug 1, while every hidden item gets sortNumber 100 and
            // showPlug 0.
            if (!isEdit) {
                if (StrUtil.listNotNull(works)) {
                    for (int i = 0; i < works.size(); i++) {
                        WorkData work = works.get(i);
                        upadtePlugData(work.getPlugId(), i, true);
                    }
                }
                if (StrUtil.listNotNull(worksOther)) {
                    for (WorkData work : worksOther) {
                        // Hiding the plug numbered "weibo" also clears its stored red-dot flag.
                        if (work.getPlugNo().equals("weibo")) {
                            WPf.getInstance().put("key_red_dot_webo", false);
                        }
                        upadtePlugData(work.getPlugId(), 100, false);
                    }
                }
                // Registers the enterprise-info refresh key and posts a RefreshEvent on the
                // default EventBus for subscribers elsewhere.
                SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
                EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.TITLTPOP_RECOVER.getValue()));
            }

        }
    }

    /**
     * Finds the CompanyPlugData row by paramId and stores the new sort number and shown flag. It
     * then copies both into the CompanyPlugDataEx row for the same company and plug number,
     * updating that row or saving a new one. Nothing happens if the database util or the row is
     * missing.
     */
    public static void upadtePlugData(int paramId, int pos, boolean inUse) {
        SytevioDbUtil db = SytevioApplication.getInstance().getDbUtil();
        if (db != null) {
            CompanyPlugData tmp = db.findByWhere(CompanyPlugData.class, "paramId = " + paramId);
            if (tmp != null) {
                tmp.setSortNumber(pos);
                tmp.setShowPlug(inUse ? 1 : 0);
                db.update(tmp);

                // The Ex row is matched by company id and plug number, not by paramId.
                CompanyPlugDataEx ex = db.findByWhere(CompanyPlugDataEx.class, "coId = '" + tmp.getCoId() +
                        "' and " + "plugNo = '" + tmp.getPlugNo() + "'");
                if (ex != null) {
                    ex.setCoId(tmp.getCoId());
                    ex.setPlugNo(tmp.getPlugNo());
                    ex.setSortNumber(tmp.getSortNumber());
                    ex.setShowPlug(tmp.getShowPlug());
                    db.update(ex);
                } else {
                    CompanyPlugDataEx ex1 = new CompanyPlugDataEx();
                    ex1.setCoId(tmp.getCoId());
                    ex1.setPlugNo(tmp.getPlugNo());
                    ex1.setSortNumber(tmp.getSortNumber());
                    ex1.setShowPlug(tmp.getShowPlug());
                    db.save(ex1);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Attaches the adapters and listeners to both grids; it is called from initWorkData once both
     * lists are filled.
     */
    public void initAdapter() {
        gvWork.setAdapter(adapter);
        gvWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkData workData = (WorkData) parent.getItemAtPosition(position);
                // Items whose id equals BLANK ignore taps; items with a null id pass the check. In
                // edit mode taps do nothing.
                if (workData != null && (workData.getId() == null || workData.getId().intValue() != WorkEnum.WorkItemEnum.BLANK.getId())) {
                    if (!isEdit) {
                        WorkActivity.workClick(PlugEditActivity.this, workData);
                    }
                }
            }
        });
        gvWork.setDragCallback(new DragCallback() {
            @Override
            public void startDrag(int oldPos) {
            }

            @Override
            public void endDrag(int newPos) {
            }
        });
        gvWork.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press enters edit mode first if needed, then starts dragging the pressed
                // cell. Returning false leaves the press unconsumed.
                if (!isEdit) {
                    isEdit = true;
                    initTitle();
                    adapter.notifyDataSetChanged();
                    adapterOther.notifyDataSetChanged();
                }
                gvWork.startDrag(position);
                return false;
            }
        });

        gvWorkOther.setAdapter(adapterOther);
        gvWorkOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkData workData = (WorkData) parent.getItemAtPosition(position);
                if (workData != null && (workData.getId() == null || workData.getId().intValue() != WorkEnum.WorkItemEnum.BLANK.getId())) {
                    if (!isEdit) {
                        WorkActivity.workClick(PlugEditActivity.this, workData);
                    }
                }
            }
        });
        // A long press on the hidden grid only enters edit mode and starts no drag. It returns
        // true to consume the press.
        gvWorkOther.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isEdit) {
                    isEdit = true;
                    initTitle();
                    adapter.notifyDataSetChanged();
                    adapterOther.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        WorkData workData = (WorkData) parent.getItemAtPosition(position);
        return true;
    }

    private void initWorkData() {

        // Shown plugs of the current company, ordered by sortNumber ascending with ties broken by
        // paramId descending. Hidden plugs use the same order with showPlug 0.
        List<CompanyPlugData> plugDatas = CoPlugUtil.getCompanyPlugs("coId='" + SytevioApplication.getgMCoId()
                + "' and showPlug = 1", "sortNumber ASC, paramId DESC");
        initGridInfo(plugDatas, works, adapter);

        List<CompanyPlugData> plugDatasOther = CoPlugUtil.getCompanyPlugs("coId='" + SytevioApplication.getgMCoId()
                + "' and showPlug = 0", "sortNumber ASC,  paramId DESC");
        initGridInfo(plugDatasOther, worksOther, adapterOther);
        initAdapter();

        // Runs after worksOther is filled so the section's visibility matches it.
        initOtherApps();
    }

    /**
     * Hides the hidden-apps section when that list is empty. clickApps calls this again after
     * every move.
     */
    private void initOtherApps() {
        if (StrUtil.listNotNull(worksOther)) {
            llOther.setVisibility(View.VISIBLE);
        } else {
            llOther.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the target list and rebuilds it, skipping rows of other companies. URL-type plugs
     * become items built from their number, name, URL and logo. Other types are mapped through
     * WorkItemEnum by plug number and dropped when unknown, when the key is empty, or when the key
     * is WORK_SUM. Each kept item carries paramId as plugId so that saving can find its row.
     */
    private void initGridInfo(List<CompanyPlugData> plugDatas, ArrayList<WorkData> works, PlugGridAdapter<WorkData>
            adapter) {
        works.clear();
        if (StrUtil.listNotNull(plugDatas)) {
            for (int i = 0; i < plugDatas.size(); i++) {
                CompanyPlugData tmp = plugDatas.get(i);
                WorkData workData = new WorkData();
                if (tmp.getCoId().equals(SytevioApplication.getgMCoId())) {
                    if (tmp.getPlugType().intValue() == EnumData.CompanyPlugEnum.URL.value().intValue()) {
                        workData = new WorkData(tmp.getPlugNo(), tmp.getPlugName(), tmp.getPlugUrl(), tmp.getPlugLogo());
                        workData.setPlugId(tmp.getParamId());
                        works.add(workData);
                    } else {
                        WorkEnum.WorkItemEnum itemEnum = WorkEnum.WorkItemEnum.keyOf(tmp.getPlugNo());
                        if (itemEnum != null && StrUtil.notEmptyOrNull(itemEnum.getKey())
                                && !itemEnum.getKey().equals(WorkEnum.WorkItemEnum.WORK_SUM.getKey())) {
                            workData = new WorkData(itemEnum);
                            workData.setPlugId(tmp.getParamId());
                            works.add(workData);
                        }
                    }
                }
            }
        }
        // setItems also triggers the adapter's redraw.
        adapter.setItems(works);
    }

    /**
     * View.setBackground needs API level 16, which the annotation declares.
     */
    @TargetApi(16)
    private void setAdapterData(PlugGridAdapter<WorkData> adapter, MyItemViewHolder<WorkData> viewHolder, int pos) {
        if (viewHolder != null) {
            final WorkData workData = (WorkData) adapter.getItem(pos);
            if (workData != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.iconImg.getLayoutParams();
                // Local items hold a drawable resource id as a string in imgUrl, parsed with
                // Integer.parseInt. Other items load their image through the bitmap util as a big
                // thumbnail.
                if (workData.getImgUrl() != null) {
                    if (workData.isLocal()) {
                        viewHolder.iconImg.setLayoutParams(params);
                        int imgId = Integer.parseInt(workData.getImgUrl());
                        viewHolder.iconImg.setImageResource(imgId);
                    } else {
                        getBitmapUtil().load(viewHolder.iconImg, workData.getImgUrl(), EnumData.ImageThumbTypeEnums.THUMB_BIG.value());
                    }
                }
                if (workData.getRealName() != null && viewHolder.nameTv != null) {
                    viewHolder.nameTv.setText(workData.getRealName());
                }
                if (isEdit) {
                    viewHolder.container.setBackground(getResources().getDrawable(R.drawable.bg_roundimg));
                } else {
                    viewHolder.container.setBackground(getResources().getDrawable(R.color.white));
                }

                // True for cells of the shown grid: in edit mode their badge shows the remove
                // icon, and hidden-grid cells show the add icon.
                final boolean finalFlag = adapter.equals(this.adapter);
                if (isEdit) {
                    viewHolder.deleteImg.setVisibility(View.VISIBLE);
                    if (finalFlag)
                        viewHolder.deleteImg.setImageResource(R.drawable.icon_yyreduce);
                    else
                        viewHolder.deleteImg.setImageResource(R.drawable.icon_yyadd);
                } else {
                    viewHolder.deleteImg.setVisibility(View.GONE);
                }
                // The listener is always set, but the badge is GONE outside edit mode, so it can
                // only be tapped while editing.
                viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickApps(finalFlag, workData);
                    }
                });
            }

        }
    }

    /**
     * Moves an item to the end of the other list; List.remove finds it by WorkData.equals. Nothing
     * is written to the database until edit mode is left. For example, an item moved out of works
     * is saved with showPlug 0 and sortNumber 100.
     */
    private void clickApps(boolean finalFlag, WorkData workData) {
        if (finalFlag) {
            worksOther.add(workData);
            works.remove(workData);
        } else {
            works.add(workData);
            worksOther.remove(workData);
        }
        adapter.notifyDataSetChanged();
        adapterOther.notifyDataSetChanged();
        initOtherApps();
    }

    /**
     * Refreshes the bottom bar whenever a non-null push arrives.
     */
    @Override
    public void receivePushNotifi(PushData data) {
        super.receivePushNotifi(data);
        if (data != null) {
            XUtil.refreshBottom(this);
        }
    }
}
