/*
 * Shows a centred login dialog offering two sign-in options and a close button. getLayoutId picks
 * one of three layouts from the global theme. Each button click first notifies the registered
 * ClickAction, if one is set, and then dismisses the dialog. The close button only dismisses it.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class LoginDialog extends BaseDialog {
    private ClickAction clickAction;
    private int appTheme;

    public LoginDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initListener() {
        // All three ids are looked up on the dialog itself, so every layout returned by
        // getLayoutId must contain them.
        findViewById(R.id.facebook_login).setOnClickListener(this);
        findViewById(R.id.google_login).setOnClickListener(this);
        findViewById(R.id.close_dia).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.facebook_login:
                // With no ClickAction set, a login button still dismisses the dialog without doing
                // anything else.
                if (clickAction != null) {
                    clickAction.onFBLoginAction();
                }
                dismiss();
                break;
            case R.id.google_login:
                if (clickAction != null) {
                    clickAction.onGoogleLoginAction();
                }
                dismiss();
                break;
            case R.id.close_dia:
                dismiss();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Theme 2 and theme 3 each have their own layout, and every other theme, including 4, uses
        // the default one.
        if (appTheme ==2){
            return R.layout.dialog_user_login_heynovel;
        }else if (appTheme ==3){
            return R.layout.dialog_user_login_bounovel;
        }else{
            return R.layout.dialog_user_login;
        }
    }

    @Override
    protected void initWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Wrap-content sizing lets the chosen layout decide the dialog's size, centred in the
        // window.
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    protected void onPause() {

    }

    /**
     * Receives the chosen sign-in method. It is called before the dialog dismisses itself.
     */
    public interface ClickAction {
        void onFBLoginAction();

        void onGoogleLoginAction();
    }
}
