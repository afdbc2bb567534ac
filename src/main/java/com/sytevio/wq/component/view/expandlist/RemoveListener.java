/*
 * Reports that the item at the position given as an int array was removed.
 */
package com.sytevio.wq.component.view.expandlist;

public interface RemoveListener {

	void onRemove(int[] which);
}
