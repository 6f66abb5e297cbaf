/*
 * Shows the image paths passed in "values" in a 3-column grid that can be reordered by
 * long-pressing and dragging. The adapter holds the live order. readGridOrder copies it back into
 * separated and imageArr before each rebuild, so onActivityResult, onResume and commitRearrange
 * all start from what the user sees. Cropping goes through one scratch file, mFileTemp, and
 * through Global.imageFilterPosition and Global.newFilterImagePath; onActivityResult saves the
 * crop, and onResume swaps the new path into place. Constants.gridImages is pointed at the list
 * behind the current adapter whenever onCreate or onResume builds one.
 */
package best.live_wallpapers.photo_audio_album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.photo_audio_album.copied.Global;
import best.live_wallpapers.photo_audio_album.copied.Image;
import best.live_wallpapers.photo_audio_album.copied.MyUtils;
import best.live_wallpapers.photo_audio_album.cropp.CropImage;
import best.live_wallpapers.photo_audio_album.data.ImageData;
import best.live_wallpapers.photo_audio_album.dynamicgrid.BaseDynamicGridAdapter;
import best.live_wallpapers.photo_audio_album.dynamicgrid.DynamicGridView;
import best.live_wallpapers.photo_audio_album.gifm.GifMaker;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.VideoMakerPreviewActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * Shows the chosen images in a draggable 3-column grid. The delete icon copies an image to a temp
 * file and opens CropImage. That screen's result either removes the image or replaces it with the
 * cropped copy. Done commits the order and opens PreviewActivity, GifMaker or
 * VideoMakerPreviewActivity, depending on the "v_type" extra.
 */
public class GridBitmaps_Activity extends Activity{

    private DynamicGridView gridView;
    TextView toolbarText, toolbarDone;
    Button originalButton, scaledButton;
    LinearLayout cropOptionsLayout;

    /**
     * Image model list kept in step with separated; rebuilt from the adapter order by
     * readGridOrder.
     */
    private ArrayList<Image> imageArr;
    /**
     * The list the adapter displays and reorders; Constants.gridImages refers to it.
     */
    private ArrayList<String> myObjects;
    /**
     * Path array whose length readGridOrder uses as the item count, so it must be resized whenever
     * the number of images changes.
     */
    private String[] separated;
    /**
     * Request code 3; onActivityResult ignores every other request code.
     */
    public final int REQUEST_CODE_CROP_IMAGE = 0x3;
    /**
     * One scratch file shared by all crops: each delete-icon tap overwrites it, CropImage is given
     * its path, and the cropped bitmap is decoded from it.
     */
    private File mFileTemp;
    public final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private GridDynamicAdapter adpter;
    /**
     * 1 means FIT_CENTER and 0 means CENTER_CROP. It is static, so when galleryType is 1 it
     * keeps whatever value was set last.
     */
    public static int image_pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
        gridView = findViewById(R.id.dynamic_grid);
        toolbarText = findViewById(R.id.toolbarText1);
        toolbarDone = findViewById(R.id.toolbardone);
        originalButton = findViewById(R.id.original);
        scaledButton = findViewById(R.id.scaled);
        cropOptionsLayout = findViewById(R.id.cropOptions);

        // Uses the external storage root when it is mounted, otherwise the app's internal files
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        //If activity opening from frames, there will be 2 buttons showing for selecting the scaling
        // type. Else one button will be selected i.e; originalButton.

        if(Constants.galleryType==1){
            cropOptionsLayout.setVisibility(View.VISIBLE);
        }else {
            cropOptionsLayout.setVisibility(View.INVISIBLE);
            // Without the frame options, cells always show the whole image with FIT_CENTER.
            image_pos = 1;
        }

        toolbarDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(myAnim);
                //When Done button is clicked, a bounce animation will be displayed and moves on
                // to the next activity.
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        commitRearrange();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // Cleared so that a path left over from an earlier use of this screen is not applied by
        // onResume.
        Global.newFilterImageName = "";
        Global.newFilterImagePath = "";

        imageArr = new ArrayList<Image>();
        ArrayList<String> allimages = getIntent().getStringArrayListExtra("values");
        // Each incoming path becomes an Image with only its path set.
        for (String s : allimages) {
            Image image = new Image();
            image.setPath(s);
            imageArr.add(image);
        }

        originalButton.setBackgroundResource(R.drawable.custom_bg);
        scaledButton.setBackgroundResource(R.drawable.custom_bg2);

        // Drag callbacks do nothing; a long press starts edit mode on that cell, and dropping ends
        // it.
        gridView.setOnDragListener(new NoOpDragListener());
        gridView.setOnItemLongClickListener(new EditModeLongClickListener());
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                gridView.stopEditMode();
            }
        });

        originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scale type is read from image_pos only in the MyViewHolder constructor, so the
                // adapter is set on the grid again after the change.
                image_pos = 1;
                adpter.notifyDataSetChanged();
                gridView.setAdapter(adpter);
                originalButton.setBackgroundResource(R.drawable.custom_bg2);
                scaledButton.setBackgroundResource(R.drawable.custom_bg);
            }
        });
        scaledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_pos = 0;
                adpter.notifyDataSetChanged();
                gridView.setAdapter(adpter);
                originalButton.setBackgroundResource(R.drawable.custom_bg);
                scaledButton.setBackgroundResource(R.drawable.custom_bg2);
            }
        });

        // Copies imageArr's paths into separated and then into myObjects, the list the adapter is
        // built on.
        separated = new String[imageArr.size()];

        for (int i = 0; i < imageArr.size(); i++) {
            separated[i] = imageArr.get(i).path;

        }


        myObjects = new ArrayList<>();
        myObjects.clear();
        Collections.addAll(myObjects, separated);
        adpter = new GridDynamicAdapter(this, myObjects, 3, GridBitmaps_Activity.this);

        gridView.setAdapter(adpter);
        // Constants.gridImages shares the same list instance that backs the adapter.
        Constants.gridImages=myObjects;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results with no data leave the grid as it is.
        if (requestCode != REQUEST_CODE_CROP_IMAGE || data == null) {
            return;
        }

        // The current adapter order is read back so drags made before cropping are kept, and
        // imageFilterPosition (an adapter position) points at the right image.
        readGridOrder();

        // if delete image was pressed, refresh image paths
        boolean isDelete = data.getBooleanExtra("delete", false);
        if (isDelete) {
            // imageFilterPosition was set by the delete tap. Removing it shortens the list, and
            // separated is rebuilt at the new length; for example, 5 images with index 2 removed
            // leave 4 paths.
            imageArr.remove(Global.imageFilterPosition);
            separated = new String[imageArr.size()];
            for (int i = 0; i < imageArr.size(); i++) {
                separated[i] = imageArr.get(i).path;
            }
            myObjects.clear();
            Collections.addAll(myObjects, separated);
            adpter = new GridDynamicAdapter(this, myObjects, 3, GridBitmaps_Activity.this);
            gridView.setAdapter(adpter);
        } else {
            // A result without "image-path" changes nothing.
            if (data.getStringExtra("image-path") == null) {
                return;
            }

            final Bitmap bmp;
            // The cropped image is decoded from mFileTemp, not from the path returned in the
            // result.
            bmp = BitmapFactory.decodeFile(mFileTemp.getPath());
            // Gives a number from 1 to 1000 for image<N>.jpg; saveBitmap deletes and rewrites a
            // file that already has that number.
            int randomFileName = new Random().nextInt(1000) + 1;
            try {
                Global.newFilterImagePath = saveBitmap(bmp, randomFileName);
                // Called directly so the new path is applied at once. When the activity then
                // resumes, newFilterImagePath is already empty, so that pass only rebuilds the
                // grid.
                onResume();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    //save the bitmap to file in storage
    private String saveBitmap(Bitmap input, int fileNumber) throws IOException {
        // Writes to PhotoAudioAlbum/.crop_images under the public Pictures folder as a quality-100
        // JPEG. It recycles the input bitmap, so callers must not use it afterwards.
        File picsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "PhotoAudioAlbum/.crop_images");
        if (!picsDir.exists()) picsDir.mkdirs();
        File dst = new File(picsDir, "image" + fileNumber + ".jpg");
        if (dst.exists()) {
            dst.delete();
        }
        FileOutputStream out = new FileOutputStream(dst);
        input.compress(Bitmap.CompressFormat.JPEG, 100, out);
        input.recycle();
        out.flush();
        out.close();
        return dst.getAbsolutePath();
    }

    private void remove(int position) {
        imageArr.remove(position);
    }

    private class EditModeLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Returning true consumes the long press, so no normal click follows it.
            gridView.startEditMode(position);
            return true;
        }
    }

    private class NoOpDragListener implements DynamicGridView.OnDragListener {
        @Override
        public void onDragStarted(final int position) {
        }

        @Override
        public void onDragPositionsChanged(final int oldPosition, final int newPosition) {
        }
    }

    /**
     * Items are path strings, and getItem returns them in the current dragged order; the grid uses
     * 3 columns.
     */
    public class GridDynamicAdapter extends BaseDynamicGridAdapter {
        private Activity mActivity;
        ArrayList<String> imagePaths;

        GridDynamicAdapter(final Context context,
                           final ArrayList<String> images,
                           final int columnCount,
                           final Activity activity) {
            super(context, images, columnCount);
            mActivity = activity;
            Display display = activity.getWindowManager().getDefaultDisplay();
            int height = display.getHeight();
            imagePaths = images;
        }

        @Override
        public View getView(final int i, final View oldView, final ViewGroup parent) {
            View v = oldView;
            GridDynamicAdapter.MyViewHolder holder;
            // New views are inflated with a holder stored in the tag; recycled views reuse that
            // holder.
            if (oldView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(R.layout.item_grid, null);
                holder = new GridDynamicAdapter.MyViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (GridDynamicAdapter.MyViewHolder) v.getTag();
            }

            final Object item = getItem(i);
            holder.bindImage(item.toString());
            // The delete listener is bound again with the current index on each getView, so a
            // recycled cell never keeps an old position.
            holder.delete(i);

            return v;
        }


        class MyViewHolder {
            ImageView itemImage;
            ImageView deleteImage;
            MyViewHolder(final View view) {
                itemImage = view.findViewById(R.id.item_img);
                deleteImage = view.findViewById(R.id.grid_delete_img);

                if(image_pos==1){
                    itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    notifyDataSetChanged();
                }
                else if(image_pos==0){
                    itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    notifyDataSetChanged();
                }
            }

            void bindImage(final String imageUrl) {

                // Each cell is a square one third of the width from MyUtils.getWidth.
                itemImage.setLayoutParams(new RelativeLayout.LayoutParams(MyUtils.getWidth(mActivity) / 3, MyUtils.getWidth(mActivity) / 3));
                Glide.with(mActivity).load(new File(imageUrl)).into(itemImage);
            }



            public void delete(final int position) {
                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Stored globally so that onActivityResult and onResume know which entry
                        // to remove or replace.
                        Global.imageFilterPosition = position;
                        InputStream inputStream = null;
                        OutputStream outputStream = null;
                        try {
                            inputStream = new FileInputStream(new File(getItem(position).toString()));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        try {
                            outputStream = new FileOutputStream(mFileTemp);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // If either stream failed to open, the user sees a toast and no crop is
                        // started.
                        if (inputStream == null || outputStream == null) {
                            Toast.makeText(mActivity, "Image not found", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        try {
                            copyStream(inputStream, outputStream);
                            outputStream.close();
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The temp file has been closed before CropImage opens it by path.
                        startCropImage();
                    }
                });


            }

        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. IO errors are only printed, and closing
     * both streams is left to the caller.
     */
    public static void copyStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {

        try {
            int read = 0;
            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void startCropImage() {

        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        // Scale is enabled and both aspect values are 0.
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid's current order is read back first, so drags survive the rebuild below.
        readGridOrder();
        // readGridOrder has just reset ids and flags, so the replacement keeps the entry's index
        // as its id and false as its selection flag.
        if (!Global.newFilterImagePath.equals("")) {

            Image image = imageArr.get(Global.imageFilterPosition);
            imageArr.set(Global.imageFilterPosition, new Image(image.id, Global.newFilterImageName, Global.newFilterImagePath, image.isSelected));
            Global.newFilterImageName = "";
            Global.newFilterImagePath = "";
        }


        separated = new String[imageArr.size()];
        for (int i = 0; i < imageArr.size(); i++) {
            separated[i] = imageArr.get(i).path;

        }
        // A new list is built on each pass, so Constants.gridImages is repointed to it below.
        myObjects = new ArrayList<>();
        myObjects.clear();
        Collections.addAll(myObjects, separated);
        adpter = new GridDynamicAdapter(this, myObjects, 3, GridBitmaps_Activity.this);

        gridView.setAdapter(adpter);
        Constants.gridImages=myObjects;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        // Back leaves edit mode, drops any pending crop path and closes the screen without opening
        // a maker.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();

        }
        Global.newFilterImageName = "";
        Global.newFilterImagePath = "";
        finish();
    }



    void commitRearrange() {
        Global.newFilterImageName = "";
        Global.newFilterImagePath = "";
        // Edit mode is stopped before the order is read, so the dropped order is what gets passed
        // on.
        gridView.stopEditMode();
        readGridOrder();
        // Marks for Global that the next screen comes from the rearrange step.
        Global.isFromRearrange = true;
        displayInterstitial();
    }

    /**
     * Reads the grid's current order back into separated and imageArr. Ids are renumbered from 0,
     * and names and selection flags are reset.
     */
    private void readGridOrder() {
        String val;
        for (int i = 0; i < separated.length; i++) {
            val = String.valueOf(adpter.getItem(i));
            separated[i] = val;
        }

        imageArr.clear();
        for (int i = 0; i < separated.length; i++) {
            imageArr.add(new Image(i, "", separated[i], false));
        }
    }

    /**
     * Same flow as on the other screens: the listener set here runs passActivity after the ad
     * closes. Here a missing ad and an ad that is not loaded are handled in one branch.
     */
    private void displayInterstitial() {
        // Show the interstitial if it is loaded, otherwise continue directly.
        if (MainActivity_Launch.interstitial != null) {

            MainActivity_Launch.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity_Launch.adCount++;
                    MainActivity_Launch.mCountDownTimer.start();

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    MainActivity_Launch.interstitial.loadAd(adRequest);
                    passActivity();

                }
            });
        }
        // This uses the same ad rule as the other screens.
        if ((MainActivity_Launch.timeCompleted == false && MainActivity_Launch.adCount == 0) || (MainActivity_Launch.timeCompleted == true && MainActivity_Launch.adCount > 0)) {
            if (MainActivity_Launch.interstitial != null && MainActivity_Launch.interstitial.isLoaded()) {
                MainActivity_Launch.interstitial.show();
            } else {
                passActivity();
            }
        } else {
            passActivity();
        }
    }

    private void passActivity() {
        // The caller's "v_type" picks the maker: "anim", "gif" or "slides"; any other value leaves
        // this screen open. Each gets the paths in the grid's order.
        String vType = getIntent().getStringExtra("v_type");
        if ("anim".equals(vType)) {
            Intent intent = new Intent(GridBitmaps_Activity.this, PreviewActivity.class);
            // Each maker receives a new ArrayList copy of separated under "values".
            intent.putExtra("values", new ArrayList<>(Arrays.asList(separated)));
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            finish();
        } else if ("gif".equals(vType)) {
            Intent intent = new Intent(GridBitmaps_Activity.this, GifMaker.class);
            intent.putExtra("values", new ArrayList<>(Arrays.asList(separated)));
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            finish();
        } else if ("slides".equals(vType)) {
            // VideoMakerPreviewActivity takes its photos from the application.
            MyApplication.getInstance().getSelectedImages().clear();
            // Each path becomes an ImageData in the application's selected list, in grid order.
            for (String path : separated) {
                ImageData imageData = new ImageData();
                imageData.imagePath = path;
                MyApplication.getInstance().getSelectedImages().add(imageData);
            }
            startActivity(new Intent(GridBitmaps_Activity.this, VideoMakerPreviewActivity.class));
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            finish();
        }
    }
}
