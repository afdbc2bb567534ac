/*
 * Shows the guide as a ViewPager whose pages are built in code from two parallel arrays, which
 * give each page its text and its background color. The adapter creates each page on demand and
 * removes it when the pager drops it. Only the last page gets the button that finishes the
 * activity.
 */
package com.sytevio.wq.modules.assist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.wq.R;

/**
 * 功能介绍: the guide pages, swiped one by one; the last one has "开始体验", which closes the guide.
 */
public class GuideViewPager extends Activity {

	/**
	 * PAGES and COLORS are read at the same index, so they must have the same length; an extra
	 * page without a color would throw ArrayIndexOutOfBoundsException in page().
	 */
	private static final String[] PAGES = { "沟通：企业通讯录、聊天与会议", "协作：任务、项目与审批", "管理：考勤、客户与公告" };
	private static final int[] COLORS = { 0xFF2E9BE6, 0xFF4CAF50, 0xFFFF9800 };

	private ViewPager vpGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		vpGuide = (ViewPager) findViewById(R.id.vpGuide);
		vpGuide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so comparing by
				// identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = page(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private View page(int position) {
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		page.setBackgroundColor(COLORS[position]);
		TextView tv = new TextView(this);
		tv.setText(PAGES[position]);
		tv.setTextSize(20);
		tv.setTextColor(0xFFFFFFFF);
		page.addView(tv);
		// With three pages this is position 2.
		if (position == PAGES.length - 1) {
			Button start = new Button(this);
			start.setId(R.id.btGuideStart);
			start.setText("开始体验");
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// finish() only closes this activity and starts nothing, so the screen beneath
					// shows again.
					finish();
				}
			});
			page.addView(start);
		}
		return page;
	}
}
