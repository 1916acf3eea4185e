/*
 * View contract for a book's fan list: it takes the list data, opens a gift dialog from a string
 * and ends refreshing.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.FansListBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** A book's fan ranking. */
public interface FansUI extends BaseUI {
    void setFansListData(FansListBean fansListBean);

    void showGiftDialog(String gifts);

    void finshRefersh();
}
