/*
 * Callback for a tapped view together with the item of type T behind it.
 */
package best.live_wallpapers.photo_audio_album.imagestovideo.util.adapters;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View v, T t);
}
