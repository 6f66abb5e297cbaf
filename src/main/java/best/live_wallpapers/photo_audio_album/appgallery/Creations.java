/*
 * Shows a menu of three buttons, each opening AppGallery on a different folder, plus a native ad
 * panel shown only when online. Each ripple listener stores its choice in click and plays the one
 * shared bounce animation. The animation's end listener calls displayInterstitial, which may show
 * the shared interstitial from MainActivity_Launch before passActivity starts AppGallery with
 * gallerytype set from click. Because one animation and one listener serve all three buttons,
 * whatever value click holds when the animation ends decides the folder.
 */
package best.live_wallpapers.photo_audio_album.appgallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.photo_audio_album.MainActivity_Launch;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.RippleView;
import best.live_wallpapers.photo_audio_album.unified.NativeAdsUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Creations extends AppCompatActivity {

    private FrameLayout nativeAdContainer;
    private ImageView iv_video, iv_photo, iv_gif_maker;
    private Animation buttonanim;
    /**
     * Set to 1 for video, 2 for gif or 3 for photo by the ripple listeners; it stays 0 until a
     * button is tapped.
     */
    private int click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appcreations);

        RelativeLayout half_ad = findViewById(R.id.half_ad);

        /*    Creating object for implementing native ad   */
        if (!NativeAdsUtils.isOnline(getApplicationContext())) {
            // Offline, the whole ad panel is removed from the layout.
            half_ad.setVisibility(View.GONE);
        } else {
            // Implementing Native ad
            NativeAdsUtils ad = NativeAdsUtils.getInstance();

            nativeAdContainer = findViewById(R.id.frameLayout);

            TextView adload = findViewById(R.id.adload);

            // A preloaded gallery ad is shown at once when ready; otherwise refreshAd requests one
            // for the same container and loading label.
            if (NativeAdsUtils.galleryNativeAd != null) {
                if (NativeAdsUtils.galleryNativeAd.isUnifiedNativeAppAdLoaded()) {
                    /*   Showing preloaded ad using NativeAdsUtils   */
                    ad.showUnifiedNativeAd(getApplicationContext(), nativeAdContainer, adload, NativeAdsUtils.galleryNativeAd.getUnifiedNativeAppAd());

                } else {
                    ad.refreshAd(getApplicationContext(), nativeAdContainer, adload);
                }
            } else {
                ad.refreshAd(getApplicationContext(), nativeAdContainer, adload);
            }
        }

        // Loading Animations
        buttonanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);

        // Recognise ripple animation objects
        RippleView rippleVideo = findViewById(R.id.video);
        RippleView rippleGif = findViewById(R.id.gif_maker);
        RippleView ripplePhoto = findViewById(R.id.photo);

        // Recognise buttons
        iv_video = findViewById(R.id.iv_video);
        iv_gif_maker = findViewById(R.id.iv_gif);
        iv_photo = findViewById(R.id.iv_photo);

        // Set Onclick listener
        rippleVideo.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // start the animation
                iv_video.startAnimation(buttonanim);
                // The value is read later, when the shared animation ends, to choose the gallery
                // type.
                click = 1;
            }
        });
        rippleGif.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // start the animation
                iv_gif_maker.startAnimation(buttonanim);
                click = 2;
            }
        });
        ripplePhoto.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // start the animation
                iv_photo.startAnimation(buttonanim);
                click = 3;
            }
        });

        // redirect to concern class after animation end
        buttonanim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fires for whichever button started the shared animation last.
                displayInterstitial();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Opens AppGallery, showing the shared interstitial first when allowed. The listener is
     * replaced on each call, so closing the ad continues to passActivity. onAdClosed counts the
     * view, restarts the shared countdown timer and requests the next ad before leaving.
     */
    private void displayInterstitial() {
        // Prepare the Interstitial Ad Listener
        if (MainActivity_Launch.interstitial != null) {
            MainActivity_Launch.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Counting ad views for restricting ads for a while
                    MainActivity_Launch.adCount++;
                    MainActivity_Launch.mCountDownTimer.start();

                    // Load the interstitial ad
                    AdRequest interstitialRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    MainActivity_Launch.interstitial.loadAd(interstitialRequest);
                    passActivity();
                }
            });
        }

        // Display Ad
        if ((!(MainActivity_Launch.timeCompleted) && MainActivity_Launch.adCount == 0) || (MainActivity_Launch.timeCompleted && MainActivity_Launch.adCount > 0)) {
            if (MainActivity_Launch.interstitial != null) {
                if (MainActivity_Launch.interstitial.isLoaded()) {
                    MainActivity_Launch.interstitial.show();
                } else {
                    passActivity();
                }
            } else {
                passActivity();
            }
        } else {
            passActivity();
        }
    }

    private void passActivity() {
        Intent i = new Intent(getApplicationContext(), AppGallery.class);
        // Click values map one to one onto gallerytype; with click 0 no extra is set, and
        // AppGallery falls back to 1.
        switch (click) {
            case 1:
                i.putExtra("gallerytype", 1);
                break;

            case 2:
                i.putExtra("gallerytype", 2);
                break;

            case 3:
                i.putExtra("gallerytype", 3);
                break;
        }
        startActivity(i);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

}
