/*
 * Renders one bookstore section as a title header above a horizontally scrolling grid of books
 * laid out in three rows. The host sets the presenter, then calls bindData with a label whose list
 * field holds the books, and both the title view and the adapter receive that presenter.
 * getLayoutId picks the layout from the theme number, and initView then looks up the title and the
 * grid inside it, so every layout it can return must contain both ids. Taps are not handled at
 * this level: onClick, initListener and onClickItem are empty.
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

import com.ixderen.read.noveltells.adapter.StoreStyle4Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.MySnapHelper;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle4View extends BaseViewGroup {

    private StorePresenter presenter;
    private RecyclerView recyclerView;
    private StoreStyle4Adapter adapter;
    private StoreItemTitleView titleView;
    private int appTheme;

    public StoreStyle4View(@NonNull Context context) {
        this(context,null);
    }
    public StoreStyle4View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StoreStyle4View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty book list returns before anything changes, so any title and items from an
     * earlier bind stay on screen. Only the first non-empty bind builds the adapter, and only that
     * constructor call hands it a presenter. For the grid to get a presenter, setPresenter has to
     * run before that first bind. Every later bind passes its books to addItem on the same
     * adapter.
     */
    public void bindData(StroreBookcLable list, int position) {
        if (list.list == null || list.list.size() <= 0) return;

        if(null != titleView){
            titleView.setPresenter(presenter);
            titleView.bindData(list);
        }

        if(null == adapter){
            adapter = new StoreStyle4Adapter(list,presenter);
            recyclerView.setAdapter(adapter);
        }else{
        	adapter.addItem(list.list,list,true);
        }
    }

	@Override
	public void onClick(View view) {

	}

	public void setPresenter(StorePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutId(int appTheme) {
		this.appTheme = appTheme;
		// Themes 2 and 3 share one layout and theme 4 has its own. Every other value, including 0,
		// falls through to the default layout.
		if (appTheme == 2 || appTheme == 3) {
			return R.layout.view_store_style4_heynovel;
		} else if(appTheme==4) {
			return R.layout.view_store_style4_readfun;
		}else {
			return R.layout.view_store_style4;
		}
	}

	@Override
	protected void initView(View view) {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=(int) DimensionPixelUtil.dip2px(context,14);
		setLayoutParams(layoutParams);
		titleView = (StoreItemTitleView)view.findViewById(R.id.titleview);
		recyclerView = (RecyclerView) view.findViewById(R.id.fragment_store_HorizontalListView);
		// With horizontal orientation the span count of 3 sets rows, not columns. Items fill each
		// column from top to bottom, so 7 books form 3 columns holding 3, 3 and 1.
		GridLayoutManager manager = new GridLayoutManager(context,3,RecyclerView.HORIZONTAL,false);

		recyclerView.setLayoutManager(manager);
		recyclerView.setHorizontalScrollBarEnabled(true);

		new MySnapHelper(2).attachToRecyclerView(recyclerView);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void onClickItem() {

	}

}
