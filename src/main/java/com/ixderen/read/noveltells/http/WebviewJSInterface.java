package com.ixderen.read.noveltells.http;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils;
import com.ixderen.read.noveltells.utils.ToastUtil;

/**
 * The "androidjs" object of the in-app web pages. Calls arrive on the bridge thread and are run on
 * the main thread against the activity on top (the WebViewActivity that shows the page).
 */
public class WebviewJSInterface {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Routes an app link such as "nt://recharge" or "nt://bookdetail?id=1" the way deep links go. */
    @JavascriptInterface
    public void schemeTo(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mainHandler.post(() -> {
            Activity activity = AppManager.getCurrentActivity();
            if (activity != null) {
                CustomerSchemeUtils.SchemeTo(activity, Uri.parse(url));
            }
        });
    }

    @JavascriptInterface
    public void showToast(final String message) {
        mainHandler.post(() -> {
            Activity activity = AppManager.getCurrentActivity();
            if (activity != null && !TextUtils.isEmpty(message)) {
                ToastUtil.showToast(activity, message);
            }
        });
    }

    /** The common request params (token, uid, device, version...) as JSON, for the page's own calls. */
    @JavascriptInterface
    public String getAppParams() {
        Activity activity = AppManager.getCurrentActivity();
        return activity == null ? "{}" : new ReaderParams(activity).generateParamsJson();
    }

    @JavascriptInterface
    public void closePage() {
        mainHandler.post(() -> {
            Activity activity = AppManager.getCurrentActivity();
            if (activity != null) {
                activity.finish();
            }
        });
    }
}
