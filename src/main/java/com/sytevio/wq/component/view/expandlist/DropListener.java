/*
 * Reports a drop, passing the source and the target position as int arrays.
 */
package com.sytevio.wq.component.view.expandlist;

public interface DropListener {

	void onDrop(int[] from, int[] to);
}
