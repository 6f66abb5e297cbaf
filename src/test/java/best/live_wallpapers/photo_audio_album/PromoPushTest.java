/*
 * Checks that the manifest routes the Firebase messaging action in this package to
 * MyFireBaseMessagingService, and that starting that service with a "message" extra posts one
 * notification titled with the app name, on the "Photo Audio Album" channel, that opens
 * SplashActivity.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push data message becomes a notification that opens the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class PromoPushTest {

    @Test
    public void dataMessageIsPostedAsNotificationOpeningSplash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // Resolving through the package manager checks the manifest: exactly one service in this
        // package must answer the action.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, services.size());
        Class<?> serviceClass = Class.forName(services.get(0).serviceInfo.name);
        assertEquals(MyFireBaseMessagingService.class, serviceClass);

        event.putExtra("message", "New frames are here");
        // The service is created and started directly with the intent, so no Firebase connection
        // is involved.
        Robolectric.buildService(MyFireBaseMessagingService.class, event).create().startCommand(0, 1);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The text is the message data printed as a map, braces included, so the whole
        // "{message=...}" form is expected.
        assertEquals("{message=New frames are here}", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Photo Audio Album", notification.getChannelId());
        // The PendingIntent's saved intent shows which screen a tap on the notification opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}
