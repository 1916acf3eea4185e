/*
 * Formats the chapter count and finished state into one string. It also turns the whole view into
 * a button that asks BookDetailPresenter to show the catalogue; taps before setPresenter are
 * ignored.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.presenter.BookDetailPresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Catalogue row of a book: chapter count and status; a tap opens the catalogue.
 */
public class BookInfoCatalogueView extends BaseViewGroup {
    private TextView textViewChapters;
    private BookDetailPresenter presenter;

    public BookInfoCatalogueView(@NonNull Context context) {
        this(context, null);
    }

    public BookInfoCatalogueView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoCatalogueView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_bookinfo_catalogue;
    }

    @Override
    protected void initView(View view) {
        textViewChapters = view.findViewById(R.id.bookinfo_catalogue_chapters);
    }

    @Override
    protected void setListeners() {
        // The listener is on the whole group, so a tap anywhere on the row counts, not only a tap
        // on the text.
        setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        if (presenter != null) {
            presenter.showCatalog();
        }
    }

    public void bindData(InfoBook book) {
        // is_finished equal to 1 picks the completed string; any other value, including 0, reads
        // as ongoing.
        String status = context.getString(book.is_finished == 1 ? R.string.bookinfo_completed : R.string.bookinfo_ongoing);
        // Both the count and the status go through the bookinfo_chapters format string, so that
        // resource sets their order and wording.
        textViewChapters.setText(context.getString(R.string.bookinfo_chapters, book.chapter_count, status));
    }

    public void setPresenter(BookDetailPresenter presenter) {
        this.presenter = presenter;
    }
}
