package best.live_wallpapers.photo_audio_album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The README's start command: starts the app under Robolectric as Android starts it, runs its main
 * loop for start.seconds (default 8, past the splash), and saves a PNG of the screen in front.
 */
public final class StartApp {
    public static void main(String[] args) {
        // Robolectric's native graphics (real pixels) ship for Linux x86_64 and macOS only; elsewhere
        // the screen is saved with its legacy graphics, which draw no pixels.
        String os = System.getProperty("os.name").toLowerCase().startsWith("mac") ? "mac" : "linux";
        String arch = System.getProperty("os.arch").matches("amd64|x86_64") ? "x86_64" : "aarch64";
        boolean nativeGraphics = StartApp.class.getResource("/native/" + os + "/" + arch + "/librobolectric-nativeruntime."
                + (os.equals("mac") ? "dylib" : "so")) != null;
        if (!nativeGraphics) {
            System.err.println("No native graphics for " + os + "/" + arch + ": the PNG will be blank.");
        }
        Result result = JUnitCore.runClasses(nativeGraphics ? Launch.class : LegacyLaunch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        @Test
        public void run() throws IOException {
            AppRunner runner = new AppRunner();
            runner.launch();
            runner.run(Duration.ofMillis((long) (Double.parseDouble(System.getProperty("start.seconds", "8")) * 1000)));
            Activity front = runner.front();
            File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
            View decor = front.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(front.getClass().getSimpleName() + " is in front; its screen: " + png);
        }
    }

    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class LegacyLaunch extends Launch {
    }
}
