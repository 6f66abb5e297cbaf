/*
 * A SeekBar that paints a rounded gradient track and turns its progress into an opaque RGB color
 * for a listener. Each constructor registers the bar as its own change listener, so progress and
 * touch events come back into this class, which forwards them to the OnColorSeekBarChangeListener
 * set through setOnColorSeekbarChangeListener and logs any exception that listener throws. init
 * runs on every size change because the gradient spans the measured width minus the thumb width;
 * each run also resets the maximum and moves the progress back to 600.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class ColorPickerSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "ssss";
    private OnColorSeekBarChangeListener mOnColorSeekbarChangeListener;

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public ColorPickerSeekBar(Context context) {
        super(context);
        setOnSeekBarChangeListener(this);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setOnSeekBarChangeListener(this);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnSeekBarChangeListener(this);
    }

    public void init() {
        LinearGradient linearGradient;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // With null positions the eight colors are spread evenly from x 0 to the end point;
            // past that point CLAMP keeps painting the last color.
            linearGradient = new LinearGradient(0.0f, 0.0f, (float) (getMeasuredWidth() - getThumb().getIntrinsicWidth()), 0.0f, new int[]{Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE}, null, Shader.TileMode.CLAMP);
        } else {
            // Below API 16 no shader is set, so the track is drawn without the gradient.
            linearGradient = null;
        }
        // The same radius of 12 is used for every corner of the outer and inner outline.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f}, new RectF(), new float[]{12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f}));
        shapeDrawable.getPaint().setShader(linearGradient);
        setProgressDrawable(shapeDrawable);
        // Progress 0..1791 gives 1792 values, which is seven segments of 256. The maximum is set
        // first, or the start of 600 would be clamped to the default maximum of 100.
        setMax(1791);
        setProgress(600);
    }

    /**
     * Worked values: progress 300 gives green 44 and blue 211 with red 0; 900 gives red 132 and
     * both green and blue 123; 1600 gives red 255, green 255 and blue 64. The callback also fires
     * when init sets the progress, with fromUser false.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        OnColorSeekBarChangeListener onColorSeekBarChangeListener = this.mOnColorSeekbarChangeListener;
        if (onColorSeekBarChangeListener != null) {
            // Each 256-step segment of the bar fades one channel while the others stay fixed
            int red = 0;
            int green;
            int blue;
            if (progress < 256) {
                green = 0;
                blue = progress;
            } else if (progress < 512) {
                green = progress % 256;
                blue = 255 - green;
            } else if (progress < 768) {
                green = 255;
                blue = progress % 256;
            } else if (progress < 1024) {
                red = progress % 256;
                blue = 255 - red;
                green = blue;
            } else if (progress < 1280) {
                red = 255;
                green = 0;
                blue = progress % 256;
            } else if (progress < 1536) {
                red = 255;
                green = progress % 256;
                blue = 255 - green;
            } else if (progress >= 1792) {
                green = 0;
                blue = 0;
            } else {
                red = 255;
                green = 255;
                blue = progress % 256;
            }
            try {
                // Alpha is fixed at 255, so every reported color is opaque; an exception from the
                // listener is caught and logged so it does not leave the bar's own event handling.
                onColorSeekBarChangeListener.onColorChanged(seekBar, Color.argb(255, red, green, blue), fromUser);
            } catch (Exception e) {
                Log.d(TAG, "Failed to set progress result", e);
            }
        }
    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The gradient depends on the measured width, so it is rebuilt whenever the size changes.
        init();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.mOnColorSeekbarChangeListener != null) {
            try {
                this.mOnColorSeekbarChangeListener.onStartTrackingTouch(seekBar);
            } catch (Exception e) {
                Log.d(TAG, "Failed to set starttrack result", e);
            }
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.mOnColorSeekbarChangeListener != null) {
            try {
                this.mOnColorSeekbarChangeListener.onStopTrackingTouch(seekBar);
            } catch (Exception e) {
                Log.d(TAG, "Failed to set stoptrack result", e);
            }
        }
    }

    /**
     * Passing null turns the callbacks off, since each handler checks for a listener first.
     */
    public void setOnColorSeekbarChangeListener(OnColorSeekBarChangeListener onColorSeekBarChangeListener) {
        this.mOnColorSeekbarChangeListener = onColorSeekBarChangeListener;
    }
}
