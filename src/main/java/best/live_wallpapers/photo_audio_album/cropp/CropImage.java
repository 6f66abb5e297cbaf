package best.live_wallpapers.photo_audio_album.cropp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import best.live_wallpapers.photo_audio_album.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen for the photo at the "image-path" extra ("aspectX"/"aspectY" fix the frame's
 * ratio when both are above 0). Save writes the cropped part back over that file and returns its
 * path as "image-path"; Delete returns "delete" true; Cancel and Back return nothing.
 */
public class CropImage extends Activity {
    private String mImagePath;
    private CropView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        mCropView = findViewById(R.id.crop_view);

        mImagePath = getIntent().getStringExtra("image-path");
        Bitmap bitmap = mImagePath == null ? null : BitmapFactory.decodeFile(mImagePath);
        if (bitmap == null) {
            Toast.makeText(this, "Image not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mCropView.setImage(bitmap, getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));

        findViewById(R.id.crop_save).setOnClickListener(v -> save());
        findViewById(R.id.crop_delete).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("delete", true);
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void save() {
        try (FileOutputStream out = new FileOutputStream(mImagePath)) {
            mCropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the crop", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("image-path", mImagePath);
        setResult(RESULT_OK, data);
        finish();
    }
}
