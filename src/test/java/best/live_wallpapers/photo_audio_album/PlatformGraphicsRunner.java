package best.live_wallpapers.photo_audio_album;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.inject.Injector;

import java.util.Properties;

/**
 * Runs a test class with Robolectric's native graphics (real pixels) where Robolectric ships them
 * (Linux x86_64, macOS), and with its legacy graphics elsewhere (Linux Arm), where no pixels are drawn.
 */
public final class PlatformGraphicsRunner extends RobolectricTestRunner {
    static final boolean NATIVE_GRAPHICS = nativeGraphics();

    public PlatformGraphicsRunner(Class<?> testClass) throws InitializationError {
        super(testClass, injector());
    }

    private static boolean nativeGraphics() {
        boolean mac = System.getProperty("os.name").toLowerCase().startsWith("mac");
        String arch = System.getProperty("os.arch").matches("amd64|x86_64") ? "x86_64" : "aarch64";
        return PlatformGraphicsRunner.class.getResource("/native/" + (mac ? "mac/" : "linux/") + arch
                + "/librobolectric-nativeruntime." + (mac ? "dylib" : "so")) != null;
    }

    private static Injector injector() {
        Properties properties = new Properties();
        properties.putAll(System.getProperties());
        properties.setProperty("robolectric.graphicsMode", NATIVE_GRAPHICS ? "NATIVE" : "LEGACY");
        return defaultInjector().bind(Properties.class, properties).build();
    }
}
