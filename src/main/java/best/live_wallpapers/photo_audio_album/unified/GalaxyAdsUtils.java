/*
 * Loads one interstitial and two native ads with the Google Mobile Ads SDK, and tracks the resumed
 * activity so that a full-screen ad has a host. loadAllAds starts all three loads. Any failed load
 * sets reloadAds back to true, and callers read it through isReloadAds to decide whether to call
 * loadAllAds again. Each interstitial is shown once: displayInterstitial takes it out of its
 * field, and closed() starts the next load before it runs the waiting listener. Native ads arrive
 * later in NativeAdData holders, so a holder can still be empty when a screen reads it.
 */
package best.live_wallpapers.photo_audio_album.unified;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.WeakReference;

import best.live_wallpapers.photo_audio_album.R;

/**
 * The app's one ad helper, held by MyApplication: it loads an interstitial and the native ads of the
 * home and share screens ahead, and shows them when a screen asks. Where no ad has loaded, the
 * screen goes on at once.
 */
public class GalaxyAdsUtils {
    /** What a screen does once the interstitial is closed, or at once when there is none. */
    public interface AdCloseListener {
        void onAdClosed();
    }

    /**
     * Holds the Application, so loads don't depend on any one activity.
     */
    private final Context context;
    /**
     * Holders that loadNativeAd returns before their ad arrives; each loadAllAds call replaces
     * both.
     */
    public NativeAdData launchNativeAd, shareNativeAd;
    private InterstitialAd interstitialAd;
    /**
     * Set only while an interstitial is on screen; closed() and destroyInterListener clear it.
     */
    private AdCloseListener pendingListener;
    /**
     * The latest ad that refreshAd got, kept so that destroyRefreshNative can release it.
     */
    private NativeAd refreshedNativeAd;
    /**
     * Starts true, so the first isReloadAds check asks for loadAllAds.
     */
    private boolean reloadAds = true;

    /**
     * Weak, so keeping it doesn't keep a finished activity alive.
     */
    private WeakReference<Activity> resumedActivity;

    /** Follows the app's activities, since an interstitial is shown over the one in front. */
    public GalaxyAdsUtils(Application application) {
        this.context = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Between one activity's pause and the next one's resume this is null, and
                // displayInterstitial then skips the ad.
                resumedActivity = null;
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public boolean isReloadAds() {
        return reloadAds;
    }

    public void loadAllAds() {
        // Cleared before the loads start, so a failure callback that comes later sets it back to
        // true.
        reloadAds = false;
        loadInterstitial();
        // Two separate requests, each filling its own holder.
        launchNativeAd = loadNativeAd();
        shareNativeAd = loadNativeAd();
    }

    /** This build loads no app-open ads, so the splash always takes the interstitial path. */
    public boolean isOpenAdAvailable() {
        return false;
    }

    public void showOpenAd() {
    }

    private void loadInterstitial() {
        InterstitialAd.load(context, context.getString(R.string.interstitial_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        // Drops any older ad, so displayInterstitial goes straight to its listener
                        // until a later load succeeds.
                        interstitialAd = null;
                        reloadAds = true;
                    }
                });
    }

    private NativeAdData loadNativeAd() {
        NativeAdData data = new NativeAdData();
        new AdLoader.Builder(context, context.getString(R.string.native_id))
                .forNativeAd(data::setNativeAd)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        reloadAds = true;
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
        return data;
    }

    /** Shows the loaded interstitial and runs the listener when it closes; with none loaded, runs it now. */
    public void displayInterstitial(AdCloseListener listener) {
        Activity activity = resumedActivity == null ? null : resumedActivity.get();
        if (interstitialAd == null || activity == null) {
            listener.onAdClosed();
            return;
        }
        // The ad is moved out of the field before it is shown, so a second call while it is on
        // screen finds none and runs its own listener at once.
        pendingListener = listener;
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        // Both a dismissal and a failed show go through closed(), so the screen's listener runs in
        // either case.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                closed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                closed();
            }
        });
        ad.show(activity);
    }

    private void closed() {
        // Read and cleared before the call, so each listener runs at most once.
        AdCloseListener listener = pendingListener;
        pendingListener = null;
        // Starts loading the next interstitial right away.
        loadInterstitial();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void destroyInterListener() {
        // After this, closed() still reloads but calls no listener.
        pendingListener = null;
    }

    /** Puts a loaded native ad into its frame in place of the loading text. */
    public void showSingleNativeAd(FrameLayout frameLayout, NativeAdView adView, TextView loadingText, NativeAd nativeAd) {
        bindNativeAdView(nativeAd, adView);
        // addView throws if the view already has a parent, so it is detached first; the cast needs
        // that parent to be a FrameLayout.
        if (adView.getParent() != null) {
            ((FrameLayout) adView.getParent()).removeView(adView);
        }
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        loadingText.setVisibility(View.GONE);
    }

    /** Asks for a new native ad for this frame; the loading text stays while none has come. */
    public void refreshAd(FrameLayout frameLayout, TextView loadingText) {
        new AdLoader.Builder(context, context.getString(R.string.native_id))
                .forNativeAd(ad -> {
                    refreshedNativeAd = ad;
                    // ad_unified is inflated without a parent, and only its child with id ad is
                    // passed on; showSingleNativeAd then takes that child out of the inflated
                    // layout.
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(frameLayout.getContext())
                            .inflate(R.layout.ad_unified, null);
                    showSingleNativeAd(frameLayout, adView.findViewById(R.id.ad), loadingText, ad);
                })
                .build().loadAd(new AdRequest.Builder().build());
    }

    public void bindNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Each asset is filled only when the layout has registered that view as a TextView; other
        // views are left as they are.
        if (adView.getHeadlineView() instanceof TextView) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (adView.getBodyView() instanceof TextView) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (adView.getCallToActionView() instanceof TextView) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // Called after the assets are filled.
        adView.setNativeAd(nativeAd);
    }

    public void destroyRefreshNative() {
        if (refreshedNativeAd != null) {
            refreshedNativeAd.destroy();
            refreshedNativeAd = null;
        }
    }
}
