// Stand-in for the AppLovin MAX SDK (com.applovin), which no registry serves: ads load at once and
// show by reporting the callbacks a real ad does, in order, on the main thread.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
