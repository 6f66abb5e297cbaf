/*
 * Registers a receiver for the system's close-dialogs broadcast and passes its "reason" extra on
 * to the listener. "homekey" calls onHomePressed, "recentapps" calls onRecentAppPressed, and other
 * reasons are ignored. setOnHomePressedListener must be called before startWatch, because it is
 * what creates the receiver; stopWatch unregisters it.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells its listener when the Home or Recents key is pressed, from the system's close-dialogs
 * broadcast, between startWatch and stopWatch.
 */
public class HomeWatcher {
    public interface OnHomePressedListener {
        void onHomePressed();

        void onRecentAppPressed();
    }

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        // Each call builds a new receiver that replaces the one held, and startWatch and stopWatch
        // act on whichever receiver is held at the time.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts that have no reason, or that arrive while the listener is null, are
                // dropped.
                if (reason == null || HomeWatcher.this.listener == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    HomeWatcher.this.listener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    HomeWatcher.this.listener.onRecentAppPressed();
                }
            }
        };
    }

    public void startWatch() {
        // With no listener set there is no receiver to register, so the call does nothing.
        if (receiver == null) {
            return;
        }
        // From Android 13, registerReceiver takes an export flag, and this receiver is registered
        // as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException notRegistered) {
                // stopWatch without a startWatch before it
            }
        }
    }
}
