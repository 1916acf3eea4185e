/*
 * View contract for one category's book list: it takes category data, returns the books already
 * shown and ends refreshing.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.book.been.StoriescateBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import ixderen.read.lib_common.presenter.BaseUI;
import java.util.List;

/** A category page. */
public interface StoreCategoryListUI extends BaseUI {
    void setStoreCategoryListData(StoriescateBean data);

    List<StroreBookcLable.Book> getBooks();

    void finshReference();
}
