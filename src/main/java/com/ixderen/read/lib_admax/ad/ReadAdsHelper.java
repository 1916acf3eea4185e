package com.ixderen.read.lib_admax.ad;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The values MaxAdsManager's task and reader ad events take: the task model (0 = the check-in ad,
 * 1 = a task ad) and the event names it reports.
 */
public class ReadAdsHelper {

    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskAdModel {
    }

    @StringDef({"task_ads_show", "task_ads_complete", "task_ads_dimiss", "task_ads_show_faild",
            "task_ads_sign_show", "task_ads_sign_complete", "task_ads_sign_dimiss", "task_ads_sign_show_faild"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskAdsEvent {
    }

    @StringDef({"read_ads_show", "read_ads_complete", "read_ads_dimiss", "read_ads_show_faild"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReadAdsEvent {
    }
}
