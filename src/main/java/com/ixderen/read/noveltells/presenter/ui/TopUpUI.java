/*
 * View contract for top-up: it takes the recharge info and shows or hides the recharge dialog.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** The top-up page. */
public interface TopUpUI extends BaseUI {
    void setRechargeInfo(PurchaseDialogBean bean);

    void showRechargeDialog();

    void hideRechargeDialog();
}
