/*
 * Shows one device's details, fetched from the server by the id this screen receives. onCreate
 * copies the inherited key into mrId and sets ctx before calling getData, because both are read
 * later: mrId builds the request and ctx is passed to the view helpers. The request's callback
 * hands a parsed DeviceDetail to setDeviceView, which fills the new and old model and id text
 * views and loads a single picture.
 */
package com.sytevio.wq.modules.work.punch;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.modules.work.punch.data.DeviceDetail;

import java.util.List;

public class DeviceDetailActivity extends SharedDetailTitleActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		mrId = key;
		ctx = this;
		sharedTitleView.initTopBanner("设备详情");
		getData();
	}

	private String mrId;
	private DeviceDetailActivity ctx;

	/**
	 * Does nothing when mrId is null or empty, so the screen keeps its layout defaults and no
	 * request is sent.
	 */
	private void getData()
	{
		if (!StrUtil.isEmptyOrNull(mrId))
		{
			ServiceParams params = new ServiceParams(EnumData.RequestType.NEW_DEVICE_DETAIL.order());
			params.put("mrId", mrId);

			UserService.getDataFromServer(
					params, new ServiceRequester()
					{

						@Override
						public void onResult(ResultEx result)
						{
							// A result that does not parse to a DeviceDetail yields null and
							// leaves the views untouched.
							DeviceDetail obj = result.getDataObject(DeviceDetail.class);
							if (obj != null)
							{
								setDeviceView(obj);
							}
						}

					});
		}
	}

	/**
	 * Each text view is written only when its value is non-empty, so a blank field keeps whatever
	 * the layout shows instead of being cleared.
	 */
	private void setDeviceView(DeviceDetail obj)
	{
		if (StrUtil.notEmptyOrNull(obj.getModel()))
		{
			ViewUtils.setTextView(ctx, R.id.tv_newmodel, obj.getModel());
		}
		if (StrUtil.notEmptyOrNull(obj.getoModel()))
		{
			ViewUtils.setTextView(ctx, R.id.tv_oldmodel, obj.getoModel());
		}
		if (StrUtil.notEmptyOrNull(obj.getMac()))
		{
			ViewUtils.setTextView(ctx, R.id.tv_newId, obj.getMac());
		}
		if (StrUtil.notEmptyOrNull(obj.getoMac()))
		{
			ViewUtils.setTextView(ctx, R.id.tv_oldId, obj.getoMac());
		}
		CommonImageView imgv = (CommonImageView) this.findViewById(R.id.iv_device_pic);

		// files holds a JSON array of attachments. Only the first one's URL is loaded, as a small
		// thumbnail, and an empty array loads nothing.
		if (StrUtil.notEmptyOrNull(obj.getFiles()))
		{
			List<AttachmentData> fdata = JSON.parseArray(
					obj.getFiles(), AttachmentData.class);
			if (StrUtil.listNotNull(fdata))
			{
				getBitmapUtil().load(
						imgv, fdata.get(0).getUrl(), EnumData.ImageThumbTypeEnums.THUMB_SMALL.value());
			}
		}

	}

}
