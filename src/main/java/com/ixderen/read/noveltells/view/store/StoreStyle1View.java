/*
 * Renders one store section as a title row above a vertical list of books, with the layout chosen
 * by skin id. getLayoutId picks and records the layout, initView sizes the view and sets up the
 * list, and bindData fills the title and the list from a StroreBookcLable. The StorePresenter
 * given to setPresenter goes to the title and to the adapter, so it has to be set before the first
 * bindData call for the adapter to receive it.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle1Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle1View extends BaseViewGroup {
    private int appTheme;

    private StoreItemTitleView titleView;
    private RecyclerView recyclerView;
    private StoreStyle1Adapter adapter;

    private StorePresenter presenter;

    public StoreStyle1View(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected int getLayoutId(int skinId) {
        appTheme = skinId;
        if (skinId == 2 || skinId == 3) {
            return R.layout.view_store_style1_heynovel;
        } else if (skinId == 4) {
            return R.layout.view_store_style1_readfun;
        }
        return R.layout.view_store_style1;
    }

    @Override
    protected void initView(View view) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The section takes the full width and its content's height, with a 14dp gap above it
        // converted to pixels.
        layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        setLayoutParams(layoutParams);

        titleView = view.findViewById(R.id.titleview);
        recyclerView = view.findViewById(R.id.fragment_store_ListView);
        LinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
    }

    public void bindData(final StroreBookcLable list, int position) {
        // A null or empty book list leaves the section as it was, including any books from an
        // earlier bind.
        if (list.list != null && list.list.size() > 0) {
            if (titleView != null) {
                titleView.setPresenter(presenter);
                titleView.bindData(list);
            }

            // Only the first bind builds the adapter, with the presenter current at that moment;
            // later binds pass the new books to addItem, and the adapter keeps the presenter it
            // was created with.
            if (adapter == null) {
                adapter = new StoreStyle1Adapter(list, presenter);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItem(list.list, list, true);
            }
        }
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    public StoreStyle1View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle1View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
