/*
 * Shows a system notification for each incoming Firebase Cloud Messaging message.
 * onMessageReceived turns the message's data map into text and hands it to
 * generateNormalNotification, which builds a big-picture notification with the launcher icon and
 * opens SplashActivity when tapped. The builder and manager fields are reassigned on every call.
 * Every notification uses the fixed notificationId, so a new message replaces the one already
 * shown instead of adding another.
 */
package best.live_wallpapers.photo_audio_album;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    int notificationId = 1;
    String channelName = "Photo Audio Album";

    private void generateNormalNotification(Context con, String message) {
        try {
            notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is channelName, which must match the channel created below for the
            // notification to appear on Android O and later.
            notificationBuilder = new NotificationCompat.Builder(con, channelName);
            Bitmap bigBitmap = BitmapFactory.decodeResource(con.getResources(), R.mipmap.ic_launcher);

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bigBitmap);
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_MAX);
                notificationChannel.setDescription(channelName);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                // Vibration pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(con
                    .getResources(), R.mipmap.ic_launcher));

            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder
                        .setSmallIcon(R.mipmap.ic_launcher);
            } else {
                notificationBuilder
                        .setSmallIcon(R.mipmap.ic_launcher);
            }

            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setStyle(bigPictureStyle);
            notificationBuilder.setContentText(message);
            notificationBuilder.setAutoCancel(true);
            Uri alarmSound = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);

            Intent intent;

            intent = new Intent(getApplicationContext(), SplashActivity.class);


            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP with
            // SINGLE_TOP reuses an existing SplashActivity that is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fixed request code with FLAG_UPDATE_CURRENT means repeated messages reuse one
            // PendingIntent instead of stacking new ones; FLAG_IMMUTABLE is required when
            // targeting Android 12 or later.
            PendingIntent pendingIntent = PendingIntent.getActivity(con,
                    notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);

            notificationManager.notify(notificationId,
                    notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {


        try {


            // Map.toString gives text such as "{title=Hi, body=New}", so the notification shows
            // raw key=value pairs; a message with no data shows "{}".
            String dataText = message.getData().toString();


            generateNormalNotification(this, dataText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
