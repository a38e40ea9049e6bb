/* Stand-in for the ad SDK's InterstitialAd (the ad service is not rebuilt here): no ad ever loads,
   so isLoaded() is false and every screen takes its no-ad branch. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
