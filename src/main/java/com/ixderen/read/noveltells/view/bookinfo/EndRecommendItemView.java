/*
 * Shows one recommended book as a fixed-width card and opens it on tap. bindData keeps the card's
 * position and the whole list the card belongs to. On a click, both go to BookEndPresenter, so the
 * presenter receives the full list and the index rather than the single book. A click does nothing
 * until both a presenter and the data are set.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.BookEndPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.smartnovel.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * One book card on the book end page: cover, name and author; a tap opens the book.
 */
public class EndRecommendItemView extends BaseViewGroup {
    private ImageView imageViewCover;
    private TextView textViewName, textViewAuthor;
    private BookEndPresenter presenter;
    private int position;
    private ArrayList<StroreBookcLable.Book> books;

    public EndRecommendItemView(@NonNull Context context) {
        this(context, null);
    }

    public EndRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_end_recommend_item;
    }

    @Override
    protected void initView(View view) {
        // Each card is 96dp wide and WRAP_CONTENT (-2) high, with a 12dp gap on its right. The dp
        // values go through DimensionPixelUtil to become pixels.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams((int) DimensionPixelUtil.dip2px(context, 96), -2);
        params.rightMargin = (int) DimensionPixelUtil.dip2px(context, 12);
        setLayoutParams(params);
        imageViewCover = view.findViewById(R.id.end_recommend_cover);
        textViewName = view.findViewById(R.id.end_recommend_name);
        textViewAuthor = view.findViewById(R.id.end_recommend_author);
    }

    @Override
    protected void setListeners() {
        setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // The list is null until bindData runs, and the presenter is null until setPresenter runs.
        // Until both are set, taps are ignored.
        if (presenter != null && books != null) {
            presenter.skipToBookInfoOrReader(position, books);
        }
    }

    /**
     * The position must be this book's index in books, because the presenter is given only the
     * index and the list.
     */
    public void bindData(StroreBookcLable.Book book, int position, ArrayList<StroreBookcLable.Book> books) {
        this.position = position;
        this.books = books;
        // The second argument, 4, is the corner radius passed to the image loader for the cover.
        GlideImageLoader.setRadiusCacheImage(context, 4, book.getCover(), imageViewCover);
        textViewName.setText(book.getName());
        textViewAuthor.setText(book.getAuthor());
    }

    public void setPresenter(BookEndPresenter presenter) {
        this.presenter = presenter;
    }
}
