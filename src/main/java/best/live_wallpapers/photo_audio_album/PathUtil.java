/*
 * Turns a Uri into a file system path string, or null when none is found. External storage
 * document URIs are rebuilt straight from the document id; download and media document URIs are
 * mapped to a content URI, plus an "_id=?" selection for media; other URIs pass through unchanged.
 * A content URI is then queried for its "_data" column and the first row's value returned, while a
 * file URI gives its path directly.
 */
package best.live_wallpapers.photo_audio_album;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PathUtil {
    @SuppressLint("NewApi")

    public static String getPath(Context context, Uri uri) {
        Uri queryUri;
        String selection;
        String[] selectionArgs = null;
        // Before KitKat, or for any URI that is not a document URI, the URI itself is queried with
        // no selection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            selection = null;
            queryUri = uri;
        } else if (isExternalStorageDocument(uri)) {
            // Only the part after the colon is kept: "primary:a/b.txt" becomes "<external storage
            // root>/a/b.txt". An id with no colon throws here.
            String relativePath = DocumentsContract.getDocumentId(uri).split(":")[1];
            return Environment.getExternalStorageDirectory() + "/" + relativePath;
        } else if (isDownloadsDocument(uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            queryUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue());
            selection = null;
        } else if (isMediaDocument(uri)) {
            // For "image:42" the images table is queried with _id = "42"; an unknown type keeps
            // the original URI but still gets the selection, and an id without a colon throws at
            // split[1].
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String type = split[0];
            if ("image".equals(type)) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            selection = "_id=?";
            selectionArgs = new String[]{split[1]};
            queryUri = uri;
        } else {
            selection = null;
            queryUri = uri;
        }
        // The scheme is compared ignoring case, so "CONTENT" and "content" are treated alike.
        if ("content".equalsIgnoreCase(queryUri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(queryUri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    // A missing "_data" column throws here, and the catch below closes the cursor
                    // and turns that into null.
                    int dataColumn = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(dataColumn);
                        cursor.close();
                        return path;
                    }
                }
                // A query that returns no rows closes the cursor and gives null.
                if (cursor != null) {
                    cursor.close();
                    return null;
                }
            } catch (Exception e) {
                // The path can't be resolved; fall through and return null
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(queryUri.getScheme())) {
            // File URIs are not queried; their path part is returned as it is.
            return queryUri.getPath();
        }
        return null;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        // Each document type is recognized only by an exact match of the URI authority.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
