package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.InfoBookItem;
import ixderen.read.lib_common.presenter.BaseUI;

/** The details tab of a book page. */
public interface BookDetailUI extends BaseUI {
    void setBookInfo(InfoBookItem bookItem);
}
