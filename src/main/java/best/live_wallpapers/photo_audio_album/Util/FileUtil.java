/*
 * Builds the app's storage paths: two folders under the public Pictures directory and two under
 * the public Movies directory, each inside a PhotoAudioAlbum folder. createVideoFolders makes
 * whichever of the four are missing. Each getter creates its own folder if it is absent and then
 * returns the path as a string, without a trailing slash.
 */
package best.live_wallpapers.photo_audio_album.Util;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    private static final String VIDEO_DIR = "/PhotoAudioAlbum";
    private static final String IMAGE_INPUT = "/.image_input";
    private static final String CROP_BITMAPS = "/.crop_images";
    private static final String SLIDE_VIDEO = "/my_video";
    private static final String PHOTO_VIDEO = "/photo_video";

    /**
     * mkdirs also creates the shared PhotoAudioAlbum parent. Its result is only printed, so a
     * failed create is not reported to the caller.
     */
    public static void createVideoFolders() {
        String[] imgFolders = new String[]{IMAGE_INPUT, CROP_BITMAPS};
        String[] vidFolders = new String[]{SLIDE_VIDEO, PHOTO_VIDEO};

        for (String s : imgFolders) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + VIDEO_DIR + s);
            if (!(folder.exists())) {
                boolean created = folder.mkdirs();
                System.out.println(created);
            }
        }
        for (String s : vidFolders) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                    + VIDEO_DIR + s);
            if (!(folder.exists())) {
                boolean created = folder.mkdirs();
                System.out.println(created);
            }
        }
    }

    public static String getImageInput() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + VIDEO_DIR + IMAGE_INPUT);
        // mkdirs also creates a missing PhotoAudioAlbum parent. Its result is ignored, and the path
        // is returned either way.
        if (!(folder.exists()))
            folder.mkdirs();
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + VIDEO_DIR + IMAGE_INPUT;
    }

    /**
     * Returns the folder that VideoFragment2 scans for its grid.
     */
    public static String getPhotoVideo() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                + VIDEO_DIR + PHOTO_VIDEO);
        if (!(folder.exists())) {
            boolean created = folder.mkdirs();
            System.out.println(created);
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                + VIDEO_DIR + PHOTO_VIDEO;
    }

}
