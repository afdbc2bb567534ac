package com.sytevio.wq.modules.work.project.fragment;

import java.io.File;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.utils.L;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.ImageListActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.scrollablelayout.ScrollableHelper;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.crm.CustomerAttachActivity;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.work.file.fm.FmActivity;
import com.sytevio.wq.modules.work.discuss.DiscussAttachActivity;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;

/**
 * 附件页（任务、项目、咨询项目详情的附件标签，客户文件、会议文件页）：列出附件，标题栏“+”
 * 选文件、图片或一段视频上传到当前任务/项目/客户。数据取自宿主：任务详情给任务，项目详情给项目。
 */
public class AttacheFragment extends TitleFragment implements ScrollableHelper.ScrollableContainer {

	protected SharedDetailTitleActivity ctx;

	protected ProjectData pjData;

	protected TaskData taskData;

	protected AttachUtils attachUtils;

	private boolean needAdd = true;

	private Dialog uploadFileDialog;

	/**
	 * 上传完成后重新取附件
	 */
	protected AttachUtils.AttachInterface attachInterface = new AttachUtils.AttachInterface() {

		@Override
		public void uploadComplete() {
			getAttachData();
		}

		@Override
		public void downloadComplete() {
		}

		@Override
		public void freshView() {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_attache, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ctx = (SharedDetailTitleActivity) getActivity();
		if (ctx instanceof ProjectDetailActivity) {
			pjData = ((ProjectDetailActivity) ctx).getPjData();
		} else if (ctx instanceof TaskDetailActivity) {
			taskData = ((TaskDetailActivity) ctx).getTaskData();
		}
		attachUtils = new AttachUtils(ctx, attachInterface);
		if (ctx instanceof DiscussAttachActivity) {
			attachUtils.setdId(((DiscussAttachActivity) ctx).getDid());
		}
		attachUtils.initView();
		attachUtils.setNeedAdd(needAdd);
		initAttachUtil();
	}

	/**
	 * 给附件工具设上任务、项目或客户，再取附件；子类（咨询项目）改它
	 */
	protected void initAttachUtil() {
		if (taskData != null) {
			attachUtils.setTaskData(taskData);
		} else if (pjData != null) {
			attachUtils.setPjData(pjData);
		} else if (ctx instanceof CustomerAttachActivity) {
			attachUtils.setCustomerId(((CustomerAttachActivity) ctx).getCustomerId());
		}
		attachUtils.initData();
	}

	/**
	 * 请求附件最新数据
	 */
	public void getAttachData() {
		if (attachUtils != null) {
			attachUtils.getAttach(null, null);
		}
	}

	public void setNeedAdd(boolean needAdd) {
		this.needAdd = needAdd;
		if (attachUtils != null) {
			attachUtils.setNeedAdd(needAdd);
		}
	}

	@Override
	public void btRightClick() {
		if (ctx != null && needAdd) {
			ViewUtils.showView(ctx.sharedTitleView.getButtonRight());
			ViewUtils.bindClickListenerOnViews(this, ctx.sharedTitleView.getButtonRight());
		}
	}

	@Override
	public void onClick(View v) {
		if (ctx != null && v == ctx.sharedTitleView.getButtonRight()) {
			addAttach();
		}
	}

	/**
	 * 选择上传：文件（313）、图片（311）或一段视频（201）
	 */
	public void addAttach() {
		if (ctx == null) {
			return;
		}
		uploadFileDialog = DialogUtil.initLongClickDialog(ctx, null, new String[] { "文件", "图片", "视频" },
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						uploadFileDialog.dismiss();
						switch ((Integer) v.getTag()) {
						case 0:
							startActivityForResult(new Intent(ctx, FmActivity.class), SelectMediaUtils.REQ_FILE);
							break;
						case 1:
							startActivityForResult(new Intent(ctx, ImageListActivity.class), SelectMediaUtils.REQ_ALBUM);
							break;
						case 2:
							Intent intentVideo = new Intent(ctx, ImageListActivity.class);
							intentVideo.putExtra("select_size", "1");
							intentVideo.putExtra("select_type", EnumData.AttachType.VIDEO.value());
							startActivityForResult(intentVideo, SelectMediaUtils.REQ_VIDEO);
							break;
						default:
							break;
						}
					}
				});
		uploadFileDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (attachUtils != null) {
			attachUtils.onResume();
			if (attachUtils.getDownReceive() != null) {
				IntentFilter iF = new IntentFilter("com.sytevio.wq.DownloadCountService");
				iF.setPriority(Integer.MAX_VALUE);
				ctx.registerReceiver(attachUtils.getDownReceive(), iF);
			}
			if (attachUtils.getUploadReceive() != null) {
				IntentFilter iF = new IntentFilter("com.sytevio.wq.UploadCountService");
				iF.setPriority(Integer.MAX_VALUE);
				ctx.registerReceiver(attachUtils.getUploadReceive(), iF);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (attachUtils != null) {
			if (attachUtils.getDownReceive() != null) {
				ctx.unregisterReceiver(attachUtils.getDownReceive());
			}
			if (attachUtils.getUploadReceive() != null) {
				ctx.unregisterReceiver(attachUtils.getUploadReceive());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled pickers are dropped.
		if (resultCode == -1) {
			switch (requestCode) {
			case SelectMediaUtils.REQ_ALBUM:
				upPic();
				break;
			case SelectMediaUtils.REQ_FILE:
				upFileDo(data);
				break;
			case SelectMediaUtils.REQ_VIDEO:
				upVideo(data);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void upPic() {
		for (int i = 0; i < SelectArrUtil.getInstance().getSelImgSize(); i++) {
			upLoad(SelectArrUtil.getInstance().getSelImg(i), EnumData.AttachType.PICTURE.value());
		}
		SelectArrUtil.getInstance().clearImage();
	}

	protected void upVideo(Intent data) {
		upLoad(data.getExtras().getString("video_path"), EnumData.AttachType.VIDEO.value());
	}

	protected void upFileDo(Intent data) {
		for (int i = 0; i < FileActivity.getPaths().size(); i++) {
			File tmp = new File(FileActivity.getPaths().get(i));
			if (!tmp.exists() || tmp.length() <= 0) {
				L.toastShort("文件不存在!");
			} else if (tmp.length() < 300 * 1024 * 1024) {
				upLoad(FileActivity.getPaths().get(i), EnumData.AttachType.FILE.value());
			} else {
				L.toastShort("文件大小不能超过300MB!");
			}
		}
		FileActivity.getPaths().clear();
	}

	/**
	 * 上传一个附件并挂到当前任务、项目或客户上
	 */
	private void upLoad(String path, int fileType) {
		if (taskData != null) {
			XUtil.upLoadFile(path, fileType, EnumData.RequestType.TASK_UP_FILE.order(),
					EnumData.RequestType.TASK_UP_FILE_ADD.order(), Integer.parseInt(taskData.getTkId()), ctx,
					taskData.getgCoId());
		} else if (pjData != null) {
			XUtil.upLoadFile(path, fileType, EnumData.RequestType.PROJECT_UP_FILE.order(),
					EnumData.RequestType.PROJECT_UP_FILE_ADD.order(), Integer.parseInt(pjData.getProjectId()), ctx,
					pjData.getgCoId());
		} else if (ctx instanceof CustomerAttachActivity) {
			XUtil.upLoadFile(path, fileType, EnumData.RequestType.PROJECT_UP_FILE.order(),
					EnumData.RequestType.CUSTOMTER_UP_FILE_ADD.order(),
					Integer.parseInt(((CustomerAttachActivity) ctx).getCustomerId()), ctx);
		}
	}

	@Override
	public View getScrollableView() {
		return attachUtils != null && attachUtils.getPlAttach() != null ? attachUtils.getPlAttach().getRefreshableView()
				: null;
	}
}
