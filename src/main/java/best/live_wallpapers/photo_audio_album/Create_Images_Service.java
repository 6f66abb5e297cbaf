/*
 * Renders transition frames between each pair of consecutive selected images as JPEG files and
 * appends their paths to the application's shared videoImages list. onHandleIntent reads the
 * requested theme and the image list from MyApplication, then createImages walks each adjacent
 * pair, scales both photos to the video size and writes ANIMATED_FRAME frames using either 2D
 * ThemesMasking masks or FinalMaskBitmap3D effects. The worker reads and writes MyApplication
 * state while it runs: isBreak, isEditModeEnable, min_pos and videoImages. Progress goes to the
 * main thread through the OnProgressReceiver, and static isImageComplete and imageProgress let
 * other classes poll. Rendering stops as soon as the application's current theme no longer matches
 * the one in the intent, or isBreak is set.
 */
package best.live_wallpapers.photo_audio_album;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import best.live_wallpapers.photo_audio_album.data.ImageData;
import best.live_wallpapers.photo_audio_album.data.OnProgressReceiver;
import best.live_wallpapers.photo_audio_album.data.ThemesMasking;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.FinalMaskBitmap3D;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.ScalingUtilities;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Create_Images_Service extends IntentService {

    /**
     * Intent extra key whose value becomes selectedTheme; isSameTheme later compares that value
     * with the application's current theme.
     */
    public static final String EXTRA_SELECTED_THEME = "selected_theme";
    /**
     * Must be non-null once onHandleIntent runs, because isSameTheme calls equals on it for every
     * pair and every frame.
     */
    private String selectedTheme;
    ArrayList<ImageData> selectedImages;
    /**
     * Static so other classes can poll it; reset to false at the start of each intent and set true
     * when rendering finishes or is broken off during the edit wait.
     */
    public static boolean isImageComplete = false;
    /**
     * Percentage written by onProgressUpdate; it is not reset when a new intent starts.
     */
    public static int imageProgress = 0;

    /**
     * Number of selected images; there are imageCount - 1 transitions, which is the base of the
     * progress denominator.
     */
    int imageCount;
    MyApplication application;
    int progressCounter = 0;

    String channelId = "exampleServiceChannel";
    /**
     * Services are created through a public no-argument constructor, so this one forwards the
     * class name as the worker thread name.
     */
    public Create_Images_Service() {
        this(Create_Images_Service.class.getName());
    }

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public Create_Images_Service(String name) {
        super(name);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached once per service instance; onHandleIntent and every helper dereference it.
        application = MyApplication.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs each intent on one worker thread, so a second request waits until
        // createImages for the previous one returns.
        selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
        selectedImages = application.getSelectedImages();
        // Called after the image list is read and before isImageComplete is cleared and rendering
        // begins.
        application.initArray();
        isImageComplete = false;

        createImages();
    }

    /**
     * Holds the latest 3D frame; it is reassigned for every frame and compressed straight to disk.
     */
    Bitmap currentFrame;

    /**
     * For n images this produces n - 1 transitions. With fewer than two images neither loop body
     * runs, so the method goes straight to clearing the Glide disk cache, setting isImageComplete
     * and stopping the service.
     */
    private void createImages() {
        System.currentTimeMillis();

        imageCount = selectedImages.size();
        System.out.println("KKKKKKKKKKKKKKK   create  " + imageCount);

        Bitmap fromBitmap = null;
        // Index 0 renders with the 2D ThemesMasking effects of selectedTheme. Any other index uses
        // the FinalMaskBitmap3D effects of selectedThemeEffect.
        if (application.getCurrentIndex() == 0) {
            // Iteration j renders the transition from image j to image j + 1; stopping at size - 1
            // keeps j + 1 in range.
            for (int j = 0; j < selectedImages.size() - 1; j++) {
                if (!isSameTheme() || MyApplication.isBreak) break;

                // One directory per theme and pair, e.g. j = 3 gives .../IMG_003, so a rerun of
                // the same theme writes over the same files.
                File tempDirectory = new File(getFilesDir().getAbsolutePath(),
                        "/VideoEditor/temp/" + MyApplication.selectedTheme + String.format("/" + "IMG_%03d", j));
                if (!tempDirectory.exists()) {
                    boolean isDir = tempDirectory.mkdirs();
                    System.out.println("isDir  " + isDir);
                }

                // Only the first pair always decodes its from image; later pairs reuse the
                // previous toBitmap and decode again only if that bitmap is null or recycled.
                if (j == 0) {
                    // checkBitmap, scaleCenterCrop and convertSameSize bring the photo to
                    // VIDEO_WIDTH × VIDEO_HEIGHT; the intermediates are recycled once
                    // convertSameSize has returned.
                    Bitmap fromPhoto = ScalingUtilities.checkBitmap(selectedImages.get(j).imagePath);
                    Bitmap scaledBitmap = ScalingUtilities.scaleCenterCrop(fromPhoto, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                    fromBitmap = ScalingUtilities.convertSameSize(fromPhoto, scaledBitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1, 0);
                    scaledBitmap.recycle();
                    fromPhoto.recycle();
                    System.gc();
                } else if (fromBitmap == null || fromBitmap.isRecycled()) {
                    Bitmap fromPhoto = ScalingUtilities.checkBitmap(selectedImages.get(j).imagePath);
                    Bitmap scaledBitmap = ScalingUtilities.scaleCenterCrop(fromPhoto, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                    fromBitmap = ScalingUtilities.convertSameSize(fromPhoto, scaledBitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1, 0);
                    scaledBitmap.recycle();
                    fromPhoto.recycle();
                }

                Bitmap toPhoto = ScalingUtilities.checkBitmap(selectedImages.get((j + 1)).imagePath);
                Bitmap scaledBitmap = ScalingUtilities.scaleCenterCrop(toPhoto, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                Bitmap toBitmap = ScalingUtilities.convertSameSize(toPhoto, scaledBitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1, 0);
                scaledBitmap.recycle();
                toPhoto.recycle();
                System.gc();

                // Effects cycle through the theme's list by pair index: with 4 effects, j = 5 uses
                // effect 1.
                ThemesMasking.shuffleTiles();
                ThemesMasking.EFFECT effect = MyApplication.selectedTheme.getTheme().get(j % MyApplication.selectedTheme.getTheme().size());

                for (int i = 0; i < ThemesMasking.ANIMATED_FRAME; i++) {
                    if (!isSameTheme() || MyApplication.isBreak) break;
                    // Make Top layer to display
                    Bitmap topBitmap = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                    Paint mAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mAlphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    Canvas canvas = new Canvas(topBitmap);
                    canvas.drawBitmap(fromBitmap, 0, 0, null);
                    canvas.drawBitmap(effect.getMask(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, i), 0, 0, mAlphaPaint);

                    // Make Bottom layer
                    Bitmap bottomBitmap = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                    Canvas bottomCanvas = new Canvas(bottomBitmap);
                    bottomCanvas.drawBitmap(toBitmap, 0, 0, null);
                    bottomCanvas.drawBitmap(topBitmap, 0, 0, new Paint());

                    // Checked again so a theme change during composition does not write a frame
                    // into the old theme's folder.
                    if (isSameTheme()) {
                        // Zero-padded per frame, e.g. i = 7 gives img07.jpg; any earlier file of
                        // that name is deleted before writing.
                        File file = new File(tempDirectory, String.format("img%02d.jpg", i));
                        try {
                            if (file.exists()) {
                                boolean isDel = file.delete();
                                System.out.println("isDel   " + isDel);
                            }
                            OutputStream outputStream = new FileOutputStream(file);
                            // An IOException is only logged, and the path is still added to
                            // videoImages below.
                            bottomBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                        // Wait while editing; a seek position other than 10000 restarts from there
                        boolean isSeek = false;
                        // Busy-waits while edit mode is on. A min_pos other than 10000 marks a
                        // pending seek and moves j to it, and isBreak ends the whole service with
                        // isImageComplete set true.
                        while (application.isEditModeEnable) {
                            int pos = application.min_pos;
                            if(pos!=10000 ){
                                isSeek = true;
                                j = pos;
                            }

                            if (MyApplication.isBreak){
                                isImageComplete = true;
                                stopSelf();
                                return;
                            }
                        }

                        // After a seek, videoImages is rebuilt from its own copy, keeping only the
                        // first (j - 1) × 30 paths. For example j = 4 keeps 90 paths and j = 0 or
                        // 1 keeps none. min_pos then goes back to 10000 so the next wait does not
                        // seek again.
                        if (isSeek) {
                            ArrayList<String> list = new ArrayList<>();
                            list.addAll(application.videoImages);
                            application.videoImages.clear();

                            // The transitions before the one into image j stay, 30 paths each.
                            int fix_pos = Math.max(0, j - 1);
                            int min = Math.min(list.size(), fix_pos * 30);
                            for (int k = 0; k < min; k++) {
                                application.videoImages.add(list.get(k));
                            }
                            application.min_pos = 10000;
                        }

                        if (!isSameTheme() || MyApplication.isBreak) {
                            break;
                        }
                        // Each frame's path is appended once, in frame order.
                        application.videoImages.add(file.getAbsolutePath());

                        // The last frame of a transition is appended 8 more times so the video
                        // holds the finished image; the seek and progress arithmetic count 30
                        // entries per transition.
                        if (i == ThemesMasking.ANIMATED_FRAME - 1) {
                            for (int r = 0; r < 8; r++) {
                                if (!isSameTheme() || MyApplication.isBreak) {
                                    break;
                                }
                                application.videoImages.add(file.getAbsolutePath());
                            }
                        }

                        onProgressUpdate(j, i);
                    }
                }
                // The to bitmap becomes the next pair's from bitmap instead of being decoded
                // again.
                fromBitmap = toBitmap;
            }
            // Glide requires clearDiskCache to run off the main thread; here it runs on the
            // IntentService worker thread.
            Glide.get(this).clearDiskCache();
            isImageComplete = true;
            stopSelf();
            isSameTheme();
        } else {
            // Same flow as the 2D branch, but folders and effects are keyed by
            // selectedThemeEffect, and each frame comes whole from FinalMaskBitmap3D.
            for (int j = 0; j < selectedImages.size() - 1; j++) {
                if (!isSameTheme() || MyApplication.isBreak) break;

                File tempDirectory = new File(getFilesDir().getAbsolutePath(),
                        "/VideoEditor/temp/" + MyApplication.selectedThemeEffect + String.format("/" + "IMG_%03d", j));
                if (!tempDirectory.exists()) {
                    boolean isDir = tempDirectory.mkdirs();
                    System.out.println("isDir   " + isDir);
                }

                if (j == 0) {
                    Bitmap fromPhoto = ScalingUtilities.checkBitmap(selectedImages.get(j).imagePath);
                    Bitmap scaledBitmap = ScalingUtilities.scaleCenterCrop(fromPhoto, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                    fromBitmap = ScalingUtilities.convertSameSize(fromPhoto, scaledBitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1, 0);
                    scaledBitmap.recycle();
                    fromPhoto.recycle();
                    System.gc();
                } else if (fromBitmap == null || fromBitmap.isRecycled()) {
                    Bitmap fromPhoto = ScalingUtilities.checkBitmap(selectedImages.get(j).imagePath);
                    Bitmap scaledBitmap = ScalingUtilities.scaleCenterCrop(fromPhoto, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                    fromBitmap = ScalingUtilities.convertSameSize(fromPhoto, scaledBitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1, 0);
                    scaledBitmap.recycle();
                    fromPhoto.recycle();
                }

                Bitmap toPhoto = ScalingUtilities.checkBitmap(selectedImages.get((j + 1)).imagePath);
                Bitmap scaledBitmap = ScalingUtilities.scaleCenterCrop(toPhoto, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                Bitmap toBitmap = ScalingUtilities.convertSameSize(toPhoto, scaledBitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1, 0);
                scaledBitmap.recycle();
                toPhoto.recycle();
                System.gc();

                // Chosen cyclically by pair index, like the 2D branch, then given both bitmaps
                // before any frame is requested.
                FinalMaskBitmap3D.EFFECT effect = MyApplication.selectedThemeEffect.getTheme().get(j % MyApplication.selectedThemeEffect.getTheme().size());
                effect.initBitmaps(fromBitmap, toBitmap);
                System.out.println("sss sss     11111111      " + MyApplication.VIDEO_WIDTH + "-------" + fromBitmap.getWidth() + "      " + MyApplication.VIDEO_HEIGHT + "-------" + fromBitmap.getHeight());

                for (int i = 0; i < FinalMaskBitmap3D.ANIMATED_FRAME; i++) {
                    if (!isSameTheme() || MyApplication.isBreak) break;
                    // Builds the complete frame i from both bitmaps over MyApplication.Background,
                    // so no separate layer composition is needed.
                    currentFrame = effect.getMask(fromBitmap, toBitmap, i, MyApplication.Background);

                    if (isSameTheme()) {

                        File file = new File(tempDirectory, String.format("img%02d.jpg", i));
                        try {
                            if (file.exists()) {
                                boolean isDel = file.delete();
                                System.out.println("isDel    " + isDel);
                            }

                            OutputStream outputStream = new FileOutputStream(file);
                            currentFrame.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }

                        // Wait while editing; a seek position other than 10000 restarts from there
                        boolean isSeek = false;
                        // Same edit-mode wait and seek handling as the 2D branch.
                        while (application.isEditModeEnable) {
                            int pos = application.min_pos;
                            if(pos!=10000){
                                isSeek = true;
                                j = pos;
                            }

                            if (MyApplication.isBreak){
                                isImageComplete = true;
                                stopSelf();
                                return;
                            }
                        }

                        if (isSeek) {
                            ArrayList<String> list = new ArrayList<>();
                            list.addAll(application.videoImages);
                            application.videoImages.clear();

                            // The transitions before the one into image j stay, 30 paths each.
                            int fix_pos = Math.max(0, j - 1);
                            int min = Math.min(list.size(), fix_pos * 30);
                            for (int k = 0; k < min; k++) {
                                application.videoImages.add(list.get(k));
                            }
                            application.min_pos = 10000;
                        }


                        if (!isSameTheme() || MyApplication.isBreak) {
                            break;
                        }
                        application.videoImages.add(file.getAbsolutePath());

                        // Adds the final frame's 8 extra copies, giving the 30-per-transition
                        // count that seeks rely on.
                        if (i == FinalMaskBitmap3D.ANIMATED_FRAME - 1) {
                            for (int r = 0; r < 8; r++) {
                                if (!isSameTheme() || MyApplication.isBreak) {
                                    break;
                                }
                                application.videoImages.add(file.getAbsolutePath());
                            }
                        }

                        onProgressUpdate(j, i);
                    }
                }
                fromBitmap = toBitmap;
            }
            // Finishing steps match the 2D branch; this branch also resets progressCounter.
            Glide.get(this).clearDiskCache();
            isImageComplete = true;
            stopSelf();
            isSameTheme();
            progressCounter = 0;
        }
    }

    /**
     * Progress is the share of all expected paths already listed: with 5 images the denominator is
     * 4 × 30 = 120, so 60 paths give 50. It can fall after a seek truncates videoImages, and it is
     * only called inside a transition, so imageCount is at least 2 here.
     */
    private void onProgressUpdate(int currentImage, int i) {

        imageProgress = (int) (((float) application.videoImages.size() * 100) / ((imageCount - 1) * 30));
        final int progress = imageProgress;
          // Posted to the main looper so receiver callbacks run on the UI thread; the receiver is
          // looked up when the post runs and skipped if null.
          Handler handler = new Handler(Looper.getMainLooper());
          handler.post(() -> {
              OnProgressReceiver onProgressReceiver = application.getOnProgressReceiver();
              if (onProgressReceiver != null){
                  onProgressReceiver.onImageProgressUpdate(progress);
                  onProgressReceiver.onImageProgress(progress);
              }
          });
    }

    /**
     * Returns false once the application's current theme differs from the one this intent asked
     * for; every loop checks it to abandon stale work.
     */
    private boolean isSameTheme() {
        return selectedTheme.equals(application.getCurrentTheme());
    }
}
