package com.ixderen.read.noveltells.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.ToActivity;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the screen a tapped push message names. The message's data arrive as extras of the
 * launching intent: "deeplink" with an app link such as "nt://bookdetail?id=1", or "type" and
 * "id" (e.g. bookdetail and 1). The link goes to Main2Activity as a ToActivity event, which it
 * routes by its own rule once the main screen is up.
 */
public class FCMHandle {
    private static final FCMHandle INSTANCE = new FCMHandle();
    /** Splash moves to the main screen after 300 ms; until Main2Activity listens, the link waits. */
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
        handOn(Uri.parse(link));
    }

    /** Hands the link to Main2Activity as a ToActivity event once it listens (the splash may still be up). */
    private void handOn(final Uri uri) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppManager.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                if (!EventBus.getDefault().hasSubscriberForEvent(ToActivity.class)) {
                    handOn(uri);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("link", uri.toString());
                LocalDataUploadUtils.uploadLocalEvent(activity, "push_click", params);
                EventBus.getDefault().post(new ToActivity(uri));
            }
        }, OPEN_DELAY_MS);
    }
}
