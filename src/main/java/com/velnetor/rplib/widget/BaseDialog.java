/*
 * A message dialog with a left and a right button that passes each tap to the listener's leftBtn
 * or rightBtn. It never dismisses itself, so the listener decides when to close it.
 */
package com.velnetor.rplib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnetor.rplib.R;

/**
 * 一条提示加左右两个按钮的对话框。
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {
        void leftBtn();

        void rightBtn();
    }

    private OnClickListener listener;

    public BaseDialog(Context context, String msg, String left, String right) {
        super(context, R.style.Jrmf_b_DialogTheme);
        // Must come before setContentView, because a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jrmf_rp_base_dialog);
        ((TextView) findViewById(R.id.tv_content)).setText(msg);
        TextView tvLeft = (TextView) findViewById(R.id.tv_left);
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft.setText(left);
        tvRight.setText(right);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both buttons do nothing.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_left) {
            listener.leftBtn();
        } else if (v.getId() == R.id.tv_right) {
            listener.rightBtn();
        }
    }
}
