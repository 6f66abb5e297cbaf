/*
 * Turns a bitmap into one of thirty colour variants. It copies the pixels into an array and
 * rewrites each one in place. applyEffect first runs a pixel's RGB through the 4x5 matrix that
 * matrixFor builds from scale, contrast and saturation steps. It then applies any per-pixel step
 * the effect number adds (threshold, posterize, solarize, vignette or gamma), then clamps the
 * values and packs them with the source alpha. Effects 10, 11, 23, 24 and 25 use only the pixel
 * step, and 9 and 22 use both stages.
 */
package best.live_wallpapers.photo_audio_album;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * The 30 colour effects of the photo screen, numbered 1..30. Each returns a new ARGB_8888 bitmap
 * of the source's size; the source is left as it is.
 */
public class ColorEffects {

    /**
     * A number outside 1..30 gets no matrix and no pixel step, so the result is a pixel-for-pixel
     * copy. The whole image is held in one int array of w*h entries while it is worked on.
     */
    public static Bitmap applyEffect(int effectNo, Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] m = matrixFor(effectNo);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int c = pixels[i];
                // Alpha comes straight from the source and never passes through the matrix, so
                // transparency is kept for every effect.
                int a = Color.alpha(c);
                float r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                if (m != null) {
                    // Only the three colour rows are used: m[0..4] gives red, m[5..9] green and
                    // m[10..14] blue. The fourth column of each row (the alpha weight) is skipped,
                    // and the fifth is an added offset. The results go to temporaries first, so
                    // green and blue are computed from the original red rather than the updated
                    // one.
                    float nr = m[0] * r + m[1] * g + m[2] * b + m[4];
                    float ng = m[5] * r + m[6] * g + m[7] * b + m[9];
                    float nb = m[10] * r + m[11] * g + m[12] * b + m[14];
                    r = nr;
                    g = ng;
                    b = nb;
                }
                switch (effectNo) {
                    case 9: // black and white
                        // The grey matrix of effect 9 has already made r, g and b equal, and the
                        // weighted luminance is then thresholded at 127. So a grey of 128 turns
                        // white and a grey of 127 turns black.
                        r = g = b = (0.299f * r + 0.587f * g + 0.114f * b) > 127 ? 255 : 0;
                        break;
                    case 10: // posterize to 4 levels a channel
                        // Each channel snaps to 0, 85, 170 or 255; for example, 100 gives
                        // round(1.18) = 1, so it becomes 85.
                        r = posterize(r);
                        g = posterize(g);
                        b = posterize(b);
                        break;
                    case 11: // solarize
                        // Values above 127 are mirrored, so 200 becomes 55 while 100 stays the
                        // same; the output never exceeds 127.
                        r = r > 127 ? 255 - r : r;
                        g = g > 127 ? 255 - g : g;
                        b = b > 127 ? 255 - b : b;
                        break;
                    case 22: // lomo: the matrix, then a dark vignette
                    case 23: // vignette
                        // dx and dy run from -1 at the left and top edges to 1 at the right and
                        // bottom, so the falloff is an ellipse that follows the image's shape. f
                        // is 1 at the centre and 0.4 at the middle of a side (dx = 1, dy = 0). At
                        // the corners 1 - 0.6*2 is negative, and the max holds f at 0. Effect 22
                        // falls through to here after its matrix.
                        float dx = (x - w / 2f) / (w / 2f);
                        float dy = (y - h / 2f) / (h / 2f);
                        float f = Math.max(0f, 1f - 0.6f * (dx * dx + dy * dy));
                        r *= f;
                        g *= f;
                        b *= f;
                        break;
                    case 24: // lighter mid tones
                        // Exponent 0.6 lifts the mid tones while 0 and 255 stay fixed; 64 becomes
                        // about 111.
                        r = gamma(r, 0.6f);
                        g = gamma(g, 0.6f);
                        b = gamma(b, 0.6f);
                        break;
                    case 25: // darker mid tones
                        // Exponent 1.6 lowers the mid tones while 0 and 255 stay fixed; 128
                        // becomes about 85.
                        r = gamma(r, 1.6f);
                        g = gamma(g, 1.6f);
                        b = gamma(b, 1.6f);
                        break;
                }
                // Negative offsets and gains above 1 can leave values that are fractional or
                // outside 0..255, so clamp rounds and bounds them before packing.
                pixels[i] = Color.argb(a, clamp(r), clamp(g), clamp(b));
            }
        }
        // A fresh ARGB_8888 bitmap is made whatever the source's config is, so the source bitmap
        // is never written.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * The colour matrix (ColorMatrix layout, 4x5) of an effect, or null when the effect works on
     * the pixels alone.
     */
    private static float[] matrixFor(int effectNo) {
        // The matrix starts as identity. Each case either replaces it with set, or starts with a
        // saturation step and chains a second matrix with postConcat, which applies that matrix
        // after the first. Effects that work only per pixel return null, so applyEffect skips the
        // matrix arithmetic.
        ColorMatrix cm = new ColorMatrix();
        switch (effectNo) {
            case 1: // grey
            case 9:
                // Saturation 0 makes r, g and b the same weighted grey, which effect 9 needs
                // before its threshold.
                cm.setSaturation(0f);
                break;
            case 2: // sepia
                cm.setSaturation(0f);
                cm.postConcat(scale(1.0f, 0.89f, 0.71f, 0));
                break;
            case 3: // negative
                // Each channel becomes 255 minus itself, so 200 becomes 55, and alpha is
                // unchanged.
                cm.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // vintage: faded sepia
                cm.setSaturation(0.3f);
                cm.postConcat(scale(0.9f, 0.8f, 0.6f, 30));
                break;
            case 5: // cool
                cm.set(scale(0.85f, 0.95f, 1.2f, 0));
                break;
            case 6: // warm
                cm.set(scale(1.2f, 1.05f, 0.8f, 0));
                break;
            case 7: // high contrast
                cm.set(contrast(1.6f));
                break;
            case 8: // polaroid
                cm.set(new float[]{1.438f, -0.062f, -0.062f, 0, 0, -0.122f, 1.378f, -0.122f, 0, 0,
                        -0.016f, -0.016f, 1.483f, 0, 0, 0, 0, 0, 1, 0});
                cm.postConcat(scale(1, 1, 1, -8));
                break;
            case 12: // red
                cm.setSaturation(0f);
                cm.postConcat(scale(1.3f, 0.6f, 0.6f, 0));
                break;
            case 13: // green
                cm.setSaturation(0f);
                cm.postConcat(scale(0.6f, 1.3f, 0.6f, 0));
                break;
            case 14: // blue
                cm.setSaturation(0f);
                cm.postConcat(scale(0.6f, 0.6f, 1.3f, 0));
                break;
            case 15: // purple
                cm.set(scale(1.15f, 0.75f, 1.2f, 0));
                break;
            case 16: // brighter
                cm.set(scale(1, 1, 1, 45));
                break;
            case 17: // darker
                cm.set(scale(0.65f, 0.65f, 0.65f, 0));
                break;
            case 18: // pale
                cm.setSaturation(0.5f);
                break;
            case 19: // vivid
                cm.setSaturation(2f);
                break;
            case 20: // kodak-like: warm and vivid
                cm.setSaturation(1.4f);
                cm.postConcat(scale(1.1f, 1.0f, 0.85f, 5));
                break;
            case 21: // two-strip colour
                cm.set(new float[]{1.6f, -0.3f, -0.3f, 0, -10, -0.2f, 1.4f, -0.2f, 0, -10,
                        -0.2f, -0.4f, 1.6f, 0, -10, 0, 0, 0, 1, 0});
                break;
            case 22: // lomo
                cm.setSaturation(1.5f);
                // Contrast is applied after the saturation boost; this effect's vignette comes
                // later, in applyEffect.
                cm.postConcat(new ColorMatrix(contrast(1.3f)));
                break;
            case 26: // red and blue swapped
                cm.set(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 27: // night
                cm.setSaturation(0.2f);
                cm.postConcat(scale(0.5f, 0.6f, 0.95f, 0));
                break;
            case 28: // golden
                cm.set(scale(1.25f, 1.1f, 0.55f, 10));
                break;
            case 29: // pink
                cm.set(scale(1.2f, 0.85f, 1.0f, 20));
                break;
            case 30: // washed out
                cm.set(contrast(0.6f));
                cm.postConcat(scale(1, 1, 1, 25));
                break;
            default:
                return null;
        }
        // The array follows the 20-value row order of ColorMatrix, and applyEffect reads only its
        // colour rows.
        return cm.getArray();
    }

    /**
     * Applies a separate gain to each colour channel plus the same offset to all three, and passes
     * alpha through. For example, scale(1.2f, 1.05f, 0.8f, 0) turns grey 100 into (120, 105, 80).
     */
    private static ColorMatrix scale(float r, float g, float b, float offset) {
        return new ColorMatrix(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }

    /**
     * The offset t keeps 127.5 fixed while other values move away from it by the factor c. With c
     * = 1.6, t = -76.5, so 200 becomes 243.5 and 50 becomes 3.5; a c below 1 pulls values toward
     * the middle.
     */
    private static float[] contrast(float c) {
        float t = (1f - c) * 127.5f;
        return new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0};
    }

    private static float posterize(float v) {
        return Math.round(v / 85f) * 85f;
    }

    private static float gamma(float v, float g) {
        return (float) (255.0 * Math.pow(v / 255.0, g));
    }

    private static int clamp(float v) {
        // Rounds only inside the range; anything below 0 or above 255 is pinned to the nearer
        // bound.
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }
}
