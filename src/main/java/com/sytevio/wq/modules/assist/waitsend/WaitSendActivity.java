/*
 * Shows the locally stored items that are waiting to be sent, filtered by the item types passed in
 * the intent, and lets the user resend or delete each one. initData builds a SQL condition from
 * the types and picks the banner title from the first type. It then creates the datas list and
 * hooks up the list view and adapter before loading the first page. datas is the single source the
 * adapter reads by position: getDb appends pages of 15 using its size as the offset, and both send
 * and delete remove from it. Delete also removes the stored attachments and, for some types, a
 * linked saved record.
 */
package com.sytevio.wq.modules.assist.waitsend;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.modules.assist.waitsend.assist.WaitSendAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 待提交列表
 */
public class WaitSendActivity extends SharedDetailTitleActivity {

	private SharedTitleActivity ctx;

	private PullToRefreshListView plWaitSend;
	private WaitSendAdapter lvAdapter;
	private ListView lvWaitSend;
	/**
	 * SQL condition used for every page query: for types {3, 5} it becomes "itype in ( 3,5)", and
	 * with no extras or no type array it is " 1 = 1 ", which matches every row.
	 */
	private StringBuffer itypes;
	private List<WaitSendData> datas = null;

	/**
	 * Only the first element is read elsewhere, to choose the title and whether a share's real
	 * content is shown; null means no type filter was given.
	 */
	private int[] iType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitsend);

		ctx = this;

		initView();
		initData();
	}

	private void initView() {

		plWaitSend = (PullToRefreshListView) findViewById(R.id.lvWaitSend);
		lvWaitSend = plWaitSend.getRefreshableView();
	}

	private void initData() {

		if (getIntent().getExtras() != null) {
			iType = getIntent().getExtras().getIntArray("key_ws_type");
			itypes = new StringBuffer();
			if (iType != null) {
				itypes.append("itype in ( ");
				for (int i = 0; i < iType.length; i++) {
					if (i == iType.length - 1) {
						itypes.append(iType[i]).append(")");
					} else {
						itypes.append(iType[i]).append(",");
					}
				}
			} else {
				itypes.append(" 1 = 1 ");
			}
		} else {
			itypes = new StringBuffer(" 1 = 1 ");
		}

		// The first matching check decides the prefix, and "分享" stays when there is no type array
		// or no check matches.
		String from = "分享";
		if (iType != null) {
			if (XUtil.isDiscussType(iType[0])) {
				from = "会议";
			} else if (XUtil.isTaskType(iType[0])) {
				from = "任务";
			} else if (XUtil.isWeBoType(iType[0])) {
				from = "分享";
			} else if (XUtil.isPkType(iType[0])){ 
				from = "晒一晒";
			} else if (XUtil.isNoticeType(iType[0])){
				from = "公告";
			} else if (XUtil.isProjectType(iType[0])){
				from = "项目";
			} else if (XUtil.isCCProjectType(iType[0])){
				from = "咨询项目";
			}
		}
		from = from + "待发列表";

		sharedTitleView.initTopBanner(from);

		// Must exist before getDb runs, because getDb uses its size as the query offset and the
		// adapter reads rows from it.
		datas = new ArrayList<WaitSendData>();
		initListView();
		initAdapter();
		getDb();
	}

	/**
	 * 初始化消息列表UI, 给UI添加对应的数据
	 */
	public void initListView() {

		// Pulling is disabled, so more rows are loaded only when the last item scrolls into view.
		plWaitSend.setPullToRefreshEnabled(false);
		// 加载更多
		plWaitSend
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

						getDb();
					}

					@Override
					public void onLastItemFast() {
						// 快速划动到顶部或底部
						loadComplete();
					}
				});
	}

	private void getDb() {

		// Reads the next page of at most 15 rows starting at the number already held: with 15
		// loaded, the next call asks for rows 15 to 29.
		List<WaitSendData> temp = this.getDbUtil().findAllByKeyWhere(
				WaitSendData.class, itypes.toString(), datas.size(),
				15);
		// An empty or null page leaves the list unchanged, but loadComplete still runs so the
		// loading state is ended either way.
		if (StrUtil.listNotNull(temp)) {
			datas.addAll(temp);
			lvAdapter.setItems(datas);
		}
		loadComplete();

	}

	public void initAdapter() {
		lvAdapter = new WaitSendAdapter(ctx) {

			@Override
			public void setDatas(final int position,
					final WaitSendAdapter.WaitSendViewHolder holder) {

				// Rows come from the activity's datas list at this position, so the adapter's
				// items and datas must stay in step.
				final WaitSendData data = datas.get(position);
				if (data == null) {
					return;
				}
				SelData contact = null;

				if (StrUtil.notEmptyOrNull(data.getMid())) {
					contact = ContactUtil.getCMByMid(data.getMid(),
							data.getCoId());

				}

				// 本地找不到联系人时，保持原来的显示
				if (contact != null) {

					holder.tvTitle.setText(contact.getmName());
					// With no logo URL the default person icon is shown instead of a network
					// thumbnail.
					if (!StrUtil.isEmptyOrNull(contact.getmLogo())) {
						getBitmapUtil().load(
								holder.ivIcon,
								contact.getmLogo(),
								EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL
										.value());
					} else {
						holder.ivIcon.setImageResource(GlobalUtil
								.getPeopleRes(ctx));
					}
				}

				String conent = data.getContent();
				// For share-type lists the real content, when present, takes the place of the
				// stored content.
				if (iType != null && XUtil.isWeBoType(iType[0]) && StrUtil.notEmptyOrNull(data.getRealContent())) {
					conent = data.getRealContent();
				}

				// 显示文字
				if (StrUtil.notEmptyOrNull(conent)) {
					holder.tvContent.setText(ExpressionUtil
							.getExpressionString(WaitSendActivity.this, conent));
					ViewUtils.showView(holder.tvContent);
				} else {
					holder.tvContent.setText("");
					ViewUtils.hideView(holder.tvContent);
				}

				// 显示时间
				holder.tvTime.setText(TimeUtils.getChineseShow(
						data.getGmtCreate(), true));

				// 获取附件
				List<WaitUpFileData> upFileDatas = getDbUtil()
						.findAllByWhereOrderByAsc(WaitUpFileData.class,
								"sendId = " + data.getgId(), "id");
				// 发送
				holder.tvSend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An item whose gId is already in the application-wide sending list is
						// ignored, so a second tap cannot start a second send of the same item.
						List<Integer> gSendingIds = SytevioApplication
								.getInstance().getgSendingIds();
						if (!gSendingIds.contains(data.getgId())) {
							Intent intent = new Intent(
									WaitSendActivity.this,
									AttachService.class);
							// The whole pending item goes to AttachService under "key_attach_op",
							// and the service does the actual sending.
							intent.putExtra("key_attach_op", data);
							startService(intent);

							// The row leaves the list as soon as the service is started, without
							// waiting for the send result.
							datas.remove(position);
							lvAdapter.setItems(datas);
							loadComplete();
						}

					}
				});

				// 删除
				holder.tvDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Deletion runs only after the user confirms in the dialog.
						deleteConfirm(position);
					}
				});

				try {

					// picList holds attachments that GlobalUtil shows as pictures and otherList holds
					// the rest. setCellMedia takes the others first, then the pictures.
					List<AttachmentData> picList = new ArrayList<AttachmentData>();
					List<AttachmentData> otherList = new ArrayList<AttachmentData>();
					// Null attachment rows are skipped; each remaining one becomes an
					// AttachmentData built from its path and type.
					for (int i = 0; i < upFileDatas.size(); i++) {
						WaitUpFileData tmpUpFile = upFileDatas.get(i);
						if (tmpUpFile != null) {
							AttachmentData attachmentData = new AttachmentData(
									tmpUpFile.getPath(), tmpUpFile.getType());
							if (GlobalUtil.isShowPic(attachmentData)) {
								picList.add(attachmentData);
							} else {
								otherList.add(attachmentData);
							}
						}
					}

					MsgListViewUtils.setCellMedia(ctx, holder, otherList, picList);

				} catch (Exception e) {

				}

			}
		};
		lvWaitSend.setAdapter(lvAdapter);
	}

	private void deleteConfirm(final int position) {
		Dialog mDialog = DialogUtil.initCommonDialog(this,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Only the positive button deletes; whichever button is pressed, the
						// dialog is dismissed afterwards.
						case Dialog.BUTTON_POSITIVE:
							doDel(position);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "确定要删除吗?");
		mDialog.show();
	}

	/**
	 * Removes the item from the database and from the list. If the item has a saveId, the linked
	 * saved record is deleted first: a WeBoData row for shares, TaskProgress for tasks, or
	 * ProjectProgress for projects and consulting projects. The matching refresh key is then
	 * flagged so screens showing that data reload. For other types only the pending row and its
	 * files are removed.
	 */
	private void doDel(int position) {
		WaitSendData tmp = datas.get(position);

		if (tmp.getSaveId() != null) {
			if (XUtil.isWeBoType(tmp.getItype())) {
				this.getDbUtil().deleteById(WeBoData.class, tmp.getSaveId());
				SytevioApplication.addRf(WorkEnum.RefeshKey.WEBO);
			} else if (XUtil.isTaskType(tmp.getItype())) {
				this.getDbUtil()
						.deleteById(TaskProgress.class, tmp.getSaveId());
				SytevioApplication.addRf(WorkEnum.RefeshKey.TASK_DYNAMIC);
			} else if (XUtil.isProjectType(tmp.getItype()) || XUtil.isCCProjectType(tmp.getItype())) {
				this.getDbUtil().deleteById(ProjectProgress.class, tmp.getSaveId());
				SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_DYNAMIC);
			}
		}

		// The pending row goes by gId, then every WaitUpFileData whose sendId equals that gId, so
		// no stored attachment outlives its item.
		this.getDbUtil().deleteById(WaitSendData.class, tmp.getgId());
		this.getDbUtil().deleteByWhere(WaitUpFileData.class,
				"sendId = " + tmp.getgId());
		L.toastShort("已删除");
		// The in-memory list is updated only after the database rows are gone.
		datas.remove(position);
		lvAdapter.setItems(datas);
		loadComplete();
	}

	/**
	 * 加载完成，对加载等待界面的处理
	 */
	public void loadComplete() {

		GlobalUtil.loadComplete(plWaitSend, ctx, false);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page resume to the Umeng analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}
}
