package best.live_wallpapers.photo_audio_album;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.audiocut.RingdroidEditActivity;
import best.live_wallpapers.photo_audio_album.audiocut.soundfile.CheapSoundFile;
import com.xw.repo.BubbleSeekBar;
import best.live_wallpapers.photo_audio_album.copied.Global;
import best.live_wallpapers.photo_audio_album.unified.RecyclerItemClickListener;
import best.live_wallpapers.photo_audio_album.copied.ThemeClass;
import best.live_wallpapers.photo_audio_album.copied.ThemeRecyclerAdapter;
import best.live_wallpapers.photo_audio_album.myrecyclerview.MyAdapter;
import best.live_wallpapers.photo_audio_album.myrecyclerview.Temp_values;
import best.live_wallpapers.photo_audio_album.stickers.Stickers_Show_Activity;
import best.live_wallpapers.photo_audio_album.text.AddText;
import best.live_wallpapers.photo_audio_album.unified.GalaxyAdsUtils;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements View.OnClickListener so the toolbar and music buttons registered in onCreate all land
 * in onClick, and MyAdapter.onAdapterClicked so the background and frame lists call
 * onBackgroundsClicked and onFramesClicked with the tapped position.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, MyAdapter.onAdapterClicked {
    /**
     * Only the two MediaRecorder.prepare failure logs in startRecord use this tag.
     */
    private static final String TAG = "New Preview Activity";
    LinearLayout framesLayout;
    RecyclerView bgsScroll;
    RecyclerView framesScroll;
    ImageView frameImage;
    ImageView backgroundImage;
    ImageView viewAnims;
    ImageView viewBgs;
    ImageView viewText;
    ImageView viewFrames;
    ImageView viewMusic;
    ImageView viewStickers;
    ImageView viewDuration;
    RelativeLayout loadingLayout;
    View blurImg11;
    ImageView blurImg;
    LinearLayout titleLayout;
    /**
     * files/.temp, created in onCreate. It holds audio.txt, the FFmpeg concat list that
     * appendToConcatList writes and joinAudio feeds to stage 12.
     */
    File tempDir;
    LinearLayout musicLayout;
    TextView galleryMusic;
    TextView voiceMusic;
    TextView songsButton;
    /**
     * Set true when a voice recording is stopped from the dialog, and false when the dialog is
     * cancelled or the recorder fails to start.
     */
    boolean audioRecorded;
    /**
     * Output of joinAudio, files/audio plus the track's extension. The stage 12 callback points
     * Global.musicPath at it once the join succeeds.
     */
    private File audioFile;
    /**
     * Number of the next JPEG the capture loop writes. It is reset to 0 in prepareVideoCapture,
     * init, onBackPressed and onDestroy, so each export starts at image0.jpg, the first file that
     * FFmpeg's image%d.jpg pattern looks for.
     */
    private int frameNumber = 0;
    private Animation slide_up;
    private Animation spinAnimation;
    /**
     * Set in onCreate and used as the Context for dialogs and metadata reads and as the click
     * listener. onDestroy sets it to null, so it is only valid while the activity lives.
     */
    private WeakReference<PreviewActivity> previewActivityWeakReference;
    private TextView mTimerTextView;
    /**
     * Path of the track most recently chosen. init sets it to the bundled Music1.m4a copy, and the
     * music result callbacks and startRecord overwrite it.
     */
    private String audio_path;
    private String recordingPath;
    /**
     * Target of the voice recording, files/PhotoAudioAlbum/Sounds/voice.m4a. It must be set before
     * prepareMediaRecorder, which reads its parent folder and path.
     */
    private File mOutputFile;
    /**
     * Track parsed by cutMusicToVideo. secondsToFrames reads its sample rate and samples per
     * frame, so it has to be assigned before that call.
     */
    private CheapSoundFile mSoundFile;
    /**
     * Toggles the dialog's start button between starting and stopping a recording, and tells the
     * cancel button whether a recording has to be stopped first.
     */
    private boolean recordStarted;
    /**
     * Set true by the Create Video button. While it is true, onResume neither restarts the music
     * nor the slideshow, so returning to the activity mid-export leaves the capture running.
     */
    private boolean saving;
    /**
     * Created fresh on each showVoiceDialog call, and dismissed by stop, cancel or a recorder
     * failure.
     */
    private Dialog voiceDialog;
    /**
     * The three spinner images of the loading overlay track the export stages: dialoge_imageView
     * for the capture, dialoge_imageView1 for the frame encoding and dialoge_imageView2 for the
     * music stage. Each turns into a check mark when the next stage starts.
     */
    private ImageView dialoge_imageView;
    private ImageView dialoge_imageView1;
    private ImageView dialoge_imageView2;
    ImageView previewImage;
    /**
     * Output path of the export. createVideo sets it to MyVideo.mp4, fitMusicToVideo reads that
     * video's length from it, muxVideoWithMusic replaces it with the numbered output, and the
     * final stage hands it to ShareActivity as "share_path".
     */
    private String FileUrl = "";
    ImageView previewBackImage;
    /**
     * Theme picked in the themes list. animationstr is the copy that showNextSlide switches on,
     * and the restart paths refresh it from this field.
     */
    private String animation = "Random";
    RecyclerView themesRecycler;
    TextView createVideoButton;
    private TextView load1;
    private TextView load2;
    TextView addAnimsButton;
    RelativeLayout mainRelative;
    LinearLayout bgLayout;
    TextView addBgsButton;
    TextView addFramesButton;
    TextView addStickersButton;
    TextView durationButton;
    /**
     * ThreadOne instance. It is started once on the first step of an export, and afterwards posted
     * to mHandler as a plain Runnable by its own FrameCaptureRunnable.
     */
    private Thread frameThread;
    /**
     * Last ImageView that setImage loaded into, kept so onDestroy can clear that Glide request.
     */
    private ImageView glideImageView;
    LinearLayout themesLayout;
    TextView addTextButton;
    TextView addMusicButton;
    /**
     * ThreadTwo instance. init starts it once, and the animation end listeners then post it to
     * mHandler as a Runnable for each following slide.
     */
    private Thread slideshowThread;
    private String animationstr = "Random";
    /**
     * Set by prepareVideoCapture. The next showNextSlide starts frameThread and clears the flag,
     * so capture begins together with the first slide of the export.
     */
    private boolean frameCapturePending = false;
    /**
     * Which panel the slide_up listener reveals when its animation ends: 1 themes, 2 backgrounds,
     * 3 frames, 4 text, 6 music, 7 duration.
     */
    private int clickpos;
    /**
     * Index of the next entry of separated to show. Each step increments it before its entrance
     * animation starts, so the end listener sees the number of slides shown so far and compares it
     * with separated.length.
     */
    private int count = 0;
    /**
     * Set by prepareVideoCapture. When the last slide's entrance ends with this flag true,
     * createVideo starts the FFmpeg encoding.
     */
    private boolean createvideoflag = false;
    private ImageView ivVideoReplay;
    private StickerView sticker_view;
    /**
     * Longest side, in pixels, that computeTargetSize allows for a slide image. init sets it to
     * the display width.
     */
    private int maxResolution;
    /**
     * Main-thread Handler that runs slideshowThread and frameThread as Runnables. All scheduling
     * and cancelling of slides and frame captures goes through it.
     */
    private Handler mHandler;
    /**
     * Target size for the next Glide load, written by computeTargetSize and read by setImage.
     */
    private int imagwidth;
    private int imageheight;
    /**
     * Posted on mMediaHandler (maxLength - minLength) seconds after a restart. If the track is
     * still playing it pauses it, and when Global.isRepeatVideo is set it starts again from
     * minLength. Example: minLength 0 and maxLength 30 post the task 30000 ms ahead, and it
     * resumes playback at position 0.
     */
    final Runnable musicPauseTask = new Runnable() {
        @Override
        public void run() {

            // pause the audio playback after x seconds
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();

                if (Global.isRepeatVideo) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                    // seekTo takes milliseconds while minLength is kept in seconds, hence the
                    // factor 1000. Example: minLength 5 seeks to 5000 ms.
                    mediaPlayer.seekTo(Global.minLength * 1000);
                }
            }

        }
    };

    /**
     * Main-thread Handler used only for musicPauseTask.
     */
    private Handler mMediaHandler;
    /**
     * Player for the preview music. Each new track choice assigns a new instance, while the
     * restart paths reset and reload the current one with Global.musicPath.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Length in milliseconds of each entrance and exit animation. The seekbar sets it to seconds ×
     * 1000, and prepareVideoCapture triples it for the export run.
     */
    private int slideDuration = 2000;

    /**
     * The "Random" theme picks one of these ten entrance techniques for each slide.
     */
    private final Techniques[] techniqarr = {
            Techniques.FadeIn,
            Techniques.ZoomIn,
            Techniques.FadeInUp,
            Techniques.FadeInDown,
            Techniques.FadeInRight,
            Techniques.FadeInLeft,
            Techniques.Shake,
            Techniques.Wobble,
            Techniques.Landing,
            Techniques.Swing
    };

    /**
     * Image paths from the "values" extra, in show order. The slide count is its length.
     */
    private String[] separated;
    /**
     * Handle of the current entrance animation on previewImage. The restart paths call stop(true)
     * on it and on rope1, the exit animation on previewBackImage, so an old animation's end
     * listener does not repost a step.
     */
    private YoYo.YoYoString rope;
    private YoYo.YoYoString rope1;
    private final int timeinterval = 1;
    /**
     * Duration in milliseconds of the silent MyVideo.mp4. fitMusicToVideo sets it, and the FFmpeg
     * stage 12 callback reads it again to decide whether the joined audio still needs trimming.
     */
    private long timeInMillisec;
    /**
     * Seconds per slide picked on the seekbar, applied to slideDuration when the seekbar gesture
     * finishes.
     */
    private int progressVal;
    /**
     * Set by onResume when no music is attached. Only then does a seekbar change restart the
     * slideshow without music.
     */
    private boolean resumeSlideshow = false;

    /**
     * The result launchers are assigned in the constructor, which runs before onCreate, because
     * registerForActivityResult has to be called before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> textStickerLauncher;
    ActivityResultLauncher<Intent> defaultMusicLauncher;
    ActivityResultLauncher<Intent> musicFolderLauncher;
    ActivityResultLauncher<Intent> ringdroidLauncher;
    ActivityResultLauncher<Intent> stickerLauncher;
    ActivityResultLauncher<String> permissionLauncher;

    public PreviewActivity() {
        // Turns the extras returned by AddText into a TextSticker: text, plain color, optional
        // per-character colors, then either a gradient or a shadow, a typeface asset and an alpha,
        // and adds it to sticker_view.
        textStickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    TextSticker textSticker = new TextSticker(getApplicationContext());
                    Intent data = result.getData();
                    if (data == null) { } else {
                        String text = data.getStringExtra("text");
                        // An empty string adds no sticker.
                        if (!text.equals("")) {
                            textSticker.setText(text);
                            int textColor = data.getIntExtra("color", 0);
                            // Color 0 means no color was sent, and the sticker's default color
                            // stays.
                            if (textColor != 0)
                                textSticker.setTextColor(textColor);

                            // random_colors holds color resource IDs that ContextCompat.getColor
                            // resolves. Character i uses entry i, so the array needs at least as
                            // many entries as the text has characters. Each character gets its own
                            // one-character span, so the range 0 to 1 covers it.
                            int[] charColors = data.getIntArrayExtra("random_colors");
                            if (charColors != null && charColors.length != 0) {
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                                for (int i = 0; i < text.length(); i++) {
                                    SpannableString spannableString = new SpannableString(Character.toString(text.charAt(i)));
                                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), charColors[i])), 0, 1, 0);
                                    spannableStringBuilder.append(spannableString);
                                }

                                textSticker.setText(spannableStringBuilder);
                            }
                            // The shadow extras are applied only when no gradient came back, and
                            // the gradient replaces the shadow path otherwise.
                            int[] textGradientColor = data.getIntArrayExtra("gradient_colors");
                            // Two stops at 0 and 1. LinearGradient needs as many colors as
                            // positions, so gradient_colors has to carry exactly two colors here.
                            float[] gradientPosition = {0.0f, 1.0f};

                            if (textGradientColor == null || textGradientColor.length == 0) {
                                try {
                                    int shadowColor = data.getIntExtra("shadow_color", 0);
                                    float shadowDx = data.getIntExtra("shd_x", 0);
                                    float shadowDy = data.getIntExtra("shd_y", 0);
                                    int shadowRadius = data.getIntExtra("shadow_radius", 0);
                                    textSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Vertical gradient from y 0 to y 50 px, mirrored beyond that
                                // height.
                                LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 50.0f, textGradientColor, gradientPosition, Shader.TileMode.MIRROR);
                                textSticker.setLinearShader(linearGradient);
                            }

                            // The typeface extra is a path inside the assets folder, which
                            // createFromAsset resolves.
                            String typeface = data.getStringExtra("typeface");
                            System.out.println("sds gck jg  " + typeface);
                            if (typeface != null) {
                                textSticker.setTypeface(Typeface.createFromAsset(getAssets(), typeface));
                            }

                            textSticker.resizeText();
                            sticker_view.setConstrained(true);
                            // The alpha is set on the whole sticker_view, so it affects every
                            // sticker on it, not only this text.
                            sticker_view.setAlpha(data.getFloatExtra("text_alpha", 1.0f));
                            sticker_view.addSticker(textSticker, 1);
                            sticker_view.setLocked(false);
                        }
                    }
                }
            }
        });
        // Handles a track from DefaultMusicActivity ("audiopath"): reads its length, sets it as
        // the music in Global, plays it looped and restarts the slideshow from the first image so
        // picture and sound start together.
        defaultMusicLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {

                    Intent data = result.getData();
                    if (data == null) { } else {
                        audio_path = data.getStringExtra("audiopath");
                        File file = new File(audio_path);
                        Uri uri = Uri.fromFile(file);
                        long total_duration = 0;
                        if (uri.getPath() != null) {
                            Global.isAddAudio = true;
                            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                            try {
                                // A failure here leaves total_duration at 0, which makes maxLength
                                // 0 below.
                                metaRetriever.setDataSource(previewActivityWeakReference.get(), uri);
                                String duration =
                                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                assert duration != null;
                                total_duration = Long.parseLong(duration);
                                metaRetriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Milliseconds are truncated to whole seconds. Example: a
                            // METADATA_KEY_DURATION of "95500" gives 95500 ms, mainDuration 95 and
                            // maxLength 95, with minLength 0, so the whole track is the play
                            // range.
                            Global.mainDuration = TimeUnit.MILLISECONDS.toSeconds(total_duration);
                            Global.minLength = 0;
                            Global.maxLength = (int) Global.mainDuration;
                            try {
                                Global.musicPath = audio_path;
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(Global.musicPath);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                mediaPlayer.setLooping(true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Restart sequence used by each music source: stop both animations,
                            // hide the replay button, reset count, clear both image views, copy
                            // the theme, then remove any pending step before posting a new one 1
                            // ms later, so only one step chain runs.
                            if (rope != null)
                                rope.stop(true);
                            if (rope1 != null)
                                rope1.stop(true);
                            ivVideoReplay.setVisibility(View.GONE);
                            count = 0;
                            previewImage.setImageBitmap(null);
                            previewBackImage.setImageBitmap(null);
                            animationstr = animation;

                            mHandler.removeCallbacks(slideshowThread);
                            mHandler.postDelayed(slideshowThread, 1);
                        }
                    }

                }
            }
        });
        // The folder picker returns a file path in "pathh". It is forwarded as "sssss" to
        // RingdroidEditActivity, whose result comes back through ringdroidLauncher.
        musicFolderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {

                    Intent data = result.getData();
                    if (data == null) { } else {
                        String pickedPath = data.getStringExtra("pathh");

                        Intent intent = new Intent(getApplicationContext(), RingdroidEditActivity.class);
                        intent.putExtra("sssss", pickedPath);
                        // ringdroidLauncher is assigned later in this constructor, but this
                        // callback only runs after construction, when the field is already set.
                        ringdroidLauncher.launch(intent);
                    }
                }
            }
        });
        // Handles the track edited in RingdroidEditActivity ("audop"). Unlike the other music
        // callbacks, the restart below runs even when no path came back, and then the previous
        // music stays.
        ringdroidLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {

                    Intent data = result.getData();
                    if (data == null) { } else {
                        audio_path = null;
                        audio_path = data.getStringExtra("audop");
                        if (audio_path != null) {
                            File file = new File(audio_path);
                            Uri uri = Uri.fromFile(file);

                            Global.isAddAudio = true;

                            long total_duration = 0;

                            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                            try {
                                metaRetriever.setDataSource(previewActivityWeakReference.get(), uri);
                                String duration =
                                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                assert duration != null;
                                total_duration = Long.parseLong(duration);
                                metaRetriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Global.mainDuration = TimeUnit.MILLISECONDS.toSeconds(total_duration);
                            Global.minLength = 0;
                            Global.maxLength = (int) Global.mainDuration;
                            try {
                                Global.musicPath = audio_path;
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(Global.musicPath);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                mediaPlayer.setLooping(true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (rope != null)
                            rope.stop(true);
                        if (rope1 != null)
                            rope1.stop(true);
                        ivVideoReplay.setVisibility(View.GONE);
                        count = 0;
                        previewImage.setImageBitmap(null);
                        previewBackImage.setImageBitmap(null);
                        animationstr = animation;

                        mHandler.removeCallbacks(slideshowThread);
                        mHandler.postDelayed(slideshowThread, 1);
                    }

                }
            }
        });
        // Sticker picker result: "number" 0 adds nothing, 2 means "pic" is a file path to decode,
        // and 1 means "pic" is a drawable resource ID, with stick1 as default.
        stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();

                    if (data == null) { } else {
                        int stickerType = data.getIntExtra("number", 0);

                        if (stickerType == 0)
                            return;

                        if (stickerType == 2) {
                            String mainPath = data.getStringExtra("pic");
                            Bitmap myBitmap = BitmapFactory.decodeFile(mainPath);
                            DrawableSticker drawable = new DrawableSticker(myBitmap);
                            sticker_view.addSticker(drawable);
                        } else if (stickerType == 1) {
                            int whichStick = data.getIntExtra("pic", R.drawable.stick1);
                            Bitmap selectedstick = BitmapFactory.decodeResource(
                                    getResources(), whichStick);
                            DrawableSticker drawable = new DrawableSticker(selectedstick);
                            sticker_view.addSticker(drawable);
                        }
                    }
                }
            }
        });

        // Granting opens the music folder picker. A denial without a rationale to show sends the
        // user to the app settings dialog. The permission checked matches requestPermission:
        // READ_MEDIA_AUDIO on API 33 and later, WRITE_EXTERNAL_STORAGE below.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
            if (result) {
                passActivity();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!this.shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_AUDIO"))
                        sendToSettingDialog();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                        sendToSettingDialog();
                }
            }
        });

    }

    /**
     * Next write position in amplitudes, wrapping to 0 after the last entry.
     */
    private int amplitudeIndex;
    /**
     * Frame drawables, indexed by the position the frames list reports to onFramesClicked.
     */
    private final int[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14};
    /**
     * Background drawables, indexed by the position the backgrounds list reports to
     * onBackgroundsClicked. onCreate shows entry 0 first.
     */
    private final int[] backgrounds = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10,};
    /**
     * Fetched when the activity object is constructed. It shows an interstitial before the
     * sticker, text and music pickers open, and onDestroy releases it.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
    /**
     * elapsedRealtime when the recording started. tick shows the time elapsed since then.
     */
    private long mStartTime = 0;
    /**
     * Main-thread Handler that runs mTickExecutor during a recording.
     */
    private final Handler vHandler = new Handler();
    /**
     * Ring of the last 100 MediaRecorder amplitude readings, one per tick.
     */
    private final int[] amplitudes = new int[100];
    /**
     * Refreshes the recording timer every 100 ms by reposting itself. stopRecord removes it to end
     * the loop.
     */
    private final Runnable mTickExecutor = new Runnable() {
        @Override
        public void run() {
            tick();
            vHandler.postDelayed(mTickExecutor, 100);
        }
    };

    /**
     * Shows separated[count] and schedules the next step. It sizes and loads the image into
     * previewImage, increments count and plays the entrance for animationstr. The entrance's end
     * listener waits 100 ms, posts the next step 1000 ms later, ends the show on the last slide
     * (starting createVideo during an export), and plays the exit animation on previewBackImage
     * with the same image. Any exception, such as count past the end, is caught below and the
     * chain simply stops.
     */
    private void showNextSlide() {

        try {

            // Concatenating with "" turns a null entry into the string "null", which names no
            // existing file.
            final File imageFile = new File("" + separated[count]);
            // The first step of an export starts the capture loop, so frames are recorded from the
            // first slide on.
            if (frameCapturePending) {
                frameThread.start();
                frameCapturePending = false;
            }

            // For a missing file nothing advances and nothing is reposted, so the show stops at
            // that entry.
            if (imageFile.exists()) {

                // Has to run before setImage, which reads the size this call computes.
                computeTargetSize(imageFile.getAbsolutePath());

                // This step already runs on the UI thread, so the load starts at once. Glide then
                // decodes the file on its own.
                runOnUiThread(() -> {
                    try {
                        setImage(previewImage, imageFile.getAbsolutePath());
                    } catch (OutOfMemoryError ignored) {
                        Toast.makeText(getApplicationContext(), "Picture too large", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "load animation", Toast.LENGTH_SHORT).show();
                    }
                });

                // A theme name without a matching case leaves count unchanged and posts nothing,
                // which stops the show.
                switch (animationstr) {
                    // Each animated case follows this pattern. count is incremented first: with
                    // three images, the third entrance ends with count 3 equal to
                    // separated.length, which takes the last-slide branch.
                    case "Slideu":
                        count++;
                        rope = YoYo.with(Techniques.SlideInUp)
                                .duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            // Blocks the main thread for 100 ms before the next
                                            // step is scheduled.
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        // The next step is posted before the last-slide check, and
                                        // that check removes it again, so no step follows the last
                                        // slide.
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            // With isRepeatVideo false, a pending musicPauseTask
                                            // pauses the track without restarting it.
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            // Removing frameThread ends the capture loop on the
                                            // last slide.
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                // Only an export run encodes the captured frames. In
                                                // a plain preview the show just stops with the
                                                // replay button visible.
                                                createVideo();
                                            }
                                        }
                                        // The back view gets the slide just shown and slides it
                                        // out after a 900 ms delay, within the 1000 ms before the
                                        // next step posts.
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.SlideOutUp)
                                                .duration(slideDuration)
                                                .delay(900)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new SlideOutUpEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    // Its callbacks are empty, so the end of the exit animation
                                    // triggers nothing.
                                    class SlideOutUpEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // Same pattern with SlideInDown entering and SlideOutDown leaving. The local
                    // listener class keeps the SlideOutUp name.
                    case "Slided":
                        count++;
                        rope = YoYo.with(Techniques.SlideInDown).duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.SlideOutDown)
                                                .duration(slideDuration)
                                                .delay(900)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new SlideOutUpEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class SlideOutUpEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // Same pattern with SlideInLeft entering and SlideOutLeft leaving after 900
                    // ms.
                    case "Slidel":
                        count++;
                        rope = YoYo.with(Techniques.SlideInLeft).duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.SlideOutLeft)
                                                .duration(slideDuration)
                                                .delay(900)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new SlideOutUpEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class SlideOutUpEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // Same step pattern as "Slideu" with SlideInRight entering and SlideOutRight
                    // leaving, after the 900 ms delay.
                    case "Slider":
                        count++;
                        rope = YoYo.with(Techniques.SlideInRight).duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.SlideOutRight)
                                                .duration(slideDuration)
                                                .delay(900)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new SlideOutUpEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class SlideOutUpEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // Fade themes add a 500 ms delay before the entrance and use an 800 ms delay
                    // before the exit, so the gap between slides grows by 500 ms.
                    case "Fade":
                        count++;
                        rope = YoYo.with(Techniques.FadeIn)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .duration(slideDuration)
                                .delay(500)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.FadeOut)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new FadeOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class FadeOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // FadeInUp entering and FadeOutUp leaving, with the 500 ms entrance delay.
                    case "Fadeu":
                        count++;
                        rope = YoYo.with(Techniques.FadeInUp)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .duration(slideDuration)
                                .delay(500)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.FadeOutUp)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new FadeOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class FadeOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // FadeInDown entering and FadeOutDown leaving, with the 500 ms entrance delay.
                    case "Faded":
                        count++;
                        rope = YoYo.with(Techniques.FadeInDown)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .duration(slideDuration)
                                .delay(500)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.FadeOutDown)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new FadeOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class FadeOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // FadeInRight entering and FadeOutRight leaving, with the 500 ms entrance
                    // delay.
                    case "Fader":
                        count++;
                        rope = YoYo.with(Techniques.FadeInRight)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .duration(slideDuration)
                                .delay(500)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }

                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.FadeOutRight)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new FadeOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class FadeOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // FadeInLeft entering and FadeOutLeft leaving, with the 500 ms entrance delay.
                    case "Fadel":
                        count++;
                        rope = YoYo.with(Techniques.FadeInLeft)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .duration(slideDuration)
                                .delay(500)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.FadeOutLeft)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new FadeOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class FadeOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // The bounce themes log the array length and count when each entrance ends,
                    // and all leave through RollOut after 800 ms.
                    case "Bounce":
                        count++;
                        rope = YoYo.with(Techniques.BounceIn).duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // Logs the two values the last-slide check compares.
                                        Log.e("length", separated.length + "");
                                        Log.e("count", count + "");
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RollOut)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RollOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RollOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // BounceInDown entering, RollOut leaving.
                    case "Bounced":
                        count++;
                        rope = YoYo.with(Techniques.BounceInDown).duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        Log.e("length", separated.length + "");
                                        Log.e("count", count + "");
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RollOut)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RollOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RollOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // The "Bouncer" name is paired with BounceInRight. The exit is RollOut.
                    case "Bouncer":
                        count++;
                        rope = YoYo.with(Techniques.BounceInRight).duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        Log.e("length", separated.length + "");
                                        Log.e("count", count + "");
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RollOut)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RollOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RollOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // The "Bouncel" name is paired with BounceInLeft. The exit is RollOut.
                    case "Bouncel":
                        count++;
                        rope = YoYo.with(Techniques.BounceInLeft).duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        Log.e("length", separated.length + "");
                                        Log.e("count", count + "");
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RollOut)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RollOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RollOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // BounceInUp entering, RollOut leaving.
                    case "Bounceu":
                        count++;
                        rope = YoYo.with(Techniques.BounceInUp).duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        Log.e("length", separated.length + "");
                                        Log.e("count", count + "");
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RollOut)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RollOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RollOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // ZoomIn entering and ZoomOutDown leaving after 800 ms.
                    case "Zoom":
                        count++;
                        rope = YoYo.with(Techniques.ZoomIn).duration(slideDuration)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.ZoomOutDown)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new ZoomOutDownEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class ZoomOutDownEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // RotateInDownLeft entering and RotateOutDownLeft leaving.
                    case "Rotatet":
                        count++;
                        rope = YoYo.with(Techniques.RotateInDownLeft)
                                .pivot(Float.MAX_VALUE,
                                        Float.MAX_VALUE)
                                .duration(slideDuration)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RotateOutDownLeft)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RotateOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RotateOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // RotateInUpLeft entering, paired with RotateOutDownRight leaving.
                    case "Rotatel":
                        count++;
                        rope = YoYo.with(Techniques.RotateInUpLeft)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .duration(slideDuration)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RotateOutDownRight)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RotateOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RotateOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // RotateInUpRight entering, paired with RotateOutDownLeft leaving.
                    case "Rotater":
                        count++;
                        rope = YoYo.with(Techniques.RotateInUpRight)
                                .pivot(Float.MAX_VALUE,
                                        Float.MAX_VALUE)
                                .duration(slideDuration)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RotateOutDownLeft)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RotateOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RotateOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // RotateInDownRight entering and RotateOutDownRight leaving.
                    case "Rotateb":
                        count++;
                        rope = YoYo.with(Techniques.RotateInDownRight)
                                .pivot(Float.MAX_VALUE,
                                        Float.MAX_VALUE)
                                .duration(slideDuration)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RotateOutDownRight)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RotateOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RotateOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // FlipInX entering, paired with FlipOutY leaving, so the two axes are crossed.
                    case "FlipX":
                        count++;
                        rope = YoYo.with(Techniques.FlipInX)
                                .pivot(Float.MAX_VALUE,
                                        Float.MAX_VALUE)
                                .duration(slideDuration)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.FlipOutY)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new FlipOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class FlipOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;

                    // FlipInY entering, paired with FlipOutX leaving.
                    case "FlipY":
                        count++;
                        rope = YoYo.with(Techniques.FlipInY)
                                .pivot(Float.MAX_VALUE,
                                        Float.MAX_VALUE)
                                .duration(slideDuration)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.FlipOutX)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new FlipOutEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class FlipOutEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // RollIn entering without a pivot setting, and RollOut leaving.
                    case "Rolling":
                        count++;
                        rope = YoYo.with(Techniques.RollIn)
                                .duration(slideDuration)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.RollOut)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new RollOutRollInEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class RollOutRollInEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // A new random technique from techniqarr for every slide, with a 500 ms
                    // entrance delay and a FadeOut exit.
                    case "Random":

                        Random rand = new Random();
                        // nextInt(10) returns 0 to 9, which covers each index of techniqarr.
                        int n = rand.nextInt(techniqarr.length);

                        count++;
                        rope = YoYo.with(techniqarr[n]).duration(slideDuration)
                                .delay(500)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        }
                                        mHandler.postDelayed(slideshowThread, 1000);

                                        if (count == separated.length) {
                                            ivVideoReplay.setVisibility(View.VISIBLE);
                                            Global.isRepeatVideo = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            mHandler.removeCallbacks(slideshowThread);
                                            mHandler.removeCallbacks(frameThread);
                                            if (createvideoflag) {
                                                createVideo();
                                            }
                                        }
                                        setImage(previewBackImage, imageFile.getAbsolutePath());
                                        rope1 = YoYo.with(Techniques.FadeOut)
                                                .duration(slideDuration)
                                                .delay(800)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .withListener(new FadeOutRandomEndListener())
                                                .playOn(previewBackImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    class FadeOutRandomEndListener implements Animator.AnimatorListener {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    }
                                }).playOn(previewImage);
                        break;
                    // No animation: the image set above stays and previewBackImage is not used.
                    case "none":
                        runOnUiThread(() -> {
                            count++;
                            if (count == separated.length) {
                                ivVideoReplay.setVisibility(View.VISIBLE);
                                Global.isRepeatVideo = false;
                                if (mediaPlayer != null) {
                                    mediaPlayer.pause();
                                }
                                mHandler.removeCallbacks(slideshowThread);
                                mHandler.removeCallbacks(frameThread);
                                if (createvideoflag) {
                                    createVideo();
                                }
                            }
                            // Here the repost comes after the last-slide check, so it survives it.
                            // The following step then reads separated past its end, and the catch
                            // below ends the chain.
                            mHandler.postDelayed(slideshowThread, 1000);
                        });
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Deletes each file in files/PhotoAudioAlbum/Sounds, which includes the copied Music1.m4a and
     * voice.m4a, and removes the matching MediaStore rows. If the folder can't be listed, children
     * is null, and the catch absorbs the resulting exception.
     */
    private void deleteAllAudio() {
        try {
            String audio_full_path = getFilesDir().getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "Sounds" + File.separator;
            File outputDir = new File(audio_full_path);
            if (outputDir.isDirectory()) {
                String[] children = outputDir.list();
                int i = 0;
                while (i < children.length) {
                    Log.e("Delete", i + "");
                    File file = new File(outputDir, children[i]);
                    if (file.exists()) {
                        boolean d = file.delete();
                        System.out.println(d);
                        deleteFileFromMediaStore(this.getContentResolver(), file);
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes MediaStore rows for a deleted file. It matches the DATA column against the canonical
     * path first, and only when no row matched and the absolute path differs, for example through
     * a symbolic link, tries the absolute path.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath
                });
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath
                        });
            }
        }
    }

    /**
     * Starts an export run. It covers the screen with a screenshot and the loading overlay, stops
     * the current animations and steps, and restarts the show from the first slide with capture
     * enabled and slides three times longer.
     */
    void prepareVideoCapture() {
        // Same scale rule as onCreate, so the captured frames use the layout the user previewed.
        if (GridBitmaps_Activity.image_pos == 1) {
            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            previewBackImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (GridBitmaps_Activity.image_pos == 0) {
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewBackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        ivVideoReplay.setVisibility(View.GONE);
        Bitmap bitmap;
        try {
            // On OutOfMemoryError it shows blurImg11 and tries once more. A second failure is not
            // caught here.
            bitmap = takeScreenShot(previewActivityWeakReference.get());
        } catch (OutOfMemoryError outOfMemoryError) {
            blurImg11.setVisibility(View.VISIBLE);
            bitmap = takeScreenShot(previewActivityWeakReference.get());
            outOfMemoryError.printStackTrace();
        }
        blurImg.setImageBitmap(bitmap);
        loadingLayout.setVisibility(View.VISIBLE);
        dialoge_imageView.startAnimation(spinAnimation);
        // Longer slides give the capture loop more frames per slide. Example: the default 2000 ms
        // becomes 6000 ms. The value stays tripled, so a second export in the same activity would
        // triple it again.
        slideDuration = slideDuration * 3;

        if (rope != null)
            rope.stop(true);
        if (rope1 != null)
            rope1.stop(true);

        mHandler.removeCallbacks(slideshowThread);
        mHandler.removeCallbacks(frameThread);
        runOnUiThread(() -> {
            previewImage.setImageBitmap(null);
            previewBackImage.setImageBitmap(null);
        });
        // count and frameNumber go back to 0 together, so image0.jpg shows the first slide.
        count = 0;
        frameNumber = 0;
        // The two flags are set after the post, which is still in time: this runs on the main
        // thread, so the posted step can only run after this method returns.
        mHandler.postDelayed(slideshowThread, 0);
        frameCapturePending = true;
        createvideoflag = true;

    }

    /**
     * Set by prepareMediaRecorder and cleared by stopRecord after a successful stop. tick reads
     * amplitudes only while it is set.
     */
    private MediaRecorder mediaRecorder;

    /**
     * Records from the microphone in the 3GPP container with the default encoder into mOutputFile.
     * mkdirs returns false when the folder already exists, and its result is only printed.
     */
    public void prepareMediaRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        File dir = mOutputFile.getParentFile();
        Objects.requireNonNull(dir);
        boolean res = dir.mkdirs();
        System.out.println(res);
        mediaRecorder.setOutputFile(mOutputFile.getAbsolutePath());

    }

    /**
     * Shows the elapsed recording time as minutes:seconds:tenths. Example: 75340 ms gives 1
     * minute, 15 seconds and 3 tenths, shown as "1:15:3". It also stores the peak amplitude since
     * the previous tick in the ring buffer.
     */
    private void tick() {
        long time = mStartTime < 0 ? 0 : (SystemClock.elapsedRealtime() - mStartTime);
        int minutes = (int) (time / 60000);
        int seconds = (int) (time / 1000) % 60;
        // Seconds below 10 get a leading zero, while minutes and tenths do not.
        int tenths = (int) (time / 100) % 10;

        String timeStr = minutes + ":"
                + (seconds < 10 ? "0" + seconds : seconds)
                + ":" + tenths;
        mTimerTextView.setText(timeStr);

        if (mediaRecorder != null) {
            amplitudes[amplitudeIndex] = mediaRecorder.getMaxAmplitude();
            // After index 99 is written the index wraps to 0, so the ring holds the last 100
            // ticks, about 10 s.
            if (amplitudeIndex >= (amplitudes.length - 1)) {
                amplitudeIndex = 0;
                System.out.println(amplitudes[0]);
            } else {
                amplitudeIndex++;
            }
        }
    }

    /**
     * Records over the same voice.m4a on every call. A failed prepare is only logged, so start
     * then throws, and the Throwable catch reports it and closes the dialog.
     */
    private void startRecord() {
        audio_path = getFilesDir().getPath() + "/PhotoAudioAlbum/Sounds/" + "voice" + ".m4a";
        mOutputFile = new File(audio_path);
        prepareMediaRecorder();
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
        }

        try {
            mediaRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
            vHandler.postDelayed(mTickExecutor, 100);
            Toast.makeText(getApplicationContext(), "Recording started", Toast.LENGTH_LONG).show();
        } catch (Throwable e) {
            Toast.makeText(getApplicationContext(), "Recorder is not supported", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            audioRecorded = false;
            voiceDialog.dismiss();
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid data was recorded. It is
     * swallowed, and since release comes after stop, the recorder stays assigned in that case. The
     * timer loop is removed either way.
     */
    private void stopRecord() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();    // stop the recording
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (RuntimeException stopException) {
        }

        vHandler.removeCallbacks(mTickExecutor);
    }

    /**
     * Stops the preview music and opens a non-cancelable dialog whose start button toggles
     * recording. Stopping the recording makes the new file the slideshow music, the same way the
     * picker callbacks do.
     */
    public void showVoiceDialog() {
        mediaPlayer.stop();
        voiceDialog = new Dialog(previewActivityWeakReference.get());

        voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voiceDialog.setContentView(R.layout.voice_dialog);
        voiceDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        voiceDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        voiceDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        voiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        voiceDialog.setCancelable(false);
        voiceDialog.getWindow().getAttributes().windowAnimations = R.style.vaniAnimation;

        TextView startButton = voiceDialog.findViewById(R.id.start_button);
        TextView cancelButton = voiceDialog.findViewById(R.id.cancel_button);
        mTimerTextView = voiceDialog.findViewById(R.id.timer);

        startButton.setOnClickListener(v -> {

            // The button text and icon switch with each press, and recordStarted records which
            // action the next press takes.
            if (!recordStarted) {
                startButton.setText(getResources().getString(R.string.stop));
                startButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_stop,
                        0, 0);
                startRecord();
                recordStarted = true;
            } else {
                startButton.setText(getResources().getString(R.string.record));
                startButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_record,
                        0, 0);
                Toast.makeText(getApplicationContext(), "Recording Completed", Toast.LENGTH_LONG).show();
                stopRecord();
                recordStarted = false;
                audioRecorded = true;
                // The stopped recording becomes the music exactly like a picked track: duration
                // into Global, a new looped MediaPlayer and a slideshow restart.
                recordingPath = mOutputFile.getAbsolutePath();
                mTimerTextView.setText(getString(R.string.time));
                voiceDialog.dismiss();

                ivVideoReplay.setVisibility(View.GONE);
                File file = new File(recordingPath);
                Uri uri = Uri.fromFile(file);
                long total_duration = 0;
                if (uri.getPath() != null) {
                    Global.isAddAudio = true;
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    try {
                        metaRetriever.setDataSource(previewActivityWeakReference.get(), uri);
                        String duration =
                                metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        assert duration != null;
                        total_duration = Long.parseLong(duration);
                        metaRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: a 7400 ms recording gives mainDuration 7, so the play range is 0 to
                    // 7 seconds.
                    Global.mainDuration = TimeUnit.MILLISECONDS.toSeconds(total_duration);
                    Global.minLength = 0;
                    Global.maxLength = (int) Global.mainDuration;
                    try {
                        Global.musicPath = recordingPath;
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(Global.musicPath);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (rope != null)
                        rope.stop(true);
                    if (rope1 != null)
                        rope1.stop(true);
                    ivVideoReplay.setVisibility(View.GONE);
                    count = 0;
                    previewImage.setImageBitmap(null);
                    previewBackImage.setImageBitmap(null);
                    animationstr = animation;

                    mHandler.removeCallbacks(slideshowThread);
                    mHandler.postDelayed(slideshowThread, 1);
                }
            }

        });

        // Cancel discards an ongoing recording and closes the dialog. The music set before stays
        // in Global.
        cancelButton.setOnClickListener(v -> {
            if (recordStarted) {
                stopRecord();
                audioRecorded = false;
                recordStarted = false;
                mTimerTextView.setText(R.string.time);
                voiceDialog.dismiss();
            } else {
                audioRecorded = false;
                voiceDialog.dismiss();
            }
        });

        voiceDialog.show();

    }

    @Override
    public void onBackgroundsClicked(int position) {
        // Sets a background resource on the view behind the slides, which the export's screenshots
        // of mainrelative include.
        backgroundImage.setBackgroundResource(backgrounds[position]);
    }

    @Override
    public void onFramesClicked(int position) {
        // Decodes the full frame drawable each time a frame is tapped.
        frameImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), frames[position]));
    }

    @Override
    public void onOverlaysClicked(int position) {
    }

    /**
     * The preview music is stopped before the export run. Global.musicPath is kept, so the music
     * can still be muxed in after encoding.
     */
    void stopAndPrepareCapture() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        prepareVideoCapture();
    }

    /**
     * Bound to the replay button shown after the last slide. It restarts the show from the first
     * image, and when music is attached, restarts the track from minLength and schedules
     * musicPauseTask.
     */
    void restartSlideshow() {
        ivVideoReplay.setVisibility(View.GONE);
        if (rope != null)
            rope.stop(true);
        if (rope1 != null)
            rope1.stop(true);
        previewImage.setImageBitmap(null);
        previewBackImage.setImageBitmap(null);


        // Earlier posts of musicPauseTask are not removed here, so each restart adds one more
        // pending run.
        if (Global.isAddAudio && Global.musicPath != null) {

            // stop the audio playback after x seconds
            mMediaHandler.postDelayed(musicPauseTask, Global.maxLength * 1000L - Global.minLength * 1000L);

            // reset returns the player to its idle state, which setDataSource requires before the
            // track can be loaded again. isRepeatVideo is set before start so that musicPauseTask
            // loops back instead of pausing for good.
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(Global.musicPath);
                mediaPlayer.prepare();
                Global.isRepeatVideo = true;
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                mediaPlayer.seekTo(Global.minLength * 1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // count goes to 0 before the new step is posted, so the show starts at the first image.
        count = 0;
        mHandler.removeCallbacks(slideshowThread);
        animationstr = animation;
        mHandler.postDelayed(slideshowThread, 1);

    }

    /**
     * Returns a bitmap of the dialog_capture view's drawing cache. If that throws, for instance
     * when the view is absent, it falls back to the window's decor view with the status bar
     * cropped off.
     */
    public Bitmap takeScreenShot(Activity activity) {
        Bitmap bitmap;
        View rootView;
        try {
            RelativeLayout rlCaptureView = findViewById(R.id.dialog_capture);
            rlCaptureView.setDrawingCacheEnabled(true);
            bitmap = rlCaptureView.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
            rootView = activity.getWindow().getDecorView();
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            Bitmap preBitmap = rootView.getDrawingCache();
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            // The crop starts below the status bar. Example: a 1920 px tall display with a 72 px
            // status bar gives a 1848 px tall bitmap.
            bitmap = Bitmap.createBitmap(preBitmap, 0, statusBarHeight, width, height - statusBarHeight);
            rootView.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * The view must already be laid out. A width or height of 0 makes createBitmap throw, and that
     * failure is caught by the caller in captureFrame.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        // A white fill stands in for a missing background, so uncovered areas are white in the
        // JPEG, which has no transparency.
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Writes one export frame to files/PhotoAudioAlbum/image_input/image<frameNumber>.jpg and replaces
     * any file with the same number.
     */
    private void save(Bitmap bitmap, int frameNumber) {
        // Same folder that createVideo reads with the image%d.jpg pattern and deleteAllFrame
        // empties afterwards.
        File framesDir = new File(getFilesDir().getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "image_input" + File.separator);
        if (!framesDir.exists()) {
            boolean check = framesDir.mkdirs();
            System.out.println(check);
        }

        // The name must follow image<number>.jpg with no padding to match FFmpeg's image%d.jpg
        // input.
        File file = new File(framesDir, "image" + frameNumber + ".jpg");
        if (file.exists()) {
            boolean d = file.delete();
            System.out.println(d);
        }
        try {
            // Anything wider than 500 px is scaled to exactly 500×500, whatever its height. The
            // captured view is square from onCreate's layout, so the proportions hold. Example:
            // 1080×1080 becomes 500×500.
            if (bitmap.getWidth() > 500) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            // JPEG at quality 90. The bitmap is recycled right after, so the caller must not use
            // it again.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            System.out.println("ede....   " + frameNumber);
            if (bitmap != null) {
                bitmap.recycle();
            }
            outputStream.flush();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("sss " + e.getMessage());

        }
    }

    /**
     * The frame-capture loop. It first runs through frameThread.start() on the first export step.
     * Each pass captures mainrelative into the next numbered JPEG, advances frameNumber and reposts
     * frameThread on mHandler 1 ms later. Only mHandler.removeCallbacks(frameThread) ends the
     * loop, which happens on the last slide, on back and on destroy. It overrides Thread.run
     * because a Thread built around a Runnable may drop it once started and finished, and the
     * reposts would then do nothing.
     */
    class ThreadOne extends Thread {
        /**
         * Hands the capture to the UI thread because drawing the views must happen there. When
         * mHandler reposts frameThread, run already executes on the main thread and the Runnable
         * runs at once.
         */
        public void run() {
            PreviewActivity.this.runOnUiThread(new FrameCaptureRunnable());
        }

        private void captureFrame() {
            try {
                // Hides the replay button before the screenshot, so it does not show in any frame.
                runOnUiThread(() -> ivVideoReplay.setVisibility(View.GONE));
                // Captures the same mainrelative view the user sees, so background, frame, slides
                // and stickers all end up in the frame.
                Bitmap screenshot = getBitmapFromView(findViewById(R.id.mainrelative));
                save(screenshot, frameNumber);

            } catch (Exception e) {
                // A failed capture is dropped here, but frameNumber still advances in
                // FrameCaptureRunnable, so that number has no file.
                boolean b = Thread.interrupted();
                System.out.println(b);
            }
        }

        class FrameCaptureRunnable implements Runnable {
            public FrameCaptureRunnable() {
            }

            @Override
            public void run() {
                captureFrame();
                // The increment comes after captureFrame, so the first frame of a run is
                // image0.jpg, matching FFmpeg's default start number.
                frameNumber++;
                // The next capture is posted 1 ms later, so the capture rate depends on how long
                // drawing and saving take on the device, and so does the number of frames per
                // slide.
                mHandler.postDelayed(frameThread, 1);
            }
        }
    }

    /**
     * One slideshow step. It is started once from init and afterwards reposted on mHandler by the
     * animation listeners. Either way the step itself runs through runOnUiThread, because it
     * touches views. Like ThreadOne it overrides Thread.run, so the reposts still run after the
     * first start has finished.
     */
    class ThreadTwo extends Thread {
        /**
         * Posts the step to the UI thread. The 10 ms sleep runs on the calling thread, which is
         * the main thread whenever mHandler runs this as a reposted Runnable.
         */
        public void run() {
            PreviewActivity.this.runOnUiThread(new inner());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        class inner implements Runnable {
            @Override
            public void run() {
                showNextSlide();
            }
        }
    }

    /**
     * Converts seconds to the sound file's frame index, rounded to the nearest frame. Example:
     * 10.5 s at 44100 Hz with 1152 samples per frame gives 401.95, plus 0.5 and truncated, frame
     * 402.
     */
    public int secondsToFrames(double time) {
        return (int) (time * this.mSoundFile.getSampleRate() / this.mSoundFile.getSamplesPerFrame() + 0.5D);
    }

    /**
     * Stage 13 command: it copies the video stream of MyVideo.mp4, encodes the first audio stream
     * of Global.musicPath to AAC, and with -shortest ends at the shorter of the two. The output
     * goes to a new MyVideo_<n>.mp4 in the same folder, and FileUrl points to it for the final
     * callback.
     */
    public void muxVideoWithMusic() {
        try {
            // n is 0 to 999, so two exports can draw the same name.
            String filename = "MyVideo_" + new Random().nextInt(1000) + ".mp4";
            String myVideoUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "my_video" + File.separator + "MyVideo.mp4";
            String myVideoUrl2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "my_video" + File.separator + filename;
            String[] cmd = new String[]{"-i", myVideoUrl, "-i", Global.musicPath, "-c:v", "copy", "-c:a", "aac", "-map", "0:v:0", "-map", "1:a:0", "-shortest", myVideoUrl2};
            FileUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "my_video" + File.separator + filename;
            execFFmpegBinary(cmd, 13);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stage 11: encodes the captured JPEGs into MyVideo.mp4, overwriting it because of -y. With
     * music attached the command gives no input rate and no codec, so FFmpeg's defaults apply, 25
     * fps for an image sequence. Without music it reads the images at 9 fps and encodes H.264.
     * Example: 90 frames last 10 s at 9 fps and 3.6 s at 25 fps.
     */
    public void createVideo() {
        try {
            String frameRate = "9.0";
            String[] cmd;
            if (Global.isAddAudio) {
                cmd = new String[]{"-y", "-i", getFilesDir().getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "image_input" + File.separator + "image%d.jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "my_video" + File.separator + "MyVideo.mp4"};
            } else {
                cmd = new String[]{"-y", "-r", frameRate, "-i", getFilesDir().getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "image_input" + File.separator + "image%d.jpg", "-strict", "experimental", "-vcodec", "libx264", "-preset", "ultrafast", "-crf", "25", "-shortest", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "my_video" + File.separator + "MyVideo.mp4"};
            }

            // FileUrl must name MyVideo.mp4 here, since fitMusicToVideo reads the silent video's
            // length from it.
            FileUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + File.separator + "PhotoAudioAlbum" + File.separator + "my_video" + File.separator + "MyVideo.mp4";
            // FFmpeg does not create the output folder.
            boolean madeDir = new File(FileUrl).getParentFile().mkdirs();
            System.out.println(madeDir);
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{FileUrl}, null, (path, uri) -> {
            });

            for (String arg : cmd) {
                Log.e("Command", arg);
            }

            // Shows the second loading row: its spinner turns, and the first spinner becomes a
            // check mark.
            findViewById(R.id.lay2).setVisibility(View.VISIBLE);
            dialoge_imageView1.startAnimation(spinAnimation);
            dialoge_imageView.clearAnimation();
            dialoge_imageView.setImageResource(R.drawable.ic_checked);
            dialoge_imageView1.setVisibility(View.VISIBLE);
            load1.setVisibility(View.VISIBLE);
            execFFmpegBinary(cmd, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the file through Glide, sized to the imagwidth × imageheight that computeTargetSize
     * computed for it. The view is remembered in glideImageView so onDestroy can clear the last
     * load.
     */
    public void setImage(ImageView imageView, String absolutePath) {
        // Glide decodes asynchronously, so the result lands in the view some time after this call
        // returns.
        this.glideImageView = imageView;
        try {
            RequestBuilder requestBuilder = Glide.with(getApplicationContext())
                    .load(new File(absolutePath))
                    .override(imagwidth, imageheight);
            requestBuilder.into(imageView);
        } catch (OutOfMemoryError e) {
            RequestBuilder requestBuilder = Glide.with(getApplicationContext())
                    .load(new File(absolutePath))
                    .thumbnail(0.7f)
                    .override(imagwidth, imageheight);
            requestBuilder.into(imageView);
        }
    }

    /**
     * Writes the track into the concat list enough times to last at least videoMillis, then joins
     * the copies with FFmpeg as stage 12. Example: a 20000 ms song and a 50000 ms video write
     * lines for i = 0 to 3, four copies or 80000 ms, the first count with i × 20000 at least
     * 50000. The loop only ends once i × songMillis reaches videoMillis, so songMillis has to be
     * above zero.
     */
    private void joinAudio(long songMillis, long videoMillis) {
        // The extension is taken from the last dot, so musicPath must contain one. The joined file
        // keeps it because -c copy keeps the codec.
        String extension = Global.musicPath.substring(Global.musicPath.lastIndexOf("."));
        File concatList = new File(tempDir, "audio.txt");
        audioFile = new File(getFilesDir().getPath(), "audio" + extension);
        // The old joined file is removed before FFmpeg writes a new one.
        boolean d = audioFile.delete();
        System.out.println(d);
        // audio.txt is opened in append mode by appendToConcatList, so the old list must be deleted
        // first or its lines would be joined again.
        boolean rd = concatList.delete();
        System.out.println(rd);
        int i = 0;
        while (true) {
            System.out.println("lobjc.... " + i);
            // A quote in the path is closed, escaped and reopened, as the concat list reads it.
            appendToConcatList(String.format("file '%s'", Global.musicPath.replace("'", "'\\''")));
            if ((float) videoMillis <= i * songMillis) {
                // -safe 0 lets the list use absolute paths, and -c copy joins the copies without
                // re-encoding.
                String[] command = {"-f", "concat", "-safe", "0", "-i",
                        concatList.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audioFile.getAbsolutePath()};
                execFFmpegBinary(command, 12);
                return;
            } else {
                i++;
            }
        }
    }

    private void cutMusicToVideo(long videoMillis) {
        // files/PhotoAudioAlbum/.temp, a different folder from tempDir. It holds the cut track
        // default4<ext>, replaced on every call.
        File path = new File(getFilesDir().getPath() + "/PhotoAudioAlbum/" + ".temp/");
        boolean check = path.mkdirs();
        System.out.println(check);
        String extension = Global.musicPath.substring(Global.musicPath.lastIndexOf("."));
        File file = new File(path, "default4" + extension);
        if (file.exists()) {
            boolean d = file.delete();
            System.out.println(" " + d);
        }
        // The cut always starts at the beginning of the track.
        final double startTime = 0;
        // The fraction of a second is kept: the final mux stops at the shorter stream, so a cut
        // rounded down to whole seconds would cut up to 999 ms off the video's end.
        final double endTime = videoMillis / 1000.0;
        final String outPath = file.toString();

        // The listener returns true for every progress report, so parsing runs to the end.
        CheapSoundFile.ProgressListener listener = fractionComplete -> true;

        try {
            this.mSoundFile = CheapSoundFile.create(Global.musicPath, listener);
        } catch (IOException e) {
            System.out.println("Error" + e);
            e.printStackTrace();
            // A track that can't be read can't be cut, so the export ends here.
            dismissProgressDialog();
            return;
        }

        // Example: a 12345 ms video at 44100 Hz with 1152 samples per frame gives endFrame 473, so
        // frames 0 to 472 are written.
        final int startFrame = this.secondsToFrames(startTime);
        final int endFrame = this.secondsToFrames(endTime);

        // Writing the cut file runs on a worker thread, and muxVideoWithMusic is called from that
        // thread as well.
        Thread saveThread = new Thread() {
            public void run() {
                File outFile = new File(outPath);

                try {
                    PreviewActivity.this.mSoundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
                    CheapSoundFile.ProgressListener listener1 = fractionComplete -> true;
                    // The parsed result is not kept. An exception while parsing the written file
                    // leads to the catch below just as a write failure does.
                    CheapSoundFile.create(outPath, listener1);

                } catch (Exception e) {
                    // On a write failure the message is printed, the overlay is hidden and the
                    // thread returns. musicPath stays unchanged and muxVideoWithMusic is not called.
                    runOnUiThread(PreviewActivity.this::dismissProgressDialog);
                    if ("No space left on device".equals(e.getMessage())) {
                        CharSequence errorMessage = PreviewActivity.this.getResources().getText(R.string.no_space_error);
                        System.out.println(errorMessage + " " + e);
                    } else {
                        System.out.println("mmm 1111 " + e.getMessage());
                        CharSequence errorMessage = PreviewActivity.this.getResources().getText(R.string.write_error);
                        System.out.println(errorMessage + " " + e);

                    }
                    return;
                }
                // musicPath is switched only after WriteFile succeeded, so muxVideoWithMusic muxes the
                // cut file.
                Global.musicPath = file.toString();
                muxVideoWithMusic();
            }
        };
        saveThread.start();


    }

    /**
     * Runs after stage 11 when music is attached. It compares the song length with the silent
     * video's length. A shorter song is repeated through joinAudio. An equal or longer song is cut
     * to the video length through cutMusicToVideo. Both paths end in muxVideoWithMusic.
     */
    public void fitMusicToVideo() {

        // The silent video's length is kept in timeInMillisec because the stage 12 callback
        // compares the joined audio with it again.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getApplicationContext(), Uri.fromFile(new File(FileUrl)));
            String videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInMillisec = Long.parseLong(videoDuration);
            retriever.release();

            MediaMetadataRetriever retrieverSong = new MediaMetadataRetriever();
            retrieverSong.setDataSource(getApplicationContext(), Uri.fromFile(new File(Global.musicPath)));
            String songDuration = retrieverSong.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long songInMillisec = Long.parseLong(songDuration);
            // Example: a 40000 ms song with a 30000 ms video is cut to 30000 ms, and a 20000 ms
            // song is repeated first.
            if (songInMillisec < timeInMillisec) {
                joinAudio(songInMillisec, timeInMillisec);
            } else {
                cutMusicToVideo(timeInMillisec);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A video or track whose length can't be read ends the export here.
            dismissProgressDialog();
        }
    }

    /**
     * Appends one line to tempDir/audio.txt, creating the folder and the file when missing. The
     * writer opens in append mode, so earlier lines stay until joinAudio deletes the file.
     */
    public void appendToConcatList(String text) {
        if (!tempDir.exists()) {
            boolean check = tempDir.mkdirs();
            System.out.println(check);
        }
        File concatList = new File(tempDir, "audio.txt");
        if (!concatList.exists()) {
            try {
                boolean newFile = concatList.createNewFile();
                System.out.println(newFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(concatList, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Error" + e);
        }
    }

    /**
     * Runs FFmpeg without blocking. stage selects what follows: 11 after the frames are
     * encoded, 12 after the audio copies are joined, 13 after the final mux.
     */
    private void execFFmpegBinary(final String[] command, int stage) {
        // executeAsync returns at once, and the callback receives FFmpeg's return code, where 0
        // means success.
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // A failed stage ends the export here: the overlay goes and no success is shown.
                if (returnCode != 0) {
                    // Hides the loading overlay, which ends the export without a message.
                    dismissProgressDialog();
                    return;
                }
                if (stage == 11) {
                    // With music attached, the video still needs audio, so this shows the third
                    // indicator and continues in fitMusicToVideo. Without music, MyVideo.mp4 is the
                    // finished video.
                    if (Global.isAddAudio) {

                        // Show Second Animation
                        findViewById(R.id.lay3).setVisibility(View.VISIBLE);
                        dialoge_imageView2.startAnimation(spinAnimation);
                        dialoge_imageView1.clearAnimation();
                        dialoge_imageView1.setImageResource(R.drawable.ic_checked);
                        dialoge_imageView2.setVisibility(View.VISIBLE);
                        load2.setVisibility(View.VISIBLE);
                        fitMusicToVideo();

                    } else {
                        // Show Complete Animation
                        dialoge_imageView.startAnimation(spinAnimation);
                        // No music: the silent MyVideo.mp4 is the result. The media scanner is
                        // told about the Movies folder and the file, the frames, crop images and
                        // sound files are deleted, and ShareActivity opens on FileUrl before this
                        // activity finishes.
                        MediaScannerConnection.scanFile(getApplicationContext(),
                                new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()},
                                null,
                                new ScanVideo());

                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{FileUrl}, new String[]{"video/mp4"}, null);
                        deleteAllFrame();
                        deleteCropFrame();
                        deleteAllAudio();
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        intent.putExtra("share_path", FileUrl);
                        intent.putExtra("delete", false);
                        startActivity(intent);

                        // Clearing the music in Global makes the next preview start without a
                        // track.
                        Global.musicPath = "";
                        Global.isAddAudio = false;

                        Toast.makeText(getApplicationContext(), "Video created successfully!", Toast.LENGTH_LONG).show();

                        if (loadingLayout.getVisibility() == View.VISIBLE) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        finish();
                    }

                } else if (stage == 12) {
                    // The joined audio becomes Global.musicPath. Since joinAudio's copies last at
                    // least as long as the video, it is cut to the video length when longer, and
                    // muxed as is when exactly equal. Example: 80000 ms of joined audio against a
                    // 50000 ms video goes to cutMusicToVideo.
                    findViewById(R.id.lay3).setVisibility(View.VISIBLE);
                    dialoge_imageView2.startAnimation(spinAnimation);
                    dialoge_imageView2.setVisibility(View.VISIBLE);
                    load2.setVisibility(View.VISIBLE);
                    Global.musicPath = audioFile.toString();


                    MediaMetadataRetriever retrieverSong = new MediaMetadataRetriever();
                    retrieverSong.setDataSource(getApplicationContext(), Uri.fromFile(new File(Global.musicPath)));
                    String songDuration = retrieverSong.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long songInMillisec = Long.parseLong(songDuration);
                    if (songInMillisec > timeInMillisec) {
                        cutMusicToVideo(timeInMillisec);
                    } else {
                        muxVideoWithMusic();
                    }

                } else if (stage == 13) {

                    // Show Complete Animation
                    dialoge_imageView.startAnimation(spinAnimation);
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()},
                            null,
                            new ScanVideo());

                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{FileUrl}, new String[]{"video/mp4"}, null);
                    deleteAllFrame();
                    deleteCropFrame();
                    deleteAllAudio();
                    Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                    intent.putExtra("share_path", FileUrl);
                    intent.putExtra("delete", false);
                    startActivity(intent);

                    Global.musicPath = "";
                    Global.isAddAudio = false;

                    Toast.makeText(getApplicationContext(), "Video created successfully!", Toast.LENGTH_LONG).show();

                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    finish();

                }
            }

            // Only logs the scanned path and the content URI the scanner returns.
            class ScanVideo implements MediaScannerConnection.OnScanCompletedListener {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            }
        });
    }



    /**
     * Stops the slideshow and capture loops, the music and the Global music state, then deletes
     * the files in the Sounds folder, so a later preview starts clean.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mHandler.removeCallbacks(slideshowThread);
        mHandler.removeCallbacks(frameThread);

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                mediaPlayer.stop();
            }
        }
        Global.musicPath = "";
        Global.isAddAudio = false;
        frameNumber = 0;
        deleteAllAudio();
        finish();
    }
    /**
     * Deletes every captured frame in files/PhotoAudioAlbum/image_input and their MediaStore rows.
     * A null listing is skipped.
     */
    private void deleteAllFrame()
    {
        String frameMainUrl = getFilesDir().getPath() + File.separator + "PhotoAudioAlbum" + File.separator +  "image_input" + File.separator;
        if (new File(frameMainUrl).exists()) {

            File outputDir = new File(frameMainUrl);
            if (outputDir.isDirectory()) {
                String[] children = outputDir.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        Log.e("Delete", i + "");
                        File file = new File(outputDir, children[i]);
                        if (file.exists()) {
                            boolean d = file.delete();
                            System.out.println("  " + d);
                            deleteFileFromMediaStore(this.getContentResolver(), file);
                        }
                    }
                }
            }
        }
    }
    /**
     * Deletes the files in Pictures/PhotoAudioAlbum/.crop_images and their MediaStore rows. Here a
     * null listing is not checked.
     */
    private void deleteCropFrame()
    {
        String frameMainUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "PhotoAudioAlbum" + File.separator +  ".crop_images"  + File.separator;
        if (new File(frameMainUrl).exists()) {

            File outputDir = new File(frameMainUrl);
            if (outputDir.isDirectory()) {
                String[] children = outputDir.list();
                int i = 0;
                while (i < children.length) {
                    Log.e("Delete", i + "");
                    File file = new File(outputDir, children[i]);
                    if (file.exists()) {
                        boolean d = file.delete();
                        System.out.println(d);
                        deleteFileFromMediaStore(this.getContentResolver(), file);
                    }
                    i++;
                }
            }
        }
    }
    /**
     * Stops both loops, hides the overlay, clears the last Glide request and releases the ad
     * helper. previewActivityWeakReference is nulled here, so callbacks that call get() on it
     * after this point receive no activity.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        frameNumber = 0;
        mHandler.removeCallbacks(slideshowThread);
        mHandler.removeCallbacks(frameThread);
        dismissProgressDialog();

        if (glideImageView != null) {
            Glide.with(getApplicationContext()).clear(glideImageView);
        }
        previewActivityWeakReference = null;
        if (adsUtils != null) {
            adsUtils.destroyInterListener();
            adsUtils = null;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // The panel buttons share one pattern: a panel opens only while it is invisible, clickpos
        // remembers it, slide_up plays on it, its marker view is shown and the other panels and
        // markers are hidden. The slide_up listener makes the panel visible when the animation
        // ends.
        switch (view.getId()) {
            case R.id.songs:
                // Runtime permissions exist from API 23 on. Older versions open the music folders
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission();

                } else {
                    passActivity();
                }
                break;
            case R.id.voice_music:
                showVoiceDialog();
                break;
            case R.id.gallery_music:
                // The picker is launched from the callback given to displayInterstitial, not
                // directly.
                adsUtils.displayInterstitial(() -> {
                    Intent intent= new Intent(getApplicationContext(), DefaultMusicActivity.class);
                    defaultMusicLauncher.launch(intent);
                });
                break;
            case R.id.duration:
                if (titleLayout.getVisibility() == View.INVISIBLE) {
                    clickpos = 7;
                    titleLayout.startAnimation(slide_up);
                    musicLayout.setVisibility(View.INVISIBLE);
                    viewDuration.setVisibility(View.VISIBLE);
                    themesLayout.setVisibility(View.INVISIBLE);
                    bgLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.INVISIBLE);
                    viewAnims.setVisibility(View.INVISIBLE);
                    viewBgs.setVisibility(View.INVISIBLE);
                    viewFrames.setVisibility(View.INVISIBLE);
                    viewStickers.setVisibility(View.INVISIBLE);
                    viewMusic.setVisibility(View.INVISIBLE);
                    viewText.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.addanims:
                if (themesLayout.getVisibility() == View.INVISIBLE) {
                    clickpos = 1;
                    themesLayout.startAnimation(slide_up);
                    viewAnims.setVisibility(View.VISIBLE);
                    musicLayout.setVisibility(View.INVISIBLE);
                    titleLayout.setVisibility(View.INVISIBLE);
                    bgLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.INVISIBLE);
                    viewBgs.setVisibility(View.INVISIBLE);
                    viewFrames.setVisibility(View.INVISIBLE);
                    viewStickers.setVisibility(View.INVISIBLE);
                    viewMusic.setVisibility(View.INVISIBLE);
                    viewText.setVisibility(View.INVISIBLE);
                    viewDuration.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.addbgs:
                if (bgLayout.getVisibility() == View.INVISIBLE) {
                    clickpos = 2;
                    bgLayout.startAnimation(slide_up);
                    viewBgs.setVisibility(View.VISIBLE);
                    musicLayout.setVisibility(View.INVISIBLE);
                    titleLayout.setVisibility(View.INVISIBLE);
                    themesLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.INVISIBLE);
                    viewAnims.setVisibility(View.INVISIBLE);
                    viewFrames.setVisibility(View.INVISIBLE);
                    viewStickers.setVisibility(View.INVISIBLE);
                    viewMusic.setVisibility(View.INVISIBLE);
                    viewText.setVisibility(View.INVISIBLE);
                    viewDuration.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.addframes:
                if (framesLayout.getVisibility() == View.INVISIBLE) {
                    clickpos = 3;
                    framesLayout.startAnimation(slide_up);
                    musicLayout.setVisibility(View.INVISIBLE);
                    titleLayout.setVisibility(View.INVISIBLE);
                    themesLayout.setVisibility(View.INVISIBLE);
                    bgLayout.setVisibility(View.INVISIBLE);
                    viewAnims.setVisibility(View.INVISIBLE);
                    viewBgs.setVisibility(View.INVISIBLE);
                    viewFrames.setVisibility(View.VISIBLE);
                    viewStickers.setVisibility(View.INVISIBLE);
                    viewMusic.setVisibility(View.INVISIBLE);
                    viewText.setVisibility(View.INVISIBLE);
                    viewDuration.setVisibility(View.INVISIBLE);
                }

                break;
            // Text sets no clickpos and plays no slide_up: it hides the panels, shows the text
            // marker and opens AddText, whose result is handled in textStickerLauncher.
            case R.id.addtext:
                viewText.setVisibility(View.VISIBLE);
                musicLayout.setVisibility(View.INVISIBLE);
                titleLayout.setVisibility(View.INVISIBLE);
                themesLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                framesLayout.setVisibility(View.INVISIBLE);
                viewAnims.setVisibility(View.INVISIBLE);
                viewBgs.setVisibility(View.INVISIBLE);
                viewFrames.setVisibility(View.INVISIBLE);
                viewStickers.setVisibility(View.INVISIBLE);
                viewMusic.setVisibility(View.INVISIBLE);
                viewDuration.setVisibility(View.INVISIBLE);

                adsUtils.displayInterstitial(() -> {
                    Intent intent = new Intent(getApplicationContext(), AddText.class);
                    textStickerLauncher.launch(intent);
                });

                break;
            case R.id.addstickers:
                adsUtils.displayInterstitial(() -> {
                    Intent i = new Intent(getApplicationContext(), Stickers_Show_Activity.class);
                    stickerLauncher.launch(i);
                });
                break;
            case R.id.addmusic:
                if (musicLayout.getVisibility() == View.INVISIBLE) {
                    clickpos = 6;
                    musicLayout.startAnimation(slide_up);
                    titleLayout.setVisibility(View.INVISIBLE);
                    themesLayout.setVisibility(View.INVISIBLE);
                    bgLayout.setVisibility(View.INVISIBLE);
                    framesLayout.setVisibility(View.INVISIBLE);
                    viewAnims.setVisibility(View.INVISIBLE);
                    viewBgs.setVisibility(View.INVISIBLE);
                    viewFrames.setVisibility(View.INVISIBLE);
                    viewStickers.setVisibility(View.INVISIBLE);
                    viewMusic.setVisibility(View.VISIBLE);
                    viewText.setVisibility(View.INVISIBLE);
                    viewDuration.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Every click ends by unlocking sticker_view and calling its disable method.
        if (sticker_view != null) {
            sticker_view.setLocked(false);
            sticker_view.disable();
        }

    }

    /**
     * Picks the permission by API level: READ_MEDIA_AUDIO from API 33, WRITE_EXTERNAL_STORAGE
     * below. If it is granted, the folder picker opens. If a rationale should be shown, a Yes/No
     * dialog comes first. Otherwise the system prompt runs, and permissionLauncher handles its
     * answer.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                passActivity();
            } else if (shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_AUDIO")) {
                new AlertDialog.Builder(this).setTitle("Permission")
                        .setMessage("Permission is Required to Access Audios")
                        .setPositiveButton("Yes", (dialog, which) -> permissionLauncher.launch("android.permission.READ_MEDIA_AUDIO"))
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
            } else {
                permissionLauncher.launch("android.permission.READ_MEDIA_AUDIO");
            }
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            passActivity();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            new AlertDialog.Builder(this).setTitle("Permission")
                    .setMessage("Permission is Required to Access Audios")
                    .setPositiveButton("Yes", (dialog, which) -> permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE"))
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
        } else {
            permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Opens MusicFolders_Acti through the interstitial callback. The picked file then goes through
     * musicFolderLauncher and ringdroidLauncher.
     */
    private void passActivity(){
        adsUtils.displayInterstitial(() -> {
            Intent intent =new Intent(getApplicationContext(), MusicFolders_Acti.class);
            musicFolderLauncher.launch(intent);
        });
    }

    /**
     * Grant opens this app's details page in system settings, built from a "package" URI with the
     * package name. Cancel only closes the dialog.
     */
    private void sendToSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);


        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Order matters here: the views must be found before init, which uses themesRecycler,
     * createVideoButton and the preview views and starts the slideshow. separated has to be filled
     * before init too, because the first step reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_preview2);
        this.previewActivityWeakReference = new WeakReference<>(this);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // mkdirs returns false when the folder already exists, so the printed value does not
        // signal a failure.
        tempDir = new File(getFilesDir().getPath(), ".temp");
        boolean check = tempDir.mkdirs();
        System.out.println("isDir  " + check);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);

        viewText = findViewById(R.id.view_text);

        slide_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only at the end of slide_up does the chosen panel become visible. A clickpos
                // without a case, such as 5, shows nothing.
                switch (clickpos) {
                    case 1:
                        themesLayout.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        bgLayout.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        framesLayout.setVisibility(View.VISIBLE);

                        break;
                    case 4:
                        viewText.setVisibility(View.VISIBLE);

                        break;
                    case 6:
                        musicLayout.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        titleLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The slide_down listener has empty callbacks, so it changes nothing.
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        musicLayout = findViewById(R.id.music_layout);
        galleryMusic = findViewById(R.id.gallery_music);
        voiceMusic = findViewById(R.id.voice_music);
        songsButton = findViewById(R.id.songs);
        // The activity itself, through the weak reference, is the listener, so each of these
        // buttons ends up in onClick.
        voiceMusic.setOnClickListener(this.previewActivityWeakReference.get());
        galleryMusic.setOnClickListener(this.previewActivityWeakReference.get());
        songsButton.setOnClickListener(this.previewActivityWeakReference.get());
        loadingLayout = findViewById(R.id.loadinglayout);
        blurImg11 = findViewById(R.id.blur_img11);
        blurImg = findViewById(R.id.blur_img);
        sticker_view = findViewById(R.id.sticker_view);
        sticker_view.setLocked(false);

        ivVideoReplay = findViewById(R.id.ivVideoReplay);
        ivVideoReplay.setOnClickListener(view -> restartSlideshow());

        mainRelative = findViewById(R.id.mainrelative);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Dividing by 2 and multiplying by 2 rounds the width down to an even number. Example:
        // 1080 gives a 1080×1080 preview area, and 1081 gives 1081×1080.
        int height = displaymetrics.widthPixels / 2 * 2;
        mainRelative.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels, height));
        mainRelative.setOnClickListener(v -> {
            if (sticker_view != null) {
                sticker_view.setLocked(false);
                sticker_view.disable();
            }
        });
        frameImage = findViewById(R.id.frame_image);
        backgroundImage = findViewById(R.id.background_image);

        // Shows the first background before the user picks one.
        onBackgroundsClicked(0);


        addAnimsButton = findViewById(R.id.addanims);

        themesLayout = findViewById(R.id.themes_layout);
        addAnimsButton.setOnClickListener(this.previewActivityWeakReference.get());

        addBgsButton = findViewById(R.id.addbgs);
        addBgsButton.setOnClickListener(this.previewActivityWeakReference.get());
        addFramesButton = findViewById(R.id.addframes);

        addFramesButton.setOnClickListener(this.previewActivityWeakReference.get());
        addTextButton = findViewById(R.id.addtext);

        addTextButton.setOnClickListener(this.previewActivityWeakReference.get());

        addStickersButton = findViewById(R.id.addstickers);
        addStickersButton.setOnClickListener(this.previewActivityWeakReference.get());

        durationButton = findViewById(R.id.duration);
        durationButton.setOnClickListener(this.previewActivityWeakReference.get());
        addMusicButton = findViewById(R.id.addmusic);

        addMusicButton.setOnClickListener(this.previewActivityWeakReference.get());
        viewAnims = findViewById(R.id.view_anims);
        viewAnims.setVisibility(View.VISIBLE);
        viewBgs = findViewById(R.id.view_bgs);
        viewDuration = findViewById(R.id.view_duration);
        viewFrames = findViewById(R.id.view_frames);
        viewMusic = findViewById(R.id.view_music);

        viewStickers = findViewById(R.id.view_stickers);
        previewImage = findViewById(R.id.ivPreviewImageview1);
        previewBackImage = findViewById(R.id.ivPreviewBackImage1);
        // Same scale rule as prepareVideoCapture: image_pos 1 fits the whole image, 0 crops it to
        // fill the view, and other values keep the layout's scale type.
        if (GridBitmaps_Activity.image_pos == 1) {
            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            previewBackImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (GridBitmaps_Activity.image_pos == 0) {
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewBackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        spinAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.roation);


        themesRecycler = findViewById(R.id.rvPreviewThemes1);

        createVideoButton = findViewById(R.id.toolbarCreateVideo);
        dialoge_imageView = findViewById(R.id.imageload);
        dialoge_imageView1 = findViewById(R.id.imageload1);
        dialoge_imageView2 = findViewById(R.id.imageload2);
        TextView load = findViewById(R.id.applingeffect);
        load1 = findViewById(R.id.applingeffect1);
        load2 = findViewById(R.id.applingeffect2);
        load.setText(getResources().getString(R.string.capt));

        // Export entry point: it marks saving, releases the sticker selection and starts the
        // capture run.
        createVideoButton.setOnClickListener(view -> {
            ivVideoReplay.setVisibility(View.GONE);
            saving = true;
            if (sticker_view != null) {
                sticker_view.setLocked(false);
                sticker_view.disable();
            }
            stopAndPrepareCapture();
        });
        // The caller must pass "values". Without it images is null and onCreate fails at
        // images.size().
        ArrayList<String> images = getIntent().getStringArrayListExtra("values");
        // mHandler exists before init runs. init replaces it with another main-thread Handler
        // before the first step needs it.
        mHandler = new Handler();

        separated = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            separated[i] = images.get(i);
            System.out.println("wec v s....11   " + separated[i]);
        }
        init();


        bgLayout = findViewById(R.id.bg_layout);
        framesLayout = findViewById(R.id.frames_layout);
        bgsScroll = findViewById(R.id.bgs_scroll);
        framesScroll = findViewById(R.id.frames_scroll);

        RecyclerView.LayoutManager gLayoutManager = new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager) gLayoutManager).setOrientation(RecyclerView.HORIZONTAL);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        bgsScroll.setLayoutManager(layoutManager);
        bgsScroll.setAdapter(new MyAdapter(this.previewActivityWeakReference.get(),
                backgrounds, Temp_values.FrameType.BACKGROUNDS, 0));

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext());
        layoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        framesScroll.setLayoutManager(layoutManager2);
        framesScroll.setAdapter(new MyAdapter(this.previewActivityWeakReference.get(),
                frames, Temp_values.FrameType.FRAMES, 0));
        RecyclerView.LayoutManager uLayoutManager = new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager) uLayoutManager).setOrientation(RecyclerView.HORIZONTAL);

        titleLayout = findViewById(R.id.title_layout);
        BubbleSeekBar bubbleSeekBar = findViewById(R.id.seekbarDuration);


        // A progress of n stands for n + 1 seconds per slide. Example: progress 3 sets slideDuration to
        // 4000 ms.
        bubbleSeekBar.setProgress(1);
        // A finished gesture applies the new length. With music attached, it restarts the track
        // from minLength, schedules musicPauseTask and restarts the show. Without music, the show
        // restarts only when resumeSlideshow is set, and slideDuration stays unchanged otherwise.
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {

            int selectedSeconds = 1;

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Example: progress 2 gives 3 seconds, and getProgressOnFinally then sets
                // slideDuration to 3000 ms.
                selectedSeconds = progress + 1;

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {


                progressVal = selectedSeconds;
                if (Global.isAddAudio && Global.musicPath != null) {
                    mMediaHandler.postDelayed(musicPauseTask, Global.maxLength * 1000L - Global.minLength * 1000L);
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(Global.musicPath);
                        mediaPlayer.prepare();
                        Global.isRepeatVideo = true;
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                        mediaPlayer.seekTo(Global.minLength * 1000);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    slideDuration = progressVal * 1000;
                    if (rope != null)
                        rope.stop(true);
                    if (rope1 != null)
                        rope1.stop(true);
                    ivVideoReplay.setVisibility(View.GONE);
                    previewImage.setImageBitmap(null);
                    previewBackImage.setImageBitmap(null);
                    count = 0;

                    mHandler.removeCallbacks(slideshowThread);
                    animationstr = animation;

                    mHandler.postDelayed(slideshowThread, 1);
                } else {
                    if (resumeSlideshow) {
                        slideDuration = progressVal * 1000;
                        if (rope != null)
                            rope.stop(true);
                        if (rope1 != null)
                            rope1.stop(true);
                        ivVideoReplay.setVisibility(View.GONE);
                        previewImage.setImageBitmap(null);
                        previewBackImage.setImageBitmap(null);
                        count = 0;

                        mHandler.removeCallbacks(slideshowThread);
                        animationstr = animation;

                        mHandler.postDelayed(slideshowThread, 1);
                    }
                }

            }

        });
        // Matches the bar to the current duration. Example: the default 2000 ms gives 2.0 - 1,
        // progress 1.
        bubbleSeekBar.setProgress((slideDuration / 1000.0f) - 1);


    }

    /**
     * Copies the bundled asset ringtone/Music1.m4a into files/PhotoAudioAlbum/Sounds and makes it
     * the default track. It then builds the themes list, creates the handlers and both threads,
     * starts the slideshow and, one second later, starts the default music.
     */
    private void init() {
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("ringtone/Music1.m4a");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset can't be opened, inputStream stays null, the first read fails with an
        // IOException that is caught, and an empty Music1.m4a is written.
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        // The asset is copied in 50-byte chunks into memory first, then written in one go below.
        byte[] data = new byte[50];
        try {
            while ((nRead = bis.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String soundsDir = getFilesDir().getPath() + "/PhotoAudioAlbum/Sounds/";

        File filePath = new File(soundsDir);

        boolean isDir = filePath.mkdirs();
        System.out.println(isDir);
        // soundsDir already ends with a slash, so the path has a double slash, which File accepts.
        filePath = new File(soundsDir + "/" + "Music" + 1 + ".m4a");
        try {
            FileOutputStream musicOut = new FileOutputStream(filePath);
            musicOut.write(buffer.toByteArray());
            musicOut.flush();
            musicOut.close();
        } catch (IOException e) {
            System.out.println("sss " + e.getMessage());
        }
        // Sets the default track that the CountDownTimer below loads as music.
        audio_path = filePath.getPath();
        createVideoButton.setVisibility(View.VISIBLE);

        themesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));

        ArrayList<ThemeClass> themeItems = new ArrayList<>();
        // Each theme name here must have a matching case in showNextSlide, or choosing it
        // stops the slideshow.
        themeItems.add(new ThemeClass(R.drawable.random, "Random"));
        // The list order is the display order in the themes bar. The name, not the position,
        // reaches showNextSlide.
        themeItems.add(new ThemeClass(R.drawable.bounce, "Bounce"));
        themeItems.add(new ThemeClass(R.drawable.bounceu, "Bounceu"));
        themeItems.add(new ThemeClass(R.drawable.bounced, "Bounced"));
        themeItems.add(new ThemeClass(R.drawable.bouncer, "Bouncer"));
        themeItems.add(new ThemeClass(R.drawable.bouncel, "Bouncel"));
        themeItems.add(new ThemeClass(R.drawable.fade, "Fade"));
        themeItems.add(new ThemeClass(R.drawable.fadeu, "Fadeu"));
        themeItems.add(new ThemeClass(R.drawable.faded, "Faded"));
        themeItems.add(new ThemeClass(R.drawable.fadel, "Fadel"));
        themeItems.add(new ThemeClass(R.drawable.fader, "Fader"));
        themeItems.add(new ThemeClass(R.drawable.slidu, "Slideu"));
        themeItems.add(new ThemeClass(R.drawable.slided, "Slided"));
        themeItems.add(new ThemeClass(R.drawable.slidel, "Slidel"));
        themeItems.add(new ThemeClass(R.drawable.slider, "Slider"));
        themeItems.add(new ThemeClass(R.drawable.zoomout, "Zoom"));
        themeItems.add(new ThemeClass(R.drawable.rotatel, "Rotatel"));
        themeItems.add(new ThemeClass(R.drawable.rotater, "Rotater"));
        themeItems.add(new ThemeClass(R.drawable.rotateu, "Rotatet"));
        themeItems.add(new ThemeClass(R.drawable.rotated, "Rotateb"));
        themeItems.add(new ThemeClass( R.drawable.flipx, "FlipX" ));
        themeItems.add(new ThemeClass( R.drawable.flipy, "FlipY" ));
        themeItems.add(new ThemeClass( R.drawable.rolling, "Rolling" ));

        // Placeholder player so mediaPlayer is not null before the default music loads one second
        // later.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        ThemeRecyclerAdapter themeRecyclerAdapter = new ThemeRecyclerAdapter(themeItems);
        themesRecycler.setAdapter(themeRecyclerAdapter);

        // Picking a theme restarts the show from the first image with that theme. With music
        // attached, the track is reloaded from minLength and musicPauseTask is scheduled again.
        themesRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), (view, position) -> {
            ivVideoReplay.setVisibility(View.GONE);
            animation = themeItems.get(position).getThemeName();

            if (rope != null)
                rope.stop(true);
            if (rope1 != null)
                rope1.stop(true);
            previewImage.setImageBitmap(null);
            previewBackImage.setImageBitmap(null);

            if (Global.isAddAudio && Global.musicPath != null) {

                // stop the audio playback after x seconds
                mMediaHandler.postDelayed(musicPauseTask, Global.maxLength * 1000L - Global.minLength * 1000L);

                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(Global.musicPath);
                    mediaPlayer.prepare();
                    Global.isRepeatVideo = true;
                    mediaPlayer.start();
                    mediaPlayer.seekTo(Global.minLength * 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            count = 0;
            mHandler.removeCallbacks(slideshowThread);
            animationstr = animation;
            mHandler.postDelayed(slideshowThread, 1);

        }));
        animation = "Random";
        animationstr = "Random";

        // Display.getWidth gives the display width in pixels.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Pixel width of the display. computeTargetSize scales each image's longer side to this
        // value.
        maxResolution = display.getWidth();

        mHandler = new Handler();
        frameNumber = 0;
        // The capture thread is created but not started. It starts only when an export's first
        // step sees frameCapturePending.
        frameThread = new ThreadOne();
        slideshowThread = new ThreadTwo();
        // A Thread can be started once, so start is used here for the first step only. Every later
        // step is posted to mHandler, which calls run directly.
        slideshowThread.start();


        mMediaHandler = new Handler();
        animationstr = "Random";
        // After about 1000 ms, onFinish loads audio_path as the music, sets Global.isAddAudio and
        // starts a new looped player. The 100 ms ticks do nothing.
        new CountDownTimer(1000, 100) {
            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {
                if (audio_path != null) {
                    File file = new File(audio_path);
                    Uri uri = Uri.fromFile(file);
                    Global.isAddAudio = true;
                    long total_duration = 0;
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    try {
                        // A failed read leaves total_duration 0, so maxLength becomes 0 and
                        // musicPauseTask would run at once after a restart.
                        metaRetriever.setDataSource(previewActivityWeakReference.get(), uri);
                        String duration =
                                metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        assert duration != null;
                        total_duration = Long.parseLong(duration);
                        metaRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Global.mainDuration = TimeUnit.MILLISECONDS.toSeconds(total_duration);
                    Global.minLength = 0;
                    Global.maxLength = (int) Global.mainDuration;
                    try {
                        Global.musicPath = audio_path;
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(Global.musicPath);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();
    }

    /**
     * Must run on the UI thread, since it changes a view. The worker thread in cutMusicToVideo
     * calls it through runOnUiThread.
     */
    private void dismissProgressDialog() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * reset returns the player to its idle state before the pause. Playback starts again only from
     * the restart paths, such as onResume.
     */
    @Override protected void onPause() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.stop();
        }
        super.onPause();
    }


    /**
     * Computes a display size that keeps the image's aspect ratio with its longer side equal to
     * maxResolution. Example: a 4000×3000 image on a 1080 px wide display gives 1080×810, and
     * 3000×4000 gives 810×1080. A square or unreadable file, whose bounds both read -1, gives a
     * ratio of 1 and 1080×1080.
     */
    private void computeTargetSize(final String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so the image's width and height are known without allocating
        // its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Image Width & Height
        float thumbHeight = options.outHeight;
        float thumbWidth = options.outWidth;
        float aspectRatio = thumbWidth / thumbHeight;
        float newWidth;
        float newHeight;

        if (aspectRatio > 1) {
            newWidth = maxResolution;
            newHeight = newWidth / aspectRatio;
        } else {
            newHeight = maxResolution;
            newWidth = newHeight * aspectRatio;
        }
        imagwidth = (int) newWidth;
        imageheight = (int) newHeight;
    }

    /**
     * The player is reset only if it is still playing.
     */
    @Override
    public void onStop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                mediaPlayer.stop();
            }
        }
        super.onStop();
    }

    /**
     * Unless an export is running, this restarts the music from minLength together with the show.
     * A return from rearranging (Global.isFromRearrange) takes the first branch and clears that
     * flag, and any other return with music takes the second. Without music nothing restarts, but
     * resumeSlideshow lets the seekbar restart the show later.
     */
    @Override protected void onResume() {
        super.onResume();

        if (!saving) {
            if ((Global.isAddAudio) && (Global.isFromRearrange) && (Global.musicPath != null)) {
                Global.isFromRearrange = false;
                // Each resume posts one more musicPauseTask without removing earlier ones.
                mMediaHandler.postDelayed(musicPauseTask, Global.maxLength * 1000L - Global.minLength * 1000L);
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(Global.musicPath);
                    mediaPlayer.prepare();
                    Global.isRepeatVideo = true;
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                    mediaPlayer.seekTo(Global.minLength * 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (rope != null)
                    rope.stop(true);
                if (rope1 != null)
                    rope1.stop(true);
                ivVideoReplay.setVisibility(View.GONE);
                previewImage.setImageBitmap(null);
                previewBackImage.setImageBitmap(null);
                count = 0;
                mHandler.removeCallbacks(slideshowThread);
                animationstr = animation;
                mHandler.postDelayed(slideshowThread, 1);
            } else if ((Global.isAddAudio) && (Global.musicPath != null)) {

                animationstr = animation;

                mMediaHandler.postDelayed(musicPauseTask, Global.maxLength * 1000L - Global.minLength * 1000L);

                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(Global.musicPath);
                    mediaPlayer.prepare();
                    Global.isRepeatVideo = true;
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                    mediaPlayer.seekTo(Global.minLength * 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (rope != null)
                    rope.stop(true);
                if (rope1 != null)
                    rope1.stop(true);
                ivVideoReplay.setVisibility(View.GONE);
                count = 0;
                previewImage.setImageBitmap(null);
                previewBackImage.setImageBitmap(null);
                mHandler.removeCallbacks(slideshowThread);
                mHandler.postDelayed(slideshowThread, 1);

            } else {
                resumeSlideshow = true;
            }
        }

    }

}
