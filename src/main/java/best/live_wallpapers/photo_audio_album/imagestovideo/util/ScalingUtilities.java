package best.live_wallpapers.photo_audio_album.imagestovideo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import best.live_wallpapers.photo_audio_album.MyApplication;

/**
 * Fits photos to the video size.
 */
public class ScalingUtilities {

    /**
     * Decodes a photo no larger than needed for a VIDEO_WIDTH×VIDEO_HEIGHT frame (halving while
     * both sides stay at least the frame's size), so large photos do not exhaust memory.
     */
    public static Bitmap checkBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MyApplication.VIDEO_WIDTH
                && options.outHeight / (sample * 2) >= MyApplication.VIDEO_HEIGHT) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return a new dstWidth×dstHeight bitmap: the source scaled to cover it, middle kept
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int dstWidth, int dstHeight) {
        float scale = Math.max(dstWidth / (float) source.getWidth(), dstHeight / (float) source.getHeight());
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        float left = (dstWidth - w) / 2f;
        float top = (dstHeight - h) / 2f;
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, null, new android.graphics.RectF(left, top, left + w, top + h),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * @return a new width×height bitmap: the dimmed cropped bitmap fills it, and the whole original
     * sits on top, fitted inside, scaled by scale and turned by angle degrees about the middle
     */
    public static Bitmap convertSameSize(Bitmap original, Bitmap cropped, int width, int height, float scale, float angle) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(cropped, null, new Rect(0, 0, width, height), paint);
        canvas.drawColor(Color.argb(128, 0, 0, 0));
        float fit = Math.min(width / (float) original.getWidth(), height / (float) original.getHeight()) * scale;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-original.getWidth() / 2f, -original.getHeight() / 2f);
        matrix.postScale(fit, fit);
        matrix.postRotate(angle);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(original, matrix, paint);
        return result;
    }
}
