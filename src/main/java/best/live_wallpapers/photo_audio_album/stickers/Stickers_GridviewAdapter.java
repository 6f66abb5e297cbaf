/*
 * Backs the three-column sticker grid of Stickers_Fragment0. The constructor copies either
 * drawable ids (type 1) or file paths (any other type) into one Object list, and Glide loads each
 * entry whichever kind it is. Taps report the holder's current position back to the fragment
 * through StickerSelect.
 */
package best.live_wallpapers.photo_audio_album.stickers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Stickers_GridviewAdapter extends RecyclerView.Adapter<Stickers_GridviewAdapter.ViewHolder> {
    private final ArrayList<Object> image_list = new ArrayList<>();
    private final StickerSelect stickerSelect;

    private final Context context;


    /**
     * items is copied into image_list, so later changes to the caller's list are not seen here.
     */
    Stickers_GridviewAdapter(Stickers_Fragment0 fragment, Context context, Object items, int type) {
        super();
        this.stickerSelect = fragment;
        this.context = context;
        // Only type 1 is read as drawable ids; any other value takes the path branch.
        if (type == 1) {
            ArrayList<Integer> ids = (ArrayList<Integer>) items;

            System.out.println("vja      222222      " + ids.size());
            for (Object o : ids) {
                System.out.println("vja       333333333      " + o);
                image_list.add(o);
            }

        } else {
            ArrayList<String> paths = (ArrayList<String>) items;
            image_list.addAll(paths);
        }
    }

    @Override

    public void onBindViewHolder(ViewHolder holder, int position) {
        // image_list holds Integer ids or String paths, and Glide's load(Object) accepts either.
        // fitCenter keeps the whole sticker visible, and thumbnail(0.1f) shows a 10% copy first.
        Glide.with(context).load(image_list.get(position)).fitCenter().thumbnail(0.1f).into(holder.image);

        holder.image.setOnClickListener(view -> {
            // The position is read at tap time and indexes the same list the fragment passed in.
            stickerSelect.clickSticker(holder.getAdapterPosition());
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickers_grid_item, parent, false);
        return new ViewHolder(view);
    }

    public int getCount() {
        return image_list.size();
    }

    @Override
    public int getItemCount() {
        return image_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.text_layout_cardview);
            image = itemView.findViewById(R.id.iv);
            // Each cell is a square of screen width / 3.5, e.g. (int) (1080 / 3.5) = 308 px, so
            // three cells take 924 of 1080 px.
            int width = context.getResources().getDisplayMetrics().widthPixels;

            image.getLayoutParams().width = (int) (width / 3.5);
            image.getLayoutParams().height = (int) (width / 3.5);
            image.setBackgroundColor(Color.WHITE);

        }
    }
}
