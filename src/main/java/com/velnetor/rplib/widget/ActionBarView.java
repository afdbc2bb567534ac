/*
 * Title bar used by the red-packet screens. It inflates a back icon and a title into itself, tints
 * its background with the colour JrmfRpClient holds, and applies the XML attributes. Screens get
 * the back icon through getIvBack to attach their own handler, and can change the title with
 * setTitle.
 */
package com.velnetor.rplib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.R;

/**
 * 红包页面标题栏：返回键 + 标题，底色取 JrmfRpClient 设置的通用标题栏颜色。
 * Attributes: content (title), leftIcon (back icon), isBackFinish (back closes the screen).
 */
public class ActionBarView extends RelativeLayout {

    private ImageView iv_back;
    private TextView tv_title;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jrmf_rp_layout_actionbar, this, true);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The colour string must be one that Color.parseColor accepts, such as #RRGGBB, or
        // construction throws IllegalArgumentException.
        setBackgroundColor(Color.parseColor(JrmfRpClient.getCommonTitleBarColor()));
        // Attributes exist only when the view is inflated from XML; the code-only constructor
        // keeps the layout's defaults.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Jrmf_Rp_ActionBarView);
            String title = a.getString(R.styleable.Jrmf_Rp_ActionBarView_content);
            int leftIcon = a.getResourceId(R.styleable.Jrmf_Rp_ActionBarView_leftIcon, 0);
            boolean isBackFinish = a.getBoolean(R.styleable.Jrmf_Rp_ActionBarView_isBackFinish, false);
            // Recycled after every value has been read, since a TypedArray must not be touched
            // once it is recycled.
            a.recycle();
            if (title != null) {
                tv_title.setText(title);
            }
            // A value of 0 means no leftIcon was given, so the layout's icon stays.
            if (leftIcon != 0) {
                iv_back.setImageResource(leftIcon);
            }
            // Only an Activity context can be finished. A screen that later sets its own listener
            // through getIvBack replaces this one.
            if (isBackFinish && context instanceof Activity) {
                iv_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
            }
        }
    }

    public ImageView getIvBack() {
        return iv_back;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
