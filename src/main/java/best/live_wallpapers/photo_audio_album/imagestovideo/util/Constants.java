package best.live_wallpapers.photo_audio_album.imagestovideo.util;

/**
 * The video maker's shared values; isOnline is stickers.Constants.isOnline.
 */
public class Constants extends best.live_wallpapers.photo_audio_album.stickers.Constants {
    public static int i = 0;
    public static Object repeat;
}
