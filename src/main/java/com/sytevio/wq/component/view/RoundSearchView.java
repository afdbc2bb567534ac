package com.sytevio.wq.component.view;

import java.util.List;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.assist.SearchDataListener;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.member.MemberData;

/**
 * 圆角搜索框 of the contact screens. Made with a context alone it is its own box (an edit text
 * and a clear button), often only tapped to open a search screen; made with the screen's edit
 * text it searches as that text changes. By default a search looks up the friends (search type
 * S_MEMBER) or the company's contacts (any other type) in the local database and hands them to
 * the listener; clearing the text asks the listener to clear.
 */
public class RoundSearchView extends LinearLayout {

	public EditText etReused;
	public String lastText;
	private ImageView ivClear;
	private int sType;
	private String serCoId;
	private SearchDataListener searchListener;

	public RoundSearchView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(HORIZONTAL);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.setBackgroundResource(R.drawable.search_box_bg);
		box.setPadding(pad, 0, pad, 0);
		etReused = new EditText(context);
		etReused.setBackgroundDrawable(null);
		etReused.setSingleLine(true);
		etReused.setTextSize(15);
		etReused.setHint("搜索");
		etReused.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etReused.setInputType(InputType.TYPE_CLASS_TEXT);
		box.addView(etReused, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		ivClear = new ImageView(context);
		ivClear.setImageResource(R.drawable.search_clear);
		ivClear.setVisibility(View.GONE);
		box.addView(ivClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (36 * getResources().getDisplayMetrics().density)));
		setPadding(pad, pad, pad, pad);
		ivClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etReused.setText("");
			}
		});
		watch();
	}

	public RoundSearchView(Context context, EditText etSearch) {
		super(context);
		this.etReused = etSearch;
		watch();
	}

	private void watch() {
		etReused.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString().trim();
				if (ivClear != null) {
					ivClear.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
				}
				if (text.length() == 0) {
					lastText = "";
					clearSearch();
				} else if (!text.equals(lastText)) {
					searchDo();
				}
			}
		});
	}

	/**
	 * What to search (a WorkEnum.SearchEnum value) and who gets the results.
	 */
	public void setSearchInfo(int sType, SearchDataListener searchListener) {
		this.sType = sType;
		this.searchListener = searchListener;
	}

	/**
	 * The company whose contacts are searched.
	 */
	public void setSerCoId(String serCoId) {
		this.serCoId = serCoId;
	}

	/**
	 * Searches the local database for the text typed.
	 */
	public void searchDo() {
		lastText = getInputText();
		if (searchListener == null || StrUtil.isEmptyOrNull(lastText)) {
			return;
		}
		List<?> datas;
		if (sType == WorkEnum.SearchEnum.S_MEMBER.value()) {
			datas = SytevioApplication.getInstance().getDbUtil()
					.findAllByWhere(MemberData.class, GlobalUtil.getSerKey(sType, lastText));
		} else {
			datas = SytevioApplication.getInstance().getDbUtil()
					.findAllByWhere(EnterpriseContact.class, GlobalUtil.getSerKey(sType, lastText, serCoId));
		}
		searchListener.havaSearchData(datas);
	}

	public void clearSearch() {
		if (searchListener != null) {
			searchListener.clearSearch();
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(etReused.getWindowToken(), 0);
		}
	}

	public EditText getEtReused() {
		return etReused;
	}

	public String getInputText() {
		return etReused.getText().toString().trim();
	}

}
