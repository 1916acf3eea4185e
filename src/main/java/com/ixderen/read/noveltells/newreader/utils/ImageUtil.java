package com.ixderen.read.noveltells.newreader.utils;

import android.content.Context;

/**
 * The reader's name for the app's image helper.
 */
public class ImageUtil {

    public static int dp2px(Context context, float dp) {
        return com.ixderen.read.noveltells.utils.ImageUtil.dp2px(context, dp);
    }
}
