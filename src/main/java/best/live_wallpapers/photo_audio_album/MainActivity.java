/*
 * Runs the app's home screen: a native ad card, a navigation drawer of store and share links, and
 * six animated buttons that lead to the photo, video, GIF, slideshow and saved-creations flows.
 * Each button tap only records a code in click and starts the shared button_anim. The animation's
 * end listener then acts on that code, so the work happens after the animation finishes. Most
 * codes go through requestPermission, which either calls passActivity at once or waits for
 * permissionLauncher's result. The single-photo path goes on from galleryPickerLauncher to
 * getBitmap, then cropLauncher, then AddAudio. Ad resources picked in onCreate are released in
 * onDestroy.
 */
package best.live_wallpapers.photo_audio_album;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import best.live_wallpapers.photo_audio_album.multiPhotoPicker.GalleryActivity;
import best.live_wallpapers.photo_audio_album.singleImage.AddAudio;
import best.live_wallpapers.photo_audio_album.unified.GalaxyAdsUtils;
import best.live_wallpapers.photo_audio_album.unified.NativeAdData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class MainActivity extends AppCompatActivity {
    private Animation button_anim;
    private DrawerLayout mDrawerLayout;
    /**
     * Filled once in onCreate from the default display's metrics, in pixels.
     */
    int screenWidth, screenHeight;
    /**
     * Path returned by the single-photo gallery under the "pathhhh" key, and passed to getBitmap.
     */
    String selectedImagePath;
    /**
     * Written either directly by getBitmap or later by the Glide callback, so it can still be null
     * right after getBitmap returns.
     */
    Bitmap thumbnailBitmap = null;

    ImageView iv_video, iv_gif, iv_photo, iv_creations, iv_rate, iv_more;
    private RelativeLayout drawerll;
    /**
     * Code of the last tapped home button, 1 to 6. It is read when the animation ends and again in
     * passActivity, which may run only after a permission dialog. Another tap before then changes
     * where passActivity goes.
     */
    private int click;
    NativeAdData nativeAdData;
    NativeAd nativeAd;
    NativeAdView nativeAdView;
    /**
     * True only when onCreate had no preloaded ad and called refreshAd; onDestroy uses it to
     * decide whether destroyRefreshNative is needed.
     */
    boolean isRefreshNativeAdsLoaded;
    /**
     * Taken from the application singleton when the activity is constructed, and set to null in
     * onDestroy.
     */
    GalaxyAdsUtils galaxyAdsUtils = MyApplication.getInstance().getGalaxyAdsUtils();

    /**
     * Last step of the single-photo flow. On RESULT_OK, the crop screen's "path" extra is passed
     * on to AddAudio under the key "uripath". A cancelled result or a null intent ends the flow
     * with nothing opened.
     */
    ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (null != data) {
                String pathUri = data.getStringExtra("path");
                Intent intent = new Intent(getApplicationContext(), AddAudio.class);
                intent.putExtra("uripath", pathUri);
                startActivity(intent);
            }
        }
    });


    /**
     * Launched only from passActivity case 1, where the gallery is opened in "single" mode.
     */
    ActivityResultLauncher<Intent> galleryPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    selectedImagePath = data.getStringExtra("pathhhh");
                    Intent crp_intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                    // The thumbnail is stored in the shared Constants field before the crop screen
                    // is launched, so it is already set when ImageCropActivity starts. The crop
                    // screen receives no image extra in its intent. A null thumbnail means the
                    // fallback load is still running, and it launches the crop screen itself.
                    Constants.thumbnail = getBitmap(selectedImagePath);
                    if (Constants.thumbnail != null) cropLauncher.launch(crp_intent);
                }
            }
        }
    });

    /**
     * Loads the picked image for cropping, requested at 700 by 700, and keeps it in
     * thumbnailBitmap. If the direct load throws, this returns null and Glide is asked to load the
     * same path instead; the crop screen opens once that image is ready.
     */
    private Bitmap getBitmap(String path) {
        try {
            // The bitmap is requested at 700 by 700, so the crop screen works on this bitmap
            // rather than the file at full size.
            thumbnailBitmap = BitmapUtils.loadFromPath(path, 700 , 700);
        } catch (Exception e){
            thumbnailBitmap = null;
            // Reached only when the direct load throws. getBitmap has already returned null by the
            // time this finishes, so the caller skips its own launch and this callback opens the
            // crop screen. If this load also fails, onLoadFailed keeps CustomTarget's default and
            // no crop screen opens.
            Glide.with(getApplicationContext()).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    thumbnailBitmap = resource;
                    Constants.thumbnail = resource;
                    cropLauncher.launch(new Intent(getApplicationContext(), ImageCropActivity.class));
                }

                // The bitmap stays referenced by the fields after delivery, so there is nothing to
                // drop here.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        return thumbnailBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ddd);

        // The ad card is hidden entirely when offline, so no ad load is attempted.
        CardView itemLayout = findViewById(R.id.half_ad);
        if (!best.live_wallpapers.photo_audio_album.imagestovideo.util.Constants.isOnline(getApplicationContext())) {
            itemLayout.setVisibility(View.GONE);
        } else {
            FrameLayout frameLayout = findViewById(R.id.frameLayout);
            TextView adload = findViewById(R.id.adload);
            // Uses the ad the helper may already have loaded. If there is none, refreshAd fills
            // the same frame and label, and the flag is set so onDestroy tears down that request.
            nativeAdData = galaxyAdsUtils.launchNativeAd;
            if(nativeAdData != null && nativeAdData.isAdLoaded()){
                nativeAd = nativeAdData.getNativeAd();
                nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                // nativeAdView is replaced by the child with id ad inside the inflated layout.
                // That child is what is shown and what onDestroy later destroys.
                nativeAdView = nativeAdView.findViewById(R.id.ad);
                galaxyAdsUtils.showSingleNativeAd(frameLayout, nativeAdView, adload, nativeAd);
            } else {
                isRefreshNativeAdsLoaded = true;
                galaxyAdsUtils.refreshAd(frameLayout, adload);
            }
        }

        // One animation instance is shared by all six buttons, and its single listener tells them
        // apart only through click.
        button_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        mDrawerLayout = findViewById(R.id.drawer_layout);
        drawerll = findViewById(R.id.drawerll);
        ImageView navigationButton = findViewById(R.id.navigationnn);
        // The drawer opens on the drawerll panel.
        navigationButton.setOnClickListener(v -> mDrawerLayout.openDrawer(drawerll));

        LinearLayout homel = findViewById(R.id.homel);
        LinearLayout ratel = findViewById(R.id.ratel);
        LinearLayout sharel = findViewById(R.id.sharel);
        LinearLayout morel = findViewById(R.id.morel);

        LinearLayout app1 = findViewById(R.id.app1);
        LinearLayout app2 = findViewById(R.id.app2);
        LinearLayout app3 = findViewById(R.id.app3);
        LinearLayout app4 = findViewById(R.id.app4);

        TextView homet = findViewById(R.id.homet);
        TextView ratet = findViewById(R.id.ratet);
        TextView sharet = findViewById(R.id.sharet);
        TextView moret = findViewById(R.id.moret);

        homel.setOnClickListener(v -> mDrawerLayout.closeDrawer(drawerll));
        // Opens the store app listing for this package first. If startActivity throws, for example
        // because nothing handles market: links, the same listing opens as a web page.
        ratel.setOnClickListener(v -> {
            mDrawerLayout.closeDrawer((drawerll));
            try {
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.photo_audio_album");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            } catch (Exception e) {
                e.printStackTrace();
                Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.photo_audio_album"));
                startActivity(j);
            }
        });
        sharel.setOnClickListener(v -> {
            mDrawerLayout.closeDrawer((drawerll));
            shareThisApp();
        });
        // Same two-step store fallback, for the publisher search. Here the drawer is closed after
        // the intent is started instead of before.
        morel.setOnClickListener(v -> {
            try {
                Uri uri = Uri.parse("market://search?q=pub:Galaxy%20Launcher&hl=en");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            } catch (Exception e) {
                e.printStackTrace();
                Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Galaxy+Launcher&hl=en"));
                startActivity(j);
            }
            mDrawerLayout.closeDrawer((drawerll));
        });

        // The four app entries repeat the market-then-web fallback, each for a different package
        // listing.
        app1.setOnClickListener(v -> {
            mDrawerLayout.closeDrawer((drawerll));
            try {
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.face_projector_photo_frames");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            } catch (Exception e) {
                e.printStackTrace();
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.face_projector_photo_frames");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            }
        });

        app2.setOnClickListener(v -> {
            mDrawerLayout.closeDrawer((drawerll));
            try {
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            } catch (Exception e) {
                e.printStackTrace();
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_cake_pro");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            }
        });

        app3.setOnClickListener(v -> {
            mDrawerLayout.closeDrawer(drawerll);
            try {
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            } catch (Exception e) {
                e.printStackTrace();
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_cake");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            }
        });

        app4.setOnClickListener(v -> {
            mDrawerLayout.closeDrawer((drawerll));
            try {
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_greetings");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            } catch (Exception e) {
                e.printStackTrace();
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_greetings");
                Intent j = new Intent(Intent.ACTION_VIEW);
                j.setData(uri);
                startActivity(j);
            }
        });

        // Text views and colour resources are paired by index, so both arrays must keep the same
        // length and order.
        TextView[] txt = new TextView[]{homet, ratet, sharet, moret};
        int[] cols = new int[]{R.color.color1, R.color.color2, R.color.color4, R.color.color5};
        for (int i = 0; i < txt.length; i++) {
            txt[i].setTextColor(getResources().getColor(cols[i]));
        }


        iv_video = findViewById(R.id.iv_video);
        iv_gif = findViewById(R.id.iv_gif);
        iv_photo = findViewById(R.id.iv_photo);
        iv_creations = findViewById(R.id.iv_creations);
        iv_rate = findViewById(R.id.iv_rate);
        iv_more = findViewById(R.id.iv_more);


        LinearLayout video = findViewById(R.id.video);
        LinearLayout gif_maker = findViewById(R.id.gif_maker);
        LinearLayout photo = findViewById(R.id.photo);
        LinearLayout creations = findViewById(R.id.creations);
        LinearLayout rate = findViewById(R.id.rate);
        LinearLayout more = findViewById(R.id.more);

        button_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Codes 4 and 6 also go through the permission check, even though passActivity
                // opens the creations screen for 4 without an interstitial. Code 5 needs no
                // permission and is handled here instead of in passActivity.
                switch (click) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        // Below Android M, permissions are granted at install time, so
                        // passActivity can run directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermission();
                        } else {
                            passActivity();
                        }
                        break;

                    case 5:
                        // Same store-app-then-web order as the drawer. If both launches throw, a
                        // toast is shown and nothing opens.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=best.live_wallpapers.photo_audio_album"));
                            startActivity(i);
                        } catch (Exception e) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.photo_audio_album"));
                                startActivity(i);
                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), "Network Error, try again later!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // click is set after startAnimation because the end callback only fires on a later frame,
        // so it reads the new code.
        photo.setOnClickListener(view -> {
            iv_photo.startAnimation(button_anim);
            click = 1;
        });

        video.setOnClickListener(view -> {
            iv_video.startAnimation(button_anim);
            click = 2;
        });

        gif_maker.setOnClickListener(view -> {
            iv_gif.startAnimation(button_anim);
            click = 3;
        });

        creations.setOnClickListener(view -> {
            iv_creations.startAnimation(button_anim);
            click = 4;
        });

        rate.setOnClickListener(view -> {
            iv_rate.startAnimation(button_anim);
            click = 5;
        });

        more.setOnClickListener(view -> {
            iv_more.startAnimation(button_anim);
            click = 6;
        });


    }

    /**
     * Runs only once the needed permission is held, or below Android M, and dispatches on click.
     * Codes 1, 2, 3 and 6 show an interstitial first and open the gallery from its callback. Code
     * 4 opens the creations gallery directly. Code 5 has no case and does nothing here.
     */
    private void passActivity() {
        switch (click) {
            case 1:
                galaxyAdsUtils.displayInterstitial(() -> {
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent.putExtra("type", "single");
                    // Uses the launcher rather than startActivity so the chosen path comes back to
                    // galleryPickerLauncher and continues to cropping.
                    galleryPickerLauncher.launch(intent);
                });
                break;
            case 2:
                galaxyAdsUtils.displayInterstitial(() -> {
                    // Constants.galleryType is set before the gallery starts, so it is already in
                    // place when that screen opens. Video and slideshow both use 1, and GIF uses
                    // 2.
                    Constants.galleryType = 1;
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent.putExtra("type", "multi");
                    intent.putExtra("v_type", "anim");
                    startActivity(intent);
                });
                break;
            case 3:
                galaxyAdsUtils.displayInterstitial(() -> {
                    Constants.galleryType = 2;
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent.putExtra("type", "multi");
                    intent.putExtra("v_type", "gif");
                    startActivity(intent);
                });
                break;
            case 4:
                startActivity(new Intent(getApplicationContext(), AppGallery1.class));
                break;
            case 6:
                galaxyAdsUtils.displayInterstitial(() -> {
                    Constants.galleryType = 1;
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent.putExtra("type", "multi");
                    intent.putExtra("v_type", "slides");
                    startActivity(intent);
                });
                break;
        }
    }



    /**
     * Used when the permission was refused and the system will no longer show its own request
     * dialog. The Grant button opens this app's details page in Settings, found by its package
     * URI, so the user can grant it there.
     */
    private void sendToSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * A grant continues with passActivity for the current click. A refusal with no rationale to
     * show means the request was permanently refused, so the user is sent to Settings. A refusal
     * that still allows a rationale does nothing and waits for the next tap.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
        if(result)
            passActivity();
        else{
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)){
                    sendToSettingDialog();
                }
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    sendToSettingDialog();
                }
            }
        }
    });

    /**
     * From Android 13 (TIRAMISU) on, READ_MEDIA_IMAGES is checked. On earlier versions,
     * WRITE_EXTERNAL_STORAGE is checked. Each branch has three outcomes: already granted runs
     * passActivity, a rationale shows an explanation dialog before asking, and otherwise the
     * request is launched directly.
     */
    public void requestPermission() {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                passActivity();
            } else {
                // The activity's own rationale method is safe to call here because this branch
                // only runs on API 33 or above.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                    new android.app.AlertDialog.Builder(MainActivity.this)
                            .setTitle("Permission")
                            .setMessage("Permission is Required to Access Photos")
                            .setPositiveButton("Yes", (dialog, which) -> {
                                // Pressing No dismisses the dialog without requesting, so the
                                // button flow stops until the next tap.
                                permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
                            })
                            .setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();

                } else {
                    // This covers both the first request and a permanent refusal. In the second
                    // case, the system returns false at once, and permissionLauncher then offers
                    // Settings.
                    permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                passActivity();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new android.app.AlertDialog.Builder(MainActivity.this)
                            .setTitle("Permission")
                            .setMessage("Permission is Required to Access Photos")
                            .setPositiveButton("Yes", (dialog, which) -> {
                                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            })
                            .setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
                } else {
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            }
        }
    }

    private void shareThisApp() {
        String title = getString(R.string.share_title);
        String message1 = getString(R.string.share_text_prefix);
        String message2 = getString(R.string.share_text_content);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The prefix and content strings are joined with no separator, so any spacing must be in
        // the string resources.
        sendIntent.putExtra(Intent.EXTRA_TEXT, message1 + message2);
        // The chooser is titled with the activity's title, not with the share_title string.
        startActivity(Intent.createChooser(sendIntent, getTitle()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling galaxyAdsUtils after cleanup makes a repeated call skip the helper teardown. The
        // interstitial listener is always released, but the refresh ad only when onCreate used
        // refreshAd.
        if(galaxyAdsUtils != null) {
            galaxyAdsUtils.destroyInterListener();
            if(isRefreshNativeAdsLoaded)
                galaxyAdsUtils.destroyRefreshNative();
            galaxyAdsUtils = null;
        }
        if(nativeAd != null){
            nativeAd = null;
        }

        if(nativeAdData != null){
            nativeAdData = null;
        }

        // Only the ad view is destroyed here. The ad and its data holder references are just
        // cleared.
        if(nativeAdView != null){
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }
}
