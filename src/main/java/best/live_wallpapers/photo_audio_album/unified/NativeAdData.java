package best.live_wallpapers.photo_audio_album.unified;

import com.google.android.gms.ads.nativead.NativeAd;

/** A native ad that GalaxyAdsUtils loaded ahead for one screen, kept until that screen shows it. */
public class NativeAdData {
    private NativeAd nativeAd;

    public boolean isAdLoaded() {
        return nativeAd != null;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
