/*
 * Renders one store section as a title row above a horizontally scrolling list of books, with the
 * layout chosen by skin id. getLayoutId records the skin and picks the layout, initView sizes the
 * view and sets up the list with spacing between items, and bindData fills the title and the list
 * from a StroreBookcLable. setPresenter has to be called before the first bindData so that the
 * title and the adapter created there both receive the presenter.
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

import com.ixderen.read.noveltells.adapter.StoreStyle2Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle2View extends BaseViewGroup {
    private int appTheme;

    private StoreItemTitleView titleView;
    private RecyclerView recyclerView;

    private StorePresenter presenter;
    private StoreStyle2Adapter adapter;

    public StoreStyle2View(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected int getLayoutId(int skinId) {
        appTheme = skinId;
        // Skins 2 and 3 share the heynovel layout, skin 4 uses the readfun one, and every other id
        // gets the default.
        if (skinId == 2 || skinId == 3) {
            return R.layout.view_store_style2_heynovel;
        } else if (skinId == 4) {
            return R.layout.view_store_style2_readfun;
        }
        return R.layout.view_store_style2;
    }

    @Override
    protected void initView(View view) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        setLayoutParams(layoutParams);

        titleView = view.findViewById(R.id.titleview);
        recyclerView = view.findViewById(R.id.fragment_store_HorizontalListView);
        LinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The gap is converted from 10dp to pixels before the decoration gets it, so the spacing
        // scales with screen density.
        recyclerView.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 10)));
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
        // With a null or empty book list nothing is rebound, so the section keeps its earlier
        // content.
        if (list.list != null && list.list.size() > 0) {
            if (titleView != null) {
                titleView.setPresenter(presenter);
                titleView.bindData(list);
            }
            // Only the first bind creates the adapter, with the presenter current at that moment;
            // later binds hand the books to addItem instead.
            if (adapter == null) {
                adapter = new StoreStyle2Adapter(list, presenter);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItem(list.list, list, true);
            }
        }
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    public StoreStyle2View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle2View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
