/*
 * View contract for the recommendations page, which takes the same BookEndAuthorBean as the
 * book-end page.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** The recommendations page. */
public interface UserRecommendUI extends BaseUI {
    void setRecommendData(BookEndAuthorBean beans);
}
