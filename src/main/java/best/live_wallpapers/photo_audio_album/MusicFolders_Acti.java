/*
 * Lets the user pick an mp3 track by first choosing a folder. It lists the subfolders of the
 * shared Music directory that directly hold an .mp3 file in a two-column grid, and a tap opens
 * MusicList for that folder. The path MusicList returns under "song" is passed back to this
 * activity's caller under "pathh", and the activity then finishes. The files field set by
 * getMusicFolders is what both the adapter and the tap handler index, so grid positions match
 * entries of that array. A banner ad is shown only when online, sized to the screen width, and
 * destroyed in onDestroy.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.unified.RecyclerItemClickListener;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class MusicFolders_Acti extends AppCompatActivity {

    private RecyclerView recyclerView;
    private File[] files = null;
    AdView adView;
    FrameLayout adContainer;
    ActivityResultLauncher<Intent> activityResultLauncher;

    public MusicFolders_Acti() {
        // Registered in the constructor because a launcher must be registered before the activity
        // reaches the started state. A cancelled MusicList, or one that returns no data, leaves
        // this activity open.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null) {
                    String path = intent.getStringExtra("song");
                    Intent resultIntent = new Intent();
                    // The path is relayed under a different key, "pathh", which is the key this
                    // activity's caller receives.
                    resultIntent.putExtra("pathh",path);
                    setResult(RESULT_OK,resultIntent);
                    MusicFolders_Acti.this.finish();
                }
            }
        });
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the pixel width to dp for the adaptive banner: 1080 px at density 2.625 gives
        // 411.43, which is truncated to 411.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    private void getMusicFolders() {

         File musicDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString());

        // Starts as an empty array so that, if listFiles throws, the error message stays shown and
        // no adapter is set.
        File[] files = new File[0];
        try{
            // Only folders that directly contain at least one mp3 file
            files = musicDirectory.listFiles((dir, name) -> {
                File file = new File(dir, name);
                if (!file.isDirectory()){
                    return false;
                }
                // Only the folder's direct entries are checked, so an mp3 nested deeper does not
                // qualify it, although MusicList searches recursively once the folder is opened.
                File[] mp3Files = file.listFiles();
                if (mp3Files != null) {
                    for (File mp3File : mp3Files) {
                        // Lower-cased so that .MP3 and .Mp3 count too.
                        if (mp3File.getName().toLowerCase().endsWith(".mp3")) {
                            return true;
                        }
                    }
                }
                return false;
            });

        }catch (Exception e){
            e.printStackTrace();
            TextView no_songTxt = findViewById(R.id.no_music);
            no_songTxt.setText(getString(R.string.errormsg));
            no_songTxt.setVisibility(View.VISIBLE);
        }
        // Stored in the field that the tap handler in onCreate indexes by grid position.
        this.files = files;

        // listFiles returns null when the directory is missing or cannot be read. That is shown
        // as the empty message too.
        if (files == null) files = this.files = new File[0];

        if(files.length == 0) {
            TextView no_songTxt = findViewById(R.id.no_music);
            no_songTxt.setVisibility(View.VISIBLE);
        }else {
            MusicFolders myAdapter = new MusicFolders(files);
            recyclerView.setAdapter(myAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_folders_);
        findViewById(R.id.back).setOnClickListener(view -> finish());

        adContainer = findViewById(R.id.frameLayout);

        if (!Constants.isOnline(getApplicationContext())){
            adContainer.setVisibility(View.GONE);
        }else {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));

            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // Must run after the RecyclerView is found and given its layout, since it sets the adapter
        // on it.
        getMusicFolders();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),(view, position) -> {
                    // Reads the files field set by getMusicFolders. When that array is empty no
                    // adapter is attached, so no position can arrive here.
                    String path = files[position].getAbsolutePath();

                    Intent intent = new Intent(getApplicationContext(), MusicList.class);
                    intent.putExtra("path",path);
                    intent.putExtra("title",files[position].getName());
                    // Launched through the registered launcher so that the song MusicList returns
                    // reaches the callback set up in the constructor.
                    activityResultLauncher.launch(intent);
                })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is only created when online, so this check covers the offline case, where nothing
        // was added to the container.
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }

    public static class MusicFolders extends RecyclerView.Adapter<MusicFolders.MyData>{
        File[] files;
        MusicFolders(File[] files){
            this.files = files;
        }

        static class MyData extends RecyclerView.ViewHolder{
            TextView title;
            ImageView imageView;

            MyData(View view){
                super(view);
                title = view.findViewById(R.id.events);
                imageView = view.findViewById(R.id.events_imagView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull MyData myData, int position) {
            String title= files[position].getName();
            // Names over 15 characters are cut to their first 13. A name of 14 or 15 characters is
            // shown whole, while a 16-character name shows only 13.
            if (title.length() > 15) {

                myData.title.setText(title.substring(0, 13));
            } else {
                myData.title.setText(title);
            }
        }

        @NonNull
        @Override
        public MyData onCreateViewHolder(ViewGroup parent , int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.displayall , parent, false);
            return new MyData(view);
        }

        @Override
        public int getItemCount() {
            // Counts the same array the activity indexes on a tap, so grid positions match.
            return files.length;
        }
    }
}
