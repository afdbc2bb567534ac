/*
 * A search bar for project or task lists where the user picks a search category, enters or picks a
 * value, and the value is handed to a ProjectSearchListener. The category is name, principal
 * person, or a third category that is offered only when bCC is set. initView inflates the layout
 * and wires the clicks. catelogEnum, set from the category popup, drives the rest: it toggles the
 * person-picker row, turns typing off for the person category, and decides what doSearch sends.
 * For the person category the host activity must forward the contact-picker result to
 * onActivityResult.
 */
package com.sytevio.wq.modules.work.project.assist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.utils.dialog.quickaction.OnActionItemClickListener;
import com.sytevio.utils.dialog.quickaction.QuickAction;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum.ProjectCatelogEnums;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;

/**
 * Built only from code with a SharedTitleActivity, so the standard XML-inflation constructor is
 * not provided.
 */
@SuppressLint("ViewConstructor")
public class ProjectSearchView extends LinearLayout implements View.OnClickListener {

	/**
	 * Row that opens the contact picker; it is visible only while the person category is selected.
	 */
	private RelativeLayout llPeopleSearch;
	private EditText etReused;
	private CommonImageView ivClear;
	private TextView tvSearchCatelog;
	private SharedTitleActivity ctx;
	/**
	 * Contact picked last; it stays set across category changes and is kept when a picker result
	 * returns nothing.
	 */
	private SelData contact;
	/**
	 * When true, the name category is labelled with a fixed task-name string instead of the enum
	 * description.
	 */
	private boolean task;
	private View rooView;
    /**
     * Must be set before the category popup opens, because showCatelog reads it each time it
     * builds the menu.
     */
    private boolean bCC=false;

	/**
	 * Has no effect before initView has inflated the root view.
	 */
	public void setPaddingRight(Integer size) {
		if (rooView != null) {
			rooView.setPadding(0, 0, size, 0);
		}
	}

	public ProjectSearchView(SharedTitleActivity context) {
		this(context, null, false);
	}

	public ProjectSearchView(SharedTitleActivity context, AttributeSet attrs, boolean task) {
		this(context, attrs, null, task);
	}

	public ProjectSearchView(SharedTitleActivity context, AttributeSet attrs,
			ProjectSearchListener projectSearchListener, boolean task) {
		super(context, attrs);
		this.ctx = context;
		this.searchListener = projectSearchListener;
		this.task = task;
		initView(context);
	}

	public void initView(Context ctx) {

		// Inflated without a parent, so the root's own layout params are dropped and it is then
		// attached with addView.
		rooView = LayoutInflater.from(ctx).inflate(R.layout.project_search_bar, null);

		etReused = (EditText) rooView.findViewById(R.id.search_bar_btn_et_input);

		if (etReused != null) {
			etReused.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			etReused.setInputType(InputType.TYPE_CLASS_TEXT);
			etReused.addTextChangedListener(mTextWatcher);
		}
		etReused.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
				}
				// Returning false lets the editor's default action handling still run after the
				// search.
				return false;
			}
		});

		ivClear = (CommonImageView) rooView.findViewById(R.id.search_bar_btn_iv_clear);
		tvSearchCatelog = (TextView) rooView.findViewById(R.id.tv_search_catelog);
		llPeopleSearch = (RelativeLayout) rooView.findViewById(R.id.ll_search_people);

		addView(rooView);

		// Always starts in the name category, so the picker row is hidden and the label comes from
		// the task flag or the enum description.
		catelogEnum = ProjectCatelogEnums.PROJECT_NAME;
		if (catelogEnum == null || catelogEnum == ProjectCatelogEnums.PROJECT_ENDP) {
			catelogEnum = ProjectCatelogEnums.PROJECT_NAME;
		}

		if (catelogEnum == ProjectCatelogEnums.PROJECT_PRIN) {
			ViewUtils.showView(llPeopleSearch);
		} else {
			ViewUtils.hideView(llPeopleSearch);
		}

		String cateName = null;
		if (task && catelogEnum == ProjectCatelogEnums.PROJECT_NAME) {
			cateName = "任务名称";
		} else {
			cateName = catelogEnum.description();
		}
		tvSearchCatelog.setText(cateName);
		// The search button, the clear icon, the category row and the picker row all go to
		// onClick.
		ViewUtils.bindClickListenerOnViews(rooView, this, R.id.search_bar_btn_iv_clear,
				R.id.ll_search_catelog, R.id.search_bar_btn_ib_search, R.id.ll_search_people);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.search_bar_btn_iv_clear) {

			clearSearch();

		} else if (v.getId() == R.id.ll_search_catelog) {

			showCatelog(v);

		} else if (v.getId() == R.id.search_bar_btn_ib_search) {

			doSearch();

		} else if (v.getId() == R.id.ll_search_people) {
			chooseOthterOne();

		}
	}

	/**
	 * The contact comes back asynchronously; the activity must call onActivityResult for the
	 * search to run.
	 */
	private void chooseOthterOne() {
		ContactUtil.chooseAdmin(ctx,null,Integer.valueOf(2),null);
	}

	/**
	 * 选择联系人回调
	 */
	public void onActivityResult(Intent data) {
		// The picked contact is read from the application singleton, not from the Intent.
		ContactReturnData returnData = SytevioApplication.getInstance().getmAtData();
		if (returnData != null) {
			SelData tmpContact = returnData.getAdminContact();
			if (tmpContact != null) {
				contact = tmpContact;
			}
		}
		// If nothing new was picked, the earlier contact's name is shown and searched again; with
		// no contact at all, doSearch shows an error toast.
		if (contact != null) {
			etReused.setText(contact.getmName());
		}

		// Reset so a later return does not reuse this pick.
		SytevioApplication.getInstance().setmAtData(null);
		doSearch();

	}

	private void showCatelog(View v) {
		String name1;
		if (task) {
			name1 = "任务名称";
		} else {
			name1 = ProjectCatelogEnums.PROJECT_NAME.description();
		}
		// Ids 12 to 14 only link each popup item to its case in the click switch below.
		ActionItem item1 = new ActionItem(12, name1, null);
		ActionItem item2 = new ActionItem(13, ProjectCatelogEnums.PROJECT_PRIN.description(), null);
		ActionItem item3 = new ActionItem(14, ProjectCatelogEnums.PROJECT_ENDP.description(), null);
		QuickAction quickAction = new QuickAction(ctx, QuickAction.VERTICAL);
			quickAction.addActionItem(item1);
			quickAction.addActionItem(item2);
            // With bCC false the third category cannot be chosen from the popup.
            if (bCC)
			    quickAction.addActionItem(item3);

		quickAction.setOnActionItemClickListener(new OnActionItemClickListener(null) {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
				case 12:
					catelogEnum = ProjectCatelogEnums.PROJECT_NAME;
					ViewUtils.hideView(llPeopleSearch);
					setCurrentCatelog();
					break;

				case 13:
					catelogEnum = ProjectCatelogEnums.PROJECT_PRIN;
					ViewUtils.showView(llPeopleSearch);
					setCurrentCatelog();
					break;

				case 14:
					catelogEnum = ProjectCatelogEnums.PROJECT_ENDP;
					ViewUtils.hideView(llPeopleSearch);
					setCurrentCatelog();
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
	 * Every category switch clears the field and notifies the listener's clearSearch before the
	 * new label is set.
	 */
	private void setCurrentCatelog() {
		clearSearch();
		if (catelogEnum == ProjectCatelogEnums.PROJECT_PRIN) {
			// Typing is off for the person category because its value comes only from the contact
			// picker.
			etReused.setEnabled(false);
		} else {
			etReused.setEnabled(true);
		}
		String cateName = null;
		if (task && catelogEnum == ProjectCatelogEnums.PROJECT_NAME) {
			cateName = "任务名称";
		} else {
			cateName = catelogEnum.description();
		}
		tvSearchCatelog.setText(cateName);
	}

	/**
	 * Does nothing without a listener. For the person category it sends the contact's sId, plus
	 * its coId only when the contact is an EnterpriseContact. Every other category sends the typed
	 * text with a null coId.
	 */
	private void doSearch() {
		if (searchListener != null) {
			if (catelogEnum == ProjectCatelogEnums.PROJECT_PRIN) {
				if (contact != null) {
					searchListener.searchProject(catelogEnum, contact.getsId(), 
							contact instanceof EnterpriseContact? ((EnterpriseContact)contact).getCoId() : null);
				} else {
					L.toastShort("选择联系人错误");
				}
			} else {
				searchListener.searchProject(catelogEnum, etReused.getText().toString(), null);
			}
		}
	}

	/**
	 * Also hides the clear icon and fires the listener's clearSearch, so callers need not reset
	 * the list themselves.
	 */
	public void clearSearch() {
		if (etReused != null) {
			etReused.setText("");
			ivClear.setVisibility(View.GONE);
			if (searchListener != null) {
				searchListener.clearSearch();
			}
		}
	}

	/**
	 * Current search category. It is read by the text watcher, doSearch and setCurrentCatelog.
	 */
	private ProjectCatelogEnums catelogEnum;
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Saves the text sequence passed in before the change; afterTextChanged reads its
			// length.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any exception here goes to the shared handler, so a watcher error does not escape
			// the text change.
			try {
				if (catelogEnum != ProjectCatelogEnums.PROJECT_PRIN) {
					// Skipped for the person category, whose field is filled by the picker. A
					// length of zero hides the icon and fires clearSearch; any other length shows
					// the icon.
					int retainCount = temp.length();
					if (retainCount > 0) {
						if (ivClear.getVisibility() == View.GONE) {
							ivClear.setVisibility(View.VISIBLE);
						}
					} else if (retainCount == 0) {
						if (ivClear != null) {
							ivClear.setVisibility(View.GONE);
						}
						if (searchListener != null) {
							searchListener.clearSearch();
						}
					}
				}
			} catch (Exception e) {
				CheckedExceptionHandler.handleException(e);
			}
		}

	};

	/**
	 * Callback that the host list implements to run or reset its filtering.
	 */
	public interface ProjectSearchListener {

		/**
		 * 
		 * @param type 搜索类型
		 * @param name 搜索名称
		 * @param coId 项目负责人工作组id 
		 */
		public void searchProject(ProjectCatelogEnums type, String name, String coId);

		public void clearSearch();
	}

	private ProjectSearchListener searchListener;

	public EditText getEtReused() {
		return etReused;
	}

	public void setEtReused(EditText etReused) {
		this.etReused = etReused;
	}

	public TextWatcher getmTextWatcher() {
		return mTextWatcher;
	}

	public void setmTextWatcher(TextWatcher mTextWatcher) {
		this.mTextWatcher = mTextWatcher;
	}

    public boolean isbCC() {
        return bCC;
    }

    /**
     * Changes only which categories the next popup offers; the current category stays as it is.
     */
    public void setbCC(boolean bCC) {
        this.bCC = bCC;
    }

}
