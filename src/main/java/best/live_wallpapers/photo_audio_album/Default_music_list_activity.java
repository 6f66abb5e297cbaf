/*
 * Lists the bundled ringtones with one shared MediaPlayer for previews and lets the user pick one
 * track. A tap copies that asset into a fixed file on external storage and stores its absolute
 * path under "audiopath" in the default preferences. The tap then goes through the interstitial
 * gate, after which passActivity returns the position and path with result code 11. Back sets
 * click to 101, so passActivity only finishes and returns no result. A phone-state receiver stops
 * previews, onPause resets the player, and onDestroy releases it and unregisters the receiver.
 */
package best.live_wallpapers.photo_audio_album;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.photo_audio_album.audio.Ringtone;
import best.live_wallpapers.photo_audio_album.audio.RingtoneHelper;
import best.live_wallpapers.photo_audio_album.audio.RingtonesAdapter;
import best.live_wallpapers.photo_audio_album.unified.NativeAdsUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Default_music_list_activity extends Activity {
    private ListView ringtoneListView;
    private MediaPlayer mediaPlayer;
    private BroadcastReceiver receiver;
    /**
     * Set only after the chosen track has been written; passActivity reads it for the result path.
     */
    private File audio_file;
    /**
     * List position of the last picked ringtone, sent back as the "position" extra.
     */
    private int pos;
    /**
     * Stays 0 until back is pressed; 101 tells passActivity to finish without setting a result.
     */
    private int click;

    /**
     * Converts the screen width from pixels to dp so the banner spans the full width; for example,
     * 1080 px at density 3.0 gives an adWidth of 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // Set before the gate so that passActivity takes the back path whether it runs now or
        // later from onAdClosed.
        click=101;
        displayInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_list_layout);

        FrameLayout bannerlayout = findViewById(R.id.frameLayout);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        bannerlayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.device_id))
                .build();

        // The size is set before loadAd, since the adaptive banner needs its size when the request
        // is made.
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);

        // The banner is hidden when offline, but the load request has already been made.
        if (!NativeAdsUtils.isOnline(getApplicationContext())) {
            bannerlayout.setVisibility(View.GONE);
        }

        ImageView music_site_dilog=findViewById(R.id.site_dilog);

        music_site_dilog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built anew on each tap; the OK button dismisses it.
                final Dialog dialog = new Dialog(Default_music_list_activity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.music_site_dilog);

                TextView txt=dialog.findViewById(R.id.text);
                txt.setText("Royalty Free Music from Bensound");

                TextView txt2=dialog.findViewById(R.id.text2);
                txt2.setText("www.bensound.com");

                dialog.show();

                Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                // if decline button is clicked, close the custom dialog
                declineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close dialog
                        dialog.dismiss();
                    }
                });

            }
        });

        // initView must run first because initRingtoneList attaches the adapter and click listener
        // to ringtoneListView.
        initView();
        initRingtoneList();
    }

    private void initView() {
        ringtoneListView = findViewById(R.id.listView);
    }

    private void initRingtoneList() {
        final List<Ringtone> ringtones = RingtoneHelper.getAllRingtones(this);
        // The adapter and this activity share this one player; onPause and onDestroy act on the
        // same instance.
        mediaPlayer = new MediaPlayer();
        final RingtonesAdapter adapter = new RingtonesAdapter(ringtones, mediaPlayer, this);
        ringtoneListView.setAdapter(adapter);
        ringtoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // copy the selected bundled ringtone to external storage
                String path = "ringtone/" + ringtones.get(position).getAudioFilename();

                AssetManager assetManager = getAssets();
                InputStream inStream = null;
                try {
                    inStream = assetManager.open(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                assert inStream != null;
                BufferedInputStream bis = new BufferedInputStream(inStream);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                int nRead;
                // The whole asset is read into memory 50 bytes at a time, so buffer ends up
                // holding the full file before anything is written.
                byte[] data = new byte[50];

                try {
                    while ((nRead = bis.read(data, 0, data.length)) != -1) {
                        buffer.write(data, 0, nRead);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Every selection overwrites the same default.m4a, so only the last pick is kept.
                // If the write fails nothing is saved or returned, and the screen stays open.
                File musicFile = new File(Environment.getExternalStorageDirectory()
                        .getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "Sounds" + File.separator + "default.m4a");

                try {
                    // Creates PhotoAudioAlbum/Sounds under the storage root if it does not exist
                    // yet.
                    musicFile.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(musicFile);
                    fos.write(buffer.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    System.out.println("sss " + e.getMessage());
                    Toast.makeText(Default_music_list_activity.this, "Could not save the track", Toast.LENGTH_SHORT).show();
                    return;
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Default_music_list_activity.this);
                SharedPreferences.Editor musicpref = prefs.edit();
                // apply() writes the preference in the background; the same path is also sent back
                // in the result intent.
                musicpref.putString("audiopath", musicFile.getAbsolutePath()).apply();

                // Both must be set before displayInterstitial, because passActivity reads them,
                // possibly later from the ad-closed callback.
                pos = position;
                audio_file = musicFile;
                displayInterstitial();
            }
        });

        // On every phone-state broadcast the adapter stops all preview playback; the receiver
        // stays registered until onDestroy.
        IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TelephonyManager telephony = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                    adapter.stopAllPlaying();
                } else {
                    adapter.stopAllPlaying();
                }
            }
        };
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        // reset() stops any preview, and the player can be prepared again when the list is used
        // after resuming.
        mediaPlayer.reset();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the receiver is unregistered; both were created in
        // initRingtoneList during onCreate.
        mediaPlayer.release();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The listener is replaced on each call and stays on the shared interstitial. Its onAdClosed
     * counts the ad, restarts the shared timer, requests the next ad, and then continues with
     * passActivity. For example, with adCount 0 and the timer still running, a loaded ad is shown.
     * Once adCount is 1, no ad is tried until timeCompleted turns true.
     */
    private void displayInterstitial() {
        // Show the interstitial if it is loaded, otherwise continue directly.
        if (MainActivity_Launch.interstitial != null) {

            MainActivity_Launch.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity_Launch.adCount++;
                    MainActivity_Launch.mCountDownTimer.start();

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    MainActivity_Launch.interstitial.loadAd(adRequest);
                    passActivity();

                }
            });
        }
        // An ad is tried only when no ad has been shown and the timer has not finished, or when
        // the timer has finished and at least one ad has been shown. Otherwise the code continues
        // at once.
        if ((MainActivity_Launch.timeCompleted == false && MainActivity_Launch.adCount == 0) || (MainActivity_Launch.timeCompleted == true && MainActivity_Launch.adCount > 0)) {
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
        // After back, the screen closes without a result, so the caller sees the default cancelled
        // result.
        if (click == 101) {
            finish();
        }else {
            Intent i = new Intent();
            i.putExtra("position", pos);
            i.putExtra("audiopath", audio_file.getAbsolutePath());
            // Result code 11 carries "position" and "audiopath" to the caller's onActivityResult.
            setResult(11, i);
            finish();
        }
    }
}
