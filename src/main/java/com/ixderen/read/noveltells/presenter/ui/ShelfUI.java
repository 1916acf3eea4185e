/*
 * View contract for the bookshelf: it gives the presenter its current books and takes refreshed
 * lists, bookmarks, selection and edit-mode changes, delete results and the empty-state toggle.
 */
package com.ixderen.read.noveltells.presenter.ui;

import android.content.Context;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.BookMarkBean;
import ixderen.read.lib_common.presenter.BaseUI;
import java.util.ArrayList;
import java.util.List;

/** The bookshelf tab. */
public interface ShelfUI extends BaseUI {
    Context getActivityContext();

    List<BaseBook> getAllBooKData();

    void referenceShelf(List<BaseBook> bookList, boolean isFirstPage);

    void referenceShelfMarks(ArrayList<BookMarkBean> marks);

    void setSelectItem(BaseBook selectItem);

    void setShelfEditMode(boolean isEditMode, int modeType);

    void isShowEditView();

    void deleteSelectedItems();

    void deleteBooksSuccess();

    /**
     * This and hideEmptyView switch the placeholder shown in place of the book list.
     */
    void showEmptyView();

    void hideEmptyView();
}
