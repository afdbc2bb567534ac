/*
 * Reports to a listener that a label view has gained or lost focus.
 */
package com.sytevio.wq.component.view.editlabelview;

import android.view.View;

public interface OnLabelFocusChangeListener {
    /**
     * 焦点变化时
     */
    void onFocusChange(View labelView, boolean hasFocus);
}
