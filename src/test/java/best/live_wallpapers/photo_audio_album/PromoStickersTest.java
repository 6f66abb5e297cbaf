/*
 * Runs the sticker picker (Stickers_Show_Activity), the pack store (StickerDownloadActivity) and
 * PreviewActivity under Robolectric, with the pack listing and pack zips served by a local
 * StandInServer from stubs/standin/stickers. Before each test, Constants' URLs are pointed at that
 * server and external storage is redirected so that the app's Downloads folder sits under the same
 * tree that Decompress fixed when it loaded. The .GLStikcers pack folder is emptied before and
 * after each test. Activities are linked by hand: a click records the started intent, the test
 * builds the target activity from it, and it hands back the result with receiveResult. Work
 * running off the main thread is waited for with await, which idles the main looper until a
 * condition holds or 10 s pass.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.photo_audio_album.stickers.Constants;
import best.live_wallpapers.photo_audio_album.stickers.StickerDownloadActivity;
import best.live_wallpapers.photo_audio_album.stickers.Stickers_Show_Activity;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The sticker picker and the sticker packs downloaded from the sticker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromoStickersTest {
    /**
     * A new server is started for each test; the broken-pack test stops it and replaces it with
     * one serving an edited copy.
     */
    private StandInServer server;
    /**
     * The Downloads folder's .GLStikcers directory, where each pack is unzipped into a folder
     * named after the pack.
     */
    private File stickerFolder;

    @Before
    public void startStandIn() throws Exception {
        server = new StandInServer(new File("stubs/standin/stickers"), 0);
        // This drops the last character of baseUrl, a trailing slash, because every path appended
        // to Constants.baseUrl starts with its own slash.
        Constants.baseUrl = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        Constants.stickersJsonUrl = Constants.baseUrl + "/stickers/astickers_data.json";
        // Each test has its own storage folders while Constants and Decompress keep the one of the
        // test that loaded them; on a phone the path never changes. All use Decompress's.
        java.lang.reflect.Field root = Class.forName(Constants.class.getPackage().getName() + ".Decompress").getDeclaredField("ROOT_LOCATION");
        root.setAccessible(true);
        // The directory two levels above ROOT_LOCATION becomes the public external-storage root,
        // so Environment.getExternalStoragePublicDirectory resolves inside the tree Decompress
        // already uses.
        ShadowEnvironment.setExternalStoragePublicDirectory(new File((String) root.get(null)).getParentFile().getParentFile().toPath());
        java.lang.reflect.Field downloads = Constants.class.getDeclaredField("downloadsDir");
        downloads.setAccessible(true);
        // Constants.downloadsDir is overwritten with the Downloads folder under that root, so
        // Constants and Decompress read and write the same pack folders.
        downloads.set(null, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        stickerFolder = new File((File) downloads.get(null), ".GLStikcers");
        // Packs left over from an earlier test would add tabs and hide packs from the store, so
        // the folder is emptied first.
        delete(stickerFolder);
    }

    @After
    public void stopStandIn() {
        server.stop();
        // Releases Glide's process-wide singleton so that its threads and caches do not carry over
        // into the next test's Robolectric application.
        Glide.tearDown();
        delete(stickerFolder);
    }

    @Test
    public void bundledStickerIsReturnedToPreviewAndDrawnOnItsStickerView() throws Exception {
        // The slideshow's track plays through the media player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // Three 40×30 PNGs are written to the cache directory, and their paths go to
        // PreviewActivity in the "values" extra.
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(image.getPath());
        }
        Intent toPreview = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putStringArrayListExtra("values", images);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.addstickers).performClick();
        // Idling runs the click's posted work, so the picker's start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded intent is kept: receiveResult needs the same request intent to route the
        // result back to the preview.
        Intent toPicker = shadowOf(preview).getNextStartedActivityForResult().intent;

        Stickers_Show_Activity picker = Robolectric.buildActivity(Stickers_Show_Activity.class, toPicker).setup().get();
        TabLayout tabs = picker.findViewById(R.id.tablayout);
        // With the pack folder empty, only the bundled "Mixed" tab is listed.
        await(() -> tabs.getTabCount() == 1);
        assertEquals("Mixed", tabs.getTabAt(0).getText().toString());
        // In the bundled tab, the third cell returns number 1 and the drawable resource stick3 as
        // "pic"; downloaded packs return number 2 and a file path instead.
        clickSticker(picker, 2);
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("number", 0));
        assertEquals(R.drawable.stick3, shadow.getResultIntent().getIntExtra("pic", 0));

        StickerView stickerView = preview.findViewById(R.id.sticker_view);
        int before = stickerView.getStickerCount();
        // The result reaches the preview's onActivityResult, which must add exactly one sticker to
        // its StickerView.
        shadowOf(preview).receiveResult(toPicker, Activity.RESULT_OK, shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, stickerView.getStickerCount());
    }

    @Test
    public void packIsListedDownloadedUnzippedAndShownAsNewTab() {
        Stickers_Show_Activity picker = Robolectric.buildActivity(Stickers_Show_Activity.class).setup().get();
        TabLayout tabs = picker.findViewById(R.id.tablayout);
        await(() -> tabs.getTabCount() == 1);

        picker.findViewById(R.id.plus).performClick();
        Intent toStore = shadowOf(picker).getNextStartedActivityForResult().intent;
        StickerDownloadActivity store = Robolectric.buildActivity(StickerDownloadActivity.class, toStore).setup().get();
        RecyclerView packs = store.findViewById(R.id.recyclerView);
        await(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 2);
        // Until the list is measured and laid out, the RecyclerView has no children and
        // getChildAt(0) returns null.
        layout(packs);
        packs.getChildAt(0).findViewById(R.id.image).performClick();
        // The download and unzip run off the main thread, so the store finishes only after they
        // complete.
        await(store::isFinishing);
        ShadowActivity storeShadow = shadowOf(store);
        assertEquals(Activity.RESULT_OK, storeShadow.getResultCode());
        // The store returns the pack's folder name in the "aaaaaa" extra.
        assertEquals("Cats", storeShadow.getResultIntent().getStringExtra("aaaaaa"));
        // The Cats zip unpacks into a Cats folder with two entries, and the zip itself is deleted
        // afterwards.
        assertEquals(2, new File(stickerFolder, "Cats").list().length);
        assertFalse(new File(stickerFolder, "Cats.zip").exists());

        shadowOf(picker).receiveResult(toStore, Activity.RESULT_OK, storeShadow.getResultIntent());
        await(() -> tabs.getTabCount() == 2);
        assertEquals("Cats", tabs.getTabAt(1).getText().toString());
        // The new tab at index 1 becomes the pager's current page.
        assertEquals(1, ((ViewPager) picker.findViewById(R.id.pager)).getCurrentItem());

        clickSticker(picker, 0);
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("number", 0));
        String pic = shadowOf(picker).getResultIntent().getStringExtra("pic");
        // A downloaded sticker comes back as the path of an existing file inside the pack's
        // folder; pic is passed as the failure message.
        assertTrue(pic, new File(pic).isFile() && pic.startsWith(new File(stickerFolder, "Cats").getPath()));

        // The downloaded pack, whose name has capitals, is not offered again.
        StickerDownloadActivity again = Robolectric.buildActivity(StickerDownloadActivity.class).setup().get();
        RecyclerView left = again.findViewById(R.id.recyclerView);
        // Only the pack that was not downloaded, Party, is still offered.
        await(() -> left.getAdapter() != null && left.getAdapter().getItemCount() == 1);
        layout(left);
        assertEquals("Party", ((android.widget.TextView) left.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void packStillUnzipsWhenTheStoreIsLeftDuringItsDownload() {
        ActivityController<StickerDownloadActivity> store = Robolectric.buildActivity(StickerDownloadActivity.class).setup();
        tapFirstPack(store.get());
        // The store is torn down right after the tap; the download and unzip must still finish and
        // leave two files in Cats.
        store.pause().stop().destroy();
        await(() -> new File(stickerFolder, "Cats").list() != null && new File(stickerFolder, "Cats").list().length == 2);
    }

    @Test
    public void brokenPackIsReportedAsNotDownloadedAndStaysListed() throws Exception {
        // A copy of the sticker stand-in whose Cats pack is cut off in its second sticker.
        Path copy = Files.createTempDirectory("stickers");
        Path from = new File("stubs/standin/stickers").toPath();
        // Every regular file is copied to the same relative path under the temporary directory,
        // and its parent folders are created first.
        try (Stream<Path> all = Files.walk(from)) {
            for (Path path : (Iterable<Path>) all::iterator) {
                if (!Files.isDirectory(path)) {
                    Files.createDirectories(copy.resolve(from.relativize(path)).getParent());
                    Files.copy(path, copy.resolve(from.relativize(path)));
                }
            }
        }
        Path cats = copy.resolve("stickers/packs/Cats_1.zip");
        // Arrays.copyOf keeps only the first 300 bytes of the zip.
        Files.write(cats, Arrays.copyOf(Files.readAllBytes(cats), 300));
        server.stop();
        server = new StandInServer(copy.toFile(), 0);
        // The replacement server has a new base URL, so both Constants URLs are set again, as in
        // startStandIn.
        Constants.baseUrl = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        Constants.stickersJsonUrl = Constants.baseUrl + "/stickers/astickers_data.json";

        StickerDownloadActivity store = Robolectric.buildActivity(StickerDownloadActivity.class).setup().get();
        tapFirstPack(store);
        // The progress view avi turns INVISIBLE once the failed attempt has ended, and only then
        // is the toast read.
        await(() -> store.findViewById(R.id.avi).getVisibility() == View.INVISIBLE);
        assertEquals("Cats Stickers  not Downloaded ", ShadowToast.getTextOfLatestToast());
        // A failed download leaves the store open and writes no zip.
        assertFalse(store.isFinishing());
        assertFalse(new File(stickerFolder, "Cats.zip").exists());
        // The picker still opens.
        Stickers_Show_Activity picker = Robolectric.buildActivity(Stickers_Show_Activity.class).setup().get();
        // After the failed download the picker must still open with at least the bundled tab.
        await(() -> ((TabLayout) picker.findViewById(R.id.tablayout)).getTabCount() >= 1);
    }

    @Test
    public void downloadedPackTabIsShownWhereverItsFolderIsListed() throws Exception {
        // Three pack folders, each holding one 4×4 PNG, together with the bundled tab give four
        // tabs.
        for (String name : new String[]{"Party", "Birds", "Stars"}) {
            File folder = new File(stickerFolder, name);
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(folder, "a.png"))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Stickers_Show_Activity picker = Robolectric.buildActivity(Stickers_Show_Activity.class).setup().get();
        TabLayout tabs = picker.findViewById(R.id.tablayout);
        await(() -> tabs.getTabCount() == 4);
        picker.findViewById(R.id.plus).performClick();
        Intent toStore = shadowOf(picker).getNextStartedActivityForResult().intent;
        StickerDownloadActivity store = Robolectric.buildActivity(StickerDownloadActivity.class, toStore).setup().get();
        tapFirstPack(store);
        await(store::isFinishing);
        // The Empty folder is made after Cats is downloaded but before the result reaches the
        // picker; five tabs are expected (Mixed, the three prepared packs and Cats), so Empty gets
        // no tab.
        assertTrue(new File(stickerFolder, "Empty").mkdirs());

        shadowOf(picker).receiveResult(toStore, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        await(() -> tabs.getTabCount() == 5);
        // The position of the Cats tab depends on the order in which the folders are listed, so
        // the test reads the current page rather than a fixed index.
        int shown = ((ViewPager) picker.findViewById(R.id.pager)).getCurrentItem();
        assertEquals("Cats", tabs.getTabAt(shown).getText().toString());
    }

    /** Waits for the store's pack list and taps its first pack. */
    private static void tapFirstPack(StickerDownloadActivity store) {
        RecyclerView packs = store.findViewById(R.id.recyclerView);
        await(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() > 0);
        layout(packs);
        packs.getChildAt(0).findViewById(R.id.image).performClick();
    }

    /** Taps the sticker at position in the picker's current tab. */
    private static void clickSticker(Stickers_Show_Activity picker, int position) {
        ViewPager pager = picker.findViewById(R.id.pager);
        layout(pager);
        View page = null;
        // The ViewPager keeps neighbouring pages as children too; the visible page is the one
        // whose left edge equals the pager's scrollX. For example, with 1080 px pages and current
        // item 1, scrollX is 1080. If no child matches, page stays null and the next line throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                page = child;
            }
        }
        RecyclerView grid = page.findViewById(R.id.g0);
        layout(grid);
        // Idling after the tap lets the picker set its result and finish before the caller reads
        // them.
        grid.getChildAt(position).findViewById(R.id.iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the whole window at exactly 1080×1920 px so that RecyclerViews and
     * ViewPagers create and place their children, then runs whatever that layout posted.
     */
    private static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition every 10 ms, idling the main looper between checks so that results
     * posted from worker threads run. After 10000 ms it fails with "timed out". An interrupt is
     * turned into an AssertionError. A condition that already holds returns without any wait.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Deletes depth first, because a directory must be empty before it can be deleted. listFiles
     * returns null for plain files and for paths that do not exist, so both reach file.delete
     * directly, and its result is ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
