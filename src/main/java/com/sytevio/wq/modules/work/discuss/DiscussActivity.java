/*
 * Shows discussions in one of two modes: a flat list paged by item ids and cached in the local
 * database, or a tree whose root rows are tags and whose child rows are discussions loaded when a
 * root is expanded. The flag bNomalScale picks the mode, and it is stored through WPf together
 * with the label value mLabel and the status filter; onCreate reads all three back and onResume
 * reads the mode again. Flat mode flows through getData into discussDatas and the list adapter.
 * Tree mode flows through getTagDataFromNet and getDiscussDataFromTag into three per-label node
 * lists, then through getVisibleNodes into showNods and the node adapter. Tapping a discussion
 * opens its progress screen, or asks for confirmation first when a forwarding payload is pending.
 */
package com.sytevio.wq.modules.work.discuss;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.utils.dialog.quickaction.OnActionItemClickListener;
import com.sytevio.utils.dialog.quickaction.QuickAction;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.NetworkUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.BottomLinesNumView;
import com.sytevio.wq.component.view.tip.WsView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.discuss.DiscussTagData;
import com.sytevio.wq.data.net.work.discuss.TreeHelper;
import com.sytevio.wq.data.net.work.discuss.TreeNode;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.work.discuss.assist.DiscussShowHandle;
import com.sytevio.wq.modules.work.discuss.assist.TreeNodeViewAdapter;
import com.sytevio.wq.modules.wq.OpenFileActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能说明 : 信息列表
 */
public class DiscussActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * True selects the flat list and false the tag tree. It is read from the "discuss_scale"
	 * preference in initConmmonView and onResume, and flipped by the title icon in onClick.
	 */
	private boolean bNomalScale;// 普通缩放
	/**
	 * status is the discussion status filter, sent as "dstatus" and used in the cache queries.
	 * mLabel is 1, 2 or 3 as stored by the filter buttons, and it decides which node list, page
	 * counter and "dcType" a tree request uses.
	 */
	private Integer status, mLabel;
	private ListView lvDiscuss;
	private PullToRefreshListView plDiscuss;
	/**
	 * Set in onCreate before any view setup, because initView and initData use it as the context
	 * and as the click listener.
	 */
	private DiscussActivity ctx;
	private EditText etSearch;
	private RelativeLayout rlSearch;
	/**
	 * Backing list of the flat mode: getData and getDb add to it, and refresh hands it to the
	 * adapter.
	 */
	private List<DiscussData> discussDatas = new ArrayList<DiscussData>();
	/**
	 * Shared request parameters for flat-mode paging, created lazily by getParams_2 and reused by
	 * every flat request.
	 */
	private ServiceParams params;
	private SharedWorkListAdapter<DiscussData> adapter;
	private WsView wsView;
	/**
	 * Set before a pull-down request so that getData puts the new items at the top instead of
	 * appending them; reset after each response.
	 */
	private boolean bUp = false;
	/**
	 * Static, so it outlives this instance. It is set from the launch data in onCreate, and while
	 * it is non-null each item tap asks for send confirmation before opening the progress screen.
	 */
	public static DiscussProgress transProgress;
	/**
	 * When true, the next request shows the title progress bar. The pull and scroll handlers set
	 * it false to hide the bar for that one request, and every request sets it back to true after
	 * checking it.
	 */
	private boolean bTopProgress = true;
	private TreeNodeViewAdapter nodeAdapter;
	/**
	 * Nodes loaded under label 1. depAllNodes and ectAllNodes hold labels 2 and 3 the same way,
	 * with root tag nodes and loaded discussion nodes mixed in one list.
	 */
	private List<TreeNode> tagAllNodes = new ArrayList<TreeNode>();// 所有节点集合数据
	private List<TreeNode> depAllNodes = new ArrayList<TreeNode>();
	private List<TreeNode> ectAllNodes = new ArrayList<TreeNode>();
	/**
	 * Rows currently shown in tree mode. getVisibleNodes refills this same list in place and
	 * returns it, so assigning its result back keeps the same instance.
	 */
	private List<TreeNode> showNods = new ArrayList<TreeNode>();
	private BottomLinesNumView blTag, blDep, blAdmin;
	private TableRow trTag;// 标签筛选view
	/**
	 * Page number sent by the scroll handler. Labels 2 and 3 copy their own counter into it, while
	 * label 1 always uses 1.
	 */
	private int page = 1;// 当前请求的tag分页
	private int tagPage = 1;// 标签tag分页(tag)
	private int depPage = 1;// 分组tag分页(tag)
	private int ectPage = 1;// 其他tag分页(tag)
	/**
	 * Cleared by a tree tap that starts a request, and set again when the request that owns the
	 * lock finishes or fails. Collapsing a root and opening a plain item set it at once.
	 */
	private boolean isCanClick = true;// 防止请求未返回时重复点击
	/**
	 * Static, so one value is shared by every instance; it is sent as the "way" parameter on every
	 * list and tag request.
	 */
	public static int way=1;
	/**
	 * Node last long-pressed in tree mode, exposed through getTempNode.
	 */
	private TreeNode tempNode;

	/**
	 * Registers for EventBus events, which onDestroy undoes, then builds the views and starts
	 * loading for the stored mode. transProgress is read last, after initData has run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss);
		EventBus.getDefault().register(this);
		ctx = this;
		initView();
		initData();

		transProgress = (DiscussProgress) getDataParam();
	}

	/**
	 * The call order matters: initTitle reads status, and initfilterView reads mLabel, which
	 * initConmmonView dereferences. initConmmonView must also find plDiscuss before initListView
	 * attaches its listeners.
	 */
	public void initView() {
		initTitle();
		initfilterView();
		initConmmonView();
		initNomalView();
		selectScale();
		initListView(plDiscuss);
	}

	/**
	 * For label 1, load-more is disabled at once, because tag requests send no page number for
	 * label 1.
	 */
	private void initConmmonView() {
		bNomalScale = WPf.getInstance().get("discuss_scale", Boolean.class, true);
		plDiscuss = (PullToRefreshListView) ctx.findViewById(R.id.lvDiscuss);
		lvDiscuss = plDiscuss.getRefreshableView();
		lvDiscuss.setOnItemClickListener(this);
		lvDiscuss.setOnItemLongClickListener(this);
		plDiscuss.setBusyMode(false);
		if (mLabel.intValue() == 1) {
			plDiscuss.setmListLoadMore(false);
		}
	}

	/**
	 * The search field cannot take focus, so tapping it does not bring up typing but fires
	 * onClick, which opens the search screen.
	 */
	public void initNomalView() {
		rlSearch = (RelativeLayout) findViewById(R.id.view_buju);
		etSearch = (EditText) findViewById(R.id.etInput_task);

		etSearch.setFocusable(false);
		etSearch.setFocusableInTouchMode(false);
		etSearch.setOnClickListener(ctx);
		ViewUtils.bindClickListenerOnViews(ctx, rlSearch);
	}

	/**
	 * Reads the stored label (default 1), titles the three filter buttons and registers this
	 * activity as their click listener.
	 */
	public void initfilterView() {
		mLabel = WPf.getInstance().get("discuss_tag_label", Integer.class, 1);

		blTag = (BottomLinesNumView) findViewById(R.id.bn_tag);
		blDep = (BottomLinesNumView) findViewById(R.id.bn_department);
		blAdmin = (BottomLinesNumView) findViewById(R.id.bn_adminMan);
		trTag = (TableRow) findViewById(R.id.tr_tag);

		blTag.getTvBottomTitle().setText(getResources().getText(R.string.discuss_saixuan_tag));
		blDep.getTvBottomTitle().setText(getResources().getText(R.string.discuss_saixuan_dep));
		blAdmin.getTvBottomTitle().setText(getResources().getText(R.string.discuss_saixuan_admin));

		ViewUtils.bindClickListenerOnViews(ctx, blTag, blAdmin,
				blDep);
		// 拿到上次保存的状态做选中状态
		if (!bNomalScale) {
			selectBottonLine(mLabel);// 设置选中状态
		}
	}

	/**
	 * Swaps the visible controls for the current mode. The flat list shows the search bar and
	 * hides the filter row, the tree does the reverse, and the title icon image changes to match.
	 */
	private void selectScale() {
		ViewUtils.showView(sharedTitleView.getIvSer());
		if (bNomalScale) {
			sharedTitleView.getIvSer().setImageResource(
                    R.drawable.icon_whylb);
			ViewUtils.showView(rlSearch);
			ViewUtils.hideView(trTag);
		} else {
			sharedTitleView.getIvSer().setImageResource(
                    R.drawable.icon_whylbs);
			ViewUtils.showView(trTag);
			ViewUtils.hideView(rlSearch);
		}
	}

	/**
	 * Restores the stored status, defaulting to the normal value, and shows its name in the title;
	 * when valueOf yields null the title banner is left as it was.
	 */
	private void initTitle() {
		ViewUtils.showView(sharedTitleView.getButtonRight());

		if (StrUtil.notEmptyOrNull(getCoIdParam())) {
			ViewUtils.showView(rlSearch);
		} else {
			ViewUtils.hideView(rlSearch);
		}
		sharedTitleView.getTextViewTitle().setOnClickListener(this);
		sharedTitleView.getButtonRight().setImageResource(R.drawable.title_btn_add);

		status = WPf.getInstance().get("discuss_status", Integer.class,
				EnumData.DiscussStatusEnum.DS_STATE_NORMAL.value());

		EnumData.DiscussStatusEnum disEnum = EnumData.DiscussStatusEnum.valueOf(status.intValue());
		if (disEnum != null) {
			sharedTitleView.initTopBanner(disEnum.strName());
		}

		sharedTitleView.getIvTitleIcon().setVisibility(View.VISIBLE);
		sharedTitleView.getIvTitleIcon().setImageResource(R.drawable.run_icon);
	}

    /**
     * Attaches pull-down and scroll-to-end handlers. Both hide the title progress bar for the
     * request they start.
     */
    public void initListView(PullToRefreshListView plList) {
        if (plList != null) {
            plList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Flat mode: with items present, the first item's id is passed as prevId; with
                    // none, a full reload is requested.
                    bTopProgress = false;
                    if (bNomalScale) {
                        if (StrUtil.listNotNull(discussDatas)) {
                            bUp = true;
                            getData(Integer.parseInt(discussDatas.get(0)
                                    .getdId()), null);
                        } else {
                            bUp = false;
                            getData(null, null);
                        }
                    } else {
                        // Tree mode: a pull resets every page counter and empties all three node
                        // lists, then reloads page 1 of the current label.
                        page = 1;
                        tagPage = 1;
                        depPage = 1;
                        ectPage = 1;
                        clearChildenAll();// 刷新的时候将所有节点下的child清空
                        tagAllNodes.clear();
                        depAllNodes.clear();
                        ectAllNodes.clear();

                        getTagDataFromNet(1, mLabel, status, true, null, null,
                                -3);
                    }
                }
            });
            plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    bTopProgress = false;
                    // Flat mode pages from the last item's id as nextId. With an empty list there
                    // is nothing to page from, so only the spinner is stopped.
                    if (bNomalScale) {
                        bUp = false;
                        if (StrUtil.listNotNull(discussDatas)) {
                            getData(null, Integer.parseInt(discussDatas.get(
                                    discussDatas.size() - 1).getdId()));
                        } else {
                            loadComplete();
                        }
                    } else {
                        // Label 1 is not paged and asks for page 1 again. Labels 2 and 3 advance
                        // their own counter, e.g. depPage 1 becomes 2 and page 2 is requested. A
                        // failed request rolls the counter back in getTagDataFromNet.
                        if (mLabel.intValue() == 1) {
                            page = 1;
                            plDiscuss.setmListLoadMore(false);
                        } else if (mLabel.intValue() == 2) {
                            depPage++;
                            page = depPage;
                            plDiscuss.setmListLoadMore(true);
                        } else {
                            ectPage++;
                            page = ectPage;
                            plDiscuss.setmListLoadMore(true);
                        }
                        getTagDataFromNet(page, mLabel, status, true, null,
                                null, -3);
                    }
                }

                @Override
                public void onLastItemFast() {
                    // A fast scroll to the end only stops the spinner.
                    loadComplete();
                }
            });
        }
    }

	/**
	 * Appends cached rows for the current status to discussDatas, limited to the company parameter
	 * when one is given. At most 15 rows are read when NetworkUtil.detect reports a network and
	 * 100 when it does not.
	 */
	private void getDb() {
		bUp = false;
		List<DiscussData> tmp = new ArrayList<DiscussData>();
		if (getDbUtil() != null) {
			// The where clause joins status and company id the same way getData does when it
			// deletes the cache on a full reload, so the two must stay in step.
			if (StrUtil.notEmptyOrNull(getCoIdParam())) {
				tmp = getDbUtil().findAllByKeyWhereNoCo(DiscussData.class,
						"status = " + status + " and gCoId = '" + getCoIdParam()
								+ "' ", 0,
						NetworkUtil.detect(this) ? 15 : 100);
			} else {
				tmp = getDbUtil().findAllByKeyWhereNoCo(DiscussData.class,
						"status = " + status, 0,
						NetworkUtil.detect(this) ? 15 : 100);
			}
			discussDatas.addAll(tmp);
		}
		adapter.setItems(discussDatas);
	}

	/**
	 * Builds the adapter for the current mode. It runs from onCreate and again on every mode
	 * toggle, each time replacing the list's adapter.
	 */
	protected void initData() {
		if (bNomalScale) {
			XUtil.getMsgUnArrived(EnumData.RequestType.DISCUSS_OFLIST.order());
			// Flat rows show the discussion icon, a count fixed at "0", the title from
			// DiscussHandle and the creation time formatted by TimeUtils.
			adapter = new SharedWorkListAdapter<DiscussData>(ctx) {
				@Override
				public void setData(int i,
						SharedWorkViewHolder sharedWorkViewHolder) {
					DiscussData discuss = adapter.getItem(i);
					if (discuss != null) {
						sharedWorkViewHolder.pushView.iconCanClick("");
						DiscussShowHandle.showIcon(sharedWorkViewHolder.pushView
								.getIvIcon(), discuss);
						sharedWorkViewHolder.pushView.setCount("0");
						sharedWorkViewHolder.tvTitle.setText(
								DiscussHandle.getDiscussTitle(discuss));
						sharedWorkViewHolder.tvContent.setText(
								TimeUtils.getDateMDHMFromLong(discuss.getcDate()));
					}
				}
			};
			adapter.setItems(discussDatas);
			lvDiscuss.setAdapter(adapter);
		} else {
			// Tree mode first requests page 1 of tags for the stored label and status.
			getTagDataFromNet(1, mLabel, status, true, null, null, -3);

			nodeAdapter = new TreeNodeViewAdapter(ctx) {

				@Override
				public void setData(int position, TreeNodeViewHolder viewHolder) {

					TreeNode node = (TreeNode) nodeAdapter.getItem(position);

					// Root rows show a down arrow when expanded and a right arrow when collapsed.
					// The title reads "parent>name(total)" when the tag has a parent name and
					// "name(total)" otherwise, on one line truncated in the middle.
					if (node.isbRoot()) {

						// 只显示根视图
						ViewUtils.showViews(viewHolder.rlRootNode,viewHolder.rootLine);
						ViewUtils.hideViews(viewHolder.rlLeafNode,
								viewHolder.tvLeafMore,viewHolder.leafLine,viewHolder.llMore);
						if (node.isbExpanded()) {
							viewHolder.ivRootPic
									.setImageResource(R.drawable.icon_fenlei_xia);
						} else {
							viewHolder.ivRootPic.setImageResource(R.drawable.icon_fenlei_you);
						}
						ViewUtils.showView(viewHolder.ivRootPic);
						ViewUtils.showView(viewHolder.tvRootTitle);

						DiscussTagData data = JSON.parseObject(
								node.getTagData(), DiscussTagData.class);
						if (StrUtil.notEmptyOrNull(data.getParentName())) {
							viewHolder.tvRootTitle.setText(data.getParentName() + ">" + node.getNodeTitle() + "(" + node.getTotal() + ")");
						} else {
							viewHolder.tvRootTitle.setText(node.getNodeTitle() + "(" + node.getTotal() + ")");
						}

						viewHolder.tvRootTitle.setSingleLine(true);
						viewHolder.tvRootTitle
								.setEllipsize(TextUtils.TruncateAt.MIDDLE);

						// The expanded arrow is moved down by 3 dp; the collapsed one has no
						// padding.
						if (node.isbExpanded()) {
							viewHolder.ivRootPic.setPadding(0,XUtil.dip2px(3),0,0);
						} else {
							viewHolder.ivRootPic.setPadding(0,0,0,0);
						}

						int marginleft = XUtil.dip2px(12);
						int marginright = XUtil.dip2px(12);
						RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						parmas.rightMargin = marginright;
						parmas.addRule(RelativeLayout.CENTER_VERTICAL);

						// Nested roots are indented by 12 × (level + 1.8) dp, e.g. 33.6 dp at
						// level 1 and 45.6 dp at level 2, while level 0 uses a flat 12 dp margin.
						if (node.getLevel() > 0) {
							int dx = XUtil.dip2px(12.0F * (node
									.getLevel() + 1.8F));
							parmas.leftMargin = dx;
							viewHolder.ivRootPic.setLayoutParams(parmas);

						} else {
							parmas.leftMargin = marginleft;
							viewHolder.ivRootPic.setLayoutParams(parmas);
						}
					} else if (node.isBleaf()) {
						// Leaf rows with a real id show the discussion's icon, title and content
						// text. The icon is a 44 dp square indented by 24 dp per level, e.g. 48 dp
						// at level 2.
						if (!node.getId().equalsIgnoreCase("-1")) {
							ViewUtils.showViews(viewHolder.rlLeafNode,
									viewHolder.leafLine);
							ViewUtils.hideViews(viewHolder.rlRootNode,
									viewHolder.rootLine);
							ViewUtils.hideViews(viewHolder.tvLeafMore,
									viewHolder.llMore);

							viewHolder.tvLeafDiscussTitle.setText(node
									.getDisTitle());
							viewHolder.tvLeafDiscussTime.setText(node
									.getDisContent());
							DiscussShowHandle.showIcon(viewHolder.ivLeafPic,
									node.getData());

							int width = XUtil.dip2px(44);
							int heigth = width;
							int marginleft = XUtil.dip2px(node.getLevel()
									* 24);
							int marginright = XUtil.dip2px(15);

							RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(
									width, heigth);
							parmas.leftMargin = marginleft;
							parmas.rightMargin = marginright;
							parmas.addRule(RelativeLayout.CENTER_VERTICAL);
							viewHolder.ivLeafPic.setLayoutParams(parmas);
						} else {// "加载更多"节点
							// Rows with id "-1" are the markers appended by getDiscussDataFromTag,
							// and only their title text is shown.
							ViewUtils.showViews(viewHolder.tvLeafMore,
									viewHolder.llMore);
							ViewUtils.hideViews(viewHolder.rlRootNode,viewHolder.rootLine);
							ViewUtils.hideViews(viewHolder.rlLeafNode,viewHolder.leafLine);
							viewHolder.tvLeafMore.setText(node.getNodeTitle());
						}
					}
				}
			};
			lvDiscuss.setAdapter(nodeAdapter);
		}
	}

	/**
	 * Requests one page of up to 15 tags for the given type and status and appends them as nodes
	 * to the matching list. A coId of null or -3 means the activity's company parameter is used,
	 * otherwise coId is sent. "page" is sent only while mLabel is 2 or 3, and "departmentCode"
	 * only for a non-root request under label 2, which is how an expanded group asks for its
	 * subgroups.
	 */
	public void getTagDataFromNet(final int page, final int type,
			final int status, final boolean isChildRoot,
			final String departmentCode, final String pId, final Integer coId) {

		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		bTopProgress = true;

		ServiceParams params = new ServiceParams(
				EnumData.RequestType.DISCUSS_TAG.order());

		if (coId == null || coId.intValue() == -3)
			params.setmCoId(getCoIdParam());
		else
			params.setmCoId("" + coId);

		if (mLabel.intValue() == 2 || mLabel.intValue() == 3)
			params.put("page", "" + page);

		params.put("show", "1");
		params.put("dcType", "" + type);
		params.put("dstatus", "" + status);
		params.put("way", "" + way);
		if (!isChildRoot && mLabel.intValue() == 2) {
			params.put("departmentCode", departmentCode);
		}

		params.setSize(15);

		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				loadComplete();
				if (page == 1 && StrUtil.isEmptyOrNull(pId)) {// 其他节点还没展开，将集合清空
					showNods.clear();
				}
				if (result.isSuccess()) {
					isCanClick = true;
					List<DiscussTagData>  list = result
							.getDataArray(DiscussTagData.class);
					// The current label's child lists are emptied before the new tag nodes are
					// appended; nodes already in the list are kept.
					if (StrUtil.listNotNull(list)) {
						clearChildenAll();
						// The list is chosen by the type argument, while clearChildenAll follows
						// mLabel; every caller here passes mLabel as the type.
						if (type == 1) {
							tagAllNodes.addAll(TreeHelper.convertTag2Node(1,
									list, pId));
							showNods = getVisibleNodes(tagAllNodes);
						} else if (type == 2) {
							depAllNodes.addAll(TreeHelper.convertTag2Node(2,
									list, pId));
							showNods = getVisibleNodes(depAllNodes);
						} else {
							ectAllNodes.addAll(TreeHelper.convertTag2Node(3,
									list, pId));
							showNods = getVisibleNodes(ectAllNodes);
						}
					}
					// Runs even for an empty result, so the adapter then receives whatever
					// showNods holds, which is an empty list after a fresh first page.
					nodeAdapter.setAllNodes(showNods);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				isCanClick = true;
				loadComplete();
				// Undoes the scroll handler's increment so that the next scroll asks for the same
				// page again: depPage 3 failing goes back to 2, and the next scroll requests 3.
				if (page > 1 && type == 2)
					depPage--;
				else if (page > 1 && type == 3)
					ectPage--;
			}
		});
	}

	/**
	 * 获取params
	 * 
	 * @return params
	 */
	public ServiceParams getParams_2() {
		// Created once with page size 15. prevId and nextId are set on every getData call,
		// overwriting the previous request's values, and the company id is set again on each call.
		if (params == null) {
			params = new ServiceParams(EnumData.RequestType.DISCUSS_OFLIST.order(),
					getMid(), null, null, 15);
		}
		params.setHasCoId(false);
		params.setmCoId(getCoIdParam());
		return params;
	}

	/**
	 * Stops the pull and load-more spinners through GlobalUtil; every response and error path
	 * calls it.
	 */
	public void loadComplete() {
		GlobalUtil.loadComplete(plDiscuss, ctx, true);
	}

	/**
	 * Builds the forward confirmation dialog showing the target discussion's icon and title; the
	 * listener decides what each button does.
	 */
	protected void transReadConfirm(DiscussData discussData,
			DialogInterface.OnClickListener listener) {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View view = mInflater.inflate(R.layout.view_transpond, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		tvName.setText(DiscussHandle.getDiscussTitle(discussData));
		DiscussShowHandle.showIcon(ivIcon, discussData);
		DialogUtil.initOpenFileDialog(ctx, listener, "确认发送给:", view).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Flat rows open the tapped discussion directly. Tree taps pass through the isCanClick
		// lock, so a second tap is ignored while the first tap's request is outstanding.
		if (bNomalScale) {
			DiscussData discussData = (DiscussData) parent
					.getItemAtPosition(position);
			gotoDiscussDatil(discussData);
		} else {
			if (!isCanClick) {
				L.e("不能点击！！！");
			} else {
				isCanClick = false;

				TreeNode node = (TreeNode) parent
						.getItemAtPosition(position);
				if (node == null) {
					L.toastShort("点击获取node为空");
					return;
				}
				DiscussTagData datas = JSON.parseObject(node.getTagData(),
						DiscussTagData.class);
				// The company id comes from the activity parameter when it is set, else from the
				// tag's own coId; with neither it stays null.
				Integer coId;
				if (datas != null && datas.getCoId() != null) {
					if (getCoIdParam() != null) {
						coId = Integer.valueOf(getCoIdParam());
					} else {
						coId = datas.getCoId();
					}
				} else if (StrUtil.notEmptyOrNull(getCoIdParam())) {
					coId = Integer.valueOf(getCoIdParam());
				} else {
					coId = null;
				}

				// Tapping a root flips its expanded flag first, and the branches below act on the
				// new state.
				if (node.isbRoot()) {
					node.setbExpanded(!node.isbExpanded());

					if (node.isbExpanded()) {// 展开节点

						clearChildenAll();

						if (!node.getpId().equalsIgnoreCase("-2")) {// 不是虚拟根节点
							// A root under a real parent loads its discussions by its code, and
							// the lock is released when they arrive.
							getDiscussDataFromTag(null, null, node.getId(),
									datas.getCode(), coId, true);
						} else {// 是虚拟根节点时候，按code中'|'的个数判断分组层级
							// For a root whose parent id is "-2", the count of '|' in its code
							// picks the request. Under label 2, a code with exactly one '|' asks
							// for the list by node id and then for subgroups, and more than one
							// '|' asks by code. Every other case asks by node id.
							String str = datas.getCode();
							int count = 0;
							if (StrUtil.notEmptyOrNull(str)) {
								for (int i = 0; i < str.length(); i++) {
									if (str.charAt(i) == '|') {
										count++;
									}
								}
							}
							if (mLabel.intValue() == 2 && count == 1) {// 分组只有一级时候，先请求列表，再请求子分组
								// This list request passes bRefreshView false, so only the
								// subgroup request that follows releases the lock.
								getDiscussDataFromTag(null, null, node.getId(),
										node.getId(), coId, false);
								try {
									// Blocks the calling thread for 400 ms between the list
									// request and the subgroup request.
									Thread.sleep(400);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								getTagDataFromNet(1, mLabel, status, false,
										datas.getCode(), node.getId(), coId);
							} else if (mLabel.intValue() == 2 && count > 1) {// 分组有多级的时候，根据code调用列表接口
								getDiscussDataFromTag(null, null, node.getId(),
										datas.getCode(), coId, true);
							} else {
								getDiscussDataFromTag(null, null, node.getId(),
										node.getId(), coId, true);
							}
						}
					} else {// 收缩根节点
						// Collapsing starts no request, so the lock is released right away. The
						// root's loaded children are removed from the current label's list, all
						// child lists are emptied, and the rows are recomputed.
						isCanClick = true;
						List<TreeNode> childenNode = node.getChildren();
						if (StrUtil.listNotNull(childenNode)) {
							if (mLabel.intValue() == 1) {
								removeLists(tagAllNodes, childenNode);
								clearChilden(tagAllNodes);
								showNods = getVisibleNodes(tagAllNodes);
							} else if (mLabel.intValue() == 2) {
								removeLists(depAllNodes, childenNode);
								clearChilden(depAllNodes);
								showNods = getVisibleNodes(depAllNodes);

							} else {
								removeLists(ectAllNodes, childenNode);
								clearChilden(ectAllNodes);
								showNods = getVisibleNodes(ectAllNodes);

							}
						}
						nodeAdapter.setAllNodes(showNods);
						plDiscuss.onLoadMoreComplete();
					}
				} else if (node.getId().equalsIgnoreCase("-1")) {// 首先拿到当前更多的点击的集合,然后拿到前一个（父类）
					TreeNode lastNode = (TreeNode) parent
							.getItemAtPosition(position - 1);

					// The row just above the load-more row is the last loaded discussion, so its
					// id becomes nextId. Its parent's tag data supplies the code and, when none is
					// known yet, the company id.
					DiscussTagData lastData = JSON.parseObject(lastNode
							.getParent().getTagData(), DiscussTagData.class);

					int count = 0;
					if (coId == null && lastData != null && lastData.getCoId() != null) {
						coId = lastData.getCoId();
					}

					if (StrUtil.notEmptyOrNull(lastData.getCode())) {
						for (int i = 0; i < lastData.getCode().length(); i++) {
							if (lastData.getCode().charAt(i) == '|') {
								count++;
							}
						}
					}
					// 清除节点的孩子，并移除"加载更多"节点
					if(mLabel == 1){
						clearChilden(tagAllNodes);
						tagAllNodes.remove(node);
					}else if(mLabel == 2){
						clearChilden(depAllNodes);
						depAllNodes.remove(node);
					}else {
						clearChilden(ectAllNodes);
						ectAllNodes.remove(node);
					}
					// Multi-level groups page by code. Everything else pages by the row's parent
					// id, which also serves as the type id the new nodes are attached to.
					if (mLabel.intValue() == 2 && count > 1) {
						getDiscussDataFromTag(null,
								Integer.valueOf(lastNode.getId()),
								node.getpId(), lastData.getCode(), coId, true);
					} else {
						getDiscussDataFromTag(null,
								Integer.valueOf(lastNode.getId()),
								node.getpId(), node.getpId(), coId, true);
					}

				} else {
					// Plain item rows open the item. Roots and "load more" rows were handled
					// above. No request is made, so taps are unlocked at once.
					isCanClick = true;
					DiscussData discussData = node.getData();
					gotoDiscussDatil(discussData);
				}
			}
		}
	}

	/**
	 * 清空树集合的所有孩子
	 *
	 * @param list
	 */
	public void clearChilden(List<TreeNode> list) {
		// Empties each node's children list in place; the nodes themselves stay in the list.
		for (TreeNode treeNode : list) {
			if (StrUtil.listNotNull(treeNode.getChildren())) {
				treeNode.getChildren().clear();
			}
		}
	}

	/**
	 * 根据类型清空当前children集合
	 */
	public void clearChildenAll() {
		// Uses mLabel, so only the list of the label currently shown is touched.
		if (mLabel == 1) {
			clearChilden(tagAllNodes);
		} else if (mLabel == 2) {
			clearChilden(depAllNodes);

		} else {
			clearChilden(ectAllNodes);
		}
	}

    public List<TreeNode> removeLists(List<TreeNode> parentList,
					   List<TreeNode> childenList) {
		// Removes each child from the parent list by equals and returns that same list. A child
		// that is not present is skipped, because List.remove returns false for it.
		for (int i = 0; i < childenList.size(); i++) {
			parentList.remove(childenList.get(i));
		}
		return parentList;
	}

	/**
	 * 信息详情
	 * 
	 * @param discussData
	 */
	public void gotoDiscussDatil(final DiscussData discussData) {
		// Null data is ignored. When transProgress is set, a dialog opens the progress screen only
		// on the positive button. When the application holds transData, the discussion becomes its
		// send target, and confirming also finishes any open OpenFileActivity. Otherwise the
		// progress screen opens at once.
		if (discussData != null) {
			if (transProgress != null) {// 独立转发
				transReadConfirm(discussData,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									startToProgress(discussData);
									break;

								default:
									break;
								}
								dialog.dismiss();
							}
						});
			} else if (SytevioApplication.transData != null) {// 在弹框转发
				SytevioApplication.transData.setSendToData(discussData);
				GlobalUtil.sendFileConfirm(this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								// -1 is the value of DialogInterface.BUTTON_POSITIVE, the same
								// button the path above checks by name.
								case -1:
									if (OpenFileActivity.getInstance() != null) {
										OpenFileActivity.getInstance()
												.finish();
									}
									startToProgress(discussData);
									break;

								default:
									break;
								}
								dialog.dismiss();
							}
						});

			} else {// 正常流程
				startToProgress(discussData);
			}

		}
	}

	/**
	 * Opens DiscussProgressActivity with the discussion's title and the discussion itself as data.
	 */
	protected void startToProgress(DiscussData sata) {
		ctx.startToActivity(DiscussProgressActivity.class,
				DiscussHandle.getDiscussTitle(sata), sata);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Flat mode skips header rows, which hold no DiscussData. Tree mode records the node in
		// tempNode before showing the edit popup. Returning true consumes the long press, so no
		// click follows.
		if (bNomalScale) {
			if (position >= lvDiscuss.getHeaderViewsCount()) {
				DiscussData discussData = (DiscussData) parent
						.getItemAtPosition(position);
				if (discussData != null) {
					DiscussHandle.showEditPopup(ctx, discussData);
				}
			}

		} else {
			TreeNode node = (TreeNode) parent.getItemAtPosition(position);
			setTempNode(node);
			DiscussData discussData = node.getData();
			if (discussData != null) {
				DiscussHandle.showEditPopup(ctx, discussData);
			}
		}
		return true;
	}

	/**
	 * prevId is the first item's id (pull-down) and nextId the last item's id (load more); both
	 * null means a full reload. Each call writes its values into the shared params before sending.
	 */
	private void getData(final Integer prevId, final Integer nextId) {
		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		bTopProgress = true;
		getParams_2().setPrevId(prevId);
		getParams_2().setNextId(nextId);
		getParams_2().put("way", "" + way);
		getParams_2().put("dstatus", String.valueOf(status));
		UserService.getDataFromServer(false, getParams_2(), new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				loadComplete();
				if (result.isSuccess()) {
					List<DiscussData> tmpDatas =  result
							.getDataArray(DiscussData.class);
					if (StrUtil.listNotNull(tmpDatas)) {
						// A full reload that returns data drops the in-memory list and the cached
						// rows for this status and company before the new page is saved. An empty
						// full reload keeps both.
						if (prevId == null && nextId == null) {
							discussDatas.clear();
						}
						if (prevId == null && nextId == null) {
							String strWhere = "";
							if (StrUtil.notEmptyOrNull(getCoIdParam())) {
								strWhere = "status = "
										+ String.valueOf(status)
										+ " and gCoId = '" + getCoIdParam()
										+ "' ";
							} else {
								strWhere = "status = "
										+ String.valueOf(status);
							}
							getDbUtil().deleteByWhere(DiscussData.class,
									strWhere);
						}
						ctx.getDbUtil().saveAll(tmpDatas, true);
						// Each item is inserted at index 0 in turn, so a batch A, B, C ends up at
						// the top as C, B, A.
						if (bUp) {
							for (int i = 0; i < tmpDatas.size(); i++) {
								discussDatas.add(0, tmpDatas.get(i));
							}
							bUp = false;
						} else {
							// A full page means more may follow: 15 items keep load-more on and 9
							// turn it off. Pull-down results never change the flag.
							if (tmpDatas.size() == getParams_2().getSize().intValue()) {
								getParams_2().setHasMore(true);
								plDiscuss.setmListLoadMore(true);
							} else {
								getParams_2().setHasMore(false);
								plDiscuss.setmListLoadMore(false);
							}
							discussDatas.addAll(tmpDatas);
						}
					} else {
						// An empty result ends paging unless it answered a pull-down.
						if (!bUp) {
							getParams_2().setHasMore(false);
							plDiscuss.setmListLoadMore(false);
						}
						bUp = false;
					}
					// refresh runs for every successful response, with data or without.
					refresh();
				}

			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}
		});
	}

	/**
	 * Handles only request code 945 with RESULT_OK in tree mode. The label 1 node list is emptied,
	 * and it is reloaded from page 1 only when label 1 is showing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && requestCode == 945 && !bNomalScale) {
			tagAllNodes.clear();
			// 提醒标签界面刷新
			if (mLabel.intValue() == 1) {
				tagPage = 1;
				getTagDataFromNet(1, mLabel, status, true, null,
						null, -3);
			}
		}
	}

	/**
	 * Pushes discussDatas to the flat adapter; skipped while no flat adapter has been built.
	 */
	public void refresh() {
		if (adapter != null && discussDatas != null) {
			adapter.setItems(discussDatas);
		}

	}

	@Override
	public void onBackPressed() {
		// transData is static application state, so clearing it here means a pending send target
		// does not outlive leaving this screen with Back.
		super.onBackPressed();
		SytevioApplication.transData = null;
	}

	@Override
	protected void onResume() {
		// Releases the tap lock and reads the stored mode again. In flat mode an empty list is
		// first filled from the cache and then refreshed from the network, while a non-empty list
		// is refreshed only when SytevioApplication.wantRf asks for it.
		super.onResume();
		isCanClick = true;
		bNomalScale = WPf.getInstance().get("discuss_scale", Boolean.class, true);
		if (bNomalScale) {
			inDo();

			if (discussDatas == null || discussDatas.size() == 0) {
				getDb();
				getData(null, null);
			} else if (SytevioApplication.wantRf(WorkEnum.RefeshKey.DISCUSS, true)) {
				getData(null, null);
			}
			MobclickAgent.onResume(this);
		}
	}

    /**
     * Does nothing while wsView is null.
     */
    private void inDo() {
		if (wsView != null) {
			wsView.initWs(new int[] { EnumData.RequestType.PUBLISH_DISCUSS.order() });

			XUtil.inCommonDo();
		}
	}

	/**
	 * Delivered on the main thread. An avatar refresh event redraws the flat list rows; other
	 * event types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {

		int type = event.type;
		if (type == EnumDataTwo.RefreshEnum.DISCUSS_AVATAR.getValue()) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Starts contact selection for a new discussion. The sending company is the current one only
	 * when the login user's join status equals HAVE_JOIN, otherwise it is null.
	 */
	public void addDiscuss() {
		ContactIntentData intentData = new ContactIntentData();
		intentData.setAtTitle("发起会议");
		intentData.setPassType("discuss");

		if (EnumData.JoinStatusEnum.HAVE_JOIN.value().equals(SytevioApplication.getInstance().getLoginUser().getJoinStatus())) {
			intentData.setSendCoId(SytevioApplication.getgMCoId());
		} else {
			intentData.setSendCoId(null);
		}

		ContactUtil.chooseOthers(ctx, intentData, 3, true, false);
	}

	/**
	 * 点按动作
	 */
	@Override
	public void onClick(View v) {
		// super.onClick runs first, then the view id picks the action.
		super.onClick(v);
		if (v.getId() == R.id.topbanner_text_title
				|| v.getId() == R.id.topbanner_middle_icon) {
			showPopList(sharedTitleView.getTextViewTitle());
		} else if (v.getId() == R.id.topbanner_button_right) {
			addDiscuss();
		} else if (v.getId() == R.id.view_buju || v.getId() == R.id.etInput_task) {
			Intent intent = new Intent(ctx, DiscussSearchActivity.class);
			intent.putExtra("search_type", WorkEnum.SearchEnum.S_NET_DISCUSS.value());
			intent.putExtra("param_coid", getCoIdParam());
			startActivity(intent);
		} else if (v == sharedTitleView.getIvSer()) {
			// Toggling the mode stores the new flag and swaps the visible controls. Entering tree
			// mode highlights the stored label and empties all three node lists, while entering
			// flat mode starts a full reload. initData then builds the adapter for the new mode,
			// which in tree mode also requests the first tag page.
			isCanClick = true;
			if (bNomalScale) {
				bNomalScale = false;
			} else {
				bNomalScale = true;
			}
			WPf.getInstance().put("discuss_scale", bNomalScale);
			selectScale();
			if (!bNomalScale) {
				selectBottonLine(mLabel);// 设置所有tag列表选中状态
				if (mLabel.intValue() == 1) {
					plDiscuss.setmListLoadMore(false);
				}
				tagAllNodes.clear();
				depAllNodes.clear();
				ectAllNodes.clear();
			}
			if (bNomalScale) {
				getData(null, null);
			}

			initData();
		}
		else if (v.getId() == R.id.bn_tag) {
			// Label 1 is not paged, so load-more is always off for it. Switching to it reuses the
			// cached tag nodes with children collapsed, or requests page 1 when none are cached.
			if (mLabel.intValue() == 1) {
				plDiscuss.setmListLoadMore(false);
			} else {
                plDiscuss.setmListLoadMore(false);
				selectBottonLine(1);// 设置当前选中状态
				mLabel = 1;
				WPf.getInstance().put("discuss_tag_label", 1);
				if (StrUtil.listNotNull(tagAllNodes) && nodeAdapter != null) {
					clearChilden(tagAllNodes);
					showNods = getVisibleNodes(tagAllNodes);
					nodeAdapter.setAllNodes(showNods);
				} else {
					tagPage = 1;
					getTagDataFromNet(tagPage, mLabel, status, true, null,
							null, -3);
				}
			}
		} else if (v.getId() == R.id.bn_department) {
			// A tap on the label already shown does nothing. Otherwise the label is stored, and
			// cached nodes are reused collapsed or page 1 is requested; the third button below
			// works the same way.
			if (mLabel.intValue() != 2) {
				selectBottonLine(2);// 设置当前选中状态
				mLabel = 2;
				WPf.getInstance().put("discuss_tag_label", 2);
				if (StrUtil.listNotNull(depAllNodes) && nodeAdapter != null) {
					clearChilden(depAllNodes);
					showNods = getVisibleNodes(depAllNodes);
					nodeAdapter.setAllNodes(showNods);
				} else {
					depPage = 1;
					getTagDataFromNet(depPage, mLabel, status, true, null, null,
							-3);
				}
			}
		} else if (v.getId() == R.id.bn_adminMan) {
			if (mLabel.intValue() != 3) {
				selectBottonLine(3);// 设置当前选中状态
				mLabel = 3;
				WPf.getInstance().put("discuss_tag_label", 3);
				if (StrUtil.listNotNull(ectAllNodes) && nodeAdapter != null) {
					clearChilden(ectAllNodes);
					showNods = getVisibleNodes(ectAllNodes);
					nodeAdapter.setAllNodes(showNods);
				} else {
					ectPage = 1;
					getTagDataFromNet(ectPage, mLabel, status, true, null, null,
							-3);
				}
			}

		}
	}

	/**
	 * 显示弹出框
	 * 
	 * @param v
	 */
	private void showPopList(View v) {
		// Ids 5, 6 and 11 are the action ids matched in the click listener below. runAction is
		// highlighted when status is the normal value, and comAction when it equals the delete
		// value.
		ActionItem runAction = new ActionItem(5,
				EnumData.DiscussStatusEnum.DS_STATE_NORMAL.strName());
		ActionItem comAction = new ActionItem(6,
				EnumData.DiscussStatusEnum.DS_STATE_COMPLETE.strName());
		ActionItem checkAction = new ActionItem(11, "进入审核");
		if (status.intValue() == EnumData.DiscussStatusEnum.DS_STATE_NORMAL.value()) {
			runAction.setSelected(true);
		} else if (status.intValue() == EnumData.DiscussStatusEnum.DS_STATE_DELETE.value()) {
			comAction.setSelected(true);
		}

		QuickAction quickAction = new QuickAction(ctx, QuickAction.VERTICAL, QuickAction.ANIM_REFLECT);
		quickAction.addActionItem(runAction);
		quickAction.addActionItem(comAction);
		quickAction.addActionItem(checkAction);
		quickAction.setOnActionItemClickListener(new OnActionItemClickListener(null) {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// Load-more is set by the current label before any action runs: off for label 1,
				// on for the others.
				if (mLabel.intValue() == 1) {
					plDiscuss.setmListLoadMore(false);
				} else {
					plDiscuss.setmListLoadMore(true);
				}
                switch (actionId) {
                    case 5:
                        // A status change empties all cached nodes so that the tree is rebuilt for
                        // the new status.
                        status = EnumData.DiscussStatusEnum.DS_STATE_NORMAL.value();
                        tagAllNodes.clear();
                        depAllNodes.clear();
                        ectAllNodes.clear();
                        loadData(pos, source.getActionItem(pos).getTitle());
                        break;
                    case 6:
                        status = EnumData.DiscussStatusEnum.DS_STATE_COMPLETE.value();
                        tagAllNodes.clear();
                        depAllNodes.clear();
                        ectAllNodes.clear();
                        loadData(pos, source.getActionItem(pos).getTitle());
                        break;

                    case 11:
                        // Opens DiscussCheckActivity without changing the status.
                        startToActivity(DiscussCheckActivity.class);
                        break;

                    default:
                        break;
                }

			}
		});
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		quickAction.show(v);
	}

	/**
	 * pos comes from the three-entry popup and is always below 4, so the title takes the chosen
	 * entry's name. The status is stored, then flat mode reloads from scratch and tree mode
	 * requests page 1 of the current label.
	 */
	private void loadData(int pos, String title) {
		if (pos < 4) {
			sharedTitleView.initTopBanner(title);
		}
		WPf.getInstance().put("discuss_status", status);
		if (bNomalScale) {
			discussDatas.clear();
			bUp = false;
			getData(null, null);
		} else {
			getTagDataFromNet(1, mLabel, status, true, null, null, -3);
		}
	}

	public List<DiscussData> getDiscussDatas() {
		return discussDatas;
	}

	/**
	 * Replaces the list reference; the adapter receives the new list at the next refresh.
	 */
	public void setDiscussDatas(List<DiscussData> discussDatas) {
		this.discussDatas = discussDatas;
	}

	/**
	 * Refills showNods in place with TreeHelper's visible subset of the list and returns it. For
	 * an empty or null list, showNods is returned unchanged.
	 */
	public List<TreeNode> getVisibleNodes(List<TreeNode> list) {
		if (StrUtil.listNotNull(list)) {
			showNods.clear();
			showNods.addAll(TreeHelper.filterVisibleNode(list));
		}
		return showNods;
	}

	/**
	 * bRefreshView 为true时，请求结束后恢复可点击
	 */
	public void getDiscussDataFromTag(final Integer prevId,
			final Integer nextId, final String typeId, String code,
			final Integer coId, final boolean bRefreshView) {
		// Loads one page of up to 15 discussions under a tag and appends them as nodes for typeId
		// in the current label's list. A code containing '|' is sent as departmentCode, and any
		// other code as classifyId.
		ServiceParams parmas = new ServiceParams(
				EnumData.RequestType.DISCUSS_OFLIST.order());
		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		bTopProgress = true;
		parmas.setmCoId("" + coId);
		parmas.put("size", "15");

		parmas.setPrevId(prevId);
		parmas.setNextId(nextId);
		parmas.put("dstatus", String.valueOf(status));
		parmas.put("dcType", "" + mLabel);
		parmas.put("way", "" + way);

		// code中含'|'时按分组code查询，否则按分类id查询
		if (code.contains("|")) {
			parmas.put("departmentCode", code);
		} else {
			parmas.put("classifyId", code);
		}

		UserService.getDataFromServer(parmas, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {
				loadComplete();
				if (result.isSuccess()) {
					if (bRefreshView) {
						isCanClick = true;
					}
					List<DiscussData> tmpDatas = result
							.getDataArray(DiscussData.class);
					if (StrUtil.listNotNull(tmpDatas)) {
						if (mLabel == 1) {
							tagAllNodes.addAll(TreeHelper.convertDiscuss2Node(
									tmpDatas, typeId));
							// A full page of 15 appends a "-1" load-more row built with typeId,
							// which onItemClick recognizes by its id; 9 results add no such row.
							if(tmpDatas.size() == 15){
								TreeNode moreNode = new TreeNode("-1",typeId,null,true);
								moreNode.setNodeTitle("加载更多");
								tagAllNodes.add(moreNode);
							}
							showNods = getVisibleNodes(tagAllNodes);
						} else if (mLabel == 2) {
							depAllNodes.addAll(TreeHelper.convertDiscuss2Node(
									tmpDatas, typeId));
							if(tmpDatas.size() == 15){
								TreeNode moreNode = new TreeNode("-1",typeId,null,true);
								moreNode.setNodeTitle("加载更多");
								depAllNodes.add(moreNode);
							}
							showNods = getVisibleNodes(depAllNodes);
						} else {
							ectAllNodes.addAll(TreeHelper.convertDiscuss2Node(
									tmpDatas, typeId));
							if(tmpDatas.size() == 15){
								TreeNode moreNode = new TreeNode("-1",typeId,null,true);
								ectAllNodes.add(moreNode);
								moreNode.setNodeTitle("加载更多");
							}
							showNods = getVisibleNodes(ectAllNodes);
						}
					}
					// Runs even when the result is empty, passing the current showNods to the
					// adapter.
					nodeAdapter.setAllNodes(showNods);
				}
			}

			@Override
			public void onError(Integer errCode) {
				// On error the lock is released only by a request that owns it.
				if (bRefreshView) {
					isCanClick = true;
				}
				loadComplete();
			}
		});
	}

	/**  
	 * 选择状态
	 */
	public void selectBottonLine(int index) {
		// Highlights exactly one filter button for the values 1 to 3; any other value leaves the
		// buttons unchanged.
		switch (index) {
		case 1:
			blTag.setSelected(true);
			blDep.setSelected(false);
			blAdmin.setSelected(false);
			break;
		case 2:
			blTag.setSelected(false);
			blDep.setSelected(true);
			blAdmin.setSelected(false);
			break;
		case 3:
			blTag.setSelected(false);
			blDep.setSelected(false);
			blAdmin.setSelected(true);
			break;
		default:
			break;
		}
	}

	public TreeNodeViewAdapter getNodeAdapter() {
		return nodeAdapter;
	}

	public boolean isbNomalScale() {
		return bNomalScale;
	}

	public Integer getStatus() {
		return status;
	}

	public List<TreeNode> getEctAllNodes() {
		return ectAllNodes;
	}

	public List<TreeNode> getTagAllNodes() {
		return tagAllNodes;
	}

	public List<TreeNode> getDepAllNodes() {
		return depAllNodes;
	}

	public Integer getLabel() {
		return mLabel;
	}

	public void setLabel(Integer label) {
		mLabel = label;
	}

	/**
	 * These setters replace the list references that later tree requests append to and that
	 * getVisibleNodes is called with.
	 */
	public void setTagAllNodes(List<TreeNode> tagAllNodes) {
		this.tagAllNodes = tagAllNodes;
	}

	public void setDepAllNodes(List<TreeNode> depAllNodes) {
		this.depAllNodes = depAllNodes;
	}

	public void setEctAllNodes(List<TreeNode> ectAllNodes) {
		this.ectAllNodes = ectAllNodes;
	}

	public void setNodeAdapter(TreeNodeViewAdapter nodeAdapter) {
		this.nodeAdapter = nodeAdapter;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Written by onItemLongClick in tree mode before the edit popup opens.
	 */
	public void setTempNode(TreeNode tempNode) {
		this.tempNode = tempNode;
	}

	public TreeNode getTempNode() {
		return tempNode;
	}
}
