// Stand-in for the Facebook SDK (com.facebook), which no registry serves: login completes with one
// local account, sharing succeeds, app events stay in memory and there is no deferred app link.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Profile {
    private static Profile current;
    static final List<ProfileTracker> TRACKERS = new ArrayList<>();
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Sets the profile and tells every tracking ProfileTracker when it changed. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old == profile) {
            return;
        }
        for (ProfileTracker tracker : new ArrayList<>(TRACKERS)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }
}
