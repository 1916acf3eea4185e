/*
 * Sets up a horizontal list in initView and fills it through an EndRecommendAdapter created on the
 * first bindData. Later binds reuse that adapter through addItem with true. setPresenter may come
 * before or after the first bind, because it also updates an adapter that already exists.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.EndRecommendAdapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.BookEndPresenter;
import com.smartnovel.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * "More from the author" on the book end page: a horizontal row of the author's books.
 */
public class BookEndAuthorView extends BaseViewGroup {
    private RecyclerView recyclerView;
    private EndRecommendAdapter adapter;
    private BookEndPresenter presenter;

    public BookEndAuthorView(@NonNull Context context) {
        this(context, null);
    }

    public BookEndAuthorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookEndAuthorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_bookend_author;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.bookend_author_list);
        // The list is horizontal and not reversed, so the author's books run left to right in list
        // order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    public void setPresenter(BookEndPresenter presenter) {
        this.presenter = presenter;
        if (adapter != null) {
            adapter.setPresenter(presenter);
        }
    }

    public void bindData(ArrayList<StroreBookcLable.Book> books) {
        if (adapter == null) {
            // The adapter gets whatever presenter is known at this moment. If that is null, a
            // later setPresenter passes the real one on to this adapter.
            adapter = new EndRecommendAdapter(books, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItem(books, true);
        }
    }
}
