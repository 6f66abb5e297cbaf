/*
 * Callback for a tap on a view at a given list position.
 */
package best.live_wallpapers.photo_audio_album.interfaces;

import android.view.View;

public interface ItemClickListener {
public void onClick(View view, int position);

}
