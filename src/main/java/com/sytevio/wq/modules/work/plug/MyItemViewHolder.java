/*
 * Caches a plug grid cell's icon, name label, add/remove badge and container so binding code can
 * reach them directly.
 */
package com.sytevio.wq.modules.work.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * MyItemViewHolder
 * 组合控件缓存类
 */
public class MyItemViewHolder<T> {
    public ImageView    iconImg;//图标
    public TextView     nameTv;//名称
    public ImageView deleteImg;
    public View container;//容器
}
