/*
 * View contract for a store section's full list: it takes section data, returns the books already
 * shown and ends refreshing.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import ixderen.read.lib_common.presenter.BaseUI;
import java.util.List;

/** The "more" list of a store section. */
public interface StoreMoreUI extends BaseUI {
    void setStoreData(StroreBookcLable lable);

    List<StroreBookcLable.Book> getBooks();

    void finshReference();
}
