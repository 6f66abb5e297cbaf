/*
 * Cycles a preview through the photos on a main-thread handler until the activity is destroyed.
 * Done builds one FFmpeg command from all the photos and runs it in the background. While it runs,
 * the progress view is shown, and that visibility also blocks a second run. A failed run removes
 * its output and leaves the user on this screen.
 */
package best.live_wallpapers.photo_audio_album.gifm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.ShareActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * GIF maker: plays the photos of the "values" extra in their order, one per second, and on Done
 * makes an animated GIF of them (one frame per photo, each fitted into a square) in
 * Pictures/PhotoAudioAlbum/photo_gif, then opens ShareActivity on it.
 */
public class GifMaker extends Activity {
    /**
     * Also sets the GIF timing: 1000 / 10 gives 100 ticks of 1/100 s per frame.
     */
    private static final int FRAME_MS = 1000;
    private static final int GIF_SIDE = 480;

    private ArrayList<String> images;
    private ImageView preview;
    private View progressLayout;
    /**
     * Index of the next photo to show; with 3 photos it goes 0, 1, 2, 0 and so on.
     */
    private int shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPhoto = new Runnable() {
        @Override
        public void run() {
            Glide.with(GifMaker.this).load(new File(images.get(shown))).into(preview);
            shown = (shown + 1) % images.size();
            // Reposts itself, so the loop runs until onDestroy removes it.
            handler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_maker);
        preview = findViewById(R.id.gif_preview);
        progressLayout = findViewById(R.id.gif_progress);
        images = getIntent().getStringArrayListExtra("values");
        // An empty list would make the modulo in nextPhoto divide by zero, so the loop is never
        // started for it.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        findViewById(R.id.gif_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.gif_done).setOnClickListener(v -> makeGif());
        handler.post(nextPhoto);
    }

    private void makeGif() {
        // A visible progress view means a run is in progress.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoAudioAlbum/photo_gif");
        folder.mkdirs();
        // The millisecond time in the name gives each GIF its own file.
        final File gif = new File(folder, "GIF_" + System.currentTimeMillis() + ".gif");

        // Every photo is one input, fitted into the square and padded; the frames are joined in
        // order, one per second, through a palette made from all of them.
        ArrayList<String> cmd = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            cmd.add("-i");
            cmd.add(images.get(i));
            // Fits each photo within 480×480 keeping its shape, then centres it on a padded
            // square: 1920×1080 becomes 480×270 with 105 px above and below. setsar=1 gives every
            // frame the same pixel shape, which concat requires.
            filter.append("[").append(i).append(":v]scale=").append(GIF_SIDE).append(":").append(GIF_SIDE)
                    .append(":force_original_aspect_ratio=decrease,pad=").append(GIF_SIDE).append(":").append(GIF_SIDE)
                    .append(":(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(i).append("];");
            joined.append("[v").append(i).append("]");
        }
        // With 3 photos, frames get timestamps 0, 100 and 200 at 1/100 s, so each is shown for one
        // second. split feeds the same frames to palettegen and to paletteuse, so the palette is
        // built from all of them.
        filter.append(joined).append("concat=n=").append(images.size())
                .append(":v=1:a=0,settb=1/100,setpts=N*").append(FRAME_MS / 10)
                .append(",split[a][b];[a]palettegen[p];[b][p]paletteuse");
        cmd.add("-filter_complex");
        cmd.add(filter.toString());
        // 0 makes the GIF repeat without end.
        cmd.add("-loop");
        cmd.add("0");
        cmd.add("-y");
        cmd.add(gif.getAbsolutePath());

        progressLayout.setVisibility(View.VISIBLE);
        FFmpeg.executeAsync(cmd.toArray(new String[0]), (executionId, returnCode) -> {
            progressLayout.setVisibility(View.GONE);
            // A nonzero code means FFmpeg failed; any partly written file is removed.
            if (returnCode != 0) {
                gif.delete();
                Toast.makeText(this, "Could not make the GIF", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("share_path", gif.getAbsolutePath());
            startActivity(intent);
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the preview loop so it does not keep loading into a destroyed screen.
        handler.removeCallbacks(nextPhoto);
        super.onDestroy();
    }
}
