package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;

public class ImageUtil {

    public static int dp2px(Context context, float dp) {
        return Utils.dip2px(context, dp);
    }

    /**
     * The file's bytes as Base64 without line breaks, or null when the file can't be read.
     */
    public static String imageToBase64(File file) {
        byte[] bytes = file == null ? null : FileManager.readFile(file.getAbsolutePath());
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
