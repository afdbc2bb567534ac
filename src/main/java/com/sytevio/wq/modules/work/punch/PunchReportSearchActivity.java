/*
 * Runs a search screen that holds a PunchReportFt fragment in R.id.container and passes it a
 * keyword typed into a text box. Tapping the search button hides the keyboard and, if the text is
 * non-empty, resets the fragment's pageIndex to 1, sets its key and calls getData. The keyboard's
 * search action only hides the keyboard. The clear icon empties the field, and the back icon,
 * routed through onClick, closes the activity.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.punch.ft.PunchReportFt;

public class PunchReportSearchActivity extends SharedDetailTitleActivity  {

	private CommonImageView ivClear;
	protected EditText etSearch;
	private Button btnSearch;
	private InputMethodManager imm;
	PunchReportFt punchReportFt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_ft_search);
		initView();
		
		
		// After recreation the fragment manager has already restored the fragment into the
		// container, so it is looked up rather than created, and the add below is skipped to avoid
		// a second copy.
		punchReportFt = savedInstanceState == null ? new PunchReportFt()
				: (PunchReportFt) getSupportFragmentManager().findFragmentById(R.id.container);
		
		if (savedInstanceState == null)
			this.getSupportFragmentManager().beginTransaction().add(R.id.container, punchReportFt).commit();
		

		sharedTitleView.initTopBanner("考勤报表XXXX");
	}
	
	private void initView(){
		etSearch =  (EditText)findViewById(R.id.et_search);
		btnSearch =  (Button)findViewById(R.id.btnSearch);
		imm = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		ivClear = (CommonImageView) findViewById(R.id.search_bar_btn_iv_clear);
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setInputType(InputType.TYPE_CLASS_TEXT);

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
				}
				// Returning false leaves the editor action unconsumed, so default handling still
				// runs after the keyboard is hidden.
				return false;
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				beginSearch();

			}
		});
		
		// The back icon uses this activity as its listener, so its taps arrive in onClick below
		// rather than in an anonymous listener.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.iv_search_back);
		
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v.getId() == R.id.iv_search_back){
			this.finish();
		}
	}

	/**
	 * Set on every button tap, even when the text is empty and no search runs.
	 */
	public String lastText = null;

	private void beginSearch() {
		lastText = etSearch.getText().toString();
		// Empty or null input leaves the fragment's current key and page as they were. Otherwise,
		// for example, typing "late" sets key to "late" and pageIndex to 1 before reloading.
		if (!StrUtil.isEmptyOrNull(lastText)) {
		    punchReportFt.pageIndex = 1;
		    punchReportFt.key = lastText;
		    punchReportFt.getData();
		}
	}

	protected void hideKeyboard() {
		// A flag value of 0 hides the keyboard with no extra conditions.
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}


	 
}
