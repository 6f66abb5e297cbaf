/*
 * Robolectric tests of the photo picker, the photo edit screen, ColorEffects, AspectRatio,
 * AddAudio, the add-audio ffmpeg command and PathUtil. setUp registers MediaProvider under the
 * MediaStore authority, so every query the gallery makes reads the rows addPhoto inserts; those
 * rows live in a static list that is cleared before each test. Images are real PNGs written into a
 * temporary folder, and ffmpeg and ffprobe run as outside processes to make and inspect media.
 * waitFor polls a condition, sleeping and advancing the main looper in turns, so work that
 * finishes on other threads can post its results back.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.hlistview.widget.HListView;
import best.live_wallpapers.photo_audio_album.multiPhotoPicker.GalleryActivity;
import best.live_wallpapers.photo_audio_album.singleImage.AddAudio;
import best.live_wallpapers.photo_audio_album.Util.FFmpegCmdUtil;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store as the picker queries it: rows the test adds, "bucket_id=?" and "col DESC" honoured. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test code and the provider instance Robolectric creates share the same
         * list.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> found = new ArrayList<>();
            for (ContentValues row : rows) {
                // A selection such as "bucket_id=?" is reduced to the column name "bucket_id", and
                // that column's string value is compared with args[0]. A null selection keeps
                // every row.
                if (selection == null || row.getAsString(selection.replace("=?", "").trim()).equals(args[0])) {
                    found.add(row);
                }
            }
            // The first word of the order is taken as the column, and rows are always sorted by it
            // in descending order of their long values. For example, DATE_ADDED 996 comes before
            // 995.
            String sortColumn = sortOrder.split(" ")[0];
            found.sort((a, b) -> Long.compare(b.getAsLong(sortColumn), a.getAsLong(sortColumn)));
            // Columns follow the projection's order; a projected column the row does not carry is
            // filled with null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : found) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The appended number is the list's new size, which matches the _ID that addPhoto gave
            // the row.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Clearing the rows first means no test sees photos added by an earlier one.
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private File png(String name, int w, int h, int rgb) throws Exception {
        // A solid w×h image in the single colour rgb, written as a PNG into the temporary folder.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(tmp.getRoot(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Adds a photo to the media store; a higher age is older. */
    private String addPhoto(String album, String name, int age) throws Exception {
        // Every photo is a 40×30 PNG of the same colour; only the names and album columns tell
        // them apart.
        String path = png(name, 40, 30, 0x3060C0).getPath();
        ContentValues values = new ContentValues();
        // IDs count up from 1 in insertion order.
        values.put(MediaStore.Images.Media._ID, MediaProvider.rows.size() + 1);
        values.put(MediaStore.Images.Media.DATA, path);
        // The bucket id is "id-" plus the album name, which the provider matches against
        // "bucket_id=?".
        values.put(MediaStore.Images.Media.BUCKET_ID, "id-" + album);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // DATE_ADDED = 1000 - age: age 4 gives 996, which sorts ahead of age 5 at 995.
        values.put(MediaStore.Images.Media.DATE_ADDED, 1000 - age);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 - age);
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds. Each round sleeps 25 ms of real time and advances the main looper by
        // 50 ms, so the wait ends after about 15 s real and 30 s looper time, then fails with
        // "timed out".
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read and discarded so the process cannot stall on a full pipe; only the
        // exit code 0 is checked.
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
    }

    private Activity startGallery(String type, String vType) throws InterruptedException {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("type", type).putExtra("v_type", vType);
        // The albums load asynchronously, so the method waits until the grid shows at least one
        // photo.
        Activity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridGallery);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return activity;
    }

    private static void pick(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridGallery);
        // Passes a null view and uses the position as the item id as well.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void singlePickReturnsThePathOfTheTappedPhotoFromTheCameraAlbum() throws Exception {
        // Screenshots gets 3 photos and Camera gets 2. Of the Camera photos, c2 (age 4, DATE_ADDED
        // 996) is newer than c1 (995).
        addPhoto("Screenshots", "s1.png", 1);
        addPhoto("Screenshots", "s2.png", 2);
        addPhoto("Screenshots", "s3.png", 3);
        addPhoto("Camera", "c1.png", 5);
        String newestCamera = addPhoto("Camera", "c2.png", 4);

        Activity activity = startGallery("single", null);
        // The Camera album opens first although another album is bigger, newest photo first.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridGallery)).getAdapter().getCount());
        // The volume keys leave the picker open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The key press did not close the picker.
        assertFalse(activity.isFinishing());
        // Position 0 is the newest Camera photo, c2.
        pick(activity, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked path comes back under "pathhhh".
        assertEquals(newestCamera, shadowOf(activity).getResultIntent().getStringExtra("pathhhh"));
    }

    @Test
    public void anotherAlbumsPhotosReachTheShownGridOnlyOnTheMainThread() throws Exception {
        addPhoto("Camera", "c1.png", 1);
        addPhoto("Camera", "c2.png", 2);
        for (int i = 0; i < 3; i++) {
            addPhoto("Trip", "t" + i + ".png", 3 + i);
        }
        Activity activity = startGallery("multi", "anim");
        GridView grid = activity.findViewById(R.id.gridGallery);
        // Camera opens first, with its 2 photos.
        assertEquals(2, grid.getAdapter().getCount());
        ((ListView) activity.findViewById(R.id.listViewImage)).performItemClick(null, 1, 1);
        // the album is read on a worker thread while the main loop does not run
        Thread.sleep(500);
        // Row 1 of the album list is Trip. Its 3 photos must not replace the grid's data until the
        // main loop runs.
        assertEquals("the shown grid keeps its photos", 2, grid.getAdapter().getCount());
        // Once the looper advances, the grid shows Trip's 3 photos.
        waitFor(() -> grid.getAdapter().getCount() == 3);
    }

    @Test
    public void multiPickNeedsThreePhotosAndSendsTheStripInOrder() throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Ages 0 to 3 give DATE_ADDED 1000 down to 997, so grid position i holds paths.get(i).
            paths.add(addPhoto("Holiday", "h" + i + ".png", i));
        }
        Activity activity = startGallery("multi", "anim");
        TextView next = activity.findViewById(R.id.textview_photo_counter);

        pick(activity, 0);
        pick(activity, 1);
        // The counter label reads "Next(n)" for n selected photos.
        assertEquals("Next(2)", next.getText().toString());
        next.performClick();
        // With fewer than three photos, Next starts nothing and shows a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("select atLeast three images", ShadowToast.getTextOfLatestToast());

        pick(activity, 2);
        pick(activity, 3);
        // A tap on a photo in the strip takes it out again.
        HListView strip = activity.findViewById(R.id.hListView1);
        // The strip's first child holds one view per selected photo: 4 after four picks.
        LinearLayout row = (LinearLayout) strip.getChildAt(0);
        assertEquals(4, row.getChildCount());
        // Taps the second photo, h1, which removes it from the selection.
        row.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, row.getChildCount());
        assertEquals("Next(3)", next.getText().toString());
        // The heading text keeps its leading space.
        assertEquals(" Selected Images (3)", ((TextView) activity.findViewById(R.id.selected_img_count)).getText().toString());

        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(started.getComponent().getClassName(),
                started.getComponent().getClassName().startsWith("best.live_wallpapers.photo_audio_album.GridBitmaps_Activity"));
        // The photos are sent in the order they were picked, without the one removed.
        assertEquals(Arrays.asList(paths.get(0), paths.get(2), paths.get(3)), started.getStringArrayListExtra("values"));
        assertEquals("anim", started.getStringExtra("v_type"));
    }

    @Test
    public void anEffectThenBrightnessThenDoneSavesTheChangedPhoto() throws Exception {
        // The edit screen reads its photo from the static Constants.thumbnail: a 200×150 red image
        // loaded within a 700×700 bound.
        Constants.thumbnail = BitmapUtils.loadFromPath(png("photo.png", 200, 150, 0xC03020).getPath(), 700, 700);
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class).setup();
        ImageCropActivity activity = controller.get();
        RecyclerView effects = activity.findViewById(R.id.effects_recycle);
        // The 30 effect previews are built asynchronously.
        waitFor(() -> effects.getAdapter().getItemCount() == 30);
        // The photo's box keeps its 4:3 shape inside the free area.
        View capture = activity.findViewById(R.id.capture_rel_layout);
        // The stored box size keeps the photo's 4:3 ratio within 0.02.
        assertEquals(4f / 3f, activity.original_width / (float) activity.original_height, 0.02f);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab 0 shows the effect list.
        tabs.getTabAt(0).getCustomView().performClick();
        assertEquals(View.VISIBLE, effects.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        effects.getChildAt(0).performClick(); // effect 1: grey
        ImageViewBitmap preview = () -> ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) activity.findViewById(R.id.sel_img_view)).getDrawable()).getBitmap();
        // A pixel counts as grey when its red equals its blue. The effect is applied off the main
        // thread, so the test waits.
        waitFor(() -> Color.red(preview.get().getPixel(10, 10)) == Color.blue(preview.get().getPixel(10, 10)));

        tabs.getTabAt(1).getCustomView().performClick();
        // Tab 1 hides the effect list (INVISIBLE, not GONE) and shows the brightness bar.
        assertEquals(View.INVISIBLE, effects.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bright_sek_lin_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar brightness = activity.findViewById(R.id.seek_bar_bright_ness);
        // A touch at 60% of the bar's width moves its progress above 0.
        touch(brightness, MotionEvent.ACTION_DOWN);
        touch(brightness, MotionEvent.ACTION_UP);
        assertTrue(brightness.getProgress() > 0);

        activity.findViewById(R.id.done).performClick();
        // The save runs asynchronously and ends by setting the result.
        waitFor(() -> shadowOf(activity).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The saved image is as wide as the capture layout.
        assertEquals(capture.getWidth(), png.getWidth());
        int centre = png.getPixel(png.getWidth() / 2, png.getHeight() / 2);
        // Still grey after the brightness change, so the effect was kept.
        assertEquals(Color.red(centre), Color.green(centre));
        assertEquals(Color.red(centre), Color.blue(centre));
        // 0xC0 is the source photo's red, so the saved colour has changed.
        assertNotEquals(0xC0, Color.red(centre));
    }

    private interface ImageViewBitmap {
        /**
         * A method that reads the image view's drawable on each call, so every check sees the
         * bitmap currently shown rather than an earlier one.
         */
        Bitmap get();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Both events use the same event time, at 60% of the view's width and half its height.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() * 0.6f, view.getHeight() / 2f, 0));
    }

    /** A tap at the bar's current value: a touch that changes nothing. */
    private static void tapInPlace(SeekBar bar) {
        // Maps the current progress onto the track between the paddings. For example, width 200,
        // paddings 10 and 10, progress 50 of 100: x = 10 + 180 × 0.5 = 100, which is the point for
        // the current value.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * bar.getProgress() / (float) bar.getMax();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
        }
    }

    private static void slideTo(SeekBar bar, float fraction) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // The fraction is of the full width, paddings included, so the new progress lands near
            // that fraction but not exactly on it.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() * fraction, bar.getHeight() / 2f, 0));
        }
    }

    @Test
    public void aSliderTouchedWithoutAChangeKeepsThePhotoAndTheEdits() throws Exception {
        // A small thumbnail loaded within a 20×20 bound keeps the edit steps quick.
        Constants.thumbnail = BitmapUtils.loadFromPath(png("s.png", 40, 30, 0xC03020).getPath(), 20, 20);
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        SeekBar[] bars = {activity.findViewById(R.id.seek_bar_bright_ness),
                activity.findViewById(R.id.seek_bar_red), activity.findViewById(R.id.seek_bar_cont_rast)};
        // First each bar gets a touch at its current value, then brightness, red and contrast are
        // actually moved.
        for (SeekBar bar : bars) tapInPlace(bar);
        slideTo(bars[0], 0.6f);
        // The screen must still be open after the first real slider change.
        assertFalse("the photo is still there", activity.isFinishing());
        slideTo(bars[1], 0.3f);
        slideTo(bars[2], 0.6f);

        // then the grey effect; taps that change nothing keep it
        RecyclerView effects = activity.findViewById(R.id.effects_recycle);
        waitFor(() -> effects.getAdapter().getItemCount() == 30);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        effects.getChildAt(0).performClick();
        ImageViewBitmap preview = () -> ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) activity.findViewById(R.id.sel_img_view)).getDrawable()).getBitmap();
        waitFor(() -> Color.red(preview.get().getPixel(5, 5)) == Color.blue(preview.get().getPixel(5, 5)));
        // After the grey effect, touches that change nothing and then a brightness slide must
        // leave red equal to blue, so the effect is kept.
        for (SeekBar bar : bars) tapInPlace(bar);
        slideTo(bars[0], 0.3f);
        int pixel = preview.get().getPixel(5, 5);
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }

    @Test
    public void aspectRatioKeepsTheFittedSizeInsideTheBox() {
        // The results match fitting a w×h shape into a box and scaling it until one side reaches
        // the box. 200×150 in 300×100: the height limits it to 100, and the width is 100 × 200 /
        // 150 = 133.3, which becomes 133. 1000×800 in 1000×500 gives 625×500. 200×100 in 150×300
        // is limited by the width, giving 150×75. 400×200 in 200×200 gives 200×100.
        assertEquals(new Point(133, 100), AspectRatio.fitToAspectRatio(200, 150, 300, 100));
        assertEquals(new Point(625, 500), AspectRatio.fitToAspectRatio(1000, 800, 1000, 500));
        assertEquals(new Point(150, 75), AspectRatio.fitToAspectRatio(200, 100, 150, 300));
        assertEquals(new Point(200, 100), AspectRatio.fitToAspectRatio(400, 200, 200, 200));
    }

    @Test
    public void theThirtyEffectsEachChangeThePhotoDifferently() throws Exception {
        // An 8×8 photo of one colour, so any change shows at each pixel.
        Bitmap photo = BitmapFactory.decodeFile(png("e.png", 8, 8, 0x8A5A3C).getPath());
        List<Integer> seen = new ArrayList<>();
        for (int effect = 1; effect <= 30; effect++) {
            Bitmap out = ColorEffects.applyEffect(effect, photo);
            int corner = out.getPixel(0, 0);
            int centre = out.getPixel(4, 4);
            // Each of effects 1 to 30 must change the corner pixel.
            assertNotEquals("effect " + effect, photo.getPixel(0, 0), corner);
            // The corner and centre colours are combined into one int key; two effects with equal
            // corner and centre colours would share a key.
            int key = corner * 31 + centre;
            assertFalse("effect " + effect + " repeats another", seen.contains(key));
            seen.add(key);
        }
        // Effect 0 leaves the pixel as it was.
        assertEquals(photo.getPixel(4, 4), ColorEffects.applyEffect(0, photo).getPixel(4, 4));
    }

    @Test
    public void addAudioMakesAnMp4OfThePhotoAndTheMusicInPhotoVideo() throws Exception {
        // The photo has odd dimensions, and both file names contain spaces.
        File photo = png("my photo.png", 201, 151, 0x20A040);
        File audio = new File(tmp.getRoot(), "my tone.m4a");
        // A 1 s, 440 Hz tone; ffmpeg picks the container from the .m4a extension.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", audio.getPath());
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddAudio.class)
                .putExtra("uripath", photo.getPath());
        AddAudio activity = Robolectric.buildActivity(AddAudio.class, intent).setup().get();

        activity.findViewById(R.id.done).performClick();
        // Done without any music shows a toast and starts nothing.
        assertEquals(activity.getString(R.string.add_audio_choose_music), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A track that can't be read fails, and the screen stays.
        chooseMusic(activity, new File(tmp.getRoot(), "missing.m4a").getPath());
        activity.findViewById(R.id.done).performClick();
        // The failure is reported asynchronously by a toast, and the screen stays open.
        waitFor(() -> activity.getString(R.string.add_audio_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        chooseMusic(activity, audio.getPath());
        // The label shows the chosen file's name.
        assertEquals("my tone.m4a", ((TextView) activity.findViewById(R.id.add_audio_music_name)).getText().toString());
        activity.findViewById(R.id.done).performClick();
        // The export runs asynchronously; the screen finishes once the video is written and
        // ShareActivity is started.
        waitFor(activity::isFinishing);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("share_path"));
        // The video is written to Movies/PhotoAudioAlbum/photo_video.
        assertEquals(new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_MOVIES), "PhotoAudioAlbum/photo_video"), video.getParentFile());
        String[] folder = video.getParentFile().list();
        // The folder then holds only that video, so no other files are left beside it.
        assertEquals(Arrays.asList(video.getName()), Arrays.asList(folder));

        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", video.getPath()).start();
        List<String> streams = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                streams.add(line.trim());
            }
        }
        assertEquals(0, probe.waitFor());
        assertTrue(streams.toString(), streams.contains("video") && streams.contains("audio"));
    }

    @Test
    public void musicAddedToAVideoWithSoundReplacesThatSound() throws Exception {
        File video = new File(tmp.getRoot(), "clip.mp4");
        // A 1 s blue clip with H.264 video and a stereo 440 Hz AAC track.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=64x36:d=1", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=1", "-ac", "2", "-c:v", "libx264", "-c:a", "aac", video.getPath());
        File music = new File(tmp.getRoot(), "my music.m4a");
        // A 1 s, 880 Hz tone; ffmpeg's sine source is mono.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=880:duration=1", music.getPath());
        File out = new File(tmp.getRoot(), "out.mp4");
        // Quiet, non-interactive options go in front of the arguments the util builds.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error"));
        command.addAll(Arrays.asList(FFmpegCmdUtil.cmdAddAudiotoVideo(video.getPath(), music.getPath(), out.getPath())));
        run(command.toArray(new String[0]));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,channels",
                "-of", "csv=p=0", out.getPath()).start();
        // With csv=p=0 the video stream prints as "video," because it has no channels field, and
        // the audio stream prints as "audio,1". The replace removes that trailing comma.
        String streams = new String(probe.getInputStream().readAllBytes()).trim();
        // the mono music, not the clip's stereo sound
        assertEquals("video\naudio,1", streams.replace("video,", "video"));
    }

    @Test
    public void aPrimaryStorageDocumentResolvesUnderTheStorageRoot() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.ComponentName storage = new android.content.ComponentName("com.android.externalstorage", "Provider");
        // Registers a provider under the external storage documents authority with the
        // documents-provider intent filter, so the framework treats URIs with that authority as
        // document URIs.
        shadowOf(app.getPackageManager()).addProviderIfNotPresent(storage).authority = "com.android.externalstorage.documents";
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(storage,
                new android.content.IntentFilter(android.provider.DocumentsContract.PROVIDER_INTERFACE));
        // The document id "primary:DCIM/Camera/a.jpg" must resolve to DCIM/Camera/a.jpg under the
        // external storage root.
        Uri uri = android.provider.DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/Camera/a.jpg");
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").getPath(),
                PathUtil.getPath(app, uri));
    }

    private static void chooseMusic(Activity activity, String path) {
        // Taps the default-music button, checks that DefaultMusicActivity was started, and then
        // hands back its result by hand. The path is passed under "audiopath" exactly as given, so
        // a missing file can be handed in as well.
        activity.findViewById(R.id.add_audio_default_music).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultMusicActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("audiopath", path));
    }
}
