/*
 * Feeds a RecyclerView one row per ThemeClass: each new holder inflates theme_items and caches its
 * two child views, and each bind copies the drawable and name of the entry at that position into
 * them. The adapter stores the caller's list itself rather than a copy, so the row count and
 * contents always follow that list.
 */
package best.live_wallpapers.photo_audio_album.copied;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

import java.util.ArrayList;

/**
 * Shows each theme's thumbnail and name. Taps are handled by the RecyclerItemClickListener that
 * PreviewActivity adds to the RecyclerView.
 */
public class ThemeRecyclerAdapter extends RecyclerView.Adapter<ThemeRecyclerAdapter.MyViewHolder> {
    private final ArrayList<ThemeClass> themes;

    public ThemeRecyclerAdapter(ArrayList<ThemeClass> themes) {
        this.themes = themes;
    }

    /**
     * Looks up both child views once per inflated row, so rebinding a recycled row does no view
     * searches.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView themeImage;
        private final TextView themeName;

        MyViewHolder(View itemView) {
            super(itemView);
            themeImage = itemView.findViewById(R.id.theme_image);
            themeName = itemView.findViewById(R.id.theme_name);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // position is always within 0 to getItemCount() - 1, so get() reads an existing entry.
        ThemeClass theme = themes.get(position);
        holder.themeImage.setImageResource(theme.getThemeDrawable());
        holder.themeName.setText(theme.getThemeName());
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
