/* Stand-in for Google Mobile Ads, which no registry serves: no ad ever fills, as with no network fill. */
package com.google.android.gms.ads;

import android.content.Context;

/** The older interstitial API: a load never fills, so isLoaded stays false. */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(listener == null ? null : listener::onAdFailedToLoad);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
