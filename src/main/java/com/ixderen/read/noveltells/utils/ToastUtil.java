/*
 * Shows short toasts from any thread by posting to a Handler on the main looper, with each toast
 * built from the application context of ReaderApplication. One shared static mToast is cancelled
 * before each new one is made, so a new message replaces the visible one instead of queueing
 * behind it.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.ixderen.read.noveltells.config.ReaderApplication;

public class ToastUtil {

    private static Toast mToast;

    public static void showToast(Context context,final String message) {
        final Context appContext = ReaderApplication.getAppContext();
        Handler handler = new Handler(appContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mToast != null) mToast.cancel();
                    mToast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
                    mToast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public static void showToast(Context context, final int resid) {
        final Context appContext = ReaderApplication.getAppContext();
        Handler handler = new Handler(appContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mToast != null) mToast.cancel();
                    // 0 is the value of Toast.LENGTH_SHORT, so both overloads show for the same
                    // time.
                    mToast = Toast.makeText(appContext, resid, 0);

                    mToast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void hide() {
        // Runs on the caller's thread instead of being posted, so it cannot cancel a toast whose
        // posted Runnable has not run yet.
        if (mToast != null) mToast.cancel();
    }
}
