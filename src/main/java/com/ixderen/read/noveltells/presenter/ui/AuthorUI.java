/*
 * View contract for the author screen: it takes author data, opens a book by list index and ends
 * refreshing.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** The author page. */
public interface AuthorUI extends BaseUI {
    void setAuthorData(AuthorInfoBean data);

    void skipToInfoOrReaderPage(int position);

    void finshRefersh();
}
