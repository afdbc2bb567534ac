/*
 * A search-list row holder that adds two image views, ivbSilence and ivMsgSending, and the row
 * layout to SharedSearchHolder.
 */
package com.sytevio.wq.modules.wq.assist;

import android.widget.RelativeLayout;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.component.activity.assist.SharedSearchHolder;

public class WqLVViewHolder extends SharedSearchHolder {

    public CommonImageView ivbSilence;
    public CommonImageView ivMsgSending;

    public RelativeLayout rlItem;
}
