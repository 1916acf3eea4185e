package com.ixderen.read.noveltells.mine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.smartnovel.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertNotNull;

/** The Mine tab's tests: the app from its launcher, plus the phone's photo album and direct calls to the server stand-in. */
abstract class MineScreens extends AppTest {

    /** Launcher, then (past whatever the launch pops up over the tabs) the Mine tab. */
    protected void openMine() {
        launch();
        device.waitFor(1500);
        for (int i = 0; i < 5 && (dialogShowing() || !top().equals("Main2Activity")); i++) {
            if (device.find("@cancel_text") != null) device.tap("@cancel_text"); // the launch pop-up
            else if (dialogShowing()) device.back();
            else leave();
            device.waitFor(500);
        }
        device.tap("Mine");
        device.waitFor(1500);
    }

    /** Opens an entry of the Mine tab (or any view by text/@id) and lets its requests finish. */
    protected void open(String target) {
        scrollTo(target);
        device.tap(target);
        device.waitFor(1500);
    }

    /** A list page: its pull-to-refresh starts the first load after a short animation. */
    protected void openList(String target) {
        device.tap(target);
        device.waitFor(3000);
    }

    private static boolean dialogShowing() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Back from the page on top (a dialog left over on the screen below does not take it). */
    protected void leave() {
        device.top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        device.top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        device.waitFor(1000);
    }

    /** The user scrolls a list down to its end. */
    protected void scrollDown(String id) {
        ((androidx.recyclerview.widget.RecyclerView) device.find(id)).scrollBy(0, 5000);
        device.waitFor(500);
    }

    /** The texts shown on the top page alone. */
    protected String page() {
        StringBuilder sb = new StringBuilder();
        collect(device.top().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
        }
    }

    protected String top() {
        return device.top().getClass().getSimpleName();
    }

    /** Text of a view on screen, the top window first. */
    protected String text(String id) {
        View v = device.find(id);
        assertNotNull(id + " not on screen:\n" + screen(), v);
        return ((TextView) v).getText().toString();
    }

    protected String token() {
        return AppPrefs.getSharedString(RuntimeEnvironment.getApplication(), "token", "");
    }

    /** A call to the server as the signed-in user, e.g. to set up reading history or look at the account. */
    protected JsonObject api(String path, String token, String... kv) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        for (int i = 0; i + 1 < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The phone's part in picking a photo: the album (an empty media store, as the app queries it)
     * and the user choosing one picture in the picker the app opened.
     */
    protected void pickPhoto() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo-" + System.nanoTime() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setMimeType("image/jpeg");
        assertNotNull("no photo picker is open", PictureSelectionConfig.listener);
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        if (top().startsWith("PictureSelector")) device.top().finish();
        device.waitFor(1500);
    }

    /** The media store of a phone with no indexed photos. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return new MatrixCursor(projection != null ? projection : new String[]{"_id", "_data"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
