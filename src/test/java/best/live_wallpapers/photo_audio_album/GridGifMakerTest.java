/*
 * Runs GifMaker under Robolectric on real JPEG files, then checks the result with the external
 * ffprobe tool, which must be on the PATH. The first test waits for GifMaker to start
 * ShareActivity, checks the output folder and frame count, and then checks that AppGallery1's GIF
 * tab lists the file. The second test passes a path that doesn't exist and expects the progress
 * view to hide, a toast, no started screen and an empty output folder.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.Fragements.GifFragment;
import best.live_wallpapers.photo_audio_album.gifm.GifMaker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The GIF maker: three photos become a three-frame GIF that ShareActivity opens and the GIFs tab lists. */
@RunWith(RobolectricTestRunner.class)
public class GridGifMakerTest {
    /**
     * A new folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void threePhotosMakeAThreeFrameGifThatShareActivityOpens() throws Exception {
        // Three shapes, 200x100, 90x160 and 64x64, made by GridPhotosTest.photo.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(
                GridPhotosTest.photo(tmp.getRoot(), "a.jpg", 200, 100).getAbsolutePath(),
                GridPhotosTest.photo(tmp.getRoot(), "b.jpg", 90, 160).getAbsolutePath(),
                GridPhotosTest.photo(tmp.getRoot(), "c.jpg", 64, 64).getAbsolutePath()));
        // visible() attaches the window, so performClick reaches real views.
        GifMaker gifMaker = Robolectric.buildActivity(GifMaker.class,
                new Intent().putExtra("values", photos)).setup().visible().get();

        gifMaker.findViewById(R.id.gif_done).performClick();
        Intent share = null;
        // Up to 600 rounds, about 60 s: the real sleep gives the background work time, and idling
        // the looper runs whatever that work posts back to the main thread.
        for (int i = 0; i < 600 && share == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            share = shadowOf(gifMaker).getNextStartedActivity();
        }
        assertNotNull("ShareActivity opens when ffmpeg is done", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        File gif = new File(share.getStringExtra("share_path"));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoAudioAlbum/photo_gif");
        // Both paths are made canonical, since the same folder can be named in different ways.
        assertEquals(folder.getCanonicalFile(), gif.getParentFile().getCanonicalFile());
        assertTrue(gif.getName().endsWith(".gif"));
        // The folder holds exactly one entry, the GIF.
        assertEquals(Arrays.asList(gif.getName()), Arrays.asList(folder.list()));

        // Decodes every frame of the first video stream and prints only the count, with no key;
        // the merged error stream means an ffprobe error message ends up in frames.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames", "-of", "default=nw=1:nk=1", gif.getAbsolutePath())
                .redirectErrorStream(true).start();
        String frames = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        // The exit code is checked before the count, so a failed run is reported as a failure and
        // not as a wrong number.
        assertEquals(0, probe.waitFor());
        assertEquals("3", frames);

        // The Creations GIFs tab lists it.
        AppGallery1 gallery = Robolectric.buildActivity(AppGallery1.class).setup().get();
        // Stays null if no GifFragment is attached, and the wait loop below then throws.
        RecyclerView gifs = null;
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GifFragment) {
                gifs = fragment.requireView().findViewById(R.id.recycle2);
            }
        }
        // The list fills later, so this waits up to 300 rounds for an adapter with items.
        for (int i = 0; i < 300 && (gifs.getAdapter() == null || gifs.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(1, gifs.getAdapter().getItemCount());
    }

    @Test
    public void aPhotoFfmpegCannotReadLeavesNoGifAndOpensNothing() throws Exception {
        // gone.jpg is never written.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(
                GridPhotosTest.photo(tmp.getRoot(), "a.jpg", 64, 64).getAbsolutePath(),
                new File(tmp.getRoot(), "gone.jpg").getAbsolutePath()));
        GifMaker gifMaker = Robolectric.buildActivity(GifMaker.class,
                new Intent().putExtra("values", photos)).setup().visible().get();

        gifMaker.findViewById(R.id.gif_done).performClick();
        View progress = gifMaker.findViewById(R.id.gif_progress);
        // The progress view is visible while work runs; this waits up to 600 rounds for it to
        // change.
        for (int i = 0; i < 600 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(shadowOf(gifMaker).getNextStartedActivity());
        assertEquals("Could not make the GIF", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoAudioAlbum/photo_gif");
        // No partial GIF is left in the folder.
        assertEquals(0, folder.list().length);
    }
}
