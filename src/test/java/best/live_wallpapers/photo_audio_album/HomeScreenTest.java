/*
 * Robolectric tests of the home screen and the screens it reaches: the picker intents of each
 * button, the photo pick passed through the crop screen to AddAudio, the denied-permission route
 * to app settings, the drawer, the ad card, My Creations with its three tabs, the share screen and
 * the full-screen player. Its static helpers are shared with HomeOldScreensTest: storage setup,
 * main-looper idling, polling for background work, file writing and row tapping. Background folder
 * scans are either polled with waitUntil or held on an RxJava TestScheduler until the test
 * triggers them. RxJavaPlugins is reset after every test, so a swapped scheduler or error handler
 * never reaches the next test.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.photo_audio_album.Fragements.GifFragment;
import best.live_wallpapers.photo_audio_album.Fragements.VideoFragment;
import best.live_wallpapers.photo_audio_album.Fragements.VideoFragment2;
import best.live_wallpapers.photo_audio_album.multiPhotoPicker.GalleryActivity;
import best.live_wallpapers.photo_audio_album.singleImage.AddAudio;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The home screen and the screens it opens directly: My Creations, the share screen, the player. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The Robolectric application, used to grant permissions, reach the files folder, install
     * packages in the shadow package manager and query the FileProvider.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void oneStorageRoot() throws Exception {
        deviceLikeStorage();
    }

    /**
     * As on a phone, the public folders (Movies, Pictures) lie in the external storage root that
     * the FileProvider shares; FileProvider keeps its roots in a static cache, while each test has
     * its own folders.
     */
    static void deviceLikeStorage() throws Exception {
        // The external root becomes the parent of the public folders, so Movies and Pictures lie
        // under the root FileProvider serves, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // Reads FileProvider's private static sCache by reflection and empties it; otherwise roots
        // resolved in an earlier test would still point at that test's temporary folders and
        // content URIs for this test's files could not be resolved.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void realSchedulers() {
        // Undoes the TestScheduler and error handler that some tests install, so later tests get
        // real io threads.
        RxJavaPlugins.reset();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due within that span,
     * including delayed posts.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background work (RxJava's io threads, AsyncTask) post back to the main loop until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each sleeping 10 ms of real time so background threads can finish and
        // then advancing the looper 20 ms to run what they posted; that is about 3 s real and 6 s
        // looper time before the final check fails with the given message.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * The file's content is the relative path text itself; for example, file(folder, "a.gif")
     * holds the five bytes of "a.gif". Parent folders are created first, an existing file is
     * overwritten, and the written file is returned.
     */
    static File file(File dir, String path) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), path.getBytes());
        return f;
    }

    /** A finger's tap on a row, through the RecyclerView's touch handling. */
    static void tap(RecyclerView recyclerView, int position) {
        // Idling first lets pending layout run, because findViewHolderForAdapterPosition returns
        // null for a row that is not laid out and the dereference would then throw.
        idle(100);
        View row = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the RecyclerView, so this is the row's centre in the
        // coordinates the list's touch handling receives.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart with no move between, so the list's touch
        // handling sees a tap rather than a scroll.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * Each call builds a new MainActivity through create, start and resume.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Gives click handlers that post or delay their work one second of looper time; returns
        // null when nothing was started.
        idle(1000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachHomeButtonOpensItsScreenWithItsExtras() {
        // With the media permission granted, each button goes straight to GalleryActivity instead
        // of asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity home = home();
        int[] ids = {R.id.photo, R.id.video, R.id.gif_maker, R.id.more};
        // The rows match ids in order, giving the expected type and v_type extras; the photo
        // button sends single and no v_type, so null is expected.
        String[][] extras = {{"single", null}, {"multi", "anim"}, {"multi", "gif"}, {"multi", "slides"}};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = click(home, ids[i]);
            assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(extras[i][0], intent.getStringExtra("type"));
            assertEquals(extras[i][1], intent.getStringExtra("v_type"));
        }
        assertEquals(AppGallery1.class.getName(), click(home, R.id.creations).getComponent().getClassName());
        Intent rate = click(home, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=best.live_wallpapers.photo_audio_album", rate.getDataString());
    }

    @Test
    public void thePickedPhotoGoesToTheAdjustScreenAndItsResultToAddAudio() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity home = home();
        Intent pick = click(home, R.id.photo);
        File photo = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared first so the width check proves that this pick decoded the 40 by 30 PNG into
        // Constants.thumbnail.
        Constants.thumbnail = null;
        // The home screen reads the picked path from the pathhhh extra and must start
        // ImageCropActivity; the crop result's path extra must then reach AddAudio as uripath.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pathhhh", photo.getAbsolutePath()));
        Intent adjust = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), adjust.getComponent().getClassName());
        assertEquals("the picked photo waits in Constants.thumbnail", 40, Constants.thumbnail.getWidth());

        shadowOf(home).receiveResult(adjust, Activity.RESULT_OK, new Intent().putExtra("path", "/adjusted.png"));
        Intent addAudio = shadowOf(home).getNextStartedActivity();
        assertEquals(AddAudio.class.getName(), addAudio.getComponent().getClassName());
        assertEquals("/adjusted.png", addAudio.getStringExtra("uripath"));
    }

    @Test
    public void aPermanentlyDeniedMediaPermissionLeadsToTheAppSettings() {
        // No permission is granted here, so the video button's only start is the permission
        // request intent.
        MainActivity home = home();
        Intent asked = click(home, R.id.video);
        assertEquals("only the permission prompt opens", "android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);

        // A denial given to the home screen must show a dialog whose positive button opens this
        // package's application details settings.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }

    @Test
    public void theDrawerSharesTheAppAndLinksTheOtherApps() {
        MainActivity home = home();
        // Starts opening the drawer; the loop then advances the looper 50 ms and draws the whole
        // window twenty times, one second in all, so the drawer's animation can run through draw
        // passes until it reports open.
        home.findViewById(R.id.navigationnn).performClick();
        View screen = home.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) {
            idle(50);
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(home.findViewById(R.id.drawerll)));

        // Share must wrap a text/plain send intent whose text is the prefix and content strings
        // joined; app2 opens the market page of another package.
        Intent chooser = click(home, R.id.sharel);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(home.getString(R.string.share_text_prefix) + home.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro", click(home, R.id.app2).getDataString());
    }

    @Test
    public void theAdCardWaitsForAnAdOnlineAndIsHiddenOffline() {
        MainActivity online = home();
        // The default shadow network counts as connected, so the card shows; no ad fills in tests,
        // so its loading text stays visible.
        assertEquals(View.VISIBLE, online.findViewById(R.id.half_ad).getVisibility());
        assertTrue("no ad fills, so the card keeps its loading text", online.findViewById(R.id.adload).isShown());

        // With no active network, a newly built home screen must hide the card; the first instance
        // is not checked again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, home().findViewById(R.id.half_ad).getVisibility());
    }

    /**
     * Returns the recycle2 list of the first shown fragment of the given type and fails with the
     * type's name if the pager has not created it.
     */
    private static <T extends Fragment> RecyclerView list(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.recycle2);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * A list with no adapter yet counts as empty, so polls can start before loading ends.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void creationsListsEachFolderAndATapOpensTheShareScreenWhoseDeleteLeavesTheList() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File video = file(movies, "PhotoAudioAlbum/my_video/one.mp4");
        file(movies, "PhotoAudioAlbum/my_video/two.mp4");
        // MyVideo.mp4 stands for an unfinished output; building the gallery must delete it, so
        // Videos expects two files, not three.
        File leftover = file(movies, "PhotoAudioAlbum/my_video/MyVideo.mp4");
        file(pictures, "PhotoAudioAlbum/photo_gif/a.gif");
        file(movies, "PhotoAudioAlbum/photo_video/b.mp4");
        // Moving one.mp4's modified time a minute ahead makes it the newest file, which must
        // appear in row 0.
        video.setLastModified(System.currentTimeMillis() + 60_000);

        AppGallery1 gallery = Robolectric.buildActivity(AppGallery1.class).setup().get();
        assertFalse("the unfinished MyVideo.mp4 is cleared", leftover.exists());
        RecyclerView videos = list(gallery, VideoFragment.class);
        waitUntil("Videos lists my_video", () -> count(videos) == 2);
        waitUntil("GIFs lists photo_gif", () -> count(list(gallery, GifFragment.class)) == 1);
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle(500);
        waitUntil("Photo-Video lists photo_video", () -> count(list(gallery, VideoFragment2.class)) == 1);

        tap(videos, 0);
        Intent toShare = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        assertEquals("newest first", video.getAbsolutePath(), toShare.getStringExtra("share_path"));
        assertTrue(toShare.getBooleanExtra("delete", false));

        // The share screen is built from the gallery's own intent; delete, then yes in the confirm
        // dialog, must remove the file and finish with result 101 and deleted=true, and passing
        // that result back makes Videos reload to one row.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        share.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(video.exists());
        assertTrue(share.isFinishing());
        assertEquals(101, shadowOf(share).getResultCode());
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("deleted", false));

        shadowOf(gallery).receiveResult(toShare, 101, shadowOf(share).getResultIntent());
        waitUntil("the deleted video leaves the list", () -> count(list(gallery, VideoFragment.class)) == 1);
    }

    @Test
    public void theShareScreenPlaysSharesAContentUriGoesHomeAndPlaysFullScreen() throws Exception {
        File video = file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PhotoAudioAlbum/my_video/v.mp4");
        // Installs a package with this name in the shadow package manager so the share screen's
        // direct share button has an app to target.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("share_path", video.getAbsolutePath())).setup().get();
        // Without the delete extra the delete button stays invisible; smallplay pauses the preview
        // and shows playbutton, which starts it again.
        assertEquals("no delete unless asked", View.INVISIBLE, share.findViewById(R.id.delete).getVisibility());
        VideoView preview = share.findViewById(R.id.vedioplay);
        assertEquals(video.getAbsolutePath(), shadowOf(preview).getVideoPath());
        share.findViewById(R.id.smallplay).performClick();
        assertFalse(preview.isPlaying());
        assertEquals(View.VISIBLE, share.findViewById(R.id.playbutton).getVisibility());
        share.findViewById(R.id.playbutton).performClick();
        assertTrue(preview.isPlaying());

        Intent chooser = click(share, R.id.more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file must leave through a content URI of the app's FileProvider, and a query of that
        // URI must return the file's name and size; this works only because deviceLikeStorage put
        // the file under a served root.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("best.live_wallpapers.photo_audio_album.fileprovider", uri.getAuthority());
        try (Cursor shared = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("v.mp4", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(video.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }

        Intent toWhatsapp = click(share, R.id.whatsapp);
        assertEquals("com.whatsapp", toWhatsapp.getPackage());
        assertEquals(uri, toWhatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent home = click(share, R.id.ic_home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The full view must pass the path as videopath; the player must start playing and finish
        // when the shadow's completion listener is called with null.
        Intent full = click(share, R.id.fullview);
        assertEquals(video.getAbsolutePath(), full.getStringExtra("videopath"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, full).setup().get();
        VideoView view = player.findViewById(R.id.fullvideo);
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue("the player closes at the end", player.isFinishing());
    }

    @Test
    public void theShareScreenSendsAVideoAsAVideoAndAGifAsAnImage() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        for (String name : new String[]{"v.mp4", "g.gif"}) {
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)
                    .putExtra("share_path", file(movies, "PhotoAudioAlbum/" + name).getAbsolutePath())).setup().get();
            String type = name.endsWith(".mp4") ? "video/*" : "image/*";
            assertEquals(type, ((Intent) click(share, R.id.more).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            assertEquals(type, click(share, R.id.whatsapp).getType());
        }
    }

    /** Each tab's reload after the share screen deleted its last file; the folder scan runs when the test says. */
    @Test
    public void eachTabsReloadChangesItsGridOnlyOnTheMainThreadAndEmptiesIt() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = {file(movies, "PhotoAudioAlbum/my_video/one.mp4"), file(pictures, "PhotoAudioAlbum/photo_gif/a.gif"),
                file(movies, "PhotoAudioAlbum/photo_video/b.mp4")};
        List<Class<? extends Fragment>> tabs = List.of(VideoFragment.class, GifFragment.class, VideoFragment2.class);
        AppGallery1 gallery = Robolectric.buildActivity(AppGallery1.class).setup().get();
        for (int tab = 0; tab < 3; tab++) {
            // Restores real io threads for this tab's first load, since the previous round left a
            // TestScheduler installed.
            RxJavaPlugins.reset();
            ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(tab);
            idle(500);
            RecyclerView grid = list(gallery, tabs.get(tab));
            waitUntil("the file is listed", () -> count(grid) == 1);
            tap(grid, 0);
            Intent toShare = shadowOf(gallery).getNextStartedActivity();
            assertTrue(files[tab].delete());

            // Installed only after the tap, so the reload scan started by result 101 waits in io
            // until triggerActions runs it on the test thread.
            TestScheduler io = new TestScheduler();
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
            shadowOf(gallery).receiveResult(toShare, 101, new Intent().putExtra("deleted", true));
            idle(100);
            io.triggerActions();
            String name = tabs.get(tab).getSimpleName();
            // Right after the scan the grid must still show one row, so the result is not applied
            // on the scanning thread; only the next looper idle empties it and removes the deleted
            // file's row.
            assertEquals(name + ": the scan leaves the shown list alone", 1, count(grid));
            idle(100);
            assertEquals(name, 0, count(grid));
            assertEquals(name + ": no row of the deleted file is left", 0, grid.getChildCount());
        }
    }

    @Test
    public void leavingMyCreationsWhileItsFoldersAreScannedDeliversNothingLate() throws Exception {
        file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PhotoAudioAlbum/my_video/one.mp4");
        file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoAudioAlbum/photo_gif/a.gif");
        // The scans are queued on io instead of running, then the gallery is paused, stopped and
        // destroyed before they run.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        ActivityController<AppGallery1> gallery = Robolectric.buildActivity(AppGallery1.class).setup();
        gallery.pause().stop().destroy();
        io.triggerActions();
        idle(100);
        // RxJava sends errors it cannot deliver to the plugin error handler, so an empty list
        // means the scans that finish after destroy raised nothing there.
        assertEquals(List.of(), errors);
    }
}
