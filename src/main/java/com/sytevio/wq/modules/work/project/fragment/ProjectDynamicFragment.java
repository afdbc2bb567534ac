/*
 * Shows a pull-to-refresh list of progress entries for one project, or the replies under one
 * progress when hosted by ProjectDynamicDetailActivity, and lets the user reply, copy, share,
 * delete or resend them. onActivityCreated reads the project from the host activity, builds the
 * list with an McView header, shows rows cached in the local database, and then requests the first
 * page from the server. The progresses list, bDb and bUp are shared by the database loader, the
 * server callback and the pull listeners. Server pages are saved to the database. Unsent and
 * failed local rows are kept on top of the first page. Deleting a sent entry goes through the
 * server; deleting an unsent one only removes local rows.
 */
package com.sytevio.wq.modules.work.project.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.media.UMImage;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.sys.EasyTouchListener;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.NetworkUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.msglist.ListZanReplyErrorUtils;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.tip.McView;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.assist.adapter.MsgListViewAdapter;
import com.sytevio.wq.modules.assist.adapter.MsgListViewHolder;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.ProjectDynamicDetailActivity;
import com.sytevio.wq.modules.work.project.ProjectProgressNewActivity;
import com.sytevio.wq.modules.work.project.assist.ProgressReplyAdapter;
import com.sytevio.wq.modules.work.task.TaskProgressNewActivity;
import com.sytevio.wq.service.ZanCommonClickListen;

import java.util.ArrayList;
import java.util.List;

public class ProjectDynamicFragment extends TitleFragment implements AdapterView.OnItemLongClickListener {

    /**
     * Host activity cast in initPreData; every database, dialog and company-id call goes through
     * it, so initPreData must run before anything else here.
     */
    protected SharedDetailTitleActivity ctx;
    /**
     * Chooses the CC_PROJECT rather than PROJECT business type for the McView header.
     */
    private boolean isCCProjectData;
    protected  MsgListViewAdapter adapter;
    /**
     * Filled only when the host is ProjectDetailActivity; addProgress builds a minimal one from
     * pjId when it is still null.
     */
    protected ProjectData pjData;
    /**
     * Scopes every where clause and server request made by this fragment.
     */
    protected String pjId;
    /**
     * Rebuilt on each long click; the option listener dismisses it before acting.
     */
    protected Dialog longDialog;
    /**
     * Shared menu for reply rows; its buttons act on showProjectProgress through onClick.
     */
    private Dialog dynamicDialog;

    /** 进展列表 */
    public List<ProjectProgress> progresses = new ArrayList<ProjectProgress>();
    /**
     * True while the list holds database rows; the first successful server page clears them and
     * resets this to false.
     */
    protected boolean bDb = true;
    /**
     * True only during a pull-down refresh, so that page is put in front of the list; refresh()
     * resets it after every server result.
     */
    protected boolean bUp = false;

    /**
     * 回复进展
     *
     */
    public void replyProjectProgress(int position) {
        ProjectProgress progress = progresses.get(position);
        // Only entries the server has accepted can be replied to; pending or failed entries are
        // ignored.
        if (progress != null && progress.getSendStatus() != EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
            return;
        }
        if (progress != null) {
            // An entry carrying task JSON is answered in the task progress editor, with the parsed
            // task as basedata and this entry as parent. The editor is started from the activity
            // with request code 109. Other entries use addProgress.
            if (StrUtil.notEmptyOrNull(progress.getTask())) {
                TaskData tkData = JSON.parseObject(progress.getTask(), TaskData.class);
                if (tkData != null) {
                    Intent newIntent = new Intent(ctx,TaskProgressNewActivity.class);
                    newIntent.putExtra("parent_propress", progress);
                    newIntent.putExtra("basedata", tkData);
                    ctx.startActivityForResult(newIntent, 109);
                }
            }else  {
                addProgress(progresses.get(position));
            }

        }

    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: initPreData sets ctx, pjId and the CC flag that initView uses, and
		// initData needs the list view created by initView.
		initPreData();
		initView();
		initData();
	}


	public void initPreData() {
		ctx = (SharedDetailTitleActivity) this.getActivity();
        if (ctx instanceof ProjectDetailActivity) {
            pjData = ((ProjectDetailActivity) ctx).getPjData();
            // A CCProjectData instance marks the project as CC, which changes the header's
            // business type.
            if (pjData instanceof CCProjectData) {
                isCCProjectData = true;
            } else {
                isCCProjectData = false;
            }
            pjId = pjData.getProjectId();
        } else if(ctx instanceof ProjectDynamicDetailActivity) {
            ProjectProgress progress = ((ProjectDynamicDetailActivity) ctx).getProgress();
            pjId = progress.getPjId();
        }

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_progress, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	public PullToRefreshListView plTaskProgress;
	private ListView lvTaskProgress;
	protected McView mcView;

 

	private void initView() {
		// Looked up through the activity, because by onActivityCreated the inflated layout is
		// attached. When it is missing, no header or listeners are installed and initData skips
		// the adapter and loading.
		plTaskProgress = (PullToRefreshListView) ctx.findViewById(R.id.lv_project_progress);
		if (plTaskProgress != null) {
			lvTaskProgress = plTaskProgress.getRefreshableView();
			
			mcView = new McView(ctx);
	        // The header is initialised with a one-element business-type array and the project id;
	        // onResume repeats this on every return.
	        mcView.initMc(isCCProjectData ? new int[] {EnumDataTwo.MsgBusinessType.CC_PROJECT.value()} : new int[] {EnumDataTwo.MsgBusinessType.PROJECT.value()}, pjId);
	        // Added before initData calls setAdapter, the order that older ListView versions
	        // require for headers.
	        lvTaskProgress.addHeaderView(mcView);
			
			lvTaskProgress.setOnItemLongClickListener(this);
			// 列表项点击事件不再处理进展回复，而是交给列表项里的回复按钮了
			lvTaskProgress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    L.i("列表项点击事件不再处理进展回复，而是交给列表项里的回复按钮！");
				}
			});
		}

	}

	/**
	 * Set by a reply row just before dynamicDialog is shown or a reply editor opens; onClick reads
	 * it for copy, share, reply and delete.
	 */
	private ProjectProgress showProjectProgress;

	private void initData() {
		// Registers the pull-down and load-more listeners before any data arrives.
		initListView();
		// Row binding is delegated to setCellData with the adapter's current items.
		adapter = new MsgListViewAdapter(ctx) {


			@Override
			public void setDatas(int position, MsgListViewHolder holder) {
				setCellData(position, holder, getItems());
			}

			public void setPics(int position, MsgListViewHolder holder) {

			};
		};
		if (lvTaskProgress != null) {
			lvTaskProgress.setAdapter(adapter);
			
			// The dialog is built with this fragment as its click listener, so its buttons arrive
			// in onClick.
			dynamicDialog = DialogUtil.initDynamicDialog(ctx, this);
			// Cached rows are shown at once; the first page is then requested with no prev or next
			// id.
			getAllDb();
            getDynamicData(null, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads cached rows only when wantRf reports the PROJECT_DYNAMIC key.
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.PROJECT_DYNAMIC))
			getAllDb();
		
		if (mcView != null) {
            mcView.initMc(isCCProjectData ? new int[] {EnumDataTwo.MsgBusinessType.CC_PROJECT.value()} : new int[] {EnumDataTwo.MsgBusinessType.PROJECT.value()}, pjId);
        }
	}

	public void getAllDb() {
		// Marks the list as database-backed so the next successful server page replaces it, and
		// makes that page append rather than prepend.
		bDb = true;
		bUp = false;
		SytevioDbUtil dbUtil = ctx.getDbUtil();
	
		String whereAll = getWhereAll(pjId);
		// Reads from offset 0, with 15 rows when a network is detected and 100 when offline.
		List<ProjectProgress> tmp = dbUtil.findAllByKeyWhereN(ProjectProgress.class, whereAll, 0,
				NetworkUtil.detect(ctx) ? 15 : 100);

		// An empty cache leaves the current list as it is instead of clearing it.
		if (tmp == null || tmp.size() == 0)
			return;
		progresses.clear();
		progresses.addAll(tmp);
		if (adapter != null)
			adapter.setItems(progresses);
	}

	/**
	 * Returns the unsent and failed rows in the same scope and with the same limit as getAllDb.
	 */
	public List<ProjectProgress> getSendAndErrorDb() {
		SytevioDbUtil dbUtil = ctx.getDbUtil();
		String whereAll = getWhereSendAndErr(pjId);
		List<ProjectProgress> tmp = dbUtil.findAllByKeyWhereN(ProjectProgress.class, whereAll, 0,
				NetworkUtil.detect(ctx) ? 15 : 100);
		return tmp;
	}

	/**
	 * With both ids null it loads the first page. prevId is the rpId of the newest row, used by
	 * pull-down, and nextId is the rpId of the oldest row, used by load-more.
	 */
	public void getDynamicData(final Integer prevId, final Integer nextId) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.PROJECT_REPLY_LIST.order(),
				GlobalUtil.getStringByInt(prevId), GlobalUtil.getStringByInt(nextId));
        // Switches to the CC request type only in the detail host when isbCC() is set;
        // isCCProjectData is not consulted here.
        if (ctx instanceof ProjectDynamicDetailActivity) {
            if (((ProjectDynamicDetailActivity) ctx).isbCC()) {
                params = new ServiceParams(EnumData.RequestType.CC_PROJECT_REPLY_LIST.order(),
                        GlobalUtil.getStringByInt(prevId), GlobalUtil.getStringByInt(nextId));
            }
        }
		
		params.put("pjId", pjId);
		params.put("prViewType", "2");
        if (ctx instanceof ProjectDynamicDetailActivity) {
            // In the detail host the request is narrowed to the hosted progress's rpId, matching
            // the rpId clause in the where builders.
            params.put("rpId", ((ProjectDynamicDetailActivity) ctx).getProgress().getRpId());
        }
		params.setHasCoId(false);
		params.setmCoId(ctx.getCoIdParam());

		UserService.getDataFromServer(false, params,
				new ServiceRequester(ctx, EnumData.RequestType.PROJECT_REPLY_LIST.strName()) {

					@Override
					public void onResult(ResultEx rEx) {
						// Stops the refresh indicator before any list work.
						loadComplete();
						if (getId().equals(EnumData.RequestType.PROJECT_REPLY_LIST.strName())) {
							if (nextId == null && prevId == null) {
								// On a first-page response the cached sent rows in scope are
								// deleted before success is checked, so a failed first page still
								// removes them from the database, though not from the list.
								ctx.getDbUtil().deleteByWhere(ProjectProgress.class, getWhereSuccess(pjId));
							}
							if (rEx.isSuccess()) {
								List<ProjectProgress> tmpProgresses = rEx.getDataArray(ProjectProgress.class);
								// The first successful page after a database load drops the cached
								// rows so the server data takes their place.
								if (bDb) {
									progresses.clear();
									bDb = false;
								}
								// 如果是第一页,清空数据，使用服务端的数据
								if (prevId == null && nextId == null)
									progresses.clear();

								// Persists the page so the next getAllDb shows it.
								ctx.getDbUtil().saveAll(tmpProgresses);
								// 根据是下拉或是上拉来做不同的处理
								if (bUp) {
									// 下拉,我要新的，list插入到最前面
									if (tmpProgresses != null) {
										// Each row is inserted at index 0 in turn, so a page A, B,
										// C ends up as C, B, A ahead of the existing rows.
										for (int i = 0; i < tmpProgresses.size(); i++) {
											progresses.add(0, tmpProgresses.get(i));
										}
									}
								} else {
									// 上拉,我要旧的，list插入到最后面
									if (tmpProgresses != null) {
										progresses.addAll(tmpProgresses);
									}
								}
								// 服务端没有新的数据的时候,或是返回的条数小于输入的条数的时候
								if ((nextId != null || (prevId == null && nextId == null))
										&& (tmpProgresses == null || tmpProgresses.size() < 15)) {
									plTaskProgress.setmListLoadMore(false);
								}
							}
							// 第一页直接把所有发送中的数据放在最前面
							if (nextId == null && prevId == null) {
								List<ProjectProgress> tmpList = getSendAndErrorDb();
								if (StrUtil.listNotNull(tmpList)) {
									// Rows are walked from last to first and each is put at index
									// 0, so they keep database order at the top: X, Y becomes X,
									// Y, followed by the server rows. This runs even when the
									// request failed.
									for (int i = tmpList.size() - 1; i >= 0; i--) {
										ProjectProgress tmpProgress = tmpList.get(i);
										if (tmpProgress != null) {
											progresses.add(0, tmpProgress);
										}
									}
								}
							}
							// Resets bUp and pushes the list to the adapter.
							refresh();
						}
					}

					@Override
					public void onError(Integer errCode) {
						// When the server reports the object does not exist, the list is emptied.
						if (errCode == EnumData.ErrorCodeType.BO_TASK_OP_FAIL_IS_NOT_EXIST.order()) {
							progresses.clear();
							adapter.setItems(progresses);
						}
						loadComplete();
					}

				});
	}

	protected void refresh() {
		// Every server result ends here, so the next request appends unless a pull-down sets bUp
		// again.
		bUp = false;
		if (adapter != null) {
			adapter.setItems(progresses);
		}
	}

	public void loadComplete() {
		GlobalUtil.loadComplete(plTaskProgress, ctx, true);
	}

	public void initListView() {
		if (plTaskProgress != null) {
			plTaskProgress.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-down keeps the current rows. With data present it asks for entries
					// newer than the first row's rpId, which must be numeric text; with an empty
					// list it reloads the first page.
					bDb = false;
					if (StrUtil.listNotNull(progresses)) {
						bUp = true;
						getDynamicData(Integer.parseInt(progresses.get(0).getRpId()), null);
					} else {
						bUp = false;
						getDynamicData(null, null);
					}
				}
			});

			plTaskProgress.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					// Load-more asks for entries older than the last row's rpId; with an empty
					// list it only stops the indicator.
					bUp = false;
					if (StrUtil.listNotNull(progresses)) {
						getDynamicData(null, Integer.parseInt(progresses.get(progresses.size() - 1).getRpId()));
					} else {
						loadComplete();
					}
				}

				@Override
				public void onLastItemFast() {
					loadComplete();
				}
			});
		}
	}

	/**
	 * Adds the title and basedata extras only when they are present, and starts the activity from
	 * the fragment so the result returns to this fragment.
	 */
	public void startToActivityForResult(Context ctx, Class<?> cls, String title, BaseData data, int requestCode) {
		Intent newIntent = new Intent(ctx, cls);
		if (StrUtil.notEmptyOrNull(title))
			newIntent.putExtra("title", title);
		if (data != null)
			newIntent.putExtra("basedata", data);
		startActivityForResult(newIntent, requestCode);
	}

	/**
	 * Binds one progress row. Items are cast to ProjectProgress, and nothing is drawn when the
	 * list or the row is null.
	 */
	private void setCellData(final int position, final MsgListViewHolder holder, final List<? extends BaseData> items) {
		if (items != null) {
			final ProjectProgress data = (ProjectProgress) items.get(position);
			if (data != null) {

				// Hides the @, tag and like views on every bind, because recycled holders may
				// still show them.
				ViewUtils.hideViews(holder.tvAt, holder.ivTagMans, holder.zanDiv, holder.llZanCell);
				MsgListViewUtils.setUserView(ctx, holder, data.getMid(),ctx.getCoIdParam(), false);
				MsgListViewUtils.setMContentView(ctx, holder, data.getContent(), plTaskProgress);
				MsgListViewUtils.setTaskProgressTvAfter(holder, data);
				// In the error area, the delete button asks to delete this entry and either resend
				// button asks to resend the row at this position.
				ListZanReplyErrorUtils.setErrorView(position, holder, data.getSendStatus(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v == holder.tvSendDel) {
							deleteConfirm(data);
							return;
						}
						if (v == holder.tvSendRe || v == holder.vBigResend) {
							resendConfirm(position);
							return;
						}
					}
				});
				// The delete button appears only for users canEdit allows, and only on entries
				// that carry no task.
				if (canEdit(pjId, data) && StrUtil.isEmptyOrNull(data.getTask())) {
					holder.tvSendDel.setVisibility(View.VISIBLE);
				} else {
					holder.tvSendDel.setVisibility(View.GONE);
				}

				MsgListViewUtils.setCellMedia(ctx, holder, data.getAttach(), data.getPics());
				MsgListViewUtils.setCellVoice(ctx, holder, data.getVoices());
				MsgListViewUtils.setMapView(ctx, holder, data.getAdName(), data.getAddr(), data.getPx(), data.getPy());
                ListZanReplyErrorUtils.setZanReplyLayout(holder, data.getChildReplys(), null);

                // The reply button goes through replyProjectProgress, which ignores unsent
                // entries.
                ListZanReplyErrorUtils.replyProgress(position, holder, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyProjectProgress(position);
                    }
                });
                // 设置回复的信息
                setReplyView(position, holder, data);
			}
		}

	}

    /**
     * 设置回复的信息
     * @param position
     * @param holder
     * @param data
     */
    private void setReplyView(final int position, final MsgListViewHolder holder, final ProjectProgress data) {

        // The childReplys JSON is parsed and a new reply adapter is built on every bind of the
        // row.
        if(StrUtil.notEmptyOrNull(data.getChildReplys())) {
            ViewUtils.showViews(holder.llReply, holder.lvlvReply);
            List<ProjectProgress> repList = JSON.parseArray(data.getChildReplys(), ProjectProgress.class);
            ProgressReplyAdapter replyAdapter = new ProgressReplyAdapter(ctx, repList) {
                @Override
                public void setDatas(int position, final MsgListViewHolder holder) {
                // Guards against positions past the parsed reply list.
                if (position < getCount()) {
                        final ProjectProgress data = (ProjectProgress) getItem(position);
                        if (data != null) {
                            MsgListViewUtils.setReplyClickUserView(ctx, holder.tvPerson, data, ctx.getCoIdParam(), new ZanCommonClickListen() {
                                @Override
                                public void onCommonClick(String mid, String gCoId, BaseData data, int clickFlag) {
                                    // Flag 1 goes to XUtil.viewClickDo with the member and company
                                    // ids. Flag 2 opens the shared menu, targeting the clicked
                                    // entry when it is a ProjectProgress.
                                    if (clickFlag == 1) {
                                        XUtil.viewClickDo(ctx, mid, gCoId);
                                    } else if (clickFlag == 2) {
                                        if (data != null && data instanceof ProjectProgress) {
                                            showProjectProgress = (ProjectProgress) data;
                                        }
                                        dynamicDialog.show();
                                    }
                                }
                            });
                            // On this reply, a long press opens the shared menu and a plain click
                            // opens the reply editor for the reply itself.
                            holder.tvPerson.setOnTouchListener(new EasyTouchListener() {

                                @Override
                                public void longPress() {
                                    if (data instanceof ProjectProgress) {
                                        showProjectProgress = data;
                                    }
                                    dynamicDialog.show();
                                }

                                @Override
                                public void clickPress() {
                                    if (data != null && data instanceof ProjectProgress) {
                                        showProjectProgress = data;
                                        addProgress(showProjectProgress);
                                    }
                                }
                            });


                            // 媒体信息
                            MsgListViewUtils.setCellMedia(ctx, holder, data.getAttach(), data.getPics());
                            MsgListViewUtils.setCellVoice(ctx, holder, data.getVoices());
                            MsgListViewUtils.setMapView(ctx, holder, data.getAdName(), data.getAddr(), data.getPx(), data.getPy());

                        }
                    }
                }
            };
            holder.lvlvReply.setAdapter(replyAdapter);
            // Tapping a reply row replies to the parent entry, because data here is setReplyView's
            // parameter and not the tapped reply.
            holder.lvlvReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (data != null && data instanceof ProjectProgress) {
                        showProjectProgress = data;
                        addProgress(showProjectProgress);
                    }
                }
            });
        }else {
            ViewUtils.hideViews(holder.llReply, holder.lvlvReply);
        }
    }

	@Override
	public void btRightClick() {
		// The title bar's right button is shown and wired each time btRightClick runs.
		showBt();
	}

	protected void showBt() {
		if (ctx != null) {
			ViewUtils.showView(ctx.sharedTitleView.getButtonRight());
			// Routes the right button to onClick, which opens the new-progress editor.
			ViewUtils.bindClickListenerOnViews(this, ctx.sharedTitleView.getButtonRight());
		}
		// Reloads the first page when wantRf reports the PROJECT_DYNAMIC key for this call.
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.PROJECT_DYNAMIC, true)) {
			getDynamicData(null, null);
		}
	}
	
	/**
	 * Builds a where clause with the quoted pjId, adds gCoId only when the company id is
	 * non-empty, and adds rpId in the detail host. For example, pjId P1 and company C2 give pjId =
	 * 'P1' and gCoId = 'C2'.
	 */
	protected String getWhereAll(String pjId){
		
		String coIdStr =  " and gCoId = \'" + ctx.getCoIdParam() + "\'";
		if (StrUtil.isEmptyOrNull(ctx.getCoIdParam())) {
			coIdStr = "";
		}
		
		String baseSql = "pjId = \'" + pjId + "\'" + coIdStr;
		
		if (ctx instanceof ProjectDynamicDetailActivity) {

            baseSql += " and rpId = \'" + ((ProjectDynamicDetailActivity)ctx).getProgress().getRpId() + "\'";
        }

		return baseSql;
	}
	
	
	/**
	 * Same scope as getWhereAll, restricted to rows whose sendStatus equals SEND_SUCCESS.
	 */
	protected String getWhereSuccess(String pjId){
	
		String coIdStr =  " and gCoId = \'" + ctx.getCoIdParam() + "\'";
		if (StrUtil.isEmptyOrNull(ctx.getCoIdParam())) {
			coIdStr = "";
		}
	
		String baseSql = "pjId = \'" + pjId + "\' " + " and sendStatus = " + EnumData.DataStatusEnum.SEND_SUCCESS.value() + coIdStr;
		
		if (ctx instanceof ProjectDynamicDetailActivity) {

            baseSql += " and rpId = \'" + ((ProjectDynamicDetailActivity)ctx).getProgress().getRpId() + "\'";
        }
		
		return baseSql;
	}
	
	/**
	 * The complement of getWhereSuccess: same scope, with sendStatus other than SEND_SUCCESS, so
	 * the two clauses split the cached rows by send state.
	 */
	protected String getWhereSendAndErr (String pjId) {
		
		String coIdStr =  " and gCoId = \'" + ctx.getCoIdParam() + "\'";
		if (StrUtil.isEmptyOrNull(ctx.getCoIdParam())) {
			coIdStr = "";
		}
		
		String baseSql = "pjId = \'" + pjId + "\' " + " and sendStatus <> " + EnumData.DataStatusEnum.SEND_SUCCESS.value() + coIdStr;
		
		
		if (ctx instanceof ProjectDynamicDetailActivity) {

            baseSql += " and rpId = \'" + ((ProjectDynamicDetailActivity)ctx).getProgress().getRpId() + "\'";
        }
		
		return baseSql;
	}
	
	
	/**
	 * Grants editing to admins of the project's company, or to the current member when they are
	 * the principal or the creator.
	 */
	public boolean canEdit(ProjectData data) {
		if (data == null)
			return false;
		if (XUtil.judgeCanAdmin(data.getgCoId()))
			return true;
		if (StrUtil.notEmptyOrNull(data.getPrinId()) && ctx.getMid().equals(data.getPrinId())) // 是负责人，或创建人
			return true;
		if (StrUtil.notEmptyOrNull(data.getCreateId()) && ctx.getMid().equals(data.getCreateId())) // 是负责人，或创建人
			return true;
		return false;
	}

	/**
	 * Admins of the current company may always edit. Otherwise an empty current member id denies,
	 * and only the entry's author passes, with ids compared case-insensitively.
	 */
	public boolean canEdit(String objId, ProjectProgress data) {
		if (XUtil.judgeCanAdmin(ctx.getCoIdParam()))
			return true;
		if (StrUtil.isEmptyOrNull(ctx.getMid())) {
			return false;
		}
		boolean bP = false;
		if(data!=null&& StrUtil.notEmptyOrNull(data.getMid()))
			if (data.getMid().equalsIgnoreCase(ctx.getMid())) {
				bP = true;
			}
		return bP;
	}

	/**
	 * Only the positive button deletes; the dialog is dismissed for every button.
	 */
	private void deleteConfirm(final ProjectProgress progress) {
		Dialog mDialog =DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					doDel(progress);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}

		},"确定要删除吗?");
		mDialog.show();
	}

	private void doDel(ProjectProgress progress) {
		if (progress != null) {
			// Unsent entries exist only locally and are removed there; sent entries are deleted on
			// the server.
			if (progress.getSendStatus() != EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
				doDelNotSendSuccess(progress);
			} else {
				deleteProjectProgress(progress);
			}
		}
	}

	private void doDelNotSendSuccess(ProjectProgress progress) {
		// The pending send job is found by saveId equal to the entry's rpId. It is removed along
		// with its queued upload rows before the entry leaves the list and the database.
		WaitSendData sendData = ctx.getDbUtil().findByWhere(WaitSendData.class,
				"saveId=" + progress.getRpId());
		if (sendData != null) {
			ctx.getDbUtil().deleteById(WaitSendData.class, sendData.getgId());
			ctx.getDbUtil().deleteByWhere(WaitUpFileData.class, "sendId = " + sendData.getgId());
		}
		progresses.remove(progress);
		ctx.getDbUtil().deleteById(ProjectProgress.class, progress.getRpId());
		L.toastShort("已删除");
		adapter.setItems(progresses);
		loadComplete();
	}

	private void resendConfirm(final int position) {
		Dialog mDialog =DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					resend(position);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}

		},"确定要重发吗?");
		mDialog.show();
	}

	private void resend(int position) {
		// The item is taken from the adapter, so position must be the adapter position given to
		// setCellData.
		ProjectProgress tmpPjProgress = (ProjectProgress) adapter.getItem(position);
		if (tmpPjProgress != null) {
			WaitSendData data = ctx.getDbUtil().findByWhere(WaitSendData.class,
					"saveId=" + tmpPjProgress.getRpId());
			if (data != null) {
				List<Integer> gSendingIds = SytevioApplication.getInstance().getgSendingIds();
				// AttachService is started only when the job's gId is not already among the
				// application's sending ids, which avoids sending the same job twice.
				if (!gSendingIds.contains(data.getgId())) {
					Intent intent = new Intent(ctx, AttachService.class);
					intent.putExtra("key_attach_op", data);
					ctx.startService(intent);
				}
			}
		}

	}

	/**
	 * 
	 * 添加项目进程(若progress不为空，则是回复进程)
	 * 
	 * @param progress
	 */
	public void addProgress(ProjectProgress progress) {

		// Hosts that supply no project get a minimal one holding only the project and company ids,
		// which is enough for the editor's basedata and the stored-mans key.
		if (pjData == null) {
			pjData = new ProjectData();
			pjData.setProjectId(pjId);
			pjData.setgCoId(ctx.getCoIdParam());
		}
		if (progress != null) {
			Intent newIntent = new Intent(ctx, ProjectProgressNewActivity.class);
			newIntent.putExtra("title", "回复进展");
			// The atMans extra comes from pjData's tMans, otherwise from the WPf value stored
			// under tmpMans plus company and pjId plus project id, otherwise "-1".
			if (pjData != null && StrUtil.notEmptyOrNull(pjData.gettMans())) {
				newIntent.putExtra("atMans", pjData.gettMans());
			} else if (StrUtil.notEmptyOrNull(WPf.getInstance().get(
					"tmpMans:" + pjData.getgCoId() + "pjId:" + pjData.getProjectId(), String.class))) {
				newIntent.putExtra("atMans",
						WPf.getInstance().get("tmpMans:" + pjData.getgCoId() + "pjId:" + pjData.getProjectId(),
								String.class));
			} else {
				newIntent.putExtra("atMans", "-1");
			}
			// A reply passes the entry being answered as basedata; the new-progress branch below
			// passes the project instead. Both start from the fragment with request code 109.
			newIntent.putExtra("basedata", progress);
			startActivityForResult(newIntent, 109);
		} else {
			Intent newIntent = new Intent(ctx, ProjectProgressNewActivity.class);
			newIntent.putExtra("title", getString(R.string.title_progress_new));
			if (pjData != null && StrUtil.notEmptyOrNull(pjData.gettMans())) {
				newIntent.putExtra("atMans", pjData.gettMans());
			} else if (StrUtil.notEmptyOrNull(WPf.getInstance().get(
					"tmpMans:" + pjData.getgCoId() + "pjId:" + pjData.getProjectId(), String.class))) {
				newIntent.putExtra("atMans",
						WPf.getInstance().get("tmpMans:" + pjData.getgCoId() + "pjId:" + pjData.getProjectId(),
								String.class));
			} else {
				newIntent.putExtra("atMans", "-1");
			}
			newIntent.putExtra("basedata", pjData);
			startActivityForResult(newIntent, 109);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Reads through the parent so the header offset is applied; long-pressing the McView
		// header yields a null item and opens nothing.
		final ProjectProgress progress = (ProjectProgress) parent.getItemAtPosition(position);
		// Unsent entries consume the long press without showing a menu.
		if (progress != null && progress.getSendStatus() != EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
			return true;
		}
		if (progress != null) {
			String[] cDeleteOp = new String[] { "复制", "删除", "分享到" };
			String[] paramOp = new String[] { "复制", "分享到" };
			// When common_share is set, the share option is dropped from both menus.
			if (CoConfig.common_share) {
				cDeleteOp = new String[] { "复制", "删除" };
				paramOp = new String[] { "复制" };
			}
			// Users who may edit get the menu with delete; others get the shorter one.
			final boolean bEdit = canEdit(pjId, progress);

			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					longDialog.dismiss();
					// The switch expects each option's tag to be its index in cDeleteOp: 0 copy, 1
					// delete, 2 share. Without edit rights paramOp is shown, whose index 1 is share.
					int tag = (Integer) v.getTag();
					if (!bEdit && tag == 1)
						tag = 2;
					switch (tag) {
					case 0:
						StrUtil.copyText(progress.getContent());
						break;
					case 1:// 删除
						deleteConfirm(progress);
						break;
					case 2:// 分享
						// When common_share is set, share falls through to default and does
						// nothing.
						if (!CoConfig.common_share) {
							shareTo(progress);
							break;
						}

					default:
						break;
					}

				}
			};

			longDialog = DialogUtil.initLongClickDialog(ctx, null, bEdit ? cDeleteOp : paramOp, onClickListener);
			longDialog.show();
			return true;
		}

		return true;
	}

	protected void deleteProjectProgress(final ProjectProgress progress) {
		// An entry without rpId cannot be addressed on the server, so nothing is sent.
		if (progress == null || progress.getRpId() == null)
			return;

		ServiceParams params = new ServiceParams(EnumData.RequestType.PROJECT_DELETE_REPLY.order());
		params.put("rpId", progress.getRpId());
		params.put("pjId", progress.getPjId());

		params.setHasCoId(false);
		params.setmCoId(ctx.getCoIdParam());

		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx rEx) {
				if (rEx.isSuccess()) {
					// After a successful delete the first page is reloaded. The cached key is then
					// cleared under prId when present, otherwise under rpId.
					getDynamicData(null, null);
					String delId = "";
					if (StrUtil.notEmptyOrNull(progress.getPrId()))
						delId = progress.getPrId();
					else
						delId = progress.getRpId();
					MsgListViewUtils.clearKey(delId, MsgListViewUtils.TYPE_PJ_DYNAMIC);
					L.toastLong(R.string.tip_project_progress_delete_success);
				}
			}
		});
	}

	private void shareTo(final ProjectProgress progress) {

		if (progress != null) {
			// With pictures, only the first picture's very-small thumbnail is used, looked up by
			// its URL plus the thumb type. If that thumbnail is not cached, nothing is shared.
			if (StrUtil.listNotNull(progress.getPics())) {

				String key = progress.getPics().get(0).getUrl() + "&th="
						+ EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value();

				Bitmap bitmap = ctx.getBitmapUtil().getBitmapFromCache(key);
				if (bitmap == null) {
					bitmap = ctx.getBitmapUtil().getBitmapFromCache(key);
				}
				if (bitmap != null) {
					ShareUtil.getInstance(ctx).share(ctx, progress.getContent(), new UMImage(ctx, bitmap));
				}
			} else {
				// Entries without pictures are shared as text only.
				ShareUtil.getInstance(ctx).share(ctx, progress.getContent());
			}
		}

	}

	@Override
	public void onClick(View v) {

		// The title's right button starts a new progress; every other id comes from dynamicDialog
		// and acts on showProjectProgress.
		if (v == ctx.sharedTitleView.getButtonRight()) {
			addProgress(null);
			return;
		}

		switch (v.getId()) {
		case R.id.tv_dynamic_copy:
			dynamicDialog.dismiss();
			StrUtil.copyText(showProjectProgress.getContent());
			break;
		case R.id.tv_dynamic_share:
			dynamicDialog.dismiss();
			shareTo(showProjectProgress);
			break;
		case R.id.tv_dynamic_reply:
			dynamicDialog.dismiss();
			addProgress(showProjectProgress);
			break;
		case R.id.tv_dynamic_delete:
			dynamicDialog.dismiss();
			deleteConfirm(showProjectProgress);
			break;

		default:
			break;
		}

	}

}
