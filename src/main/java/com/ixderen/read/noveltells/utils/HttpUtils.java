package com.ixderen.read.noveltells.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixderen.read.noveltells.http.OkHttpEngine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Callback-style requests for the calls written as full URLs. The URL keeps its path; scheme, host
 * and port come from ReaderConfig.getServerUrl() (see OkHttpEngine). The listener runs on the main
 * thread: onResponse gets the reply's data as JSON ("" when there is none), onErrorResponse the
 * server's message or the failure's.
 */
public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private static final Gson GSON = new Gson();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResponseListener {
        void onResponse(String response);

        void onErrorResponse(String error);
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * @param needLogin whether the call belongs to a logged-in user; the token travels in the
     *                  params either way, and the server decides
     */
    public void sendRequestRequestParams3(final String url, final String paramsJson, final boolean needLogin, final ResponseListener listener) {
        executor.execute(() -> {
            String data = null;
            String error = null;
            try {
                JsonObject reply = JsonParser.parseString(OkHttpEngine.getInstance().postJson(url, paramsJson)).getAsJsonObject();
                int code = reply.has("code") ? reply.get("code").getAsInt() : -1;
                if (code == 0) {
                    JsonElement d = reply.get("data");
                    data = (d == null || d.isJsonNull()) ? ""
                            : (d.isJsonPrimitive() && d.getAsJsonPrimitive().isString()) ? d.getAsString() : d.toString();
                } else {
                    JsonElement msg = reply.get("msg");
                    error = (msg == null || msg.isJsonNull()) ? "" : msg.getAsString();
                }
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            if (listener == null) {
                return;
            }
            final String result = data;
            final String message = error;
            mainHandler.post(() -> {
                if (result != null) {
                    listener.onResponse(result);
                } else {
                    listener.onErrorResponse(message);
                }
            });
        });
    }
}
