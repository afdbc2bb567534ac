/*
 * Holds one TextView and one CommonImageView reference together as package-visible fields, with no
 * behavior of its own.
 */
package com.sytevio.wq.modules.wq.talk.assist;

import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;

class BarViewHolder {
	TextView gv_vh_tv01;
	CommonImageView gv_vh_iv01;
}
