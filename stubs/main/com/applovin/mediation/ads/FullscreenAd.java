// Stand-in for the AppLovin MAX SDK (com.applovin), which no registry serves: ads load at once and
// show by reporting the callbacks a real ad does, in order, on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/** A full-screen ad: loadAd makes it ready; showAd displays it (rewarding a rewarded ad) and closes it. */
abstract class FullscreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAd ad;
    MaxAdListener listener;
    private boolean ready;
    private boolean loading;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = () -> FullscreenAd.this.adUnitId;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        if (ready || loading) {
            return;
        }
        loading = true;
        // Loading never fails in this stub, so onAdLoadFailed is never called, while a real MAX
        // load can fail.
        main.post(() -> {
            loading = false;
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public void showAd() {
        if (!ready) {
            main.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, error(-24, "Ad is not ready"));
                }
            });
            return;
        }
        ready = false;
        final MaxAdListener l = listener;
        if (l == null) {
            return;
        }
        main.post(() -> l.onAdDisplayed(ad));
        if (l instanceof MaxRewardedAdListener) {
            final MaxRewardedAdListener r = (MaxRewardedAdListener) l;
            main.post(() -> r.onRewardedVideoStarted(ad));
            main.post(() -> r.onRewardedVideoCompleted(ad));
            main.post(() -> r.onUserRewarded(ad, new MaxReward() {
                @Override
                public String getLabel() {
                    return "";
                }

                @Override
                public int getAmount() {
                    return 0;
                }
            }));
        }
        main.post(() -> l.onAdHidden(ad));
    }

    static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public int getMediatedNetworkErrorCode() {
                return 0;
            }

            @Override
            public String getMediatedNetworkErrorMessage() {
                return "";
            }
        };
    }
}
