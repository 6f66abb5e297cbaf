/*
 * Callbacks reporting completion of a main thread or an exit thread.
 */
package best.live_wallpapers.photo_audio_album.exit;

public interface ThreadCompleteListener {
    void notifyOfMainThreadComplete();
    void notifyOfExitThreadComplete();
}
