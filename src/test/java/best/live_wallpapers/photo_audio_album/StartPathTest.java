/*
 * Follows the app's first screens through AppRunner, advancing its main loop by set amounts of
 * time and checking which activity is in front. toStartPage is shared by three tests: the launch
 * returns SplashActivity, which is still in front at 4000 ms and has given way to
 * StartPageActivity by 5000 ms, which brackets the splash delay. JUnit creates a new instance for
 * each test, so each test gets its own runner.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import best.live_wallpapers.photo_audio_album.exit.ExitActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: splash, then the start page, then home; back on the start page leads out through the exit page. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private final AppRunner runner = new AppRunner();

    private void toStartPage() {
        assertEquals(SplashActivity.class, runner.launch().getClass());
        runner.run(Duration.ofMillis(4000));
        assertEquals("the splash stays 4.5 s", SplashActivity.class, runner.front().getClass());
        runner.run(Duration.ofMillis(1000));
        assertEquals(StartPageActivity.class, runner.front().getClass());
    }

    @Test
    public void splashReachesStartPage() {
        toStartPage();
    }

    @Test
    public void startReachesHome() {
        toStartPage();
        runner.front().findViewById(R.id.start_b).performClick();
        runner.run(Duration.ofMillis(1000));
        assertEquals(MainActivity.class, runner.front().getClass());
        // The home screen must show its half_ad view once it is in front.
        assertTrue(runner.front().findViewById(R.id.half_ad).isShown());
    }

    @Test
    public void backOpensExitPageWhoseBackReturnsAndWhoseCloseEndsTheApp() {
        toStartPage();
        // Back on the start page opens the exit page; its back button returns to the start page,
        // and a second visit's close button ends the app.
        runner.pressBack();
        assertEquals(ExitActivity1.class, runner.front().getClass());
        runner.front().findViewById(R.id.back_exit).performClick();
        runner.run(Duration.ofMillis(200));
        assertEquals(StartPageActivity.class, runner.front().getClass());

        runner.pressBack();
        runner.front().findViewById(R.id.close_exit).performClick();
        runner.run(Duration.ofMillis(200));
        assertTrue("closing the exit page ends the app", runner.closed());
    }

    @Test
    public void backDuringTheSplashLeavesTheApp() {
        runner.launch();
        // Back is pressed at 1 s, while the splash is still in front.
        runner.run(Duration.ofMillis(1000));
        runner.pressBack();
        assertTrue(runner.closed());
        // Past the 4.5 s, when the splash would have gone on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds pass the splash delay, and no activity may be started from the closed
        // app.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
