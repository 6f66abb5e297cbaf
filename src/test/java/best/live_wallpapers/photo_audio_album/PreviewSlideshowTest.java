/*
 * Drives PreviewActivity under Robolectric with three generated JPEGs and checks each editing
 * feature through its views and the results it receives: theme animations, backgrounds, frames,
 * seconds per photo, stickers and text, picked, trimmed and recorded music, and the MP4 export
 * that opens the share screen. setUp resets the shared Global music flags, installs an empty media
 * index, pauses the choreographer and writes the photos, and start() launches the activity and
 * idles past the moment init picks its track. Time moves only through idle(), which steps the main
 * looper in 16 ms frames so animations advance frame by frame. Test audio is generated with ffmpeg
 * and checked with ffprobe through exec, so both tools must be runnable by name.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.audiocut.RingdroidEditActivity;
import best.live_wallpapers.photo_audio_album.copied.Global;
import best.live_wallpapers.photo_audio_album.stickers.Stickers_Show_Activity;
import best.live_wallpapers.photo_audio_album.text.AddText;

import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * PreviewActivity, started as the grid starts it with three photo paths: themes, backgrounds,
 * frames, duration, text and stickers, music (picked, trimmed, recorded) and the MP4 export.
 */
@RunWith(RobolectricTestRunner.class)
// Legacy graphics run on every machine (native graphics ship for x86_64 Linux only): bitmaps
// hold real pixels and compress to real JPEGs, but views draw no pixels.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = PreviewSlideshowTest.ProbedRetriever.class)
public class PreviewSlideshowTest {

    /** Media durations come from ffprobe on the real file, as the platform reads them. */
    @Implements(MediaMetadataRetriever.class)
    public static class ProbedRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Path of the last Uri given to setDataSource; while it is null, durations come from the
         * Robolectric shadow instead of a real file.
         */
        private String path;

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            // The file path is kept so extractMetadata can probe the real file, and the superclass
            // still records the source for its own lookups.
            path = uri.getPath();
            super.setDataSource(context, uri);
        }

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            // Only the duration key is read from the file: a 3 s tone probes at about 3000 ms and
            // is returned as "3000". A missing file or unparsable ffprobe output gives -1, which
            // becomes null, the same as a retriever that holds no value.
            if (keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && path != null) {
                long ms = durationMs(new File(path));
                return ms < 0 ? null : String.valueOf(ms);
            }
            // Every other key is answered by the stock shadow.
            return super.extractMetadata(keyCode);
        }
    }

    /** The media index, holding none of the app's own working files: deleting their rows removes nothing. */
    public static class UnindexedMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A null cursor means every media query finds no rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Zero rows deleted for every request, whatever the Uri or selection.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Step size for idle(), about one 60 Hz frame, so the paused choreographer's frame callbacks
     * run in small slices as the clock moves.
     */
    private static final long FRAME_MS = 16;
    private Context context;
    private ArrayList<String> photos;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // Global's fields are static and outlive each test, so the music and repeat flags are
        // reset before every activity starts; without this, one test's track would carry into the
        // next.
        Global.musicPath = null;
        Global.isAddAudio = false;
        Global.isRepeatVideo = false;
        Global.isFromRearrange = false;
        // MediaStore queries, inserts and deletes made by the app now reach UnindexedMediaStore.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new UnindexedMediaStore());
        // Animations advance with the clock, not on their own, so the slideshow keeps time.
        ShadowChoreographer.setPaused(true);
        // Every MediaPlayer source reports a 6000 ms duration and a preparation delay of 0, so any
        // track prepares in the shadow whatever the file holds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        photos = new ArrayList<>();
        // Three different blues keep the photos apart; each becomes a 120x90 bitmap saved in the
        // cache dir as a quality-90 JPEG, named photo0.jpg to photo2.jpg.
        int[] colors = {Color.BLUE, Color.rgb(0, 0, 160), Color.rgb(0, 0, 100)};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(context.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Absolute paths, since the activity receives them as plain strings.
            photos.add(file.getAbsolutePath());
        }
    }

    private PreviewActivity start() {
        Intent intent = new Intent(context, PreviewActivity.class).putStringArrayListExtra("values", photos);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out before the tests click or touch them.
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        // init() makes the bundled Music1.m4a the track one second after start.
        idle(1200);
        return controller.get();
    }


    /** Runs the main loop for the given time, one animation frame after another. */
    private static void idle(long ms) {
        // The last step is cut short: idle(1200) runs 75 steps of 16 ms, while idle(100) runs six
        // of 16 ms and then one of 4 ms.
        for (long done = 0; done < ms; done += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MS, ms - done)));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up each get the current uptime as both down time and event time, with meta
        // state 0; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on one row of a themes RecyclerView, where RecyclerItemClickListener reads it. */
    private static void tapRow(RecyclerView list, int position) {
        // A row has a view holder only once it is laid out, so the list scrolls to it and idles
        // 100 ms first; otherwise findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position);
        idle(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch goes to the list, not the row, so the point is the row's centre in the list's
        // own coordinates, which the item-touch listener maps back to that child.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        // A short idle lets any work posted by the click run before the test checks its effect.
        idle(10);
    }

    private static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel, (60, 45) in a 120x90 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private Intent startedForResult(Activity activity, Class<?> expected) {
        // Each call consumes one launched-for-result intent, so calls must match the order of the
        // clicks; a wrong or absent screen fails with the expected class's name in the message.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(expected.getSimpleName() + " started", started);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    private static long durationMs(File file) {
        if (!file.isFile()) {
            return -1;
        }
        // ffprobe prints the container duration in seconds as a bare number, such as "3.012000",
        // which rounds to 3012 ms.
        String out = exec("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim();
        try {
            return Math.round(Double.parseDouble(out) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String exec(String... command) {
        try {
            // stderr is merged into stdout, so error text is returned to the caller and cannot
            // fill a separate pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Output is read to the end before waiting, and a process still running after 60 s
            // fails the test with the command line as its message.
            assertTrue(String.join(" ", command), process.waitFor(60, TimeUnit.SECONDS));
            return out;
        } catch (IOException | InterruptedException e) {
            // IO errors and interruption become assertion failures, so callers need not declare
            // them.
            throw new AssertionError(e);
        }
    }

    private File tone(String name, int seconds) {
        File file = new File(context.getCacheDir(), name);
        // The lavfi sine source makes a 440 Hz tone of the given length encoded as AAC; -y
        // overwrites an earlier file of that name and -nostdin keeps ffmpeg off the test's input.
        exec("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:a", "aac", file.getPath());
        // An empty or missing file means ffmpeg failed, so the test stops here rather than later
        // and less clearly.
        assertTrue(file.length() > 0);
        return file;
    }

    @Test
    public void themesBackgroundAndFrameApply() {
        PreviewActivity activity = start();
        activity.findViewById(R.id.addanims).performClick();
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.themes_layout).getVisibility());
        RecyclerView themes = activity.findViewById(R.id.rvPreviewThemes1);
        // The themes list must hold 23 rows, which is also why rows 4 and 14 exist.
        assertEquals(23, themes.getAdapter().getItemCount());

        // "Bouncer" (row 4) bounces the photo in from the right.
        tapRow(themes, 4);
        View front = activity.findViewById(R.id.ivPreviewImageview1);
        View back = activity.findViewById(R.id.ivPreviewBackImage1);
        idle(200);
        // 200 ms into Bouncer's entrance the front view must still sit to the right of its rest
        // position.
        assertTrue("Bouncer enters from the right: " + front.getTranslationX(), front.getTranslationX() > 0);

        // "Slider" (row 14) enters from the right and leaves to the right: after the 2 s entrance and
        // the 900 ms exit delay, the photo on the back view moves right, away from the middle.
        tapRow(themes, 14);
        idle(3300);
        // Two samples 600 ms apart show motion rather than a fixed offset: the second must lie
        // further right than the first.
        float early = back.getTranslationX();
        idle(600);
        assertTrue("Slider leaves to the right: " + early + " then " + back.getTranslationX(),
                early > 0 && back.getTranslationX() > early);

        activity.findViewById(R.id.addbgs).performClick();
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_layout).getVisibility());
        RecyclerView backgrounds = activity.findViewById(R.id.bgs_scroll);
        // The third background row must install bg_3; comparing constant states checks the
        // drawable's source, since legacy graphics draw no view pixels to compare.
        backgrounds.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.effect).performClick();
        assertSame(activity.getDrawable(R.drawable.bg_3).getConstantState(),
                activity.findViewById(R.id.background_image).getBackground().getConstantState());

        activity.findViewById(R.id.addframes).performClick();
        idle(500);
        RecyclerView frames = activity.findViewById(R.id.frames_scroll);
        frames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.effect).performClick();
        Bitmap frame = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.frame_image)).getDrawable()).getBitmap();
        // sameAs compares pixels, which legacy bitmaps do hold, so row 0 must load exactly frame1.
        assertTrue(frame.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame1)));
        assertEquals("the frame leaves the middle clear", 0, Color.alpha(centre(frame)));
    }

    /** Drags the seconds-per-photo bar to the given progress (progress + 1 seconds). */
    private static void dragDuration(PreviewActivity activity, int progress) {
        activity.findViewById(R.id.duration).performClick();
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_layout).getVisibility());
        SeekBar bar = activity.findViewById(R.id.seekbarDuration);
        float y = bar.getHeight() / 2f;
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // x is the fraction progress/max along the track between paddings: with a max of 10 and a
        // 500 px track, progress 4 lands 200 px past the left padding.
        float x = bar.getPaddingLeft() + track * progress / (float) bar.getMax();
        // Pressing at the left edge and then moving makes the SeekBar see a drag; the final
        // assertion checks that the touch landed on the requested step.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void durationSetsSecondsPerPhoto() {
        PreviewActivity activity = start();
        // The replay button becomes visible only when the show has ended, so its visibility marks
        // the end of a run.
        View replay = activity.findViewById(R.id.ivVideoReplay);
        // The default 2 s per photo ends three photos in about 8 s.
        idle(9000);
        assertEquals(View.VISIBLE, replay.getVisibility());

        dragDuration(activity, 4);
        // 5 s per photo: the show restarts and runs about 17 s.
        assertEquals(View.GONE, replay.getVisibility());
        // 12 s after restarting, the longer show must still be running.
        idle(12000);
        assertEquals(View.GONE, replay.getVisibility());
        // 12 s plus 7 s is 19 s, past the roughly 17 s run, so the replay button is back.
        idle(7000);
        assertEquals(View.VISIBLE, replay.getVisibility());
    }

    @Test
    public void stickerAndTextLandOnThePreview() {
        PreviewActivity activity = start();
        StickerView stickers = activity.findViewById(R.id.sticker_view);

        activity.findViewById(R.id.addstickers).performClick();
        // The click must launch the sticker picker for a result; the test then feeds the answer
        // directly, with "number" 1 and drawable stick1 under "pic".
        startedForResult(activity, Stickers_Show_Activity.class);
        shadowOf(activity).receiveResult(new Intent(context, Stickers_Show_Activity.class), Activity.RESULT_OK,
                new Intent().putExtra("number", 1).putExtra("pic", R.drawable.stick1));
        idle(50);
        assertEquals(1, stickers.getStickerCount());
        Bitmap stick1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.stick1);
        // Matching widths tie the added sticker to the decoded stick1 bitmap.
        assertEquals(stick1.getWidth(), stickers.getStickers().get(0).getWidth());

        activity.findViewById(R.id.addtext).performClick();
        startedForResult(activity, AddText.class);
        Intent text = new Intent()
                .putExtra("text", "Hello")
                .putExtra("color", Color.RED)
                .putExtra("shadow_color", Color.BLACK)
                .putExtra("shd_x", 2)
                .putExtra("shd_y", 2)
                .putExtra("shadow_radius", 3)
                .putExtra("typeface", "fonts/BRICK.TTF")
                .putExtra("text_alpha", 0.8f);
        shadowOf(activity).receiveResult(new Intent(context, AddText.class), Activity.RESULT_OK, text);
        idle(50);
        assertEquals(2, stickers.getStickerCount());
        // The text sticker is the second one added, after the image sticker.
        TextSticker sticker = (TextSticker) stickers.getStickers().get(1);
        assertEquals("Hello", sticker.getText().toString());
        // text_alpha is checked on the StickerView itself, not on the text sticker.
        assertEquals(0.8f, stickers.getAlpha(), 0.001f);
    }

    @Test
    public void musicPickedAndTrimmedBecomesTheTrack() {
        PreviewActivity activity = start();
        assertTrue("the bundled track plays by default", Global.musicPath.endsWith("Music1.m4a"));

        activity.findViewById(R.id.addmusic).performClick();
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.music_layout).getVisibility());
        // A real 3 s file, so ProbedRetriever reports about 3000 ms and maxLength is expected to
        // read 3.
        File picked = tone("picked.m4a", 3);
        activity.findViewById(R.id.gallery_music).performClick();
        startedForResult(activity, DefaultMusicActivity.class);
        shadowOf(activity).receiveResult(new Intent(context, DefaultMusicActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("audiopath", picked.getPath()));
        assertEquals(picked.getPath(), Global.musicPath);
        assertEquals(3, Global.maxLength);

        File song = tone("song.m4a", 6);
        // The permission is granted before the click, and the next launched screen must then be
        // MusicFolders_Acti.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        activity.findViewById(R.id.songs).performClick();
        startedForResult(activity, MusicFolders_Acti.class);
        shadowOf(activity).receiveResult(new Intent(context, MusicFolders_Acti.class), Activity.RESULT_OK,
                new Intent().putExtra("pathh", song.getPath()));
        // A song chosen from the folder list goes on to the trim screen, its path carried under
        // "sssss".
        Intent trim = startedForResult(activity, RingdroidEditActivity.class);
        assertEquals(song.getPath(), trim.getStringExtra("sssss"));

        // The trim screen keeps the first half of the song.
        RingdroidEditActivity trimmer = Robolectric.buildActivity(RingdroidEditActivity.class, trim).setup().get();
        SeekBar end = trimmer.findViewById(R.id.trim_end);
        // The end handle is set to half its range, half of the 6 s tone, matching the expected
        // maxLength of 3.
        end.setProgress(end.getMax() / 2);
        trimmer.findViewById(R.id.trim_save).performClick();
        assertTrue(trimmer.isFinishing());
        // The result is delivered by hand: the trimmer's code and intent reach the preview
        // activity as the answer to the trim request.
        shadowOf(activity).receiveResult(trim, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        // "audop" carries the trimmed file's path, which must become the track.
        String trimmed = shadowOf(trimmer).getResultIntent().getStringExtra("audop");
        assertEquals(trimmed, Global.musicPath);
        assertEquals(3, Global.maxLength);
    }

    @Test
    public void voiceButtonOpensTheRecorder() {
        PreviewActivity activity = start();
        activity.findViewById(R.id.voice_music).performClick();
        // getLatestDialog returns the dialog shown by the voice button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View record = dialog.findViewById(R.id.start_button);
        // The first click starts recording and the second, a second later, stops it; the dialog
        // then closes and the recording becomes the track.
        record.performClick();
        idle(1000);
        record.performClick();
        assertFalse(dialog.isShowing());
        assertTrue("the recording becomes the track", Global.musicPath.endsWith("Sounds/voice.m4a"));
    }

    @Test
    public void exportMakesAnMp4WithVideoAndAudioAndOpensShare() throws InterruptedException {
        PreviewActivity activity = start();
        // Progress 0 gives 1 s per photo, the shortest show, which keeps the export short.
        dragDuration(activity, 0);
        activity.findViewById(R.id.toolbarCreateVideo).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadinglayout).getVisibility());

        // Frames are captured once per pass of the main loop: step the clock so that a few hundred
        // are taken over the slowed-down show, then wait for FFmpeg.
        Intent share = null;
        // The deadline uses wall-clock time because FFmpeg runs in real time, outside the
        // simulated clock.
        long deadline = System.currentTimeMillis() + 120_000;
        while (share == null && System.currentTimeMillis() < deadline) {
            // Each pass moves the simulated clock 100 ms and drains the main looper, so one frame
            // is captured per pass.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity.getApplication()).getNextStartedActivity();
            // Once the replay button shows, capture is over and the remaining work runs in real
            // time, so a short real sleep lets it progress between polls.
            if (activity.findViewById(R.id.ivVideoReplay).getVisibility() == View.VISIBLE) {
                Thread.sleep(20);
            }
        }
        assertNotNull("ShareActivity started", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("share_path");
        // The export must land in Movies/PhotoAudioAlbum/my_video under a numbered MyVideo name.
        assertTrue(path, path.matches(".*/Movies/PhotoAudioAlbum/my_video/MyVideo_\\d+\\.mp4"));
        String streams = exec("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path);
        assertTrue(streams, streams.contains("video"));
        assertTrue(streams, streams.contains("audio"));
        // The preview must be finishing once the share screen has started.
        assertTrue(activity.isFinishing());

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        VideoView video = shareActivity.findViewById(R.id.vedioplay);
        // The share screen must play exactly the exported file.
        assertEquals(path, shadowOf(video).getVideoPath());
    }

    /** Picks a song from the app's list, then runs an export until the share screen starts or the overlay goes. */
    private Intent exportWith(File song) throws InterruptedException {
        PreviewActivity activity = start();
        activity.findViewById(R.id.gallery_music).performClick();
        startedForResult(activity, DefaultMusicActivity.class);
        shadowOf(activity).receiveResult(new Intent(context, DefaultMusicActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("audiopath", song.getPath()));
        dragDuration(activity, 0);
        activity.findViewById(R.id.toolbarCreateVideo).performClick();
        View overlay = activity.findViewById(R.id.loadinglayout);
        Intent share = null;
        long deadline = System.currentTimeMillis() + 120_000;
        // Unlike the export test, this loop also stops once the overlay hides without a share
        // screen, which is how a failed export shows.
        while (share == null && overlay.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity.getApplication()).getNextStartedActivity();
            // Only a ShareActivity launch counts; any other started activity is dropped and
            // polling continues.
            if (share != null && !ShareActivity.class.getName().equals(share.getComponent().getClassName())) {
                share = null;
            }
            if (activity.findViewById(R.id.ivVideoReplay).getVisibility() == View.VISIBLE) {
                Thread.sleep(20);
            }
        }
        // With no share screen, the overlay must be hidden and the preview left open.
        if (share == null) {
            assertFalse("the export ended", overlay.getVisibility() == View.VISIBLE);
            assertFalse(activity.isFinishing());
        }
        return share;
    }

    @Test
    public void aShortSongWithAQuoteInItsNameIsRepeatedUnderTheVideo() throws InterruptedException {
        File song = new File(context.getCacheDir(), "It's short.m4a");
        // The tone is renamed so its path holds a quote character while keeping the .m4a
        // extension.
        assertTrue(tone("short.m4a", 1).renameTo(song));
        Intent share = exportWith(song);
        assertNotNull("ShareActivity started", share);
        String streams = exec("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                share.getStringExtra("share_path"));
        // An audio stream in the output shows the one-second song with a quote in its path reached
        // the video.
        assertTrue(streams, streams.contains("audio"));
    }

    @Test
    public void anExportThatFailsEndsWithoutSuccess() throws InterruptedException {
        // no output format for a ringtone's .m4r name, so joining the copies fails
        File ringtone = new File(context.getCacheDir(), "ring.m4r");
        assertTrue(tone("ring.m4a", 1).renameTo(ringtone));
        assertNull(exportWith(ringtone));
        // an Ogg song can be joined but not cut
        File ogg = new File(context.getCacheDir(), "song.ogg");
        // No codec is given, so ffmpeg chooses the encoding from the .ogg extension.
        exec("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", ogg.getPath());
        // null here means the export stopped with the overlay hidden and the preview still open.
        assertNull(exportWith(ogg));
    }
}
