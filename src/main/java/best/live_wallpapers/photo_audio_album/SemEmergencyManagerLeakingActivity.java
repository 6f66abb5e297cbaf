/*
 * On Samsung devices running Android N or lower, registers a lifecycle callback that runs after
 * each activity is destroyed. The callback uses reflection to point the SemEmergencyManager
 * singleton's mContext at the Application and, on M and later, to clear SemClipboardManager's
 * mContext. These changes replace any Activity those objects held. applyFix is the only way to
 * create the callback, since the constructor is private. The callback unregisters itself once the
 * activity with local class name text.AddText is destroyed.
 */
package best.live_wallpapers.photo_audio_album;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;

public final class SemEmergencyManagerLeakingActivity implements Application.ActivityLifecycleCallbacks {

    public static void applyFix(final Application app) {

        System.out.println("swap  3333");
        // The manufacturer check is case-sensitive against the exact string "samsung".
        if (Build.MANUFACTURER.equals("samsung") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            System.out.println("swap  4444");
            app.registerActivityLifecycleCallbacks(new SemEmergencyManagerLeakingActivity(app));
        }
    }

    private final Application application;

    private void swapActivityWithApplicationContext() throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException {

        System.out.println("swap  2222");

        final Class<?> semEmergencyManagerClass =
                Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");

        final Field sInstanceField = semEmergencyManagerClass.getDeclaredField("sInstance");
        sInstanceField.setAccessible(true);
        // sInstance is a static field, so it is read with a null receiver; it is null if the
        // singleton was never created, and then nothing is changed.
        final Object sInstance = sInstanceField.get(null);
        final Field mContextField = semEmergencyManagerClass.getDeclaredField("mContext");
        mContextField.setAccessible(true);
        System.out.println("swap 9999 " + sInstance);
        if (sInstance != null) {
            mContextField.set(sInstance, this.application);
        }
    }


    private void swapActivityWithApplicationContext2() throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException {

        // Combined with the check in applyFix, this body only runs on M and N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.MANUFACTURER.equals("samsung")) {

            System.out.println("leaking samsung ");
            Class<?> semClipboardManagerClass = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");

            // If this returns null, getClass throws, and the exception caught in
            // onActivityDestroyed also skips the emergency-manager step for that destroy.
            Object semClipboardManager = this.application.getSystemService(semClipboardManagerClass);

            Field mContextField = semClipboardManager.getClass().getDeclaredField("mContext");

            mContextField.setAccessible(true);

            mContextField.set(semClipboardManager, null);
        }
    }

    private SemEmergencyManagerLeakingActivity(Application app) {
        this.application = app;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {

            System.out.println("swap  1111");
            // Both steps share one try block, so a failure in the clipboard step prevents the
            // emergency-manager step from running.
            swapActivityWithApplicationContext2();
            swapActivityWithApplicationContext();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // getLocalClassName is relative to the app package, so this matches only that exact
        // activity class.
        if (activity.getLocalClassName().equals("text.AddText")) {
            System.out.println("swap  7777");
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
