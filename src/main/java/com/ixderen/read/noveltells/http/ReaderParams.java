package com.ixderen.read.noveltells.http;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.utils.DeviceIdUtil;
import com.ixderen.read.noveltells.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Request parameters: the common ones every call carries (device, token, uid, app version,
 * language...) plus the call's own, sent as one JSON object.
 */
public class ReaderParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public ReaderParams(Context context) {
        // Some callers pass an activity that may be gone (e.g. a billing replay with no screen).
        Context app = context == null ? ReaderApplication.getAppContext()
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        params.put("udid", DeviceIdUtil.getDeviceId(app));
        params.put("token", Utils.getToken(app));
        params.put("uid", Utils.getUID(app));
        params.put("ver", Utils.getAppVersionName(app));
        params.put("product", Utils.getProduct(app));
        params.put("channel", Utils.getChannelName(app));
        params.put("os_type", Utils.getOsType());
        params.put("sys_ver", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("time_zone_id", TimeZone.getDefault().getID());
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    public void putExtraParams(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public String generateParamsJson() {
        return new Gson().toJson(params);
    }
}
