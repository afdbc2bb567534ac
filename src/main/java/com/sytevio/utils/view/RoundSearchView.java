package com.sytevio.utils.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sytevio.data.UtilData;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.exception.CheckedExceptionHandler;

import java.util.List;

/**
 * Search bar inflated from a layout. It shows a clear button while text is present and reports
 * search results or the cleared state to a SearchDataListener.
 */
public class RoundSearchView extends LinearLayout implements View.OnClickListener
{
    private CommonImageView ivClear;
    private View rooView;
    private EditText etReused;
    private ImageButton btSearch;

    private SearchDataListener searchListener;
    private Class<? extends UtilData> cls;
    private String key;
    private String where;

    public RoundSearchView(Context context) {
        this(context, null);
    }

    public RoundSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sets only the right padding; left, top and bottom become 0. Does nothing in edit mode, where
     * no layout was inflated.
     */
    public void setPaddingRight(Integer p) {
        if (rooView != null) {
            rooView.setPadding(0, 0, p, 0);
        }
    }

    /**
     * A search runs only when cls, the listener and a non-empty key are all set. The where value
     * is only stored and read back through getWhere.
     */
    public void setListenAndCls(Class<? extends UtilData> cls, String key, String where,
            SearchDataListener searchListener) {
        this.searchListener = searchListener;
        this.cls = cls;
        this.key = key;
        this.where = where;
    }

    /**
     * 初始化View
     */

    public void initView(Context ctx) {
        // In the layout editor nothing is inflated, so every view field stays null.
        if (isInEditMode())
            return;
        // Inflated without a parent and attached explicitly with addView below.
        rooView = LayoutInflater.from(ctx).inflate(com.sytevio.wq.R.layout.util_search_bar_with_btn, null);
        if (rooView != null) {
            etReused = (EditText) rooView.findViewById(com.sytevio.wq.R.id.search_bar_btn_et_input);
            if (etReused != null) {
                etReused.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                etReused.setInputType(InputType.TYPE_CLASS_TEXT);
                // Attaches the watcher held in the field now; replacing the field later does not
                // reattach.
                etReused.addTextChangedListener(mTextWatcher);
            }
            ivClear = (CommonImageView) rooView.findViewById(com.sytevio.wq.R.id.search_bar_btn_iv_clear);
            if (ivClear != null) {
                ivClear.setOnClickListener(this);
            }
            this.addView(rooView);
        }
        // The search button stays hidden; searching follows text changes instead.
        btSearch = (ImageButton) rooView.findViewById(com.sytevio.wq.R.id.search_bar_btn_ib_search);

        ViewUtils.hideView(btSearch);
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is handled here.
        if (v == ivClear) {
            clearSearch();
        }
    }

    /**
     * 清除搜索结果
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
     * Returns null in this class, and afterTextChanged passes that result straight to
     * havaSearchData.
     */
    @SuppressWarnings("rawtypes")
    public List<? extends UtilData> enterpriseSearch(String tempName) {
        return null;
    }

    /**
     * Text present shows the clear button and may request a search. Text of length 0 hides the
     * button and calls clearSearch on the listener.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // afterTextChanged measures this captured sequence, not its own argument.
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressWarnings({
                "rawtypes"
        })
        public void afterTextChanged(Editable s) {
            try {
                int retainCount = temp.length();
                if (retainCount > 0) {
                    if (ivClear != null && temp.toString().trim() != null) {
                        // Without a class, a listener and a non-empty key, only the clear button's
                        // visibility changes.
                        if ((cls != null) && (searchListener != null) && StrUtil.notEmptyOrNull(key)) {
                            List<? extends UtilData> searchDatas = enterpriseSearch(temp.toString());
                            searchListener.havaSearchData(searchDatas);
                        }

                    }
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

            } catch (Exception e) {
                // Exceptions from the search or the listener go to the handler instead of leaving
                // the text-change callback.
                CheckedExceptionHandler.handleException(e);
            }
        }
    };

    /**
     * get 用户输入的内容
     */
    public String getInputText() {
        // Returns "" rather than null when nothing was inflated.
        return etReused != null ? etReused.getText().toString() : "";
    }

    public EditText getEtReused() {
        return etReused;
    }

    public CommonImageView getIvClear() {
        return ivClear;
    }

    public TextWatcher getmTextWatcher() {
        return mTextWatcher;
    }

    /**
     * Only swaps the field; the watcher attached in initView stays on the EditText.
     */
    public void setmTextWatcher(TextWatcher mTextWatcher) {
        this.mTextWatcher = mTextWatcher;
    }

    /**
     * clearSearch is called both from the clear button and when the text becomes empty.
     */
    public interface SearchDataListener
    {
        @SuppressWarnings("rawtypes")
        void havaSearchData(List<? extends UtilData> datas);

        void clearSearch();

    }

    public String getKey() {
        return key;
    }

    public String getWhere() {
        return where;
    }

    public Class<? extends UtilData> getCls() {
        return cls;
    }
}
