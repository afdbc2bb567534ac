/*
 * Receives the dragged item view when a drag starts and stops, and pointer coordinates with the
 * expandable list while dragging.
 */
package com.sytevio.wq.component.view.expandlist;

import android.view.View;
import android.widget.ExpandableListView;

public interface DragListener {

	void onDrag(int x, int y, ExpandableListView listView);

	void onStartDrag(View itemView);

	void onStopDrag(View itemView);
}
