/*
 * Shows a saved MP4 or GIF named by the "share_path" intent extra, plays it with a seek bar, and
 * sends it to other apps or deletes it. onCreate wires every control; share buttons only record a
 * target code in click and start the shared bounce animation, and the animation-end listener then
 * builds the ACTION_SEND intent, using getImageUri for the stream. The onEverySecond runnable
 * keeps the seek bar in step with the video while it plays, and onPause/onResume pause and restart
 * playback. A preloaded native ad is reused when ready, otherwise a refresh is requested and torn
 * down in onDestroy.
 */
package best.live_wallpapers.photo_audio_album;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import best.live_wallpapers.photo_audio_album.imagestovideo.util.Constants;
import best.live_wallpapers.photo_audio_album.unified.GalaxyAdsUtils;
import best.live_wallpapers.photo_audio_album.unified.NativeAdData;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class ShareActivity extends AppCompatActivity {
    /**
     * One animation instance is shared by all six share buttons, so its single listener handles
     * every share target.
     */
    private Animation bounceAnimation;
    private File file;
    private SeekBar seekBar;
    /**
     * Plays MP4 files; for GIFs it is hidden but its listeners are still set.
     */
    private VideoView vedio;
    /**
     * Absolute path of the file being shown, read from the intent; null makes onCreate finish
     * early.
     */
    private String path = null;
    private ImageView fb, whatsapp, twitter, more, mail, insta, playbutton, smallplay;
    private boolean installed;
    // Share target picked by the last tapped button; handled when its bounce animation ends.
    private int click;


    /**
     * Set once the video is prepared.
     */
    public MediaPlayer mediaPlayer;
    private WeakReference<ShareActivity> shareActivityWeakReference;
    GalaxyAdsUtils galaxyAdsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
    NativeAdData nativeAdData;
    NativeAd nativeAd;
    NativeAdView nativeAdView;
    /**
     * Set only when no preloaded ad was ready, so onDestroy tears down the refresh it started.
     */
    boolean adRefreshRequested;

    /**
     * Returns true when the package manager knows the package; getPackageInfo throws
     * NameNotFoundException for an absent package, which maps to false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private Uri getImageUri() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return FileProvider.getUriForFile(this.getApplicationContext(), "best.live_wallpapers.photo_audio_album.fileprovider", new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        shareActivityWeakReference = new WeakReference<ShareActivity>(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Share");
        }
        // CLEAR_TOP drops the activities above an existing MainActivity instead of stacking a new
        // one.
        findViewById(R.id.ic_home).setOnClickListener((view) -> {
            Intent data = new Intent(getApplicationContext(), MainActivity.class);
            data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(data);
        });

        CardView adCard = findViewById(R.id.half_ad);
        // Offline devices hide the ad card entirely rather than showing a loading slot.
        if (!Constants.isOnline(getApplicationContext())) {
            adCard.setVisibility(View.GONE);
        } else {
            FrameLayout frameLayout = findViewById(R.id.frameLayout);
            TextView loadingTextView = findViewById(R.id.adload);
            nativeAdData = galaxyAdsUtils.shareNativeAd;
            // A native ad preloaded for this screen is shown at once; otherwise refreshAd loads
            // one into the same frame and loading label.
            if (nativeAdData != null && nativeAdData.isAdLoaded()) {
                nativeAd = nativeAdData.getNativeAd();
                LayoutInflater layoutInflater = getLayoutInflater();
                // The ad layout is inflated without a parent; the ad view inside it is handed to
                // showSingleNativeAd for placement.
                NativeAdView layoutCard = (NativeAdView) layoutInflater.inflate(R.layout.ad_unified, null);
                nativeAdView = layoutCard.findViewById(R.id.ad);
                galaxyAdsUtils.showSingleNativeAd(frameLayout, nativeAdView, loadingTextView, nativeAd);
            } else {
                adRefreshRequested = true;
                galaxyAdsUtils.refreshAd(frameLayout, loadingTextView);
            }
        }
        ImageView gifImage = findViewById(R.id.gif);
        fb = findViewById(R.id.facebook);
        whatsapp = findViewById(R.id.whatsapp);
        twitter = findViewById(R.id.twitter);
        insta = findViewById(R.id.instagram);
        mail = findViewById(R.id.mail);
        more = findViewById(R.id.more);
        playbutton = findViewById(R.id.playbutton);
        smallplay = findViewById(R.id.smallplay);
        ImageView full_view = findViewById(R.id.fullview);
        LinearLayout linearLayout = findViewById(R.id.seeklayout);
        path = getIntent().getStringExtra("share_path");
        System.out.println("Path.." + path);
        boolean del = getIntent().getBooleanExtra("delete", false);
        ImageView delete = findViewById(R.id.delete);
        // Deletion is offered only when the caller passes "delete" as true; INVISIBLE keeps the
        // icon's space in the layout.
        if (!del) {
            delete.setVisibility(View.INVISIBLE);
        }
        seekBar = findViewById(R.id.seekbar);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.blueColorPrimary), PorterDuff.Mode.MULTIPLY);

        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
        delete.setOnClickListener((View view) -> {
            // The dialog uses the activity from the weak reference, since a Dialog needs an
            // activity context.
            final Dialog dialog = new Dialog(shareActivityWeakReference.get());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.delete_dialog);
            dialog.show();
            dialog.findViewById(R.id.btn_yes).setOnClickListener(v -> {
                File fdelete = new File(path);
                // Nothing happens on "yes" if the file is already gone.
                if (fdelete.exists()) {
                    boolean deleted = fdelete.delete();
                    System.out.println("delete " + deleted);
                    // Rescanning the deleted path lets the media store drop its entry; the
                    // completion callback does nothing.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{fdelete.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    dialog.dismiss();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("deleted", true);
                    // Result code 101 with "deleted" = true tells the caller the file was removed
                    // before this screen closes.
                    setResult(101, returnIntent);
                    finish();
                }
            });
            dialog.findViewById(R.id.btn_no).setOnClickListener(v -> dialog.dismiss());
        });
        // Codes stored in click: 1, 2, 3 and 4 pick an app-specific send, 5 a mail chooser, 6 a
        // generic chooser.
        fb.setOnClickListener((View view) -> {
            click = 1;
            fb.startAnimation(bounceAnimation);
        });
        whatsapp.setOnClickListener((View view) -> {
            click = 2;
            whatsapp.startAnimation(bounceAnimation);
        });

        twitter.setOnClickListener((View view) -> {
            twitter.startAnimation(bounceAnimation);
            click = 3;
        });
        more.setOnClickListener((View view) -> {
            more.startAnimation(bounceAnimation);
            click = 6;
        });
        insta.setOnClickListener((View view) -> {
            insta.startAnimation(bounceAnimation);
            click = 4;
        });
        mail.setOnClickListener((View view) -> {
            mail.startAnimation(bounceAnimation);
            click = 5;
        });
        vedio = findViewById(R.id.vedioplay);
        // Toggles playback; resuming also restarts the once-a-second seek bar updates, which stop
        // by themselves while paused.
        smallplay.setOnClickListener((View view) -> {
            if (vedio.isPlaying()) {
                vedio.pause();
                smallplay.setImageResource(R.drawable.ic_pllay);
                playbutton.setVisibility(View.VISIBLE);
            } else {
                vedio.start();
                smallplay.setImageResource(R.drawable.ic_pause);
                playbutton.setVisibility(View.GONE);
                seekBar.postDelayed(onEverySecond, 1000);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video; progress set by onEverySecond is ignored here,
                // so the two do not fight.
                if (fromUser) {
                    vedio.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Without a path there is nothing to show, so the screen closes before any File is built
        // from it.
        if (path != null) {
            file = new File(path);
        } else {
            Toast.makeText(getApplicationContext(), "File not Exists", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (file.exists()) {
            // The type is chosen by suffix alone; a path with any other suffix shows neither the
            // video nor the GIF.
            if (path.endsWith(".mp4")) {
                gifImage.setVisibility(View.INVISIBLE);
                vedio.setOnPreparedListener(mp -> {
                    mediaPlayer = mp;
                    vedio.setMinimumHeight(mp.getVideoHeight());
                    vedio.setMinimumWidth(mp.getVideoWidth());
                    // The bar's max is the duration in ms, so progress and seekTo share units: a
                    // 30000 ms clip gives max 30000, and a drag to 12000 seeks to 12 s.
                    seekBar.setMax(vedio.getDuration());
                });
                vedio.setVideoPath(path);
                vedio.requestFocus();
                vedio.start();
                seekBar.postDelayed(onEverySecond, 1000);
            } else if (path.endsWith(".gif")) {
                vedio.setVisibility(View.INVISIBLE);
                // Glide first shows a half-size thumbnail while the full GIF loads.
                Glide.with(this
                        .getApplicationContext()).load(path).thumbnail(0.5f).into(gifImage);
            }
        } else {
            System.out.println("file 2222");
            Toast.makeText(getApplicationContext(), "File not Exists", Toast.LENGTH_LONG).show();
            finish();
        }
        // On completion the controls return to the "play" state and the bar to zero.
        vedio.setOnCompletionListener(mp -> {
            playbutton.setVisibility(View.VISIBLE);
            smallplay.setImageResource(R.drawable.ic_pllay);
            seekBar.setProgress(0);
        });
        playbutton.setOnClickListener((View view) -> {
            playbutton.setVisibility(View.INVISIBLE);
            vedio.start();
            seekBar.postDelayed(onEverySecond, 1000);
            // A fresh prepared listener resets the bar's max and restarts updates if the video has
            // to be prepared again.
            vedio.setOnPreparedListener(mp -> {
                seekBar.setMax(vedio.getDuration());
                seekBar.postDelayed(onEverySecond, 1000);
            });
            smallplay.setImageResource(R.drawable.ic_pause);
        });
        full_view.setOnClickListener((View view) -> {
            Intent vedioIntent = new Intent(getApplicationContext(), VideoActivity.class);
            vedioIntent.putExtra("videopath", path);
            startActivity(vedioIntent);
        });
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each case clears click first, so a later animation end without a new tap sends
                // nothing.
                switch (click) {
                    case 1:
                        click = 0;
                        installed = appInstalledOrNot("com.facebook.katana");
                        // The targeted app is checked before building the intent; when it is
                        // absent a toast is shown instead.
                        if (installed) {
                            try {
                                final Uri imageUri = getImageUri();
                                final Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                                facebookIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                facebookIntent.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
                                facebookIntent.setPackage("com.facebook.katana");
                                startActivity(Intent.createChooser(facebookIntent, "Share Image"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        click = 0;
                        installed = appInstalledOrNot("com.whatsapp");
                        if (installed) {
                            try {
                                final Uri imageUri = getImageUri();
                                final Intent whatsappIntent = new Intent();
                                whatsappIntent.setAction(Intent.ACTION_SEND);
                                whatsappIntent.setPackage("com.whatsapp");
                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                whatsappIntent.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
                                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(whatsappIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 3:
                        click = 0;
                        if (appInstalledOrNot("com.twitter.android")) {
                            // This case opens the app's launch intent first, then a chooser
                            // limited to that package with the stream attached.
                            startActivity(getPackageManager().getLaunchIntentForPackage("com.twitter.android"));
                            System.out.println("App is already installed on your phone");
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri());
                            shareIntent.setType(path.endsWith(".mp4") ? "video/*" : "image/jpeg");
                            shareIntent.setPackage("com.twitter.android");
                            startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        } else {
                            Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            System.out.println("App is not currently installed on your phone");
                        }
                        break;
                    case 4:
                        click = 0;
                        installed = appInstalledOrNot("com.instagram.android");
                        if (installed) {
                            try {
                                final Uri imageUri = getImageUri();
                                final Intent instagramIntent = new Intent();
                                instagramIntent.setAction(Intent.ACTION_SEND);
                                instagramIntent.setPackage("com.instagram.android");
                                instagramIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                instagramIntent.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
                                instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(instagramIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 5:
                        click = 0;
                        // Any failure here, including one from getImageUri, is caught and shown in
                        // a toast with the error text.
                        try {
                            final Uri imageUri = getImageUri();
                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            if (imageUri != null) {
                                emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            }
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Photo Audio Album");
                            startActivity(Intent.createChooser(emailIntent, "Sending email..."));
                        } catch (Throwable t) {
                            Toast.makeText(getApplicationContext(), "Request failed try again: " + t.toString(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 6:
                        click = 0;
                        // The generic chooser lists every app that accepts the type, with the
                        // album name as extra text.
                        final Uri imageUri = getImageUri();
                        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
                        if (imageUri != null) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        }
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Photo Audio Album");
                        startActivity(Intent.createChooser(shareIntent, "Share to"));
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Copies the current position (ms) to the bar, then reposts itself one second later only while
     * the video is still playing, so the loop ends on pause or completion.
     */
    private final Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (seekBar != null) {
                seekBar.setProgress(vedio.getCurrentPosition());
            }
            if (vedio.isPlaying()) {
                seekBar.postDelayed(onEverySecond, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareActivityWeakReference != null) {
            shareActivityWeakReference = null;
        }
        // Interstitial listeners are always released; the refreshed native ad only when this
        // screen requested it.
        if (galaxyAdsUtils!=null){
            galaxyAdsUtils.destroyInterListener();
            if (adRefreshRequested)
            galaxyAdsUtils.destroyRefreshNative();
            galaxyAdsUtils = null;
        }
        if (nativeAd!=null){
            nativeAd=null;
        }
        if (nativeAdData!=null){
            nativeAdData=null;
        }
        // The native ad view is destroyed before its reference is dropped.
        if (nativeAdView!=null){
            nativeAdView.destroy();
            nativeAdView=null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (vedio != null) {
            vedio.pause();
        }
    }

    /**
     * Playback restarts on every resume, including the first one right after onCreate, and the
     * controls switch to the "pause" state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (vedio != null) {
            vedio.start();
            seekBar.postDelayed(onEverySecond, 1000);
            smallplay.setImageResource(R.drawable.ic_pause);
            playbutton.setVisibility(View.GONE);
        }
    }
}
