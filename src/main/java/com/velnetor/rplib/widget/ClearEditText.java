package com.velnetor.rplib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The red-packet screens' name for the shared clear-button input.
 */
public class ClearEditText extends com.velnetor.tools.view.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
