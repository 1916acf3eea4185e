/*
 * View contract for the login and account screens: it supplies the Facebook CallbackManager the
 * login flow reports through, and it takes user info, the photo and a close request.
 */
package com.ixderen.read.noveltells.presenter.ui;

import android.content.Context;
import com.facebook.CallbackManager;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import ixderen.read.lib_common.presenter.BaseUI;

/** The login and account pages. */
public interface UserInfoUI extends BaseUI {
    Context getActivityContext();

    CallbackManager getCallbackManager();

    void setUserInfo(UserInfoItem item);

    void setUserPhoto(String photo);

    void finishSelf();
}
