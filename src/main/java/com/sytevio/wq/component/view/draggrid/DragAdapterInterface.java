/*
 * Lets a drag grid tell its adapter to move an item between two positions.
 */
package com.sytevio.wq.component.view.draggrid;

public interface DragAdapterInterface {
    void reOrder(int startPos, int endPos);
}
