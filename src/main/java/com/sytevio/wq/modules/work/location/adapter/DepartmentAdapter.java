/*
 * Turns a list of contact items into single-line Android list rows, each showing a name of at most
 * nine characters. getView inflates or reuses a row, keeping a DepartmentHolder in the view tag,
 * then colours the background and the name text by one three-way rule: the position in old when
 * set, else the row whose mid matches the hosting activity's, else the first row. setItem must
 * supply EnterpriseContact items, and setOld or setbHaveSelf choose which rule applies.
 */
package com.sytevio.wq.modules.work.location.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter {

	
	 /**
	  * Selected position for single choice; -1 means none, so colouring falls back to the
	  * bHaveSelf rule.
	  */
	 public  int old = -1;
	 /**
	  * With no selected position, true highlights the row matching the activity's own mid and
	  * false highlights row 0.
	  */
	 public boolean bHaveSelf=true;
    public void setbHaveSelf(boolean bHaveSelf) {
		this.bHaveSelf = bHaveSelf;
	}

	public boolean isbHaveSelf() {
		return bHaveSelf;
	}

	private Activity ctx;
    private List<? extends BaseData> items;

    /**
     * ctx must be a SharedTitleActivity when bHaveSelf is used with old at -1, since the colouring
     * casts it to read getMid.
     */
    public DepartmentAdapter(Activity ctx ) {

        this.ctx = ctx;
    }
    public void setOld(int old){
        this.old = old;
    }

    public int getOld() {
		return old;
	}
    public void setItem(List<? extends BaseData> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return items != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Items are cast to EnterpriseContact, so the list given to setItem must hold only that
    	// type.
    	EnterpriseContact data = (EnterpriseContact) getItem(position);
    	DepartmentHolder holder;
    	if (convertView == null) {
    		convertView = LayoutInflater.from(ctx).inflate(R.layout.fragment_department_item_view, null);
    		holder = new DepartmentHolder();
    		holder.tvManName = (TextView) convertView.findViewById(R.id.tv_man);
			
            // Colour is set in both branches because a recycled row still carries the highlight of
            // the row it showed before.
            setBackgroundColor(convertView,position, data);

    		convertView.setTag(holder);
    	} else {
    		holder = (DepartmentHolder) convertView.getTag();
            setBackgroundColor(convertView,position, data);
    	}
        setData(position, holder);
    	
        return convertView;
    }

    private void setData(int position, DepartmentHolder holder){
    	EnterpriseContact data = (EnterpriseContact) getItem(position);
    	if(StrUtil.notEmptyOrNull(data.getmName())){
    		if(data.getmName().length()>8){
    			// A name longer than 8 characters is cut to its first 9, so a 12-character name
    			// becomes 9. The item itself is changed, so later reads see the shortened name.
    			data.setmName(data.getmName().substring(0,9));
    		}
    		holder.tvManName.setText(data.getmName());
            setTextColor(holder.tvManName, position, data);
    	}else{
    		holder.tvManName.setText("");
    	}
    }
    
    public class DepartmentHolder {
        public TextView tvManName;
    }

    
    /**
	 * 根据选择的元素改变item的背景色，从而更容易辨别选择的数据。只能用于单选的情况。
	 */
	public void setBackgroundColor(View view, int positon,
			EnterpriseContact data) {
		// Example: with old = 3, only row 3 gets list_item_select and every other row is set back
		// to white.
		if (old != -1 ) {// 单选
			if (positon == old) {
				view.setBackgroundColor(ctx.getResources().getColor(
						R.color.list_item_select));
			} else {
				view.setBackgroundColor(ctx.getResources().getColor(R.color.white));
			}
		} else {
          if (bHaveSelf) {
				
        	  if (data.getMid().equals(((SharedTitleActivity)ctx).getMid())) {
					view.setBackgroundColor(ctx.getResources().getColor(
							R.color.list_item_select));
				} else {
					view.setBackgroundColor(ctx.getResources().getColor(R.color.white));
				}
			}else {
				if (positon == 0) {
					view.setBackgroundColor(ctx.getResources().getColor( R.color.list_item_select));
				} else {
					view.setBackgroundColor(ctx.getResources().getColor(R.color.white));
				}
			}
		}
	}
	/**
	 * Uses the same rule as setBackgroundColor, so the highlighted row gets kq_blue text and the
	 * rest black.
	 */
	public void setTextColor(TextView textview, int positon,
	    			EnterpriseContact data) {
	    		if (old != -1 ) {// 单选
	    			if (positon == old ) {
	    				textview.setTextColor(ctx.getResources().getColor(
	    						R.color.kq_blue));
	    			} else {
	    				textview.setTextColor(ctx.getResources().getColor(R.color.black));
	    			}
	    		} else {
	              if (bHaveSelf) {
	    				
	            	  if (data.getMid().equals(((SharedTitleActivity)ctx).getMid())) {
	            		  textview.setTextColor(ctx.getResources().getColor(
	    							R.color.kq_blue));
	    				} else {
	    					textview.setTextColor(ctx.getResources().getColor(R.color.black));
	    				}
	    			}else {
	    				if (positon == 0) {
	    					textview.setTextColor(ctx.getResources().getColor( R.color.kq_blue));
	    				} else {
	    					textview.setTextColor(ctx.getResources().getColor(R.color.black));
	    				}
	    			}
	    		}
	    	}
}
