/*
 * Callback that reports a color change on a view with its position.
 */
package best.live_wallpapers.photo_audio_album.interfaces;

import android.view.View;

public interface ColorAdapterInterface2 {
    void colorChanged(View view, int position);
}
