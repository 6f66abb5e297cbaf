/*
 * Lets the user drag a grid cell to a new place. startEditMode takes a picture of the chosen cell,
 * hides the cell and notes where the finger sits inside it. onTouchEvent then follows the finger,
 * scrolls near the top and bottom edges, and asks the adapter to reorder whenever the finger is
 * over another cell. dispatchDraw paints the picture under the finger. mMobilePosition is the
 * state they all share. The offset uses the last touch point, so startEditMode must come after a
 * touch event has reached this view.
 */
package best.live_wallpapers.photo_audio_album.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView whose cells can be dragged to another place: in edit mode, the cell picked with
 * startEditMode follows the finger, and each time the finger passes over another cell the
 * adapter (a DynamicGridAdapterInterface) moves the dragged item there. Lifting the finger drops
 * it and tells the OnDropListener.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener mDragListener;
    private OnDropListener mDropListener;
    private boolean mIsEditMode;
    /**
     * Adapter position of the dragged item, not a child index; it follows the item after each
     * reorder and is INVALID_POSITION when nothing is dragged.
     */
    private int mMobilePosition = INVALID_POSITION;
    private Bitmap mHoverBitmap;
    /**
     * Last touch point in view coordinates, read by startEditMode, moveIfOverAnotherCell and
     * dispatchDraw.
     */
    private int mTouchX, mTouchY;
    /**
     * Where the finger was inside the cell when the drag began, so the picture keeps that grip
     * instead of jumping its corner to the finger.
     */
    private int mHoverOffsetX, mHoverOffsetY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setOnDropListener(OnDropListener dropListener) {
        mDropListener = dropListener;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /** Enters edit mode and starts dragging the cell at position (INVALID_POSITION: none). */
    public void startEditMode(int position) {
        mIsEditMode = true;
        // Turns the adapter position into a child index: position 12 with first visible 8 gives
        // child 4. An off-screen or invalid position gives no child.
        View cell = getChildAt(position - getFirstVisiblePosition());
        // Edit mode stays on even when no drag starts here.
        if (position == INVALID_POSITION || cell == null) {
            return;
        }
        if (getParent() != null) {
            // Keeps a scrolling parent from taking the move events during the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mMobilePosition = position;
        mHoverOffsetX = mTouchX - cell.getLeft();
        mHoverOffsetY = mTouchY - cell.getTop();
        // A zero-sized cell cannot be drawn into a bitmap; the drag still runs, but no picture
        // follows the finger.
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            mHoverBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(mHoverBitmap));
        }
        cell.setVisibility(INVISIBLE);
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
        invalidate();
    }

    public void stopEditMode() {
        mIsEditMode = false;
        endDrag();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    private void endDrag() {
        mMobilePosition = INVALID_POSITION;
        mHoverBitmap = null;
        // Shows every child again, because layoutChildren may have hidden whichever cell held the
        // dragged item.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored for every action, including down, so startEditMode can use the touch point.
        mTouchX = (int) event.getX();
        mTouchY = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mMobilePosition != INVALID_POSITION) {
                    // Near the top or bottom edge the grid scrolls, so far cells can be reached.
                    if (mTouchY < getHeight() / 8) {
                        smoothScrollBy(-getHeight() / 16, 0);
                    } else if (mTouchY > getHeight() * 7 / 8) {
                        smoothScrollBy(getHeight() / 16, 0);
                    }
                    moveIfOverAnotherCell();
                    invalidate();
                    // Consumed, so GridView does not scroll the list itself while a cell is
                    // dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMobilePosition != INVALID_POSITION) {
                    endDrag();
                    // A cancel ends the drag without reporting a drop.
                    if (mDropListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        mDropListener.onActionDrop();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void moveIfOverAnotherCell() {
        // INVALID_POSITION when the finger is over a gap rather than a cell.
        int target = pointToPosition(mTouchX, mTouchY);
        // The adapter must implement DynamicGridAdapterInterface for this cast to succeed.
        DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
        // Both ends must be reorderable, so a locked cell neither moves nor is taken.
        if (target == INVALID_POSITION || target == mMobilePosition
                || !adapter.canReorder(mMobilePosition) || !adapter.canReorder(target)) {
            return;
        }
        int oldPosition = mMobilePosition;
        adapter.reorderItems(oldPosition, target);
        // Dragging from 2 over 5 calls reorderItems(2, 5) and the item is then at 5; moving on
        // over 4 calls reorderItems(5, 4).
        mMobilePosition = target;
        if (mDragListener != null) {
            mDragListener.onDragPositionsChanged(oldPosition, target);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // The dragged item's cell stays hidden wherever it now is; the finger carries its picture.
        for (int i = 0; i < getChildCount(); i++) {
            // After a reorder, views are rebound, so the hidden cell is found again by its
            // position (first visible + i).
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == mMobilePosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHoverBitmap != null) {
            // Drawn after the children so the picture stays on top of them.
            canvas.drawBitmap(mHoverBitmap, mTouchX - mHoverOffsetX, mTouchY - mHoverOffsetY, null);
        }
    }
}
