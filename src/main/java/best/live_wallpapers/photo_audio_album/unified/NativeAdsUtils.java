package best.live_wallpapers.photo_audio_album.unified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import best.live_wallpapers.photo_audio_album.MyApplication;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.stickers.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' native-ad helper: the ads they share stay here as NativeAds until a screen
 * shows them in its frame (layout ad_unified_item). A load that never fills leaves the frame's
 * loading text in place.
 */
public class NativeAdsUtils {
    private static NativeAdsUtils instance;
    public static NativeAds launchNativeAd = new NativeAds();
    public static NativeAds galleryNativeAd;
    public static NativeAds shareNativeAd;
    public static List<NativeAd> multipleNativeAds = new ArrayList<>();

    public static NativeAdsUtils getInstance() {
        if (instance == null) {
            instance = new NativeAdsUtils();
        }
        return instance;
    }

    /** The same connectivity check as the sticker screens use. */
    public static boolean isOnline(Context context) {
        return Constants.isOnline(context);
    }

    /** Starts loading one native ad; the returned holder is marked loaded when it comes. */
    public NativeAds loadSingleNativeAd(Context context) {
        final NativeAds nativeAds = new NativeAds();
        new AdLoader.Builder(context, context.getString(R.string.native_id))
                .forNativeAd(ad -> {
                    nativeAds.setNativeAppAd(ad);
                    nativeAds.markUnifiedNativeAppAdLoaded();
                })
                .build().loadAd(new AdRequest.Builder().build());
        return nativeAds;
    }

    /** Puts the ad into the frame in place of the loading text. */
    public void showUnifiedNativeAd(Context context, FrameLayout frameLayout, TextView adload, NativeAd nativeAd) {
        View layout = LayoutInflater.from(context).inflate(R.layout.ad_unified_item, null);
        NativeAdView adView = new NativeAdViewHolder(layout).getAdView();
        bindNativeAdView(nativeAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(layout);
        adload.setVisibility(View.GONE);
    }

    /** Asks for a fresh native ad for the frame. */
    public void refreshAd(final Context context, final FrameLayout frameLayout, final TextView adload) {
        new AdLoader.Builder(context, context.getString(R.string.native_id))
                .forNativeAd(ad -> showUnifiedNativeAd(context, frameLayout, adload, ad))
                .build().loadAd(new AdRequest.Builder().build());
    }

    public void bindNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        MyApplication.getInstance().getGalaxyAdsUtils().bindNativeAdView(nativeAd, adView);
    }
}
