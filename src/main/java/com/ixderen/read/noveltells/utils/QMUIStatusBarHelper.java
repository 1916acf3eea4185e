/*
 * Makes the status bar transparent and lets the window's content be laid out beneath it, either
 * for an activity or directly for a window. A null argument is ignored.
 */
package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Makes the status bar transparent and lets the content draw under it.
 */
public class QMUIStatusBarHelper {

    public static void translucent(Activity activity) {
        if (activity != null) {
            translucent(activity.getWindow());
        }
    }

    public static void translucent(Window window) {
        if (window == null) {
            return;
        }
        // The translucent flag is cleared and system-bar background drawing is enabled, because
        // setStatusBarColor only takes effect in that state.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
