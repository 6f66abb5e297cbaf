/*
 * Each EFFECT draws black onto a new transparent ARGB bitmap, and progress turns the frame index
 * into the fraction to cover. ANIMATED_FRAME is public and not final, so changing it changes how
 * many frames it takes for every effect to reach full cover. Of the effects, SQUARES alone reads
 * shared state, the tile order, which shuffleTiles rebuilds and drawing reads under the same lock.
 */
package best.live_wallpapers.photo_audio_album.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 2D transitions as alpha masks. Frame i of ANIMATED_FRAME covers a growing part of the picture;
 * Create_Images_Service punches the mask out of the outgoing photo (DST_OUT), so the covered part
 * shows the incoming photo. The last frame covers everything.
 */
public class ThemesMasking {
    /**
     * progress divides by this, so it must stay above zero.
     */
    public static int ANIMATED_FRAME = 22;

    private static final int TILES = 8;
    /** The order in which SQUARES reveals its tiles. */
    private static final List<Integer> tileOrder = new ArrayList<>();

    static {
        // Fills the order when the class loads, so SQUARES can draw before any call to
        // shuffleTiles.
        shuffleTiles();
    }

    /** Draws a new random tile order for SQUARES; called before each transition. */
    public static void shuffleTiles() {
        // Both this rebuild and SQUARES' drawing hold the list's lock, so a draw on another thread
        // never sees a half-filled order.
        synchronized (tileOrder) {
            tileOrder.clear();
            for (int t = 0; t < TILES * TILES; t++) {
                tileOrder.add(t);
            }
            Collections.shuffle(tileOrder, new Random());
        }
    }

    /** Part of the transition done at this frame, from 1/ANIMATED_FRAME up to 1. */
    static float progress(int frame) {
        // Example with 22 frames: frame 0 gives about 0.045, frame 10 gives 0.5, frame 21 gives 1,
        // and later frames stay at 1.
        return Math.min(1f, (frame + 1f) / ANIMATED_FRAME);
    }

    public enum EFFECT {
        WIPE_LEFT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawRect(0, 0, w * p, h, paint);
            }
        },
        WIPE_RIGHT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawRect(w * (1 - p), 0, w, h, paint);
            }
        },
        WIPE_DOWN {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawRect(0, 0, w, h * p, paint);
            }
        },
        WIPE_UP {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                canvas.drawRect(0, h * (1 - p), w, h, paint);
            }
        },
        CIRCLE_IN {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                // Half the diagonal, so at p=1 the circle reaches the corners and covers the whole
                // picture.
                float radius = (float) Math.hypot(w / 2f, h / 2f);
                canvas.drawCircle(w / 2f, h / 2f, radius * p, paint);
            }
        },
        CIRCLE_OUT {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                float radius = (float) Math.hypot(w / 2f, h / 2f);
                // Covers everything, then clears a shrinking central circle, so the cover grows
                // from the edges inward; at p=1 the clear is skipped and the cover is full.
                canvas.drawColor(Color.BLACK);
                if (p < 1f) {
                    Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
                    clear.setColor(Color.TRANSPARENT);
                    clear.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
                    canvas.drawCircle(w / 2f, h / 2f, radius * (1 - p), clear);
                }
            }
        },
        BLINDS_HORIZONTAL {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                // Each of the 8 bands fills downward from its own top edge by band*p.
                float band = h / (float) TILES;
                for (int b = 0; b < TILES; b++) {
                    canvas.drawRect(0, b * band, w, b * band + band * p, paint);
                }
            }
        },
        BLINDS_VERTICAL {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                float band = w / (float) TILES;
                for (int b = 0; b < TILES; b++) {
                    canvas.drawRect(b * band, 0, b * band + band * p, h, paint);
                }
            }
        },
        SQUARES {
            @Override
            void drawMask(Canvas canvas, int w, int h, float p, Paint paint) {
                float tw = w / (float) TILES;
                float th = h / (float) TILES;
                // Example: 64 tiles at p=0.5 draw the first 32 in the shuffled order; p=1 draws
                // all 64.
                int shown = Math.round(TILES * TILES * p);
                synchronized (tileOrder) {
                    for (int t = 0; t < shown; t++) {
                        int tile = tileOrder.get(t);
                        float x = (tile % TILES) * tw;
                        // Tiles are numbered row by row: tile 19 is in column 3, row 2.
                        float y = (tile / TILES) * th;
                        // The extra pixel overlaps neighbouring tiles so their fractional edges
                        // leave no gaps.
                        canvas.drawRect(x, y, x + tw + 1, y + th + 1, paint);
                    }
                }
            }
        };

        abstract void drawMask(Canvas canvas, int w, int h, float p, Paint paint);

        /**
         * @return a w×h mask, opaque where the next photo shows at this frame
         */
        public Bitmap getMask(int w, int h, int frame) {
            // A new bitmap on every call that starts fully transparent; the caller owns it.
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            drawMask(canvas, w, h, progress(frame), paint);
            return mask;
        }
    }
}
