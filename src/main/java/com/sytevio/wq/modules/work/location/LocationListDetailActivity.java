/*
 * Shows a day's track detail for the id passed in the intent. The date in the header comes from
 * the intent and can be changed with a date picker, which reloads the hosted fragment for the
 * picked day. The fragment is added once on a fresh start and looked up again after recreation.
 * The distance label and the empty-state view are exposed through getters.
 */
package com.sytevio.wq.modules.work.location;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.location.ft.LocationListDetailFragment;

public class LocationListDetailActivity extends SharedDetailTitleActivity implements View.OnClickListener {

    private String time, mid;
    private TextView tvTimeDate, tvDistance;
    private LocationListDetailFragment ft;
    private RelativeLayout view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_location_list_detal);
        sharedTitleView.initTopBanner("轨迹明细");
        // The "title" extra is used as the time value, both for the date label and for the
        // fragment's query.
        this.time = this.getIntent().getStringExtra("title");
        this.mid = this.getIntent().getStringExtra("param_coid");
        tvTimeDate = (TextView) findViewById(R.id.tv_dayTime);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvTimeDate.setOnClickListener(this);
        view = (RelativeLayout) this.findViewById(R.id.null_view_locaiton_detail);
        tvTimeDate.setText(TimeUtils.getBirthdayYMD(time) + "日");
        // After recreation the fragment manager restores the fragment itself, so it is looked up
        // in the container rather than added again.
        if (savedInstanceState == null) {
            ft = new LocationListDetailFragment();
            this.getSupportFragmentManager().beginTransaction().add(R.id.contaner, ft).commit();
        } else {
            ft = (LocationListDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contaner);
        }
        // This runs on every create, including recreation, so data is requested again from page 1
        // with the intent's time.
        ft.getData(1, this.time, this.mid);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sharedTitleView.getButtonLeft()) {
            this.finish();
        } else if (v.getId() == R.id.tv_dayTime) {
            // The picker always opens at the current time, not at the date being shown.
            SharedDateDialog eDateDialog = new SharedDateDialog(this, false, System.currentTimeMillis(), "选择时间",
                    new SharedDateDialog.onDateChangedListener() {
                        @Override
                        public void dateChanged(Long time) {
                            tvTimeDate.setText(TimeUtils.getBirthdayYMD(String.valueOf(time)) + "日");
                            // Clears the distance so the previous day's value doesn't stay beside
                            // the new date.
                            tvDistance.setText("");
                            // The picked day is reloaded from page 1. The time field is not
                            // updated, so a later recreation reloads the intent's original day.
                            ft.getData(1, String.valueOf(time), mid);
                        }
                    });
            eDateDialog.show();
        }
    }

    public TextView getTvDistance() {
        return tvDistance;
    }

    public void setTvDistance(TextView tvDistance) {
        this.tvDistance = tvDistance;
    }

    public View getView() {
        return view;
    }
}
