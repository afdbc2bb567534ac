/*
 * Drops a vertical list of text rows below an anchor view. addAction only records items and marks
 * the list dirty; show rebuilds the rows just before showing when needed. Each row's click closes
 * the popup, then passes its item and index to the listener set at that moment.
 */
package com.sytevio.wq.component.view.title_pop;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 标题栏弹出菜单: the actions added drop down under the view tapped (usually the title bar's right
 * button); a tap on one closes the menu and reports the action and its position.
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(TitleItem item, int position);
	}

	private Context mContext;
	private LinearLayout llItems;
	private List<TitleItem> mActionItems = new ArrayList<TitleItem>();
	private OnItemOnClickListener mItemOnClickListener;
	/**
	 * True after addAction, so show rebuilds the rows only when the actions have changed.
	 */
	private boolean mIsDirty;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		this.mContext = context;
		setWidth(width);
		setHeight(height);
		// Being focusable and outside-touchable, with a background drawable set, lets a tap
		// outside or the back key close the popup.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFF37474F));
		llItems = new LinearLayout(context);
		llItems.setOrientation(LinearLayout.VERTICAL);
		setContentView(llItems);
	}

	public void addAction(TitleItem action) {
		// Null actions are ignored, so reported positions count only real items.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * Opens the menu below the anchor, at its right edge.
	 */
	public void show(View anchor) {
		if (mIsDirty) {
			populateActions();
		}
		showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
	}

	private void populateActions() {
		// The flag is cleared and the old rows removed first, so a rebuild never shows duplicates.
		mIsDirty = false;
		llItems.removeAllViews();
		float density = mContext.getResources().getDisplayMetrics().density;
		// Padding in dp converted to pixels: at density 3.0 this is 48 px across and 36 px down.
		int padH = (int) (16 * density);
		int padV = (int) (12 * density);
		for (int i = 0; i < mActionItems.size(); i++) {
			final TitleItem item = mActionItems.get(i);
			// Final copies for the listener; the position is the item's index in the order
			// addAction received it.
			final int position = i;
			TextView tvItem = new TextView(mContext);
			tvItem.setText(item.mTitle);
			tvItem.setTextColor(0xFFFFFFFF);
			tvItem.setTextSize(15);
			tvItem.setGravity(Gravity.CENTER_VERTICAL);
			tvItem.setPadding(padH, padV, padH, padV);
			tvItem.setCompoundDrawablePadding((int) (8 * density));
			// A null drawable id maps to 0, which TextView treats as no drawable on that side.
			tvItem.setCompoundDrawablesWithIntrinsicBounds(item.drawableId == null ? 0 : item.drawableId, 0,
					item.drawableRightId == null ? 0 : item.drawableRightId, 0);
			tvItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing before the callback lets the listener open another window
					// straight away.
					dismiss();
					if (mItemOnClickListener != null) {
						mItemOnClickListener.onItemClick(item, position);
					}
				}
			});
			llItems.addView(tvItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

}
