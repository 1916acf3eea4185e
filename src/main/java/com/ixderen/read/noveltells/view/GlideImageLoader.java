/*
 * Loads covers, banners and avatars with Glide, after a guard that skips null arguments and
 * finishing or destroyed activities. Cover and banner loads share one transform, a center crop
 * followed by rounded corners with the radius converted from dp to pixels. These variants differ
 * only in disk caching and placeholders. Avatars use a circle crop with the default head image.
 */
package com.ixderen.read.noveltells.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.smartnovel.R;

/**
 * Glide helpers for covers (rounded corners, radius in dp), banners and round avatars.
 */
public class GlideImageLoader {
    /**
     * A new drawable is made on each call, so the placeholder and error slots never share one
     * Drawable instance.
     */
    private static ColorDrawable placeholder() {
        return new ColorDrawable(Color.parseColor("#EEEEEE"));
    }

    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) return false;
        // Glide throws when started for a destroyed activity, so such loads are dropped before
        // reaching Glide.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Non-activity contexts, such as the application context, always pass.
        return true;
    }

    private static RequestOptions radiusOptions(Context context, int radiusDp) {
        // The radius is rounded to pixels with a minimum of 1, because RoundedCorners requires a
        // positive radius. For example, 4 dp at density 3 gives 12 px, and 0 dp gives 1.
        int px = Math.max(1, Math.round(radiusDp * context.getResources().getDisplayMetrics().density));
        // The center crop runs first, so the corners are rounded on the cropped size that fills
        // the view.
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(px));
    }

    /** Rounded cover, cached on disk, with a grey placeholder. */
    public static void setRadiusCacheImage(Context context, int radiusDp, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        Glide.with(context).load(url)
                .apply(radiusOptions(context, radiusDp))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder())
                .error(placeholder())
                .into(imageView);
    }

    /** Rounded cover, cached on disk, keeping whatever the view shows until the image arrives. */
    public static void setRadiusCacheImageWithoutPlaceholder(Context context, int radiusDp, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        Glide.with(context).load(url)
                .apply(radiusOptions(context, radiusDp))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /** Rounded image with Glide's default caching. */
    public static void setRadiusImage(Context context, int radiusDp, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        Glide.with(context).load(url)
                .apply(radiusOptions(context, radiusDp))
                .placeholder(placeholder())
                .into(imageView);
    }

    /** Banner picture with rounded corners. */
    public static void setRadiusBannerImage(Context context, int radiusDp, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        Glide.with(context).load(url)
                .apply(radiusOptions(context, radiusDp))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder())
                .into(imageView);
    }

    /** Round avatar with the default head as placeholder and fallback. */
    public static void setHeadImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.mipmap.icon_def_head)
                .error(R.mipmap.icon_def_head)
                .into(imageView);
    }
}
