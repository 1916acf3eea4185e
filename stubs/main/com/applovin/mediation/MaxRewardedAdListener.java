// Stand-in for the AppLovin MAX SDK (com.applovin), which no registry serves: ads load at once and
// show by reporting the callbacks a real ad does, in order, on the main thread.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
