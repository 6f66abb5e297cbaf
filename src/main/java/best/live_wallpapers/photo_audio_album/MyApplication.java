package best.live_wallpapers.photo_audio_album;

import android.app.Application;

import best.live_wallpapers.photo_audio_album.unified.GalaxyAdsUtils;

/**
 * The application: holds the shared ad helper and the state that the video screens share.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private GalaxyAdsUtils galaxyAdsUtils;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SemEmergencyManagerLeakingActivity.applyFix(this);
        galaxyAdsUtils = new GalaxyAdsUtils(this);
    }

    public GalaxyAdsUtils getGalaxyAdsUtils() {
        return galaxyAdsUtils;
    }
}
