/*
 * Runs a text-styling screen: the user types up to 15 characters, the preview TextView mainText
 * mirrors them, and the user can change its font, solid color, per-character random colors,
 * gradient shader, shadow and alpha. onCreate inflates the layout, then the four setup methods
 * wire the lists and seek bars. The list adapters get this activity through a weak reference and
 * report taps back through colorClick with a string id and a position. The handlers write to
 * shared fields (text_color, shadow_color, shd_x, shd_y, shd_radius, color, random_colors,
 * current_typeface). The done button's bounce animation packs these fields into a result Intent
 * when it ends.
 */
package best.live_wallpapers.photo_audio_album.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.ColorPickerSeekBar;
import best.live_wallpapers.photo_audio_album.R;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements TextAdapterInterface so the font, color and gradient adapters can call colorClick on
 * this activity.
 */
public class AddText extends AppCompatActivity implements TextAdapterInterface {

    /**
     * shadow_color starts black. initial_color starts at 0 and is the color the shadow picker
     * dialog opens on. text_color stays 0 until a swatch is tapped, so the result's "color" extra
     * is 0 if no swatch was picked.
     */
    private int shadow_color = Color.BLACK, initial_color, text_color;
    private TextView mainText;
    /**
     * Asset paths passed to FontAdapter. colorClick("font", pos) loads fonts[pos], so adapter
     * positions must match this order. The first entry is also the default typeface set in
     * onCreate.
     */
    private String[] fonts = {"moon.otf", "fonts/Adler.ttf", "fonts/Windsong.ttf", "fonts/Sail.ttf", "fonts/Arizonia-Regular.ttf", "fonts/arabella.ttf",
            "fonts/SEASRN.ttf", "fonts/brushscriptstd.ttf", "fonts/earwigfactoryrg.ttf", "fonts/GoodDog.ttf", "fonts/If.ttf", "fonts/Sickness.ttf",
            "fonts/forte.ttf", "fonts/glazkrak.ttf", "fonts/gladifilthefte.ttf", "fonts/punk_kid.ttf", "fonts/immortal.ttf", "fonts/BRICK.TTF", "fonts/MetalMacabre.ttf",
            "fonts/chant.ttf", "fonts/lithos.ttf", "fonts/Sniglet-ExtraBold.ttf", "fonts/modeschrift.ttf", "fonts/lvnm.ttf", "fonts/rumburak.ttf",
            "fonts/trajanpro.ttf", "fonts/rundkursiv.ttf", "fonts/Quikhand.ttf", "fonts/still time.ttf",
            "fonts/njnaruto.ttf", "fonts/blacker.text-regular.ttf", "fonts/barbatrick.ttf"};
    private AppCompatEditText change_text;
    private RecyclerView font_recycler;
    /**
     * Asset path of the typeface now shown, returned as the "typeface" extra.
     */
    private String current_typeface;
    /**
     * All three start at 0. shd_x and shd_y hold the mapped offsets from the x/y seek bars, not
     * their raw progress.
     */
    private int shd_radius, shd_x, shd_y;
    private Animation bounce;
    private ImageView random_color, color_picker2;
    /**
     * Color resource ids, not color ints; random_color_change resolves them with
     * ContextCompat.getColor. YellowGreen appears twice, so a random pick lands on it twice as
     * often as on any other entry.
     */
    private final int[] colors = {R.color.Aqua, R.color.Aquamarine, R.color.YellowGreen, R.color.Brown, R.color.Black, R.color.Blue, R.color.BurlyWood,
            R.color.CadetBlue, R.color.Chartreuse, R.color.Crimson, R.color.Chocolate, R.color.Coral, R.color.CornflowerBlue, R.color.DarkCyan, R.color.DarkGreen,
            R.color.YellowGreen, R.color.Yellow, R.color.GreenYellow, R.color.Khaki, R.color.FireBrick, R.color.ForestGreen, R.color.Fuchsia, R.color.Gold,
            R.color.Goldenrod, R.color.Gray, R.color.Green, R.color.HotPink, R.color.IndianRed, R.color.Indigo};
    /**
     * color holds the last applied gradient stops and is null while no gradient is shown.
     */
    private int[] color = null, colors2, colors3;
    /**
     * Resource ids picked by random_color_change, one per character at the same index. The text
     * watcher sets it back to null on every edit.
     */
    private int[] random_colors;
    private AmbilWarnaDialog ambilWarnaDialog;
    /**
     * Hex strings turned into colors by Color.parseColor. GradientAdapter lists them, the
     * autochange button picks two at random, and changeGradient cases 5 to 9 read fixed entries.
     */
    private final String[] gradient_color_id = {"#3F51B5", "#FF4081", "#000000", "#FFFF00", "#FF4500", "#FF00FF", "#DC143C", "#C71585", "#BA55D3", "#000080", "#006400",
            "#00BFFF", "#191970", "#8B4513", "#F0DC82", "#FF007F", "#DE5D83", "#FF9966", "#7FFFD4", "#008B8B", "#872657", "#FF1C00", "#002147"};
    /**
     * Kept as a field, unlike the first-row adapter, because colorClick swaps its data when a
     * first-row swatch is tapped.
     */
    private ColorAdapter2 colorAdapter2;
    /**
     * Assigned in onCreate before the setup methods run, because each of them passes get() to an
     * adapter. onDestroy nulls the field, but adapters built earlier keep the reference they were
     * handed.
     */
    private WeakReference<TextAdapterInterface> textAdapterInterfaceWeakReference;
    /**
     * Shade-array resources, one per first-row swatch. colorClick reads
     * color_differentiate[clk_pos] with the position from the first row, so R.array.color may have
     * at most 19 entries, in matching order.
     */
    private final int[] color_differentiate = {R.array.color_Grey, R.array.color_red, R.array.color_Pink, R.array.color_Purple, R.array.color_DeepPurple, R.array.color_Indigo,
            R.array.color_Blue, R.array.color_LightBlue, R.array.color_Cyan, R.array.color_Teal, R.array.color_Green, R.array.color_LightGreen,
            R.array.color_Lime, R.array.color_Yellow, R.array.color_Amber, R.array.color_Orange, R.array.color_DeepOrange, R.array.color_Brown, R.array.color_BlueGrey};

    /**
     * Builds two horizontal swatch rows. Row one holds R.array.color; row two starts with the
     * shades of color_differentiate[0] and is replaced whenever a row-one swatch is tapped. It
     * also wires the random-color button and the alpha bar.
     */
    private void ColorViewSetUp() {
        random_color = findViewById(R.id.random);
        RecyclerView colorRecycler1 = findViewById(R.id.recyclerView1);
        RecyclerView colorRecycler2 = findViewById(R.id.recyclerView2);
        colorRecycler1.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        colorRecycler2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        colors2 = getResources().getIntArray(R.array.color);
        colors3 = getResources().getIntArray(color_differentiate[0]);
        ColorAdapter1 colorAdapter1 = new ColorAdapter1(textAdapterInterfaceWeakReference.get(), getApplicationContext(), colors2);
        colorAdapter2 = new ColorAdapter2(textAdapterInterfaceWeakReference.get(), getApplicationContext(), colors3);
        colorRecycler1.setAdapter(colorAdapter1);
        colorRecycler2.setAdapter(colorAdapter2);
        // The bounce plays on the button itself while the colors are reassigned right away.
        random_color.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
            random_color.startAnimation(animation);
            random_color_change();
        });
        SeekBar alphaBar = findViewById(R.id.alpha);
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha is the bar's fraction of its maximum; for example, progress 50 of max 100
                // gives 0.5. It fades the whole view, shadow included, and the result reads it
                // back with getAlpha.
                float alpha = (float) progress / (float) seekBar.getMax();
                mainText.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Needs font_recycler already found; onCreate assigns it just before calling this.
     */
    private void FontViewSetUp() {
        font_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        FontAdapter fontAdapter = new FontAdapter(getApplicationContext(), fonts, textAdapterInterfaceWeakReference.get());
        font_recycler.setAdapter(fontAdapter);
    }

    /**
     * Fills the vertical gradient list and wires the autochange button, which applies a random
     * two-stop vertical gradient.
     */
    private void GradientColorSetUp() {
        RecyclerView gradientAdapterRecyler = findViewById(R.id.gradient_listview);
        gradientAdapterRecyler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        GradientAdapter gradientAdapter = new GradientAdapter(getApplicationContext(), gradient_color_id, textAdapterInterfaceWeakReference.get());
        gradientAdapterRecyler.setAdapter(gradientAdapter);
        ImageButton autochange = findViewById(R.id.autochange);
        autochange.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
            autochange.startAnimation(animation);
            Random rand = new Random();
            // i and j are drawn independently and can be equal, which gives a single flat color.
            int i = rand.nextInt(gradient_color_id.length);
            int j = rand.nextInt(gradient_color_id.length);
            // Stored in color so the result Intent reports these stops as "gradient_colors".
            color = new int[]{Color.parseColor(gradient_color_id[i]), Color.parseColor(gradient_color_id[j])};
            float[] position1 = {0, 1};
            // Runs from y = 0 to y = 50 px and mirrors beyond that. Text 120 px tall goes
            // first-to-second color over 0 to 50, back over 50 to 100, and forward again over 100
            // to 120.
            LinearGradient gradient = new LinearGradient(0f, 0f, 0f, 50f, color, position1, Shader.TileMode.MIRROR);
            mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mainText.getPaint().setShader(gradient);
            mainText.invalidate();
        });
    }

    /**
     * Sets up the shadow controls: a dialog picker and a color seek bar for the shadow color, and
     * seek bars for radius, x offset and y offset. Every handler re-applies setShadowLayer with
     * all four shared shadow fields.
     */
    private void ShadowViewSetUp() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels, used below to make the color seek bar 80% wide; for example,
        // 1080 px gives 864 px.
        int display_width = displayMetrics.widthPixels;
        color_picker2 = findViewById(R.id.picker2);
        color_picker2.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
            color_picker2.startAnimation(animation);
            // The dialog opens on initial_color, which is 0 on first use.
            ambilWarnaDialog = new AmbilWarnaDialog(AddText.this, initial_color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    // initial_color takes the old shadow color before it is replaced. With black
                    // in use, picking red sets initial_color to black, so the next dialog opens on
                    // black rather than red.
                    initial_color = shadow_color;
                    shadow_color = color;
                    mainText.setShadowLayer(shd_radius, shd_x, shd_y, shadow_color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            });
            ambilWarnaDialog.show();
            // LightingColorFilter multiplies each channel by the multiplier and adds the addend.
            // Black multiplies by 0 and white adds 255, so the dialog background's RGB becomes
            // white while its alpha is kept.
            ambilWarnaDialog.getDialog().getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
        });
        ColorPickerSeekBar colorSeekBar = findViewById(R.id.sc);
        ViewGroup.LayoutParams layoutParams = colorSeekBar.getLayoutParams();
        // Only the width of the params object is changed here, before the first layout pass.
        layoutParams.width = (int) (display_width * 0.8);
        SeekBar radiusSeekBar = findViewById(R.id.radius);
        SeekBar xSeek = findViewById(R.id.x);
        SeekBar ySeek = findViewById(R.id.y);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius uses raw progress, unlike the mapped x and y offsets.
                shd_radius = progress;
                mainText.setShadowLayer(shd_radius, shd_x, shd_y, shadow_color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The colored bar changes the shadow color and also clears any gradient, but only once a
        // full shadow is in place.
        colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {

                // Without a usable shadow yet, fall back to a default black shadow
                if ((shadow_color == 0) || (shd_x == 0) || (shd_y == 0) || (shd_radius == 0)) {
                    // With the starting values (shd_x = 0), the first color change gives radius 1,
                    // black and offset (2, 2), and the chosen color is discarded. Later changes
                    // take the else branch. Any field back at 0 (x or y progress 10, or radius 0)
                    // resets to these defaults again.
                    shd_radius = 1;
                    shadow_color = Color.BLACK;
                    shd_x = 2;
                    shd_y = 2;
                } else {
                    // The shader is removed and color is nulled so the result no longer reports
                    // gradient stops.
                    mainText.getPaint().setShader(null);
                    AddText.this.color = null;
                    shadow_color = color;
                }
                mainText.setShadowLayer(shd_radius, shd_x, shd_y, shadow_color);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Moving the x bar removes any gradient, then turns progress into a horizontal offset.
        xSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mainText.getPaint().setShader(null);
                color = null;
                // Set before the switch so that progress above 20, which matches no case, keeps
                // its raw value.
                shd_x = progress;
                // Maps 0 to 20 onto -11 to 10. Progress 0 gives -11, 10 gives 0 and 20 gives 10.
                // Between progress 2 and 3 the value jumps from -9 to -7, so -8 never occurs.
                switch (progress) {
                    case 0:
                        shd_x = -11;
                        break;
                    case 1:
                        shd_x = -10;
                        break;
                    case 2:
                        shd_x = -9;
                        break;
                    case 3:
                        shd_x = -7;
                        break;
                    case 4:
                        shd_x = -6;
                        break;
                    case 5:
                        shd_x = -5;
                        break;
                    case 6:
                        shd_x = -4;
                        break;
                    case 7:
                        shd_x = -3;
                        break;
                    case 8:
                        shd_x = -2;
                        break;
                    case 9:
                        shd_x = -1;
                        break;
                    case 10:
                        shd_x = 0;
                        break;
                    case 11:
                        shd_x = 1;
                        break;
                    case 12:
                        shd_x = 2;
                        break;
                    case 13:
                        shd_x = 3;
                        break;
                    case 14:
                        shd_x = 4;
                        break;
                    case 15:
                        shd_x = 5;
                        break;
                    case 16:
                        shd_x = 6;
                        break;
                    case 17:
                        shd_x = 7;
                        break;
                    case 18:
                        shd_x = 8;
                        break;
                    case 19:
                        shd_x = 9;
                        break;
                    case 20:
                        shd_x = 10;
                        break;
                }
                mainText.setShadowLayer(shd_radius, shd_x, shd_y, shadow_color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same as the x bar, for the vertical offset.
        ySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mainText.getPaint().setShader(null);
                color = null;
                // Raw progress is kept for values above 20, as in the x handler.
                shd_y = progress;
                // Same table as x: 0 gives -11, 10 gives 0, 20 gives 10, and -8 is skipped.
                switch (progress) {
                    case 0:
                        shd_y = -11;
                        break;
                    case 1:
                        shd_y = -10;
                        break;
                    case 2:
                        shd_y = -9;
                        break;
                    case 3:
                        shd_y = -7;
                        break;
                    case 4:
                        shd_y = -6;
                        break;
                    case 5:
                        shd_y = -5;
                        break;
                    case 6:
                        shd_y = -4;
                        break;
                    case 7:
                        shd_y = -3;
                        break;
                    case 8:
                        shd_y = -2;
                        break;
                    case 9:
                        shd_y = -1;
                        break;
                    case 10:
                        shd_y = 0;
                        break;
                    case 11:
                        shd_y = 1;
                        break;
                    case 12:
                        shd_y = 2;
                        break;
                    case 13:
                        shd_y = 3;
                        break;
                    case 14:
                        shd_y = 4;
                        break;
                    case 15:
                        shd_y = 5;
                        break;
                    case 16:
                        shd_y = 6;
                        break;
                    case 17:
                        shd_y = 7;
                        break;
                    case 18:
                        shd_y = 8;
                        break;
                    case 19:
                        shd_y = 9;
                        break;
                    case 20:
                        shd_y = 10;
                        break;
                }
                mainText.setShadowLayer(shd_radius, shd_x, shd_y, shadow_color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Applies the preset gradient for a list position. Positions 0 to 9 each store two stops in
     * color and set a shader on mainText's paint. Any other position changes nothing and leaves
     * the previous shader and color in place.
     */
    private void changeGradient(int clk_pos) {
        switch (clk_pos) {
            case 0:
                // Cases 0 to 3 use a vertical linear gradient over 50 px, mirrored, as in the
                // autochange button.
                color = new int[]{Color.DKGRAY, Color.CYAN};
                float[] position1 = {0, 1};
                LinearGradient gradient1 = new LinearGradient(0f, 0f, 0f, 50f, color, position1, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient1);
                mainText.invalidate();
                break;
            case 1:
                color = new int[]{Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")};
                float[] position2 = {0, 1};
                LinearGradient gradient2 = new LinearGradient(0f, 0f, 0f, 50f, color, position2, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient2);
                break;
            case 2:
                color = new int[]{Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD")};
                float[] position3 = {0, 1};
                LinearGradient gradient3 = new LinearGradient(0f, 0f, 0f, 50f, color, position3, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient3);
                break;
            case 3:
                color = new int[]{Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA")};
                float[] position4 = {0, 1};
                LinearGradient gradient4 = new LinearGradient(0f, 0f, 0f, 50f, color, position4, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient4);
                break;
            case 4:
                color = new int[]{Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                float[] position5 = {0, 1};
                // Cases 4 to 9 use a radial gradient centred at the view's top-left corner with a
                // 3 px radius. MIRROR repeats it outward, so the text shows concentric bands that
                // flip color every 3 px.
                RadialGradient gradient5 = new RadialGradient(0f, 0f, 3f, color, position5, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient5);
                break;
            case 5:
                // Cases 5 to 9 take their stops from gradient_color_id by fixed index.
                color = new int[]{Color.parseColor(gradient_color_id[1]), Color.parseColor(gradient_color_id[2])};
                float[] position6 = {0, 1};
                RadialGradient gradient6 = new RadialGradient(0f, 0f, 3f, color, position6, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient6);
                break;
            case 6:
                color = new int[]{Color.parseColor(gradient_color_id[3]), Color.parseColor(gradient_color_id[4])};
                float[] position7 = {0, 1};
                RadialGradient gradient7 = new RadialGradient(0f, 0f, 3f, color, position7, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient7);
                break;
            case 7:
                color = new int[]{Color.parseColor(gradient_color_id[5]), Color.parseColor(gradient_color_id[6])};
                float[] position8 = {0, 1};
                RadialGradient gradient8 = new RadialGradient(0f, 0f, 3f, color, position8, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient8);
                break;
            case 8:
                color = new int[]{Color.parseColor(gradient_color_id[12]), Color.parseColor(gradient_color_id[8])};
                float[] position9 = {0, 1};
                RadialGradient gradient9 = new RadialGradient(0f, 0f, 3f, color, position9, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient9);
                break;
            case 9:
                color = new int[]{Color.parseColor(gradient_color_id[9]), Color.parseColor(gradient_color_id[10])};
                float[] position = {0, 1};
                RadialGradient gradient = new RadialGradient(0f, 0f, 3f, color, position, Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradient);
                break;


        }

    }

    /**
     * Gives each character a random palette color through a span, replacing any gradient or solid
     * color shown.
     */
    private void random_color_change() {
        mainText.getPaint().setShader(null);
        color = null;
        // The text is set again from its current value before it is read back as a plain string
        // below.
        mainText.setText(mainText.getText());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = mainText.getText().toString();
        // One slot per character. Empty text gives a zero-length array and an empty builder.
        random_colors = new int[text.length()];
        int i;
        Random r = new Random();
        for (i = 0; i < text.length(); i++) {
            int j = r.nextInt(colors.length);
            // One character at a time: a 5-letter word gives 5 one-character spans, each with its
            // own draw from colors.
            String word = Character.toString(text.charAt(i));
            SpannableString spannableString = new SpannableString(word);
            // Stores the resource id, not the resolved color int, and this id array is what the
            // result sends as "random_colors".
            random_colors[i] = colors[j];
            // The span covers the single character, positions 0 to 1, of this one-character
            // string.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), colors[j])), 0, 1, 0);
            builder.append(spannableString);
        }
        mainText.setText(builder, null);
        mainText.invalidate();
    }

    /**
     * Callback from the adapters. id names the list that was tapped, and clk_pos indexes the array
     * behind that list: colors2 for "color1", colors3 for "color2", the presets for "gradient" and
     * fonts for "font". Unknown ids are ignored.
     */
    @Override
    public void colorClick(String id, int clk_pos) {
        switch (id) {
            case "color1":
                // A gradient shader would paint over the picked color, so it is cleared.
                mainText.getPaint().setShader(null);
                color = null;
                text_color = colors2[clk_pos];
                mainText.setTextColor(colors2[clk_pos]);
                mainText.invalidate();
                // Reloads the second row with the shades for the tapped first-row swatch. For
                // example, position 1 loads R.array.color_red into colors3.
                colors3 = getResources().getIntArray(color_differentiate[clk_pos]);
                colorAdapter2.changeColor(colors3);
                break;
            case "color2":
                // As in "color1", the gradient is cleared so the chosen color shows, but the
                // second row is left unchanged.
                mainText.getPaint().setShader(null);
                color = null;
                text_color = colors3[clk_pos];
                mainText.setTextColor(colors3[clk_pos]);
                mainText.invalidate();
                break;
            case "gradient":
                changeGradient(clk_pos);
                break;
            case "font":
                // The font is read from assets on every tap. The path is stored so the result can
                // name the same file.
                Typeface tf = Typeface.createFromAsset(getAssets(), fonts[clk_pos]);
                current_typeface = fonts[clk_pos];
                mainText.setTypeface(tf);
                mainText.invalidate();
                break;
        }
    }

    /**
     * Order matters here: the layout must be inflated and the weak reference, mainText and
     * font_recycler assigned before the setup methods run, because those methods use all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_);
        textAdapterInterfaceWeakReference = new WeakReference<>(this);
        final ImageView backHome = findViewById(R.id.back_hom);
        mainText = findViewById(R.id.maintext);
        // Matches fonts[0], so the preview starts with the first font in the list.
        Typeface tf = Typeface.createFromAsset(getAssets(), "moon.otf");
        mainText.setTypeface(tf);
        current_typeface = "moon.otf";
        change_text = findViewById(R.id.changetext);
        // Focus goes to the input box at start so typing goes straight into the preview.
        change_text.requestFocus();
        RelativeLayout edit = findViewById(R.id.edit);
        edit.setOnClickListener(v -> {
            change_text.setFocusable(true);
            change_text.setFocusableInTouchMode(true);
            change_text.setHint("");
            change_text.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput toggles the keyboard, so tapping while it is already shown can
                // hide it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        RelativeLayout text_layout = findViewById(R.id.text_layout);
        font_recycler = findViewById(R.id.font_recycler);
        FontViewSetUp();
        ColorViewSetUp();
        GradientColorSetUp();
        ShadowViewSetUp();
        ScrollView scroll = findViewById(R.id.color_scroll);
        ScrollView scroll_shadow = findViewById(R.id.shadow_scroll);
        LinearLayout ll_gradient = findViewById(R.id.gradient_view);
        TextView font_click = findViewById(R.id.font_click);
        TextView color_sek_lin_click = findViewById(R.id.color_sek_lin_click);
        TextView shadw_seek_lin_click = findViewById(R.id.shadw_seek_lin_click);
        TextView gradient_click = findViewById(R.id.gradient_click);
        // Each of the four tab handlers shows its own panel and hides the other three. It acts
        // only if its panel is GONE, so tapping the open tab again does nothing.
        font_click.setOnClickListener(view -> {
            if (font_recycler.getVisibility() == View.GONE) {
                font_recycler.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.GONE);
                scroll_shadow.setVisibility(View.GONE);
                ll_gradient.setVisibility(View.GONE);
            }
        });
        color_sek_lin_click.setOnClickListener(view -> {
            if (scroll.getVisibility() == View.GONE) {
                scroll.setVisibility(View.VISIBLE);
                font_recycler.setVisibility(View.GONE);
                scroll_shadow.setVisibility(View.GONE);
                ll_gradient.setVisibility(View.GONE);
            }
        });
        shadw_seek_lin_click.setOnClickListener(view -> {
            if (scroll_shadow.getVisibility() == View.GONE) {
                scroll_shadow.setVisibility(View.VISIBLE);
                font_recycler.setVisibility(View.GONE);
                scroll.setVisibility(View.GONE);
                ll_gradient.setVisibility(View.GONE);
            }
        });
        gradient_click.setOnClickListener(view -> {
            if (ll_gradient.getVisibility() == View.GONE) {
                ll_gradient.setVisibility(View.VISIBLE);
                font_recycler.setVisibility(View.GONE);
                scroll.setVisibility(View.GONE);
                scroll_shadow.setVisibility(View.GONE);
            }
        });
        backHome.setOnClickListener(v -> {
            finish();
        });
        // Tapping the preview area hides the keyboard using the focused view's window token.
        text_layout.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
            }
        });
        // The done button only starts this animation. The result is built in onAnimationEnd, so
        // closing waits for the bounce to finish.
        bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        bounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both the preview and the input box must hold text; otherwise a toast is shown
                // and the screen stays open.
                if (!mainText.getText().toString().isEmpty() && !Objects.requireNonNull(change_text.getText()).toString().isEmpty()) {
                    String text = mainText.getText().toString();
                    Intent intent = new Intent();
                    if (!text.isEmpty()) {
                        intent.putExtra("text-sticker", text);
                    } else {
                        intent.putExtra("text", false);
                    }

                    // The "text" extra always ends up holding the typed string.
                    intent.putExtra("text", mainText.getText().toString());
                    // Extras below are read from the shared fields as they stand. "color" is 0 if
                    // no swatch was picked. "gradient_colors" is null unless a gradient is
                    // showing. "random_colors" is null unless random colors were applied after the
                    // last edit.
                    intent.putExtra("color", text_color);
                    intent.putExtra("shadow_color", shadow_color);
                    intent.putExtra("shd_x", shd_x);
                    intent.putExtra("shd_y", shd_y);
                    intent.putExtra("shadow_radius", shd_radius);
                    intent.putExtra("typeface", current_typeface);
                    // Sent as a float in the 0 to 1 range set by the alpha bar.
                    intent.putExtra("text_alpha", mainText.getAlpha());
                    intent.putExtra("gradient_colors", color);
                    intent.putExtra("random_colors", random_colors);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Something", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        TextView crop_done = findViewById(R.id.crop_done);
        crop_done.setOnClickListener(view -> {
            crop_done.startAnimation(bounce);
        });
        // Caps input at 15 characters, so the preview and random_colors never exceed 15 entries.
        change_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        change_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit rewrites mainText as plain text, which drops any per-character spans
                // set by random_color_change, so their colors are dropped from the result too.
                mainText.setText(Objects.requireNonNull(change_text.getText()).toString());
                random_colors = null;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        // After this the weak reference field is null, so calling any setup method again would
        // fail at textAdapterInterfaceWeakReference.get().
        super.onDestroy();
        textAdapterInterfaceWeakReference = null;
    }
}
