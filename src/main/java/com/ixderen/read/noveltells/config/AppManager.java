package com.ixderen.read.noveltells.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. ReaderApplication adds each activity when it is created
 * and removes it when it is destroyed.
 */
public class AppManager {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The newest open activity, or null when none is open. */
    public static synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The oldest open activity, or null when none is open. */
    public static synchronized Activity firstActivity() {
        return activities.isEmpty() ? null : activities.get(0);
    }

    /** Finishes every open activity. */
    public static void closeAllActivity() {
        List<Activity> open;
        synchronized (AppManager.class) {
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
