/*
 * View contract for the store tab: it takes store data or shows the no-network view.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.StoreBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** The Store tab. */
public interface StoreUI extends BaseUI {
    void setStoreData(StoreBean storeBean);

    void showNoNetView();
}
