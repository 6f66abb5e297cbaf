/*
 * Image view that measures itself to the aspect ratio held in MyApplication.VIDEO_WIDTH and
 * VIDEO_HEIGHT, fitting inside the space its parent offers. The ratio fields are static, so every
 * instance shares the last values loaded. The one-argument constructor skips Init and keeps
 * whatever ratio is currently stored, 640x360 until another instance loads new values.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PreviewImageView extends AppCompatImageView
{
    public static int mAspectRatioWidth =640;
    public static int mAspectRatioHeight =360;


    public PreviewImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        Init();
    }

    public PreviewImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        Init();
    }

    public PreviewImageView(Context context)
    {
        super(context);
    }

    private void Init()
    {
        mAspectRatioWidth = MyApplication.VIDEO_WIDTH; // your video width
        mAspectRatioHeight = MyApplication.VIDEO_HEIGHT; // your video height
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Example with ratio 640x360: a width of 1080 gives a height of 1080*360/640 = 607; if
        // only 500 is available, the width becomes 500*640/360 = 888 instead.
        int calculatedHeight = (int) ((float) (originalWidth * mAspectRatioHeight) / mAspectRatioWidth);
        int finalWidth, finalHeight;
        if (calculatedHeight > originalHeight)
        {
            finalWidth = (int) ((float) (originalHeight * mAspectRatioWidth) / mAspectRatioHeight);
            finalHeight = originalHeight;
        } else
        {
            finalWidth = originalWidth;
            finalHeight = calculatedHeight;
        }
        // EXACTLY makes the parent class accept these computed sizes rather than sizing to the
        // drawable.
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));

    }
}
