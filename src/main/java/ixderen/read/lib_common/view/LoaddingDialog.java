/*
 * Builds a dialog that shows only a centred progress spinner, with no title, no background and no
 * dimming. It wraps show and dismiss so that repeated calls do nothing extra. Showing is skipped
 * when the owning activity is finishing or destroyed. The constructor assembles the view once, and
 * after that showDialog and hideDialog can be called in any order.
 */
package ixderen.read.lib_common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Small centred spinner shown while a request runs. Outside taps do not close it; the back key
 * does.
 */
public class LoaddingDialog extends Dialog {

    public LoaddingDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background and zero dim leave the spinner as the only thing
            // drawn over the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        Context context = getContext();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // Dialog.getContext usually returns a themed wrapper around the activity, so the activity
        // is looked for one level down.
        if (activity == null && context instanceof android.content.ContextWrapper) {
            Context base = ((android.content.ContextWrapper) context).getBaseContext();
            activity = base instanceof Activity ? (Activity) base : null;
        }
        // Adding a window for a finishing or destroyed activity fails with a bad-token error, so
        // the call returns quietly instead.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
