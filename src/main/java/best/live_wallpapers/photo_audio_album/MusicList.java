/*
 * Lists every mp3 found under the folder passed in the "path" extra, searching subfolders too, and
 * lets each row either preview the track or be picked. The play button toggles playback of one row
 * at a time through a single MediaPlayer owned by the adapter. A tap elsewhere on the row returns
 * that track's path under "song" with RESULT_OK and closes the activity. loadmp3 fills items and
 * listmp3 in step, so one index gives both a path and its display name. Playback stops whenever
 * the activity pauses, and a banner ad is shown only when online.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.imagestovideo.util.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicList extends AppCompatActivity {

    /**
     * Each suffix is matched against the end of the full path, in any case, as MusicFolders_Acti does.
     */
    String extensions[] = {"mp3"};
    /**
     * File names, filled in the same order as items, so index i names the path at index i of
     * items. The adapter reads names from here and paths from items.
     */
    private final ArrayList<String> listmp3 = new ArrayList<>();
    ArrayList<AudioItem> items;
    AdView adView;
    FrameLayout adContainer;
    private AudioItemAdapter audioItemAdapter;

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    /**
     * Walks the directory depth-first, recursing into each subfolder before continuing with the
     * rest of the listing, and appends each matching file to both items and listmp3. A path that
     * is not a directory, or a listing that is null or empty, adds nothing.
     */
    private void loadmp3(String path) {
        File musicDirectory = new File(path);

        if (musicDirectory.isDirectory()) {
            File[] entries = musicDirectory.listFiles();
            if (entries != null && entries.length > 0) {
                for (File file : entries) {
                    if (file.isDirectory()) loadmp3(file.getAbsolutePath());
                    else
                    for (String extension : extensions) {
                        // The whole absolute path is lower-cased before the suffix test, so
                        // Song.MP3 matches.
                        if (file.getAbsolutePath().toLowerCase().endsWith(extension)) {
                            items.add(new AudioItem(file.getAbsolutePath()));
                            listmp3.add(file.getName());
                        }
                    }

                }
            }


        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);

        findViewById(R.id.back).setOnClickListener(view -> finish());

        adContainer = findViewById(R.id.frameLayout);

        if (!Constants.isOnline(getApplicationContext())) {
            adContainer.setVisibility(View.GONE);
        } else {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));

            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }

        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        String path = getIntent().getStringExtra("path");
        String title = getIntent().getStringExtra("title");

        // items must exist before loadmp3 runs, since loadmp3 appends into it.
        items = new ArrayList<>();
        loadmp3(path);
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);

        audioItemAdapter = new AudioItemAdapter(items);
        recyclerView.setAdapter(audioItemAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases any playing track when the activity leaves the foreground, including when a row
        // is picked and finish runs.
        audioItemAdapter.releasePlayer();
    }

    private static class AudioItem {

        final String path;

        private AudioItem(String path) {
            this.path = path;
        }
    }


    private class AudioItemAdapter extends RecyclerView.Adapter<AudioItemAdapter.AudioItemsViewHolder>
            implements Handler.Callback {

        /**
         * Identifies the self-repeating timer message handled in handleMessage.
         */
        private static final int MSG_UPDATE_SEEK_BAR = 1845;
        private final List<AudioItem> audioItems;
        private final Handler uiUpdateHandler;
        /**
         * Adapter position of the row that owns the player, or -1 when no row does.
         */
        private int playingPosition;
        /**
         * Holder currently showing the playing row. It is null while that row is scrolled off and
         * recycled.
         */
        private AudioItemsViewHolder playingHolder;
        private MediaPlayer mediaPlayer;

        /**
         * @param audioItems the audio items to list, each holding a file path.
         */
        AudioItemAdapter(List<AudioItem> audioItems) {
            this.audioItems = audioItems;
            this.playingPosition = -1;
            // The Handler is bound to the thread that builds the adapter, here the main thread in
            // onCreate, and delivers its messages to handleMessage.
            uiUpdateHandler = new Handler(this);
        }

        @NonNull
        @Override
        public AudioItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioItemsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AudioItemsViewHolder holder, int position) {
            // When the playing row is rebound after scrolling back, its new holder becomes
            // playingHolder so that icon updates reach the visible view.
            if (position == playingPosition) {
                playingHolder = holder;
                updatePlayingView();
            } else {
                updateNonPlayingView(holder);
            }
            String filename = listmp3.get(position);
            holder.fileName.setText(filename);
            holder.fileName.setVisibility(View.VISIBLE);
        }

        @Override
        public void onViewRecycled(@NonNull AudioItemsViewHolder holder) {
            super.onViewRecycled(holder);
            // Detaches the holder before it is reused for another row, restoring its play icon and
            // stopping the timer.
            if (playingPosition == holder.getAdapterPosition()) {
                updateNonPlayingView(playingHolder);
                playingHolder = null;
            }
        }

        @Override
        public int getItemCount() {
            return audioItems.size();
        }

        /**
         * Precondition: mediaPlayer is non-null. releasePlayer checks this, and the completion
         * listener only fires on a live player.
         */
        private void releaseMediaPlayer() {
            if (playingHolder != null) {
                // Give back the play icon to the previous item.
                updateNonPlayingView(playingHolder);
            }
            // Free the resources associated with the playing MediaPlayer.
            mediaPlayer.release();
            mediaPlayer = null;
            playingPosition = -1;
        }

        /**
         * Creates a fresh player for the path and starts it. The caller must have released any
         * previous player first.
         */
        private void startMediaPlayer(String path) {
            mediaPlayer = new MediaPlayer();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
            // prepare is synchronous and blocks until the file is ready. On IOException the player
            // is left unstarted, so the row shows the play icon, and no row owns it, so the next
            // tap prepares the track afresh.
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException exception) {
                exception.printStackTrace();
                playingPosition = -1;
                Toast.makeText(MusicList.this, "This track can't be played", Toast.LENGTH_SHORT).show();
            }


            // When the track ends, the player is released, the row returns to the play icon and
            // playingPosition goes back to -1.
            mediaPlayer.setOnCompletionListener(mp -> releaseMediaPlayer());
        }

        private void updateNonPlayingView(AudioItemsViewHolder holder) {
            // The timer is only stopped for the holder that owns it, so resetting another row's
            // icon leaves the timer running.
            if (holder == playingHolder) {
                // Stop the periodic update messages.
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
            }
            // Set the play icon.
            holder.playButton.setImageResource(R.drawable.imagesbuttonplay);
        }

        private void updatePlayingView() {
            // Precondition: mediaPlayer and playingHolder are non-null. While the player is
            // playing this starts the 100 ms timer; otherwise it stops it.
            if (mediaPlayer.isPlaying()) {
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                // Set the pause icon.
                playingHolder.playButton.setImageResource(R.drawable.imagesbuttonpause);
            } else {
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                // Set the play icon.
                playingHolder.playButton.setImageResource(R.drawable.imagesbuttonplay);
            }
        }

        @Override
        public boolean handleMessage(Message message) {

            if (message.what == MSG_UPDATE_SEEK_BAR) {
                // Each message schedules the next one 100 ms later, so the chain runs until
                // removeMessages cancels it.
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                return true;
            }
            return false;
        }

        void releasePlayer() {
            if (mediaPlayer != null) {
                releaseMediaPlayer();
            }
        }

        class AudioItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView playButton;
            TextView fileName;

            AudioItemsViewHolder(View itemView) {
                super(itemView);

                playButton = itemView.findViewById(R.id.play);

                playButton.setOnClickListener(this);
                fileName = itemView.findViewById(R.id.filename);
                itemView.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    // Returns this row's path to the caller, and MusicFolders_Acti relays it
                    // onward under "pathh".
                    String song = audioItems.get(position).path;

                    Intent intent = new Intent();
                    intent.putExtra("song", song);
                    MusicList.this.setResult(RESULT_OK, intent);
                    MusicList.this.finish();
                });
            }

            @Override
            public void onClick(View v) {
                // A tap on the row that already owns the player only pauses or resumes it, keeping
                // its position.
                if (getAdapterPosition() == playingPosition) {
                    // The toggle is for the current playback in activity.
                    if (mediaPlayer.isPlaying()) {
                        // pause the current playback in activity.
                        mediaPlayer.pause();
                    } else {
                        // resume the paused playback
                        mediaPlayer.start();
                    }
                } else {
                    // The toggle is for a new playback in activity.
                    playingPosition = getAdapterPosition();
                    // playingPosition is set to the new row before the old row's icon is reset.
                    // The old holder is still playingHolder at that point, so its timer is stopped
                    // too.
                    if (mediaPlayer != null) {
                        if (playingHolder != null) {
                            // Stop the playback and set the
                            // play button of the previous item to "play" icon.
                            updateNonPlayingView(playingHolder);
                        }
                        mediaPlayer.release();
                    }
                    playingHolder = this;
                    // If preparing fails, playingPosition goes back to -1 and the final
                    // updatePlayingView finds the player not playing, so the row keeps its play
                    // icon.
                    startMediaPlayer(audioItems.get(playingPosition).path);
                }
                // Set the proper icons based on the state of the View.
                updatePlayingView();
            }
        }
    }

}
