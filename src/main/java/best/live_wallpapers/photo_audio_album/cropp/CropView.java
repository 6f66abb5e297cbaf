/*
 * Keeps the crop rectangle in bitmap pixels and maps it to the screen on each draw through a
 * fit-centre scale and offset recomputed from the current view size. Touches go the other way:
 * ACTION_DOWN picks a corner or the inside of the frame, ACTION_MOVE resizes or moves it, and any
 * other action ends the gesture. setImage has to run before drawing or touches do anything, and
 * getCroppedBitmap reads whatever rectangle the last gesture left.
 */
package best.live_wallpapers.photo_audio_album.cropp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted in the view with a crop frame over it. Dragging inside the frame moves it,
 * dragging one of its corners resizes it (keeping aspectX:aspectY when both are set). The frame
 * is kept in photo pixels, so the crop has the photo's full resolution.
 */
public class CropView extends View {
    /**
     * Smallest width or height, in bitmap pixels, that a corner drag asks for.
     */
    private static final float MIN_SIDE = 16f;
    private Bitmap mBitmap;
    private int mAspectX, mAspectY;
    private final RectF mCrop = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final Paint mShade = new Paint();
    private final Paint mFrame = new Paint();
    /**
     * Dragged corner: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, -1 none; the same
     * order as the corners array in onTouchEvent and the tests in resize.
     */
    private int mCorner = -1;
    private boolean mMoving;
    /**
     * Previous touch point in bitmap pixels; moves are applied as the difference from it.
     */
    private float mLastX, mLastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShade.setColor(0x99000000);
        mFrame.setColor(Color.WHITE);
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setStrokeWidth(4f);
    }

    /** Sets the photo; the frame starts at the middle 80% of it, within aspectX:aspectY if set. */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        mBitmap = bitmap;
        mAspectX = aspectX;
        mAspectY = aspectY;
        float w = bitmap.getWidth() * 0.8f, h = bitmap.getHeight() * 0.8f;
        if (mAspectX > 0 && mAspectY > 0) {
            // Example: a 1000x500 photo with aspect 1:1 starts at w=800, h=400; 800 > 400, so w
            // becomes 400 and the frame is 400x400 at left 300, top 50.
            if (w * mAspectY > h * mAspectX) {
                w = h * mAspectX / mAspectY;
            } else {
                h = w * mAspectY / mAspectX;
            }
        }
        float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        mCrop.set(left, top, left + w, top + h);
        invalidate();
    }

    /** The part of the photo inside the frame. */
    public Bitmap getCroppedBitmap() {
        // Rounds the float frame to whole pixels; the max(1) keeps the size above zero, which
        // Bitmap.createBitmap requires.
        return Bitmap.createBitmap(mBitmap, Math.round(mCrop.left), Math.round(mCrop.top),
                Math.max(1, Math.round(mCrop.width())), Math.max(1, Math.round(mCrop.height())));
    }

    private float scale() {
        // Takes the smaller ratio so the whole photo fits. Example: a 1080x1920 view and a
        // 2000x1000 photo give min(0.54, 1.92) = 0.54, and offsetY is (1920 - 540) / 2 = 690.
        return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
    }

    private float offsetX() {
        return (getWidth() - mBitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - mBitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float s = scale();
        mMatrix.setScale(s, s);
        mMatrix.postTranslate(offsetX(), offsetY());
        canvas.drawBitmap(mBitmap, mMatrix, null);
        RectF frame = new RectF(offsetX() + mCrop.left * s, offsetY() + mCrop.top * s,
                offsetX() + mCrop.right * s, offsetY() + mCrop.bottom * s);
        // Four bands above, below, left and right of the frame dim everything except the frame's
        // inside.
        canvas.drawRect(0, 0, getWidth(), frame.top, mShade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mShade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mShade);
        canvas.drawRect(frame, mFrame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zero width the scale is zero and the conversion to bitmap pixels would divide by
        // it.
        if (mBitmap == null || getWidth() == 0) {
            return false;
        }
        float s = scale();
        // The touch point in photo pixels.
        float x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 24dp turned into bitmap pixels by dividing by the scale, so the grab area keeps
                // the same size on screen at any zoom.
                float grab = 24 * getResources().getDisplayMetrics().density / s;
                float[][] corners = {{mCrop.left, mCrop.top}, {mCrop.right, mCrop.top},
                        {mCrop.left, mCrop.bottom}, {mCrop.right, mCrop.bottom}};
                mCorner = -1;
                // When grab areas overlap on a small frame, the later corner wins, so bottom-right
                // beats the others.
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) <= grab && Math.abs(y - corners[i][1]) <= grab) {
                        mCorner = i;
                    }
                }
                mMoving = mCorner == -1 && mCrop.contains(x, y);
                mLastX = x;
                mLastY = y;
                // Returning false for a press outside the frame means the view receives no further
                // events for that gesture.
                return mCorner != -1 || mMoving;
            case MotionEvent.ACTION_MOVE:
                if (mCorner != -1) {
                    resize(x, y);
                } else if (mMoving) {
                    // Clamps the step so the frame stays inside the photo: with left at 10 and a
                    // drag of -30, dx is max(-10, -30) = -10.
                    float dx = Math.max(-mCrop.left, Math.min(x - mLastX, mBitmap.getWidth() - mCrop.right));
                    float dy = Math.max(-mCrop.top, Math.min(y - mLastY, mBitmap.getHeight() - mCrop.bottom));
                    mCrop.offset(dx, dy);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            // Up, cancel and any other action end the gesture.
            default:
                mCorner = -1;
                mMoving = false;
                return true;
        }
    }

    private void resize(float x, float y) {
        // Clamps the touch to the photo, so the dragged corner cannot leave it.
        x = Math.max(0, Math.min(x, mBitmap.getWidth()));
        y = Math.max(0, Math.min(y, mBitmap.getHeight()));
        // Corners 1 and 3 are on the right, and 2 and 3 are at the bottom.
        boolean right = mCorner == 1 || mCorner == 3, bottom = mCorner >= 2;
        // The corner opposite the dragged one stays where it is.
        float fixedX = right ? mCrop.left : mCrop.right, fixedY = bottom ? mCrop.top : mCrop.bottom;
        float w = Math.max(MIN_SIDE, Math.abs(x - fixedX)), h = Math.max(MIN_SIDE, Math.abs(y - fixedY));
        if (mAspectX > 0 && mAspectY > 0) {
            // With a fixed aspect, height follows width and shrinks if the photo lacks room on
            // that side: at 16:9, w=320 gives h=180; with room of 150, h=150 and w is about 266.7.
            h = w * mAspectY / mAspectX;
            float room = bottom ? mBitmap.getHeight() - fixedY : fixedY;
            if (h > room) {
                h = room;
                w = h * mAspectX / mAspectY;
            }
        }
        // A left or top drag extends the frame back from the fixed edge; all edges are then
        // clipped to the photo.
        float left = right ? fixedX : Math.max(0, fixedX - w), top = bottom ? fixedY : Math.max(0, fixedY - h);
        mCrop.set(left, top, Math.min(mBitmap.getWidth(), left + w), Math.min(mBitmap.getHeight(), top + h));
    }
}
