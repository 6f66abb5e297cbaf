/*
 * Holds one audio track's id, title, display name, data string, duration and a counter as public
 * fields, with getters for the title and display name.
 */
package best.live_wallpapers.photo_audio_album.data;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicData {

    public long track_Id;
    public String track_Title;
    public String track_displayName;
    public String track_data;
    public long track_duration;

    public int counter;


    public void play(Context mContext, MediaPlayer player) {


    }

    public String getTrack_Title() {
        return track_Title;
    }

    public String getTrack_displayName() {
        return track_displayName;
    }



}
