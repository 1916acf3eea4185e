/*
 * Shows the user's bookshelf as a three-column grid, with an empty-state view and a title bar that
 * carries edit controls. ShelfPresenter loads the shelf in initData and reloads bookmarks on
 * resume and when the tab becomes visible. It pushes the results back through referenceShelf and
 * referenceShelfMarks. The adapter is created lazily by the first referenceShelf call, so methods
 * that touch it check for null. Edit mode, selection counts and deletions are mirrored to other
 * screens as FragmentMessage events on the default bus. A ShelfMessage can add a book from
 * elsewhere in the app.
 */
package com.ixderen.read.noveltells.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.BookMarkBean;
import com.ixderen.read.noveltells.eventbus.FragmentMessage;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.eventbus.ShelfMessage;
import com.ixderen.read.noveltells.presenter.ShelfPresenter;
import com.ixderen.read.noveltells.presenter.ui.ShelfUI;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.ixderen.read.noveltells.view.shelf.ShelfAdapter;
import com.ixderen.read.noveltells.view.shelf.ShelfTitleView;
import com.smartnovel.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;
import ixderen.read.lib_common.eventbus.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShelfFragment extends BaseFragment implements ShelfUI {
    private RecyclerView recyclerView;
    private LayoutEmptyView emptyView;
    private ShelfAdapter adapter;
    private ShelfTitleView titleView;
    private ShelfPresenter presenter;

    private void setTitleStyle(){
        // Adds a top margin equal to the status bar height to the title view; initViews calls this
        // right after looking up titleView.
        BarUtils.addMarginTopEqualStatusBarHeight(titleView);
    }

    @Override
    public void deleteBooksSuccess() {
        // After a deletion an empty adapter switches to the empty view; otherwise the title and
        // adapter leave edit mode. The hide-delete message is posted in both cases.
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            titleView.hideEditView(true);
            adapter.setShelfEditMode(false);
        }
        EventBus.getDefault().post(new FragmentMessage("fragment_message_shelf", "fragment_message_shelf_hide_delete"));
    }

    @Override
    public void deleteSelectedItems() {
        if (adapter != null) {
            // Removal is delegated to the adapter, and nothing happens before the first
            // referenceShelf has created it.
            adapter.deleteSelectedItems();
        }
    }

    @Override
    public List<BaseBook> getAllBooKData() {
        if (adapter != null) {
            return adapter.getAllBooKData();
        }
        // Returns null until the first shelf data has arrived.
        return null;
    }

    /**
     * Returns null until initData has created the presenter.
     */
    public ShelfPresenter getShelfPresenter() {
        return presenter;
    }

    @Override
    public void hideEmptyView() {
        // Visibility is only written when it differs from the target, and the same pattern is used
        // in showEmptyView.
        if (emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The presenter is created and handed to the title view before any data request, so title
        // actions can reach it.
        presenter = new ShelfPresenter(this);
        titleView.setPresenter(presenter);
        Bundle bundle = getArguments();
        // Activity arguments are forwarded only when present, and before initShelfData, so the
        // load sees them.
        if (bundle != null) {
            presenter.getArgumentsFromActivity(bundle);
        }
        presenter.initShelfData();
        EventBusUtils.getInstanse().registerClass(this);
    }

    @Override
    public void isShowEditView() {

        // Calls hideEditView(true) only when the adapter holds at least one book. A missing
        // adapter, null list or empty list leaves the title untouched.
        if(adapter!=null) {
            List<BaseBook> baseBooks = adapter.getAllBooKData();

            if (baseBooks != null && baseBooks.size() > 0) {
                titleView.hideEditView(true);
            }
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstanse().unRegisterClass(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Bookmarks are refreshed on every resume; the null check covers a resume before
            // initData.
            presenter.getBookShelfMark();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShelfMsg(ShelfMessage msg) {
        if (msg == null) {
            return;
        }
        // Only "shelf_message_add_shelf" with a book attached is handled. After the presenter
        // call, a count above 10 scrolls the grid back to the top; for example, 11 items scrolls
        // and 10 does not.
        if (!TextUtils.isEmpty(msg.message)) {
            if (msg.message.equals("shelf_message_add_shelf")) {
                if (msg.baseBook == null) {
                    return;
                }
                presenter.addBookToShelf(msg.baseBook);
                if (adapter.getItemCount() > 10) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void referenceShelf(List<BaseBook> bookList, boolean isFirstPage) {
        // The first call builds the adapter from this list and ignores isFirstPage. Later calls
        // pass both values to addItems.
        if (adapter == null) {
            adapter = new ShelfAdapter(bookList, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItems(bookList, isFirstPage);
        }
    }

    @Override
    public void referenceShelfMarks(ArrayList<BookMarkBean> arrayList) {
        if (adapter != null) {
            adapter.referenceShelfMarks(arrayList);
        }
    }

    @Override
    public void setSelectItem(BaseBook selectItem) {
        // After toggling the selection, the current selected count is posted; for example, two
        // selected books post size 2. No message is sent when the adapter returns a null list.
        if (adapter != null) {
            adapter.setSelectItem(selectItem);
            List<BaseBook> list = adapter.getSelectedItems();
            if (list != null) {
                int size = list.size();
                EventBus.getDefault().post(new FragmentMessage("fragment_message_shelf", "fragment_message_shelf_reference_delete", size));
            }
        }
    }

    @Override
    public void setShelfEditMode(boolean isEditMode, int modeType) {
        // Only modeType 2 opens the title's edit view; the adapter and the show/hide message
        // follow isEditMode for every modeType.
        if (modeType == 2) {
            if (titleView != null) {
                titleView.showEditView();
            }
        }
        if (adapter != null) {
            adapter.setShelfEditMode(isEditMode);
        }

        if (isEditMode) {
            EventBus.getDefault().post(new FragmentMessage("fragment_message_shelf", "fragment_message_shelf_show_delete"));
        } else {
            EventBus.getDefault().post(new FragmentMessage("fragment_message_shelf", "fragment_message_shelf_hide_delete"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible refreshes bookmarks just as onResume does.
        if (isVisibleToUser && presenter != null) {
            presenter.getBookShelfMark();
        }
    }

    @Override
    public void showEmptyView() {
        // The empty state passes false to hideEditView, while the non-empty paths pass true.
        if (titleView != null) {
            titleView.hideEditView(false);
        }
        if (recyclerView.getVisibility() != View.GONE) {
            recyclerView.setVisibility(View.GONE);
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onViewClicked(View v) {

    }

    @Override
    protected void applyTheme(int theme) {
        super.applyTheme(theme);
        titleView.setAppThemes(theme);
    }

    @Override
    protected void updateCheckMode() {
        super.updateCheckMode();
        if (titleView != null) {
            // The title gets the current check mode and always has its operation view hidden.
            titleView.setCheckMode(checkMode);
            titleView.hideOperView();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        titleView = view.findViewById(R.id.shelf_title);
        setTitleStyle();
        recyclerView = view.findViewById(R.id.recyclerview);
        // Fixed three columns.
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = view.findViewById(R.id.shelf_empty_view);
    }

    @Override
    protected int getLayoutId(int theme) {
        int resId = R.layout.fragment_shelf;
        // Themes 2 and 3 share the heynovel layout, but only theme 2 clears isShowTitle.
        if (theme == 2) {
            isShowTitle = false;
            resId = R.layout.fragment_shelf_heynovel;
        } else if (theme == 3) {
            resId = R.layout.fragment_shelf_heynovel;
        } else if (theme == 4) {
            resId = R.layout.fragment_shelf_readfun;
        }
        return resId;
    }

    @Override
    protected void setListeners() {
        // Tapping the empty view posts SelectedTab(1) on the default bus instead of navigating
        // directly.
        emptyView.setAction(new LayoutEmptyView.ClickAction() {
            @Override
            public void onViewClick(View view) {
                EventBus.getDefault().post(new SelectedTab(1));
            }

        });
    }
}
