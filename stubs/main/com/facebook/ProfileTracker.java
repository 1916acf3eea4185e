// Stand-in for the Facebook SDK (com.facebook), which no registry serves: login completes with one
// local account, sharing succeeds, app events stay in memory and there is no deferred app link.
package com.facebook;

public abstract class ProfileTracker {
    protected ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!Profile.TRACKERS.contains(this)) {
            Profile.TRACKERS.add(this);
        }
    }

    public void stopTracking() {
        Profile.TRACKERS.remove(this);
    }
}
