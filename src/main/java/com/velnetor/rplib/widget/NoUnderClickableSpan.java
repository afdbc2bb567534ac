/*
 * Base for link spans whose click subclasses define. super applies the link colour first, and then
 * only the underline is turned off.
 */
package com.velnetor.rplib.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn without underline.
 */
public abstract class NoUnderClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
