/*
 * View contract for the profile tab: it takes the user info and the read points, and also supplies
 * a context.
 */
package com.ixderen.read.noveltells.presenter.ui;

import android.content.Context;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import ixderen.read.lib_common.presenter.BaseUI;

/** The Mine tab. */
public interface MineUI extends BaseUI {
    Context getActivityContext();

    void setUserInfo(UserInfoItem item);

    void setReadPointBean(ReadPointBean readPointBean);
}
