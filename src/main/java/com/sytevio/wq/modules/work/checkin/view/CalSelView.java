/*
 * A full-screen calendar popup that records a picked date and passes it to the subclass. Tapping a
 * day or the bottom area closes the popup. Closing it by any route runs the dismiss listener set
 * in showPopView, which copies the current date from CalendarUtil into the public date field and
 * then calls PopWindowOnDismissListener. The public calendar and dayTag fields come from the same
 * CalendarUtil, so subclasses can read and change the calendar state directly.
 */
package com.sytevio.wq.modules.work.checkin.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sytevio.utils.dialog.quickaction.PopupWindows;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CalendarUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期选择弹窗
 *
 */
public abstract class CalSelView extends PopupWindows   {

    private PopupWindow calSelView;
    public String date;
    private Activity ctx;

    public Calendar calendar;
    private CalendarUtil calendarUtil;
    public Map<String, String> dayTag;

    public CalSelView(Activity context) {
        super(context);
        this.ctx = context;
        init();
    }

    private void init() {

        LayoutInflater mInflater = LayoutInflater.from(this.ctx);
        View popView = mInflater.inflate(R.layout.view_calsel, null);

        // The final true makes the popup focusable, so it takes key and touch input while it is
        // shown.
        calSelView = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View viewBottom = popView.findViewById(R.id.viewBottom);
        viewBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing here still fires the dismiss listener, so date is read again even when
                // no day was tapped.
                calSelView.dismiss();
            }
        });

        dayTag = new HashMap<String, String>();
        calendarUtil = new CalendarUtil(this.ctx, popView, dayTag) {

            @Override
            public void OnDayClickListener() {

                // A day tap only closes the popup; the chosen day is read later, in the dismiss
                // listener.
                calSelView.dismiss();
            }

            @Override
            public void OnMonthClickListener(boolean isPre, int month) {

            }
        };

        calendar = calendarUtil.getCalendar();

    }

    public void showPopView(View parent) {

        // A non-null background is set before showing so that outside touches and the back key can
        // dismiss the popup.
        calSelView.setBackgroundDrawable(new BitmapDrawable());
        this.calSelView.showAsDropDown(parent);

        // A new listener is set on every show and replaces the previous one.
        calSelView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                date = calendarUtil.getCurrentDate();

                PopWindowOnDismissListener();

            }
        });
        calSelView.update();

    }

    /**
     * Runs after date has been updated from the calendar, so implementations can read it directly.
     */
    public abstract void PopWindowOnDismissListener();
    
}
