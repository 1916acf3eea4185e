/*
 * Opens Facebook's share dialog for a URL or for a single bitmap from the given activity. Each
 * share creates a new dialog and registers the caller's callback on it. One shared instance holds
 * a single CallbackManager, which every dialog uses.
 */
package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares a link or a picture to Facebook through its share dialog; the result goes to the
 * caller's callback.
 */
public class ShareLinkContentUtis {
    private static ShareLinkContentUtis instance;
    /**
     * Facebook delivers a dialog's result to its registered callback through
     * CallbackManager.onActivityResult. This manager must therefore receive the activity's result
     * before any callback fires.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static synchronized ShareLinkContentUtis getInstance() {
        if (instance == null) {
            instance = new ShareLinkContentUtis();
        }
        return instance;
    }

    public void shareUrl(Activity activity, String url, FacebookCallback<Sharer.Result> callback) {
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, callback);
        dialog.show(content);
    }

    public void sharePhoto(Activity activity, Bitmap bitmap, FacebookCallback<Sharer.Result> callback) {
        // Only one photo is added, built from the in-memory bitmap rather than from a file or URI.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, callback);
        dialog.show(content);
    }
}
