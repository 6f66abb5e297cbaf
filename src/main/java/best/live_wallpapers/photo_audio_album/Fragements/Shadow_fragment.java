/*
 * Fragment panel that edits the drop shadow of the static AddText.mainText through a color picker
 * dialog, a color seek bar and three seek bars for radius, x offset and y offset. The four shadow
 * parts are kept in fields shared by every listener. Each offset, radius and dialog listener
 * changes its own part and then re-applies the whole shadow with setShadowLayer, using the stored
 * values of the other parts. The color seek bar may instead reset all four parts to a default. All
 * listeners are wired in onCreateView and all write to mainText, so it must exist before any
 * control is touched.
 */
package best.live_wallpapers.photo_audio_album.Fragements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import best.live_wallpapers.photo_audio_album.AddText;
import best.live_wallpapers.photo_audio_album.ColorPickerSeekBar;
import best.live_wallpapers.photo_audio_album.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Shadow_fragment extends Fragment {
    View rootView;
    AddText addText;
    ColorPickerSeekBar colorSeekBar;
    ImageView colorPickerButton;
    SeekBar radiusSeekBar;
    SeekBar xOffsetSeekBar;
    SeekBar yOffsetSeekBar;
    AmbilWarnaDialog colorDialog;
    /**
     * Current shadow parts, read and written by all listeners; shadowColor starts black and the
     * radius and both offsets start at 0.
     */
    int shadowColor = Color.BLACK;
    /**
     * Color the picker dialog opens with; onOk sets it to the color that was in use before the
     * pick.
     */
    int previousColor;
    int shadowRadius;
    int shadowDx;
    int shadowDy;
    /**
     * Display width in pixels, read once in onCreateView and used only to size the color seek bar.
     */
    int screenWidth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity is not an AddText, the cast fails, the exception is ignored and
        // addText stays null.
        try {
            addText = (AddText) getActivity();
        } catch (ClassCastException ignored) {
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.shadow_fragment, container, false);

        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics through the host activity's window manager;
        // widthPixels is the full display width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        colorPickerButton = rootView.findViewById(R.id.picker2);
        colorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the bounce animation on the button, then builds a new dialog on every
                // click.
                colorPickerButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.btn_bounce));
                // The dialog starts at previousColor, not at shadowColor.
                colorDialog = new AmbilWarnaDialog(getActivity(), previousColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    // Cancelling leaves the shadow and both color fields unchanged.
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Saves the outgoing color before replacing it, so the next dialog opens
                        // at the color used before this pick; e.g. picking red while black is in
                        // use makes the next dialog start at black.
                        previousColor = shadowColor;
                        shadowColor = color;
                        AddText.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
                    }

                });
                colorDialog.show();
                // LightingColorFilter multiplies each RGB channel by the mul color and adds the
                // add color; mul 0xFF000000 zeroes every channel and adding white lifts each to
                // 255, so the window background is drawn plain white whatever its own colors.
                colorDialog.getDialog().getWindow().getDecorView().getBackground()
                        .setColorFilter(new LightingColorFilter(0xFF000000, Color.WHITE));
            }
        });

        colorSeekBar = rootView.findViewById(R.id.sc);
        ViewGroup.LayoutParams params = colorSeekBar.getLayoutParams();
        // Sizes the color seek bar to 80% of the screen width, e.g. 1080 px gives 864; the int
        // cast drops any fraction.
        params.width = (int) (screenWidth * 0.8);

        radiusSeekBar = rootView.findViewById(R.id.radius);
        xOffsetSeekBar = rootView.findViewById(R.id.x);
        yOffsetSeekBar = rootView.findViewById(R.id.y);
        // Radius is taken straight from progress; in Android a shadow radius of 0 removes the
        // shadow layer, so progress 0 hides the shadow.
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowRadius = progress;
                AddText.mainText.setShadowLayer(progress, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Unlike the other listeners, this one can overwrite all four shadow fields, depending on
        // the branch below.
        colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // The picked color is applied only when shadowColor, both offsets and radius are all
                // nonzero. Otherwise the picked color is dropped and a default shadow is set:
                // radius 1, offset (2, 2), black. Because the fields start at 0, the first color
                // move always installs this default, and so does any move while an offset sits at
                // 0.
                if (shadowColor != 0 && shadowDx != 0 && shadowDy != 0 && shadowRadius != 0) {
                    // Clears any shader on the text paint before the shadow color changes, as the
                    // offset listeners also do.
                    AddText.mainText.getPaint().setShader(null);
                    shadowColor = color;
                    AddText.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
                } else {
                    shadowRadius = 1;
                    shadowColor = Color.BLACK;
                    shadowDx = 2;
                    shadowDy = 2;
                    AddText.mainText.setShadowLayer(1, 2, 2, Color.BLACK);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Maps progress to a horizontal offset: 10 to 20 give progress minus 10, e.g. 13 gives 3;
        // lower values go negative, e.g. 9 gives -1, 3 gives -7, 2 gives -9 and 0 gives -11.
        xOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clears any shader on the text paint before the offset changes.
                AddText.mainText.getPaint().setShader(null);
                // Kept only when no branch below matches, such as a progress above 20.
                shadowDx = progress;
                if(progress == 10){
                    shadowDx = 0;
                }else if(progress == 11){
                    shadowDx = 1;
                }else if(progress == 12){
                    shadowDx = 2;
                }else if(progress == 13){
                    shadowDx = 3;
                }else if(progress == 14){
                    shadowDx = 4;
                }else if(progress == 15){
                    shadowDx = 5;
                }else if(progress == 16){
                    shadowDx = 6;
                }else if(progress == 17){
                    shadowDx = 7;
                }else if(progress == 18){
                    shadowDx = 8;
                }else if(progress == 19){
                    shadowDx = 9;
                }else if(progress == 20){
                    shadowDx = 10;
                }
                else if(progress == 9){
                    shadowDx = -1;
                }
                else if(progress == 8){
                    shadowDx = -2;
                }
                else if(progress == 7){
                    shadowDx = -3;
                }
                else if(progress == 6){
                    shadowDx = -4;
                }
                else if(progress == 5){
                    shadowDx = -5;
                }
                else if(progress == 4){
                    shadowDx = -6;
                }
                else if(progress == 3){
                    shadowDx = -7;
                }
                else if(progress == 3){
                    shadowDx = -8;
                }
                else if(progress == 2){
                    shadowDx = -9;
                }
                else if(progress == 1){
                    shadowDx = -10;
                }
                else if(progress == 0){
                    shadowDx = -11;
                }

                // Re-applies the shadow with the new x offset and the stored radius, y offset and
                // color.
                AddText.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same mapping as the x offset bar, applied to the vertical offset: e.g. progress 15 gives
        // 5, 1 gives -10 and 0 gives -11.
        yOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AddText.mainText.getPaint().setShader(null);
                // Kept only when no branch below matches, such as a progress above 20.
                shadowDy = progress;
                if(progress == 10){
                    shadowDy = 0;
                }else if(progress == 11){
                    shadowDy = 1;
                }else if(progress == 12){
                    shadowDy = 2;
                }else if(progress == 13){
                    shadowDy = 3;
                }else if(progress == 14){
                    shadowDy = 4;
                }else if(progress == 15){
                    shadowDy = 5;
                }else if(progress == 16){
                    shadowDy = 6;
                }else if(progress == 17){
                    shadowDy = 7;
                }else if(progress == 18){
                    shadowDy = 8;
                }else if(progress == 19){
                    shadowDy = 9;
                }else if(progress == 20){
                    shadowDy = 10;
                }
                else if(progress == 9){
                    shadowDy = -1;
                }
                else if(progress == 8){
                    shadowDy = -2;
                }
                else if(progress == 7){
                    shadowDy = -3;
                }
                else if(progress == 6){
                    shadowDy = -4;
                }
                else if(progress == 5){
                    shadowDy = -5;
                }
                else if(progress == 4){
                    shadowDy = -6;
                }
                else if(progress == 3){
                    shadowDy = -7;
                }
                else if(progress == 3){
                    shadowDy = -8;
                }
                else if(progress == 2){
                    shadowDy = -9;
                }
                else if(progress == 1){
                    shadowDy = -10;
                }
                else if(progress == 0){
                    shadowDy = -11;
                }

                // Re-applies the shadow with the new y offset and the stored radius, x offset and
                // color.
                AddText.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Returns the inflated layout with every control wired to mainText.
        return rootView;
    }
}
