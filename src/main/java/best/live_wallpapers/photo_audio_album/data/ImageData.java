package best.live_wallpapers.photo_audio_album.data;

/**
 * One photo picked for the video.
 */
public class ImageData {
    public String imagePath;
}
