package best.live_wallpapers.photo_audio_album;

import android.app.Application;
import android.graphics.Bitmap;

import best.live_wallpapers.photo_audio_album.data.ImageData;
import best.live_wallpapers.photo_audio_album.data.MusicData;
import best.live_wallpapers.photo_audio_album.data.OnProgressReceiver;
import best.live_wallpapers.photo_audio_album.data.THEMES;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.THEME_EFFECTS;
import best.live_wallpapers.photo_audio_album.unified.GalaxyAdsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The application: holds the shared ad helper and the state that the video screens share.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private GalaxyAdsUtils galaxyAdsUtils;

    /** Size of the frames Create_Images_Service renders and of the saved video. */
    public static int VIDEO_WIDTH = 640;
    public static int VIDEO_HEIGHT = 360;
    /** Set to stop a running Create_Images_Service. */
    public static volatile boolean isBreak = false;
    public static boolean video_created = false;
    public static int progress = 0;
    public static String finalVideo_path;
    /** The frame and stickers captured on save, drawn over the video. */
    public static Bitmap frame_sticker_pic;
    /** Drawn behind the 3D effects; black when null. */
    public static Bitmap Background;
    public static THEMES selectedTheme = THEMES.Shine;
    public static THEME_EFFECTS selectedThemeEffect;

    /** Paths of the rendered frames, in playback order; written by the service, read by the screen. */
    public final List<String> videoImages = Collections.synchronizedList(new ArrayList<>());
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    private float second = 2;
    private MusicData musicData;
    public boolean isFromSdCardAudio = false;
    private String currentTheme = THEMES.Shine.toString();
    private int currentIndex = 0;
    private int frame = -1;
    private OnProgressReceiver onProgressReceiver;
    /** While set, Create_Images_Service waits after each frame; min_pos other than 10000 is a seek. */
    public volatile boolean isEditModeEnable = false;
    public volatile int min_pos = 10000;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SemEmergencyManagerLeakingActivity.applyFix(this);
        galaxyAdsUtils = new GalaxyAdsUtils(this);
    }

    public GalaxyAdsUtils getGalaxyAdsUtils() {
        return galaxyAdsUtils;
    }

    /** The photos the video is made of, filled by the picker before the video screen starts. */
    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    /** Empties the frame list before a new rendering run. */
    public void initArray() {
        videoImages.clear();
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(String currentTheme) {
        this.currentTheme = currentTheme;
    }

    /** 0: a THEMES (2D) theme is current; 1: a THEME_EFFECTS (3D) one. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /** Drawable id of the chosen frame, -1 for none. */
    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }

    public void stopOnProgressReceiver() {
        onProgressReceiver = null;
    }
}
