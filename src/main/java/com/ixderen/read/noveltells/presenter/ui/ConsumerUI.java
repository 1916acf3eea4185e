package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.CoinsBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** A page of the purchase records. */
public interface ConsumerUI extends BaseUI {
    void setConsumerData(CoinsBean coinsBean);

    void finshReference();
}
