package com.ixderen.read.noveltells.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;

import java.util.HashMap;

/**
 * Opens the screen a tapped push message names. The message's data arrive as extras of the
 * launching intent: "deeplink" with an app link such as "nt://bookdetail?id=1", or "type" and
 * "id" (e.g. bookdetail and 1). Routing is the app's scheme routing, run once the main screen is up.
 */
public class FCMHandle {
    private static final FCMHandle INSTANCE = new FCMHandle();
    /** Splash moves to the main screen after 300 ms; the push target opens on top of it. */
    private static final long OPEN_DELAY_MS = 800;

    public static FCMHandle getInstance() {
        return INSTANCE;
    }

    private FCMHandle() {
    }

    public void handleFCMMsg(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        String link = extras.getString("deeplink");
        if (TextUtils.isEmpty(link)) {
            String type = extras.getString("type");
            if (TextUtils.isEmpty(type)) {
                return;
            }
            String id = extras.getString("id");
            link = "nt://" + type + (TextUtils.isEmpty(id) ? "" : "?id=" + id);
        }
        final Uri uri = Uri.parse(link);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppManager.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("link", uri.toString());
                LocalDataUploadUtils.uploadLocalEvent(activity, "push_click", params);
                CustomerSchemeUtils.SchemeTo(activity, uri);
            }
        }, OPEN_DELAY_MS);
    }
}
