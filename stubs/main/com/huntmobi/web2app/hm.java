// Stand-in for the Huntmobi web-to-app attribution SDK (com.huntmobi.web2app), which no registry
// serves: it has no attribution data and sends no events.
package com.huntmobi.web2app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huntmobi.web2app.utils.DataCallback;
import com.huntmobi.web2app.utils.OutNetCallback;

import java.util.List;

public final class hm {
    private hm() {
    }

    /** Reports, on the main thread, that initialization found no attribution data. */
    public static void Init(Application application, String gateway, String eventName, boolean isNewUser,
                            String appName, final DataCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.CallbackDealwith(new String[0]));
        }
    }

    /** The attribution data: none. */
    public static String[] AdvDataRead() {
        return new String[0];
    }

    public static void EventPost(String eventId, String eventName, String currency, String value,
                                 String contentType, List<String> contentIds, OutNetCallback callback) {
    }

    public static void Purchase(String eventName, String currency, String value, String contentType,
                                List<String> contentIds, OutNetCallback callback) {
    }

    public static void UserDataUpdate(String email, String userId, String phone, OutNetCallback callback) {
    }
}
