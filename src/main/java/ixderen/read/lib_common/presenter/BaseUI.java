package ixderen.read.lib_common.presenter;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

/**
 * What every presenter needs from its screen. BaseActivity and BaseFragment implement all of it.
 */
public interface BaseUI {
    Activity getActivity();

    LifecycleOwner getLifecycleOwner();

    void showToastMsg(String msg);

    void showLoaddingDialog(String msg);

    void hideLoaddingDialog();

    void delayHideLoaddingDialog(long delayTime);
}
