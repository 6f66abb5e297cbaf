/*
 * Computes the width and height for showing content of an original size inside a fitting box, and
 * returns them as a Point. The single static method picks a case by comparing each original side
 * with the matching box side: one side larger and one smaller, both smaller, one side equal, or
 * both larger. In each case it keeps one box side and recomputes the other from the original
 * proportions, truncated to int. If the original and the box are the same size, the box size is
 * returned unchanged.
 */
package best.live_wallpapers.photo_audio_album;

import android.graphics.Point;

final class AspectRatio {


    static Point fitToAspectRatio(float origWidth, float origHeight, int fittingWidth, int fittingHeight) {
        float aspectRatio = origWidth / origHeight;
        // Mixed case. For example, 1000x500 into 800x600: the width overflows, so the width stays
        // 800 and the height becomes 800*(500/1000)=400.
        if (origWidth > fittingWidth && origHeight < fittingHeight || origWidth < fittingWidth && origHeight > fittingHeight) {
            if (origWidth > fittingWidth) {
                fittingHeight = (int) (fittingWidth * (origHeight / origWidth));
            } else if (origWidth > fittingWidth) {
                fittingHeight = (int) (fittingWidth * (origHeight > origWidth ? origHeight / origWidth : aspectRatio));
            } else {
                // Here the height overflows. For example, 300x900 into 600x600: the height stays
                // 600 and the width becomes 600*(300/900)=200.
                fittingWidth = (int) (fittingHeight * aspectRatio);
            }
        }
        else if (origWidth < fittingWidth && origHeight < fittingHeight) {
            // Both sides are smaller, and the larger ratio marks the side closest to filling the
            // box. For example, 400x200 into 800x800 gives 0.5 against 0.25, so the width stays
            // 800 and the height becomes 800*0.5=400, scaling the content up.
            float widthRatio = origWidth / fittingWidth;
            float heightRatio = origHeight / fittingHeight;
            if (widthRatio > heightRatio) {
                fittingHeight = (int) (fittingWidth * (origHeight / origWidth));
            } else if (heightRatio > widthRatio) {
                fittingWidth = (int) (fittingHeight * (origWidth / origHeight));
            } else if (fittingWidth < fittingHeight) {
                fittingHeight = fittingWidth;
            } else {
                fittingWidth = fittingHeight;
            }
        }
        else if (origWidth != fittingWidth || origHeight != fittingHeight) {
            // One side matches exactly. A smaller other side is copied as it is; a larger one is
            // fitted. For example, 600x1200 into 600x800 gives a width of 800*0.5=400.
            if (origWidth == fittingWidth) {
                if (origHeight < fittingHeight) {
                    fittingHeight = (int) origHeight;
                } else {
                    fittingWidth = (int) (fittingHeight * (origWidth / origHeight));
                }
            }
            else if (origHeight == fittingHeight) {
                if (origWidth < fittingWidth) {
                    fittingWidth = (int) origWidth;
                } else {
                    fittingHeight = (int) (fittingWidth * (origHeight / origWidth));
                }
            }
            else if (origWidth > fittingWidth && origHeight > fittingHeight) {
                // Both sides are larger, and the smaller scale factor decides. For example,
                // 2000x1000 into 800x600 gives 0.4 against 0.6, so the width stays 800 and the
                // height becomes 400.
                float widthRatio = fittingWidth / origWidth;
                float heightRatio = fittingHeight / origHeight;
                if (widthRatio < heightRatio) {
                    fittingHeight = (int) (fittingWidth * (origHeight / origWidth));
                } else if (heightRatio < widthRatio) {
                    fittingWidth = (int) (fittingHeight * (origWidth / origHeight));
                } else if (fittingWidth < fittingHeight) {
                    fittingHeight = fittingWidth;
                } else {
                    fittingWidth = fittingHeight;
                }
            }
            else if (origWidth < origHeight) {
                if (fittingWidth < fittingHeight) {
                    fittingHeight = (int) (fittingWidth * (origHeight / origWidth));
                } else {
                    fittingWidth = (int) (fittingHeight * (origHeight / origWidth));
                }
            }
            else if (origWidth > origHeight) {
                if (fittingWidth < fittingHeight) {
                    fittingHeight = (int) (fittingWidth * (origHeight / origWidth));
                } else {
                    fittingWidth = (int) (fittingHeight * (origHeight / origWidth));
                }
            }
            else if (fittingWidth < fittingHeight) {
                fittingHeight = fittingWidth;
            } else {
                fittingWidth = fittingHeight;
            }
        }
        Point desiredDimension = new Point();
        desiredDimension.x = fittingWidth;
        desiredDimension.y = fittingHeight;
        return desiredDimension;
    }
}
