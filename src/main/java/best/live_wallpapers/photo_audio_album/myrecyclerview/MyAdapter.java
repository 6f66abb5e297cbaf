/*
 * Shows a row of image resources in a RecyclerView and keeps one of them highlighted. Each bind
 * gives the row at lastclicked the gradient background and loads the image with Glide. A tap moves
 * lastclicked, reports the position to the hosting Context through onAdapterClicked according to
 * the FrameType given at construction, and rebinds all rows. For the BACKGROUNDS, OVERLAYS and
 * FRAMES types, the Context passed in must implement onAdapterClicked, because the tap handler
 * casts it.
 */
package best.live_wallpapers.photo_audio_album.myrecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

import com.bumptech.glide.Glide;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    /**
     * Drawable resource ids, one per row; the row count is the array's length.
     */
    int[] imageIds;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted row; each bound position is compared with it.
     */
    private int lastclicked;
    private Temp_values.FrameType type;
/**
 * This Context is both the click target and the lifecycle source handed to Glide.
 */
private Context listener;

     public MyAdapter(Context context,int[] imageIds, Temp_values.FrameType type, int lastclicked) {
        this.imageIds = imageIds;
        // init resets lastclicked to 0, so the caller's value must be assigned after it; swapping
        // these two lines would always start with row 0 highlighted.
        init(context, type);
        this.lastclicked = lastclicked;
    }

    private void init(Context context, Temp_values.FrameType type) {
        this.type = type;
        this.listener = context;
        this.inflater = LayoutInflater.from(context);
        this.lastclicked = 0;
    }



    /**
     * Moves the highlight to position. Every row rebinds, so the old highlight is cleared.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setPosition(int position) {
        this.lastclicked = position;
        this.notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.effect);
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Rows are recycled, so the other branch must clear the background explicitly, or a reused
        // view would keep the gradient.
        if (this.lastclicked == position) {
            holder.imageView.setBackgroundResource(R.drawable.gradient2);
        } else {
            holder.imageView.setBackgroundResource(0);
        }
        // thumbnail(0.10f) asks Glide to show a copy at a tenth of the full size while the full
        // image loads.
        Glide.with(listener)
                .load(imageIds[position])
                .thumbnail(0.10f)
                .into(holder.imageView);
        // The listener captures the position at bind time; every tap triggers a full rebind, so
        // the captured values are refreshed each time.
        holder.imageView.setOnClickListener(view -> {
            this.lastclicked = position;
            // GRID_ITEMS and TEXTS reach the default branch: the highlight still moves but no
            // callback runs.
            switch (type) {
                case BACKGROUNDS:
                    ((onAdapterClicked) MyAdapter.this.listener).onBackgroundsClicked(position);
                    break;
                case OVERLAYS:
                    ((onAdapterClicked) MyAdapter.this.listener).onOverlaysClicked(position);
                    break;
                case FRAMES:
                    ((onAdapterClicked) MyAdapter.this.listener).onFramesClicked(position);
                    break;
                default:
                    break;
            }
            notifyDataSetChanged();
        });
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the view itself.
        View view = this.inflater.inflate(R.layout.recycle_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.imageIds.length;
    }


    /**
     * Implemented by the Context given to the constructor; each method receives the tapped row's
     * position.
     */
    public interface onAdapterClicked {
        void onBackgroundsClicked(int i);

        void onFramesClicked(int i);

        void onOverlaysClicked(int i);
    }
}
