package best.live_wallpapers.photo_audio_album.unified;

/**
 * App-open ad state: isShowingAd is true while a full-screen ad is on screen, so that no other
 * ad is shown over it.
 */
public class Openads {
    public static boolean isShowingAd = false;
}
