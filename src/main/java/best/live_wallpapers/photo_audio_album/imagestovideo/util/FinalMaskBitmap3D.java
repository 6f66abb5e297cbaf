package best.live_wallpapers.photo_audio_album.imagestovideo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 3D transitions: whole frames in which the outgoing photo turns away in perspective and the
 * incoming one turns in (cube, flip, door, strips), over MyApplication.Background or black.
 * Frame ANIMATED_FRAME - 1 is the incoming photo, flat.
 */
public class FinalMaskBitmap3D {
    public static int ANIMATED_FRAME = 22;

    /** Viewer distance, in picture widths. */
    private static final float DEPTH = 2.5f;

    public enum EFFECT {
        /** A cube turning left: the next photo comes in from the right side. */
        CUBE_LEFT {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float p, int w, int h) {
                drawCube(canvas, from, to, p, 0, 0, w, h, true);
            }
        },
        /** A cube turning up: the next photo comes in from below. */
        CUBE_UP {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float p, int w, int h) {
                drawCube(canvas, from, to, p, 0, 0, w, h, false);
            }
        },
        /** A card turned over about the vertical middle. */
        FLIP_HORIZONTAL {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float p, int w, int h) {
                double a = Math.PI * p;
                float hw = w / 2f;
                float cx = (float) (hw * Math.cos(a));
                float cz = (float) (hw * Math.sin(a));
                if (p < 0.5f) {
                    drawFaceX(canvas, from, -cx, -cz, cx, cz, 0, w, h);
                } else {
                    drawFaceX(canvas, to, cx, cz, -cx, -cz, 0, w, h);
                }
            }
        },
        /** The photo opens as two doors onto the next one. */
        DOOR_OPEN {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float p, int w, int h) {
                float hw = w / 2f;
                float scale = 0.8f + 0.2f * p;
                canvas.drawBitmap(to, null, new Rect(Math.round(hw - hw * scale), Math.round(h / 2f - h / 2f * scale),
                        Math.round(hw + hw * scale), Math.round(h / 2f + h / 2f * scale)), PAINT);
                if (p >= 1f) return;
                double a = Math.PI / 2 * p;
                float dx = (float) (hw * Math.cos(a));
                float dz = (float) (hw * Math.sin(a));
                Bitmap left = Bitmap.createBitmap(from, 0, 0, Math.max(1, from.getWidth() / 2), from.getHeight());
                Bitmap right = Bitmap.createBitmap(from, from.getWidth() / 2, 0, from.getWidth() - from.getWidth() / 2, from.getHeight());
                drawFaceX(canvas, left, -hw, 0, -hw + dx, -dz, 0, w, h);
                drawFaceX(canvas, right, hw - dx, -dz, hw, 0, 0, w, h);
                left.recycle();
                right.recycle();
            }
        },
        /** Vertical strips, each a small cube, turning one after the other. */
        STRIPS {
            private Bitmap[] fromStrips;
            private Bitmap[] toStrips;

            @Override
            public void initBitmaps(Bitmap from, Bitmap to) {
                fromStrips = slice(from);
                toStrips = slice(to);
            }

            private Bitmap[] slice(Bitmap bitmap) {
                Bitmap[] strips = new Bitmap[STRIP_COUNT];
                int sw = bitmap.getWidth() / STRIP_COUNT;
                for (int s = 0; s < STRIP_COUNT; s++) {
                    int x = s * sw;
                    int width = s == STRIP_COUNT - 1 ? bitmap.getWidth() - x : sw;
                    strips[s] = Bitmap.createBitmap(bitmap, x, 0, width, bitmap.getHeight());
                }
                return strips;
            }

            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float p, int w, int h) {
                if (fromStrips == null) {
                    initBitmaps(from, to);
                }
                float sw = w / (float) STRIP_COUNT;
                float delay = 0.5f / (STRIP_COUNT - 1);
                for (int s = 0; s < STRIP_COUNT; s++) {
                    float sp = Math.max(0f, Math.min(1f, (p - s * delay) / 0.5f));
                    canvas.save();
                    canvas.clipRect(s * sw, 0, (s + 1) * sw, h);
                    drawCube(canvas, fromStrips[s], toStrips[s], sp, s * sw - (w - sw) / 2f, 0, Math.round(sw), h, false);
                    canvas.restore();
                }
            }
        };

        static final int STRIP_COUNT = 5;
        static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float p, int w, int h);

        /** Hands the effect the pair of photos of the coming transition. */
        public void initBitmaps(Bitmap from, Bitmap to) {
        }

        /**
         * @return the whole frame of the transition from one photo to the next at this frame
         */
        public Bitmap getMask(Bitmap from, Bitmap to, int frame, Bitmap background) {
            int w = from.getWidth();
            int h = from.getHeight();
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            if (background != null) {
                canvas.drawBitmap(background, null, new Rect(0, 0, w, h), PAINT);
            } else {
                canvas.drawColor(Color.BLACK);
            }
            draw(canvas, from, to, Math.min(1f, (frame + 1f) / ANIMATED_FRAME), w, h);
            return result;
        }

        /**
         * Draws a cube of w×h faces turned by p × 90°, the outgoing face in front at p = 0 and the
         * incoming one at p = 1; its middle is offX/offY off the middle of the canvas.
         */
        static void drawCube(Canvas canvas, Bitmap from, Bitmap to, float p, float offX, float offY, int w, int h, boolean horizontal) {
            double a = Math.PI / 2 * p;
            float half = (horizontal ? w : h) / 2f;
            float cos = (float) (half * Math.cos(a));
            float sin = (float) (half * Math.sin(a));
            // corners of the two faces (across, depth), the cube's middle half a face behind the screen
            float fromA1 = -cos - sin, fromZ1 = half - (-sin + cos) , fromA2 = cos - sin, fromZ2 = half - (sin + cos);
            float toA1 = cos - sin, toZ1 = half - (sin + cos), toA2 = cos + sin, toZ2 = half - (sin - cos);
            // the face further away is drawn first
            boolean fromFirst = fromZ1 + fromZ2 > toZ1 + toZ2;
            for (int k = 0; k < 2; k++) {
                boolean isFrom = (k == 0) == fromFirst;
                Bitmap face = isFrom ? from : to;
                float a1 = isFrom ? fromA1 : toA1, z1 = isFrom ? fromZ1 : toZ1;
                float a2 = isFrom ? fromA2 : toA2, z2 = isFrom ? fromZ2 : toZ2;
                if (horizontal) {
                    drawFaceX(canvas, face, a1 + offX, z1, a2 + offX, z2, offY, canvas.getWidth(), canvas.getHeight(), w, h);
                } else {
                    drawFaceY(canvas, face, a1 + offY, z1, a2 + offY, z2, offX, canvas.getWidth(), canvas.getHeight(), w, h);
                }
            }
        }

        static void drawFaceX(Canvas canvas, Bitmap face, float x1, float z1, float x2, float z2, float offY, int w, int h) {
            drawFaceX(canvas, face, x1, z1, x2, z2, offY, w, h, w, h);
        }

        /**
         * Draws a face standing upright, its left edge at (x1, z1) and its right edge at (x2, z2)
         * (x from the canvas middle, z behind the screen), seen in perspective.
         */
        static void drawFaceX(Canvas canvas, Bitmap face, float x1, float z1, float x2, float z2, float offY,
                              int cw, int ch, int fw, int fh) {
            float d = DEPTH * cw;
            float s1 = d / (d + z1), s2 = d / (d + z2);
            float cx = cw / 2f, cy = ch / 2f;
            float[] dst = {cx + x1 * s1, cy + (offY - fh / 2f) * s1, cx + x2 * s2, cy + (offY - fh / 2f) * s2,
                    cx + x2 * s2, cy + (offY + fh / 2f) * s2, cx + x1 * s1, cy + (offY + fh / 2f) * s1};
            drawPoly(canvas, face, dst);
        }

        /** As drawFaceX, for a face lying across: top edge at (y1, z1), bottom edge at (y2, z2). */
        static void drawFaceY(Canvas canvas, Bitmap face, float y1, float z1, float y2, float z2, float offX,
                              int cw, int ch, int fw, int fh) {
            float d = DEPTH * cw;
            float s1 = d / (d + z1), s2 = d / (d + z2);
            float cx = cw / 2f, cy = ch / 2f;
            float[] dst = {cx + (offX - fw / 2f) * s1, cy + y1 * s1, cx + (offX + fw / 2f) * s1, cy + y1 * s1,
                    cx + (offX + fw / 2f) * s2, cy + y2 * s2, cx + (offX - fw / 2f) * s2, cy + y2 * s2};
            drawPoly(canvas, face, dst);
        }

        /** Draws the picture onto the quad dst (corners clockwise); a face seen from behind is not drawn. */
        static void drawPoly(Canvas canvas, Bitmap face, float[] dst) {
            if ((dst[2] - dst[0]) * (dst[7] - dst[1]) - (dst[3] - dst[1]) * (dst[6] - dst[0]) <= 0) return;
            float bw = face.getWidth(), bh = face.getHeight();
            float[] src = {0, 0, bw, 0, bw, bh, 0, bh};
            Matrix matrix = new Matrix();
            if (matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
                canvas.drawBitmap(face, matrix, PAINT);
            }
        }
    }
}
