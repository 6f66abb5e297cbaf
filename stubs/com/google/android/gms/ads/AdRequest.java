/* Stand-in for Google Mobile Ads, which no registry serves: no ad ever fills, as with no network fill. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
