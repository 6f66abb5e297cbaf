/*
 * Shows a list of bitmaps, one row per bitmap, each inflated from the sticker2 layout. The one
 * selected row gets a black background and every other row a white one. A tap records that row as
 * selected, reports its position to the listener set through setClickListener, and rebinds all
 * rows so the old highlight clears. The listener must be set before the first tap, or the click
 * handler throws NullPointerException. The constructor keeps a reference to the caller's list
 * rather than a copy.
 */
package best.live_wallpapers.photo_audio_album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BgViewRecyclerAdapter extends RecyclerView.Adapter<BgViewRecyclerAdapter.MyViewHolder> {
    private final List<Bitmap> mData;
    private LayoutInflater inflater;
    private OnEffectsImageClicked mClickListener;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectedPosition;

    // data is passed into the constructor
    BgViewRecyclerAdapter(Context context, ArrayList<Bitmap> data) {
        this.mData = data;
        init(context);
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout params on the row XML root are not applied.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.sticker2, null);
        return new MyViewHolder(view);
    }

    // binds the data to the ImageView in each row
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Both branches set a colour because a recycled holder keeps the background from its
        // previous bind.
        if (position == selectedPosition) {
            holder.root_layout.setBackgroundColor(Color.BLACK);
        } else {
            holder.root_layout.setBackgroundColor(Color.WHITE);
        }

        holder.root_layout.setOnClickListener((View view) -> {
            // Reads the holder's position at tap time; the captured position argument can be stale
            // once the holder has moved.
            selectedPosition = holder.getAdapterPosition();
            mClickListener.OnEffectsImageClick(view, holder.getAdapterPosition());
            // Rebinds every row so that both the previous and the new selection redraw their
            // colours.
            notifyDataSetChanged();
        });

        holder.img.setImageBitmap(mData.get(position));
    }
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img;
        private final RelativeLayout root_layout;

        MyViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_view_item);
            root_layout = itemView.findViewById(R.id.root_layout);
        }
    }

    private void init(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    void setClickListener(OnEffectsImageClicked listener) {
        mClickListener = listener;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnEffectsImageClicked {
        void OnEffectsImageClick(View view, int position);
    }
}
