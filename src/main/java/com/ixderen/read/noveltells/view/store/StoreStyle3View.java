/*
 * Renders a store section that features its first book on its own and lists the remaining books in
 * a horizontal list under a title row. The layout is chosen by skin id, and the featured book goes
 * to whichever of oneView and itemView that layout contains. bindData needs at least two books,
 * and the presenter set through setPresenter is passed to the title, the featured views and, on
 * the first bind, the adapter.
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

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle3View extends BaseViewGroup {
    private int appTheme;

    private StoreItemTitleView titleView;
    private StoreItemHOneView oneView;
    private StoreStyle1ItemView itemView;

    private RecyclerView recyclerView;

    private StorePresenter presenter;
    private StoreStyle2Adapter adapter;

    public StoreStyle3View(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected int getLayoutId(int skinId) {
        appTheme = skinId;
        // Skins 2 and 3 share the heynovel layout, skin 4 uses readfun, and anything else uses the
        // default.
        if (skinId == 2 || skinId == 3) {
            return R.layout.view_store_style3_heynovel;
        } else if (skinId == 4) {
            return R.layout.view_store_style3_readfun;
        }
        return R.layout.view_store_style3;
    }

    @Override
    protected void initView(View view) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        setLayoutParams(layoutParams);

        titleView = view.findViewById(R.id.titleview);
        // These lookups give null when the chosen layout lacks the id, which is why bindData
        // checks each view before using it.
        oneView = view.findViewById(R.id.oneview);
        recyclerView = view.findViewById(R.id.fragment_store_HorizontalListView);

        LinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 10)));
        recyclerView.setLayoutManager(linearLayoutManager);
        itemView = view.findViewById(R.id.oneitemview);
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
        // A section with exactly one book is skipped entirely, because nothing would be left for
        // the horizontal list. For example, five books give one featured book and four in the
        // list.
        if (list.list != null && list.list.size() > 1) {
            if (titleView != null) {
                titleView.setPresenter(presenter);
                titleView.bindData(list);
            }

            // The first book is shown on its own, the rest go into the horizontal list
            StroreBookcLable.Book book = list.list.get(0);
            if (book != null) {
                if (oneView != null) {
                    oneView.setPresenter(presenter);
                    oneView.bindData(book, list);
                }
                if (itemView != null) {
                    itemView.setPresenter(presenter);
                    // The featured item is bound at position 0, the index of its book in
                    // list.list.
                    itemView.bindData(book, 0, list);
                }
            }

            // subList is a view over list.list, not a copy, so it reflects the section's own list;
            // for five books it covers indexes 1 to 4.
            List<StroreBookcLable.Book> listBooks = list.list.subList(1, list.list.size());
            if (listBooks != null) {
                // The first bind creates the adapter with the sublist and the current presenter;
                // later binds pass the sublist to addItem.
                if (adapter == null) {
                    adapter = new StoreStyle2Adapter(listBooks, list, presenter);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.addItem(listBooks, list, true);
                }
            }
        }
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    public StoreStyle3View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle3View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
