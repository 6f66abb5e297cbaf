/*
 * Opens the track named in the "sssss" extra with CheapSoundFile and shows two seek bars counted
 * in audio frames, with their times in seconds. On save, it writes the frames between the bars to
 * a new file and returns that file's path in the "audop" extra with RESULT_OK. A track that can't
 * be read closes the screen with a toast. An end that is not after the start is refused at save
 * time, not while the bars move.
 */
package best.live_wallpapers.photo_audio_album.audiocut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.audiocut.soundfile.CheapSoundFile;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Trim screen: the track in the "sssss" extra is cut between the start and end bars, in whole
 * frames, and the cut file is returned in the "audop" extra with RESULT_OK.
 */
public class RingdroidEditActivity extends Activity {
    private CheapSoundFile soundFile;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView startText;
    private TextView endText;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringdroid_edit);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        path = getIntent().getStringExtra("sssss");
        try {
            // The listener always returns true, so the whole file is read before the screen is
            // shown.
            soundFile = CheapSoundFile.create(path, fractionComplete -> true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.music_trim_error), Toast.LENGTH_SHORT).show();
            // Returning here keeps the rest of onCreate from using a null soundFile.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.trim_title)).setText(new File(path).getName());

        startText = findViewById(R.id.trim_start_text);
        endText = findViewById(R.id.trim_end_text);
        startBar = findViewById(R.id.trim_start);
        endBar = findViewById(R.id.trim_end);
        // Both bars count frames, from the first to the whole track.
        startBar.setMax(soundFile.getNumFrames());
        endBar.setMax(soundFile.getNumFrames());
        // The end bar starts at the last frame, so saving without moving the bars writes the whole
        // track.
        endBar.setProgress(soundFile.getNumFrames());
        // The bars are independent: the listener only refreshes the two time labels and leaves the
        // order check to save.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(listener);
        endBar.setOnSeekBarChangeListener(listener);
        showTimes();

        findViewById(R.id.trim_save).setOnClickListener(v -> save());
    }

    private void showTimes() {
        // Locale.US keeps a dot as the decimal mark.
        startText.setText(String.format(Locale.US, "%s %.2f s", getString(R.string.music_trim_start), seconds(startBar.getProgress())));
        endText.setText(String.format(Locale.US, "%s %.2f s", getString(R.string.music_trim_end), seconds(endBar.getProgress())));
    }

    private double seconds(int frames) {
        // Multiplies frames by samples per frame and divides by samples per second. For a 44100 Hz
        // MP3 with 1152 samples a frame, 1000 frames come to about 26.12 s.
        return (double) frames * soundFile.getSamplesPerFrame() / soundFile.getSampleRate();
    }

    /**
     * Writes the frames between the bars to files/PhotoAudioAlbum/trim/, named after the source
     * (an MP4 source gives .m4a), and returns its path.
     */
    private void save() {
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        // Equal bars would write no frames, so they are refused along with an end that comes
        // before the start.
        if (end <= start) {
            Toast.makeText(this, getString(R.string.music_trim_error), Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(getFilesDir(), "PhotoAudioAlbum/trim");
        // mkdirs returns false when the folder already exists, which is not a failure here; the
        // result is only printed.
        boolean made = folder.mkdirs();
        System.out.println(made);
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        boolean mp3 = name.toLowerCase(Locale.US).endsWith(".mp3");
        // Any source not ending in .mp3 gets .m4a, so "song.mp3" gives "cut_song.mp3" and
        // "clip.mp4" gives "cut_clip.m4a". An earlier file of the same name is overwritten.
        File outFile = new File(folder, "cut_" + base + (mp3 ? ".mp3" : ".m4a"));
        try {
            // Writes end - start frames beginning at start; with the bars at 100 and 400, that is
            // frames 100 to 399.
            soundFile.WriteFile(outFile, start, end - start);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.write_error), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("audop", outFile.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
