/*
 * Lists every theme followed by every theme effect as one list. Tapping an entry that is not the
 * current theme switches the application's theme. A switch deletes the old theme's temporary
 * directory on a background thread and clears the application's video images. It then stores the
 * new selection and index (0 for a theme, 1 for an effect), resets the preview activity and starts
 * Create_Images_Service with the theme name. Checked state is read back by comparing each entry's
 * name with MyApplication.getCurrentTheme.
 */
package best.live_wallpapers.photo_audio_album.imagestovideo.util.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.Create_Images_Service;
import best.live_wallpapers.photo_audio_album.MyApplication;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.data.THEMES;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.THEME_EFFECTS;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.VideoMakerPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public class MoviewThemeAdapter extends RecyclerView.Adapter<MoviewThemeAdapter.Holder> {
    public static MyApplication application = MyApplication.getInstance();
    /**
     * Running total of bytes passed to delete, shared by all instances and threads. It is only
     * added to and printed.
     */
    private static final AtomicLong mDeleteFileCount = new AtomicLong();
    private final ArrayList<THEME_EFFECTS> effects;
    private final LayoutInflater inflater;
    private final ArrayList<THEMES> themes;
    private final VideoMakerPreviewActivity previewActivity;
    /**
     * Row whose marker image is visible. It defaults to 0, the first theme, until a tap moves it.
     */
    private int position;

    public MoviewThemeAdapter(VideoMakerPreviewActivity previewActivity) {
        this.previewActivity = previewActivity;
        this.themes = new ArrayList<>(Arrays.asList(THEMES.values()));
        this.effects = new ArrayList<>(Arrays.asList(THEME_EFFECTS.values()));
        inflater = LayoutInflater.from(previewActivity);
    }

    /**
     * Deletes a file, or a directory after recursively deleting its children, and returns the
     * result of deleting the given path itself. It returns false for null or a missing path. The
     * size is added to the counter before the delete, whether or not the delete succeeds. A child
     * that fails to delete is only printed, and the parent's delete then returns false because the
     * directory is not empty.
     */
    public static boolean deleteFile(File file) {
        boolean isDeleted = false;
        if (file == null) {
            return isDeleted;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {
                        boolean isDelete = deleteFile(child);
                        System.out.println("isDelete  " + isDelete);
                    }
                }
            }
            mDeleteFileCount.addAndGet(file.length());
            isDeleted = file.delete();
            System.out.println("count  " + mDeleteFileCount);
        }
        return isDeleted;
    }

    /**
     * Runs on a new thread so the file walk stays off the caller's thread. The path is
     * filesDir/VideoEditor/temp/<themeName>. Nothing waits for the thread to finish before the
     * caller goes on.
     */
    public void deleteThemeDir(String themeName) {
        new Thread() {
            @Override
            public void run() {
                File themeDir = new File(previewActivity.getFilesDir().getAbsolutePath() + "/VideoEditor/temp", themeName);
                if (!themeDir.exists()) {
                    boolean isDir = themeDir.mkdirs();
                    System.out.println("isDir   " + isDir);
                }
                deleteFile(themeDir);
            }
        }.start();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") final int i) {

        // Only the row equal to position shows the marker. INVISIBLE keeps the space of the other
        // rows' markers in the layout.
        if (position == i) {
            holder.right.setVisibility(View.VISIBLE);

        } else {
            holder.right.setVisibility(View.INVISIBLE);
        }
        // Rows below themes.size() are themes. The rest map to effects by subtracting themes.size().
        if (i < themes.size()) {

            final THEMES theme = themes.get(i);
            holder.ivThumb.setImageResource(theme.getThemeDrawable());
            holder.checkBox.setChecked(theme.toString().equals(application.getCurrentTheme()));
            holder.ivThumb.setOnClickListener(view -> {
                // Re-tapping the current theme does nothing, so no reset, deletion or service
                // start happens.
                if (!themes.get(i).toString().equals(application.getCurrentTheme())) {
                    position = i;
                    // The old theme's temp directory is named from the current theme, so this must
                    // run before the current theme is overwritten.
                    deleteThemeDir(application.getCurrentTheme());
                    // Cleared before the service is started for the new theme.
                    application.videoImages.clear();
                    MyApplication.selectedTheme = themes.get(i);
                    application.setCurrentTheme(MyApplication.selectedTheme.toString());
                    application.setCurrentIndex(0);
                    previewActivity.reset();
                    Intent serviceintent = new Intent(application, Create_Images_Service.class);
                    serviceintent.putExtra("selected_theme", application.getCurrentTheme());
                    application.startService(serviceintent);

                    notifyDataSetChanged();
                }
            });

        } else {
            // Example: with themes.size() of 5, row 7 gives effectIndex 2. effectIndex is
            // effectively final, so each click listener keeps its own row's effect.
            int effectIndex = i - themes.size();
            final THEME_EFFECTS theme = effects.get(effectIndex);
            holder.ivThumb.setImageResource(theme.getThemeDrawable());
            holder.checkBox.setChecked(theme.toString().equals(application.getCurrentTheme()));
            holder.ivThumb.setOnClickListener(v -> {
                if (!effects.get(effectIndex).toString().equals(application.getCurrentTheme())) {
                    // Rebuilds the same row number as i from the effect index.
                    position = themes.size() + effectIndex;
                    deleteThemeDir(application.getCurrentTheme());
                    application.videoImages.clear();
                    MyApplication.selectedThemeEffect = effects.get(effectIndex);
                    application.setCurrentTheme(MyApplication.selectedThemeEffect.toString());
                    // Index 1 marks an effect selection, where the theme branch stores 0.
                    application.setCurrentIndex(1);
                    previewActivity.reset();
                    Intent serviceintent = new Intent(application, Create_Images_Service.class);
                    serviceintent.putExtra("selected_theme", application.getCurrentTheme());
                    application.startService(serviceintent);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(inflater.inflate(R.layout.movie_theme_items, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // Themes and effects are listed back to back, so the count is their sum and rows at or
        // past themes.size() are effects.
        return themes.size() + effects.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private final ImageView ivThumb;
        private final ImageView right;

        public Holder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.cbSelect);
            this.ivThumb = itemView.findViewById(R.id.ivThumb);
            this.right = itemView.findViewById(R.id.right);
        }
    }
}
