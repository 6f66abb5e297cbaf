/*
 * Builds an image picker over the device's external MediaStore images, with a list of albums, a
 * grid of the chosen album's images and a horizontal strip of picked images. The constructor
 * queries every image once, groups them into albums, preselects a starting album and fills the
 * grid with its images. Tapping an album refills the grid; tapping a grid cell appends that path
 * to SubAlbumAdapter's selectedImages, and tapping a strip item removes it. The shared imageUrls
 * list backs both the grid and its click handler. Tapping the photo counter plays a bounce and
 * then opens the next screen with the selected paths.
 */
package best.live_wallpapers.photo_audio_album.custom_galry_multiple;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.photo_audio_album.Constants;
import best.live_wallpapers.photo_audio_album.GridBitmaps_Activity;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.gifm.GifMaker;
import best.live_wallpapers.photo_audio_album.hlistview.widget.HListView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class GalleryView implements View.OnClickListener
{
	private LinearLayout mView;
	private ListView listView;
	private ArrayList<Album> mAlbumsList;
	private final HListView mHListView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ArrayList<String> imageUrls; 
	private GridView mGridView;
	private AlbumAdapter albumAdapter;
	private SubAlbumAdapter mAdapter;
	private boolean isAlbumView;
	private GalleryActivity galleryActivity;
	private int mMaxPhotoSelection=15;
	private TextView textViewEmpty;
	private GridAdapter gridAdapter;
	// album thumbnails are skipped after an album click until the list scrolls or a new row is inflated
	private boolean loadImagesEnabled = true;
	private LinearLayout mLinearBottom;

	/**
	 * Wires the three lists to their adapters; the context must be a GalleryActivity, since it is
	 * cast to one and receives selection callbacks.
	 */
	public GalleryView(final Context context, LinearLayout mView, HListView listLayout,		
			RelativeLayout relativeLayout, int maxPhotoSelection) 
	{
		mMaxPhotoSelection  = maxPhotoSelection;
		this.mView = mView;
		galleryActivity = (GalleryActivity) context;
		imageLoader = ImageLoader.getInstance();
		listView = (ListView) this.mView.findViewById(R.id.listViewImage);
		textViewEmpty = (TextView) this.mView.findViewById(R.id.textview_no_gallery_image);
		// Galleries use the system gallery icon both while a thumbnail loads and when a path is
		// empty; decoded images are cached on disk.
		options = new DisplayImageOptions.Builder().showStubImage(android.R.drawable.ic_menu_gallery)
				.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
		.cacheOnDisk(true).build();
		/*
		 * horizontal list of the selected images
		 */
		mHListView = (HListView) listLayout.findViewById(R.id.hListView1);
		mHListView.setHeaderDividersEnabled(true);
		mHListView.setFooterDividersEnabled(true);
		
		/*
		 * images of the chosen album in a grid
		 */
		mGridView = (GridView) this.mView.findViewById(R.id.gridGallery);
		mLinearBottom = (LinearLayout) listLayout.findViewById(R.id.linearBottom);
		TextView textView = (TextView) relativeLayout.findViewById(R.id.textview_photo_counter);
		
		/*
		 * album list, Fill albums
		 */
		fillAlbums();
		// Created after fillAlbums, so it wraps the already filled list with the preselected
		// album's flag already set.
		albumAdapter = new AlbumAdapter(this.mView.getContext(), mAlbumsList);
		// The adapter keeps this list object as selectedImages, so the intent extras below pass
		// that same live list.
		mAdapter = new SubAlbumAdapter(context, new ArrayList<String>());
     	
		
		mHListView.setAdapter(mAdapter);
		
		listView.setAdapter(albumAdapter);
		listView.setOnItemClickListener(new list_clik());
		listView.setOnScrollListener(new list_scroll());
		mGridView.setOnItemClickListener(new grid_click(context));
		final Animation myFadeInAnimation = AnimationUtils.loadAnimation(
                this.mView.getContext(), R.anim.btn_bounce);
       
		textView.setOnClickListener(new View.OnClickListener() {
           	
			@Override
			public void onClick(View arg0) {
			
				arg0.startAnimation(myFadeInAnimation);
				 // A new listener replaces the previous one on every tap, so only the latest
				 // listener acts when the animation ends.
				 myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() 
				 {
	                	@Override
	                	public void onAnimationEnd(Animation animation) {
							
				if(mAdapter.selectedImages.size()>0)
				{
				// Constants.frameActivity picks the next screen: 1 opens GridBitmaps_Activity and
				// 2 opens GifMaker; any other value does nothing even with images selected.
				if(Constants.frameActivity==1){
					
					Intent gridIntent = new Intent(galleryActivity, 
							GridBitmaps_Activity.class);
					gridIntent.putExtra("values", mAdapter.selectedImages);
					mView.getContext().startActivity(gridIntent);
					galleryActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
				else if(Constants.frameActivity==2) {
					
					Intent gridIntent = new Intent(galleryActivity,
							GifMaker.class);
					gridIntent.putExtra("values", mAdapter.selectedImages);
					mView.getContext().startActivity(gridIntent);
					galleryActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}

				}
				else if(mAdapter.selectedImages.size()==0){
					Toast.makeText(galleryActivity, "select atLeast one image", Toast.LENGTH_SHORT).show();
				}
				
		         
				 
				}

				@Override
				public void onAnimationRepeat(
						Animation animation) {
					
				}

				@Override
				public void onAnimationStart(
						Animation animation) {
					
				}
	            });
						
			}
		});
	}

	@Override
	public void onClick(View v) {  } 
	/**
	 * Rebinds the album adapter to the list and re-enables album clicks in list_clik.
	 */
	public void onBackPressed(){
			isAlbumView = true;
			listView.setAdapter(albumAdapter);
	}
	/**
	 * Queries one bucket's images newest first, keeps only non-empty files, and swaps a new
	 * GridAdapter onto the grid; an empty result hides the grid and shows the empty-state text
	 * instead.
	 */
	private void fillGallery(String bucketId) 
	{
		Cursor cursor = mView
				.getContext()
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA,
								MediaStore.Images.Media._ID },
								MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { bucketId },
								MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A new list replaces the previous album's paths, so grid_click indexes into whichever
		// album was loaded last.
		imageUrls = new ArrayList<String>();
		for (int index = 0; index < cursor.getCount(); index++) 
		{
			cursor.moveToPosition(index);
			int dataColumnIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			checkCorruptImages(cursor,dataColumnIndex);

		}
		cursor.close();
		textViewEmpty.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
		gridAdapter = new GridAdapter(mView.getContext(), imageUrls);
		mGridView.setAdapter(gridAdapter);
		if(imageUrls == null || imageUrls.size() <= 0)
		{
			textViewEmpty.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.INVISIBLE);
		}
	
	}

	/**
	 * File.length() returns 0 both for empty files and for paths that no longer exist, so both are
	 * left out of imageUrls.
	 */
	private void checkCorruptImages(Cursor cursor,int position)
	{
		File fileTemp = new File(cursor.getString(position));
		if(fileTemp.length() != 0.0)
		{
			imageUrls.add(cursor.getString(position));
		}

	}
	/**
	 * Groups all external images into albums keyed by bucket display name, newest image first, so
	 * each album's thumbnail is its most recently modified image.
	 */
	private void fillAlbums() 
	{
		isAlbumView = true;
		mAlbumsList = new ArrayList<Album>();
		/*
		 * get all albums
		 */
		ContentResolver cr = mView.getContext().getContentResolver();
		Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String DATA = MediaStore.Images.Media.DATA;
		String _ID = MediaStore.Images.Media._ID;
		String BUCKET_DISPLAY_NAME = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
		String BUCKET_ID = MediaStore.Images.Media.BUCKET_ID;
		Cursor cursor = cr.query(MEDIA_EXTERNAL_CONTENT_URI, new String[] 
				{	DATA, _ID, BUCKET_DISPLAY_NAME,BUCKET_ID }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		HashSet<String> albumSet = new HashSet<String>();
		if (cursor != null)
		{
			for (int count = 0; count < cursor.getCount(); count++) 
			{
				Album album = new Album();
				cursor.moveToPosition(count);

				int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int bucketDisplayNameColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				String tempBucketDisplayName = cursor.getString(bucketDisplayNameColumnIndex);
				album.setAlbumName(tempBucketDisplayName);
				album.setImageUrl(cursor.getString(dataColumnIndex));
				album.bucketId  = cursor.getString(bucketId);
				// Deduplicates by display name, not bucket id: if two buckets are both named
				// "Screenshots", only the bucket whose image comes first in the newest-first order
				// becomes an album.
				if (albumSet.add(tempBucketDisplayName)) 
				{
					mAlbumsList.add(album);
				}
			}
			// Runs only when the query returned a cursor, so an absent cursor leaves the album
			// list empty and the grid unfilled.
			fillAlbumFirst();
		}
	}
	
	public void setVisibility(boolean visibility)
	{
		if(visibility)
			mView.setVisibility(View.VISIBLE);
		else
			mView.setVisibility(View.GONE);
	}
	
	class grid_click implements android.widget.AdapterView.OnItemClickListener
	{
		private final Context context;
		grid_click(Context context)
		{
			this.context  = context;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			// Counts every grid tap, including taps that SubAlbumAdapter rejects at the selection
			// limit.
			GalleryActivity.count++;
			String filePathUrl = imageUrls.get(position);
			addElements(filePathUrl);
			((GalleryActivity)context).onPhotoSelection(mAdapter.getCount());
			// Scrolling to getCount(), one past the last index, moves the strip to its end so the
			// newest pick shows.
			mHListView.smoothScrollToPosition(mAdapter.getCount());
		 if(mAdapter.selectedImages.size()>17039368){
				
				 GalleryActivity.count=android.R.string.no;
				Toast.makeText(context, "Maximum 10 images only", Toast.LENGTH_SHORT).show();
				
			}
		}
	}
	
	/*
	 * GridView adapter
	 */
	private class GridAdapter  extends BaseAdapter 
	{
		Context context;
		LayoutInflater inflater;
		/**
		 * Per-position check flags keyed by grid index; getSelectedImages maps the true entries
		 * back to paths in index order.
		 */
		SparseBooleanArray checkedStates;
		CompoundButton.OnCheckedChangeListener checkListener = new CheckedChangeListener();
		ArrayList<String> imageUrls;

		GridAdapter(Context context,  ArrayList<String> imageUrlList) 
		{
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			checkedStates = new SparseBooleanArray();
			imageUrls = new ArrayList<String>();
			this.imageUrls = imageUrlList;
		}

		ArrayList<String> getSelectedImages() 
		{
			ArrayList<String> selectedItems = new ArrayList<String>();
			for (int i = 0; i < imageUrls.size(); i++)
			{
				if (checkedStates.get(i)) 
				{
					selectedItems.add(imageUrls.get(i));
				}
			}
			return selectedItems;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}     

		@Override
		public int getCount()
		{
			// Reads the outer imageUrls rather than this adapter's own field, so the count always
			// matches the list grid_click indexes into.
			return GalleryView.this.imageUrls.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{	
			if (convertView == null) 
				convertView = inflater.inflate(R.layout.grid_collage_row_multiphoto_item, null);

			// ImageLoader keeps the first configuration it is given; later init calls leave it
			// unchanged, so only the first call here has an effect.
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(config); 
			imageLoader.displayImage("file://" + GalleryView.this.imageUrls.get(position), 
					(ImageView) convertView.findViewById(R.id.imageView1), 
					options, 
					new GridImageListener());
			return convertView;
		}
		class GridImageListener extends SimpleImageLoadingListener
		{
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		}
		class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Expects the button's tag to hold its Integer grid position; a missing or
				// non-Integer tag would throw when unboxed.
				checkedStates.put((Integer) buttonView.getTag(), isChecked);
				gridAdapter.getSelectedImages().size();
			}
		}
	}
	
	/**
	 * Delegates to the strip adapter, which enforces the selection limit and refreshes the strip
	 * itself.
	 */
	private void addElements(String imageUrl) {
		mAdapter.addElements(imageUrl);
	}
	/**
	 * Removes from the strip and then reports the new size to the activity so its counter stays in
	 * step.
	 */
	private void removeElements(int position){
		mAdapter.remove(position);
		mAdapter.notifyDataSetChanged();
		galleryActivity.onPhotoSelection(mAdapter.getCount());
	}
	/*
	 * Adapter for the selected images
	 */
	public class SubAlbumAdapter extends BaseAdapter
	{
		Context context;
		LayoutInflater inflater;
		ArrayList<String> selectedImages ;

		public SubAlbumAdapter(Context context, ArrayList<String> selectedImages)
		{
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.selectedImages = new ArrayList<String>();
			this.selectedImages = selectedImages; 
		}

		@Override
		public int getCount() 
		{
			return selectedImages.size();
		}

		@Override
		public String getItem(int position) 
		{
			return selectedImages.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.grid_collage_test_item_1, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(config);
			imageLoader.displayImage("file://" + selectedImages.get(position), imageView, options, new SubAlbumImageListener());
			// The listener captures the position at bind time; notifyDataSetChanged after a
			// removal rebinds rows, so later rows get their shifted positions.
			convertView.setOnClickListener(new RemoveClickListener(position));
			return convertView;
		}
		/**
		 * Accepts a path only while fewer than mMaxPhotoSelection are held: with a limit of 15 and
		 * 15 picked, a 16th tap shows the toast and leaves the list unchanged; duplicate paths are
		 * not filtered.
		 */
		private void addElements(String imageUrl)
		{
			if(selectedImages.size() < mMaxPhotoSelection)
			{
				selectedImages.add(imageUrl);
				notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(context, "Maximum "+mMaxPhotoSelection+" photos can be selected.", Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * An out-of-range position, such as a stale listener firing twice, is caught and logged
		 * instead of crashing.
		 */
		private void remove(int position)
		{
			try
			{
				selectedImages.remove(position);
				notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		class SubAlbumImageListener extends SimpleImageLoadingListener
		{
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		}
		class RemoveClickListener implements View.OnClickListener
		{
			private final int position;

			RemoveClickListener(int position)
			{
				this.position = position;
			}

			@Override
			public void onClick(View v) 
			{
				removeElements(position);
			}
		}
	}

	/*
	 * List on galleryView to select an Album
	 */
	public class AlbumAdapter extends BaseAdapter 
	{
		Context context;
		LayoutInflater inflater;
		ArrayList<Album> albums;

		AlbumAdapter(Context context, ArrayList<Album> albums) 
		{
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.albums = new ArrayList<Album>();
			this.albums = albums;
		}      

		@Override
		public int getCount() 
		{
			return albums.size();
		}

		@Override
		public Album getItem(int position) 
		{
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * Rows are recycled, so the background is set in both branches to clear a highlight left
		 * by a previously selected album.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{

			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.grid_collage_row_album_item, null);
				loadImagesEnabled = true;
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView textView = (TextView) convertView.findViewById(R.id.albumName);
			if(albums.get(position).isSelected())
				convertView.setBackgroundColor(Color.parseColor("#fa02e9"));
			else
				convertView.setBackgroundColor(Color.TRANSPARENT);

			// When disabled after an album click, recycled rows keep the thumbnail already drawn
			// and only their highlight and name are rebound.
			if(loadImagesEnabled){
					ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
			        imageLoader.init(config);
			        imageLoader.displayImage( "file://" + albums.get(position).imageUrl, imageView, options, new AlbumImageListener());
			}
			textView.setText(albums.get(position).albumName);
			return convertView;
		}
		class AlbumImageListener extends SimpleImageLoadingListener
		{
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		}
	}
	/**
	 * Plain holder for one album row; bucketId is the MediaStore bucket used to query that album's
	 * images.
	 */
	public class Album 
	{
		private String albumName;
		private String imageUrl;
		private boolean selected;
		String bucketId;

		void setAlbumName(String albumName) 
		{
			this.albumName = albumName;
		}

		String getAlbumName() 
		{
			return albumName;
		}

		void setImageUrl(String url) 
		{
			imageUrl = url;
		}
		public String getImageUrl()
		{
			return imageUrl;
		}
		boolean isSelected() 
		{
			return selected;
		}
		void setSelected(boolean isSelected) 
		{
			selected = isSelected;
		}
	}
	public void setMultiSelection(boolean selection) {}
	class list_scroll implements AbsListView.OnScrollListener{
		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			
		}
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			loadImagesEnabled = true;
			
		}

	}
	class list_clik implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long arg3) {
			// isAlbumView is set true in fillAlbums and onBackPressed and is not cleared anywhere
			// in this class.
			if(isAlbumView){
				refreshAlbumListSelection(position);
				fillGallery(mAlbumsList.get(position).bucketId);
				// Set after notifyDataSetChanged is requested, so the rebind that follows updates
				// highlights without reloading each visible thumbnail.
				loadImagesEnabled = false;
			}

			
		}

	}
	/**
	 * Clears every child view of the bottom layout, if it was found in the constructor.
	 */
	public void refresh(){
		if(mLinearBottom != null)
			mLinearBottom.removeAllViews();
	}
	/**
	 * Picks the starting album: an album named "camera" in any letter case wins outright,
	 * otherwise the album with the most images; for albums A with 5, B with 12 and C with 3 images
	 * and no camera, position ends at 1 (B).
	 */
	private void fillAlbumFirst()
	{
		int position = -1;
		if(mAlbumsList != null)
		{
			int maxImageCount = 0;
			for(int i = 0; i < mAlbumsList.size(); i++){
	
				try
				{
					// The break stops the search, so a camera album found after a larger one still
					// replaces the earlier choice.
					if("camera".equalsIgnoreCase(mAlbumsList.get(i).getAlbumName())){
						position = i;
						break;
					}
				}catch(Exception e)
				{
					if("camera".equalsIgnoreCase(mAlbumsList.get(i).getAlbumName())){
						position = i;
						break;
					}else{
						e.printStackTrace();
						Crashlytics.logException(e);
					}
	
				}
	
				// Each check runs a fresh MediaStore query, and a new maximum runs a second one; a
				// -1 from a missing cursor never beats the starting 0.
				if(getAlbumImageCount(mAlbumsList.get(i).bucketId) > maxImageCount)
				{
					maxImageCount = getAlbumImageCount(mAlbumsList.get(i).bucketId);
					position = i;
				}
			}
		}
		// With no albums, or every count 0, position stays -1 and nothing is preselected or loaded
		// into the grid.
		if(position != -1 && listView != null){
			mAlbumsList.get(position).setSelected(true);
			fillGallery(mAlbumsList.get(position).bucketId);
			// Posted so the scroll runs after the list has been laid out with its adapter.
			listView.post(new AlbumScrollRunnable(position));
		}
	
	}
	/**
	 * Counts rows in the bucket without reading them; returns -1 when the query returns no cursor.
	 */
	private int getAlbumImageCount(String bucketId)
	{
		Cursor cursor = mView
				.getContext()
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID },
								MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { bucketId },
								MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	
		if(cursor == null)
			return -1;
	
		int count =  cursor.getCount();
		cursor.close();
		return count;
	}
	/*
	 * Called when the user selects an Album in the list
	 */

	private void refreshAlbumListSelection(int position)
	{
		if(mAlbumsList != null && mAlbumsList.size() > 0)
		{
			for(int i= 0; i< mAlbumsList.size(); i++){
				mAlbumsList.get(i).setSelected(false);
			}
			mAlbumsList.get(position).setSelected(true);
			if(albumAdapter != null){
				albumAdapter.notifyDataSetChanged();
				// Posted so the scroll runs after the data change has been laid out.
				listView.post(new SelectionScrollRunnable(position));
			}
		}
	}
	/**
	 * Carries the tapped album's index to the posted scroll; it runs on the list's UI thread.
	 */
	class SelectionScrollRunnable implements Runnable {
        private final int position;

		SelectionScrollRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
        	listView.smoothScrollToPosition(position);
        }
    }
	/**
	 * Same as SelectionScrollRunnable but used for the album chosen when the view first opens.
	 */
	class AlbumScrollRunnable implements Runnable 
	{
		private final int position;
		AlbumScrollRunnable(int position) 
		{
            this.position = position;
        }

        @Override
        public void run()
        {
        	listView.smoothScrollToPosition(position);
        }
    }
}
