/*
 * Renders a bookstore section as a title header above a vertical three-column grid of book tiles.
 * The host sets the presenter and calls bindData, and the title view receives the label. The
 * adapter is made on the first non-empty bind and is fed through addItem after that. getLayoutId
 * picks one of three layouts by theme number. initView sets a 14 dp top margin, finds the title
 * and grid, and attaches the grid's layout manager. No click handling is done here.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle6Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle6View extends BaseViewGroup {

    private StorePresenter presenter;
    private RecyclerView recyclerView;
    private StoreStyle6Adapter adapter;
    private StoreItemTitleView titleView;
    private int appTheme;

    public StoreStyle6View(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle6View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle6View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This returns with nothing changed when the label holds no books. The presenter reaches the
     * adapter only through its constructor here, so setPresenter must be called before the first
     * bind for the grid to receive it.
     */
    public void bindData(StroreBookcLable list, int position) {
        if (list.list == null || list.list.size() <= 0) return;

        if (null != titleView) {
            titleView.setPresenter(presenter);
            titleView.bindData(list);
        }

        if (null == adapter) {
            adapter = new StoreStyle6Adapter(list, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItem(list.list, list, true);
        }
    }

    @Override
    protected void onClickItem() {

    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2 and 3 share one layout and theme 4 has its own. Anything else falls back to the
        // default layout.
        if (appTheme == 2 || appTheme == 3) {
            return R.layout.view_store_style6_heynovel;
        } else if(appTheme==4) {
            return R.layout.view_store_style6_readfun;
        } else {
            return R.layout.view_store_style6;
        }
    }

    @Override
    protected void initView(View view) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        setLayoutParams(params);
        titleView = (StoreItemTitleView) view.findViewById(R.id.titleview);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_store_HorizontalListView);
        // The default vertical orientation makes 3 the column count. For example, 8 books lay out
        // as rows of 3, 3 and 2, and the grid grows downward.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initListener() {

    }

}
