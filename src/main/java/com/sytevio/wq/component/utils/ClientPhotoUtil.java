/*
 * Uploads a bitmap as a JPEG attachment through UserService, building multipart params that mark
 * the file as a picture.
 */
package com.sytevio.wq.component.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sytevio.utils.PhotoUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.http.core.CustomMultipartEntity;
import com.sytevio.utils.http.core.RequestCallBack;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ClientPhotoUtil extends PhotoUtil implements CustomMultipartEntity.ProgressListener {
	
	public ClientPhotoUtil(Activity ctx)
	{
		super(ctx);
	}
	
	@Override
	public void upLoadBitmap(boolean showDialog, Bitmap bitmap, Integer iScope,
			RequestCallBack<?> requester) {
		
		if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            // Quality 70 trades size for detail, and the whole compressed image is held in memory
            // before upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);  
            InputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
            if (isBm != null) {
                ServiceParams params = new ServiceParams(iScope);
                // The file part is named uploadFile and is sent with a name from StrUtil and the
                // image/jpeg type.
                params.put("uploadFile", isBm, StrUtil.getPhotoFileName(), "image/jpeg");
                params.put("fileType",""+EnumData.AttachType.PICTURE.value());
                // Because of the cast, requester must be a ServiceRequester, or a
                // ClassCastException is thrown.
                UserService.getDataFromServerForUpFile(showDialog, params, (ServiceRequester)requester);
            }
        }
	}

	/**
	 * Progress reports are ignored.
	 */
	@Override
	public void transferred(float num) {
	}
}
