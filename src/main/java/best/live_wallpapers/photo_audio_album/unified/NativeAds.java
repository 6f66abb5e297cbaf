/*
 * Holds one native ad and a loaded flag. Only code in the same package can set either, and the
 * flag can only be turned on. The two are set by separate calls, so the flag does not check the
 * ad.
 */
package best.live_wallpapers.photo_audio_album.unified;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAds {

    private com.google.android.gms.ads.nativead.NativeAd nativeAppAd;

    private boolean isUnifiedNativeAppAdLoaded;

    void setNativeAppAd(NativeAd nativeAppAd) {
        this.nativeAppAd = nativeAppAd;
    }

    void markUnifiedNativeAppAdLoaded() {
        isUnifiedNativeAppAdLoaded = true;
    }

    public NativeAd getUnifiedNativeAppAd() {
        return nativeAppAd;
    }

    public boolean isUnifiedNativeAppAdLoaded() {
        return isUnifiedNativeAppAdLoaded;
    }
}
