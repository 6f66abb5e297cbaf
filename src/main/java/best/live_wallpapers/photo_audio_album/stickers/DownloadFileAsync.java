/*
 * Runs one HTTP GET on an AsyncTask worker thread and streams the body to a file, then reports
 * back through PostDownload. Only urls[0] is read. A status other than 200 or any exception gives
 * a null result, and an exception also deletes whatever was written.
 */
package best.live_wallpapers.photo_audio_album.stickers;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url to destPath, then hands the file to the callback on the main thread: null when
 * the download failed. The downloaded zip becomes Constants.zipFile, which Decompress deletes.
 */
@SuppressLint("StaticFieldLeak")
public class DownloadFileAsync extends AsyncTask<String, Void, File> {
    private final String destPath;
    private final PostDownload callback;

    public interface PostDownload {
        void downloadDone(File file);
    }

    DownloadFileAsync(String destPath, PostDownload callback) {
        this.destPath = destPath;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(String... urls) {
        File file = new File(destPath);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Allows 3 s to connect and 10 s per read; a stalled server ends in an exception that
            // the catch below turns into null.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            // Returns before any folder or file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Takes the grandparent directory and the parent's name, so destPath needs at least
            // two levels above the file; otherwise getParentFile gives null and the
            // NullPointerException lands in the catch.
            Constants.ensureDirectory(file.getParentFile().getParentFile(), file.getParentFile().getName());
            // try-with-resources closes both streams before zipFile is set, so the file is
            // complete when it is handed on.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            Constants.zipFile = file;
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // Runs on the main thread; the callback must accept null.
        callback.downloadDone(file);
    }
}
