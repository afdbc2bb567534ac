/*
 * Builds a popup menu row by row and places it against an anchor on screen. addActionItem keeps
 * each ActionItem in a list and inflates one row for it into the track layout, so list index and
 * row order match and each row's click reports that index. show clears the action flag, measures
 * the content at its natural size and positions the window from the anchor's on-screen bounds. The
 * mDidAction flag links the row click handler with onDismiss, so a dismissal caused by a click
 * stays silent.
 */
package com.sytevio.utils.dialog.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytevio.wq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu of ActionItems shown at an anchor view (below it when there is room, else above).
 * A click on an item tells the OnActionItemClickListener its position and action id and closes
 * the menu; the OnDismissListener hears only of a dismissal without a chosen item (a touch
 * outside, the back key). The selected item is highlighted.
 */
public class QuickAction extends PopupWindows implements PopupWindow.OnDismissListener {

	/**
	 * Track orientations; any value other than HORIZONTAL lays the rows out vertically.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	public interface OnDismissListener {
		void onDismiss();
	}

	private final LayoutInflater mInflater;
	private final LinearLayout mTrack;
	private final int mOrientation;
	private final int mAnimStyle;
	/**
	 * Index in this list is the position handed to the click listener; rows are added to mTrack in
	 * the same order.
	 */
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();

	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	/**
	 * Set by a row click, cleared by each show, read by onDismiss.
	 */
	private boolean mDidAction;

	public QuickAction(Context context, int orientation) {
		this(context, orientation, ANIM_AUTO);
	}

	public QuickAction(Context context, int orientation, int animStyle) {
		super(context);
		mOrientation = orientation;
		mAnimStyle = animStyle;
		mInflater = LayoutInflater.from(context);

		setContentView(R.layout.quickaction_popup);
		mTrack = (LinearLayout) mRootView.findViewById(R.id.qa_tracks);
		mTrack.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// Routes the window's dismissals to onDismiss below.
		mWindow.setOnDismissListener(this);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	/** The animation asked for (ANIM_*); the window opens with the platform's popup animation. */
	public int getAnimStyle() {
		return mAnimStyle;
	}

	public int getOrientation() {
		return mOrientation;
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);

		// Inflated against mTrack for its layout params but not attached until addView at the end.
		View item = mInflater.inflate(R.layout.quickaction_item, mTrack, false);
		ImageView ivIcon = (ImageView) item.findViewById(R.id.qa_icon);
		TextView tvTitle = (TextView) item.findViewById(R.id.qa_title);
		if (action.getIcon() != null) {
			ivIcon.setImageDrawable(action.getIcon());
		} else {
			// GONE rather than empty, so an item without an icon leaves no gap beside its title.
			ivIcon.setVisibility(View.GONE);
		}
		tvTitle.setText(action.getTitle());
		item.setSelected(action.isSelected());

		// Captured after the add, so the third item added gets position 2.
		final int pos = actionItems.size() - 1;
		final int actionId = action.getActionId();
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before dismiss so that onDismiss, which checks this flag, treats this
				// dismissal as a chosen item.
				mDidAction = true;
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				dismiss();
			}
		});
		item.setFocusable(true);
		item.setClickable(true);
		mTrack.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/** Shows the menu under the anchor, or over it when the screen has no room below. */
	public void show(View anchor) {
		preShow();
		// Reset on every show so a click from an earlier showing cannot silence this showing's
		// dismiss callback.
		mDidAction = false;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootHeight = mRootView.getMeasuredHeight();
		int rootWidth = mRootView.getMeasuredWidth();
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

		// Centres the menu on the anchor, then clamps it on screen: with anchor centre 1000, width
		// 300 and screen 1080, 850 is cut to 780; with centre 100 the -50 becomes 0.
		int xPos = Math.max(0, Math.min(anchorRect.centerX() - rootWidth / 2, screenWidth - rootWidth));
		int yPos;
		// Goes below when it fits, or when there is too little room above either; with screen
		// 1920, menu 300, anchor top 1750 and bottom 1800, it opens above at 1450.
		if (anchorRect.bottom + rootHeight <= screenHeight || anchorRect.top < rootHeight) {
			yPos = anchorRect.bottom;
		} else {
			yPos = anchorRect.top - rootHeight;
		}
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	@Override
	public void onDismiss() {
		// Only dismissals without a row click reach the listener.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}
}
