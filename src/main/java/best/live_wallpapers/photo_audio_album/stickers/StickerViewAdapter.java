/*
 * Binds a grid of downloadable sticker packs. Four parallel lists hold each pack's category, path,
 * thumbnail and version at the same index, and the StickerDownloadActivity passed in is both the
 * context and the click listener. Each row shows its thumbnail through Glide with the category as
 * its title. A tap hands the row's current position back to the activity, which can then call
 * remove to drop that pack from all four lists.
 */
package best.live_wallpapers.photo_audio_album.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StickerViewAdapter extends RecyclerView.Adapter<StickerViewAdapter.Myholder> {

    public Context mcontext;
    /**
     * These lists are owned by the caller and changed in place by remove. Index i of each
     * describes the same pack, and getItemCount takes its size from path.
     */
    private final ArrayList<String> category, path, thumb, version;
    private final StickerClick stickerClick;
    private final int width;

    StickerViewAdapter(StickerDownloadActivity context, ArrayList<String> stickers_category, ArrayList<String> stickers_path, ArrayList<String> stickers_thumb, ArrayList<String> this_version) {
        this.mcontext = context;
        this.stickerClick = context;
        this.category = stickers_category;
        this.path = stickers_path;
        this.thumb = stickers_thumb;
        this.version = this_version;

        // Screen width in pixels is read once here so every holder can size its image to about a
        // third of the screen; e.g. 1080 px gives 1080 / 3 - 15 = 345 px square.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.width = displaymetrics.widthPixels;

    }

    @SuppressLint("NotifyDataSetChanged")
    public void remove(int position) {
        // All four lists lose the same index so they stay aligned, and the full refresh then
        // rebinds every row at its shifted position.
        category.remove(position);
        path.remove(position);
        thumb.remove(position);
        version.remove(position);
        notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(Myholder holder, int position) {

        // The placeholder shows until the thumb string loads, and thumbnail(0.5f) first shows a
        // half-resolution copy.
        Glide.with(mcontext).load(thumb.get(position)).placeholder(R.drawable.load_sticker).thumbnail(0.5f).into(holder.image);

        holder.title.setText(category.get(position));

        holder.image.setOnClickListener(view -> {
            // The position is read at tap time rather than at bind time, so it stays correct after
            // earlier rows are removed.
            stickerClick.clickSticker(holder.getAdapterPosition());
        });
    }

    @NonNull
    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickerview, parent, false);
        //returning view from here...
        return new Myholder(view);
    }

    @Override
    public int getItemCount() {
        return path.size();
    }

    class Myholder extends RecyclerView.ViewHolder {

        TextView title;
        LinearLayout imageLayout;
        ImageView image;

        Myholder(View itemView) {
            super(itemView);

            //inner views...
            title = itemView.findViewById(R.id.text);

            image = itemView.findViewById(R.id.image);

            //inner layouts
            imageLayout = itemView.findViewById(R.id.imagelayout);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3 - 15, width / 3 - 15);
            image.setLayoutParams(layoutParams);
        }
    }
}
