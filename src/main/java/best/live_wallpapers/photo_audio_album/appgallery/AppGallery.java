/*
 * Shows a two-column grid of the files saved in one of three app folders, chosen by the
 * "gallerytype" extra, and opens a tapped file in ShareActivity. onCreate starts getData, whose
 * onPostExecute reads the folder into paths on the main thread and then picks an adapter. With a
 * network and a loaded native ad, insertUnifiedAds interleaves ads into mRecyclerViewItems and
 * onlineRecyclerView shows them; otherwise offLineData shows paths alone. A tap maps the grid
 * position back to an index in paths, may show the shared interstitial from MainActivity_Launch
 * first, and then passActivity starts ShareActivity. When ShareActivity reports a deletion,
 * getData runs again and rebuilds every list.
 */
package best.live_wallpapers.photo_audio_album.appgallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.MainActivity_Launch;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.ShareActivity;
import best.live_wallpapers.photo_audio_album.unified.NativeAdsUtils;
import best.live_wallpapers.photo_audio_album.unified.RecyclerItemClickListener;
import best.live_wallpapers.photo_audio_album.unified.UnifiedRecyclerViewAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppGallery extends AppCompatActivity {

    public static int value = 0;
    UnifiedRecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Folder selector read from the "gallerytype" extra: 1 is slide videos, 2 is gifs, 3 is photo
     * videos.
     */
    private int from;
    private ProgressBar progress;
    private TextView loading_text;
    private TextView toolbarText;
    private ArrayList<String> paths = new ArrayList<String>();
    private ImageView no_images;
    /**
     * Grid contents in display order: an Integer index into paths for each file, with native ad
     * objects inserted between them.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * Runs in step with mRecyclerViewItems: it holds the paths index for a file entry and 0 for an
     * ad entry.
     */
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();
    /**
     * True while the ad-interleaved adapter is shown; the click listener uses it to decide whether
     * grid positions must be shifted past the ads.
     */
    private boolean isOnlineAdp;
    int nativeAdCount = 0;
    /**
     * Step between inserted ads: the first goes at grid position 6, then one every 7 positions, so
     * each ad is the seventh item of its group.
     */
    int adInterval = 7;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appgallery);

        NativeAdsUtils.shareNativeAd = NativeAdsUtils.getInstance().loadSingleNativeAd(getApplicationContext());

        // Defaults to 1, the slide video folder, when the extra is absent.
        from = getIntent().getIntExtra("gallerytype", 1);

        progress = findViewById(R.id.progress);
        loading_text = findViewById(R.id.loading_text);
        toolbarText = findViewById(R.id.toolbarText1);
        toolbarText.setTextSize(20);
        no_images = findViewById(R.id.no_images);

        recyclerView = findViewById(R.id.recyclerView);

        // getData does no background work; its onPostExecute fills the grid on the main thread
        // after onPreExecute has shown the progress views.
        new getData().execute();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isOnlineAdp) {
                    if (position != 6) {
                        // With ads at positions 6, 13, 20 and so on, (position + 1) / 7 counts the
                        // ads before a tapped file; for example, position 8 gives 1, so paths
                        // index 7 opens.
                        int adsBefore = (position + 1) / 7;
                        // every seventh item is an ad and opens nothing
                        if ((position + 1) % 7 != 0) {
                            displayInterstitial(position - adsBefore);
                        }
                    }
                } else {
                    // The offline grid holds only files, so the position is already the paths
                    // index.
                    displayInterstitial(position);
                }
            }
        }));
    }

    public void getFromSdcard() {

        paths.clear();

        File file = null;

        switch (from) {
            case 1:
                toolbarText.setText("Slide Videos");
                file = new File(Environment.getExternalStorageDirectory(), "/PhotoAudioAlbum/my_video/");
                break;
            case 2:
                toolbarText.setText("Gifs");
                file = new File(Environment.getExternalStorageDirectory(), "/PhotoAudioAlbum/creations/");
                break;
            case 3:
                toolbarText.setText("Photo Videos");
                file = new File(Environment.getExternalStorageDirectory(), "/PhotoAudioAlbum/photo_video/");
                break;
        }

        // Creates the folder on first use, so a new install lists an empty folder rather than a
        // missing one.
        file.mkdirs();

        File[] listFile = file.listFiles();

        // An empty folder shows the empty-state image and a toast; a null listing, such as an
        // unreadable folder, takes the else branch instead.
        if (listFile != null && listFile.length == 0) {
            no_images.setVisibility(View.VISIBLE);
            switch (from) {
                case 1:
                case 3:
                    Toast.makeText(getApplicationContext(), "No Saved Videos", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "No Saved Gif's", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            if (file.isDirectory()) {

                File[] list = file.listFiles();

                // listFiles gives no defined order, so the grid follows whatever order the file
                // system returns. A folder that cannot be listed leaves paths empty.
                if (list != null) {
                    for (File listed : list) {
                        paths.add(listed.getAbsolutePath());
                    }
                }
            }

        }


    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    private void offLineData() {
        isOnlineAdp = false;
        RecyclerView.Adapter adapter = new OfflineAdapter(AppGallery.this, paths);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onlineRecyclerView() {
        isOnlineAdp = true;
        adapter = new UnifiedRecyclerViewAdapter(getApplicationContext(), mRecyclerViewItems, mRecyclerViewItems_positions, paths, true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        // Items of view type 0 fill one of the two columns and items of type 1 span both; the
        // types come from the adapter.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemType = adapter.getItemViewType(position);
                switch (itemType) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills mRecyclerViewItems with one Integer per file, then inserts ads at 6, 13, 20 and so on
     * while each slot stays within paths.size() + j. For 20 files, j is 1, so ads go in at 6, 13
     * and 20 (limit 21). The next slot, 27, exceeds the grown list of 23 and ends the loop. Six or
     * fewer files get no ad. The caller must clear both lists first, or the entries pile up.
     */
    private void insertUnifiedAds(boolean isSingleAd) {

        for (int i = 0; i < paths.size(); i++) {
            mRecyclerViewItems.add(i);
            mRecyclerViewItems_positions.add(i, i);
        }

        int j = paths.size() / 6 - 2;
        final int length = paths.size();
        Random random = new Random();

        // The bound reads the list size as it grows, so each insert makes room for the next slot.
        for (int i = 6; i <= mRecyclerViewItems.size(); i += adInterval) {
            if (i <= (paths.size() + j)) {
                if (length == 6) {
                    continue;
                } else if (isSingleAd) {
                    mRecyclerViewItems.add(i, NativeAdsUtils.launchNativeAd.getUnifiedNativeAppAd());
                } else {
                    // nextInt needs a positive bound; onPostExecute takes this path only after
                    // checking that nativeAdCount > 0.
                    int rand = random.nextInt(nativeAdCount);
                    mRecyclerViewItems.add(i, NativeAdsUtils.multipleNativeAds.get(rand));
                }
                // Keeps mRecyclerViewItems_positions the same length as mRecyclerViewItems, with 0
                // at each ad slot.
                mRecyclerViewItems_positions.add(i, 0);
            }
        }
    }

    private class getData extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            loading_text.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Posting data on recyclerview using adapter
            paths.clear();
            // All three lists are rebuilt from scratch, so a rerun after a deletion does not
            // duplicate entries.
            mRecyclerViewItems.clear();
            mRecyclerViewItems_positions.clear();

            getFromSdcard();
            progress.setVisibility(View.INVISIBLE);
            loading_text.setVisibility(View.INVISIBLE);

            ConnectivityManager cm = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Counts a network that is still connecting as online.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();

            if (isConnected) {
                nativeAdCount = NativeAdsUtils.multipleNativeAds.size();
                // Several preloaded ads are preferred and picked at random; a single launch ad is
                // reused in every slot; with no ad ready, the plain grid is used.
                if (nativeAdCount > 0) {
                    insertUnifiedAds(false);
                    onlineRecyclerView();
                } else if (NativeAdsUtils.launchNativeAd.isUnifiedNativeAppAdLoaded()) {
                    insertUnifiedAds(true);
                    onlineRecyclerView();
                } else {
                    offLineData();
                }
            } else {
                offLineData();
            }

            super.onPostExecute(aVoid);
        }

    }

    /**
     * Opens the file at filePosition, showing the shared interstitial first when allowed. The
     * listener is replaced on every call, so closing the ad opens the file from the latest tap.
     * onAdClosed also counts the view, restarts the shared countdown timer and requests the next
     * ad.
     */
    private void displayInterstitial(final int filePosition) {

        // Prepare the Interstitial Ad Listener
        if (MainActivity_Launch.interstitial != null) {
            MainActivity_Launch.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity_Launch.adCount++;
                    MainActivity_Launch.mCountDownTimer.start();
                    AdRequest interstitialRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    MainActivity_Launch.interstitial.loadAd(interstitialRequest);
                    passActivity(filePosition);
                }
            });
        }

        // Display Ad
        if ((!(MainActivity_Launch.timeCompleted) && MainActivity_Launch.adCount == 0) || (MainActivity_Launch.timeCompleted && MainActivity_Launch.adCount > 0)) {
            if (MainActivity_Launch.interstitial != null) {
                if (MainActivity_Launch.interstitial.isLoaded()) {
                    MainActivity_Launch.interstitial.show();
                } else {
                    passActivity(filePosition);
                }
            } else {
                passActivity(filePosition);
            }
        } else {
            passActivity(filePosition);
        }
    }

    private void passActivity(int position) {
        Intent sharingIntent = new Intent(getApplicationContext(), ShareActivity.class);
        File myFile = new File(paths.get(position));
        // Uses a FileProvider content URI above API 22 and a plain file URI on older versions.
        Uri uri = (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) ? FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.photo_audio_album.fileprovider", myFile) : Uri.fromFile(myFile);
        // Grants read and write access on the URI to each package whose activity matches the
        // intent.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // ShareActivity receives the file path and the "delete" flag; its result comes back
        // through onActivityResult.
        sharingIntent.putExtra("delete", true);
        sharingIntent.putExtra("share_path", paths.get(position));
        startActivityForResult(sharingIntent, 101);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is compared with 101; a result carrying "deleted" set to true
        // reloads the grid.
        if (resultCode == 101) {
            if (data != null) {
                if (data.getBooleanExtra("deleted", false)) {
                    new getData().execute();
                }
            }
        }
    }

}
