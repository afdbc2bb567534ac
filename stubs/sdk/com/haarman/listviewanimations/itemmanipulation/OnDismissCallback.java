package com.haarman.listviewanimations.itemmanipulation;

/**
 * Stands in for OnDismissCallback under the old ListViewAnimations package name (com.haarman); it is
 * the served library's com.nhaarman interface (onDismiss(AbsListView, int[])).
 */
public interface OnDismissCallback extends com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback {
}
