/* Stand-in for Google Mobile Ads, which no registry serves: no ad ever fills, as with no network fill. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
