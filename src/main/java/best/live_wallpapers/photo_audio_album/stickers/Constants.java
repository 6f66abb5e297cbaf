/*
 * Static state shared by the sticker classes: where the sticker server and its JSON list live, the
 * local sticker folder name, and the category being unpacked. StickerDownloadActivity sets that
 * category before a download, and Decompress reads it while extracting. A folder-creation helper
 * and a connectivity check complete it.
 */
package best.live_wallpapers.photo_audio_album.stickers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class Constants {
    /**
     * The sticker server's address, a setting: the system property "stickers.server" when set.
     */
    public static String baseUrl = System.getProperty("stickers.server", "https://stickers.example");
    /**
     * Replaced by StickerDownloadActivity with the category names and versions read in its first
     * JSON fetch.
     */
    static ArrayList<String> categories = new ArrayList<>();
    static ArrayList<String> versions = new ArrayList<>();
    /**
     * Category of the pack being downloaded; Decompress routes files into a folder of this name
     * when that folder already exists.
     */
    static String categoryFolder;
    static String stickerFolderName = ".GLStikcers";
    /**
     * Built once when the class loads, so assigning baseUrl later does not change this URL.
     */
    public static String stickersJsonUrl = baseUrl + "/stickers/astickers_data.json";
    static File zipFile;
    static File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

    /**
     * Returns the File for parent/name whether or not mkdirs succeeded; the creation result is
     * only printed.
     */
    static File ensureDirectory(File parent, String name) {
        File stickerFolder = new File(parent, name);
        if (!stickerFolder.exists()) {
            boolean stickerFolder_created = stickerFolder.mkdirs();
            System.out.println(stickerFolder_created);
        }
        return stickerFolder;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network as well as when it is not connected.
        return netInfo != null && netInfo.isConnected();
    }
}
