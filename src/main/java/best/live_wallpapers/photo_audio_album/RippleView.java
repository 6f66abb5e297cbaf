/*
 * Records where a touch went down. When the click arrives, it runs a 300 ms animation that grows a
 * translucent white circle from that point until the circle covers the view, drawn over the
 * children. OnRippleCompleteListener is called only when the animation ends, so click handling
 * that should wait for the ripple belongs there rather than in a plain click listener. A click
 * with no recorded touch, such as one from code, ripples from the centre.
 */
package best.live_wallpapers.photo_audio_album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A button frame that answers a tap with a ripple growing from the touched point; the listener
 * hears of the tap when the ripple has finished.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private static final int RIPPLE_DURATION = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onCompletionListener;
    private ValueAnimator animator;
    private float x = -1, y = -1, radius;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        // An alpha of 0x55 over white gives a faint highlight over whatever the children draw.
        paint.setColor(0x55FFFFFF);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Ordinary click listeners run on every click, even one that lands while a ripple is
        // running; only a new ripple and its completion call are skipped then.
        boolean handled = super.performClick();
        if (animator != null && animator.isRunning()) {
            return handled;
        }
        if (x < 0) {
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }
        // The end radius is the view's diagonal, so the circle covers the view from any starting
        // point; a 300 x 400 view ends at 500.
        animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                radius = 0;
                // Resetting to -1 makes the next click without a touch start from the centre
                // again.
                x = y = -1;
                invalidate();
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        });
        animator.start();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The circle is drawn after the children so that it sits on top of them.
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
