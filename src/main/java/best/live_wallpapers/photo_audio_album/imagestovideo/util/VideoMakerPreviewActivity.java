/*
 * Plays a preview of the frames that Create_Images_Service renders into application.videoImages,
 * with looping music, and lets the user add a theme, a frame, text and bitmap stickers, a music
 * track and a per-image duration before saving an MP4. LockRunnable drives playback: it reposts
 * itself on the main-thread handler, and on each tick displayImage loads the next frame with Glide
 * and moves the seek bar, which has 30 steps per gap between images. imageIndex, seconds and
 * mPlayer are shared by the tick, the seek bar callbacks and the music helpers, and MyApplication
 * holds the state that the service and the save path read. onCreate must reset that static state
 * and start the service before bindView, init and addListeners run. Saving captures any overlay,
 * then joinAudio runs two FFmpeg passes and hands the output to ShareActivity.
 */
package best.live_wallpapers.photo_audio_album.imagestovideo.util;

import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.Create_Images_Service;
import best.live_wallpapers.photo_audio_album.DefaultMusicActivity;
import best.live_wallpapers.photo_audio_album.MusicFolders_Acti;
import best.live_wallpapers.photo_audio_album.MyApplication;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.ShareActivity;
import best.live_wallpapers.photo_audio_album.audio.Ringtone;
import best.live_wallpapers.photo_audio_album.audio.RingtoneHelper;
import best.live_wallpapers.photo_audio_album.data.ImageData;
import best.live_wallpapers.photo_audio_album.data.MusicData;
import best.live_wallpapers.photo_audio_album.data.OnProgressReceiver;
import best.live_wallpapers.photo_audio_album.data.THEMES;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.adapters.FrameAdapter;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.adapters.MoviewThemeAdapter;
import best.live_wallpapers.photo_audio_album.stickers.Stickers_Show_Activity;
import best.live_wallpapers.photo_audio_album.text.AddText;
import best.live_wallpapers.photo_audio_album.unified.GalaxyAdsUtils;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xw.repo.BubbleSeekBar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoMakerPreviewActivity extends AppCompatActivity
        implements OnProgressReceiver, View.OnClickListener, SeekBar.OnSeekBarChangeListener, BubbleSeekBar.OnProgressChangedListener {

    /**
     * Holds the audio.txt and video.txt concat lists. It is static and set only in onCreate, so
     * the append helpers need onCreate to have run first.
     */
    static File tempDir;
    /**
     * Directory for temp.mp3, the copy of the bundled ringtone that createAudio writes.
     */
    static File tempAudioDir;
    /**
     * The save button, shown in init and wired in onCreate.
     */
    public TextView done_main;
    /**
     * Position of the next frame in seek-bar steps (30 per gap between images). displayImage
     * advances it, onProgressChanged overwrites it, and stop and the music pickers reset it to 0.
     */
    int imageIndex = 0;
    /**
     * Last value passed to setFrame: a drawable resource id, or -1 for no frame.
     */
    int frame;
    LayoutInflater layoutInflater;
    /**
     * PNG that the captured frame and sticker overlay is written to before the overlay pass.
     */
    File frameImageFile;
    /**
     * getFilesDir()/PhotoAudioAlbum. The first FFmpeg pass writes audio.m4a here.
     */
    File albumDir;
    private RequestManager glide;
    private SeekBar seekBar;
    private View flLoader;
    private TextView tvTime;
    private TextView tvEndTime;
    private ArrayList<ImageData> selectedImages;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so every tick and the posted callbacks run there.
     */
    private final Handler handler = new Handler();
    /**
     * True while the user drags the seek bar. displayImage then leaves the progress to the bar,
     * and onProgressChanged shows frames and seeks the music.
     */
    boolean tracking = false;
    /**
     * The single playback tick. play() removes any pending copy before posting, so only one chain
     * is queued at a time.
     */
    private final LockRunnable lockRunnable = new LockRunnable();
    /**
     * Seconds per image. It starts at 2, init reads it from application.getSecond(), and
     * getProgressOnFinally replaces it. It scales the tick delay, the time labels and the music
     * seek.
     */
    private float seconds = 2;
    /**
     * Looping preview player. reinitMusic replaces it each time the music or the duration changes.
     */
    private MediaPlayer mPlayer;
    private AssetManager assetManager;
    /**
     * Bundled ringtones. createAudio only ever copies the first entry.
     */
    private List<Ringtone> ringtones;
    private File audioIp;
    /**
     * albumDir/audio.m4a, the AAC track made by the first FFmpeg pass and deleted after a
     * successful save.
     */
    private File audioFile;
    /**
     * Lets adapters and dialogs reach this activity. It is cleared in onDestroy, so get() is only
     * valid while the activity lives.
     */
    private WeakReference<VideoMakerPreviewActivity> activityWeakReference;
    private ImageView ivPreview;
    private ImageView ivFrame;
    private ImageView ivPlayPause;
    private MyApplication application;
    private StickerView stickerView;
    /**
     * onImageProgress starts a save only while this is 1, and then sets it back to 0.
     */
    private int doneclk = 0;
    private ProgressDialog progressDialog;
    private RelativeLayout captureRelativeLayout;

    /**
     * Video length in seconds: seconds per image × (images − 1). For example, 2 s and 6 images
     * give 10 s. It is passed to FFmpeg as -t.
     */
    private float totalSeconds;
    /**
     * Running total of file.length() for every File passed to deleteFile, including directories,
     * counted before deletion.
     */
    private long mDeleteFileCount = 0;
    /**
     * Taken from the application when the activity is constructed, and set to null in onDestroy.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getGalaxyAdsUtils();

    /**
     * Needs bindView to have set seekBar, which is why onCreate calls it after init.
     */
    private void addListeners() {
        findViewById(R.id.video_clicker).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Appends one line to tempDir/audio.txt, creating the file first if needed. Because the writer
     * opens in append mode, lines build up across calls, and callers delete the file to start an
     * empty list. An IOException is printed and otherwise ignored, so a failed write just leaves a
     * shorter list.
     */
    public static void appendAudioLog(String text) {
        File file = new File(tempDir.getAbsolutePath(), "audio.txt");
        if (!file.exists()) {
            try {
                boolean createNewFile = file.createNewFile();
                System.out.println("isCreate  " + createNewFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {

            // Each call opens, writes and closes its own writer, so every line is flushed to disk
            // before the next call.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.append(text);
            bufferedWriter.newLine();
            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("kkk        " + e);
        }
    }

    /**
     * Same as appendAudioLog, but for tempDir/video.txt, the frame list for the video pass. Each
     * appended line is also logged under the FFMPEG tag.
     */
    public static void appendVideoLog(String text) {
        File file = new File(tempDir.getAbsolutePath(), "video.txt");
        Log.d("FFMPEG", "File append " + text);
        if (!file.exists()) {
            try {
                boolean createNewFile = file.createNewFile();
                System.out.println("isCreate  " + createNewFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {

            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.append(text);
            bufferedWriter.newLine();
            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the preview views. init uses seekBar, tvEndTime and ivPreview, so this must run
     * before it.
     */
    private void bindView() {
        flLoader = findViewById(R.id.flLoader);
        ivPreview = findViewById(R.id.previewImageView1);
        seekBar = findViewById(R.id.sbPlayTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvTime = findViewById(R.id.tvTime);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        ivFrame = findViewById(R.id.ivFrame);
    }

    /**
     * Calls stopService and then checks again, recursing until ActivityManager no longer lists
     * Create_Images_Service. Each pass issues another stop request.
     */
    private void checkAndDestroyCreatorService() {
        if (!isMyServiceRunning()) {
            System.out.println("Service Stops");
        } else {
            stopService(new Intent(application, Create_Images_Service.class));
            checkAndDestroyCreatorService();
        }
    }

    /**
     * Runs on the startVideo thread. It copies the first bundled ringtone from assets/ringtone/ to
     * tempAudioDir/temp.mp3 and publishes it as the MusicData that reinitMusic and joinAudio read.
     * Any exception, including an empty ringtone list at get(0), is printed and leaves the music
     * data unchanged, which is null after onCreate.
     */
    private void createAudio() {
        File destAudioFile = new File(tempAudioDir, "temp.mp3");
        if (destAudioFile.exists()) {
            deleteFile(destAudioFile);
        }
        String assetName = "ringtone/" + ringtones.get(0).getAudioFilename();
        try {
            InputStream inputStream = assetManager.open(assetName);
            FileOutputStream fileOutputStream = new FileOutputStream(destAudioFile);

            // Copies in 1 KB chunks until read returns 0 or -1 at the end of the asset.
            byte[] dataBuffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(dataBuffer)) > 0) {
                fileOutputStream.write(dataBuffer, 0, bytesRead);
            }

            // This player is only a fallback source for the duration when getDurationOfSound
            // returns 0.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(destAudioFile.getAbsolutePath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();

            MusicData musicData = new MusicData();
            musicData.track_data = destAudioFile.getAbsolutePath();
            long duration = getDurationOfSound(getApplicationContext(), destAudioFile);
            // The duration is taken from getDurationOfSound first and from the prepared player
            // second. If both are 0 the activity finishes, but the MusicData is still published
            // below.
            if (duration != 0) {
                musicData.track_duration = duration;
            } else if (mediaPlayer.getDuration() != 0) {
                musicData.track_duration = mediaPlayer.getDuration();
            } else {
                finish();
            }
            musicData.track_Title = "temp";

            // From here on, reinitMusic plays this file and joinAudio loops it to the video
            // length.
            application.setMusicData(musicData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One playback step. When imageIndex reaches the bar's maximum, playback stops and rewinds.
     * The first step past frame 0 hides the loader and starts the music. A frame is loaded only
     * when the bar's position is below the number of frames rendered so far (the secondary
     * progress), so playback waits at the edge of what the service has produced.
     */
    @SuppressLint("DefaultLocale")
    private synchronized void displayImage() {

        try {
            // With one selected image the maximum is 0, so every tick lands here and stops at
            // once.
            if (imageIndex >= seekBar.getMax()) {
                imageIndex = 0;
                lockRunnable.stop();
                return;
            } else if (imageIndex > 0) {
                // The loader stays up until the first real advance, and the music starts at that
                // moment rather than when play() is called.
                if (flLoader.getVisibility() == View.VISIBLE) {
                    flLoader.setVisibility(View.GONE);
                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        mPlayer.start();
                    }
                }
            }

            // The secondary progress marks how many frames exist. The bar clamps it to its
            // maximum.
            seekBar.setSecondaryProgress(application.videoImages.size());

            // If videoImages is empty, the secondary progress is 0 and this test fails, so the
            // modulo below never divides by zero.
            if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
                imageIndex = imageIndex % application.videoImages.size();
                System.out.println("hsh fhg  " + application.videoImages.size() + "   " + imageIndex);
                // The signature uses the current time, so every load has a new cache key and reads
                // the file again instead of reusing an older cached bitmap.
                glide.asBitmap()
                        .load(application.videoImages.get(imageIndex))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                        .into(new PreviewImageTarget());

                imageIndex++;


                if (!tracking)
                    seekBar.setProgress(imageIndex);

                // The local seconds shadows the field, which is why the field is read through
                // this. Elapsed time is imageIndex / 30 × seconds. For example, index 45 at 2 s
                // gives 3, shown as 00:03.
                int seconds = (int) ((imageIndex / 30f) * this.seconds);
                int min = seconds / 60;
                int sec = seconds % 60;
                tvTime.setText(String.format("%02d:%02d", min, sec));

                // Total time is (images − 1) × seconds. For example, 6 images at 2 s gives 10,
                // shown as 00:10.
                seconds = (int) ((selectedImages.size() - 1) * this.seconds);
                min = seconds / 60;
                sec = seconds % 60;
                tvEndTime.setText(String.format("%02d:%02d", min, sec));
            }
        } catch (Exception e) {
            // Any failure in this step, such as Glide refusing a request, creates a new
            // RequestManager for the next tick. The frame is skipped.
            glide = Glide.with(this);
        }
    }

    @SuppressLint("NewApi")
    public static long getDurationOfSound(Context context, Object soundObject) {
        int type;
        if (soundObject.getClass() == Integer.class)
            type = 0;
        else if (soundObject.getClass() == String.class)
            type = 1;
        else if (soundObject.getClass() == File.class)
            type = 2;
        else
            return 0;

        MediaPlayer mp = new MediaPlayer();
        int duration = 0;

        try {
            switch (type) {
                case 0:
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd(
                            ((Integer) soundObject).intValue());
                    // A raw resource descriptor points into a larger file, so the offset and
                    // length are needed to select just that resource.
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
                    afd.close();
                    break;
                case 1:
                    mp.setDataSource((String) soundObject);
                    break;
                case 2:
                    mp.setDataSource(((File) soundObject).getAbsolutePath());
                    break;
            }

            mp.prepare();
            duration = mp.getDuration();

        } catch (Exception e) {
            return 0;
        } finally {
            mp.release();
        }

        return duration;
    }

    @SuppressLint("DefaultLocale")
    private void init() {
        done_main = findViewById(R.id.done);
        done_main.setVisibility(View.VISIBLE);
        seconds = application.getSecond();
        layoutInflater = LayoutInflater.from(this);
        glide = Glide.with(this);
        application = MyApplication.getInstance();
        selectedImages = application.getSelectedImages();
        seekBar.setMax((selectedImages.size() - 1) * 30);
        int seconds = (int) ((selectedImages.size() - 1) * this.seconds);
        int min = seconds / 60;
        int sec = seconds % 60;
        tvEndTime.setText(String.format("%02d:%02d", min, sec));
        // Shown until the service produces frames and the first tick replaces it.
        glide.load(application.getSelectedImages().get(0).imagePath).into(ivPreview);
        setTheme();
        TextView gallery_music = findViewById(R.id.gallery_music);
        TextView songs = findViewById(R.id.songs);
        LinearLayout speed_layout = findViewById(R.id.speed_layout);
        LinearLayout music_layout = findViewById(R.id.music_layout);
        RecyclerView rvThemes = findViewById(R.id.rvThemes_frag);
        // One row scrolling horizontally, shared by the theme and frame adapters.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        // The music, list and speed panels are alternatives: each button shows its own panel and
        // hides whichever others are visible.
        findViewById(R.id.addmusic).setOnClickListener(view -> {
            music_layout.setVisibility(View.VISIBLE);
            if (rvThemes.getVisibility() == View.VISIBLE) {
                rvThemes.setVisibility(View.GONE);
            }
            if (speed_layout.getVisibility() == View.VISIBLE) {
                speed_layout.setVisibility(View.GONE);
            }
        });
        // The picker opens only after the interstitial callback runs. musicLauncher handles the
        // chosen path.
        gallery_music.setOnClickListener(v ->
        {
            adsUtils.displayInterstitial(() -> {
                Intent intent = new Intent(getApplicationContext(), DefaultMusicActivity.class);
                musicLauncher.launch(intent);
            });
        });
        songs.setOnClickListener(v -> {

            // From API 23 the music folder needs a runtime permission. Below that it opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission();
            } else {
                passActivity();
            }
        });
        rvThemes.setLayoutManager(gridLayoutManager);
        // The adapter gets the live activity, because the weak reference was set earlier in
        // onCreate.
        rvThemes.setAdapter(new MoviewThemeAdapter(activityWeakReference.get()));
        // The layout manager and theme adapter are set again on each tap, which replaces a
        // FrameAdapter installed by the frames button.
        findViewById(R.id.addanims).setOnClickListener(view -> {
            rvThemes.setVisibility(View.VISIBLE);
            rvThemes.setLayoutManager(gridLayoutManager);
            rvThemes.setAdapter(new MoviewThemeAdapter(activityWeakReference.get()));
            if (music_layout.getVisibility() == View.VISIBLE) {
                music_layout.setVisibility(View.GONE);
            }
            if (speed_layout.getVisibility() == View.VISIBLE) {
                speed_layout.setVisibility(View.GONE);
            }
        });
        // Puts the frame list in the same RecyclerView, so themes and frames cannot be shown
        // together.
        findViewById(R.id.addframes).setOnClickListener(view -> {
            rvThemes.setVisibility(View.VISIBLE);
            rvThemes.setAdapter(new FrameAdapter(activityWeakReference.get()));
            if (music_layout.getVisibility() == View.VISIBLE) {
                music_layout.setVisibility(View.GONE);
            }
            if (speed_layout.getVisibility() == View.VISIBLE) {
                speed_layout.setVisibility(View.GONE);
            }
        });
        // AddText returns its styling as extras, which textStickerLauncher turns into a
        // TextSticker.
        findViewById(R.id.addtext).setOnClickListener(view -> {
            if (music_layout.getVisibility() == View.VISIBLE) {
                music_layout.setVisibility(View.GONE);
            }
            if (speed_layout.getVisibility() == View.VISIBLE) {
                speed_layout.setVisibility(View.GONE);
            }
            adsUtils.displayInterstitial(() -> {
                Intent intent = new Intent(getApplicationContext(), AddText.class);
                textStickerLauncher.launch(intent);
            });
        });

        findViewById(R.id.addstickers).setOnClickListener(view -> {
            if (music_layout.getVisibility() == View.VISIBLE) {
                music_layout.setVisibility(View.GONE);
            }
            if (speed_layout.getVisibility() == View.VISIBLE) {
                speed_layout.setVisibility(View.GONE);
            }

            // stickerView is unlocked and disabled before the picker opens. stickerLauncher adds
            // the result.
            adsUtils.displayInterstitial(() -> {
                disable_all();
                Intent intent = new Intent(getApplicationContext(), Stickers_Show_Activity.class);
                stickerLauncher.launch(intent);
            });
        });
        // Each time the speed panel opens, the bar is reset to 2 and this activity is registered,
        // so getProgressOnFinally applies the value the user settles on.
        BubbleSeekBar seekbarDuration = findViewById(R.id.seekbarDuration);
        findViewById(R.id.duration).setOnClickListener(view -> {
            if (music_layout.getVisibility() == View.VISIBLE) {
                music_layout.setVisibility(View.GONE);
            }
            if (rvThemes.getVisibility() == View.VISIBLE) {
                rvThemes.setVisibility(View.GONE);
            }
            speed_layout.setVisibility(View.VISIBLE);
            seekbarDuration.setProgress(2);
            seekbarDuration.setOnProgressChangedListener(activityWeakReference.get());
        });
        // Starts ticking at once. The frames appear as the service renders them, and play() clears
        // any pending tick, so a later call from setTheme does not double the rate.
        lockRunnable.play();

    }

    /**
     * Matches by class name in the running-services list. On recent Android versions that list
     * only holds the caller's own services, which still includes this app's Create_Images_Service.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Create_Images_Service.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the final video in two FFmpeg passes: the repeated track is concatenated into
     * albumDir/audio.m4a, re-encoded to AAC (the m4a container takes no MP3), and on success the
     * frames are encoded with that audio. getMusicData() is dereferenced below, so it must be
     * non-null on entry.
     */
    private void joinAudio() {
        // Kept in a field so the success callback can delete it together with audio.m4a.
        audioIp = new File(tempDir, "audio.txt");
        // appendAudioLog appends, so a list left by an earlier save that failed is removed first.
        if (audioIp.exists()) {
            boolean delete = audioIp.delete();
            System.out.println("isDel  " + delete);
        }
        audioFile = new File(albumDir.getAbsolutePath(), "audio.m4a");
        // For example, 2 s per image × (6 − 1) = 10 s, which sets how many times the track is
        // repeated.
        totalSeconds = application.getSecond() * (application.getSelectedImages().size() - 1);

        // repeat the track in the concat list until it covers the whole video
        int count = 0;
        // Worked example: a 10 s video and a 4000 ms track. The do-while appends four entries (16
        // s) before 10000 > 4000 × 3 is false. At least one entry is always appended, and only
        // one when the track's duration could not be read (0).
        do {
            // audio.txt is opened in append mode; it was removed above, so only this call's lines
            // are in the list. A quote in the path is written as '\'' so the quoted entry stays
            // whole.
            appendAudioLog(String.format("file '%s'", application.getMusicData().track_data.replace("'", "'\\''")));
        } while (application.getMusicData().track_duration > 0 && totalSeconds * 1000 > application.getMusicData().track_duration * count++);

        System.out.println("dsg uvb   " + audioIp.getAbsolutePath() + "    " + audioFile.getAbsolutePath());
        // First pass. The concat demuxer reads audio.txt, where -safe 0 allows absolute paths, and
        // the output is stereo AAC. The video pass starts only from this callback, so audio.m4a
        // exists before it is used as an input.
        FFmpeg.executeAsync(new String[]{
                "-y", "-f", "concat",
                "-safe", "0",
                "-i", audioIp.getAbsolutePath(),
                "-c:a", "aac",
                "-preset", "ultrafast",
                "-ac", "2",
                audioFile.getAbsolutePath()
        }, (executionId, returnCode) -> {

            // FFmpeg reports success with 0. Any other value closes the dialog and shows the codes
            // in the else branch below.
            if (returnCode == 0) {

                // Recomputed from getSecond() at the time this callback runs.
                totalSeconds = ((application.getSecond() * (application.getSelectedImages().size() - 1)));
                // video.txt is removed so the loop below writes a fresh list: one line per
                // rendered frame, in display order.
                File inputFile = new File(tempDir, "video.txt");
                if (inputFile.exists()) {
                    boolean isDeleted = inputFile.delete();
                    System.out.println("isDir  " + isDeleted);
                }

                for (int i = 0; i < application.videoImages.size(); i++) {
                    appendVideoLog(String.format("file '%s'", application.videoImages.get(i)));
                }
                File videoIp = new File(tempDir, "video.txt");
                // Public Movies/PhotoAudioAlbum/my_video. The file name is the current time in
                // milliseconds, so separate saves get separate files.
                File videoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "/PhotoAudioAlbum/my_video/");
                if (!videoDir.exists()) {
                    boolean isDir = videoDir.mkdirs();
                    System.out.println("isDir  " + isDir);
                }
                String destVideoFilePath = new File(videoDir.getAbsolutePath(), System.currentTimeMillis() + ".mp4").getAbsolutePath();
                // Static, so the path outlives this activity, and it is also passed to
                // ShareActivity below.
                MyApplication.finalVideo_path = destVideoFilePath;
                System.out.println("uuu      " + application.getSecond());
                String[] command;
                if (application.getMusicData() == null) {
                    // Setting -r before -i fixes the input rate at 30 / seconds, so each listed
                    // frame lasts seconds / 30 s and 30 frames span one image. At 2 s that is 15
                    // input frames per second, re-timed to 30 on output.
                    command = new String[]{
                            "-r", "" + (30f / application.getSecond()),
                            "-f", "concat", "-i", videoIp.getAbsolutePath(),
                            "-r", "30",
                            "-c:v", "libx264",
                            "-preset", "ultrafast",
                            "-pix_fmt", "yuv420p",
                            destVideoFilePath};
                } else {
                    // Set only in onCreate's save path when a frame is chosen or a sticker exists.
                    // It is a capture of captureRelativeLayout.
                    if (MyApplication.frame_sticker_pic != null) {
                        try {
                            Bitmap bitmap = MyApplication.frame_sticker_pic;

                            // A capture of a different size is center-cropped to VIDEO_WIDTH ×
                            // VIDEO_HEIGHT, so it lines up with the frames when overlaid at 0:0.
                            if (bitmap.getWidth() != MyApplication.VIDEO_WIDTH || bitmap.getHeight() != MyApplication.VIDEO_HEIGHT) {
                                bitmap = ScalingUtilities.scaleCenterCrop(bitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                            }
                            if (frameImageFile.exists()) {
                                boolean delete = frameImageFile.delete();
                                System.out.println("isDel  " + delete);
                            }
                            FileOutputStream out = new FileOutputStream(frameImageFile);
                            // PNG keeps the alpha channel, so only the opaque parts of the overlay
                            // cover the video.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            // The bitmap is recycled once written, because the PNG on disk is what
                            // FFmpeg reads.
                            bitmap.recycle();

                            System.gc();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The frames are input 0, the PNG input 1 and the audio input 2.
                        // overlay=0:0 draws the PNG over the frames at the top-left. -t cuts the
                        // repeated audio to the video length, for example 10 s.
                        command = new String[]{
                                "-r", "" + (30f / application.getSecond()),
                                "-f", "concat", "-safe", "0", "-i", videoIp.getAbsolutePath(),
                                "-i", frameImageFile.getAbsolutePath(),
                                "-i", audioFile.getAbsolutePath(),
                                "-filter_complex", "overlay= 0:0",
                                "-strict", "experimental", "-r", "" + (30f / application.getSecond()),
                                "-t", "" + totalSeconds,
                                "-c:v", "libx264",
                                "-preset", "ultrafast",
                                "-pix_fmt", "yuv420p",
                                "-ac", "2", destVideoFilePath};

                    } else {
                        // Without an overlay, only frames and audio are muxed. The output rate is
                        // fixed at 30 here, while the overlay branch uses 30 / seconds.
                        command = new String[]{
                                "-r", "" + (30f / application.getSecond()),
                                "-f", "concat", "-safe", "0", "-i", videoIp.getAbsolutePath(),
                                "-i", audioFile.getAbsolutePath(),
                                "-strict", "experimental", "-r",
                                "30",
                                "-t", "" + totalSeconds,
                                "-c:v", "libx264",
                                "-preset", "ultrafast",
                                "-pix_fmt", "yuv420p",
                                "-ac", "2", destVideoFilePath};
                    }
                }

                // On success the intermediate audio and its list are deleted, the share screen
                // gets the output path, and this activity finishes. On failure the saving dialog
                // is closed and the error shown.
                FFmpeg.executeAsync(command, (videoExecutionId, videoReturnCode) -> {
                    System.out.println("Command " + videoExecutionId);
                    if (videoReturnCode == 0) {
                        progressDialog.dismiss();
                        boolean audioDeleted = audioFile.delete();
                        boolean audioListDeleted = audioIp.delete();

                        System.out.println("is deleted  " + audioListDeleted + "  " + audioDeleted);
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("number", 2);
                        intent.putExtra("share_path", MyApplication.finalVideo_path);
                        startActivity(intent);

                        // Cleared after a successful save.
                        MyApplication.progress = 0;
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error " + videoReturnCode + " " + videoExecutionId, Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Error " + returnCode + " " + executionId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Entry point for saving. joinAudio runs the whole chain: audio first, then video.
     */
    private void createVideo() {
        joinAudio();
    }

    private void pauseMusic() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Music waits while the loader is visible. displayImage starts it when the loader goes away.
     */
    private void playMusic() {
        if (flLoader.getVisibility() != View.VISIBLE) {
            if (mPlayer != null && !mPlayer.isPlaying()) {
                mPlayer.start();
            }
        }
    }

    /**
     * Builds a new looping player from the current MusicData path. MediaPlayer.create returns null
     * if the file cannot be opened, hence the checks. With no MusicData, mPlayer keeps its old
     * value. An exception from prepare is printed and ignored.
     */
    private void reinitMusic() {
        MusicData musicData = application.getMusicData();
        if (musicData != null) {
            mPlayer = MediaPlayer.create(this, Uri.parse(musicData.track_data));
            if (mPlayer != null) {
                mPlayer.setLooping(true);
            }
            try {
                if (mPlayer != null) {
                    mPlayer.prepare();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the frame position to music time: imageIndex / 30 × seconds × 1000 ms, taken modulo the
     * track length because the track loops. For example, index 45 at 2 s is 3000 ms, which becomes
     * 500 ms in a 2500 ms track. The cast binds before the %, so the modulo works on the int
     * value.
     */
    private void seekMediaPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.seekTo((int) ((imageIndex / 30f) * seconds * 1000) % mPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a TextSticker from AddText's result. Empty text adds nothing. A color replaces the
     * default unless it is transparent. A per-character array of color resource ids overrides it
     * with spans. A gradient array sets a shader, and when there is none a shadow is applied
     * instead. An optional asset font is applied last.
     */
    ActivityResultLauncher<Intent> textStickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @SuppressLint("ResourceType")
        @Override
        public void onActivityResult(ActivityResult activityResult) {

            int position = 1;
            if (activityResult.getResultCode() == RESULT_OK) {
                TextSticker sticker = new TextSticker(getApplicationContext());

                Intent data = activityResult.getData();
                if (data != null) {
                    String text = data.getStringExtra("text");
                    if (!text.equals("")) {
                        sticker.setText(text);
                        int color = data.getIntExtra("color", Color.TRANSPARENT);
                        if (color != Color.TRANSPARENT) {
                            sticker.setTextColor(color);
                        }
                        int[] random_col = data.getIntArrayExtra("random_colors");
                        if (random_col != null && random_col.length != 0) {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            for (int i = 0; i < text.length(); i++) {
                                SpannableString sb = new SpannableString(Character.toString(text.charAt(i)));
                                // Each entry of random_colors is a color resource id, resolved
                                // here and spanned over exactly one character.
                                sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), random_col[i])), 0, 1, 0);
                                builder.append(sb);
                            }
                            sticker.setText(builder);
                        }
                        int[] gradient_col = data.getIntArrayExtra("gradient_colors");
                        float[] pos = {0.0f, 1.0f};
                        if (gradient_col != null && gradient_col.length != 0) {
                            // A vertical gradient over the first 50 px, mirrored beyond that. pos
                            // puts the first color at the top and the second at 50 px.
                            sticker.setLinearShader(new LinearGradient(0, 0, 0, 50, gradient_col, pos, Shader.TileMode.MIRROR));
                        } else {
                            try {
                                int shadowColor = data.getIntExtra("shadow_color", Color.TRANSPARENT);
                                // The shadow offsets arrive as int extras and are widened to
                                // float.
                                float sh_x = data.getIntExtra("shd_x", 0);
                                float sh_y = data.getIntExtra("shd_y", 0);
                                sticker.setShadowLayer(data.getIntExtra("shadow_radius", 0), sh_x, sh_y, shadowColor);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String font = data.getStringExtra("typeface");
                        System.out.println("sds gck jg  " + font);
                        if (font != null) {
                            sticker.setTypeface(Typeface.createFromAsset(getAssets(), font));
                        }
                        sticker.resizeText();
                        stickerView.setConstrained(true);
                        // The alpha is set on the whole StickerView, so it changes every sticker
                        // shown, not just this one.
                        stickerView.setAlpha(data.getFloatExtra("text_alpha", 1.0f));
                        stickerView.addSticker(sticker, position);
                        stickerView.setLocked(false);
                    }
                }
            }
        }
    });

    /**
     * Opens this app's system settings page, the only place a permission can be granted once the
     * user has chosen not to be asked again.
     */
    private void sendToSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean isGranted) {
            if (isGranted) {
                passActivity();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!shouldShowRequestPermissionRationale(READ_MEDIA_AUDIO)) {
                        sendToSettingDialog();
                    }
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(VideoMakerPreviewActivity.this, WRITE_EXTERNAL_STORAGE)) {
                        sendToSettingDialog();
                    }
                }
            }
        }
    });

    ActivityResultLauncher<Intent> musicLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    MusicData musicData = new MusicData();
                    application.isFromSdCardAudio = true;
                    imageIndex = 0;
                    musicData.track_data = data.getStringExtra("audiopath");
                    musicData.track_duration = getDurationOfSound(getApplicationContext(), musicData.track_data);
                    application.setMusicData(musicData);
                    reinitMusic();
                    lockRunnable.play();
                }
            }
        }
    });
    ActivityResultLauncher<Intent> musicFolderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    MusicData musicData = new MusicData();
                    application.isFromSdCardAudio = true;
                    imageIndex = 0;
                    musicData.track_data = data.getStringExtra("pathh");
                    musicData.track_duration = getDurationOfSound(getApplicationContext(), musicData.track_data);
                    application.setMusicData(musicData);
                    reinitMusic();
                    lockRunnable.play();
                }
            }
        }
    });

    ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                int type = 0;
                Intent data = result.getData();
                if (data != null) {
                    Bitmap bmp = null;
                    type = data.getIntExtra("number", 0);
                    if (type != 0) {
                        if (type == 2) {
                            bmp = BitmapFactory.decodeFile(data.getStringExtra("pic"));
                            addBitmapSticker(cropToContent(bmp));
                        } else if (type == 1) {
                            bmp = BitmapFactory.decodeResource(getResources(), data.getIntExtra("pic", R.drawable.stick1));
                            addBitmapSticker(cropToContent(bmp));
                        }
                    }
                }
            }
        }
    });

    /**
     * The folder picker opens after the interstitial callback runs, and musicFolderLauncher
     * handles the result.
     */
    private void passActivity() {
        adsUtils.displayInterstitial(() -> musicFolderLauncher.launch(new Intent(getApplicationContext(), MusicFolders_Acti.class)));
    }

    /**
     * Crops the bitmap to the bounds of its non-transparent pixels.
     *
     * @param bitmap source bitmap
     * @return the cropped bitmap, or null if every pixel is fully transparent
     */
    Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bounds start inverted (top and left past the far edge, bottom and right at -1), so
        // the first opaque pixel sets all four.
        int top = height, bottom = -1, left = width, right = -1;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                // The top byte of the ARGB pixel is alpha. Any value above 0 counts as content.
                if (((bitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < left)
                        left = x;
                    if (x > right)
                        right = x;
                    if (y < top)
                        top = y;
                    if (y > bottom)
                        bottom = y;
                }
            }
        }

        // If no pixel was opaque, right is still -1 and left is still width, so this test catches
        // it.
        if (right < left || bottom < top)
            return null;

        // The bounds are inclusive, hence the +1. For example, opaque pixels in columns 3 to 7
        // give a width of 5.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }


    /**
     * Deletes a file, or a directory after recursively deleting its children, since File.delete
     * fails on a directory that is not empty. Only the top-level result is returned. A null or
     * missing file returns false, and the children's results are only printed.
     */
    public boolean deleteFile(File file) {
        boolean result = false;
        if (file == null) {
            return result;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File childFile : files) {
                        boolean d = deleteFile(childFile);
                        System.out.println("   " + d);
                    }
                }
            }
            mDeleteFileCount += file.length();

            result = file.delete();
            System.out.println("count   " + mDeleteFileCount);
        }
        return result;
    }

    /**
     * Leaves the sticker view unlocked and calls disable() on it. If it has not been bound yet,
     * nothing happens.
     */
    public void disable_all() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.disable();
        }
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if (seconds != progressFloat) {
            seconds = progressFloat;
            application.setSecond(progressFloat);

            // The current player is paused before reinitMusic replaces it, so two tracks do not
            // overlap.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            reinitMusic();
            lockRunnable.pause();
            ivPlayPause.setImageResource(R.drawable.play_background);
            flLoader.setVisibility(View.VISIBLE);
            seekBar.setProgress(0);
            new Handler().postDelayed(() -> {
                // INVISIBLE rather than VISIBLE, so playMusic inside play() can start the music
                // immediately.
                flLoader.setVisibility(View.INVISIBLE);
                lockRunnable.play();
            }, 500);
        }
    }

    /**
     * Wraps the bitmap as a DrawableSticker and adds it with the view left unlocked, so it can be
     * moved straight away.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        stickerView.setLocked(false);
        DrawableSticker sticker = new DrawableSticker(bitmap);
        stickerView.addSticker(sticker);
        stickerView.setLocked(false);
    }

    /**
     * Stops the frame service (isBreak ends the run in progress), then empties tempDir.
     * requireNonNull throws if tempDir cannot be listed.
     */
    @Override
    public void onBackPressed() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(1001);

        MyApplication.isBreak = true;
        checkAndDestroyCreatorService();
        // Only the contents are deleted. tempDir itself stays for the next run.
        for (File child : Objects.requireNonNull(tempDir.listFiles())) {
            deleteFile(child);
        }
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The add case finishes the activity only when the pos preference in aaa is 1.
        // video_clicker toggles playback.
        switch (v.getId()) {
            case R.id.add:
                if (getSharedPreferences("aaa", MODE_PRIVATE).getInt("pos", 0) == 1) {
                    lockRunnable.pause();
                    finish();
                }
                break;

            case R.id.video_clicker:
                if (lockRunnable.isPause()) {
                    lockRunnable.play();
                } else {
                    lockRunnable.pause();
                }
                break;
        }
    }

    /**
     * Static render state is reset and the frame service started before the UI exists. application
     * must be set here, because init() reads getSecond() from it before assigning it again. Order
     * matters: bindView, then init, then addListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        application = MyApplication.getInstance();
        application.videoImages.clear();
        Constants.i = 0;
        Constants.repeat = null;
        MyApplication.isBreak = false;
        MyApplication.Background = null;
        MyApplication.progress = 0;
        MyApplication.selectedTheme = THEMES.Shine;
        application.setCurrentTheme(MyApplication.selectedTheme.toString());
        application.setCurrentIndex(0);
        MyApplication.video_created = false;
        // Music starts out empty. setTheme's ringtone copy or one of the music pickers fills it
        // in.
        application.setMusicData(null);
        ringtones = RingtoneHelper.getAllRingtones(this);
        assetManager = getAssets();
        // Matches the default of the seconds field, and init reads this value.
        application.setSecond(2);
        // The service renders frames for the current theme in the background. displayImage picks
        // them up through videoImages.
        Intent intent = new Intent(getApplicationContext(), Create_Images_Service.class);
        intent.putExtra("selected_theme", application.getCurrentTheme());
        startService(intent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomaker_activity_preview);
        // Keeps the screen on during the preview and a save that may take a while.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        activityWeakReference = new WeakReference<>(this);
        // Finishes directly, without the service stop and temp cleanup that onBackPressed does.
        findViewById(R.id.back).setOnClickListener(view -> finish());
        albumDir = new File(getFilesDir(), "/PhotoAudioAlbum/");
        if (!albumDir.exists()) {
            boolean isDir = albumDir.mkdirs();
            System.out.println("isDir   " + isDir);
        }
        tempDir = new File(getFilesDir(), "temp");
        if (!tempDir.exists()) {
            boolean isDir = tempDir.mkdirs();
            System.out.println("isDir   " + isDir);
        }
        // Only the parent directory is created here. The PNG itself is written during a save.
        frameImageFile = new File(getFilesDir(), "/PhotoAudioAlbum/frame1.png");
        if (!frameImageFile.exists()) {
            boolean isDir = frameImageFile.getParentFile().mkdirs();
            System.out.println("directory   " + isDir);
        }
        tempAudioDir = new File(getFilesDir(), "/PhotoAudioAlbum/temp_audio/");
        if (!tempAudioDir.exists()) {
            boolean isDir = tempAudioDir.mkdirs();
            System.out.println("isDir    " + isDir);
        }

        // Clears any overlay from a previous session, so a save without frame or stickers skips
        // the overlay pass.
        MyApplication.frame_sticker_pic = null;
        bindView();
        init();
        addListeners();
        captureRelativeLayout = findViewById(R.id.captureRelativeLayout);
        // Returning true consumes every touch on this layout.
        findViewById(R.id.scaleRelLayout).setOnTouchListener((v, event) -> true);

        // The save starts when the bounce animation ends: the music stops, a Saving dialog
        // appears, and stickerView.disable() runs before the layout is captured.
        done_main.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
            done_main.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mPlayer != null)
                        mPlayer.stop();

                    progressDialog = new ProgressDialog(activityWeakReference.get());
                    progressDialog.setMessage("Saving");
                    progressDialog.show();

                    if (stickerView != null)
                        stickerView.disable();

                    // A frame is set (anything but -1) or at least one sticker exists, so the
                    // layout's current drawing is scaled to the video size and becomes the overlay
                    // for joinAudio.
                    if (application.getFrame() != -1 || stickerView.getStickerCount() > 0) {
                        captureRelativeLayout.setDrawingCacheEnabled(true);
                        captureRelativeLayout.buildDrawingCache(true);
                        MyApplication.frame_sticker_pic = Bitmap.createScaledBitmap(captureRelativeLayout.getDrawingCache(), MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, true);
                    }
                    createVideo();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });

    }

    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Adapters that call get() after this receive null.
        activityWeakReference = null;
        // Paired with setOnProgressReceiver in onResume.
        application.stopOnProgressReceiver();
        if (adsUtils != null) {
            adsUtils.destroyInterListener();
            adsUtils = null;
        }
    }

    @Override
    public void onImageProgress(int progress) {
        // A save starts here only when doneclk is 1 and rendering reports 100.
        if (doneclk == 1 && progress == 100) {
            createVideo();
            doneclk = 0;
        }
    }

    @Override
    public void onImageProgressUpdate(int progress) {
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.imageIndex = progress;
        if (tracking) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            displayImage();
            seekMediaPlayer();
        }
    }

    @Override
    public void onProgressFinish(String path) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause() stops the music and ends the tick chain after the next tick, so nothing advances
        // while the activity is hidden.
        lockRunnable.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receives render progress from the application while visible, and onDestroy unregisters
        // it.
        application.setOnProgressReceiver(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
    }

    @Override
    public void onVideoProgressUpdate(int progress) {
    }

    public void requestPermission() {
        // From API 33 the music folder needs READ_MEDIA_AUDIO, and before that
        // WRITE_EXTERNAL_STORAGE. If granted, the picker opens. If a rationale is due, a dialog
        // asks first. Otherwise the system prompt is shown directly, and permissionLauncher
        // handles the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                passActivity();
            } else if (shouldShowRequestPermissionRationale(READ_MEDIA_AUDIO)) {
                new AlertDialog.Builder(this).setTitle("Permission").setMessage("Permission is Required to Access Audios")
                        .setPositiveButton("Yes", (dialog, which) -> permissionLauncher.launch(READ_MEDIA_AUDIO))
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
            } else {
                permissionLauncher.launch(READ_MEDIA_AUDIO);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                passActivity();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this).setTitle("Permission").setMessage("Permission is Required to Access Audios")
                        .setPositiveButton("Yes", (dialog, which) -> permissionLauncher.launch(WRITE_EXTERNAL_STORAGE))
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
            } else {
                permissionLauncher.launch(WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Clears the rendered frames and stops playback, then empties Glide's caches: memory here, and
     * disk on a background thread because Glide does not allow clearDiskCache on the main thread.
     * It then shows the loader and calls setTheme to restart the music and ticking.
     */
    public void reset() {
        MyApplication.isBreak = false;
        application.videoImages.clear();
        handler.removeCallbacks(lockRunnable);
        lockRunnable.stop();
        Glide.get(this).clearMemory();
        new CacheClearThread().start();
        glide = Glide.with(this);
        flLoader.setVisibility(View.VISIBLE);
        setTheme();
    }

    /**
     * -1 removes the frame image. Any other value is used as a drawable resource id. The value is
     * also stored in the application, where the save check reads it.
     */
    public void setFrame(int frame) {
        this.frame = frame;
        if (frame == -1) {
            ivFrame.setImageDrawable(null);
        } else {
            ivFrame.setImageResource(frame);
        }
        application.setFrame(frame);
    }

    /**
     * A track the user picked is reused directly. Otherwise the bundled ringtone is copied on the
     * startVideo thread before playback starts. Exceptions are printed, and playback then does not
     * start.
     */
    public void setTheme() {
        try {
            if (application.isFromSdCardAudio) {
                System.out.println("ree rerere      11111  ");
                reinitMusic();
                lockRunnable.play();
            } else {
                System.out.println("ree rerere      222222  ");
                new startVideo().start();
            }
        } catch (Exception e) {
            System.out.println("ree rerere        " + e);
        }
    }

    /**
     * Glide's disk cache can only be cleared off the main thread.
     */
    class CacheClearThread extends Thread {
        @Override
        public void run() {
            Glide.get(getApplicationContext()).clearDiskCache();
        }
    }

    /**
     * Copies the ringtone off the main thread, then posts startVideo2 to the UI thread. That
     * thread builds the player and starts the tick, which posts to the main-thread handler and
     * touches views.
     */
    class startVideo extends Thread {
        @Override
        public void run() {
            try {
                File mp3Temp = new File(tempAudioDir, "temp.mp3");
                if (mp3Temp.exists()) {
                    deleteFile(mp3Temp);
                }
                createAudio();
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(new startVideo2());
        }

        class startVideo2 implements Runnable {
            @Override
            public void run() {
                reinitMusic();
                lockRunnable.play();
            }
        }
    }

    /**
     * Playback tick. It runs displayImage and reposts itself every seconds × 50 ms until paused is
     * set. pause and play also fade the play icon in and out.
     */
    class LockRunnable implements Runnable {
        ArrayList<ImageData> imageList = new ArrayList<>();
        boolean paused = false;

        /**
         * Only sets the flag. A tick already queued still runs once, shows one more frame, and
         * then does not repost.
         */
        public void pause() {
            paused = true;
            pauseMusic();
            ivPlayPause.setImageResource(R.drawable.ic_pllay);
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            animation.setFillAfter(true);
            ivPlayPause.startAnimation(animation);
            animation.setAnimationListener(new PauseAnimationListener());
        }

        /**
         * Restarts the one chain of ticks. A chain ends only when run() finds paused set.
         */
        public void play() {
            paused = false;
            playMusic();
            handler.removeCallbacks(lockRunnable);
            // The delay scales with seconds per image: 2 s gives 100 ms, and 1.5 s gives 75 ms.
            handler.postDelayed(lockRunnable, Math.round(seconds * 50));
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new PlayAnimationListener());
            ivPlayPause.startAnimation(animation);
        }

        @Override
        public void run() {
            displayImage();
            if (!paused) {
                handler.postDelayed(lockRunnable, Math.round(seconds * 50));
            }
        }

        /**
         * Pauses, rewinds to frame 0, stops the player and builds a new one, and moves the bar
         * back to the start.
         */
        public void stop() {
            pause();
            imageIndex = 0;
            if (mPlayer != null)
                mPlayer.stop();
            reinitMusic();
            seekBar.setProgress(imageIndex);
        }

        public boolean isPause() {
            return paused;
        }

        /**
         * The play icon becomes visible as it fades in, and stays after the animation because
         * fillAfter is set.
         */
        class PauseAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The icon stays visible while it fades out, then is hidden once the fade ends.
         */
        class PlayAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationEnd(Animation animation) {
                ivPlayPause.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Glide delivers the loaded frame on the main thread, where it replaces the preview image.
     */
    class PreviewImageTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            ivPreview.setImageBitmap(bitmap);
        }
    }

    /**
     * Reads the value stored by setFrame from the application, not the local frame field.
     */
    public int getFrame() {
        return application.getFrame();
    }

}
