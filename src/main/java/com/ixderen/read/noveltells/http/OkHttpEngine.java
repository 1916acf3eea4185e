package com.ixderen.read.noveltells.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixderen.read.noveltells.config.ReaderConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import ixderen.read.lib_common.net.BaseResponse;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The one HTTP client of the app. Every request is a POST of the params JSON to the server that
 * ReaderConfig.getServerUrl() names; a full URL keeps its path and query, and only its scheme,
 * host and port are replaced. Setting mInstance to null makes the next call build a new client.
 */
public class OkHttpEngine {
    public static volatile OkHttpEngine mInstance;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private final OkHttpClient client;

    private OkHttpEngine() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpEngine getInstance() {
        OkHttpEngine engine = mInstance;
        if (engine == null) {
            synchronized (OkHttpEngine.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpEngine();
                }
                engine = mInstance;
            }
        }
        return engine;
    }

    /** The server's URL for a path ("/shelf/list") or for a full URL the code writes. */
    public static String serverUrl(String pathOrUrl) {
        String path = pathOrUrl;
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            URI uri = URI.create(pathOrUrl);
            path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return ReaderConfig.getServerUrl() + path;
    }

    /** POSTs the JSON and returns the reply body; a non-2xx status is an IOException. */
    public String postJson(String pathOrUrl, String json) throws IOException {
        Request request = new Request.Builder()
                .url(serverUrl(pathOrUrl))
                .post(RequestBody.create(JSON, json == null ? "{}" : json))
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + request.url().encodedPath());
            }
            return body.string();
        }
    }

    /** A cold Observable of the reply, parsed as a BaseResponse whose data has the given type. */
    public <T> Observable<BaseResponse<T>> post(final String path, final String json, Type dataType) {
        final Type type = TypeToken.getParameterized(BaseResponse.class, dataType).getType();
        return Observable.fromCallable(() -> {
            BaseResponse<T> response = GSON.fromJson(postJson(path, json), type);
            if (response == null) {
                throw new IOException("empty reply " + path);
            }
            return response;
        });
    }
}
