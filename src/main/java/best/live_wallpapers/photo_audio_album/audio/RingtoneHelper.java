package best.live_wallpapers.photo_audio_album.audio;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bundled tracks are the files under assets/ringtone/.
 */
public class RingtoneHelper {

    /**
     * Lists assets/ringtone/ in name order, so Music1.m4a comes first. An unreadable folder gives
     * an empty list.
     */
    public static List<Ringtone> getAllRingtones(Context context) {
        List<Ringtone> ringtones = new ArrayList<>();
        try {
            String[] names = context.getAssets().list("ringtone");
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    ringtones.add(new Ringtone(name));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ringtones;
    }
}
