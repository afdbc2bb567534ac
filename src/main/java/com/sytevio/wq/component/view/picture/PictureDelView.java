package com.sytevio.wq.component.view.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytevio.utils.view.photo.PhotoView;
import com.sytevio.wq.R;

/**
 * 删除图片
 *
 */
public class PictureDelView extends RelativeLayout { 
    /**
     * Holds the inflated view_one_picture layout, which fills this view. The buttons and photo
     * view are found inside it.
     */
    private LinearLayout llView; 
    private ImageButton btnBack;
    private Button btnDel; 
    private PhotoView photoView; 
    
    
    private LayoutInflater mInflater; 
    public PictureDelView(Context context) {
        this(context, null); 
    } 
    public PictureDelView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        
        mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // 加载布局文件 
        llView=(LinearLayout) mInflater.inflate(R.layout.view_one_picture, null); 
        // 布局文件属性 
        llView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT)); 
        // 将控件添加到该容器中 
        addView(llView); 
        
        // Looked up after addView, so findViewById reaches the children of the inflated layout.
        btnBack = (ImageButton) findViewById(R.id.btnBack); 
        btnDel = (Button) findViewById(R.id.btnDel); 
        photoView = (PhotoView) findViewById(R.id.photoView); 
        
    }
	public LinearLayout getLlView() {
		return llView;
	}
	/**
	 * Setters only replace the stored reference; the views on screen are not changed.
	 */
	public void setLlView(LinearLayout llView) {
		this.llView = llView;
	}
	public ImageButton getBtnBack() {
		return btnBack;
	}
	public void setBtnBack(ImageButton btnBack) {
		this.btnBack = btnBack;
	}
	public Button getBtnDel() {
		return btnDel;
	}
	public void setBtnDel(Button btnDel) {
		this.btnDel = btnDel;
	}
	public PhotoView getPhotoView() {
		return photoView;
	}
	public void setPhotoView(PhotoView photoView) {
		this.photoView = photoView;
	} 
    
}
