package ixderen.read.lib_common.utils;

import android.content.Context;

/**
 * dp/sp to pixels, unrounded; callers cast to int where they need whole pixels.
 */
public class DimensionPixelUtil {

    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    public static float sp2px(Context context, float spValue) {
        return spValue * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
