package best.live_wallpapers.photo_audio_album;

import android.os.CountDownTimer;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The older screens' shared interstitial (the older ad API) and its cooldown: an ad shows before the
 * first one has been shown, or once the cooldown after the last one has run out.
 */
public class MainActivity_Launch {
    public static InterstitialAd interstitial;
    public static int adCount = 0;
    public static boolean timeCompleted = false;
    public static CountDownTimer mCountDownTimer;
}
