/*
 * Builds a photo picker over the device's MediaStore images: a list of albums, a grid of the
 * chosen album's images and a horizontal strip of picked photos. The constructor queries the
 * albums and preselects one, either the first named "camera" or the one with the most images. It
 * then loads that album's grid on a worker thread and posts the result back to the UI thread.
 * Tapping an album reloads the grid. Tapping a grid image either returns its path to the calling
 * activity (type "single") or appends it to the strip, up to the maximum selection. Tapping the
 * counter opens GridBitmaps_Activity once at least three photos are picked, and tapping a strip
 * item removes it.
 */
package best.live_wallpapers.photo_audio_album.multiPhotoPicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.photo_audio_album.GridBitmaps_Activity;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.hlistview.widget.HListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({"UseSparseArrays", "InflateParams"})
public class GalleryView implements View.OnClickListener {
    // Bottom bar container taken from the strip layout; clearBottomBar empties it.
    private final LinearLayout mLinearBottom;
    // Backs the selected-photo strip. Its images list is the current selection: it is what the
    // counter tap sends to GridBitmaps_Activity, and its size is what the activity is told after
    // each add or remove.
    private final SubAlbumAdapter mAdapter;
    private final HListView mHListView;
    private final GalleryActivity galleryActivity;
    private final ImageLoader imageLoader;
    private final ListView listView;
    private final GridView mGridView;
    private final TextView textViewEmpty;
    private final DisplayImageOptions options;
    private final LinearLayout mView;
    private final String type;
    private final AlbumAdapter albumAdapter;
    // Gates thumbnail loading in AlbumAdapter.getView. It is set true when a row is inflated or
    // the scroll state changes, and false after an album tap, so rows redrawn only to move the
    // highlight keep their current image.
    private boolean reloadImages = true;
    // Upper bound on the strip size, enforced in SubAlbumAdapter.addElements.
    private int mMaxPhotoSelection;
    // One entry per distinct album display name, ordered by each album's most recently added
    // image.
    private ArrayList<Album> mAlbumsList;
    // Paths of the album shown in the grid, replaced on the UI thread by fillGallery; GridAdapter
    // and grid_click index into it directly.
    private ArrayList<String> imageUrls;
    private GridAdapter gridAdapter;
    // True after fillAlbums and onBackPressed; list_clik only reacts to taps while it is true.
    private boolean isAlbumView;

    GalleryView(final GalleryActivity galleryActivity, LinearLayout layout,
                TextView textViewSelectedCount, HListView hlistView, LinearLayout linearLayoutAddPhoto,
                int maxPhotoSelection, String type, final String v_type) {

        mMaxPhotoSelection = maxPhotoSelection;
        mView = layout;
        this.type = type;
        this.galleryActivity = galleryActivity;
        //init listview and its elements
        imageLoader = ImageLoader.getInstance();
        listView = mView.findViewById(R.id.listViewImage);
        textViewEmpty = mView.findViewById(R.id.textview_no_gallery_image);
        // Shows the gallery icon while an image loads and for an empty URI, and caches decoded
        // images on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.drawable.ic_menu_gallery)
                .showImageForEmptyUri(android.R.drawable.ic_menu_gallery).cacheOnDisk(true).build();

        //init selected photos hlistview and its elements
        mHListView = hlistView.findViewById(R.id.hListView1);
        mHListView.setHeaderDividersEnabled(true);
        mHListView.setFooterDividersEnabled(true);

        //init view after go the the album to select multiple photos
        mGridView = mView.findViewById(R.id.gridGallery);

        //init bottom bar
        mLinearBottom = hlistView.findViewById(R.id.linearBottom);


        //init photo counter and selected photos
        TextView textViewPhotoCounter = linearLayoutAddPhoto
                .findViewById(R.id.textview_photo_counter);
        // Must run after mView, listView, textViewEmpty and mGridView are assigned, because the
        // album preselection starts fillGallery and posts a scroll, and these use those fields. It
        // must also come before the AlbumAdapter is built, so that mAlbumsList is not null.
        fillAlbums();
        albumAdapter = new AlbumAdapter(mView.getContext(), mAlbumsList);
        mAdapter = new SubAlbumAdapter(galleryActivity, new ArrayList<String>());
        mHListView.setAdapter(mAdapter);
        listView.setAdapter(albumAdapter);
        listView.setOnItemClickListener(new list_clik());
        listView.setOnScrollListener(new list_scroll());

        mGridView.setOnItemClickListener(new grid_click(galleryActivity));
        final TextView selected_img_count = textViewSelectedCount.findViewById(R.id.selected_img_count);

        // In single mode only one image is returned, so the counter, the selected count and the
        // strip are hidden.
        if (type.equals("single")) {
            textViewPhotoCounter.setVisibility(View.GONE);
            selected_img_count.setVisibility(View.GONE);
            mHListView.setVisibility(View.GONE);
        }
        final Animation animation = AnimationUtils.loadAnimation(mView.getContext(), R.anim.btn_bounce);
        // setAnimationListener replaces any earlier listener on the shared animation, so each
        // tap's bounce leads to exactly one check in onAnimationEnd.
        textViewPhotoCounter.setOnClickListener(v -> {
            v.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Needs more than two picks. For example, with 2 selected, 2 > 2 is false and
                    // the toast shows; with 3, the selection is sent on.
                    if (mAdapter.images.size() > 2) {
                        Intent intent = new Intent(galleryActivity, GridBitmaps_Activity.class);
                        // The strip's own list is passed under the "values" key, alongside the
                        // caller-supplied v_type.
                        intent.putExtra("values", mAdapter.images);
                        intent.putExtra("v_type", v_type);
                        mView.getContext().startActivity(intent);
                        galleryActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

                    } else {

                        mAdapter.images.size();
                        Toast.makeText(galleryActivity, "select atLeast three images", Toast.LENGTH_SHORT).show();


                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


        });

    }

    // Keeps a path only when File.length() is non-zero. Because length() is 0 for a missing file
    // too, this drops both empty files and rows whose file no longer exists.
    private void checkCorruptImages(ArrayList<String> found, Cursor cur, int column) {
        File f = new File(cur.getString(column));
        if (f.length() != 0) {
            found.add(cur.getString(column));
        }

    }

    // Picks the initial album. The first album named "camera" (case-insensitive) wins outright and
    // ends the loop; otherwise the album with the largest image count wins, and on a tie the
    // earliest in the list.
    private void fillAlbumFirst() {
        int position = -1;
        if (mAlbumsList != null) {

            int maximageCount = 0;
            for (int i = 0; i < mAlbumsList.size(); i++) {
                try {
                    if (mAlbumsList.get(i).getAlbumName().equalsIgnoreCase("camera")) {
                        position = i;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getAlbumImageCount returns -1 for a null cursor, which never beats the starting
                // 0, so such albums are never picked by count. An all-empty list leaves position
                // at -1, and nothing is loaded.
                if (getAlbumImageCount(mAlbumsList.get(i).bucketId) > maximageCount) {
                    maximageCount = getAlbumImageCount(mAlbumsList.get(i).bucketId);
                    position = i;
                }
            }
        }
        if (position != -1 && listView != null) {

            // Marked selected before AlbumAdapter exists, so the first render already highlights
            // it.
            mAlbumsList.get(position).setSelected(true);
            fillGallery(mAlbumsList.get(position).bucketId);
            // Posted so the scroll runs after the list has laid out its rows.
            listView.post(new ScrollToFirstAlbum(position));
        }
    }

    // Builds mAlbumsList from one MediaStore query over all external images and then preselects an
    // album.
    private void fillAlbums() {
        isAlbumView = true;
        mAlbumsList = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        // Newest first, so the first row seen for each album supplies its thumbnail path and
        // bucket id.
        Cursor mCursorAlbums = mView.getContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.Media.DATE_ADDED
                                + " DESC");
        HashSet<String> albumSet = new HashSet<>();
        if (mCursorAlbums != null) {
            for (int i = 0; i < mCursorAlbums.getCount(); i++) {
                Album objAlbum = new Album();
                mCursorAlbums.moveToPosition(i);
                int dataIndex = mCursorAlbums
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketDisplayNameIndex = mCursorAlbums
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = mCursorAlbums
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                String album = mCursorAlbums.getString(bucketDisplayNameIndex);
                objAlbum.setAlbumName(album);
                objAlbum.setImageUrl(mCursorAlbums.getString(dataIndex));
                objAlbum.bucketId = mCursorAlbums.getString(bucketIdIndex);
                // Deduplicates by display name, not bucket id. Two folders sharing a name become
                // one entry that keeps the bucket of whichever has the newer image.
                if (albumSet.add(album)) {
                    mAlbumsList.add(objAlbum);
                }
            }

            // Preselection only happens when the query returned a cursor. With a null cursor, the
            // album list stays empty and no grid is loaded.
            fillAlbumFirst();
            mCursorAlbums.close();
        }
    }

    // Reloads the grid for one bucket. A blocking spinner dialog is shown, the bucket's image
    // paths are queried and filtered off the UI thread, and the new list and adapter are installed
    // on the main thread.
    private void fillGallery(final String bucketId) {
        Animation rotation = AnimationUtils.loadAnimation(galleryActivity, R.anim.roation);
        final Dialog dialog = new Dialog(galleryActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.loading_dialog);
        ImageView loader = dialog.findViewById(R.id.imageLoad);
        loader.startAnimation(rotation);
        // Cannot be dismissed by the user; only the posted UI block closes it, once the grid is
        // installed.
        dialog.setCancelable(false);
        dialog.show();

        // A fresh single-thread executor per call, so overlapping album taps each get their own
        // worker and dialog.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        // Handler to execute code on the UI thread
        final Handler handler = new Handler(Looper.getMainLooper());


        executor.execute(() -> {


            String[] projection = new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED};
            Cursor cur = mView.getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Images.Media.BUCKET_ID + "=?",
                    new String[]{bucketId}, MediaStore.Images.Media.DATE_ADDED
                            + " DESC");
            // Filled on the worker thread. The grid adapter reads the imageUrls field directly, so
            // the list is handed to it on the UI thread below, together with the new adapter.
            ArrayList<String> found = new ArrayList<>();
            // A null cursor leaves found empty, which leads to the empty-state text below.
            if (cur != null) {
                int count = cur.getCount();
                for (int i = 0; i < count; i++) {
                    cur.moveToPosition(i);
                    int dataColumnIndex = cur
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    checkCorruptImages(found, cur, dataColumnIndex);
                }
                cur.close();
            }


            // View and adapter changes must happen on the main looper. imageUrls is also swapped
            // here, so the grid never reads a list that is still being filled.
            handler.post(() -> {

                imageUrls = found;
                textViewEmpty.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                gridAdapter = new GridAdapter(galleryActivity, imageUrls);
                mGridView.setAdapter(gridAdapter);

                // found is never null, so only the empty case applies: the grid is hidden and the
                // no-image text shown.
                if (imageUrls == null || imageUrls.size() <= 0) {
                    textViewEmpty.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.INVISIBLE);

                }

                dialog.dismiss();
            });
        });
        // Stops new submissions but lets the queued task finish, after which the worker thread
        // ends.
        executor.shutdown();


    }

    // Counts the images in one bucket with a separate query. It returns -1 when the resolver gives
    // no cursor.
    private int getAlbumImageCount(String bucketId) {
        Cursor cursor = mView.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID},
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{bucketId},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return -1;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Clears every album's selected flag and sets it on position, then redraws the list and
    // scrolls to that row. position must be a valid index into mAlbumsList.
    private void refreshAlbumListSelection(int position) {
        if (mAlbumsList != null && mAlbumsList.size() > 0) {
            for (int p = 0; p < mAlbumsList.size(); p++) {
                mAlbumsList.get(p).setSelected(false);
            }

            mAlbumsList.get(position).setSelected(true);
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
                listView.post(new ScrollToSelectedAlbum(position));

            }
        }
    }

    // Removes a strip entry and reports the new selection size to the activity.
    private void removeElements(int position) {
        mAdapter.remove(position);
        mAdapter.notifyDataSetChanged();
        galleryActivity.onPhotoSelection(mAdapter.getCount());
    }

    // Returns to the album list by reattaching its adapter and re-enabling album taps.
    public void onBackPressed() {
        isAlbumView = true;
        listView.setAdapter(albumAdapter);
    }

    public void setVisibility(boolean visible) {
        if (visible) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    void clearBottomBar() {
        if (mLinearBottom != null) mLinearBottom.removeAllViews();
    }

    // The maximum-selection check lives in SubAlbumAdapter.addElements, which may refuse the url.
    private void addElements(String url) {
        mAdapter.addElements(url);

    }

    @Override
    public void onClick(View v) {

    }


    void doNothing() {

    }


    // One album row: display name, path of its newest image for the thumbnail, selection flag and
    // MediaStore bucket id.
    public static class Album {
        private String albumName;
        private String imageUrl;
        private boolean selected;
        String bucketId;

        String getAlbumName() {
            return albumName;
        }

        void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        boolean isSelected() {
            return selected;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    // Renders mAlbumsList rows, highlighting the selected album and loading thumbnails only while
    // reloadImages is true.
    public class AlbumAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<Album> albums = new ArrayList<>();

        AlbumAdapter(Context context, ArrayList<Album> albums) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.albums = albums;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A newly inflated row has no image yet, so loading is forced on.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_collage_row_album_item, null);
                reloadImages = true;
            }
            ImageView imageView = convertView.findViewById(R.id.imageView1);
            TextView textViewAlbumName = convertView.findViewById(R.id.albumName);
            // The drawable resource set after the colour is what remains as the selected row's
            // background.
            if (albums.get(position).isSelected()) {
                convertView.setBackgroundColor(Color.parseColor("#fa02e9"));
                convertView.setBackgroundResource(R.drawable.cornerbackground);
                textViewAlbumName.setTextColor(GalleryView.this.galleryActivity.getResources().getColor(R.color.cornerbackground));

            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
                textViewAlbumName.setTextColor(GalleryView.this.galleryActivity.getResources().getColor(R.color.black));
            }
            // When false, a recycled row keeps the image it already shows, which avoids reloading
            // every thumbnail when only the highlight changes.
            if (reloadImages) {
                // Initialised before each display so the loader has a configuration before its
                // first use.
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                imageLoader.displayImage("file://" + albums.get(position).imageUrl,
                        imageView, GalleryView.this.options, new AlbumImageListener());
            }
            textViewAlbumName.setText(albums.get(position).albumName);
            return convertView;
        }

        @Override
        public Album getItem(int position) {
            return albums.get(position);
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class AlbumImageListener extends SimpleImageLoadingListener {

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }
    }

    // Grid of the current album's images. Counts and views are read from the outer imageUrls,
    // which fillGallery sets to the same list it passes in here.
    private class GridAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        SparseBooleanArray checkedStates = new SparseBooleanArray();
        ArrayList<String> images = new ArrayList<>();
        CompoundButton.OnCheckedChangeListener checkChangeListener = new GridCheckedListener();

        GridAdapter(Context context, ArrayList<String> images) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.images = images;
        }

        /**
         * Walks positions in order and collects the paths whose checked state is true. Positions
         * never checked read as false from SparseBooleanArray.
         */
        ArrayList<String> getSelectedImages() {
            ArrayList<String> selectedImages = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                boolean isChecked = checkedStates.get(i);
                if (isChecked) {
                    selectedImages.add(images.get(i));
                }
            }
            return selectedImages;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_collage_row_multiphoto_item, null);
            }
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            imageLoader.displayImage("file://"
                            + imageUrls.get(position),
                    ((ImageView) convertView.findViewById(R.id.imageView1)), options, new GridImageListener());
            return convertView;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        /**
         * Returns no item; taps are handled through imageUrls in grid_click instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class GridImageListener extends SimpleImageLoadingListener {

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        /**
         * Expects the button's tag to hold its grid position as an Integer, which becomes the key
         * in checkedStates.
         */
        class GridCheckedListener implements CompoundButton.OnCheckedChangeListener {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checkedStates.put((Integer) buttonView.getTag(), isChecked);
                gridAdapter.getSelectedImages().size();
            }
        }
    }

    // Album tap: moves the highlight, loads that album into the grid, then stops thumbnail
    // reloading until the next scroll or inflate.
    class list_clik implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (isAlbumView) {
                refreshAlbumListSelection(position);
                fillGallery(mAlbumsList.get(position).bucketId);
                // Set after notifyDataSetChanged, but before the list actually redraws, so the
                // highlight-only redraw skips image loading.
                reloadImages = false;
            }
        }
    }

    // Grid tap. Single mode returns the path and closes the activity; otherwise the path is
    // appended to the strip.
    class grid_click implements AdapterView.OnItemClickListener {
        private final Context context;

        grid_click(Context context) {
            this.context = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (type.equals("single")) {

                String url = imageUrls.get(position);

                Intent intent = new Intent();
                // The chosen path goes back to the caller under the "pathhhh" key with RESULT_OK.
                intent.putExtra("pathhhh", url);
                galleryActivity.setResult(Activity.RESULT_OK, intent);
                galleryActivity.finish();


            } else {
                // Incremented on every tap, including one that addElements then refuses because
                // the strip is full.
                ++GalleryActivity.count;

                String url = imageUrls.get(position);

                addElements(url);

                ((GalleryActivity) context).onPhotoSelection(mAdapter
                        .getCount());
                // Scrolls to the end of the strip so the newest pick is visible.
                mHListView.smoothScrollToPosition(mAdapter.getCount());

                if (mAdapter.images.size() > 17039368) {
                    GalleryActivity.count = android.R.string.no;
                    Toast.makeText(context, "Maximum 10 images only",
                            Toast.LENGTH_SHORT).show();
                }
            }


        }
    }

    // Any scroll-state change re-enables thumbnail loading, so rows bound during scrolling get
    // their images.
    class list_scroll implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            reloadImages = true;
        }
    }

    // Posted from refreshAlbumListSelection so the scroll runs after the adapter change has been
    // laid out.
    class ScrollToSelectedAlbum implements Runnable {
        private final int position;

        ScrollToSelectedAlbum(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            listView.smoothScrollToPosition(position);
        }
    }

    // Posted during construction so the initial scroll waits for the list's first layout.
    class ScrollToFirstAlbum implements Runnable {
        private final int position;

        ScrollToFirstAlbum(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            listView.smoothScrollToPosition(position);
        }
    }


    // Holds the selected photo paths shown in the strip. Tapping an item removes it.
    public class SubAlbumAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> images;


        SubAlbumAdapter(Context context, ArrayList<String> images) {
            this.context = context;
            inflater = LayoutInflater.from(context);

            this.images = images;
        }

        private void addElements(String url) {
            // Adds only below the cap. For example, with mMaxPhotoSelection 5 and 5 already
            // picked, the url is dropped and a toast names the limit.
            if (images.size() < mMaxPhotoSelection) {
                images.add(url);
                notifyDataSetChanged();
            } else {
                Toast.makeText(context,
                        "Maximum " + mMaxPhotoSelection
                                + " photos can be selected.", Toast.LENGTH_SHORT).show();
            }

        }

        private void remove(int position) {
            // An out-of-range position is logged and leaves the list unchanged.
            try {
                images.remove(position);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.grid_collage_test_item_1, null);
            }
            ImageView imageView = convertView.findViewById(R.id.image);
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            imageLoader.displayImage("file://" + images.get(position),
                    imageView, options, new SubAlbumImageListener());
            // A new listener is set on every bind, so a recycled view removes the position it
            // currently shows.
            convertView
                    .setOnClickListener(new SubAlbumClickListener(position));
            return convertView;
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class SubAlbumImageListener extends SimpleImageLoadingListener {

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        class SubAlbumClickListener implements View.OnClickListener {
            private final int position;

            SubAlbumClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Goes through the outer removeElements so the activity's count is updated as
                // well.
                removeElements(position);
            }
        }
    }

}
