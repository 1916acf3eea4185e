/*
 * Shows a book's fans entry and routes its clicks to whichever presenter the page set. bindData
 * picks one of two texts from the fans data. A click on the gift button means "gift", and a click
 * anywhere else on the view means "open fans". When both presenters are set, the detail presenter
 * is used.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.FansBean;
import com.ixderen.read.noveltells.presenter.BookDetailPresenter;
import com.ixderen.read.noveltells.presenter.BookInfoPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Fans entry of a book: opens the fans ranking, and its gift button sends a gift. On the detail
 * page it works through BookDetailPresenter, on the end page through the info presenter.
 */
public class BookInfoFansView extends BaseViewGroup {
    private TextView textViewDesc, textViewGift;
    private BookDetailPresenter presenter;
    private BookInfoPresenter infoPresenter;

    public BookInfoFansView(@NonNull Context context) {
        this(context, null);
    }

    public BookInfoFansView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoFansView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_bookinfo_fans;
    }

    @Override
    protected void initView(View view) {
        textViewDesc = view.findViewById(R.id.bookinfo_fans_desc);
        textViewGift = view.findViewById(R.id.bookinfo_fans_gift);
    }

    @Override
    protected void setListeners() {
        setOnClickListener(this);
        textViewGift.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // The whole view and the gift button share this listener, so the clicked view's id is the
        // only way to tell the two actions apart.
        boolean gift = v.getId() == R.id.bookinfo_fans_gift;
        // The detail presenter is checked first and the info presenter is only a fallback. When
        // neither has been set, the click does nothing.
        if (presenter != null) {
            if (gift) presenter.sendGift(); else presenter.skipToFansPage();
        } else if (infoPresenter != null) {
            if (gift) infoPresenter.operGift(); else infoPresenter.skipToFansPage();
        }
    }

    public void bindData(FansBean fans) {
        // Only an is_show of exactly 1 picks the "has fans" text. Any other value, such as 0 or 2,
        // falls back to the "no fans" text.
        textViewDesc.setText(fans.getIs_show() == 1 ? R.string.bookinfo_fans_has : R.string.bookinfo_fans_none);
    }

    public void setPresenter(BookDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public void setInfoPresenter(BookInfoPresenter infoPresenter) {
        this.infoPresenter = infoPresenter;
    }
}
