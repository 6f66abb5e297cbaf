/*
 * Shows a start screen with a bouncing start button and a six-cell grid that promotes other apps,
 * and sends the back key to an exit screen. Setup builds the grid cells, then getAds fills adsData
 * from a JSON file in the app's files directory, or from the bundled name, icon and link arrays
 * when that file is empty or absent, and draws the grid. When a network is up, an AdsFunctionality
 * thread is started. Its main-thread callback re-reads the file and redraws the grid, and its
 * exit-thread callback sets a static flag.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.photo_audio_album.exit.AdsData;
import best.live_wallpapers.photo_audio_album.exit.AdsFunctionality;
import best.live_wallpapers.photo_audio_album.exit.ExitActivity1;
import best.live_wallpapers.photo_audio_album.exit.ThreadCompleteListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartPageActivity extends AppCompatActivity {
    public Animation clickBounce, introBounce;
    /**
     * Entries shown in the grid by index; entry i fills gridItems[i]. It is replaced whole on
     * refresh and patched per index when an icon fails to load.
     */
    ArrayList<AdsData> adsData;
    /**
     * One holder per grid cell, built in setUpStartPage from the paired appIconIds and appNameIds;
     * it must exist before setGridViewContents runs.
     */
    MyView[] gridItems;
    ThreadCompleteListener threadCompleteListener;
    LinearLayout startLayout;
    /**
     * The promo server's three addresses are settings: the system properties "promo.apps_list",
     * "promo.numbers" and "promo.icons" when set.
     */
    public static String URL_SERVER = System.getProperty("promo.apps_list", "https://ads-host.example/exitpage/apps_list.txt"), KEY_APP_NAME = "app_name",
            KEY_APP_ICON_LINK = "app_icon_link", KEY_LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon",
            KEY_VERSION_NUMBER = "version_number", KEY_APP_PLAY_STORE_LINK = "app_play_store_link";
    /**
     * Static, so it is shared by every instance and stays true once the exit thread has reported,
     * even after this activity finishes.
     */
    static boolean exitThreadCompleted = false;
    public static String URL_NUMBERS_SERVER = System.getProperty("promo.numbers", "https://ads-host.example/exitpage/main_exit_numbers.txt");
    public static String URL_ICONS_SERVER = System.getProperty("promo.icons", "https://storage.googleapis.com/YOUR_BUCKET_ID/exitpage_launcher/webp_exit_launcher/");
    String adsJson;
    AdsFunctionality adsFunctionality;




    /**
     * Parallel to appNameIds: index i names the icon view and the label view of the same cell,
     * giving six cells.
     */
    int appIconIds[] = new int[]{R.id.iapp1, R.id.iapp2, R.id.iapp3, R.id.iapp4, R.id.iapp5, R.id.iapp6};
    int appNameIds[] = new int[]{R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};
    /**
     * Fallback data, index-parallel with appIconDrawables and appNames; all three need at least as
     * many entries as there are grid cells, because a failed icon at index i reads index i of
     * each.
     */
    String[] playStoreLinks = new String[]{"market://details?id=best.live_wallpapers.face_projector_photo_frames",
            "market://details?id=best.live_wallpapers.name_on_birthday_cake_pro",
            "market://details?id=best.live_wallpapers.name_on_birthday_cake",
            "market://details?id=best.live_wallpapers.photo_drops_live_wallpaper",
            "market://details?id=best.live_wallpapers.name_on_birthday_greetings",
            "market://details?id=best.live_wallpapers.my_photo_old_phone_dialer_2015"};
    int appIconDrawables[] = new int[]{R.drawable.app1, R.drawable.app2, R.drawable.app3, R.drawable.app4,
            R.drawable.app5,R.drawable.app6};
    String[] appNames = new String[]{"Face Projector",
            "Photo On Birthday Cake",
            "Name On Birthday Cake",
            "Water Drop Photo Frames",
            "Birthday Cake with Name Photo",
            "My Photo Old Phone Dialer"};



    /**
     * Builds one AdsData per object in the "main_ads" array. Name, icon link, store link and
     * version number are required, so a missing one throws JSONException and stops the loop,
     * returning the entries already added. Unparseable input gives an empty list.
     */
    private ArrayList<AdsData> getAdsArrayListData(String jsonData) {
        ArrayList<AdsData> adsData = new ArrayList();
        try {
            JSONObject root = new JSONObject(jsonData);
            if (root != JSONObject.NULL) {
                JSONArray adsDataJson = root.getJSONArray("main_ads");
                if (adsDataJson.length() > 0) {
                    for (int i = 0; i < adsDataJson.length(); i++) {
                        JSONObject adsDataJsonObj = adsDataJson.getJSONObject(i);
                        if (adsDataJsonObj != JSONObject.NULL) {
                            AdsData adsDataTemp = new AdsData();
                            adsDataTemp.setAppName(adsDataJsonObj.getString(KEY_APP_NAME));
                            adsDataTemp.setAppIconServerLink(adsDataJsonObj.getString(KEY_APP_ICON_LINK));
                            // The local icon path is optional: a missing key is caught here, so
                            // only this field stays unset and the entry is still added.
                            try {
                                adsDataTemp.setPhonePathForAppIcon(adsDataJsonObj.getString(KEY_LOCAL_PATH_FOR_APP_ICON));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adsDataTemp.setAppPlayStoreLink(adsDataJsonObj.getString(KEY_APP_PLAY_STORE_LINK));
                            adsDataTemp.setVersionNumber(adsDataJsonObj.getInt(KEY_VERSION_NUMBER));
                            adsData.add(adsDataTemp);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adsData;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo returns null and this returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. Only RESULT_OK from the exit screen closes this
     * activity; any other result leaves it open.
     */
    ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    System.gc();
                    Runtime.getRuntime().gc();
                    finish();
                }
            });


    /**
     * Fills only cells whose index is below adsData.size(), so with three entries cells 3 to 5
     * keep their layout contents. Each icon loads asynchronously from the local file path.
     */
    private void setGridViewContents() {
        for (int i = 0; i < gridItems.length; i++) {
            MyView item = gridItems[i];
            if (i < adsData.size()) {
                try {
                    int finalI = i;
                    // With the disk cache off, a refresh that rewrites the icon file is read again
                    // rather than served from Glide's cache.
                    Glide.with(getApplicationContext()).load("file://" + adsData.get(i).getPhonePathForAppIcon()).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // fall back to the bundled app entry when the icon can't be loaded
                            AdsData adsTempData = new AdsData();
                            // Swaps entry i for the bundled app at the same index, so the label
                            // and later clicks use the bundled name and store link.
                            item.icon.setImageResource(appIconDrawables[finalI]);
                            adsTempData.setAppName(appNames[finalI]);
                            adsTempData.setAppPlayStoreLink(playStoreLinks[finalI]);
                            adsData.set(finalI, adsTempData);
                            item.nameLabel.setText(adsData.get(finalI).getAppName());
                            item.icon.setOnClickListener((view) -> {
                                try {
                                    Uri uri = Uri.parse(adsData.get(finalI).getAppPlayStoreLink());
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            });
                            // Returning true tells Glide the failure is handled, so it does not
                            // apply its own error handling to the target.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            item.nameLabel.setText(adsData.get(finalI).getAppName());
                            item.icon.setOnClickListener((view) -> {
                                try {
                                    Uri uri = Uri.parse(adsData.get(finalI).getAppPlayStoreLink());
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                            // Returning false lets Glide put the loaded drawable into the icon
                            // view.
                            return false;
                        }
                    }).into(item.icon);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
                // Set at once, before Glide calls back, so the cell shows a name and responds to
                // taps while its icon is still loading; the callbacks reset both later.
                item.nameLabel.setText(adsData.get(i).getAppName());
                int finalI = i;
                item.icon.setOnClickListener((view) -> {
                    try {
                        // The lambda reads the adsData field when tapped, so a tap after a refresh
                        // or a fallback swap opens the current entry's link.
                        Uri uri = Uri.parse(adsData.get(finalI).getAppPlayStoreLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

        }
    }

    /**
     * Needs adsData already non-null, because the fallback branch adds to it instead of assigning
     * it.
     */
    public void getAds() {
        try {
            adsJson = getSelectedAdsDataFromPhone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a non-empty file is parsed; an absent, empty or unreadable file comes back as ""
        // and leads to the six bundled apps.
        if (adsJson != null && adsJson.length() > 0) {
            adsData = getAdsArrayListData(adsJson);
        } else {
            for (int i = 0; i < appNames.length; i++) {
                AdsData adsTempData = new AdsData();
                adsTempData.setAppName(appNames[i]);
                adsTempData.setAppPlayStoreLink(playStoreLinks[i]);
                adsData.add(adsTempData);
            }
        }
        setGridViewContents();
        // Without a network the grid keeps the file or bundled data and no refresh is scheduled.
        if (isNetworkAvailable()) {

            threadCompleteListener = new ThreadCompleteListener() {

                @Override
                public void notifyOfExitThreadComplete() {
                    exitThreadCompleted = true;

                }

                @Override
                public void notifyOfMainThreadComplete() {
                    // The callback may arrive off the UI thread, so the Handler is created inside
                    // runOnUiThread to bind it to the main looper; the grid then refreshes 500 ms
                    // later.
                    runOnUiThread(() -> {
                        new Handler().postDelayed(() -> {
                            String newAdsJsonData = null;
                            try {
                                newAdsJsonData = getSelectedAdsDataFromPhone();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If the re-read file is empty, the current grid is left as it is
                            // rather than cleared.
                            if (newAdsJsonData != null && newAdsJsonData.length() > 0) {
                                adsData = getAdsArrayListData(newAdsJsonData);
                                setGridViewContents();
                            }
                        }, 500);
                    });

                }
            };
            adsFunctionality = new AdsFunctionality(getApplicationContext(), threadCompleteListener);
            adsFunctionality.start();
        }


    }
    /**
     * Joins the file's lines with no separators. It returns "" when the file does not exist and
     * also after a read error, since partial text is discarded; it never returns null.
     */
    public String getSelectedAdsDataFromPhone() {
        String path = getFilesDir().getPath() + "/.Glauncherads/mainAds.txt", line = null;
        StringBuilder text = new StringBuilder();
        File file = new File(path);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (text.length() > 0) {
                    text.delete(0, text.length());
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        }

        return text.toString();
    }

    /**
     * Holds the two views of one grid cell so setGridViewContents can reach them by index.
     */
    public static class MyView {
        ImageView icon;
        TextView nameLabel;
    }

    public void setUpStartPage() {
        // Two separate Animation objects are used. This one plays once on load, and clickBounce
        // carries the listener that opens MainActivity.
        introBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        findViewById(R.id.start_b)
                .startAnimation(introBounce);
        clickBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        clickBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        
        findViewById(R.id.start_b).setOnClickListener((v-> {
            findViewById(R.id.start_b).startAnimation(clickBounce);
        }));
        // The cells must be built before getAds, because it draws into them straight away.
        gridItems = new MyView[appIconIds.length];
        for (int i = 0; i < appIconIds.length; i++) {
            gridItems[i] = new MyView();
            gridItems[i].icon = findViewById(appIconIds[i]);
            gridItems[i].nameLabel = findViewById(appNameIds[i]);
        }
        // Initialised here because getAds adds to this list in its fallback branch.
        adsData = new ArrayList<>();
        getAds();
    }

    @Override
    public void onBackPressed() {
        // Back never closes this activity directly; it opens the exit screen and leaves the
        // decision to resultLauncher.
        Intent intent = new Intent(getApplicationContext(), ExitActivity1.class);
        resultLauncher.launch(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main11);
        // start_b is read as a LinearLayout, so the layout must declare it with that type.
        startLayout = findViewById(R.id.start_b);
        setUpStartPage();
        // Replaces the one-off animation started on the same view in setUpStartPage with the repeating
        // one.
        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bouncereapeat);
        startLayout.startAnimation(startAnimation);
    }
    public static boolean isExitThreadCompleted(){
        return exitThreadCompleted;
    }
}
