/*
 * Tests the slideshow pipeline. Create_Images_Service renders transition frames from the photos
 * selected in MyApplication. VideoMakerPreviewActivity plays and scrubs those frames, restarts the
 * service on a theme change, takes text, frame and sticker overlays, and saves an MP4, which is
 * checked with the ffmpeg and ffprobe command-line tools. setUp resets MyApplication's statics and
 * writes solid red, green and blue JPEGs, so frame pixels can be classified by their nearest
 * colour. The service runs on its own thread while the test thread shares app.videoImages,
 * isEditModeEnable and min_pos with it to pause and seek a run. Pixel checks run only when
 * PlatformGraphicsRunner.NATIVE_GRAPHICS is set.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.data.ImageData;
import best.live_wallpapers.photo_audio_album.data.OnProgressReceiver;
import best.live_wallpapers.photo_audio_album.data.THEMES;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.THEME_EFFECTS;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.VideoMakerPreviewActivity;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.adapters.MoviewThemeAdapter;
import best.live_wallpapers.photo_audio_album.stickers.Stickers_Show_Activity;
import best.live_wallpapers.photo_audio_album.text.AddText;

import com.xiaopo.flying.sticker.StickerView;
import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Frame pixels are checked where Robolectric draws real pixels (see PlatformGraphicsRunner). */
@RunWith(PlatformGraphicsRunner.class)
public class VideoMakerTest {
    /**
     * Three photos in this order give two transitions, red to green and green to blue.
     * assertTransitions indexes this array by transition number.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // MyApplication's statics survive from one test to the next in the same JVM, so each one
        // the service reads is reset here. Frames are rendered at 64 by 36 unless a test overrides
        // this.
        MyApplication.VIDEO_WIDTH = 64;
        MyApplication.VIDEO_HEIGHT = 36;
        MyApplication.isBreak = false;
        MyApplication.selectedTheme = THEMES.Shine;
        MyApplication.selectedThemeEffect = null;
        // The adapter keeps the application in a static field, so it is pointed at this test's
        // instance before any activity binds theme thumbnails.
        MoviewThemeAdapter.application = app;
        for (int c : COLOURS) {
            // Each source photo is 128 by 72, twice the frame size on each side, filled with one
            // colour. It is saved as a JPEG at quality 95 under its hex colour name so the three
            // files differ.
            Bitmap photo = Bitmap.createBitmap(128, 72, Bitmap.Config.ARGB_8888);
            photo.eraseColor(c);
            File file = new File(app.getFilesDir(), Integer.toHexString(c) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            ImageData data = new ImageData();
            data.imagePath = file.getAbsolutePath();
            app.getSelectedImages().add(data);
        }
    }

    /** Runs the service on a worker thread, as the system does, and delivers its progress. */
    private void runService(Intent intent) throws Exception {
        // The run gets up to 60 s. A thread still alive after that fails the test rather than
        // hanging it. Idling the looper afterwards delivers progress callbacks the service posted
        // to the main thread.
        Thread worker = startService(intent);
        worker.join(60000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Thread startService(Intent intent) {
        // create() runs the service's onCreate. onHandleIntent is then called on a fresh thread,
        // standing in for the service's worker, so the main looper stays free for the test to
        // drive.
        Create_Images_Service service = Robolectric.buildIntentService(Create_Images_Service.class, intent).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        return worker;
    }

    private static Intent themeIntent(String theme) {
        return new Intent().putExtra(Create_Images_Service.EXTRA_SELECTED_THEME, theme);
    }

    /** Pixels of a frame nearest to the given colour (of the from, to and black colours). */
    private static int countNearest(String path, int from, int to, int wanted) throws Exception {
        // Every pixel is classified by the closest of black, from and to. A pixel is counted only
        // when that closest colour is the wanted one.
        Bitmap frame;
        try (FileInputStream in = new FileInputStream(path)) {
            frame = BitmapFactory.decodeStream(in);
        }
        int count = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int p = frame.getPixel(x, y);
                int best = Color.BLACK;
                int bestD = distance(p, Color.BLACK);
                for (int c : new int[]{from, to}) {
                    // A strict comparison keeps the earlier candidate on ties, so black wins over
                    // from, and from wins over to. For example, pixel (200,30,20) with from red
                    // and to green is 105 from red, 250 from black and 445 from green, so it
                    // counts as red.
                    if (distance(p, c) < bestD) {
                        bestD = distance(p, c);
                        best = c;
                    }
                }
                if (best == wanted) count++;
            }
        }
        return count;
    }

    private static int distance(int a, int b) {
        // Sum of absolute red, green and blue differences, from 0 to 765. Alpha is ignored.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** 30 paths per transition: 22 frames moving from one photo to the next, then the last held 8 times. */
    private void assertTransitions(String theme) throws Exception {
        // 2304 pixels per 64 by 36 frame. The 60 expected paths are 2 transitions of 30 frames
        // each.
        int total = 64 * 36;
        assertEquals(60, app.videoImages.size());
        for (int t = 0; t < 2; t++) {
            List<String> frames = app.videoImages.subList(t * 30, t * 30 + 30);
            // The first frame of transition t must sit under temp/<theme>/IMG_00t/img00.jpg. For
            // example, transition 1 of Shine gives .../temp/Shine/IMG_001/img00.jpg.
            assertTrue(frames.get(0), frames.get(0).endsWith("/VideoEditor/temp/" + theme + String.format("/IMG_%03d/img00.jpg", t)));
            for (int r = 22; r < 30; r++) {
                // Frames 22 to 29 repeat frame 21's path, holding the finished image instead of
                // rendering new files.
                assertEquals(frames.get(21), frames.get(r));
            }
            if (!PlatformGraphicsRunner.NATIVE_GRAPHICS) {
                continue;
            }
            int from = COLOURS[t], to = COLOURS[t + 1];
            // Frame 0 must still be mostly the outgoing photo: more than 1152 of the 2304 pixels
            // nearest to it.
            assertTrue(countNearest(frames.get(0), from, to, from) > total / 2);
            // The starting values of -1 and total+1 let frame 0 pass the checks below. From then
            // on, the incoming count must never fall and the outgoing count must never rise, and
            // at least one of them must change strictly each frame.
            int previousTo = -1, previousFrom = total + 1;
            for (int i = 0; i < 22; i++) {
                int shownTo = countNearest(frames.get(i), from, to, to);
                int shownFrom = countNearest(frames.get(i), from, to, from);
                String step = theme + " transition " + t + " frame " + i;
                assertTrue(step, shownTo >= previousTo && shownFrom <= previousFrom);
                assertTrue(step, shownTo > previousTo || shownFrom < previousFrom);
                previousTo = shownTo;
                previousFrom = shownFrom;
            }
            // By frame 21 at least 99% of the frame must show the incoming photo: 2280 of 2304
            // pixels.
            assertTrue(previousTo >= total * 99 / 100);
        }
    }

    @Test
    public void serviceRenders2dThemeFrameByFrame() throws Exception {
        // Collects each per-frame progress value. The listener is set before the run so every
        // update is caught.
        List<Integer> progress = new ArrayList<>();
        app.setOnProgressReceiver(new OnProgressReceiver() {
            public void onImageProgress(int p) {
            }

            public void onImageProgressUpdate(int p) {
                progress.add(p);
            }

            public void onProgressFinish(String path) {
            }

            public void onVideoProgressUpdate(int p) {
            }
        });
        runService(themeIntent(app.getCurrentTheme()));
        assertTransitions("Shine");
        // 44 updates means one per rendered frame, 2 transitions of 22 frames each. The last one
        // is expected to read 100.
        assertEquals(44, progress.size());
        assertEquals(100, (int) progress.get(43));
    }

    @Test
    public void serviceRenders3dThemeFrameByFrame() throws Exception {
        // Switches to the Cube effect so the service takes its 3D path. The resulting paths are
        // expected under temp/Cube instead of temp/Shine.
        MyApplication.selectedThemeEffect = THEME_EFFECTS.Cube;
        app.setCurrentTheme(THEME_EFFECTS.Cube.toString());
        app.setCurrentIndex(1);
        runService(themeIntent("Cube"));
        assertTransitions("Cube");
    }

    /** Lets the run go into the second transition, then seeks to the third photo while the run waits. */
    private void seekToThirdPhoto(Intent intent, String theme) throws Exception {
        // Resets the frame list before the run, which matters when this is called twice in one
        // test.
        app.initArray();
        Thread worker = startService(intent);
        int size = 0;
        // each frame is recorded under the list's lock, so the run is stopped right after a frame
        while (size <= 30) {
            // The size is read under the list's own lock, so edit mode is switched on between two
            // frames. Once the second transition has begun, more than 30 paths exist and the run
            // is told to wait.
            synchronized (app.videoImages) {
                size = app.videoImages.size();
                if (size > 30) app.isEditModeEnable = true;
            }
        }
        // Fewer than 52 paths means the pause came before the second transition's 22 frames were
        // all rendered.
        assertTrue(size < 30 + 22);
        // Asks for a seek to photo index 2 while the run waits, then gives it 500 ms before
        // releasing the wait. Afterwards min_pos is expected back at 10000, which shows the run
        // consumed the seek.
        app.min_pos = 2;
        Thread.sleep(500);
        app.isEditModeEnable = false;
        worker.join(60000);
        assertFalse(worker.isAlive());
        assertEquals("the seek was taken", 10000, app.min_pos);
        // the first transition, made before the seek, stays
        for (int k = 0; k < 30; k++) {
            // The first 30 paths stay as they were: img00 to img21, then img21 repeated eight
            // times for the hold.
            assertTrue(theme + " " + k, app.videoImages.get(k).endsWith(String.format("/%s/IMG_000/img%02d.jpg", theme, Math.min(k, 21))));
        }
        assertTrue(app.videoImages.get(30).contains("/" + theme + "/IMG_001/"));
    }

    @Test
    public void aSeekKeepsTheTransitionsBeforeIt() throws Exception {
        // Frames ten times larger on each side than setUp's make each frame slower to render,
        // giving the busy-wait room to catch the run inside the second transition.
        MyApplication.VIDEO_WIDTH = 640;
        MyApplication.VIDEO_HEIGHT = 360;
        seekToThirdPhoto(themeIntent(app.getCurrentTheme()), "Shine");
        MyApplication.selectedThemeEffect = THEME_EFFECTS.Cube;
        app.setCurrentTheme(THEME_EFFECTS.Cube.toString());
        app.setCurrentIndex(1);
        // The second run reuses the same application state. seekToThirdPhoto's initArray call
        // clears the list left by the Shine run.
        seekToThirdPhoto(themeIntent("Cube"), "Cube");
    }

    @Test
    public void themeChangeRestartsTheService() throws Exception {
        VideoMakerPreviewActivity activity = Robolectric.buildActivity(VideoMakerPreviewActivity.class).setup().get();
        // Building the activity is expected to start the service once with the current theme,
        // Shine by setUp.
        Intent first = shadowOf(app).getNextStartedService();
        assertEquals("Shine", first.getStringExtra("selected_theme"));

        // the run waits after its first frame, then the user picks another theme
        app.isEditModeEnable = true;
        Thread oldRun = startService(first);
        File firstFrame = new File(app.getFilesDir(), "VideoEditor/temp/Shine/IMG_000/img00.jpg");
        for (int i = 0; i < 600 && !firstFrame.exists(); i++) Thread.sleep(10);
        RecyclerView themes = activity.findViewById(R.id.rvThemes_frag);
        // Taps the Wipe thumbnail, located by the enum's ordinal as its adapter position. Clearing
        // edit mode afterwards lets the old run notice the change and stop.
        themes.findViewHolderForAdapterPosition(THEMES.Wipe.ordinal()).itemView.findViewById(R.id.ivThumb).performClick();
        app.isEditModeEnable = false;
        oldRun.join(10000);
        assertFalse(oldRun.isAlive());
        // The old run must end within 10 s with the frame list emptied. The Shine temp folder must
        // then disappear, polled for up to 2 s.
        assertTrue(app.videoImages.isEmpty());
        // the old theme's frames are deleted
        File oldDir = new File(app.getFilesDir(), "VideoEditor/temp/Shine");
        for (int i = 0; i < 200 && oldDir.exists(); i++) Thread.sleep(10);
        assertFalse(oldDir.exists());

        // The restart is expected to start the service again with "Wipe", and that run produces a
        // full 60 frames, all under temp/Wipe.
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals(Create_Images_Service.class.getName(), second.getComponent().getClassName());
        assertEquals("Wipe", second.getStringExtra("selected_theme"));
        runService(second);
        assertEquals(60, app.videoImages.size());
        for (String path : app.videoImages) assertTrue(path, path.contains("/VideoEditor/temp/Wipe/"));
    }

    private int colourOf(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), drawable);
        // Samples the drawable's bottom-centre pixel and forces it opaque, giving a reference
        // colour for the still-frame checks.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 1) | 0xff000000;
    }

    private static int nearest(int pixel, int[] colours) {
        int best = colours[0];
        // Strict less-than keeps the earlier colour on ties.
        for (int c : colours) if (distance(pixel, c) < distance(pixel, best)) best = c;
        return best;
    }

    @Test
    public void playPauseAndScrubOverFramesMadeSoFar() throws Exception {
        VideoMakerPreviewActivity activity = Robolectric.buildActivity(VideoMakerPreviewActivity.class).setup().get();
        // The whole run is rendered first, then the last 30 paths are removed to look like a run
        // that has only finished its first transition.
        runService(shadowOf(app).getNextStartedService());
        // only the first transition is made so far
        List<String> rest = new ArrayList<>(app.videoImages.subList(30, 60));
        app.videoImages.removeAll(rest);
        SeekBar bar = activity.findViewById(R.id.sbPlayTime);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // The bar's maximum is expected to be the full 60 frames. Secondary progress and playback
        // both stop at the 30 frames made so far.
        assertEquals(60, bar.getMax());
        assertEquals(30, bar.getSecondaryProgress());
        assertEquals(30, bar.getProgress());

        activity.onStartTrackingTouch(bar);
        // While the user drags, the bar is expected to refuse positions past the frames made: 50
        // snaps back to 30, and 10 is kept.
        bar.setProgress(50);
        assertEquals(30, bar.getProgress());
        bar.setProgress(10);
        assertEquals(10, bar.getProgress());
        activity.onStopTrackingTouch(bar);

        // paused: the frames made meanwhile are not played
        activity.findViewById(R.id.video_clicker).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        int pausedAt = bar.getProgress();
        assertTrue(pausedAt <= 12);
        // Frames arriving while paused must not move the bar. A second tap resumes, and within 3 s
        // playback passes the old end at 30.
        app.videoImages.addAll(rest);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(pausedAt, bar.getProgress());
        activity.findViewById(R.id.video_clicker).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertTrue(bar.getProgress() > 30);
    }

    @Test
    public void textFromTheEditorBecomesASticker() {
        VideoMakerPreviewActivity activity = Robolectric.buildActivity(VideoMakerPreviewActivity.class).setup().get();
        // Only the preview is exercised here. The editor is not run, and its result with "text"
        // and "color" extras is handed straight back.
        activity.findViewById(R.id.addtext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddText.class.getName(), edit.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("text", "Hi").putExtra("color", Color.WHITE));
        shadowOf(Looper.getMainLooper()).idle();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getStickerCount());
    }

    /** Taps Done and runs the main loop until the share screen is started. */
    private static Intent save(VideoMakerPreviewActivity activity) throws Exception {
        // Saving runs while the loop polls up to 600 rounds. Each round is 100 ms of looper time
        // plus a real 50 ms sleep, giving other threads time to work.
        activity.findViewById(R.id.done).performClick();
        Intent share = null;
        for (int i = 0; i < 600 && share == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            share = shadowOf(activity).getNextStartedActivity();
            // Activities started along the way that are not ShareActivity are skipped, and polling
            // goes on until ShareActivity appears.
            while (share != null && !ShareActivity.class.getName().equals(share.getComponent().getClassName())) {
                share = shadowOf(activity).getNextStartedActivity();
            }
            if (share == null) Thread.sleep(50);
        }
        assertNotNull(share);
        return share;
    }

    /** The video's length in seconds, once ffprobe has found both a video and an audio stream in it. */
    private static double durationWithSound(File video) throws Exception {
        // The video must be saved in a folder whose path ends with PhotoAudioAlbum/my_video.
        assertTrue(video.getParentFile().getAbsolutePath().endsWith("PhotoAudioAlbum/my_video"));
        // With csv=p=0, ffprobe prints one codec type per stream and then the container duration.
        // The code takes the last line as that duration, after checking that both a video and an
        // audio stream were listed.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "csv=p=0", video.getAbsolutePath()).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) lines.add(line.trim());
        }
        assertTrue(lines.toString(), lines.contains("video") && lines.contains("audio"));
        return Double.parseDouble(lines.get(lines.size() - 1));
    }

    @Test
    public void saveWithMusicMakesMp4AndOpensShare() throws Exception {
        // 160 by 90 frames are large enough for the pixel probes at y=45 to hit the frame border,
        // the photo and the sticker.
        MyApplication.VIDEO_WIDTH = 160;
        MyApplication.VIDEO_HEIGHT = 90;
        File song = new File(app.getFilesDir(), "song.m4a");
        // ffmpeg writes a 1.5 s 440 Hz tone as AAC, and the shadow player is told the same 1500 ms
        // length.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=1.5", "-c:a", "aac", song.getAbsolutePath()).inheritIO().start().waitFor());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1500, 0));

        VideoMakerPreviewActivity activity = Robolectric.buildActivity(VideoMakerPreviewActivity.class).setup().get();
        runService(shadowOf(app).getNextStartedService());
        assertEquals(60, app.videoImages.size());

        // music picked in the app's list: a track with no duration of its own
        activity.findViewById(R.id.gallery_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DefaultMusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("audiopath", song.getAbsolutePath()));
        // The list picker's "audiopath" result carries no duration, so the 1500 ms is expected to
        // come from the media player.
        assertEquals(1500, app.getMusicData().track_duration);

        // one second per photo
        activity.findViewById(R.id.duration).performClick();
        BubbleSeekBar perPhoto = activity.findViewById(R.id.seekbarDuration);
        perPhoto.setProgress(1);
        // getProgressOnFinally is called directly with 1, as the bubble seek bar would on release,
        // setting one second per photo.
        activity.getProgressOnFinally(perPhoto, 1, 1f);
        assertEquals(1f, app.getSecond(), 0f);

        // a frame and a sticker over the video
        activity.findViewById(R.id.addframes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView panel = activity.findViewById(R.id.rvThemes_frag);
        // Position 1 in the frames panel is expected to select frame1. The sticker arrives as a
        // Stickers_Show_Activity result with drawable stick1.
        panel.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivThumb).performClick();
        assertEquals(R.drawable.frame1, app.getFrame());
        activity.findViewById(R.id.addstickers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult sticker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Stickers_Show_Activity.class.getName(), sticker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(sticker.intent, Activity.RESULT_OK, new Intent().putExtra("number", 1).putExtra("pic", R.drawable.stick1));

        Intent share = save(activity);
        File video = new File(share.getStringExtra("share_path"));
        // 3 photos at 1 s each: two transitions, 2 s
        assertEquals(2.0, durationWithSound(video), 0.2);
        assertTrue(activity.isFinishing());
        // The preview finishes after starting the share screen. ShareActivity built from that
        // intent must stay open.
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertFalse(shareActivity.isFinishing());
        // frame at the edge, the first photo inside it, the sticker in the middle
        File still = new File(app.getFilesDir(), "still.png");
        // Extracts the first video frame as a PNG for the pixel checks that follow.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-i", video.getAbsolutePath(),
                "-frames:v", "1", still.getAbsolutePath()).inheritIO().start().waitFor());
        if (!PlatformGraphicsRunner.NATIVE_GRAPHICS) {
            return;
        }
        Bitmap first;
        try (FileInputStream in = new FileInputStream(still)) {
            first = BitmapFactory.decodeStream(in);
        }
        int[] colours = {colourOf(R.drawable.frame1), Color.RED, colourOf(R.drawable.stick1)};
        // The probes sit on the middle row, y=45 of 90. x=2 is at the edge and must show the
        // frame. x=30 is inside it and must show the first red photo. x=80 is the centre and must
        // show the sticker.
        assertEquals(colours[0], nearest(first.getPixel(2, 45), colours));
        assertEquals(colours[1], nearest(first.getPixel(30, 45), colours));
        assertEquals(colours[2], nearest(first.getPixel(80, 45), colours));
    }

    @Test
    public void saveWithDeviceMp3FromMusicFoldersHasSound() throws Exception {
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Tones/beep.mp3");
        // The folder must not exist before the test, so mkdirs returning false would fail here.
        assertTrue(song.getParentFile().mkdirs());
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=1.5", song.getAbsolutePath()).inheritIO().start().waitFor());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1500, 0));

        VideoMakerPreviewActivity activity = Robolectric.buildActivity(VideoMakerPreviewActivity.class).setup().get();
        runService(shadowOf(app).getNextStartedService());
        // The audio permission is granted before Songs is tapped so the folder picker opens. Its
        // result returns the path in a "pathh" extra.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity.findViewById(R.id.songs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicFolders_Acti.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("pathh", song.getAbsolutePath()));
        assertEquals(song.getAbsolutePath(), app.getMusicData().track_data);

        File video = new File(save(activity).getStringExtra("share_path"));
        // 3 photos at the default 2 s each: two transitions, 4 s
        assertEquals(4.0, durationWithSound(video), 0.2);
    }

    /** Opens the preview with its frames made and the given 1.5 s track picked in the app's list. */
    private VideoMakerPreviewActivity previewWithTrack(String name) throws Exception {
        File song = new File(app.getFilesDir(), name);
        // Each call writes its own 1.5 s AAC tone under the given name and registers its length
        // with the shadow player.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=1.5", "-c:a", "aac", song.getAbsolutePath()).inheritIO().start().waitFor());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        VideoMakerPreviewActivity activity = Robolectric.buildActivity(VideoMakerPreviewActivity.class).setup().get();
        // Frames are fully rendered before the track is picked, so Done can save straight away.
        runService(shadowOf(app).getNextStartedService());
        activity.findViewById(R.id.gallery_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("audiopath", song.getAbsolutePath()));
        return activity;
    }

    @Test
    public void aTrackWithAQuoteInItsNameSaves() throws Exception {
        // A single quote in the track's file name must still give a saved video with sound, 4 s at
        // the default two seconds per photo.
        File video = new File(save(previewWithTrack("Bob's song.m4a")).getStringExtra("share_path"));
        assertEquals(4.0, durationWithSound(video), 0.2);
    }

    @Test
    public void aFailedSaveClosesTheSavingDialogAndSaysSo() throws Exception {
        // a file where the videos' folder should be, so the video cannot be written
        File notAFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PhotoAudioAlbum/my_video");
        // A plain file sits at the path where the videos' folder belongs, so that folder cannot be
        // created and the video cannot be written.
        assertTrue(notAFolder.getParentFile().mkdirs() && notAFolder.createNewFile());
        VideoMakerPreviewActivity activity = previewWithTrack("song.m4a");
        activity.findViewById(R.id.done).performClick();
        // Polls up to 400 rounds of looper time plus a real sleep, stopping at the first toast.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast must start with "Error ". The saving dialog must be closed and the preview
        // left open.
        assertTrue(toast, toast != null && toast.startsWith("Error "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
