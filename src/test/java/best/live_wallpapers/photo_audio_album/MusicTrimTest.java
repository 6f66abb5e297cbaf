/*
 * Robolectric tests of the RingdroidEditActivity trim screen, using the real ffmpeg and ffprobe
 * programs to build input tracks and measure the trimmed output. trimScreen opens the screen with
 * the source path under the extra "sssss". trim checks that the source lasts 6 s, sets the two
 * bars to the chosen 3 s window, taps save, and returns the file named by "audop". The tests
 * expect a 3 s result that keeps its format and decodes, and expect a file with no audio frames to
 * close the screen with no result.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import best.live_wallpapers.photo_audio_album.audiocut.RingdroidEditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The trim screen cuts real frames: the file it returns is a shorter file that ffprobe reads. */
@RunWith(RobolectricTestRunner.class)
public class MusicTrimTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout so one stream carries everything. That stream is read to
        // the end before waitFor, so the child cannot block on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        // The output becomes the failure message when the exit code is not 0.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    private static double duration(File file) throws Exception {
        // With nw=1:nk=1 ffprobe prints only the number, such as "6.000000", which parses
        // directly.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file.getPath()));
    }

    private static Activity trimScreen(File source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingdroidEditActivity.class);
        intent.putExtra("sssss", source.getAbsolutePath());
        return Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
    }

    /** Moves the bars to from and from + 3 s of a 6 s track and saves. */
    private static File trim(File source, int from) throws Exception {
        // Precondition: the bar positions below assume a 6 s track, within 0.1 s.
        assertEquals(6.0, duration(source), 0.1);
        Activity activity = trimScreen(source);
        SeekBar start = activity.findViewById(R.id.trim_start);
        SeekBar end = activity.findViewById(R.id.trim_end);
        // Bar values are proportional to seconds. For example, with getMax() = 1000 and from = 1,
        // start becomes round(1000 / 6f) = 167 and end becomes round(4000 / 6f) = 667.
        start.setProgress(Math.round(start.getMax() * from / 6f));
        end.setProgress(Math.round(end.getMax() * (from + 3) / 6f));
        activity.findViewById(R.id.trim_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return new File(shadowOf(activity).getResultIntent().getStringExtra("audop"));
    }

    @Test
    public void mp3AndM4aAreCutToTheChosenPart() throws Exception {
        File mp3 = temp.newFile("Song.mp3");
        // A 6 s, 500 Hz tone encoded as 64 kbit/s MP3.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=500:duration=6",
                "-c:a", "libmp3lame", "-b:a", "64k", mp3.getPath());
        // from the start, as the export cuts: the encoder's info frame must not come along
        File cutMp3 = trim(mp3, 0);
        assertEquals(3.0, duration(cutMp3), 0.1);
        // The cut must still be an MP3 stream.
        assertEquals("mp3", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "default=nw=1:nk=1", cutMp3.getPath()));

        File m4a = temp.newFile("Music1.m4a");
        // Music1.m4a from the app's assets; trim checks that it lasts 6 s.
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("ringtone/Music1.m4a")) {
            Files.copy(asset, m4a.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Cuts from 1 s to 4 s.
        File cutM4a = trim(m4a, 1);
        // The output keeps the .m4a extension of its source.
        assertTrue(cutM4a.getName().endsWith(".m4a"));
        assertEquals(3.0, duration(cutM4a), 0.1);
        // every frame decodes
        run("ffmpeg", "-v", "error", "-xerror", "-i", cutM4a.getPath(), "-f", "null", "-");
    }

    @Test
    public void fileWithoutAudioFramesIsRefused() throws Exception {
        File text = temp.newFile("notes.mp3");
        // Text bytes under an .mp3 name.
        Files.write(text.toPath(), "not audio".getBytes(StandardCharsets.UTF_8));
        Activity activity = trimScreen(text);
        // The screen closes during setup and sets no result intent.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
