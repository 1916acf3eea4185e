/*
 * View contract for the task center: it takes task data with a first sign-in flag, shows sign-in
 * and coupon rewards, and can send the user to the shelf.
 */
package com.ixderen.read.noveltells.presenter.ui;

import com.ixderen.read.noveltells.bean.TaskCenterBean;
import ixderen.read.lib_common.presenter.BaseUI;

/** The task center. */
public interface TaskCenterUI extends BaseUI {
    void setTaskCenterData(TaskCenterBean data, boolean isFirstSignIn);

    boolean isFromReader();

    void showFirstSignDislog(String reward);

    void showGetCouponsView(String coupons);

    void skipToShelf(int position);
}
