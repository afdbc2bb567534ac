/*
 * Lists every ProjectProfessionTypeEnums constant and returns the tapped one to the caller. The
 * selected constant's value() goes back under "ccproject_mainper" with RESULT_OK, and then the
 * screen closes. The datas array, filled once in initView, feeds both the adapter and the click
 * handler. Because of this, a row's position is also its index into the enum's declaration order.
 */
package com.sytevio.wq.modules.work.ccproject.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.WorkEnum;

public class CCProjectProfessionTypeActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener {

    private ListView lvProjectService;
    private WorkEnum.ProjectProfessionTypeEnums[] datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same list layout as CCProjectServiceActivity; only the banner title and the
        // data differ.
        setContentView(R.layout.activity_ccproject_service);
        sharedTitleView.initTopBanner("主要专业");
        initView();
    }

    private ProjectServiceListAdapter adapter;

    private void initView() {
        lvProjectService = (ListView) findViewById(R.id.lv_ccproject_service);
        // values() yields the constants in declaration order, which fixes the row order shown to
        // the user.
        datas = WorkEnum.ProjectProfessionTypeEnums.values();
        adapter = new ProjectServiceListAdapter();
        lvProjectService.setAdapter(adapter);
        lvProjectService.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // position indexes datas directly, which holds because the adapter exposes exactly
            // datas.length rows.
            WorkEnum.ProjectProfessionTypeEnums dataEnums = datas[position];
            if (dataEnums != null) {
                Intent intent = new Intent();
                // value() is sent rather than the ordinal, so the caller receives the enum's own
                // code; CCProjectNewActivity reads it with -1 as the missing default.
                intent.putExtra("ccproject_mainper", dataEnums.value());
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    public class ProjectServiceListAdapter extends BaseAdapter {

        public int getCount() {
            // A null datas produces an empty list instead of throwing.
            return datas != null ? datas.length : 0;
        }

        public WorkEnum.ProjectProfessionTypeEnums getItem(int position) {
            return datas != null ? datas[position] : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            ProjectServiceHolder holder;
            // A recycled row already carries its holder in the tag, so the title view is not
            // searched for again.
            if (convertView != null) {
                holder = (ProjectServiceHolder) convertView.getTag();
            } else {

                convertView = LayoutInflater.from(CCProjectProfessionTypeActivity.this)
                        .inflate(R.layout.cell_lv_cc_project_service, null);
                holder = new ProjectServiceHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.item_title_tv);
                convertView.setTag(holder);
            }

            WorkEnum.ProjectProfessionTypeEnums enumData = datas[position];

            // A null element would leave the recycled row showing its previous text.
            if (enumData != null) {
                holder.tvTitle.setText(enumData.description());
            }

            return convertView;
        }

    }

    public class ProjectServiceHolder {
        public TextView tvTitle;
    }
}
