/*
 * Checks that StartPageActivity downloads the promo app list, the numbers file and the icons into
 * files under filesDir/.Glauncherads, and that the start page and ExitActivity1 each fill six
 * tiles from that cache, or from bundled entries when there is no network. Each test copies
 * stubs/standin/promo/exitpage into a TemporaryFolder, so tests can edit the served files, serves
 * the copy with a StandInServer and points StartPageActivity's three static URLs at it.
 * syncedStartPage joins the page's adsFunctionality thread, polls until four cache files parse as
 * JSON, and then advances the main looper until the page shows an expected name.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.photo_audio_album.exit.ExitActivity1;

import com.bumptech.glide.Glide;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The promo tiles of the start and exit pages, synced from the promo stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromoTilesTest {
    /**
     * These four arrays run in parallel: index i holds the icon or name view of tile i on the
     * start page or the exit page.
     */
    private static final int[] START_ICONS = {R.id.iapp1, R.id.iapp2, R.id.iapp3, R.id.iapp4, R.id.iapp5, R.id.iapp6};
    private static final int[] START_NAMES = {R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};
    private static final int[] EXIT_ICONS = {R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};
    private static final int[] EXIT_NAMES = {R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o};
    /**
     * TILE[n] is the word for entry n of the served list, and index 0 is unused. Start tile i
     * shows entry i+1, and exit tile i shows entry i+3, so exit tiles cover entries Three to
     * Eight.
     */
    private static final String[] TILE = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight"};

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File served;
    private StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        served = temp.newFolder("promo");
        File from = new File("stubs/standin/promo/exitpage");
        new File(served, "exitpage/icons").mkdirs();
        // Only the two list files and the icons folder are served, inside an exitpage folder,
        // matching the URLs set below.
        for (String name : new String[]{"apps_list.txt", "main_exit_numbers.txt"}) {
            Files.copy(new File(from, name).toPath(), new File(served, "exitpage/" + name).toPath());
        }
        for (File icon : new File(from, "icons").listFiles()) {
            Files.copy(icon.toPath(), new File(served, "exitpage/icons/" + icon.getName()).toPath());
        }
        server = new StandInServer(served, 0);
        // These fields are static, so they must be set before any StartPageActivity is created.
        StartPageActivity.URL_SERVER = server.baseUrl() + "exitpage/apps_list.txt";
        StartPageActivity.URL_NUMBERS_SERVER = server.baseUrl() + "exitpage/main_exit_numbers.txt";
        StartPageActivity.URL_ICONS_SERVER = server.baseUrl() + "exitpage/icons/";
    }

    @After
    public void stopStandIn() {
        server.stop();
        Glide.tearDown();
    }

    @Test
    public void syncFillsStartAndExitPagesWithServedEntries() throws Exception {
        StartPageActivity start = syncedStartPage("Stand-in Tile Six");
        for (int i = 0; i < 6; i++) {
            assertEquals("Stand-in Tile " + TILE[i + 1], label(start, START_NAMES[i]));
            // Each icon is cached byte for byte as apps/<n>.webp, where n is the entry's number.
            assertArrayEquals(served("icons/" + (i + 1) + ".webp"), Files.readAllBytes(cached("apps/" + (i + 1) + ".webp").toPath()));
        }
        assertEquals("market://details?id=example.standin.tile2", clickedLink(start, START_ICONS[1]));

        start.onBackPressed();
        // Pressing back on the start page starts the exit page; the test builds it from the
        // recorded intent.
        Intent toExit = shadowOf(start).getNextStartedActivity();
        ExitActivity1 exit = Robolectric.buildActivity(ExitActivity1.class, toExit).setup().get();
        awaitIcons(exit, EXIT_ICONS);
        for (int i = 0; i < 6; i++) {
            assertEquals("Stand-in Tile " + TILE[i + 3], label(exit, EXIT_NAMES[i]));
        }
        assertEquals("market://details?id=example.standin.tile8", clickedLink(exit, EXIT_ICONS[5]));
    }

    @Test
    public void onlyHigherListVersionReplacesCache() throws Exception {
        syncedStartPage("Stand-in Tile Six");
        String list = new String(served("apps_list.txt"), StandardCharsets.UTF_8);
        // The served name and icon 1 change, but the list version stays the same.
        Files.write(new File(served, "exitpage/apps_list.txt").toPath(),
                list.replace("Stand-in Tile One", "Renamed Tile").getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(served, "exitpage/icons/8.webp").toPath(), new File(served, "exitpage/icons/1.webp").toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        // Same list version: the cached list stays.
        StartPageActivity same = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Joining the sync thread makes sure its writes are done before the cache is checked.
        same.adsFunctionality.join();
        awaitIcons(same, START_ICONS);
        assertEquals("Stand-in Tile One", label(same, START_NAMES[0]));

        // Higher list version, and a higher version of app 1: its name and icon are synced again.
        list = new String(served("apps_list.txt"), StandardCharsets.UTF_8).replaceFirst("\"number\": 1", "\"number\": 2");
        Files.write(new File(served, "exitpage/apps_list.txt").toPath(),
                list.replaceFirst("\"version_number\": 1", "\"version_number\": 2").getBytes(StandardCharsets.UTF_8));
        StartPageActivity changed = syncedStartPage("Renamed Tile");
        assertEquals("Renamed Tile", label(changed, START_NAMES[0]));
        assertEquals("Stand-in Tile Two", label(changed, START_NAMES[1]));
        assertArrayEquals(served("icons/8.webp"), Files.readAllBytes(cached("apps/1.webp").toPath()));
        // The cached allapps.txt now carries the raised list version, 2.
        assertEquals(2, new JSONObject(read(cached("allapps.txt"))).getJSONObject("version").getInt("number"));
    }

    @Test
    public void iconThatFailedToDownloadIsFetchedByTheNextSync() throws Exception {
        File icon = new File(served, "exitpage/icons/1.webp"), away = new File(temp.getRoot(), "1.webp");
        // With the icon moved out of the served folder, its download fails during the first sync.
        Files.move(icon.toPath(), away.toPath());
        syncedStartPage("Stand-in Tile Six");
        assertFalse("no empty icon is kept", cached("apps/1.webp").exists());

        // The list version is unchanged, yet the next sync must still download the icon that was
        // not cached.
        Files.move(away.toPath(), icon.toPath());
        StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        again.adsFunctionality.join();
        assertArrayEquals(served("icons/1.webp"), Files.readAllBytes(cached("apps/1.webp").toPath()));
    }

    @Test
    public void offlineShowsBundledEntries() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the page starts no sync thread, so adsFunctionality stays null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertNull(start.adsFunctionality);
        awaitIcons(start, START_ICONS);
        assertEquals("Face Projector", label(start, START_NAMES[0]));
        assertEquals("My Photo Old Phone Dialer", label(start, START_NAMES[5]));
        assertEquals("market://details?id=best.live_wallpapers.face_projector_photo_frames", clickedLink(start, START_ICONS[0]));

        ExitActivity1 exit = Robolectric.buildActivity(ExitActivity1.class).setup().get();
        awaitIcons(exit, EXIT_ICONS);
        assertEquals("Name On Anniversary Cake", label(exit, EXIT_NAMES[0]));
        // Bundled entries are shown without writing mainAds.txt.
        assertFalse(cached("mainAds.txt").exists());
    }

    /** Starts the start page online and waits until its sync has written the cache and the page has reread it. */
    private StartPageActivity syncedStartPage(String expectedInCache) throws Exception {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Joining only waits for the thread; the cache files may be written later, hence the
        // polling below.
        start.adsFunctionality.join();
        long end = System.currentTimeMillis() + 10000;
        // mainAds.txt must contain the expected name; an empty expected string accepts any text,
        // so the other three files only need to parse as JSON.
        while (!(complete("mainAds.txt", expectedInCache) && complete("exitAds.txt", "") && complete("appsnumbers.txt", "")
                && complete("allapps.txt", ""))) {
            assertTrue("cache not written", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The page rereads the cache 500 ms after the sync threads report, which may be later still.
        while (!shows(start, expectedInCache)) {
            // The refresh gets 10 s beyond the cache deadline. Each idleFor moves the looper clock
            // 100 ms, so the page's delayed reread becomes due.
            assertTrue("page not refreshed", System.currentTimeMillis() < end + 10000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        awaitIcons(start, START_ICONS);
        return start;
    }

    private static boolean shows(Activity activity, String name) {
        // Only the start page's name views are checked, so this helper suits the start page only.
        for (int id : START_NAMES) {
            if (label(activity, id).equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A file that does not exist yet or is half written fails to read or parse, and this returns
     * false so polling goes on.
     */
    private boolean complete(String name, String expected) {
        try {
            String text = read(cached(name));
            new JSONObject(text);
            return text.contains(expected);
        } catch (Exception e) {
            return false;
        }
    }

    /** Lets Glide finish: every tile then holds either the synced icon or the bundled fallback. */
    private static void awaitIcons(Activity activity, int[] iconIds) throws InterruptedException {
        // One 10 s deadline is shared by all the icons, not granted to each one.
        long end = System.currentTimeMillis() + 10000;
        for (int id : iconIds) {
            ImageView icon = activity.findViewById(id);
            while (icon.getDrawable() == null) {
                assertTrue("icon not loaded", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        // A last idle runs the work posted after the final drawable was set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String clickedLink(Activity activity, int iconId) {
        activity.findViewById(iconId).performClick();
        // Takes the next started activity and returns its data URI; if the click started nothing,
        // this throws.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    private byte[] served(String name) throws Exception {
        return Files.readAllBytes(new File(served, "exitpage/" + name).toPath());
    }

    private static File cached(String name) {
        // All cache files sit in the .Glauncherads folder under the app's filesDir.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), ".Glauncherads/" + name);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
