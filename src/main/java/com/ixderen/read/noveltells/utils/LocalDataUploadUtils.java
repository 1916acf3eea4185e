/*
 * Records app events. Each call builds one JSON line holding the event, a timestamp in seconds,
 * the uid and the extra text, and queues it on a single background writer that appends it to a log
 * in the files folder. The server variant also posts the event to a fixed URL without a listener.
 * The Facebook variant only logs to app events and writes nothing locally. When no context is
 * passed, the current activity is used, and failing that the application context.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.ReaderParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Event points. Every event is appended, one JSON object a line, to a log in the app's files
 * folder (written off the calling thread); uploadLocalEventToServer also sends it to the server,
 * uploadFbEvent goes to Facebook app events.
 */
public class LocalDataUploadUtils {
    private static final String TAG = "LocalDataUpload";
    private static final String EVENT_FILE = "local_events.log";
    /**
     * 512 * 1024 = 524288 bytes. The size is checked before each append, so the log can pass this
     * limit by one line before it is reset.
     */
    private static final long MAX_FILE_SIZE = 512 * 1024;
    private static final String EVENT_URL = "https://api.reader.example/log/event";
    /**
     * A single thread, so lines are appended in the order they were queued and never interleave.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    public static void uploadLocalEvent(Context context, String event, String extra) {
        saveEvent(context, event, extra == null ? "" : extra);
    }

    public static void uploadLocalEvent(Context context, String event, Map<String, String> params) {
        // The map is stored as JSON object text in the extra field, e.g. {"book":"12"}.
        saveEvent(context, event, params == null ? "" : new JSONObject(params).toString());
    }

    /**
     * Keeps the event and posts it (event name plus the caller's JSON text) to the server at once.
     */
    public static void uploadLocalEventToServer(Context context, String event, String extraJson) {
        Context ctx = context(context);
        saveEvent(ctx, event, extraJson);
        ReaderParams params = new ReaderParams(ctx);
        params.putExtraParams("event", event);
        params.putExtraParams("extra", extraJson == null ? "" : extraJson);
        // The listener is null, so HttpUtils runs the request but drops both the reply and any
        // error.
        HttpUtils.getInstance().sendRequestRequestParams3(EVENT_URL, params.generateParamsJson(), true, null);
    }

    public static void uploadFbEvent(String event, Bundle params) {
        AppEventsLogger.newLogger(ReaderApplication.getAppContext()).logEvent(event, params);
    }

    private static Context context(Context context) {
        if (context == null) {
            context = AppManager.getCurrentActivity();
        }
        return context == null ? ReaderApplication.getAppContext() : context;
    }

    private static void saveEvent(Context context, String event, String extra) {
        // The application context is captured so that the queued write does not keep the caller's
        // activity referenced.
        final Context ctx = context(context).getApplicationContext();
        final String line;
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            // Seconds rather than milliseconds, e.g. 12345 ms becomes 12.
            json.put("time", System.currentTimeMillis() / 1000);
            json.put("uid", Utils.getUID(ctx));
            json.put("extra", extra);
            line = json.toString();
        } catch (Exception e) {
            Log.w(TAG, "bad event " + event, e);
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(ctx.getFilesDir(), EVENT_FILE);
                // length() returns 0 for a missing file, so the first write simply creates the
                // file.
                if (file.length() > MAX_FILE_SIZE) {
                    file.delete();
                }
                FileWriter out = null;
                try {
                    out = new FileWriter(file, true);
                    out.write(line);
                    out.write('\n');
                } catch (IOException e) {
                    Log.w(TAG, "event not kept", e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }
}
