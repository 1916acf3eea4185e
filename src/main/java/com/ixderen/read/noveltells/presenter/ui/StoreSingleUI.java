/*
 * View contract for one store channel, with separate calls for the first load and for load-more
 * pages.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.StoreBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** The page of one store channel. */
public interface StoreSingleUI extends BaseUI {
    void setStoreData(StoreBean storeBean);

    void setStoreLoadMoreData(StoreBean storeBean);

    void finshReference();
}
