package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import ixderen.read.lib_common.presenter.BaseUI;
import java.util.ArrayList;

/** A book page (also the book-end page): the pager of books and its dialogs. */
public interface BookInfoUI extends BaseUI {
    void setBookDatas(ArrayList<StroreBookcLable.Book> books, int position);

    void setSpecialBooks(BookEndAuthorBean bean);

    void showCatalogView(BaseBook book, String chapterId, int chapterIndex);

    void showCopyRightDialog();

    void showGiftDialog(String bookId);
}
