/*
 * Draws the 27 entries of LETTERS in equal rows and turns touches into list jumps. The list, the
 * hint TextView and the SectionIndexer come from the three setters; when the list or the indexer
 * is missing, a touch only updates the hint. A down or move event shows the touched letter and
 * jumps to it, and any other action hides the hint.
 */
package com.sytevio.wq.modules.contact.assist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条（#、A–Z）：按住或滑过一个字母时在中间的提示框显示它，
 * 并把列表跳到该字母（section 为字母的字符码）开头的联系人；'#' 回到列表顶部。
 */
public class IndexBar extends View {

	private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView listView;
	private TextView textView;
	private SectionIndexer sectionIndexter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexBar(Context context) {
		super(context);
		init();
	}

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setAdapter(SectionIndexer adapter) {
		this.sectionIndexter = adapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int height = getHeight();
		// The y position over the height, times 27, picks the row. On a 540 px view a touch at
		// y=100 gives 100/540*27 = 5, which is 'E'. The clamp keeps a finger dragged past either
		// end on '#' or 'Z'.
		int idx = height > 0 ? (int) (event.getY() / height * LETTERS.length) : 0;
		idx = Math.max(0, Math.min(LETTERS.length - 1, idx));
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			char letter = LETTERS[idx];
			if (textView != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(String.valueOf(letter));
			}
			jumpTo(letter);
		} else if (textView != null) {
			textView.setVisibility(View.INVISIBLE);
		}
		// Always returns true, so the view keeps receiving the move and up events of the whole
		// gesture.
		return true;
	}

	private void jumpTo(char letter) {
		if (listView == null || sectionIndexter == null) {
			return;
		}
		if (letter == '#') {
			listView.setSelection(0);
			return;
		}
		// The char is passed as its code, for example 'A' as 65, so the indexer must key its
		// sections by character code. A negative result leaves the list where it is.
		int position = sectionIndexter.getPositionForSection(letter);
		if (position >= 0) {
			listView.setSelection(position);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The text size is 80% of a row or of the width, whichever is smaller, and each baseline
		// sits 20% of a row above that row's bottom edge.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), x, cell * (i + 1) - cell * 0.2f, paint);
		}
	}
}
