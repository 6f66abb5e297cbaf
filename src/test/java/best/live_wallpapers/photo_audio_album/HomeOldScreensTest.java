/*
 * Robolectric tests that start the older screens directly and drive them as a user would, through
 * clicks, row taps and list item clicks, then check the intent each screen starts or the result it
 * sets before finishing. Before each test the storage is set up through
 * HomeScreenTest.deviceLikeStorage, and the tests reuse that class's static helpers to write
 * files, tap RecyclerView rows, advance the main looper and poll for background loading. The
 * static native-ad list is emptied after every test because one test puts a fake ad into it.
 */
package best.live_wallpapers.photo_audio_album;

import static best.live_wallpapers.photo_audio_album.HomeScreenTest.file;
import static best.live_wallpapers.photo_audio_album.HomeScreenTest.idle;
import static best.live_wallpapers.photo_audio_album.HomeScreenTest.tap;
import static best.live_wallpapers.photo_audio_album.HomeScreenTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.appgallery.AppGallery;
import best.live_wallpapers.photo_audio_album.appgallery.Creations;
import best.live_wallpapers.photo_audio_album.unified.NativeAdsUtils;
import best.live_wallpapers.photo_audio_album.unified.UnifiedRecyclerViewAdapter;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** The older screens, started directly: Creations, AppGallery, StickerActivity2, Default_music_list_activity. */
@RunWith(RobolectricTestRunner.class)
public class HomeOldScreensTest {

    /**
     * Points Environment's external storage root at the public folders and clears FileProvider's
     * cached roots, so folders built from getExternalStorageDirectory belong to this test.
     */
    @Before
    public void oneStorageRoot() throws Exception {
        HomeScreenTest.deviceLikeStorage();
    }

    /**
     * NativeAdsUtils.multipleNativeAds is static and outlives each activity, so the fake ad added
     * by the ad test must go here; otherwise later galleries would count an extra cell.
     */
    @After
    public void noAds() {
        NativeAdsUtils.multipleNativeAds.clear();
    }

    @Test
    public void creationsOpensAppGalleryForEachType() {
        Creations creations = Robolectric.buildActivity(Creations.class).setup().get();
        int[] buttons = {R.id.video, R.id.gif_maker, R.id.photo};
        // type runs from 1 to 3 and indexes buttons with type - 1, so video must send gallerytype
        // 1, gif_maker 2 and photo 3; getNextStartedActivity consumes each intent, so each round
        // reads only its own start.
        for (int type = 1; type <= 3; type++) {
            creations.findViewById(buttons[type - 1]).performClick();
            idle(1000);
            Intent intent = shadowOf(creations).getNextStartedActivity();
            assertEquals(AppGallery.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("gallerytype", 0));
        }
    }

    /**
     * May return null until the gallery has attached an adapter, which is why the waits check for
     * null before counting.
     */
    private static RecyclerView.Adapter<?> grid(Activity gallery) {
        return ((RecyclerView) gallery.findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void appGalleryListsItsFolderOpensTheShareScreenAndDropsADeletedFile() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoAudioAlbum/creations");
        File a = file(folder, "a.gif"), b = file(folder, "b.gif");
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class,
                new Intent(RuntimeEnvironment.getApplication(), AppGallery.class).putExtra("gallerytype", 2)).setup().get();
        // Listing happens in the background, so the count is polled; two files must give exactly
        // two cells, with no ad cell because the ad list is empty.
        waitUntil("the GIF folder is listed", () -> grid(gallery) != null && grid(gallery).getItemCount() == 2);

        tap(gallery.findViewById(R.id.recyclerView), 1);
        Intent toShare = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        assertTrue(toShare.getBooleanExtra("delete", false));
        File shown = new File(toShare.getStringExtra("share_path"));
        // The order of the two files is not asserted, so the tapped row may be either file.
        assertTrue(shown.equals(a) || shown.equals(b));

        // The file is removed before result 101 with deleted=true arrives, as the share screen's
        // delete would do, so the gallery's reload finds one file left.
        shown.delete();
        shadowOf(gallery).receiveResult(toShare, 101, new Intent().putExtra("deleted", true));
        waitUntil("the deleted file leaves the grid", () -> grid(gallery).getItemCount() == 1);
    }

    @Test
    public void appGalleryWithAnAdShowsItInTheSeventhCellAndStillOpensEveryFile() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoAudioAlbum/my_video");
        Set<String> files = new HashSet<>();
        // Eight files and no intent extra, so the gallery falls back to its default type, which
        // the wait expects to list my_video.
        for (int i = 0; i < 8; i++) {
            files.add(file(folder, i + ".mp4").getAbsolutePath());
        }
        // A fake ad with fixed headline, body and call to action and an empty destroy, enough for
        // the gallery to place an ad cell without network loading.
        NativeAdsUtils.multipleNativeAds.add(new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return "Body"; }
            public String getCallToAction() { return "Install"; }
            public void destroy() { }
        });
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class).setup().get();
        waitUntil("eight files and one ad", () -> grid(gallery) != null && grid(gallery).getItemCount() == 9);
        assertEquals(UnifiedRecyclerViewAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE, grid(gallery).getItemViewType(6));

        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        Set<String> opened = new HashSet<>();
        // scrollToPosition comes first because tap finds the row with
        // findViewHolderForAdapterPosition, which gives null for rows not laid out; each non-ad
        // tap adds its share_path, so set equality shows that the eight taps opened eight
        // different files.
        for (int position = 0; position < 9; position++) {
            list.scrollToPosition(position);
            tap(list, position);
            Intent intent = shadowOf(gallery).getNextStartedActivity();
            if (position == 6) {
                assertNull("the ad cell opens nothing", intent);
            } else {
                opened.add(intent.getStringExtra("share_path"));
            }
        }
        assertEquals(files, opened);
    }

    @Test
    public void stickerActivity2ReturnsThePickedStickersPosition() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers");
        // Constants.stickers is static and may hold paths from another test, so it is cleared
        // before the three sticker paths are added.
        Constants.stickers.clear();
        for (int i = 0; i < 3; i++) {
            Constants.stickers.add(file(folder, i + ".png").getAbsolutePath());
        }
        StickerActivity2 stickers = Robolectric.buildActivity(StickerActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerActivity2.class).putExtra("activity", 1)).setup().get();
        // Tapping row 2 must finish the screen with RESULT_OK and position 2 in the result intent.
        tap(stickers.findViewById(R.id.stickers_recycler), 2);
        assertTrue(stickers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        assertEquals(2, shadowOf(stickers).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void defaultMusicListReturnsACopyOfTheBundledTrackAndBackLeaves() throws Exception {
        Default_music_list_activity music = Robolectric.buildActivity(Default_music_list_activity.class).setup().get();
        ListView list = music.findViewById(R.id.listView);
        assertEquals(6, list.getAdapter().getCount());
        // Clicks row 1 through the ListView's item click path with a row view built by the
        // adapter, as a touch would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle(100);

        // The expected result code is 11, not RESULT_OK; the returned audiopath must be a file
        // whose bytes equal the bundled asset ringtone/Music2.m4a, and the same path must be saved
        // under audiopath in the default preferences.
        assertEquals(11, shadowOf(music).getResultCode());
        Intent result = shadowOf(music).getResultIntent();
        assertEquals(1, result.getIntExtra("position", -1));
        File copy = new File(result.getStringExtra("audiopath"));
        try (InputStream bundled = music.getAssets().open("ringtone/Music2.m4a")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(copy.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(music).getString("audiopath", null));
        assertTrue(music.isFinishing());

        // A fresh instance checks that back finishes the screen when no ad has loaded.
        Default_music_list_activity again = Robolectric.buildActivity(Default_music_list_activity.class).setup().get();
        again.onBackPressed();
        assertTrue("back leaves although no ad is loaded", again.isFinishing());
    }

    @Test
    public void defaultMusicListThatCannotSaveTheCopyReturnsNoPath() throws Exception {
        // Storage where the Sounds folder can't be made: a file holds its name.
        file(Environment.getExternalStorageDirectory(), "PhotoAudioAlbum/Sounds");
        Default_music_list_activity music = Robolectric.buildActivity(Default_music_list_activity.class).setup().get();
        ListView list = music.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle(100);

        // On a failed copy the screen must stay open, keep RESULT_CANCELED, leave audiopath unset
        // in the preferences and show the toast text checked below.
        assertFalse("the screen stays for another pick", music.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(music).getResultCode());
        assertNull(PreferenceManager.getDefaultSharedPreferences(music).getString("audiopath", null));
        assertEquals("Could not save the track", ShadowToast.getTextOfLatestToast());
    }
}
