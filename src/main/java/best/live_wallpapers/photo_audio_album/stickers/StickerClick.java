/*
 * Declares the callback StickerDownloadActivity implements to start downloading the pack at a
 * tapped grid position.
 */
package best.live_wallpapers.photo_audio_album.stickers;

public interface StickerClick {
    void clickSticker(int position);
}
