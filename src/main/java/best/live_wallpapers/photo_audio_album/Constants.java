package best.live_wallpapers.photo_audio_album;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Values handed between screens of the app.
 */
public class Constants {
    /**
     * The picked photo, decoded by MainActivity for ImageCropActivity to edit.
     */
    public static Bitmap thumbnail;
    /**
     * 1 for the video and slideshow pickers, 2 for the GIF picker.
     */
    public static int galleryType;
    /**
     * Where the older picker goes next: 1 to GridBitmaps_Activity, 2 to GifMaker.
     */
    public static int frameActivity;
    public static ArrayList<String> stickers = new ArrayList<>();
    /**
     * The photo paths in the order GridBitmaps_Activity shows them.
     */
    public static ArrayList<String> gridImages;
}
