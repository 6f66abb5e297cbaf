package best.live_wallpapers.photo_audio_album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Plays the part of Android's activity manager under Robolectric: starts the launcher activity as
 * Android does, runs the main loop, brings each app activity that the one in front starts to the
 * front, and on finish hands its result back to the one below.
 */
final class AppRunner {
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    /** Intents for other apps (store pages, share sheets), which are not opened here. */
    final List<Intent> outside = new ArrayList<>();

    /** Starts the activity that the manifest names for MAIN/LAUNCHER. */
    Activity launch() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent, -1);
        return front();
    }

    Activity front() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    boolean closed() {
        return stack.isEmpty();
    }

    /** Runs the main loop for the given time, in small steps, following the screens as they change. */
    void run(Duration time) {
        for (long done = 0; done < time.toMillis() && !stack.isEmpty(); done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
    }

    void pressBack() {
        front().onBackPressed();
        run(Duration.ofMillis(200));
    }

    private void follow() {
        while (!stack.isEmpty()) {
            Activity activity = front();
            ShadowActivity shadow = shadowOf(activity);
            // Robolectric lists a start for result twice: taking it from both lists opens it once.
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next, started != null ? started.requestCode : -1);
            } else if (activity.isFinishing()) {
                Entry done = stack.pop();
                done.controller.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    Activity below = front();
                    if (done.requestCode >= 0) {
                        shadowOf(below).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    stack.peek().controller.restart().resume();
                }
            } else {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null || !name.startsWith(RuntimeEnvironment.getApplication().getPackageName())) {
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            if (!stack.isEmpty()) {
                stack.peek().controller.pause().stop();
            }
            stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
