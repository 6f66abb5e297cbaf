package best.live_wallpapers.photo_audio_album.copied;

/**
 * State shared by the photo grid and the slideshow preview. Lengths are in whole seconds.
 */
public class Global {
    public static boolean isRepeatVideo;
    public static boolean isAddAudio;
    public static boolean isFromRearrange;
    public static int minLength;
    public static int maxLength;
    public static long mainDuration;
    public static String musicPath;
    public static String newFilterImageName = "";
    public static String newFilterImagePath = "";
    public static int imageFilterPosition;
}
