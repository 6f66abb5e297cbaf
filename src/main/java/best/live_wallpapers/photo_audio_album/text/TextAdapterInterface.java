package best.live_wallpapers.photo_audio_album.text;

/**
 * Click callback; id names the list, pos is the clicked position.
 */
public interface TextAdapterInterface {

    void colorClick(String id, int pos);
}
