/*
 * Lets the user pick a background track. Bundled ringtone assets are copied into the app's private
 * sounds folder, that folder is listed, and a fixed set of online tracks not yet on disk is
 * appended. initView builds parallel lists of names, "true"/"false" flags and disk paths, which
 * OnlineAdapter reads by row position. Tapping a downloaded row returns its path to the caller as
 * the "audiopath" result extra. Tapping any other row runs DownloadingTask, which clears the lists
 * and reruns initView so the new file shows as downloaded. The adapter owns a single MediaPlayer
 * for previews, and a banner ad is added only when online.
 */
package best.live_wallpapers.photo_audio_album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.audio.Ringtone;
import best.live_wallpapers.photo_audio_album.audio.RingtoneHelper;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Screen that returns a chosen audio file path through setResult and can fetch missing tracks over
 * HTTP first.
 */
public class DefaultMusicActivity extends Activity {
    /**
     * Base address of the online tracks (ends in a slash); the system property "music.url" points
     * it elsewhere, e.g. at a server on this machine.
     */
    public static String MUSIC_URL = System.getProperty("music.url", "https://media.example/music/");

    /**
     * Absolute paths of the files found in the sounds folder, in listing order. Entry i belongs to
     * row i, because disk rows are added first.
     */
    private ArrayList<String> diskPaths = new ArrayList<>();
    /**
     * Full URLs of the online tracks. Only the part after the last slash is used as a row name.
     */
    private ArrayList<String> dMusic = new ArrayList<>();
    /**
     * Row names shown by the adapter. This list keeps the same length as dmusicbool.
     */
    private ArrayList<String> dMusicNames = new ArrayList<>();
    /**
     * Per-row flag, "true" when the file is on disk and "false" when it must be downloaded first.
     */
    private ArrayList<String> dmusicbool = new ArrayList<>();
    /**
     * Loading dialog, created in onPreExecute and dismissed in onPostExecute.
     */
    private Dialog dialog;
    private OnlineAdapter onlineAdapter;
    /**
     * Set by a row tap just before a DownloadingTask starts. doInBackground reads it for both the
     * request URL and the local file name.
     */
    private String selectedFileName;
    private Animation rotationAnimation;
    AdView adView;
    FrameLayout adContainer;

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, truncating. For example, 1080 px at
        // density 2.75 gives 392.7, which becomes 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Runs on the main thread from onCreate and after each download. It only appends to the lists,
     * so callers must start it with empty lists or rows would repeat.
     */
    private void initView() {
        // Copy the bundled ringtones from assets into the app's sounds folder.
        List<Ringtone> allRingtones = RingtoneHelper.getAllRingtones(this);
        for (int i = 0; i < allRingtones.size(); i++) {
            // Assets are read from the "ringtone" folder, using the file name each Ringtone
            // reports.
            String fileName = "ringtone/" + allRingtones.get(i).getAudioFilename();
            InputStream is = null;
            AssetManager assetManager = getAssets();
            try {
                is = assetManager.open(fileName);
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("sss1 " + e.getMessage());
                Toast.makeText(DefaultMusicActivity.this, "sss " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int result;
            // Reads the whole asset into memory in 50-byte chunks until read returns -1. The bytes
            // are written to disk afterwards in one call.
            byte[] data = new byte[50];
            try {
                result = bis.read(data, 0, data.length);
                while (result != -1) {
                    buf.write(data, 0, result);
                    result = bis.read(data, 0, data.length);
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("sss " + e.getMessage());
            }

            // Same folder that is scanned below and that DownloadingTask writes into.
            String musicPath = getFilesDir().getPath() + "/PhotoAudioAlbum/Sounds/";

            File musicFolder = new File(musicPath);

            if (!musicFolder.exists()) {
                // mkdirs also creates missing parent folders. The result is only printed.
                boolean success = musicFolder.mkdirs();
                System.out.println(success);
            }

            // An existing file of the same name is overwritten, so bundled copies are rewritten on
            // every run, including after each download.
            File finalFile = new File(musicPath + allRingtones.get(i).getAudioFilename());

            try {
                FileOutputStream fos = new FileOutputStream(finalFile);
                fos.write(buf.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                System.out.println("sss " + e.getMessage());
            }
        }

        // Eight tracks, Music7 to Music14. The name matched against disk is the last path segment,
        // for example Music7.m4a.
        dMusic.add(MUSIC_URL + "Music7.m4a");
        dMusic.add(MUSIC_URL + "Music8.m4a");
        dMusic.add(MUSIC_URL + "Music9.m4a");
        dMusic.add(MUSIC_URL + "Music10.m4a");
        dMusic.add(MUSIC_URL + "Music11.m4a");
        dMusic.add(MUSIC_URL + "Music12.m4a");
        dMusic.add(MUSIC_URL + "Music13.m4a");
        dMusic.add(MUSIC_URL + "Music14.m4a");

        // Scanned after the asset copy so bundled tracks are included. Files on disk are added
        // before any online entry, so the rows marked "true" fill indices 0 to diskPaths.size()-1 and
        // a row index can be used directly on diskPaths.
        File sound_path = new File(getFilesDir().getPath(), "/PhotoAudioAlbum/Sounds/");
        // When the folder is missing there are no disk rows. File.listFiles gives no guaranteed
        // order, so the order of downloaded rows follows the file system.
        if (sound_path.isDirectory()) {
            File[] allMedia = sound_path.listFiles();
            for (File aMedia : allMedia) {
                diskPaths.add(aMedia.getAbsolutePath());
                dMusicNames.add(aMedia.getName());
                dmusicbool.add("true");
            }
        }

        // Add online tracks that are not downloaded yet.
        for (int i = 0; i < dMusic.size(); i++) {

            // String.split takes a regex, so the slash is quoted. For a URL ending in /Music9.m4a,
            // the last element is Music9.m4a.
            String[] segments = dMusic.get(i).split(Pattern.quote("/"));
            // A track already on disk is skipped so it appears once, as a downloaded row.
            // Otherwise it gets a "false" row after all disk rows.
            if (!dMusicNames.contains(segments[segments.length - 1])) {
                dMusicNames.add(segments[segments.length - 1]);
                dmusicbool.add("false");
            } else {
                // The matching index is only logged.
                int index = dMusicNames.indexOf(segments[segments.length - 1]);
                System.out.println("pp " + index);
            }
        }

        RecyclerView onlineRecycler = findViewById(R.id.onlinemusiclay);
        // The adapter keeps references to these list objects. A rebuild creates new lists and a
        // new adapter instead of changing this one.
        onlineAdapter = new OnlineAdapter(dMusicNames, dmusicbool);
        onlineRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        onlineRecycler.setAdapter(onlineAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the ad is set up first, then the animation DownloadingTask needs,
        // then the info dialog, and last the list. The list step copies assets on the main thread.
        setContentView(R.layout.default_list_layout);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        adContainer = findViewById(R.id.frameLayout);
        // When offline, the banner space is hidden and adView stays null, so onDestroy has nothing
        // to release.
        if (!Constants.isOnline(getApplicationContext())) {
            adContainer.setVisibility(View.GONE);
        }else {
        // Create a new ad view.
        adView = new AdView(getApplicationContext());
        // Ad unit id comes from the string resources.
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the adaptive ad size.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        }

        // Loaded before any download can start, because onPreExecute starts this animation on the
        // dialog image.
        rotationAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roation);

        // Info dialog showing two string resources. Its button only dismisses it.
        findViewById(R.id.site_dilog).setOnClickListener(v -> {
            final Dialog siteDialog = new Dialog(DefaultMusicActivity.this);
            siteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            siteDialog.setContentView(R.layout.music_site_dilog);
            TextView messageText = siteDialog.findViewById(R.id.text);
            messageText.setText(getString(R.string.pradd));

            TextView addressText = siteDialog.findViewById(R.id.text2);
            addressText.setText(getString(R.string.webaddress));

            siteDialog.show();
            Button declineButton = siteDialog.findViewById(R.id.dialogButtonOK);
            declineButton.setOnClickListener(v1 -> siteDialog.dismiss());
        });
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only true when onCreate built a banner, which happens only when online.
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground. onlineAdapter is set by
        // initView during onCreate, so it exists here.
        onlineAdapter.releasePlayerIfActive();
    }

    /**
     * Downloads MUSIC_URL plus selectedFileName into the sounds folder, then rebuilds the list on
     * the main thread. A null downloadFile after doInBackground means failure.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadingTask extends AsyncTask<Void, Void, Void> {
        File downloadFile = null;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL url = new URL(MUSIC_URL + selectedFileName);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Any status other than 200 throws before a file is created, so downloadFile is
                // still null in the catch block.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Server returned HTTP " + urlConnection.getResponseCode()
                            + " " + urlConnection.getResponseMessage());
                }

                // The local name equals the remote name. After the rescan, the disk row matches
                // the online entry's last segment and the online row is dropped.
                downloadFile = new File(getFilesDir().getPath() + "/PhotoAudioAlbum/Sounds/" + selectedFileName);

                if (!downloadFile.exists()) {
                    Log.e("ContentValues", "File Created" + downloadFile.createNewFile());
                }

                // Try-with-resources closes both streams before the finally block disconnects.
                try (FileOutputStream fos = new FileOutputStream(downloadFile);
                     InputStream inputStream = urlConnection.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;

                    while ((bufferLength = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, bufferLength);
                    }
                    // A connection dropped mid-transfer can end the stream early without an error.
                    if (urlConnection.getContentLength() >= 0 && downloadFile.length() != urlConnection.getContentLength()) {
                        // getContentLength returns -1 when the length header is absent, which
                        // skips this check. For example, a header of 500000 with only 320000 bytes
                        // written throws here.
                        throw new IOException("Connection dropped after " + downloadFile.length() + " bytes");
                    }
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A broken transfer must not stay on disk, or it would be listed as downloaded.
                if (downloadFile != null) {
                    downloadFile.delete();
                }
                // Marks the failure for onPostExecute, which shows a toast.
                downloadFile = null;
                Log.e("ContentValues", "Download Error Exception " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // New lists are needed because initView only appends. The old adapter keeps its own
            // references to the old lists.
            diskPaths = new ArrayList<>();
            dMusic = new ArrayList<>();
            dMusicNames = new ArrayList<>();
            dmusicbool = new ArrayList<>();

            // Rebuilds the rows from disk, so a successful download shows up as a downloaded row
            // with no separate success message.
            initView();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (downloadFile == null) {
                Toast.makeText(DefaultMusicActivity.this, "Download failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. The dialog cannot be cancelled, so it
            // blocks further taps until onPostExecute dismisses it.
            dialog = new Dialog(DefaultMusicActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.effect_rocketloading1);

            ImageView imageView = dialog.findViewById(R.id.imageload);
            imageView.startAnimation(rotationAnimation);

            dialog.setCancelable(false);
            TextView textView = dialog.findViewById(R.id.applingeffect);
            textView.setText(getResources().getString(R.string.downl));

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Shows one row per name and previews downloaded files with one MediaPlayer at a time.
     * playingPosition of -1 means nothing is loaded, and playingHolder is the row whose button
     * reflects the player.
     */
    public class OnlineAdapter extends RecyclerView.Adapter<OnlineAdapter.MyViewHolder> implements Handler.Callback {

        /**
         * Message code for a tick that re-posts itself every 100 ms while playback runs.
         */
        private static final int MSG_UPDATE_SEEK_BAR = 1845;

        Handler progressHandler;

        private int playingPosition;
        private MyViewHolder playingHolder;
        private MediaPlayer mediaPlayer;

        ArrayList<String> displayNames;
        ArrayList<String> downloadedFlags;

        OnlineAdapter(ArrayList<String> displayNames, ArrayList<String> downloadedFlags) {
            this.displayNames = displayNames;
            this.downloadedFlags = downloadedFlags;
            this.playingPosition = -1;
            // Handler with a callback, bound to the looper of the thread that builds the adapter.
            // Here that is the main thread, through initView.
            progressHandler = new Handler(this);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ringtone_list_row, parent, false);
            return new MyViewHolder(item);
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            ImageView playButton;

            MyViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.ringtone_title);
                playButton = view.findViewById(R.id.play_button);
                playButton.setOnClickListener(this);

                // Whole-row tap. A downloaded row finishes with its path, and any other row starts
                // a download.
                view.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (downloadedFlags.get(position).equals("true")) {
                        // Valid only because downloaded rows come first in the list, so this
                        // position also indexes diskPaths.
                        String selectedMusic = diskPaths.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("audiopath", selectedMusic);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // The preview is stopped before the download starts, because the list is
                        // rebuilt when it ends.
                        releaseMediaPlayer();
                        if (Constants.isOnline(getApplicationContext())) {
                            selectedFileName = dMusicNames.get(getAdapterPosition());
                            new DownloadingTask().execute();
                            Toast.makeText(DefaultMusicActivity.this, "Downloading Wait....", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DefaultMusicActivity.this, "Please Connect to internet to download..", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onClick(View v) {
                // Play-button tap. On the current row it toggles pause and resume. On another
                // downloaded row it resets the old row's icon, frees the old player and starts
                // this track.
                if (downloadedFlags.get(getAdapterPosition()).equals("true")) {
                    if (getAdapterPosition() == playingPosition) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                        updatePlayingView();
                    } else {
                        playingPosition = getAdapterPosition();
                        if (mediaPlayer != null) {
                            if (playingHolder != null) {
                                updateNonPlayingView(playingHolder);
                            }
                            mediaPlayer.release();
                        }
                        playingHolder = this;
                        // Indexes diskPaths by row position, which holds for "true" rows because
                        // they come first.
                        startMediaPlayer(diskPaths.get(playingPosition));
                        updatePlayingView();
                    }
                } else {
                    // Same download path as the whole-row tap.
                    releaseMediaPlayer();
                    if (Constants.isOnline(getApplicationContext())) {
                        selectedFileName = dMusicNames.get(getAdapterPosition());
                        new DownloadingTask().execute();
                        Toast.makeText(DefaultMusicActivity.this, "Downloading Wait....", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DefaultMusicActivity.this, "Please Connect to internet to download..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        /**
         * Resets the active row's icon, frees the player and clears the playing position.
         * playingHolder is left set.
         */
        private void releaseMediaPlayer() {
            if (playingHolder != null) {
                updateNonPlayingView(playingHolder);
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            playingPosition = -1;
        }

        /**
         * Holders are reused, so the icon is always reset from the playing state. Rows not yet
         * downloaded then get the download icon instead.
         */
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            if (position == playingPosition) {
                playingHolder = holder;
                updatePlayingView();
            } else {
                updateNonPlayingView(holder);
            }

            if (downloadedFlags.get(position).equals("false")) {
                holder.playButton.setImageResource(R.drawable.dowmla);
            }

            holder.titleView.setText(displayNames.get(position));
        }

        /**
         * Called from onPause. It does nothing when no player exists.
         */
        void releasePlayerIfActive() {
            if (mediaPlayer != null) {
                releaseMediaPlayer();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SEEK_BAR:
                    progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Creates a new player for the given path and prepares it synchronously on the main
         * thread. When the track completes, the listener frees the player and resets the row icon.
         */
        private void startMediaPlayer(String music) {
            mediaPlayer = new MediaPlayer();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
            try {
                // initializing media player
                mediaPlayer.setDataSource(music);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                // No row owns the unprepared player, so the next tap prepares the track afresh.
                playingPosition = -1;
                Toast.makeText(DefaultMusicActivity.this, "This track can't be played", Toast.LENGTH_SHORT).show();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releaseMediaPlayer();
                }
            });
        }

        /**
         * Picks pause or play icon from the player's real state. It needs both mediaPlayer and
         * playingHolder to be set.
         */
        private void updatePlayingView() {
            if (mediaPlayer.isPlaying()) {
                progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                playingHolder.playButton.setImageResource(R.drawable.imagesbuttonpause);
            } else {
                progressHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                playingHolder.playButton.setImageResource(R.drawable.imagesbuttonplay);
            }
        }

        /**
         * Stops the tick only when this holder is the active row. Any holder gets the play icon.
         */
        private void updateNonPlayingView(MyViewHolder holder) {
            if (holder == playingHolder) {
                progressHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
            }
            holder.playButton.setImageResource(R.drawable.imagesbuttonplay);
        }

        @Override
        public void onViewRecycled(@NonNull MyViewHolder holder) {
            super.onViewRecycled(holder);
            if (playingPosition == holder.getAdapterPosition()) {
                updateNonPlayingView(playingHolder);
                playingHolder = null;
            }
        }

        @Override
        public int getItemCount() {
            // Row count comes from the names list, which matches the flags list in length.
            return displayNames.size();
        }
    }

}
