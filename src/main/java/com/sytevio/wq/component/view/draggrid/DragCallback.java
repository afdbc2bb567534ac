/*
 * Notifies a listener of the position where a drag starts and where it ends.
 */
package com.sytevio.wq.component.view.draggrid;

public interface DragCallback {

	public void startDrag(int startPostion);

	public void endDrag(int endPostion);

}
