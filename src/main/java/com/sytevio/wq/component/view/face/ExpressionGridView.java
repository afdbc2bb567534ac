/*
 * Fills a 7-column grid with the twenty face codes plus a delete cell, which makes three rows.
 * Taps go to the edit text set by initEt; before that call, taps do nothing. deleteBack removes a
 * whole face code when one ends at the cursor. Otherwise it sends a plain delete key to the edit
 * text.
 */
package com.sytevio.wq.component.view.face;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 表情面板: the faces as "[name]" codes; a tap types the code at the cursor of the edit text given
 * by {@link #initEt(EditText)}, the last cell deletes backwards (a whole code at a time).
 */
public class ExpressionGridView extends GridView {

	public static final String[] FACES = { "[微笑]", "[大笑]", "[害羞]", "[调皮]", "[难过]", "[流泪]", "[惊讶]",
			"[发怒]", "[疑问]", "[睡觉]", "[再见]", "[强]", "[弱]", "[握手]", "[鼓掌]", "[玫瑰]", "[爱心]", "[咖啡]",
			"[蛋糕]", "[OK]" };
	private static final String DELETE = "删除";

	private EditText etContent;

	public ExpressionGridView(Context context) {
		this(context, null);
	}

	public ExpressionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				// The extra cell, at index FACES.length, is the delete cell.
				return FACES.length + 1;
			}

			@Override
			public String getItem(int position) {
				return position < FACES.length ? FACES[position] : DELETE;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
				int pad = (int) (8 * getResources().getDisplayMetrics().density);
				tv.setPadding(0, pad, 0, pad);
				tv.setText(getItem(position));
				return tv;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (etContent == null) {
					return;
				}
				if (position < FACES.length) {
					// getSelectionStart returns -1 when the edit text has no cursor, so the code
					// is then inserted at 0.
					int start = Math.max(etContent.getSelectionStart(), 0);
					etContent.getText().insert(start, FACES[position]);
				} else {
					deleteBack();
				}
			}
		});
	}

	/**
	 * The edit text the faces are typed into.
	 */
	public void initEt(EditText etContent) {
		this.etContent = etContent;
	}

	private void deleteBack() {
		Editable text = etContent.getText();
		int end = etContent.getSelectionStart();
		if (end <= 0) {
			return;
		}
		// Example: in "hi[微笑]" with the cursor at 7, the '[' is found at 2 and "[微笑]" is removed
		// whole.
		if (text.charAt(end - 1) == ']') {
			int open = text.toString().lastIndexOf('[', end - 1);
			if (open >= 0) {
				String code = text.subSequence(open, end).toString();
				for (String face : FACES) {
					if (face.equals(code)) {
						text.delete(open, end);
						return;
					}
				}
			}
		}
		// If the text before the cursor is not a known face code, one ordinary delete key press is
		// sent instead.
		etContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

}
