/*
 * Unpacks a downloaded sticker zip into the .GLStikcers folder under public Downloads, then
 * deletes the archive and tells the owning activity whether it worked. Where each entry lands
 * depends on Constants.categoryFolder: when a folder of that name already exists, files are
 * flattened into it; otherwise entry paths are kept as they are. unzip runs on the calling thread
 * and reports the outcome through unZip from that same thread.
 */
package best.live_wallpapers.photo_audio_album.stickers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a sticker zip under ROOT_LOCATION and reports success or failure through
 * UnZipCompleted.
 */
class Decompress {
    private static final String TAG = "UNZIPUTIL";
    /**
     * Built from the same Downloads path and folder name as the activity's download target, so the
     * zip and its contents share one tree.
     */
    private static final String ROOT_LOCATION = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + Constants.stickerFolderName;
    private Context context;
    private UnZipCompleted unZipCompleted;
    private File zipFile;
    private InputStream zipFileStream = null;

    Decompress(StickerDownloadActivity activity,File zipFile) {
        System.out.println("bjhb   "+zipFile.toString());
        this.zipFile = zipFile;
        // The activity serves both as the Context for media scanning and as the completion
        // callback.
        this.unZipCompleted = activity;
        this.context = activity;
        checkDirectory("");
    }

    private void checkDirectory(String directory) {
        File dir = new File(directory);
        Log.i(TAG, "creating dir " + directory);
        int dir_length = directory.length();
        System.out.println(dir_length);
        // mkdirs is tried only when the path is neither a directory nor exists; its result is
        // printed, not checked.
        if (!(dir.isDirectory() || dir.exists())) {
            boolean dir_created = dir.mkdirs();
            System.out.println(dir_created);
        }
    }

    void unzip() {
        try {
            Log.i(TAG, "Starting to unzip");
            // Reads from zipFileStream when one is set, otherwise opens zipFile.
            InputStream inputStream = this.zipFileStream == null ? new FileInputStream(this.zipFile) : this.zipFileStream;
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                // A null entry marks the end of the archive.
                if (zipEntry == null) {
                    break;
                }
                String fileNameOfDevice;
                File outFile;
                Log.v(TAG, "Unzipping " + zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    // With the category folder present, directory entries only recheck that
                    // folder; otherwise each one is created under ROOT_LOCATION by its own name.
                    if (new File(ROOT_LOCATION+"/"+Constants.categoryFolder).exists()) {
                        fileNameOfDevice = ROOT_LOCATION+"/"+Constants.categoryFolder;
                        checkDirectory(fileNameOfDevice);
                    }else{
                        fileNameOfDevice = ROOT_LOCATION+"/"+zipEntry.getName();
                        checkDirectory(fileNameOfDevice);
                    }
                } else {
                    // Example with categoryFolder "Animals": the entry "pack/img/cat.png" goes to
                    // ROOT_LOCATION/pack/img/cat.png when ROOT_LOCATION/Animals is missing, and to
                    // ROOT_LOCATION/Animals/cat.png when it exists.
                    if (!new File(ROOT_LOCATION+"/"+Constants.categoryFolder).exists()) {
                         outFile = new File(ROOT_LOCATION, zipEntry.getName());
                    } else {
                        String[] splitfile = zipEntry.getName().split("/");
                          outFile = new File(ROOT_LOCATION,Constants.categoryFolder+"/" + splitfile[splitfile.length-1]);
                    }
                    // skip entries that would be written outside the sticker folder
                    if (!outFile.getCanonicalPath().startsWith(new File(ROOT_LOCATION).getCanonicalPath() + File.separator)) {
                        zipInputStream.closeEntry();
                        continue;
                    }
                    FileOutputStream fo = new FileOutputStream(outFile);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the
                    // current entry, not of the whole archive.
                    byte[] buffer = new byte[1024];
                    try {
                        while (true) {
                            int count = zipInputStream.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            baos.write(buffer, 0, count);
                            byte[] data = baos.toByteArray();
                            fo.write(data);
                            // Resetting leaves only the newest chunk in the buffer, so each write
                            // adds just the bytes read last.
                            baos.reset();
                        }
                    } catch (Exception e) {
                        // A failed copy closes and removes its half-written file.
                        fo.close();
                        outFile.delete();
                        throw e;
                    }
                    fo.close();
                    zipInputStream.closeEntry();
                    // Asks the media scanner to index the new file; the completion callback only
                    // logs the path and URI.
                    MediaScannerConnection.scanFile(context, new String[]{outFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
                }
            }
            zipInputStream.close();
            // This deletes the archive held in Constants.zipFile, whereas the catch below deletes
            // the zipFile passed to the constructor.
            boolean delete = Constants.zipFile.delete();
            System.out.println(delete);
            System.out.println("ewewewew           11111111111");
            // Reached only when every entry was written. On any exception the zip is removed as
            // well, and the callback reports the failure.
            this.unZipCompleted.unZip(true);
            Log.i(TAG, "Finished unzip");
        } catch (Exception e) {
            Log.e(TAG, "Unzip Error", e);
            // Any exception, from opening the archive to writing an entry, ends the whole
            // extraction here; files written before it stay on disk.
            zipFile.delete();
            this.unZipCompleted.unZip(false);
        }
    }

    /**
     * Implemented by StickerDownloadActivity; success is false when any step of unzip threw.
     */
    public interface UnZipCompleted {
        void unZip(boolean success);
    }

}
