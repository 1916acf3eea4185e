/*
 * Renders a bookstore section as a title header over a single horizontal row of book cards with a
 * fixed gap between them. The host sets the presenter, then calls bindData with a label. The title
 * view takes the data, and an adapter is built on the first bind; later binds add items to that
 * same adapter. getLayoutId chooses the layout from the theme, and initView fetches the title and
 * list from it and sets up the row. Clicks are not handled at this level.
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

import com.ixderen.read.noveltells.adapter.StoreStyle5Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class StoreStyle5View extends BaseViewGroup {

    private StorePresenter presenter;
    private RecyclerView recyclerView;
    private StoreStyle5Adapter adapter;
    private StoreItemTitleView titleView;
    private int appTheme;

    public StoreStyle5View(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle5View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle5View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty book list returns before anything changes. Only the first non-empty bind
     * creates the adapter, passing it the presenter held at that moment. Every later bind goes
     * through addItem.
     */
    public void bindData(StroreBookcLable list, int position) {
        if (list.list == null || list.list.size() <= 0) return;

        if (null != titleView) {
            titleView.setPresenter(presenter);
            titleView.bindData(list);
        }

        if (null == adapter) {
            adapter = new StoreStyle5Adapter(list, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItem(list.list, list, true);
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
        // Themes 2, 3 and 4 all share one alternate layout; any other value uses the default one.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            return R.layout.view_store_style5_heynovel;
        } else {
            return R.layout.view_store_style5;
        }
    }

    @Override
    protected void initView(View view) {
        // Plain LayoutParams carry no margin, so this section has no top margin, unlike the grid
        // sections in this package, which set 14 dp.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = (StoreItemTitleView) view.findViewById(R.id.titleview);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_store_HorizontalListView);
        LinearLayoutManager manager = new MyContentLinearLayoutManager(context);
        // The spacing value given to the decoration is 10 dp, converted to pixels by
        // ImageUtil.dp2px.
        recyclerView.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 10)));
        // The orientation is set to horizontal before the manager is attached, so the list scrolls
        // sideways as a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onClickItem() {

    }

}
