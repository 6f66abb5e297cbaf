/*
 * Hosts a photo picker screen. onCreate reads the picker options from the starting intent and
 * hands the layout's views to a GalleryView, which reports the running selected count through
 * onPhotoSelection to update two labels. On every resume the bottom bar is cleared, and the screen
 * closes itself if the public finish field has been set to -1. The back key and the back button
 * both simply finish the activity.
 */
package best.live_wallpapers.photo_audio_album.multiPhotoPicker;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.hlistview.widget.HListView;

import java.lang.ref.WeakReference;

public class GalleryActivity extends AppCompatActivity {
	public static int count;
	public int finish;
	private WeakReference<GalleryActivity> galleryActivityWeakReference;
	private GalleryView mGalleryPhoto;
	private TextView selected_img_count;

	private TextView textviewCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_collage_gallery);
		this.galleryActivityWeakReference = new WeakReference<>(this);
		findViewById(R.id.back).setOnClickListener(v -> finish());
		HListView hListView = findViewById(R.id.hListView1);
		LinearLayout galleryLayout = findViewById(R.id.layoutGalleryPhoto);
		LinearLayout toolbar = findViewById(R.id.toolbar_grid);

		this.textviewCounter = findViewById(R.id.textview_photo_counter);


		boolean multiselect = getIntent().getBooleanExtra("multi_selection", false);
		System.out.println("sss " + multiselect);
		// The limit defaults to 12 when the caller gives none. type and v_type are null when the
		// extras are absent.
		int max = getIntent().getIntExtra("max", 12);
		String type = getIntent().getStringExtra("type");
		String vType = getIntent().getStringExtra("v_type");
		selected_img_count = findViewById(R.id.selected_img_count);
		this.mGalleryPhoto = new GalleryView(this.galleryActivityWeakReference.get(), galleryLayout, selected_img_count, hListView, toolbar, max, type, vType);
		this.mGalleryPhoto.doNothing();
		// 0 keeps the screen open on resume; only -1 closes it.
		this.finish = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.galleryActivityWeakReference = null;
	}

	public void onPhotoSelection(int selectedCount) {
		// Example: a count of 3 shows Next(3) and Selected Images (3).
		this.textviewCounter.setText("Next(" + selectedCount + ")");
		this.selected_img_count.setText(" Selected Images (" + selectedCount + ")");
	}

	@Override
	protected void onResume() {
		// Runs before the finish check, so the bar is cleared even when the screen is about to
		// close.
		this.mGalleryPhoto.clearBottomBar();
		if (this.finish == -1) {
			finish();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		return true;
	}

}
