/*
 * Runs GridBitmaps_Activity under Robolectric with three generated JPEGs, a, b and c, and checks
 * what Done starts for each v_type: anim goes to PreviewActivity, gif to GifMaker, and slides to
 * VideoMakerPreviewActivity, which takes its paths from MyApplication's selected images. Drags are
 * made from real MotionEvents sent to the DynamicGridView. Crops run the real CropImage activity,
 * and its result is then passed back to the grid by hand. Constants.galleryType is static and one
 * test changes it, so setUp sets it back.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import best.live_wallpapers.photo_audio_album.cropp.CropImage;
import best.live_wallpapers.photo_audio_album.data.ImageData;
import best.live_wallpapers.photo_audio_album.dynamicgrid.DynamicGridView;
import best.live_wallpapers.photo_audio_album.gifm.GifMaker;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.VideoMakerPreviewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The picked-photos grid: opening with the picks, reorder, crop/delete, and Done per v_type. */
@RunWith(RobolectricTestRunner.class)
public class GridPhotosTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Absolute paths in pick order, made again for each test.
     */
    private ArrayList<String> picks;

    @Before
    public void setUp() throws Exception {
        picks = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            picks.add(photo(name + ".jpg", 200, 100).getAbsolutePath());
        }
        // Undoes the value 2 that the gif test sets, because static fields carry over between
        // tests.
        Constants.galleryType = 1;
    }

    /**
     * GridGifMakerTest uses this too.
     */
    static File photo(File dir, String name, int w, int h) throws Exception {
        File f = new File(dir, name);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Red rises with x and green with y, each from 0 to 254 because x < w and y < h;
                // blue is the name's first char, so 'a' gives 97. For a 200-wide image at x = 100,
                // red is 100*255/200 = 127.
                image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | name.charAt(0));
            }
        }
        ImageIO.write(image, "jpg", f);
        return f;
    }

    private File photo(String name, int w, int h) throws Exception {
        return photo(tmp.getRoot(), name, w, h);
    }

    private GridBitmaps_Activity open(String vType) {
        Intent intent = new Intent().putExtra("values", picks).putExtra("v_type", vType);
        ActivityController<GridBitmaps_Activity> controller =
                Robolectric.buildActivity(GridBitmaps_Activity.class, intent).setup().visible();
        // Runs the work posted during setup, so the grid has its cells before the test reads them.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static DynamicGridView grid(Activity activity) {
        return activity.findViewById(R.id.dynamic_grid);
    }

    private static List<Object> shown(Activity activity) {
        List<Object> items = new ArrayList<>();
        // Reads the adapter, not the child views, so the list is the data order.
        for (int i = 0; i < grid(activity).getAdapter().getCount(); i++) {
            items.add(grid(activity).getAdapter().getItem(i));
        }
        return items;
    }

    /** Taps Done and returns the screen that it started. */
    private static Intent done(Activity activity) {
        activity.findViewById(R.id.toolbardone).performClick();
        // One second of looper time lets posted work start the next screen before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void touch(View view, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the grid, so the point is the cell's centre in the
        // grid's own coordinates, which dispatchTouchEvent expects.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A long press on the first cell, a drag to the third and a release. */
    private static void dragFirstToThird(Activity activity) {
        DynamicGridView grid = grid(activity);
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Moves the clock past the tap timeout plus the long-press timeout, with 100 ms to spare,
        // so the long press fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue("a long press starts edit mode", grid.isEditMode());
        // Moves through the second cell to the third, then releases on the third.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        idle();
    }

    @Test
    public void opensWithThePicksAndAnimGoesToPreviewWithTheFitChoice() {
        GridBitmaps_Activity activity = open("anim");
        assertEquals(new ArrayList<Object>(picks), shown(activity));
        assertEquals(3, grid(activity).getChildCount());
        // For anim the crop options are shown; the gif test expects INVISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cropOptions).getVisibility());

        activity.findViewById(R.id.scaled).performClick();
        Intent next = done(activity);
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(picks, next.getStringArrayListExtra("values"));
        // The static image_pos is where the screen keeps the choice made by tapping scaled.
        assertEquals(0, GridBitmaps_Activity.image_pos);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLongPressDragReordersWhatDonePassesOnToTheGifMaker() {
        Constants.galleryType = 2;
        GridBitmaps_Activity activity = open("gif");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cropOptions).getVisibility());
        dragFirstToThird(activity);
        assertTrue("the drop ends edit mode", !grid(activity).isEditMode());

        Intent next = done(activity);
        assertEquals(GifMaker.class.getName(), next.getComponent().getClassName());
        // a, b, c after the drag becomes b, c, a: the first photo moves to the end.
        assertEquals(Arrays.asList(picks.get(1), picks.get(2), picks.get(0)), next.getStringArrayListExtra("values"));
    }

    /** Taps the crop icon of a cell and runs the crop screen that it starts to its result. */
    private static Intent crop(GridBitmaps_Activity activity, int cell, int buttonId) {
        // The cell's grid_delete_img view opens the crop screen for result.
        grid(activity).getChildAt(cell).findViewById(R.id.grid_delete_img).performClick();
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, cropIntent).setup().visible().get();
        cropImage.findViewById(buttonId).performClick();
        assertTrue(cropImage.isFinishing());
        Intent result = shadowOf(cropImage).getResultIntent();
        // receiveResult finds the request code by this same intent, so the intent from the start
        // call has to be passed back.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(cropImage).getResultCode(), result);
        idle();
        return result;
    }

    @Test
    public void aCropReplacesThePhotoInWhatSlidesPassOn() {
        GridBitmaps_Activity activity = open("slides");
        // Cell 1 holds b.
        Intent result = crop(activity, 1, R.id.crop_save);
        assertTrue(result.getStringExtra("image-path") != null);

        List<Object> now = shown(activity);
        String cropped = (String) now.get(1);
        assertNotEquals(picks.get(1), cropped);
        // The cropped copy is written under the app's .crop_images folder, not over the original.
        assertTrue(cropped.contains("Pictures/PhotoAudioAlbum/.crop_images/"));
        assertTrue(new File(cropped).length() > 0);
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(cropped, bounds);
        // The source is 200 px wide, so the middle 80% is 200 * 0.8 = 160 px.
        assertEquals("the crop frame starts at the middle 80%", 160, bounds.outWidth);

        Intent next = done(activity);
        assertEquals(VideoMakerPreviewActivity.class.getName(), next.getComponent().getClassName());
        List<String> selected = new ArrayList<>();
        for (ImageData imageData : MyApplication.getInstance().getSelectedImages()) {
            selected.add(imageData.imagePath);
        }
        // Only b is replaced, and the order a, b, c stays.
        assertEquals(Arrays.asList(picks.get(0), cropped, picks.get(2)), selected);
    }

    @Test
    public void deleteAfterADragRemovesTheTappedPhoto() {
        GridBitmaps_Activity activity = open("anim");
        dragFirstToThird(activity);
        // The grid now shows b, c, a: deleting the first cell removes b.
        crop(activity, 0, R.id.crop_delete);
        assertEquals(Arrays.asList((Object) picks.get(2), picks.get(0)), shown(activity));
        assertEquals(Arrays.asList(picks.get(2), picks.get(0)), done(activity).getStringArrayListExtra("values"));
    }

    @Test
    public void aDragIsKeptWhenTheUserComesBackToTheGrid() {
        Intent intent = new Intent().putExtra("values", picks).putExtra("v_type", "anim");
        ActivityController<GridBitmaps_Activity> controller =
                Robolectric.buildActivity(GridBitmaps_Activity.class, intent).setup().visible();
        idle();
        dragFirstToThird(controller.get());
        // A full stop and restart: the dragged order has to survive it and not be rebuilt from the
        // intent's picks.
        controller.pause().stop().restart().start().resume();
        idle();
        List<Object> order = Arrays.asList(picks.get(1), picks.get(2), picks.get(0));
        assertEquals(order, shown(controller.get()));
        // A cancelled crop followed by pause and resume must not reset the order either.
        crop(controller.get(), 0, R.id.crop_cancel);
        controller.pause().resume();
        idle();
        assertEquals(order, shown(controller.get()));
    }

    @Test
    public void cancelledCropKeepsTheGrid() {
        GridBitmaps_Activity activity = open("anim");
        // Cell 2 holds c; after the cancel the grid is expected to match the picks as before.
        crop(activity, 2, R.id.crop_cancel);
        assertEquals(new ArrayList<Object>(picks), shown(activity));
    }
}
