/*
 * View contract for subscription offers, which appear either on a page or in a reader dialog as
 * isReaderDialog reports; it takes the offer list and closes the view.
 */
package com.ixderen.read.noveltells.presenter.ui;

import android.content.Context;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import ixderen.read.lib_common.presenter.BaseUI;
import java.util.List;

/** A screen that offers subscriptions. */
public interface SubscribeUI extends BaseUI {
    Context getActivityContext();

    void showToastMsg(int msgId);

    boolean isReaderDialog();

    void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> offers);

    void closedSubscribeView();
}
