/*
 * Declares a single callback that takes an int position; its signature matches StickerClick's, so
 * one class can implement both with a single method.
 */
package best.live_wallpapers.photo_audio_album.stickers;

public interface StickerSelect {
    void clickSticker(int position);
}
