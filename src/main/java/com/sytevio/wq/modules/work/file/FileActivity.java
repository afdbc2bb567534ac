/*
 * Shows a paged, searchable list of folders and files from the server, for either the personal
 * space or the company space, and lets the user open, pick, upload, rename, delete, reorder and
 * forward entries. onCreate reads the launch extras, the passed-in folder (dataParam) and the
 * global SytevioApplication.transData to set the mode flags. It then calls initTitle, initView,
 * initListView and initData to build the screen and request page 1 through getList. Opening a
 * folder starts another FileActivity; a multi-file selection lives in the static paths list, which
 * all of these nested instances share, and it travels back up as the activity result. Uploads are
 * saved as pending rows through getDbUtil() and handed to AttachService, and an EventBus
 * RefreshEvent or a push notification reloads the list after a short delay.
 */
package com.sytevio.wq.modules.work.file;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.receiver.AttachMsgReceiver;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PercentData;
import com.sytevio.wq.data.TransData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.data.net.assist.fileupload.UpAttachData;
import com.sytevio.wq.data.net.assist.fileupload.UpAttachParams;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.file.DocData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.wq.OpenFileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileActivity extends SharedDetailTitleActivity {

    /**
     * This activity, used as the Context for dialogs, intents and requests inside the anonymous
     * listeners; onCreate sets it before any init method runs.
     */
    private FileActivity ctx;

    /**
     * Rows in display order. Click positions, minus the header view count, index straight into
     * this list, so paging, moves, renames and deletes all edit it in place and then hand it back
     * to the adapter.
     */
    private List<DocData> datas = null;

	/**
	 * Decides the "1" (personal) or "2" (company) value sent as ownType, classifyType and
	 * documentType; onCreate derives it from type at the end, so it always agrees with type.
	 */
	private boolean bMy = false; // "我的"或者"公司"文件

	/**
	 * True only when a folder arrived as dataParam. The title then shows the folder name,
	 * permissions come from that folder, and no search bar is added.
	 */
	private boolean bInFold = false;

    /**
     * Index 0 is the personal title and index 1 the company title, chosen by bMy whenever the
     * screen is not inside a folder.
     */
    private String[] title = {"我的文件", "企业文件"};

	private ListView lvAttach;
	private PullToRefreshListView plAttach;
	/**
	 * One-based page number sent to the server. It goes back to 1 on refresh, search and clear, up
	 * by one when the list end is reached, and back down by one when that page request fails.
	 */
	private int pageIndex = 1;

	/**
	 * Request type codes taken from EnumData.RequestType each time an upload is queued: one for
	 * the file record, the other for the pending "add file" request.
	 */
	private int itype_up_file, itype_up_file_add;

    /**
     * curPosition is the datas index of the last tapped or long-pressed row, -1 before any tap;
     * bId is passed as the first UpAttachData argument and keeps its value of 0.
     */
    private int curPosition = -1, bId = 0;
    /**
     * Document space as an EnumData.DocumentType value. It starts as company, becomes personal for
     * an outer file share, and a "type" extra overrides both.
     */
    private int type = EnumData.DocumentType.COMPANY.value();
    /**
     * When true, the title actions and the long-press menu are turned off so rows can only be
     * opened or picked.
     */
    public boolean bChooseMode = false;
    /**
     * Set when extras are present while transData holds something to forward. The title's right
     * text then reads "确定" and confirming it forwards that content into the current folder.
     */
    public boolean bTransFile = false;

    /**
     * Id of the folder being shown, sent as docParentId, classifyPid or classifyId; it stays null
     * at the top level.
     */
    private String fold_id;
    private InputMethodManager imm;
    private DocAdapter adapter;

	/**
	 * Search text. An empty value leaves the keyword parameter out of getList, so the whole folder
	 * is listed.
	 */
	private String keyword = "";
    private ImageView ivDel;
    private DocData docData;
    /**
     * longDialog holds the row long-press menu and othDialog the add menu; each is dismissed from
     * inside its own item listener before the action runs.
     */
    private Dialog longDialog, othDialog;

	/**
	 * canAdmin comes from the folder's canManager flag inside a folder, or from
	 * XUtil.judgeCanAdmin at the top level (see initTitle); superAdmin is set from
	 * XUtil.judgeSuperAdmin and canDown from the folder's canDown flag, or set to true at the top
	 * level.
	 */
	private boolean canAdmin = false;
	private boolean superAdmin = false;
	private boolean canDown = false;

    /**
     * Multi-select mode from the "key_is_select_file" extra. initTitle turns it off again when
     * bTransFile is set.
     */
    private boolean isSelect = false;
    /**
     * Static, so a selection started at the top level and continued in nested folders builds one
     * list. Entries are DocData.toString() values; the click handler caps it at nine, and the
     * file-picker result branch empties it after uploading.
     */
    public static List<String> paths = new ArrayList<String>();
    /**
     * Static list exposed only through getDocDatas and setDocDatas in this class.
     */
    public static List<DocData> docDatas = new ArrayList<DocData>();



	/**
	 * The order matters here: the mode flags must be final before initTitle reads them, and
	 * getList needs the views and the adapter that the init methods create.
	 */
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
            // Paired with the unregister call in onDestroy, so onMessageEvent receives refresh
            // events for as long as this instance exists.
            EventBus.getDefault().register(this);
	        setContentView(R.layout.activity_attach);
            setbReceivePushNotification(true);
	        imm = (InputMethodManager) getApplicationContext().getSystemService(
	                Context.INPUT_METHOD_SERVICE);
            // An outer file waiting in transData is confirmed first. Both buttons end in
            // afterUpFile, which closes this screen and clears transData; the positive button
            // uploads the shared file from its local path before that.
            if(SytevioApplication.transData != null && SytevioApplication.transData.isOuter()){
                /**
                 * 先确认是否上传外部传入的文件
                 */
                GlobalUtil.sendFileConfirm(FileActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                afterUpFile();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // transData.isOuter() is checked again inside the listener; if it
                                // is false, only a log line is written and nothing is uploaded.
                                if(SytevioApplication.transData.isOuter()){
                                    uploadLocalFile(SytevioApplication.transData.getMediaData().getPath());
                                }else{
                                    L.e("文件内部转发");
                                }
                                afterUpFile();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                // Outer files default to the personal space, but a "type" extra read just below
                // still takes precedence.
                type = EnumData.DocumentType.MY.value();
            }
            // Clears the global close flag so that onResume does not call chooseFileBack on a
            // screen that has only just opened; afterUpFile sets it back to true.
            SytevioApplication.getInstance().setmFileClose(false);
	        ctx = this;
	        // With extras, bChooseMode is first derived from transData and then replaced by the
	        // "bChooseMode" extra, which defaults to true; only bTransFile keeps the value derived
	        // from transData. Example: no "bChooseMode" extra and transData set gives bChooseMode
	        // true and bTransFile true. Without extras, choose mode is off.
	        if (getIntent().getExtras() != null) {
	            type = getIntent().getExtras().getInt("type",
	                    EnumData.DocumentType.MY.value());
                isSelect = getIntent().getBooleanExtra("key_is_select_file", false);
                if (type == EnumData.DocumentType.MY.value()) {
                    bMy = true;
                } else {
                    bMy = false;
                }
                if (SytevioApplication.transData != null) {
                    bChooseMode = false;
                    bTransFile = true;
                } else {
                    bChooseMode = true;
                    bTransFile = false;
                }
                bChooseMode = getIntent().getExtras().getBoolean("bChooseMode", true);
	        } else {
	            bChooseMode = false;
	        }

	        // A folder passed as dataParam opens the screen inside that folder: its id becomes
	        // fold_id, and its flags replace the choose mode and the permissions.
	        docData = (DocData) dataParam;
	        if (docData != null) {
	            bChooseMode = docData.isChooseMode();
	            fold_id = docData.getDocId();
	            bMy = docData.isbMy();
                bInFold = true;
	            // Folder permissions are taken by comparing the folder's canManager and canDown
	            // values with docCan.YES.
	            canAdmin = (docData.getCanManager() == DocData.docCan.YES.value()) ? true : false;
                canDown = (docData.getCanDown() == DocData.docCan.YES.value()) ? true : false;
	        } else {
	            bInFold = false;
	        }

            // bMy is recomputed from type here, so the type extra wins over docData.isbMy().
            // Example: a folder marked personal but opened with a company type lists company
            // content.
            if (type == EnumData.DocumentType.MY.value()) {
                bMy = true;
            } else {
                bMy = false;
            }

	        // initView must run before initListView and initData, because both use plAttach, which
	        // initView looks up.
	        initTitle();
	        initView();
	        initListView();
	        initData();
	        // ctx is set again to the same instance.
	        ctx = this;
	    }



    /**
     * Chooses the title text and which title buttons show. Space and permission rules are applied
     * first, then choose mode hides everything, then trans mode switches the right text to "确定".
     * Later steps overwrite earlier ones.
     */
    private void initTitle() {

        // Both checks use the current company id from SytevioApplication.getgMCoId().
        superAdmin = XUtil.judgeSuperAdmin(SytevioApplication.getgMCoId());

		// Inside a folder, canAdmin already came from the folder in onCreate, so only the top
		// level asks XUtil.
		if (!bInFold) {
            canAdmin = XUtil.judgeCanAdmin(SytevioApplication.getgMCoId());
		}

		if (bInFold) {
			sharedTitleView.initTopBanner(docData.getDocName());
		} else {
			// The top level always allows opening and downloading files.
			canDown = true;
			if (bMy) {
				sharedTitleView.initTopBanner(title[0]);
			} else {
				sharedTitleView.initTopBanner(title[1]);
			}
		}

        // Company space: the upload/download list button is hidden, and the add button and "管理"
        // show only to admins. At the top level a mini admin loses "管理" unless also a super admin.
        // Example: canAdmin true, superAdmin false, judgeMiniAdmin true gives the add button but
        // no "管理".
        if (type == EnumData.DocumentType.COMPANY.value()) {
            sharedTitleView.getButtonRight2().setVisibility(View.GONE);

			if (!canAdmin && !superAdmin) {
				sharedTitleView.getButtonRight().setVisibility(View.GONE);
			} else {
				sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);
				if (!canAdmin && !superAdmin) {
					sharedTitleView.getTvRight().setVisibility(View.GONE);
				} else {
					sharedTitleView.getTvRight().setVisibility(View.VISIBLE);
					sharedTitleView.getTvRight().setOnClickListener(this);
					sharedTitleView.getTvRight().setText("管理");

					if (!bInFold) {
                        if (XUtil.judgeMiniAdmin(SytevioApplication.getgMCoId())) {
							sharedTitleView.getTvRight().setVisibility(View.GONE);
						}
					}

					if (superAdmin) {
						sharedTitleView.getTvRight().setVisibility(View.VISIBLE);
					}

				}
			}
        } else {
            // The personal space always shows both the add button and the upload/download list
            // button.
            sharedTitleView.getButtonRight2().setImageResource(R.drawable.file_updown);
            sharedTitleView.getButtonRight2().setVisibility(View.VISIBLE);
            sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);
        }
        // Choose mode hides every action. In select mode the right text starts at "完成0/9", and the
        // row click handler keeps it updated with the paths count.
        if (bChooseMode) {
            sharedTitleView.getTvRight().setVisibility(View.GONE);
            sharedTitleView.getButtonRight().setVisibility(View.GONE);
            sharedTitleView.getButtonRight2().setVisibility(View.GONE);
            if(isSelect){
                if (bMy) {
                    sharedTitleView.initTopBanner(title[0], "完成" + 0 + "/9");
                } else {
                    sharedTitleView.initTopBanner(title[1], "完成" + 0 + "/9");
                }
            }
        }

        // Trans mode forces isSelect off, so the "确定" click in onClick takes the forwarding branch
        // instead of the selection upload.
        if (bTransFile) {
            isSelect = false;
            sharedTitleView.getButtonRight().setVisibility(View.GONE);
            sharedTitleView.getButtonRight2().setVisibility(View.GONE);
            if (bMy) {
                sharedTitleView.initTopBanner(title[0], "确定");
            } else {
                sharedTitleView.initTopBanner(title[1], "确定");
            }
        }

    }

    /**
     * initAttachData installs the row listeners and the adapter. datas is created before getList
     * so that the response callback has a list to clear and fill.
     */
    private void initData() {
		initAttachData();
		datas = new ArrayList<DocData>();
		getList();
	}

    /**
     * Builds the search bar, but it is added to the header only at the top level; inside a folder
     * the header is shown without it.
     */
    private void initView() {
        plAttach = (PullToRefreshListView) findViewById(R.id.pl_attach);
        LinearLayout headerView = (LinearLayout) findViewById(R.id.headerView);
        lvAttach = plAttach.getRefreshableView();
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        View convertView = mInflater.inflate(R.layout.file_search_bar, null);
        final EditText etInput = (EditText) convertView.findViewById(R.id.etInput);
        ivDel = (ImageView) convertView.findViewById(R.id.ivDel);

        // Search runs only on the keyboard's search action, which also hides the keyboard.
        // Returning false leaves the editor's default handling in place.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchDo(etInput);
                    imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                }
                return false;
            }
        });

		// The clear icon hides itself, empties the box, drops the keyword and reloads from page 1.
		ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ivDel.setVisibility(View.GONE);
                etInput.setText("");
				keyword = "";
				pageIndex = 1;
				getList();
			}
		});

		// mTextWatcher shows the clear icon while text exists and reloads the full list when the
		// box becomes empty.
		etInput.addTextChangedListener(mTextWatcher);

        headerView.setVisibility(View.VISIBLE);
        if(!bInFold){
            headerView.addView(convertView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, XUtil.dip2px(55)));
        }
	}

    /**
     * The input is trimmed; blank input only shows a toast and leaves the current keyword and page
     * unchanged.
     */
    private void searchDo(EditText etInput) {
        String content = etInput.getText().toString().trim();
        if (StrUtil.isEmptyOrNull(content)) {
            L.toastShort("请输入关键字~");
        } else {
            keyword = content;
            pageIndex = 1;
            getList();
        }
    }

    /**
     * Pull-to-refresh reloads page 1 after a delay through refreshDo. Reaching the last row loads
     * the next page only while the load-more flag is set, which getList sets when a page returns
     * 15 rows or more.
     */
    private void initListView() {
		GlobalUtil.loadComplete(plAttach, ctx, canAdmin);
        plAttach.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshDo();
            }
        });

        plAttach.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemFast() {
            }

            @Override
            public void onLastItemVisible() {
                if (plAttach.ismListLoadMore()) {
                    pageIndex++;
                    getList();
                }
            }
        });
    }

    /**
     * Handles row taps. The row index is the list position minus the header views, so a search bar
     * header at position 0 shifts every row by one.
     */
    private void initAttachData() {
        plAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curPosition = position - lvAttach.getHeaderViewsCount();
                final DocData data = datas.get(curPosition);
                // Files in select mode are toggled in paths. A tenth new file is refused, but an
                // already selected file can still be removed at the limit; company files whose
                // canDown is NO are refused. Example: nine selected and one of them tapped leaves
                // eight and "完成8/9".
                if (data.getDocType() == EnumData.DocType.FILE.value()) {
                    if(isSelect){
                        // Membership is tested by searching the string form of the whole paths
                        // list for the row's toString() value.
                        if(getPaths().size()>=9 && !getPaths().toString().contains(data.toString())){
                            L.toastShort("最多上传九个文件！");
                        }else if(FileActivity.this.type == EnumData.DocumentType.COMPANY.value() &&
                                data.getCanDown() == DocData.docCan.NO.value()){
                            L.toastShort("该文件没有发送权限！");
                        }else{
                            if(getPaths().toString().contains(data.toString())){
                                getPaths().remove(data.toString());
                            }else{
                                getPaths().add(data.toString());
                            }
                            getAdapter().notifyDataSetChanged();
                            sharedTitleView.getButtonStringRight().setText("完成" + getPaths().size() + "/9");
                        }
                    }else{
                        // Outside select mode the tapped file is wrapped as an AttachmentData with
                        // the file root path and passed to AttachUtils.attachClick, together with
                        // canDown and the row's icon view.
                        AttachmentData tmpData = new AttachmentData();
                        tmpData.setUrl(data.getUrl());
                        tmpData.setName(data.getDocName());
                        tmpData.setType(data.getType());
                        tmpData.setFileSize(data.getFileSize());
                        tmpData.setPathRoot(PathUtil.getFilePath());
                        AttachUtils.attachClick(ctx, tmpData, canDown, view
                                .findViewById(R.id.iv_attachment_icon));
                    }
                } else if (data.getDocType() == EnumData.DocType.DOC.value()) {
                    data.setbMy(bMy);
                    data.setChooseMode(bChooseMode);
                    Intent intent = new Intent(ctx, FileActivity.class);
                    intent.putExtra("basedata", data);
                    intent.putExtra("key_is_select_file", isSelect);
                    intent.putExtra("type", bMy ? EnumData.DocumentType.MY.value() : EnumData.DocumentType.COMPANY
                            .value());
                    if (isSelect) {
                        startActivityForResult(intent, 1010);
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });

        // No menu appears in choose or trans mode. The returned ret is true only when a menu was
        // shown, or in the admin/personal branch even if its menu turned out empty.
        lvAttach.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean ret = false;
                if(bChooseMode || bTransFile) {
                } else {
                    curPosition = position - lvAttach.getHeaderViewsCount();
                    final DocData tmp = datas.get(curPosition);
                    String[] menuStrs = {};
					// Each menu item carries its label under tag key -1, and the label picks the
					// action. The row index is stored on the item first so that moveFile and
					// reName can find it again later.
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							longDialog.dismiss();
							String key = (String) v.getTag(-1);
							if (StrUtil.notEmptyOrNull(key)) {
								tmp.setItemPosition(curPosition);
								if(key.equals("重命名")) {
									reNameDialog(tmp);
								} else if (key.equals("删除")) {
									delDialog(tmp);
								} else if (key.equals("权限设置")) {
                                    Intent intent = new Intent(ctx, FileFilterActivity.class);
									intent.putExtra("docData", tmp);
									ctx.startActivity(intent);
								} else if (key.equals("转发")) {
                                    // 发送TransData
                                    AttachmentData attachmentData = new AttachmentData(tmp.getId(), tmp.getDocName(),
                                            tmp.getType(), tmp.getFileSize(), tmp.getUrl());
                                    SytevioApplication.getInstance().setmFilePath(sharedTitleView.getTextViewTitle().getText().toString());
                                    TransData transData = new TransData();
                                    transData.setOuter(false);
                                    transData.setInsideData(attachmentData);
                                    transData.setContentType(EnumData.MsgTypeEnum.FILE.value());
                                    SytevioApplication.transData = transData;
                                    Intent intent = new Intent(ctx, OpenFileActivity.class);
                                    ctx.startActivity(intent);
								} else if (key.equals("上移")) {
								    moveFile(tmp, true);
                                } else if (key.equals("下移")) {
                                    moveFile(tmp, false);
                                }
							}
						}
					};
					// Company space without admin rights: files the user may download get "转发",
					// plus "上移"/"下移" when XUtil.judgeCanAdmin passes. Folders get the full
					// management menu only when their canManager is YES; otherwise no menu is
					// shown and false is returned.
					if (!canAdmin && !bMy && !superAdmin) {
						if (canDown && EnumData.DocType.FILE.value() == tmp.getDocType()) {
                            String[] menuStrs1 = {};
                            if (XUtil.judgeCanAdmin(SytevioApplication.getgMCoId())) {
                                menuStrs1 = new String[] {
                                        "转发", "上移", "下移"
                                };
                            } else {
                                menuStrs1 = new String[] {
                                        "转发"
                                };
                            }
                            longDialog = DialogUtil.initLongClickDialog(FileActivity.this, null,
                                    menuStrs1,
                                    onClickListener);
							longDialog.show();
                            ret = true;
						} else {
                            if (EnumData.DocType.DOC.value() == tmp.getDocType()) {
                                if (tmp.getCanManager() == DocData.docCan.YES.value()) {
                                    String[] menuStrs1 = new String[] {
                                            "重命名", "删除", "权限设置", "上移", "下移"
                                    };
                                    longDialog = DialogUtil.initLongClickDialog(FileActivity.this,
                                            null,
                                            menuStrs1,
                                            onClickListener);
                                    longDialog.show();
                                    ret = true;
                                }
							}
						}
					} else {
                        // Admins, super admins and the personal space: files always get rename,
                        // delete, forward and move. Company folders get the full set with
                        // canManager YES or super admin rights, or otherwise only the moves for
                        // company admins. Personal folders get everything except "权限设置".
                        if (EnumData.DocType.FILE.value() == tmp.getDocType()) {
                            if (FileActivity.this.type == EnumData.DocumentType.COMPANY.value()) {
                                menuStrs = new String[] {
                                        "重命名", "删除", "转发", "上移", "下移"
                                };
                            } else {
                                    menuStrs = new String[]{
                                            "重命名", "删除", "转发", "上移", "下移"
                                    };
							}
                        } else {
                            if (FileActivity.this.type == EnumData.DocumentType.COMPANY.value()) {
                                if (tmp.getCanManager() == DocData.docCan.YES.value() || superAdmin) {
                                    menuStrs = new String[]{
                                            "重命名", "删除", "权限设置", "上移", "下移"
                                    };
                                } else {
                                    /* 如果当前用户是管理者，则显示 下上移 */
                                    if (XUtil.judgeCanAdmin(SytevioApplication.getgMCoId())) {
                                        menuStrs = new String[] {
                                                "上移", "下移"
                                        };
                                    }
                                }
                            } else {
                                menuStrs = new String[]{
                                        "重命名", "删除", "上移", "下移"
                                };
                            }
						}
						if (menuStrs.length > 0) {
                            longDialog = DialogUtil.initLongClickDialog(FileActivity.this, null,
                                    menuStrs,
                                    onClickListener);
							longDialog.show();
						}
						ret = true;
					}
                }
                return ret;
            }
        });

        // The adapter is created after the listeners are set; every later refresh hands datas to
        // it through setItems.
        adapter = new DocAdapter(this);
	    lvAttach.setAdapter(adapter);
	}

    /**
     * Folders use FOLD_MOVE_ORDER with classifyId and files use FILE_MOVE_ORDER with documentId.
     * orderNum is "-1" to move up and "1" to move down.
     */
    private void moveFile(final DocData docData, final boolean isUp) {
        ServiceParams params = new ServiceParams(EnumData.RequestType.FILE_MOVE_ORDER.order());

        if (docData.getDocType() == EnumData.DocType.DOC.value()) {
            params = new ServiceParams(EnumData.RequestType.FOLD_MOVE_ORDER.order());
            params.put("classifyId", docData.getDocId());
        } else
            params.put("documentId", docData.getDocId());

        params.setHasCoId(true);
        params.put("orderNum", isUp ? "-1" : "1");
        UserService.getDataFromServer(params, new ServiceRequester() {
            @Override
            public void onResult(ResultEx result) {
                // After the server accepts the move, the row is swapped with its neighbour locally
                // instead of reloading. Example: moving index 2 up puts the old index 1 row at 2
                // and the moved row at 1; the first row moving up or the last moving down stays in
                // place.
                if (result.isSuccess()) {
                    // Uses the index stored when the menu opened, so datas must not have been
                    // reordered in between.
                    int curPosition = docData.getItemPosition();
                    DocData pre = null, next = null;
                    if (curPosition > 0 )
                        pre = datas.get(docData.getItemPosition() - 1);
                    if (curPosition < datas.size() - 1)
                        next = datas.get(docData.getItemPosition() + 1);
                    // 已在首项或末项时不交换位置
                    if (isUp) {
                        if (pre != null) {
                            datas.set(curPosition, pre);
                            datas.set(curPosition - 1, docData);
                        }
                    } else {
                        if (next != null) {
                            datas.set(curPosition, next);
                            datas.set(curPosition + 1, docData);
                        }
                    }

                    adapter.setItems(datas);
                }
            }

            // A failed move changes nothing locally; it only hides the title progress bar and ends
            // the refresh state.
            @Override
            public void onError(Integer errCode) {
                super.onError(errCode);
                ViewUtils.hideView(sharedTitleView.getPbTitle());
                loadComplete();
            }
        });
    }

    /**
     * The dialog text names the kind of entry ("文件" or "目录") and its name; deleting happens only
     * through the positive button.
     */
    private void delDialog(final DocData docData) {
        final SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(ctx);
        String title = "";
        if(docData.getDocType() == EnumData.DocType.FILE.value()){
            title = "文件";
        }else if(docData.getDocType() == EnumData.DocType.DOC.value()){
            title = "目录";
        }

        builder.setTitle("删除" + title);
        builder.setMessage("确定删除" + title + "“" + docData.getDocName() + "”吗?");
        builder.showBar(false);
        builder.setTitleAttr(true, null);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delDoc(docData);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Both arguments are ignored; the message counts the entries in the shared paths list, and
     * confirming returns the selection through selectFileBack.
     */
    private void uploadConfirm(DocData docData, final String fileName) {
        Dialog mDialog = DialogUtil.initCommonDialog(FileActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                selectFileBack();

                                break;
                        }
                        dialog.dismiss();
                    }
                }, "确定要上传" + getPaths().size() + "个文件吗?");
        mDialog.show();
    }

    /**
     * Returns RESULT_OK and finishes. The string form of paths is attached as "FILE-PATH" only
     * when the application holds a DocData.
     */
    public void selectFileBack(){
        Intent intent = new Intent();
        if(SytevioApplication.getInstance().getDocData() != null){
            intent.putExtra("FILE-PATH", getPaths().toString());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The request and the id key follow the entry kind: FILE_DELETE with documentId, or
     * FOLD_DELETE with classifyId.
     */
    private void delDoc(final DocData docData) {
        ServiceParams params = null;
        if (docData.getDocType() == EnumData.DocType.FILE.value())
            params = new ServiceParams(EnumData.RequestType.FILE_DELETE.order());
        else if (docData.getDocType() == EnumData.DocType.DOC.value())
            params = new ServiceParams(EnumData.RequestType.FOLD_DELETE.order());

        params.setHasCoId(true);

        if(docData.getDocType() == EnumData.DocType.FILE.value())
            params.put("documentId", docData.getDocId());
        else if(docData.getDocType() == EnumData.DocType.DOC.value())
            params.put("classifyId", docData.getDocId());
        UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
            @Override public void onResult(ResultEx result) {
                // On success the same object is removed from datas and the adapter is refreshed,
                // with no reload from the server.
                if (result.isSuccess()) {
                    datas.remove(docData);
                    adapter.setItems(datas);
                    L.toastShort("删除成功!");
                }
            }
        });
    }

    /**
     * Dispatches title bar clicks by comparing the clicked view with each title widget.
     */
    @Override
	public void onClick(View v) {
        if (v == sharedTitleView.getButtonRight()) {
            // The add menu's tag index 0 to 3 picks local file, picture, video or new folder; the
            // picker results come back through onActivityResult.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    othDialog.dismiss();
                    int index = (Integer) v.getTag();
                    switch (index) {
                        case 0:
                            SelectMediaUtils.addLocalFile(ctx);
                            break;
                        case 1:
                            SelectMediaUtils.addPicWithSource(ctx);
                            break;
                        case 2:
                            SelectMediaUtils.addVideo(ctx, 1);
                            break;
                        case 3:
                            newFoldDialog();
                            break;
                    }
                }
            };
            othDialog = DialogUtil.initLongClickDialog(FileActivity.this, null, new String[] {
                    "文件", "图片", "视频", "新建目录"
            }, onClickListener);
            othDialog.show();
        } else if (v == sharedTitleView.getButtonLeft()) {
            // The back button always returns RESULT_OK with no data.
            setResult(RESULT_OK);
            finish();
        } else if (v == sharedTitleView.getButtonRight2()) {
            Intent intent = new Intent(ctx, UpDownActivity.class);
            startActivity(intent);
        } else if (v == sharedTitleView.getTvRight()) {
            // "管理" opens FileManageActivity at the top level and FileFilterActivity inside a
            // folder; both receive docData, which is null at the top level.
            if (!bInFold) {
                Intent intent = new Intent(ctx, FileManageActivity.class);
                intent.putExtra("docData", docData);
                ctx.startActivity(intent);
            } else {
                Intent intent = new Intent(ctx, FileFilterActivity.class);
                intent.putExtra("docData", docData);
                ctx.startActivity(intent);
            }

        } else if (v == sharedTitleView.getButtonStringRight()) {//完成
            if (isSelect) {
                if(StrUtil.listNotNull(getPaths())){
                    uploadConfirm(null, null);
                } else {
                    L.toastShort("请选择文件！");
                }
            } else {
                final String toContent = getTransTitle();
                Dialog mDialog = DialogUtil.initCommonDialog(FileActivity.this,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                switch (which) {

                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Must run before afterUpFile, because the upload reads
                                        // SytevioApplication.transData and afterUpFile clears it.
                                        upLoadTransFile();
                                        afterUpFile();
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }, toContent);
                mDialog.show();
            }
        }
    }

    /**
     * Finishes this screen, clears the content to forward, and sets the global close flag so that
     * other FileActivity screens call chooseFileBack when they resume; the OpenFileActivity
     * instance is closed as well.
     */
    private void afterUpFile() {
        finish();
        SytevioApplication.transData = null;
        SytevioApplication.getInstance().setmFileClose(true);
        OpenFileActivity.getInstance().finish();
    }

    /**
     * The name is trimmed and checked before the request; the dialog closes whether or not the
     * name was valid.
     */
    private void newFoldDialog() {
        final SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(ctx);
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        View view = mInflater.inflate(R.layout.view_new_fold, null);
        final EditText etInput = (EditText) view.findViewById(R.id.etInput);

        builder.setTitle("新建目录");
        builder.showBar(false);
        builder.setTitleAttr(true, null);
        builder.setPositiveButton("创建", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = etInput.getText().toString().trim();
                if (StrUtil.notEmptyOrNull(input))
                    newFold(etInput.getText().toString().trim());
                else
                    L.toastShort("请输入目录名称!");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setContentView(view);
        builder.create().show();
    }

    /**
     * Creates the folder under fold_id in the current space. On success the list is reloaded after
     * a delay rather than adding the row locally, so the server's order is shown.
     */
    private void newFold(String foldName) {
        ServiceParams params = new ServiceParams(EnumData.RequestType.FOLD_ADD.order());
        params.setHasCoId(true);
        params.put("classifyPid", fold_id);
        params.put("classifyType", bMy ? "1" : "2");
        params.put("classifyName", foldName);
        UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
            @Override public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    refreshDo();
                    L.toastShort("新建目录成功!");
                }
            }
        });
    }

    /**
     * Prefills the current name. For files the cursor goes just before the extension, for example
     * "report.pdf" puts it at index 6; a file name without a dot gives -1, and the exception from
     * setSelection is caught and only printed.
     */
    private void reNameDialog(final DocData docData) {
        String oldName = docData.getDocName();
        int docType = docData.getDocType();

        String title = "";
        if (docType == EnumData.DocType.FILE.value()) {
            title = "修改文件名称";
        } else if (docType == EnumData.DocType.DOC.value()) {
            title = "修改目录名称";
        }
        final SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(ctx);
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        View view = mInflater.inflate(R.layout.view_new_fold, null);
        final EditText etInput = (EditText) view.findViewById(R.id.etInput);

        if (StrUtil.notEmptyOrNull(oldName)) {
            etInput.setText(oldName);
            try {
	            if (docType == EnumData.DocType.FILE.value())
	                etInput.setSelection(oldName.lastIndexOf("."));
	            else
	                etInput.setSelection(oldName.length());
            } catch (Exception e) {
				e.printStackTrace();
            }
        }
        XUtil.autoKeyBoardShow(etInput);
        builder.setTitle(title);
        builder.showBar(false);
        builder.setTitleAttr(true, null);
        builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = etInput.getText().toString().trim();
                if (StrUtil.notEmptyOrNull(input))
                    reName(etInput.getText().toString().trim(), docData);
                else
                    L.toastShort("请输入新的名称!");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setContentView(view);
        builder.create().show();
    }

    /**
     * The request type and keys come from the row at curPosition; on success the passed item gets
     * the new name and is put back at its stored itemPosition.
     */
    private void reName(final String newName, final DocData docData) {
        final DocData tmp = datas.get(curPosition);

        String docId = tmp.getDocId();
        int docType = tmp.getDocType();

        ServiceParams params = null;
        if (docType == EnumData.DocType.FILE.value()) {
            params = new ServiceParams(EnumData.RequestType.FILE_NAME_UPADTE.order());
            params.put("documentId", docId);
            params.put("documentName", newName);
        } else if (docType == EnumData.DocType.DOC.value()) {
            params = new ServiceParams(EnumData.RequestType.FOLD_NAME_UPDATE.order());
            params.put("classifyId", docId);
            params.put("classifyName", newName);
        }

        params.setHasCoId(true);

        UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
            @Override public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    docData.setDocName(newName);
                    datas.set(docData.getItemPosition(), docData);
                    adapter.setItems(datas);
                }
            }
        });
    }

	/**
	 * Requests one page of the current folder in the current space, with the keyword only when it
	 * is set. The title progress bar appears only for the first page.
	 */
	private void getList() {
		ServiceParams params = new ServiceParams(
		        EnumData.RequestType.FOLD_FILE_QUERY.order());
		params.setHasCoId(true);
		if (StrUtil.notEmptyOrNull(keyword)) {
			params.put("keyword", keyword);
		}
        params.put("ownType", bMy ? "1" : "2");
        params.put("docParentId", fold_id);
        params.put("classifyType", bMy ? "1" : "2");
		params.put("page", String.valueOf(pageIndex));
        if(pageIndex == 1)
            ViewUtils.showView(sharedTitleView.getPbTitle());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// Page 1 replaces the list and later pages append to it; an empty or null page
					// leaves datas unchanged.
					if (pageIndex == 1)
						datas.clear();
					List<DocData> tmp = result.getDataArray(DocData.class);
					if (StrUtil.listNotNull(tmp))
						datas.addAll(tmp);

					adapter.setItems(datas);

					// A page of 15 rows or more means there may be another page. Example: 12 rows
					// turns load-more off, so scrolling to the end stops requesting.
					if (tmp != null && tmp.size() >= 15)
						plAttach.setmListLoadMore(true);
					else
						plAttach.setmListLoadMore(false);
					// Any page with an active keyword and no rows shows the "not found" toast,
					// including a later page of a search.
					if (StrUtil.notEmptyOrNull(keyword) && StrUtil.listIsNull(tmp)) {
						L.toastShort("没有找到相关文件！");
					}
					loadComplete();
				}
			}

            @Override
            public void onError(Integer errCode) {
                super.onError(errCode);
                // Rolls back the increment made by the last-row listener, so the next scroll asks
                // for the same page again. Example: page 3 fails, pageIndex returns to 2, and the
                // next scroll requests 3 again.
                if (pageIndex > 1)
                    pageIndex--;
                ViewUtils.hideView(sharedTitleView.getPbTitle());
                loadComplete();
            }
        });
	}

	public void loadComplete() {
		GlobalUtil.loadComplete(plAttach, ctx, !(bChooseMode));
	}

	/**
	 * Waits GlobalConstants.DELAY_TIME_ES before reloading page 1; it is used by pull-to-refresh,
	 * folder creation, upload events and push notifications.
	 */
	private void refreshDo() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				pageIndex = 1;
				getList();
			}
		}, GlobalConstants.DELAY_TIME_ES);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and the base class call is also made only in that
		// case.
		if (resultCode == RESULT_OK) {
			MediaData mediaData;
			switch (requestCode) {

			// Queues each picture in SelectArrUtil's selection as a picture upload, then clears
			// that selection.
			case SelectMediaUtils.REQ_ALBUM:
				for (int i = 0; i < SelectArrUtil.getInstance().getSelImgSize(); i++) {
                    upLoadFile(SelectArrUtil.getInstance().getSelImg(i),
                            EnumData.AttachType.PICTURE.value());
				}
				SelectArrUtil.getInstance().clearImage();
				break;
			// The video result fills a MediaData with path, duration and Uri, but only the path is
			// passed to the upload.
			case SelectMediaUtils.REQ_VIDEO:
				Long time = data.getExtras().getLong("video_time");
                String filePath = data.getExtras().getString("video_path");
                Uri fileUri = (Uri) data.getExtras().getParcelable("video_uri");
                mediaData = new MediaData();
                mediaData.setPath(filePath);
                mediaData.setDuration(time);
                mediaData.setFileUri(fileUri);
                upLoadFile(mediaData.getPath(), EnumData.AttachType.VIDEO.value());
				break;

            // A nested select screen finished with a selection, so this level returns the same
            // shared paths and finishes, passing the result further up the stack.
            case 1010:
                selectFileBack();
                break;

            // Uploads each path in the shared paths list through uploadLocalFile and then clears
            // the list.
            case SelectMediaUtils.REQ_FILE:
            {
                data.getExtras().getString("FILE-PATH");
                for (int i = 0; i < getPaths().size(); i++) {
                    uploadLocalFile(getPaths().get(i));
                }
                getPaths().clear();
            }
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    /**
     * Refuses missing or empty files and files of 300 MB or more: 1024 * 1024 * 300 = 314,572,800
     * bytes.
     */
    private void uploadLocalFile(String filePath) {
        File tmp = new File(filePath);
        if (tmp.exists() && tmp.length() > 0) {
            if (tmp.length() < 1024 * 1024 * 300) {
                upLoadFile(filePath, EnumData.AttachType.FILE.value());
            } else {
                L.toastShort("文件大小不能超过300MB!");
            }

        } else {
            L.toastShort("文件不存在!");
        }
    }

	// 上传文件
	public void upLoadFile(String path, int attachType) {
        // Queues one upload as three saved records: an UpAttachData for the file, a WaitSendData
        // holding the serialized add-file parameters, and a WaitUpFileData that ties the file path
        // to that send job. It then starts AttachService with the job.
        itype_up_file = EnumData.RequestType.FILE_UPLOAD.order();
        itype_up_file_add = EnumData.RequestType.FILE_ADD.order();

		try {
			File tmp = new File(path);
			// A missing file only shows a toast; the queueing steps below still run.
			if (!tmp.exists()) {
				L.toastShort("文件不存在~");
			}

			// The size is stored in KB and truncated: 1536 bytes gives 1.5, cast to 1.
			UpAttachData data = new UpAttachData(bId, itype_up_file,
			        tmp.getName(), "", (long) (tmp.length() / 1024.0), tmp.getAbsolutePath());
			getDbUtil().save(data);

			UpAttachParams upAttachParams = new UpAttachParams(
			        itype_up_file_add);
			// The company id is attached only for company uploads here, and documentType and
			// classifyId place the file in the current space and folder.
			upAttachParams.setHasCoId(!bMy);
			upAttachParams.setFileIType(itype_up_file);
            upAttachParams.setDocumentType(bMy ? "1" : "2");
            upAttachParams.setClassifyId(fold_id);
			WaitSendData sendData = new WaitSendData(itype_up_file_add, "",
                    TimeUtils.getLongTime(), upAttachParams.toString(), SytevioApplication.getgMCoId());
			getDbUtil().save(sendData, false);

			// The job linked to the file is whatever findTop returns right after the save, and
			// that same record is sent to AttachService.
			WaitSendData top = getDbUtil().findTop(WaitSendData.class);
			WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(),
			        path, attachType);
			StringBuffer sb = new StringBuffer();
			// ifnull makes an empty up_attach_data table yield 1; the result becomes the file
			// job's business id.
			sb.append("select  ifnull(max(globalId),1) as max_id from up_attach_data");
			// 取上传附件表中最大的 globalId
			Integer globalId = getDbUtil().findDbModelBySQL(sb.toString())
			        .getInt("max_id");
			waitUpFileData.setBusiness_id(globalId);
			getDbUtil().save(waitUpFileData, false);

			Intent intent = new Intent(ctx, AttachService.class);
			intent.putExtra("key_attach_op", top);
			startService(intent);

			L.toastShort("上传中，请稍候...");

		} catch (Exception e) {
			CheckedExceptionHandler.handleException(e);
		}

	}

    /**
     * Builds the forward confirmation text from transData's inner object. File or video messages
     * with no local path are parsed from the message content, discussion progress uses its first
     * attachment, and an AttachmentData is used as is; everything else keeps the default text.
     * transData must not be null here.
     */
    public String getTransTitle() {
        String transTitle = "确定转发到此处吗?";
        AttachmentData attData = null;

        BaseData insideData = SytevioApplication.transData.getInsideData();
        if (insideData == null) {
            L.e("没有可转发的内容");
        } else {
            if (insideData instanceof MsgData) {
                MsgData msgData = (MsgData) insideData;
                if (StrUtil.isEmptyOrNull(msgData.getFilePath())) {
                    if (msgData.getType() == EnumData.MsgTypeEnum.FILE.value() || msgData.getType() == EnumData.MsgTypeEnum.VIDEO.value()) { //文件
                        attData = AttachmentData.fromString(AttachmentData.class,
                                msgData.getContent());
                    }
                }

            } else if (insideData instanceof DiscussProgress) {
                DiscussProgress progress = (DiscussProgress) insideData;
                if (StrUtil.notEmptyOrNull(progress.getFiles())) {
                    List<AttachmentData> tmpDatas = JSON.parseArray(progress.getFiles(),
                            AttachmentData.class);
                    if (tmpDatas != null && tmpDatas.size() > 0) {
                        attData = tmpDatas.get(0);
                    }
                }

            } else if (insideData instanceof AttachmentData) {
                attData = (AttachmentData) insideData;
            }

            if(attData != null){
                transTitle = "确定要上传" + attData.getName();
            }
        }

        return transTitle;
    }

    /**
     * Resolves the content like getTransTitle and also covers voice and image messages. A message
     * with a local path is uploaded as a local file and the method returns. Other content is
     * queued by its URL as a FILE job whose business id is the job's own gId; no UpAttachData row
     * is saved on this path.
     */
    public void upLoadTransFile() {
        AttachmentData attData = null;

        BaseData insideData = SytevioApplication.transData.getInsideData();
        if (insideData == null) {
            L.e("没有可转发的内容");
        } else {
            if (insideData instanceof MsgData) {
                MsgData msgData = (MsgData) insideData;
                if (StrUtil.isEmptyOrNull(msgData.getFilePath())) {
                    if (msgData.getType() == EnumData.MsgTypeEnum.VOICE.value()
                            || msgData.getType() == EnumData.MsgTypeEnum.IMAGE.value()) { //语音或者图片
                        attData = new AttachmentData(msgData.getContent(), msgData.getContent());
                        attData.setType(msgData.getType());
                        attData.setPicScale(msgData.getPicRadio());
                    } else if (msgData.getType() == EnumData.MsgTypeEnum.FILE.value() || msgData.getType() == EnumData.MsgTypeEnum.VIDEO.value()) { //文件
                        attData = AttachmentData.fromString(AttachmentData.class,
                                msgData.getContent());
                    }
                } else { // 有本地文件路径，直接上传本地文件
                    // Only the four message types listed upload from the local path; any other
                    // type with a path queues nothing.
                    if (msgData.getType() == EnumData.MsgTypeEnum.IMAGE.value()
                            || msgData.getType() == EnumData.MsgTypeEnum.VOICE.value()
                            || msgData.getType() == EnumData.MsgTypeEnum.VIDEO.value()
                            || msgData.getType() == EnumData.MsgTypeEnum.FILE.value()) {
                        upLoadFile(msgData.getFilePath(), msgData.getType());
                        return;
                    }
                }

            } else if (insideData instanceof DiscussProgress) {
                DiscussProgress progress = (DiscussProgress) insideData;
                if (StrUtil.notEmptyOrNull(progress.getFiles())) {
                    List<AttachmentData> tmpDatas = JSON.parseArray(progress.getFiles(),
                            AttachmentData.class);
                    if (tmpDatas != null && tmpDatas.size() > 0) {
                        attData = tmpDatas.get(0);
                    } else {
                        L.e("没有附件，不发送");
                        return;
                    }
                }

            } else if (insideData instanceof AttachmentData) {
                attData = (AttachmentData) insideData;
            }

            if(attData != null){
                itype_up_file = EnumData.RequestType.FILE_UPLOAD.order();
                itype_up_file_add = EnumData.RequestType.FILE_ADD.order();

                try {

                    UpAttachParams upAttachParams = new UpAttachParams(
                            itype_up_file_add);
                    // Unlike upLoadFile, the company id is always attached here, even in the
                    // personal space.
                    upAttachParams.setHasCoId(true);
                    upAttachParams.setFileIType(itype_up_file);
                    upAttachParams.setDocumentType(bMy ? "1" : "2");
                    upAttachParams.setClassifyId(fold_id);
                    WaitSendData sendData = new WaitSendData(itype_up_file_add, "",
                            TimeUtils.getLongTime(), upAttachParams.toString(), SytevioApplication.getgMCoId());
                    getDbUtil().save(sendData, false);

                    WaitSendData top = getDbUtil().findTop(WaitSendData.class);
                    WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(),
                            attData.getUrl(), EnumData.AttachType.FILE.value());
                    waitUpFileData.setBusiness_id(top.getgId());
                    getDbUtil().save(waitUpFileData, false);

                    Intent intent = new Intent(ctx, AttachService.class);
                    intent.putExtra("key_attach_op", top);
                    startService(intent);

                } catch (Exception e) {
                    CheckedExceptionHandler.handleException(e);
                }
            }
        }
    }

    /**
     * temp holds the latest text from onTextChanged. Typing only toggles the clear icon; emptying
     * the box resets the keyword and reloads page 1, and any exception in that path is ignored.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                int retainCount = temp.length();
                if (retainCount > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    keyword = "";
                    pageIndex = 1;
                    getList();
					ivDel.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }

    };

    /**
     * Receives upload progress broadcasts and only logs them: a null isSuccess means in progress
     * and the percent is logged; otherwise success or failure is logged.
     */
    private AttachMsgReceiver attachReceive = new AttachMsgReceiver() {

        @Override
        public void uploadCountReceived(Intent intent) {
            if (intent != null) {
                PercentData percentData = (PercentData) intent
                        .getSerializableExtra("upload_data");
                if (percentData != null) {
                    /***
                     * 上传状态为空时打印进度，否则打印成功或失败
                     */
                    if (percentData.isSuccess() == null) {
                        if (percentData.getPercent() != null) {
                            L.e("id percent = " + percentData.getId() + " == "
                                    + percentData.getPercent());
                        }
                    } else {
                        if (percentData.isSuccess()) {
                            L.e("id  = " + percentData.getId() + "文件上传成功");
                        } else {
                            L.e("id  = " + percentData.getId() + "文件上传失败");
                        }
                    }
                }
            }

        }
    };

    /**
     * The receiver is registered in onResume and unregistered here, so it is active only while
     * this screen is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.attachReceive != null) {
            ctx.unregisterReceiver(attachReceive);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen set the close flag in afterUpFile, so this screen decides in
        // chooseFileBack whether to stay or to close.
        if (SytevioApplication.getInstance().ismFileClose()) {
            chooseFileBack();
        }

        if (this.attachReceive != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sytevio.wq.UploadCountService");
            // The priority takes effect only for ordered broadcasts sent with this action.
            filter.setPriority(Integer.MAX_VALUE);
            ctx.registerReceiver(attachReceive, filter);
        }
    }

    /**
     * The screen whose title matches the recorded mFilePath is the one the forward started from:
     * it clears both globals and stays open. Any other FileActivity finishes with RESULT_OK,
     * adding the application's DocData string as "FILE-PATH" when one exists.
     */
    private void chooseFileBack(){
        if (StrUtil.notEmptyOrNull(SytevioApplication.getInstance().getmFilePath())
                && SytevioApplication.getInstance().getmFilePath()
                .equals(sharedTitleView.getTextViewTitle().getText().toString())) {
            SytevioApplication.getInstance().setmFileClose(false);
            SytevioApplication.getInstance().setmFilePath(null);

        } else {
            Intent intent = new Intent();
            if (SytevioApplication.getInstance().getDocData() != null) {
                intent.putExtra("FILE-PATH", SytevioApplication.getInstance().getDocData().toString());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Upload success shows a toast and reloads; a recover event only
     * reloads. The local type hides the field of the same name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        final int type = event.type;
        if (type == EnumDataTwo.RefreshEnum.UPFILE_SUCCESS.getValue()) {
            L.toastLong("文件上传成功!");
            refreshDo();
        } else if (type == EnumDataTwo.RefreshEnum.FILE_RECOVER.getValue()) {
            refreshDo();
        }
    }

    /**
     * For a finished local download, the message is parsed into an AttachmentData and a finish
     * dialog is shown when it has a local path. The list is reloaded whenever the message is not
     * empty.
     */
    @Override
    public void receivePushNotifi(PushData data) {
        super.receivePushNotifi(data);
        if (data != null) {

            if (data.getMsgType().intValue() == EnumData.PushType.LOCAL_DOWNLOAD_FILE_SUCCESS
                    .order()) {
                String message = data.getMessage();
                if (StrUtil.notEmptyOrNull(message)) {
                    AttachmentData attachmentData = MsgData.fromString(
                            AttachmentData.class, message);
                    if (attachmentData != null && StrUtil.notEmptyOrNull(attachmentData.getLoaclUrl())) {
                        AttachUtils.downloadFinishDialog(ctx, new File(attachmentData.getLoaclUrl()), attachmentData.getName());
                    }

                    refreshDo();
                }
            }
        }
    }

    /**
     * Returns the static selection shared by every FileActivity, not a copy; setPaths replaces it
     * for all instances.
     */
    public static List<String> getPaths() {
        return paths;
    }

    public static void setPaths(List<String> paths) {
        FileActivity.paths = paths;
    }

    /**
     * Changes select mode only; the title counter and the list are not redrawn here.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public static List<DocData> getDocDatas() {
        return docDatas;
    }

    public static void setDocDatas(List<DocData> docDatas) {
        FileActivity.docDatas = docDatas;
    }

    /**
     * The row click handler uses this to redraw rows after a selection toggle.
     */
    public DocAdapter getAdapter() {
        return adapter;
    }

    public int getType() {
        return type;
    }
}
