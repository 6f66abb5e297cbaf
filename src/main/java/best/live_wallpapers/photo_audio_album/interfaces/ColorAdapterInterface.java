package best.live_wallpapers.photo_audio_album.interfaces;

import android.view.View;

public interface ColorAdapterInterface {
    /**
     * Reports a tap on a color view together with its position.
     */
    void colorClick(View view, int position);
}
