/*
 * Lets the user adjust one image with colour effects and brightness, contrast and saturation
 * sliders, then saves what the edit area draws as a PNG and returns its path to the caller. The
 * starting image comes from Constants.thumbnail into rgbbitmaps, which is the committed base. Each
 * slider drag renders previews from that base and replaces it on release, and each applied effect
 * replaces it too, so all edits stack. Five custom tab views decide whether the effects strip or
 * one slider panel is showing, and the toggle methods keep one panel visible at a time. Effect
 * rendering, thumbnail building and the main save run through RxJava on the io scheduler and
 * deliver on the main thread.
 */
package best.live_wallpapers.photo_audio_album;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

 /**
  * The activity itself listens for effect-thumbnail taps and for the smooth and white-skin
  * sliders. The brightness, contrast and saturation sliders get their own anonymous listeners in
  * onCreate.
  */
 @SuppressWarnings("ALL")
public class ImageCropActivity extends AppCompatActivity implements  BgViewRecyclerAdapter.OnEffectsImageClicked, SeekBar.OnSeekBarChangeListener {


    /**
     * original_width and original_height hold the fitted size of capture_rel_layout. They are set
     * once in the pre-draw listener and stay 0 until it runs.
     */
    public int original_width;
    public int original_height;
    /**
     * The committed base image. It starts as Constants.thumbnail, is replaced on every slider
     * release and every applied effect, and is the input to every preview and effect.
     */
    private android.graphics.Bitmap rgbbitmaps;
    /**
     * Saturation preview for the drag in progress. It is seeded with the base on touch start and
     * copied into rgbbitmaps on release.
     */
    private Bitmap saturatedBitmap;
    /**
     * Directory inside the app's private files area where onSave writes. It is created in
     * onCreate, and again in onSave if it has gone missing.
     */
    private File TEMP_DIRECTORY_IMAGE;
    private RecyclerView effects_recycle;
    private ImageView sel_img_view;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private BgViewRecyclerAdapter recycle_Adapter;
    /**
     * Thumbnail list shared by reference with recycle_Adapter and filled on the main thread by
     * buildEffectThumbnails, so position i holds effect i + 1.
     */
    private final ArrayList<Bitmap> image_effects = new ArrayList<>();
    /**
     * Sample image that every thumbnail is rendered from. It is decoded in onCreate before
     * buildEffectThumbnails reads it.
     */
    private Bitmap default_effect_image;
    /**
     * The image handed in through Constants.thumbnail. Its width and height drive the fitted size
     * of the capture area, and a null here makes the pre-draw listener finish the activity.
     */
    private Bitmap img_final_bitmap;
    File photoDirectory;
    private RelativeLayout capture_rel_layout;
    /**
     * The last file written by either save path. onSave's onComplete reads it for the result
     * extra.
     */
    File savedImageFile;
    /**
     * Snapshot that onSave writes. It is set on the main thread in onSubscribe, before the io work
     * reads it.
     */
    android.graphics.Bitmap capturedBitmap;
    private Dialog dialog;
    /**
     * Weak self-reference used as listener and as dialog context; it is set to null in onDestroy.
     */
    private WeakReference<ImageCropActivity> ActivityWeakReference;
    private SeekBar seek_bar_bright_ness;
    private SeekBar seek_bar_smooth;
    private Animation anim_slide_up;
    private Animation anim_slide_down;
    /**
     * Turns the contrast slider's integer steps into thirds, so step 3 gives 1.0.
     */
    private final float contrast_step_divisor = 3.0f;
    /**
     * Brightness preview during a drag; it becomes the base on release.
     */
    private Bitmap final_bright_bitmap;
    /**
     * Contrast preview during a drag; it becomes the base on release.
     */
    private Bitmap final_cntrst_bitmap;
    private LinearLayout saturation_layout;
    private SeekBar seek_bar_saturation;
    private LinearLayout whitskin_sek_lin_layout;
    private LinearLayout smooth_sek_lin_layout;
    private LinearLayout bright_sek_lin_layout;
    private LinearLayout cntrst_seek_lin_layout;
    private LinearLayout aspect;
    /**
     * Container for the slider panels. Every panel toggle shows it, and the effects tab hides it.
     */
    private RelativeLayout all_seeks;
    /**
     * Animation run on the loading dialog's image while an effect renders.
     */
    private Animation sticker_ok_option;


    /**
     * Pager adapter over a fixed list of fragments. Its page count is what gives the tab layout
     * its five tabs.
     */
    @SuppressWarnings("ALL")
    private static class StickerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();

        StickerAdapter(FragmentManager fragmentManager) {
            // With this behaviour only the current page is resumed, and the other pages stay
            // started.
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }
        /**
         * The order of calls sets the page order, and pages are never removed.
         */
        void addFragment(Fragment fragment) {
            mFragmentList.add( fragment);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

    }

    /**
     * Toggles the brightness panel. It hides the effects strip and shows the container. If the
     * panel is showing it slides out; otherwise the first other visible panel found by the chain
     * slides out and this one slides in. contrast, saturation, smooth and whiteSkin follow the
     * same pattern, so if at most one panel is visible beforehand, at most one is visible after.
     * Calling it twice slides the panel in and then out, leaving the container visible but empty.
     */
    private void bright()
    {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        // Only INVISIBLE counts as hidden here. A panel set to GONE elsewhere would take the
        // slide-out branch instead.
        if (bright_sek_lin_layout.getVisibility() == View.INVISIBLE) {
            if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
                bright_sek_lin_layout.startAnimation(anim_slide_up);
                bright_sek_lin_layout.setVisibility(View.VISIBLE);

            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
                bright_sek_lin_layout.startAnimation(anim_slide_up);
                bright_sek_lin_layout.setVisibility(View.VISIBLE);

            } else if (smooth_sek_lin_layout.getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
                bright_sek_lin_layout.startAnimation(anim_slide_up);
                bright_sek_lin_layout.setVisibility(View.VISIBLE);

            } else if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
                bright_sek_lin_layout.startAnimation(anim_slide_up);
                bright_sek_lin_layout.setVisibility(View.VISIBLE);

            } else {
                bright_sek_lin_layout.startAnimation(anim_slide_up);
                bright_sek_lin_layout.setVisibility(View.VISIBLE);
            }
        } else {
            bright_sek_lin_layout.startAnimation(anim_slide_down);
            bright_sek_lin_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap at the view's current size. It paints the
     * background first, or plain white when there is none, and then calls view.draw, which paints
     * the content and children. The view must already be laid out, because Bitmap.createBitmap
     * throws for a width or height of 0.
     */
    private android.graphics.Bitmap capture(View relativeLayout) {
        Bitmap returnedBitmap = Bitmap.createBitmap(relativeLayout.getWidth(),
                relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        Drawable bgDrawable = relativeLayout.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        relativeLayout.draw(c);

        return returnedBitmap;
    }

    /**
     * Same toggle as bright(), for the contrast panel. Its chain checks brightness, saturation,
     * smooth and white-skin, in that order.
     */
    private void contrast()
    {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }

        if (cntrst_seek_lin_layout.getVisibility() == View.INVISIBLE) {
            if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
                cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                cntrst_seek_lin_layout.setVisibility(View.VISIBLE);

            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
                cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                cntrst_seek_lin_layout.setVisibility(View.VISIBLE);

            } else if (smooth_sek_lin_layout.getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
                cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                cntrst_seek_lin_layout.setVisibility(View.VISIBLE);

            } else if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
                cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                cntrst_seek_lin_layout.setVisibility(View.VISIBLE);

            } else {
                cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                cntrst_seek_lin_layout.setVisibility(View.VISIBLE);
            }
        } else {
            cntrst_seek_lin_layout.startAnimation(anim_slide_down);
            cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Saves the current look of capture_rel_layout as a PNG under TEMP_DIRECTORY_IMAGE, returns
     * the path to the caller with setResult, and closes the activity.
     */
    private void onSave() {
        // This lambda runs on an io thread. The bitmap and directory it uses were prepared in
        // onSubscribe on the main thread.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            // Names run from image0.png to image9999.png. A name already in use is deleted and
            // rewritten, so an older temp file can be replaced.
            String fileName = "image" + new Random().nextInt(10000) + ".png";
            savedImageFile = new File(TEMP_DIRECTORY_IMAGE, fileName);
            if (savedImageFile.exists()) {
                boolean isDeleted = savedImageFile.delete();
                System.out.println(isDeleted);
            }
            // A failed write is only printed. The scan, onNext and onComplete still run, so the
            // caller receives a path either way.
            try {
                FileOutputStream out = new FileOutputStream(savedImageFile);
                // PNG is lossless, so the quality value 90 does not change the output.
                capturedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The scan runs asynchronously; its callback only logs, and the result does not wait
            // for it.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedImageFile.toString()}, null, (path, uri) -> {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            });
            emitter.onNext(capturedBitmap);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // With subscribeOn, onSubscribe runs on the subscribing thread before the io work
                // is scheduled. Here that thread is the main thread, since onSave is called from
                // an animation callback. So the snapshot is taken from the UI and is in place
                // before the lambda reads capturedBitmap.
                capturedBitmap = Bitmap.createBitmap(capture(capture_rel_layout));
                if (!TEMP_DIRECTORY_IMAGE.exists()) {
                    boolean isDir = TEMP_DIRECTORY_IMAGE.mkdirs();
                    setFinishOnTouchOutside(isDir);
                }

            }

            @Override
            public void onNext(@NonNull Bitmap myBitmap) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                // Runs on the main thread through observeOn. The caller receives RESULT_OK with
                // the file path under the "path" extra.
                Intent intent = new Intent();
                intent.putExtra("path", savedImageFile.toString());
                setResult(RESULT_OK, intent);
                finish();
            }


        });
    }

    /**
     * Same toggle for the saturation panel. Its chain checks brightness, contrast, smooth and
     * white-skin, in that order.
     */
    private void saturation()
    {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }

        if (saturation_layout.getVisibility() == View.INVISIBLE) {
            if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
                saturation_layout.startAnimation(anim_slide_up);
                saturation_layout.setVisibility(View.VISIBLE);

            } else if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
                saturation_layout.startAnimation(anim_slide_up);
                saturation_layout.setVisibility(View.VISIBLE);

            } else if (smooth_sek_lin_layout.getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
                saturation_layout.startAnimation(anim_slide_up);
                saturation_layout.setVisibility(View.VISIBLE);

            } else if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
                saturation_layout.startAnimation(anim_slide_up);
                saturation_layout.setVisibility(View.VISIBLE);

            } else {
                saturation_layout.startAnimation(anim_slide_up);
                saturation_layout.setVisibility(View.VISIBLE);
            }
        } else {
            saturation_layout.startAnimation(anim_slide_down);
            saturation_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the given image as a PNG into a subfolder of the shared public Pictures directory,
     * asks the media scanner to index it, and returns the absolute path. It also overwrites
     * photoDirectory and savedImageFile, the same file field that onSave reads.
     */
    private String saveImageToExternalStorage(Bitmap image) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        photoDirectory = new File(path.getPath() + "/girl makeup/photo");
        // mkdirs returns false both when the folder already exists and when it cannot be created;
        // the value is only printed.
        boolean isDir = photoDirectory.mkdirs();
        System.out.println(isDir);
        // Same random naming as onSave with a different prefix, EditPhoto-0.png to
        // EditPhoto-9999.png, and a file with the same name is replaced.
        String fileName = "EditPhoto-" + new Random().nextInt(10000) + ".png";
        savedImageFile = new File(photoDirectory, fileName);
        if (savedImageFile.exists()) {
            boolean isdel = savedImageFile.delete();
            setFinishOnTouchOutside(isdel);
        }

        // A write failure is only printed, and the path is still returned.
        try {
            FileOutputStream out = new FileOutputStream(savedImageFile);
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedImageFile.toString()}, null, (scannedPath, uri) -> {
            Log.i("ExternalStorage", "Scanned " + scannedPath + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        });
        return savedImageFile.toString();
    }

    /**
     * Gives each of the five tabs a custom view with an icon, a white label and a click handler.
     * Tabs 0 to 4 must already exist, which setUpViewPager's five pages provide; otherwise
     * requireNonNull throws.
     */
    private void setUpTabIcons() {
        int[] tabIcons = {R.drawable.ic_effects, R.drawable.ic_brightnes, R.drawable.ic_contrast, R.drawable.ic_satr, R.drawable.ic_whiteskin};
        String[] tabName = {"Effects", "Brightness", "Contrast", "Saturation", "WhiteSkin"};
        // The bound 5 must match the length of both arrays and the pager's page count.
        for (int i = 0; i < 5; i++) {
            if (tab_layout != null) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.nav_tab2, null);
                ImageView iconImageView = view.findViewById(R.id.nav_icon);
                TextView textView = view.findViewById(R.id.nav_label);
                // The tag carries the tab index to the shared click handler below.
                view.setTag(i);
                iconImageView.setImageResource(tabIcons[i]);
                textView.setText(tabName[i]);
                textView.setTextColor(Color.WHITE);
                (Objects.requireNonNull(tab_layout.getTabAt(i))).setCustomView(view);
                // The custom view takes the click, so this handler selects the pager page itself
                // at the end.
                view.setOnClickListener(v -> {
                    int posi = (int) v.getTag();
                    // Index 0 toggles the effects strip and hides the slider container without
                    // changing any single panel, so the panel that was showing reappears when the
                    // container is shown again. Indexes 1 to 4 map to brightness, contrast,
                    // saturation and white-skin; no tab here opens the smooth panel.
                    if (posi == 0) {
                        if (effects_recycle.getVisibility() == View.INVISIBLE) {
                            effects_recycle.setVisibility(View.VISIBLE);
                        } else {
                            effects_recycle.setVisibility(View.INVISIBLE);
                        }
                        all_seeks.setVisibility(View.INVISIBLE);
                    } else if (posi == 1) {
                        bright();
                    } else if (posi == 2) {
                        contrast();
                    } else if (posi == 3) {
                        saturation();
                    } else if (posi == 4) {
                        whiteSkin();
                    }
                    view_pager.setCurrentItem(posi);
                });
            }
        }
    }

    /**
     * Adds five placeholder pages, one per tab, and the tab layout takes its tab count from this
     * adapter.
     */
    private void setUpViewPager(ViewPager mViewPager) {
        StickerAdapter mAdapter = new StickerAdapter(getSupportFragmentManager());
        final int tabsCount = 5;
        for (int i = 0; i < tabsCount; i++) {
            mAdapter.addFragment(RecyclerViewFragment.newInstance(i));
        }
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Same toggle for the smooth panel. Its chain checks contrast, saturation, brightness and
     * white-skin, in that order.
     */
    private void smooth()
    {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (smooth_sek_lin_layout.getVisibility() == View.INVISIBLE) {
            if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
                smooth_sek_lin_layout.startAnimation(anim_slide_up);
                smooth_sek_lin_layout.setVisibility(View.VISIBLE);

            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
                smooth_sek_lin_layout.startAnimation(anim_slide_up);
                smooth_sek_lin_layout.setVisibility(View.VISIBLE);

            } else if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
                smooth_sek_lin_layout.startAnimation(anim_slide_up);
                smooth_sek_lin_layout.setVisibility(View.VISIBLE);

            } else if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
                smooth_sek_lin_layout.startAnimation(anim_slide_up);
                smooth_sek_lin_layout.setVisibility(View.VISIBLE);

            } else {
                smooth_sek_lin_layout.startAnimation(anim_slide_up);
                smooth_sek_lin_layout.setVisibility(View.VISIBLE);
            }
        } else {
            smooth_sek_lin_layout.startAnimation(anim_slide_down);
            smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Renders the saturation preview from the base, never from the previous preview, so dragging
     * back and forth does not compound. Progress is divided by 256: progress 128 gives 0.5, which
     * keeps half the colour, and 0 gives greyscale.
     */
    private void updateSaturationPreview() {
        float progress = seek_bar_saturation.getProgress();
        float sat = progress / 256;
        saturatedBitmap = updateSat(rgbbitmaps, sat);
        sel_img_view.setImageBitmap(saturatedBitmap);
    }

    /**
     * Draws the source through a saturation colour matrix into a new bitmap of the same size. sat
     * 1 leaves colours unchanged, 0 removes them, and values above 1 boost them. A null source
     * finishes the activity and returns null, which the caller then passes to setImageBitmap and
     * so clears the image.
     */
    private Bitmap updateSat(Bitmap mainBitmap, float sat) {
        if (mainBitmap == null) {
            finish();
            return null;
        }
        Bitmap myFilter = Bitmap.createBitmap(mainBitmap.getWidth(),
                mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(myFilter);
        Paint paint = new Paint();
        ColorMatrix filter = new ColorMatrix();
        filter.setSaturation(sat);
        ColorMatrixColorFilter colorfilter = new ColorMatrixColorFilter(filter);
        paint.setColorFilter(colorfilter);
        myCanvas.drawBitmap(mainBitmap, 0, 0, paint);
        return myFilter;

    }

    /**
     * Same toggle for the white-skin panel. Its chain checks contrast, saturation, brightness and
     * smooth, in that order.
     */
    private void whiteSkin()
    {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }

        if (whitskin_sek_lin_layout.getVisibility() == View.INVISIBLE) {
            if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
                whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                whitskin_sek_lin_layout.setVisibility(View.VISIBLE);

            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
                whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                whitskin_sek_lin_layout.setVisibility(View.VISIBLE);

            } else if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
                whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                whitskin_sek_lin_layout.setVisibility(View.VISIBLE);

            } else if (smooth_sek_lin_layout.getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
                whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                whitskin_sek_lin_layout.setVisibility(View.VISIBLE);

            } else {
                whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                whitskin_sek_lin_layout.setVisibility(View.VISIBLE);
            }
        } else {
            whitskin_sek_lin_layout.startAnimation(anim_slide_down);
            whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * pos is the 1-based effect index given to ColorEffects.applyEffect, and sourceBitmap is the
     * image it is applied to.
     */
    public void CreatingSelectedEffect(int pos, android.graphics.Bitmap sourceBitmap) {

        // Applies one colour effect off the main thread while a non-cancelable loading dialog
        // spins. The dialog is dismissed when the result has been shown, or when the effect fails.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            Bitmap newBitmap = ColorEffects.applyEffect(pos, sourceBitmap);
            emitter.onNext(newBitmap);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {


            @Override
            public void onSubscribe(@NonNull Disposable d) {

                // The dialog is built on the main thread in onSubscribe, before the io work
                // starts. It uses the activity, taken through the weak reference, as its context.
                dialog = new Dialog(ActivityWeakReference.get());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.effect_rocketloading1);
                View load = dialog.findViewById(R.id.imageload);
                load.startAnimation(sticker_ok_option);
                TextView loading = dialog.findViewById(R.id.applingeffect);
                loading.setText(getString(R.string.loading));

                // Back presses and outside taps cannot close it, so only onError or onComplete
                // remove it.
                dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onNext(@NonNull Bitmap bitmap) {
                // Effects therefore stack: tapping two thumbnails applies the second to the output
                // of the first, not to the original image.
                sel_img_view.setImageBitmap(bitmap);
                rgbbitmaps = bitmap;

            }

            @Override
            public void onError(@NonNull Throwable e) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        });

    }
    /**
     * buildEffectThumbnails starts at effect 1, so adapter position 0 shows effect 1 and the index
     * is shifted. Tapping the fifth thumbnail, position 4, applies effect 5.
     */
    @Override
    public void OnEffectsImageClick(View view, int position) {
        int pos = position + 1;
        // The effect result becomes the committed base, as a slider release does, so the sliders
        // keep the effect.
        CreatingSelectedEffect(pos, rgbbitmaps);
    }

    /**
     * The activity listens only to the smooth and white-skin sliders, and moving either one
     * changes nothing here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When either of those sliders is released, the base is shown again if the smooth slider is at
     * 0.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        restorePreviewWithoutSmooth();
    }

    /**
     * Shows the committed base only when the smooth slider is at 0. At any other value the
     * displayed image stays as it is.
     */
    protected void restorePreviewWithoutSmooth() {
        if (seek_bar_smooth.getProgress() == 0) {
            sel_img_view.setImageBitmap(rgbbitmaps);
        }
    }

    /**
     * Adds value + 1 to red, green and blue through the offset column of a colour matrix, in
     * 0..255 units, and results clamp at 255; alpha is untouched. From the slider, progress 100 is
     * shifted to 50, so 51 is added: a red of 100 becomes 151, and a red of 220 stops at 255. Even
     * value 0 adds 1.
     */
    public android.graphics.Bitmap changeBitmapBrightness(android.graphics.Bitmap bmp, float value) {

        // A null source finishes the activity and returns null.
        if (bmp == null) {

            finish();
            return null;
        }

        float mBright = value + 1;
        int width = bmp.getWidth();
        int height = bmp.getHeight();


        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, mBright,
                        0, 1, 0, 0, mBright,
                        0, 0, 1, 0, mBright,
                        0, 0, 0, 1, 0
                });

        // The output keeps the source's size and config, so drawing at 0,0 fills it exactly.
        android.graphics.Bitmap ret = android.graphics.Bitmap.createBitmap(width, height, bmp.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return ret;
    }

    /**
     * Scales red, green and blue by c = contrast + 1 around mid-grey. The offset (-0.5c + 0.5) *
     * 255 keeps 127.5 fixed. From the slider, step 3 gives 1.0, so c is 2 and the offset is
     * -127.5: a channel of 200 goes to 272.5 and clamps at 255, and 64 goes to 0.5. Step 0 gives c
     * = 1 and offset 0, which leaves the image unchanged.
     */
    public android.graphics.Bitmap changeBitmapContrast(android.graphics.Bitmap bmp, float contrast) {

        if (bmp == null) {
            finish();
            return null;
        }

        contrast = contrast + 1;
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        float con = (-0.5f * contrast + 0.5f) * 255.0f;

        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, con,
                        0, contrast, 0, 0, con,
                        0, 0, contrast, 0, con,
                        0, 0, 0, 1, 0
                });

        android.graphics.Bitmap ret = android.graphics.Bitmap.createBitmap(w, h, bmp.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return ret;


    }

    /**
     * Renders 30 thumbnails, effects 1 to 30, from default_effect_image on an io thread. Each is
     * appended to image_effects on the main thread as it arrives, and the adapter reads that same
     * list.
     */
    public void buildEffectThumbnails() {

        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            for (int i = 1; i < 31; i++) {
                Bitmap preview_bit = ColorEffects.applyEffect(i, default_effect_image);
                emitter.onNext(preview_bit);
                // This refresh is posted from the io thread and may run before the matching onNext
                // has added the bitmap. The refresh in onComplete is the one that shows the full
                // list.
                runOnUiThread(() -> recycle_Adapter.notifyDataSetChanged());

            }
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(@NonNull io.reactivex.rxjava3.disposables.Disposable d) {

            }

            @Override
            public void onNext(@NonNull Bitmap bitmap) {
                // Items are delivered on the main thread in effect order, so position i holds
                // effect i + 1.
                image_effects.add(bitmap);
            }

            // A failure ends the sequence. The thumbnails already added stay, and the onComplete
            // refresh does not run.
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onComplete() {
                recycle_Adapter.notifyDataSetChanged();
            }
        });


    }
    /**
     * When the effects strip is showing, back only hides it; the slider panels are not checked.
     * Any other back press closes the activity without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // Created first, because the listeners and the effect dialog below take the activity
        // through it.
        ActivityWeakReference = new WeakReference<>(this);

        View back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        // The leading slash in the child name still resolves inside the app's files directory,
        // because File(String, String) appends the child to the parent.
        TEMP_DIRECTORY_IMAGE = new File(getFilesDir().getAbsolutePath(), "/PhotoAudioAlbum/temp-Image");
        if (!TEMP_DIRECTORY_IMAGE.exists()) {
            boolean isDir = TEMP_DIRECTORY_IMAGE.mkdirs();
            System.out.println("isDir   " + isDir);
        }


        TextView done = findViewById(R.id.done);
        // The save starts only after the bounce finishes, from onAnimationEnd.
        done.setOnClickListener(v -> {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
            done.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onSave();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        });

        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.white), ContextCompat.getColor(getBaseContext(), R.color.white));
        // Must come before setUpTabIcons, which needs the five tabs made from this adapter's
        // pages.
        setUpViewPager(view_pager);
        setUpTabIcons();
        // Runs after the custom tab views are attached and walks the tab views that hold them.
        setCustomFont();
        capture_rel_layout = findViewById(R.id.capture_rel_layout);
        all_seeks = findViewById(R.id.all_seeks);
        sel_img_view = findViewById(R.id.sel_img_view);
        // Decoded here so that it exists before buildEffectThumbnails reads it on an io thread.
        default_effect_image = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_effect);
        effects_recycle = findViewById(R.id.effects_recycle);
        whitskin_sek_lin_layout = findViewById(R.id.whitskin_sek_lin_layout);
        smooth_sek_lin_layout = findViewById(R.id.smooth_sek_lin_layout);
        bright_sek_lin_layout = findViewById(R.id.bright_sek_lin_layout);
        cntrst_seek_lin_layout = findViewById(R.id.cntrst_seek_lin_layout);
        saturation_layout = findViewById(R.id.saturation_layout_main);
        aspect = findViewById(R.id.aspect);
        seek_bar_bright_ness = findViewById(R.id.seek_bar_bright_ness);
        SeekBar seek_bar_cont_rast = findViewById(R.id.seek_bar_cont_rast);
        seek_bar_saturation = findViewById(R.id.seek_bar_red);
        seek_bar_smooth = findViewById(R.id.seek_bar_smooth);
        SeekBar seek_bar_whitskin = findViewById(R.id.seek_bar_whitskin);
        // The activity's onStopTrackingTouch serves both of these sliders.
        seek_bar_smooth.setOnSeekBarChangeListener(ActivityWeakReference.get());
        seek_bar_whitskin.setOnSeekBarChangeListener(ActivityWeakReference.get());
        effects_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the same list that buildEffectThumbnails fills, so notifying it is
        // enough to show new thumbnails.
        recycle_Adapter = new BgViewRecyclerAdapter(getApplicationContext(), image_effects);
        effects_recycle.setAdapter(recycle_Adapter);
        recycle_Adapter.setClickListener(ActivityWeakReference.get());
        buildEffectThumbnails();
        // The listeners attached further down run a panel toggle, the effects toggle or saveimage
        // when these animations start or end.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation animation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation animation_every = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation animation_every1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation animation_every2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation animation_every3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        // Slide-in and slide-out animations shared by every panel toggle.
        anim_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left_2);
        anim_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right_2);
        sticker_ok_option = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roation);
        ProgressDialog progress1 = new ProgressDialog(getApplicationContext());
        progress1.setMessage("Saving Your Image.....");


           // Constants.thumbnail is the image to edit. It becomes both the reference for the
           // fitted size and the first committed base.
           img_final_bitmap = Constants.thumbnail;
        System.out.println("rfrf..... " + Constants.thumbnail);
        rgbbitmaps = img_final_bitmap;
        sel_img_view.setImageBitmap(rgbbitmaps);

       // Runs once, just before the first draw, when aspect has its measured size.
       aspect.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing layout listener to avoid multiple calls
                aspect.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = aspect.getMeasuredHeight();
                int width = aspect.getMeasuredWidth();
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);



                   // The fitted size comes from AspectRatio.fitToAspectRatio, given the image's
                   // dimensions and aspect's. A null image finishes the activity instead.
                   if (img_final_bitmap != null) {
                    Point point = AspectRatio.fitToAspectRatio(img_final_bitmap.getWidth(), img_final_bitmap.getHeight(), aspect.getWidth(), aspect.getHeight());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(point.x, point.y);
                    // capture_rel_layout takes the fitted size, and that size is also the size
                    // capture() produces when saving.
                    capture_rel_layout.setLayoutParams(layoutParams);
                    original_width = point.x;
                    original_height = point.y;
                    }
                else {
                    finish();
                }
                return true;
            }
        });

        seek_bar_saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic progress changes, not only for drags.
                updateSaturationPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A release with no change commits the base as it is.
                saturatedBitmap = rgbbitmaps;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgbbitmaps = saturatedBitmap;
            }
        });
        // Range 0 to 180, halved to 0 to 90 before changeBitmapBrightness adds 1, so the largest
        // offset is 91.
        seek_bar_bright_ness.setMax(180);
        seek_bar_bright_ness.setProgress(0);
        seek_bar_bright_ness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The shift halves the progress: 180 >> 1 = 90, and an odd 101 becomes 50.
                final_bright_bitmap = changeBitmapBrightness(rgbbitmaps, seek_bar_bright_ness.getProgress() >> 1);
                sel_img_view.setImageBitmap(final_bright_bitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Without this seed, a release before any change would put the previous drag's
                // preview into the base, or null on the first drag.
                final_bright_bitmap = rgbbitmaps;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // From here on the brightened image is the base, so the next drag starts from it
                // and adds its offset on top.
                rgbbitmaps =  final_bright_bitmap;
            }
        });
        // Six steps, 0 to 5, become 0, 0.33, 0.67, 1.0, 1.33 and 1.67 after the division below.
        seek_bar_cont_rast.setMax(5);
        seek_bar_cont_rast.setProgress(0);
        seek_bar_cont_rast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The divisor is a float. Integer division by 3 would turn steps 1 and 2 into 0.
                final_cntrst_bitmap = changeBitmapContrast(rgbbitmaps, progress / contrast_step_divisor);
                sel_img_view.setImageBitmap(final_cntrst_bitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Seeds the preview so that a release with no movement commits the current base.
                final_cntrst_bitmap = rgbbitmaps;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgbbitmaps = final_cntrst_bitmap;
            }
        });
        // On start, toggles the effects strip and hides the slider container, as tab 0 does.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (effects_recycle.getVisibility() == View.INVISIBLE) {
                    effects_recycle.setVisibility(View.VISIBLE);
                } else {
                    effects_recycle.setVisibility(View.INVISIBLE);
                }
                all_seeks.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Each of these listeners calls its toggle when its animation ends: white-skin here, then
        // smooth, brightness, contrast and saturation below.
        animation_every.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                whiteSkin();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation_every1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                smooth();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bright();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation_every2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contrast();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation_every3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                saturation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Saves the captured layout to the public Pictures folder when this animation ends.
        animation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
               saveimage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the field itself is null, not only the object it refers to.
        ActivityWeakReference = null;
    }

    /**
     * Unlike onSave, this writes on the calling thread, keeps the activity open and sets no
     * result; the path is only printed.
     */
    public void saveimage() {
        android.graphics.Bitmap bm = capture(capture_rel_layout);
        String path = saveImageToExternalStorage(android.graphics.Bitmap.createBitmap(bm));
        System.out.println(path);
    }


    /**
     * Placeholder page. Every position inflates the same layout, so the editing controls live in
     * the activity, not in the pages.
     */
    public static class RecyclerViewFragment extends Fragment {
        static RecyclerViewFragment newInstance(int position) {
            RecyclerViewFragment f = new RecyclerViewFragment();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                return inflater.inflate(R.layout.dummy1, container, false);
        }
    }

    /**
     * Sets an Alegreya typeface from assets, without all-caps, on every TextView that is a direct
     * child of a tab view. It treats the TabLayout's first child as the tab strip, so TextViews
     * nested deeper inside a custom tab view are not reached. The font is loaded from assets again
     * for each match.
     */
    public void setCustomFont() {
        ViewGroup vg = (ViewGroup) tab_layout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setAllCaps(false);
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(this.getAssets(), "Alegreya-Regular.ttf"));
                }
            }
        }
    }

}
