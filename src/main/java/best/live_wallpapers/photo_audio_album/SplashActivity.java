/*
 * Shows the splash screen for 4.5 seconds, then shows an app-open ad if one is ready, otherwise an
 * interstitial whose callback opens StartPageActivity and closes the splash. Ads are reloaded up
 * front when the shared ad helper asks for it. A HomeWatcher ends the whole process when Home or
 * Recents is pressed during the splash. onDestroy cancels the pending delayed step and releases
 * the watcher and ad listeners.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import best.live_wallpapers.photo_audio_album.unified.GalaxyAdsUtils;

public class SplashActivity extends AppCompatActivity {
    /**
     * Interstitial state shared with AddText: the loaded ad (null when none), ads shown so far,
     * and the cool-down between two ads (timeDuration ms, timeCompleted once it has run out).
     */
    public static InterstitialAd interstitial;
    public static int adCount;
    public static boolean timeCompleted;
    public static CountDownTimer mCountDownTimer;
    public static long timeDuration;
    public static AdRequest adRequest;
    GalaxyAdsUtils galaxyAdsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
    HomeWatcher homeWatcher;
    /** Runs the delayed step after the splash; onDestroy drops it, since it needs galaxyAdsUtils. */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        if (galaxyAdsUtils.isReloadAds()) {
            galaxyAdsUtils.loadAllAds();
        }
        handler = new Handler(Looper.myLooper());
        // In the open-ad branch this code starts no activity itself; StartPageActivity is launched
        // here only through the interstitial callback.
        handler.postDelayed(() -> {
            if (galaxyAdsUtils.isOpenAdAvailable()){
                galaxyAdsUtils.showOpenAd();
            }else {
                galaxyAdsUtils.displayInterstitial(() -> {
                    Intent intent = new Intent(SplashActivity.this.getApplicationContext(), StartPageActivity.class);
                    startActivity(intent);
                    finish();
                });
            }
        }, 4500);
        TextView textView = findViewById(R.id.tttt);
        // The title uses a font loaded from the app's assets.
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "junegull.ttf"));
        homeWatcher = new HomeWatcher(getApplicationContext());
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
            }

            @Override
            public void onRecentAppPressed() {
                System.exit(0);
            }
        });
        homeWatcher.startWatch();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
            homeWatcher = null;
        }
        if (galaxyAdsUtils!=null){
            galaxyAdsUtils.destroyInterListener();
            galaxyAdsUtils = null;
        }
    }
}
