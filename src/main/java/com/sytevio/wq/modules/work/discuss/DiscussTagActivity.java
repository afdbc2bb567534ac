/*
 * Lists discussion tags in a pull-to-refresh list and lets the user add, rename, delete or pick
 * one. When the activity is opened with a "dId" extra, tapping a tag sends a request that assigns
 * the discussion to it, then finishes with RESULT_OK. A long press stores the tag in temporaryData
 * and offers delete or edit; deteleTag and editTag both read that field, so it has to be set
 * before they run. The add and edit dialogs share one builder and the etTag field, and the action
 * is chosen by comparing the dialog title with the add-tag string. Server replies update the
 * in-memory tagDatas list and push it back into the adapter instead of reloading.
 */
package com.sytevio.wq.modules.work.discuss;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.discuss.DiscussTagData;
import com.sytevio.wq.modules.work.discuss.assist.DiscussTagAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscussTagActivity extends SharedDetailTitleActivity {
    private PullToRefreshListView plDiscussTag;
    private ListView lvList;
    /**
     * Holds this activity; it serves as the context for the dialogs, the adapter and setResult.
     */
    private DiscussTagActivity ctx;
    private View etView;
    /**
     * Page 1 makes initData replace tagDatas rather than append to it; pull-to-refresh sets it
     * back to 1.
     */
    private int page = 1;
    /**
     * showMan and dcType are sent as the "show" and "dcType" request parameters on every load.
     */
    private int showMan = 2;
    private int dcType = 1;
    /**
     * Discussion id taken from the "dId" intent extra; while it is null or empty, tapping a tag
     * selects nothing.
     */
    private String did;
    /**
     * Reassigned each time newFoldDialog inflates a new view, so addTag and editTag read the field
     * of the dialog shown most recently.
     */
    private EditText etTag;
    private DiscussTagAdapter mAdapter;
    /**
     * Kept as a field so the option click handler can dismiss the long-press menu before acting.
     */
    private Dialog longDialog;
    private List<DiscussTagData> tagDatas = new ArrayList<DiscussTagData>();
    /**
     * The tag from the latest long press; the delete and edit requests both use its classifyId.
     */
    private DiscussTagData temporaryData;
    /**
     * Chooses the wording of the delete confirmation when dialog 10013 is built.
     */
    private boolean isDel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_tag);

        // initView must run first: initListener attaches listeners to lvList and plDiscussTag, and
        // the initData callback fills mAdapter, all of which initView creates.
        initView();
        initListener();
        initData();
    }


    private void initData() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_TAG.order());
        params.put("page", page + "");
        params.put("show", showMan + "");
        params.put("dcType", dcType + "");
        // Asks for 15 tags per page.
        params.setSize(15);
        UserService.getDataFromServer(params, new ServiceRequester() {
            @Override
            public void onResult(ResultEx resultEx) {
                // The refresh indicator is stopped before the result is checked, and onError stops
                // it too, so it ends whether the request succeeds or fails.
                loadComplete();
                if (resultEx.isSuccess()) {
                    // Page 1 clears the list so a refresh replaces it; the results of any other
                    // page are appended after the existing tags.
                    if (page == 1) {
                        tagDatas.clear();
                    }
                    List<DiscussTagData> lists = resultEx.getDataArray(DiscussTagData.class);
                    if (StrUtil.listNotNull(lists)) {
                        tagDatas.addAll(lists);
                    }
                    mAdapter.setItems(tagDatas);
                }
            }

            @Override
            public void onError(Integer errCode) {
                super.onError(errCode);
                loadComplete();
            }
        });

    }

    public void deteleTag() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.DEL_DISCUSS_TAG.order());
        // Sends the long-pressed tag's classifyId; on success that same object is removed from
        // tagDatas locally instead of reloading.
        params.put("classifyId", temporaryData.getClassifyId() + "");
        UserService.getDataFromServer(params, new ServiceRequester() {
            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    tagDatas.remove(temporaryData);
                    mAdapter.setItems(tagDatas);
                }
            }
        });
    }

    private void editTag() {
        final String tagName = etTag.getText().toString().trim();
        // A blank or whitespace-only name shows a toast and sends no request.
        if (!StrUtil.notEmptyOrNull(tagName)) {
            L.toastShort("请输入标签名称");
        } else {
            // The field is cleared before the request, and the callback uses the captured tagName
            // rather than the now-empty field.
            etTag.setText("");
            ServiceParams params = new ServiceParams(EnumData.RequestType.EDIT_DISCUSS_TAG.order());
            params.put("classifyName", tagName);
            params.put("classifyId", temporaryData.getClassifyId() + "");
            UserService.getDataFromServer(params, new ServiceRequester() {

                @Override
                public void onResult(ResultEx resultEx) {
                    if (resultEx.isSuccess()) {
                        // On success, every entry whose classifyId passes the check takes the new
                        // name, so the list shows it without a reload.
                        for (int i = 0;i<tagDatas.size();i++){
                            if (temporaryData.getClassifyId() == tagDatas.get(i).getClassifyId()){
                                tagDatas.get(i).setClassifyName(tagName);
                            }
                        }
                    }
                    // setItems runs whether or not the request succeeded.
                    mAdapter.setItems(tagDatas);

                }
            });
        }
    }

    public void selectTag(String id, String classifyId) {
        ServiceParams params = new ServiceParams(EnumData.RequestType.SELECT_DISCUSS_TAG.order());
        params.put("classifyId", classifyId);
        params.put("dId", id);
        UserService.getDataFromServer(params, new ServiceRequester() {
            @Override
            public void onResult(ResultEx resultEx) {
                if (resultEx.isSuccess()) {
                    L.toastShort("设置成功");
                    // RESULT_OK tells the caller the tag was assigned; the activity closes only
                    // after a successful reply.
                    ctx.setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    public void addTag() {
        final String tagName = etTag.getText().toString().trim();
        if (!StrUtil.notEmptyOrNull(tagName)) {
            L.toastShort("请输入标签名称");
        } else {
            etTag.setText("");
            ServiceParams params = new ServiceParams(EnumData.RequestType.ADD_DISCUSS_TAG.order());
            params.put("classifyName", tagName);
            UserService.getDataFromServer(params, new ServiceRequester() {
                @Override
                public void onResult(ResultEx resultEx) {
                    if (resultEx.isSuccess()) {
                        // The server replies with the created tag, which is appended; if no object
                        // comes back, an error is logged and the list is left unchanged.
                        DiscussTagData data = resultEx.getDataObject(DiscussTagData.class);
                        if (data != null) {
                            tagDatas.add(data);
                        } else {
                            L.e("添加标签服务器返回的数据异常");
                        }


                        mAdapter.setItems(tagDatas);
                    }
                }

            });
        }
    }

    private void initListener() {

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiscussTagData tagData = (DiscussTagData) parent.getItemAtPosition(position);
                // Assignment is only possible when the screen was opened for a discussion;
                // otherwise taps do nothing and tags are managed through long press.
                if (StrUtil.notEmptyOrNull(did)) {
                    selectTag(did, tagData.getClassifyId());
                }
            }
        });
        lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                temporaryData = (DiscussTagData) parent.getItemAtPosition(position);
                // The option handler reads v.getTag() as an index into this array: 0 deletes and 1
                // edits.
                String[] tagName = new String[]{"删除标签", "编辑标签"};
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        longDialog.dismiss();
                        switch ((Integer) v.getTag()) {
                            case 0:
                                // isDel is true only when total is non-empty and parses above
                                // zero: "3" gives true, while "0" or an empty total gives false.
                                if (StrUtil.notEmptyOrNull(temporaryData.getTotal())) {
                                    if (Integer.valueOf(temporaryData.getTotal()) > 0) {
                                        isDel = true;
                                    } else {
                                        isDel = false;
                                    }
                                } else {
                                    isDel = false;
                                }
                                // removeDialog discards the managed dialog cached from an earlier
                                // showing, so onCreateDialog runs again and the message matches
                                // the current isDel.
                                removeDialog(10013);
                                showDialog(10013);
                                break;
                            case 1:
                                newFoldDialog(getResources().getString(R.string.edit_discuss_tag));
                                break;
                            default:
                                break;
                        }
                    }
                };

                longDialog = DialogUtil.initLongClickDialog(ctx, null, tagName, onClickListener);
                longDialog.show();

                // Consuming the long press keeps the item click from also firing, since that click
                // could assign the tag and close the screen.
                return true;
            }
        });

        if (plDiscussTag != null) {
            plDiscussTag.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Resetting to page 1 makes initData replace the list instead of appending to
                    // it.
                    page = 1;
                    initData();
                }

            });

            plDiscussTag
                    .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                        @Override
                        public void onLastItemVisible() {
                        }

                        @Override
                        public void onLastItemFast() {
                            // Reaching the end of the list only stops the loading indicator; no
                            // further page is requested, in line with setmListLoadMore(false) in
                            // initView.
                            loadComplete();
                        }

                    });
        }
    }

    public void loadComplete() {
        GlobalUtil.loadComplete(plDiscussTag, ctx, false);
    }

    private void initView() {
        ctx = this;
        sharedTitleView.initTopBanner(getResources().getString(R.string.discuss_tag_topbar_title), Integer.valueOf(R.drawable.title_btn_add));
        plDiscussTag = (PullToRefreshListView) findViewById(R.id.prl_discuss_tag);
        lvList = plDiscussTag.getRefreshableView();
        // Missing when the screen is opened only to manage tags, which leaves did null.
        did = getIntent().getStringExtra("dId");
        plDiscussTag.setmListLoadMore(false);
        // The anonymous subclass binds only the tag's classifyName into each row.
        mAdapter = new DiscussTagAdapter(ctx) {
            @Override
            public void setData(int position, DiscussTagAdapter.DiscussTagViewHolder holder) {
                DiscussTagData tag = (DiscussTagData) getItem(position);
                holder.tvTagName.setText(tag.getClassifyName());
            }
        };
        lvList.setAdapter(mAdapter);
    }

    @Override
    protected void onClickDo(View v) {
        super.onClickDo(v);
        // The right title button opens the add dialog; the left one goes back through doBack.
        if (v == sharedTitleView.getButtonRight()) {
            newFoldDialog(getResources().getString(R.string.add_discuss_tag));
        } else if (v == sharedTitleView.getButtonLeft()) {
            doBack();
        }
    }

    public void doBack() {
        // RESULT_OK is set on every back press from the title button, whether or not any tag
        // changed.
        ctx.setResult(RESULT_OK);
        finish();
    }

    DialogInterface.OnClickListener delListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button deletes; any button closes the dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    deteleTag();
                    break;
            }
            dialog.dismiss();
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 10013:
                // Id 10013 is the one the long-press handler shows; the message is fixed when the
                // dialog is created, which is why that handler removes it first.
                return DialogUtil.initCommonDialog(ctx, delListener,
                        isDel ? "该标签下有微会议确定要删除吗？" : "确定要删除该标签吗？");
        }
        return super.onCreateDialog(id);
    }

    private void newFoldDialog(final String title) {
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        etView = mInflater.inflate(R.layout.view_new_fold, null);

        etTag = (EditText) etView.findViewById(R.id.etInput);
        etTag.setHint(getResources().getString(R.string.et_discuss_tag_hint));
        // Together with the LengthFilter(Integer.MAX_VALUE) set below, this removes any width or
        // length limit on the tag name.
        etTag.setMaxEms(Integer.MAX_VALUE);

        SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(
                ctx);
        builder.setTitle(title);
        builder.showBar(false);
        builder.setTitleAttr(true, null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any title other than the add-tag string, ignoring case, runs editTag, which
                // depends on temporaryData from the long press.
                if (title.equalsIgnoreCase(getResources().getString(R.string.add_discuss_tag))) {
                    addTag();
                } else {
                    editTag();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setContentView(etView);
        builder.create().show();
        // setFilters replaces any filters declared in the layout, leaving only a pass-through
        // filter and a length limit of Integer.MAX_VALUE.
        etTag.setFilters(new InputFilter[]{
                new InputFilter() {
                    // Accepts all input unchanged
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                               int dstart, int dend) {
                        return null;
                    }
                }, new InputFilter.LengthFilter(Integer.MAX_VALUE)
        });
    }
}
