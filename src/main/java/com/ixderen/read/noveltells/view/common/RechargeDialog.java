/*
 * Shows a blocking loading spinner. The constructor picks a layout by app theme, and
 * setCancelable(false) stops the back key from closing the dialog. showDialog starts a linear
 * rotation on the progress image. hideDialog stops that rotation and dismisses the dialog, so
 * showing and hiding the spinner should go through these two methods.
 */
package com.ixderen.read.noveltells.view.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.smartnovel.R;

import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Spinner shown on the top-up page while a payment order is being placed; the user can't dismiss it.
 */
public class RechargeDialog extends Dialog {
    private final ImageView progressView;

    public RechargeDialog(@NonNull Context context) {
        super(context, R.style.NormalDialogStyle);
        int theme = AppThemesUtils.getInstance().getAppTheme();
        // Theme 2 or 3 picks one layout, theme 4 another, and any other theme the default layout.
        int layout = theme == 2 || theme == 3 ? R.layout.loading_recharge_dialog_heynovel
                : theme == 4 ? R.layout.loading_recharge_dialog_readfun : R.layout.loading_recharge_dialog;
        View view = View.inflate(context, layout, null);
        setContentView(view);
        setCancelable(false);
        progressView = view.findViewById(R.id.progress_drawable);
    }

    /** Shows the spinner, stretched to the screen width when fullWidth is set. */
    public void showDialog(boolean fullWidth) {
        // Calling this while the dialog is showing does nothing, so the running rotation is not
        // restarted.
        if (isShowing()) return;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (progressView != null) {
            Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.anim_round_rotate);
            // A linear interpolator keeps the rotation speed constant, so each turn of the
            // repeating animation joins the next without easing.
            rotate.setInterpolator(new LinearInterpolator());
            progressView.startAnimation(rotate);
        }
        show();
    }

    public void hideDialog() {
        // The animation is cleared even when the dialog is not showing, so a later show starts
        // from a still image.
        if (progressView != null) progressView.clearAnimation();
        if (isShowing()) dismiss();
    }
}
