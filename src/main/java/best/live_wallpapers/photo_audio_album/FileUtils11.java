/*
 * Deletes a content URI through the ContentResolver and, when that throws SecurityException, asks
 * the user to approve the deletion instead. On API 30 and above a MediaStore delete request is
 * built for that single URI; on API 29 the action intent of a RecoverableSecurityException is
 * used. The resulting IntentSender is launched through the caller's ActivityResultLauncher, whose
 * callback receives the user's answer. On older versions, or with a plain SecurityException on API
 * 29, nothing is launched and the error is dropped.
 */
package best.live_wallpapers.photo_audio_album;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.util.ArrayList;

public class FileUtils11 {
    public void delete(Context context, ActivityResultLauncher<IntentSenderRequest> intentSenderResultWrapper, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        PendingIntent pendingIntent = null;
        try {
            // The count of deleted rows is not checked, so deleting nothing counts as success
            // here.
            contentResolver.delete(uri, null, null);
        } catch (SecurityException e) {
            // Without write access, ask the user to confirm the deletion
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 30) {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, uris);
            } else if (sdkVersion >= 29 && (e instanceof RecoverableSecurityException)) {
                pendingIntent = ((RecoverableSecurityException) e).getUserAction().getActionIntent();
            }
            // Null means no request could be built, so the method returns without telling the
            // caller.
            if (pendingIntent != null) {
                intentSenderResultWrapper.launch(new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build());
            }
        }
    }
}
