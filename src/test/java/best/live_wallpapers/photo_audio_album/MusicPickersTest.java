/*
 * Robolectric tests that drive the app's music pickers through their screens and check the file
 * path each one returns in its result intent. DefaultMusicActivity copies bundled tracks from its
 * assets, or downloads online tracks from the static MUSIC_URL, into files/PhotoAudioAlbum/Sounds.
 * The download tests point MUSIC_URL at a local server, and stopServer puts the value back after
 * each test. A tap on a track that is not yet stored opens a dialog, and awaitDownload waits for
 * that dialog to close; a tap on a stored track finishes the screen with its path. The
 * MusicFolders_Acti to MusicList hand-off is replayed by hand: the test captures the started
 * intent, builds the list from it, and feeds the list's result back.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import standin.StandInServer;

/** The music pickers hand their callers a path: bundled and online tracks, and an .mp3 from Music/. */
@RunWith(RobolectricTestRunner.class)
public class MusicPickersTest {
    /**
     * Relative to the test's working directory. The online test expects the downloaded bytes to
     * match the file of the same name in this folder.
     */
    private static final File STANDIN = new File("stubs/standin/music");
    /**
     * MUSIC_URL is static, so a value set by one test would carry into the next. The value is
     * captured here before any test changes it, so stopServer can restore it.
     */
    private final String musicUrl = DefaultMusicActivity.MUSIC_URL;
    /**
     * Stays null in tests that start no server, which is why stopServer checks it before calling
     * stop.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        // Restored before the server stops, so no later screen is left pointing at a server that
        // has shut down.
        DefaultMusicActivity.MUSIC_URL = musicUrl;
        if (server != null) server.stop();
    }

    /** The row whose title view shows title, scrolled into view. */
    private static View row(RecyclerView list, String title, int titleId) {
        // Scans the adapter positions in order and returns the first row whose title matches. Each
        // position is scrolled to and the main looper is idled first, because
        // findViewHolderForAdapterPosition only finds holders that have been laid out. It throws
        // AssertionError when no row matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(titleId)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private static View trackRow(Activity activity, String title) {
        // Idles the looper first so the list the activity filled during setup has been laid out
        // before row() walks it.
        shadowOf(Looper.getMainLooper()).idle();
        return row(activity.findViewById(R.id.onlinemusiclay), title, R.id.ringtone_title);
    }

    /** Runs the main loop until the download's dialog is gone. */
    private static void awaitDownload() throws InterruptedException {
        // Takes the most recently shown dialog, so it must be called after the tap that starts a
        // download.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a download shows its dialog", dialog);
        // Polls at most 500 times with a 20 ms sleep, about 10 s in all. The sleep gives the
        // download thread time to run, and idle() runs the main-thread work that dismisses the
        // dialog.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the download ends", dialog.isShowing());
    }

    private static File sounds(Activity activity, String name) {
        // The folder where the pickers keep tracks; tests compare the returned path and the bytes
        // against this file.
        return new File(activity.getFilesDir(), "PhotoAudioAlbum/Sounds/" + name);
    }

    @Test
    public void bundledTrackIsCopiedAndReturnedAsAudiopath() throws Exception {
        Activity activity = Robolectric.buildActivity(DefaultMusicActivity.class).setup().get();
        // A bundled track needs no download, so one tap finishes the screen at once with
        // RESULT_OK.
        trackRow(activity, "Music1.m4a").performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("audiopath");
        assertEquals(sounds(activity, "Music1.m4a").getAbsolutePath(), path);
        // The copy must match the asset ringtone/Music1.m4a byte for byte.
        try (InputStream asset = activity.getAssets().open("ringtone/Music1.m4a")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(path).toPath()));
        }
    }

    @Test
    public void onlineTrackIsDownloadedFromTheServerThenReturned() throws Exception {
        server = new StandInServer(STANDIN, 0);
        // Any URL built from this base reaches the local server.
        DefaultMusicActivity.MUSIC_URL = server.baseUrl();
        Activity activity = Robolectric.buildActivity(DefaultMusicActivity.class).setup().get();

        // The first tap only starts the download, so the screen stays open.
        trackRow(activity, "Music7.m4a").performClick();
        assertFalse("an online row downloads first", activity.isFinishing());
        awaitDownload();

        // The row is looked up again because the list may rebind after the download. This second
        // tap returns the stored path.
        trackRow(activity, "Music7.m4a").performClick();
        assertTrue(activity.isFinishing());
        String path = shadowOf(activity).getResultIntent().getStringExtra("audiopath");
        assertEquals(sounds(activity, "Music7.m4a").getAbsolutePath(), path);
        assertArrayEquals(Files.readAllBytes(new File(STANDIN, "Music7.m4a").toPath()),
                Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void failedDownloadIsNotListedAsDownloaded() throws Exception {
        server = new StandInServer(STANDIN, 0);
        DefaultMusicActivity.MUSIC_URL = server.baseUrl() + "gone/"; // answers 404
        Activity activity = Robolectric.buildActivity(DefaultMusicActivity.class).setup().get();

        trackRow(activity, "Music8.m4a").performClick();
        // A failed download must leave no file behind.
        awaitDownload();

        assertFalse(sounds(activity, "Music8.m4a").exists());
        // Because nothing was stored, a second tap opens another download dialog instead of
        // returning a path, and awaitDownload waits that dialog out too.
        trackRow(activity, "Music8.m4a").performClick();
        assertFalse("the row still offers a download", activity.isFinishing());
        awaitDownload();
    }

    @Test
    public void droppedDownloadIsNotListedAsDownloaded() throws Exception {
        // Promises 4 KB, sends 100 bytes, then the connection drops.
        HttpServer dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The response headers announce a 4096-byte body, but only 100 bytes are written before
        // the exchange closes. The client therefore sees the stream end early, and the test
        // expects no file in Sounds afterwards.
        dropping.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        dropping.start();
        try {
            // Uses the same loopback address the server is bound to, plus the port the system
            // assigned for port 0.
            DefaultMusicActivity.MUSIC_URL = "http://127.0.0.1:" + dropping.getAddress().getPort() + "/";
            Activity activity = Robolectric.buildActivity(DefaultMusicActivity.class).setup().get();
            trackRow(activity, "Music9.m4a").performClick();
            awaitDownload();
            assertFalse(sounds(activity, "Music9.m4a").exists());
        } finally {
            // Runs in finally so the server stops even when an assertion fails.
            dropping.stop(0);
        }
    }

    /** A track that can't be prepared says so each tap, and its player is never started. */
    @Test
    public void unplayableTrackIsReportedAndNeverStarted() throws Exception {
        // With ASSERT, any call on a player in the wrong state fails the test, so a start()
        // without a successful prepare is caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Tones/Broken.mp3");
        // An empty file is enough: the exception registered below decides how the player behaves,
        // not the file's content.
        assertTrue(song.getParentFile().mkdirs() && song.createNewFile());
        Activity list = Robolectric.buildActivity(MusicList.class, new Intent().putExtra("path", song.getParent())).setup().get();
        Activity online = Robolectric.buildActivity(DefaultMusicActivity.class).setup().get();
        // One play button sits on the MusicList row for the file, the other on the
        // DefaultMusicActivity row for a bundled track.
        View[] plays = {row(list.findViewById(R.id.rv), "Broken.mp3", R.id.filename).findViewById(R.id.play),
                trackRow(online, "Music1.m4a").findViewById(R.id.play_button)};
        // setDataSource throws for these paths. For Music1.m4a this is the copy in Sounds, so the
        // test relies on the play button opening that copy and not the asset.
        for (String path : new String[]{song.getAbsolutePath(), sounds(online, "Music1.m4a").getAbsolutePath()}) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        }
        for (View play : plays) {
            for (int tap = 0; tap < 2; tap++) {
                // Each tap is checked separately, so the toast from the first tap cannot satisfy
                // the check for the second.
                ShadowToast.reset();
                play.performClick();
                assertEquals("This track can't be played", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void mp3FromMusicFolderIsReturnedAsPathh() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // The upper-case extension checks that .MP3 is still recognised.
        File song = new File(music, "Tones/Beep.MP3");
        assertTrue(song.getParentFile().mkdirs() && song.createNewFile());
        // A folder with only a text file must not be listed, which is why the grid below holds
        // exactly one entry.
        assertTrue(new File(music, "Notes").mkdirs() && new File(music, "Notes/readme.txt").createNewFile());

        Activity folders = Robolectric.buildActivity(MusicFolders_Acti.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = folders.findViewById(R.id.recycler);
        assertEquals("only the folder holding an .mp3", 1, grid.getAdapter().getItemCount());
        View cell = row(grid, "Tones", R.id.events);
        // The cell is tapped with a real down/up touch pair, 50 ms apart, at its centre, and not
        // with performClick.
        long now = SystemClock.uptimeMillis();
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The folder screen starts MusicList for a result; the test builds that MusicList itself
        // from the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(folders).getNextStartedActivityForResult();
        assertEquals(MusicList.class.getName(), started.intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(MusicList.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        row(list.findViewById(R.id.rv), "Beep.MP3", R.id.filename).performClick();
        assertTrue(list.isFinishing());
        Intent picked = shadowOf(list).getResultIntent();
        // MusicList returns the absolute path under the extra "song".
        assertEquals(song.getAbsolutePath(), picked.getStringExtra("song"));

        // Feeding the list's result back makes the folder screen finish and pass the same path on
        // under "pathh".
        shadowOf(folders).receiveResult(started.intent, Activity.RESULT_OK, picked);
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        assertEquals(song.getAbsolutePath(), shadowOf(folders).getResultIntent().getStringExtra("pathh"));
    }

    @Test
    public void missingMusicFolderShowsTheEmptyMessage() {
        // This test creates no Music folder, so there is nothing to list and the empty message is
        // shown.
        Activity folders = Robolectric.buildActivity(MusicFolders_Acti.class).setup().get();
        assertEquals(View.VISIBLE, folders.findViewById(R.id.no_music).getVisibility());
    }
}
