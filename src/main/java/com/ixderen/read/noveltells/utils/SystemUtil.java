/*
 * Passes the version-name lookup straight to Utils.getAppVersionName.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;

public class SystemUtil {

    public static String getAppVersionName(Context context) {
        return Utils.getAppVersionName(context);
    }
}
