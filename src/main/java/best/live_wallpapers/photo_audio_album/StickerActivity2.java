/*
 * Shows the sticker grid from Constants.stickers in three columns, with an adaptive banner above
 * it. A tap first goes through the interstitial logic shared with MainActivity_Launch: depending
 * on its counters and timer, an ad may be shown before continuing. The activity then returns the
 * tapped position to whichever screen the "activity" extra names, and finishes. The position is
 * delivered only after the interstitial closes or is skipped.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.appgallery.OfflineAdapter;
import best.live_wallpapers.photo_audio_album.gifm.GifMaker;
import best.live_wallpapers.photo_audio_album.singleImage.AddAudio;
import best.live_wallpapers.photo_audio_album.unified.NativeAdsUtils;
import best.live_wallpapers.photo_audio_album.unified.RecyclerItemClickListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class StickerActivity2 extends AppCompatActivity {
OfflineAdapter  offlineAdapter;
    private int click;
    public static  int value ;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. Example: 1080 px at
     * density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sticker);
        FrameLayout adContainer=findViewById(R.id.frameLayout);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(  getString(R.string.device_id))
                .build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        // Offline, only the container is hidden; the banner request has already been made.
        if (!NativeAdsUtils.isOnline(getApplicationContext())) {
            adContainer.setVisibility(View.GONE);
        }
        RecyclerView recyclerView =  findViewById(R.id.stickers_recycler) ;
        // Selects the result target in passActivity: 1, 2 or 3. The default is 0, which matches no
        // case.
        click = getIntent().getIntExtra("activity", 0);

        offlineAdapter = new OfflineAdapter(getApplicationContext(), Constants.stickers);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setAdapter(offlineAdapter);
        // Every tap goes through displayInterstitial, which calls passActivity either at once or
        // after the ad closes.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, final int position) {

                displayInterstitial(position);

            }
        }));
    }


    /**
     * Cases 1 to 3 each return the same "position" extra and finish. For any other click value, no
     * result is set and the activity stays open, but the transition is still applied.
     */
    final private void passActivity(int position) {
        switch (this.click) {
            case 1:
                Intent data = new Intent(this, PreviewActivity.class);
                data.putExtra("position", position);
                // The caller reads "position" from this intent.
                setResult(RESULT_OK, data);
                finish();
                break;
            case 2:
                Intent gifMakerData = new Intent(this, GifMaker.class);
                gifMakerData.putExtra("position", position);
                setResult(RESULT_OK, gifMakerData);
                finish();
                break;
            case 3:
                Intent addAudioData = new Intent(this, AddAudio.class);
                addAudioData.putExtra("position", position);
                setResult(RESULT_OK, addAudioData);
                finish();
                break;
        }
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    private void displayInterstitial(final int position) {
        if (MainActivity_Launch.interstitial != null) {
            // The listener is replaced on every tap, so onAdClosed always passes the most recently
            // tapped position.
            MainActivity_Launch.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The counter update, timer restart and reload of the next ad run before
                    // passActivity, so they happen even though the activity then finishes.
                    MainActivity_Launch.adCount++;
                    MainActivity_Launch.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    MainActivity_Launch.interstitial.loadAd(adRequest);
                    passActivity(position);
                }
            });
        }
        // Example: on the first tap, with adCount 0 and timeCompleted false, the last branch shows
        // a loaded ad. Once adCount is 1, an ad is shown again only after timeCompleted becomes
        // true.
        if (MainActivity_Launch.timeCompleted || MainActivity_Launch.adCount != 0) {
            if (MainActivity_Launch.timeCompleted && MainActivity_Launch.adCount > 0) {
                if (MainActivity_Launch.interstitial != null) {
                    if (MainActivity_Launch.interstitial.isLoaded()) {
                        MainActivity_Launch.interstitial.show();
                    } else {
                        passActivity(position);
                    }
                } else {
                    passActivity(position);
                }
            } else {
                // No ad is due now: go on directly.
                passActivity(position);
            }
        } else if (MainActivity_Launch.interstitial != null) {
            // If the ad has not finished loading, the tap is never blocked; it continues without
            // an ad.
            if (MainActivity_Launch.interstitial.isLoaded()) {
                MainActivity_Launch.interstitial.show();
            } else {
                passActivity(position);
            }
        } else {
            passActivity(position);
        }
    }
}
