/*
 * Provides the search bar: a keyword field, a clear icon and a cancel text, all reporting to
 * SearchPresenter. Typing drives the presenter's showSearchUI and the clear icon's visibility on
 * every text change, the keyboard's search action saves the keyword to history and requests page
 * 1, and cancel closes the search. The editor and text listeners call the presenter without a null
 * check, so setPresenter has to be called before the user can type.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * 搜索 title
 */
public class SearchTitleView extends BaseViewGroup {
    private TextView textView;
    private ImageView imageView;
    private EditText editText;

    /**
     * 创建
     */
    public SearchTitleView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 创建
     */
    public SearchTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 创建
     */
    public SearchTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private SearchPresenter presenter;
    public void setPresenter(SearchPresenter searchPresenter) {
        presenter = searchPresenter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers, the bar is measured exactly 40dp tall; the width spec
        // is passed through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 40), MeasureSpec.EXACTLY));
    }

    @Override
    protected int getLayoutId(int theme) {
        // Same theme-to-layout mapping as the search content view: 2 and 3 share a layout, 4 has
        // its own, others use the default.
        if(theme == 2
                || theme == 3) {
            return R.layout.view_search_title_heynovel;
        }else if(theme == 4) {
            return R.layout.view_search_title_readfun;
        }else {
            return R.layout.view_search_title;
        }
    }

    @Override
    protected void initView(View view) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context, 5);
        setLayoutParams(layoutParams);
        textView = view.findViewById(R.id.activity_search_cancel);
        editText = view.findViewById(R.id.activity_search_keywords);
        imageView = view.findViewById(R.id.close_et);
    }

    @Override
    protected void initListener() {
        textView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                               @Override
                                               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                   // Only the keyboard search action is handled; blank
                                                   // input is not saved or searched.
                                                   if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                                       String keyWord = "" + editText.getText().toString();
                                                       if (StringUtil.isNotEmpty(keyWord)) {
                                                           presenter.addKeyWordToHistory(keyWord, false);
                                                           presenter.searchDataByKeyWord(keyWord, 1, true);
                                                       }
                                                   }
                                                   // Returning false leaves the action unconsumed, so
                                                   // the default editor handling still runs.
                                                   return false;
                                               }
                                           }
        );

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, including setText from the clear icon or setEditText, comes through
                // here; empty text hides the result UI and the clear icon.
                if (s.length() == 0) {
                    presenter.showSearchUI(false);
                    imageView.setVisibility(GONE);

                } else {
                    presenter.showSearchUI(true);
                    imageView.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Clearing focus on start stops the field from taking focus until the user taps it.
        editText.clearFocus();
    }

    @Override
    protected void onViewClick(View v) {
        if (presenter == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.activity_search_cancel) {
            presenter.closedSearch();
        } else if (viewId == R.id.close_et) {
            // Emptying the field fires afterTextChanged, which hides the results and this icon.
            editText.setText("");
        }
    }


    /**
     * Setting the text triggers the text watcher, so non-empty text also shows the search UI.
     */
    public void setEditText(String keyWord) {
        editText.setText(keyWord);
    }

}
