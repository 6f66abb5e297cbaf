package best.live_wallpapers.photo_audio_album.copied;

import android.app.Activity;
import android.util.DisplayMetrics;

public class MyUtils {

    /** The width of the activity's display in pixels. */
    public static int getWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
