/*
 * Binds a list of file paths to a grid of thumbnails, one item per path, and loads each image with
 * Glide into a square frame item. The adapter keeps the caller's list rather than a copy, so
 * changes the caller makes to that list appear after a notify call.
 */
package best.live_wallpapers.photo_audio_album.appgallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.MyViewHolder> {
    ArrayList<String> paths;
    Context context;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;

        MyViewHolder(View view) {
            super(view);
            this.thumbnailView = view.findViewById(R.id.theme_img);
        }
    }


    public OfflineAdapter(Context context,ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {

        // Shows the load_sticker drawable first, then a half-size thumbnail request, until the
        // full image from the path is loaded into the view.
        Glide.with(context).load(paths.get(position))
                .thumbnail(0.5f)

                .placeholder(R.drawable.load_sticker)
                .into(myViewHolder.thumbnailView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.square_frame_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Follows the current size of the caller's list, so clearing that list empties the grid
        // once the adapter is notified.
        return paths.size();
    }
}
