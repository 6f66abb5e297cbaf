/*
 * Shows a row of solid color swatches, marks the one at select_position with an overlay view, and
 * reports taps to TextAdapterInterface as "color2" with the tapped position. Each tap calls
 * notifyDataSetChanged, so every row rebinds and the old marker clears without tracking the
 * previous position. changeColor swaps in a new array at runtime and resets the selection to the
 * first swatch.
 */
package best.live_wallpapers.photo_audio_album.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.MyHolder> {

    private int[] colors;
    private final TextAdapterInterface textAdapterInterface;
    public int select_position = 0;

    public ColorAdapter2(TextAdapterInterface textAdapterInterface, Context context, int[] colors) {
        this.colors = colors;
        this.textAdapterInterface = textAdapterInterface;
        System.out.println("ok " + context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void changeColor(int[] colors) {
        // Resetting to 0 keeps the selection inside the new array, whose length may differ; a full
        // refresh is needed because the count and every color can change.
        this.colors = colors;
        select_position = 0;
        notifyDataSetChanged();

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        holder.background.setBackgroundColor(colors[position]);
        holder.upView.setVisibility(View.INVISIBLE);
        holder.upView.clearAnimation();

        if (position == select_position) {
            holder.upView.setVisibility(View.VISIBLE);
        }

        // NOTIFY ADAPTER
        holder.background.setOnClickListener(v -> {
            select_position = holder.getAdapterPosition();
            textAdapterInterface.colorClick("color2", holder.getAdapterPosition());
            notifyDataSetChanged();
        });

    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_view_layout, parent, false);
        return new MyHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout background;
        LinearLayout upView;

        MyHolder(View itemView) {
            super(itemView);
            // Holders are marked not recyclable, so views leaving the screen are not put back in
            // the pool for reuse by other positions.
            setIsRecyclable(false);
            background = itemView.findViewById(R.id.background);
            upView = itemView.findViewById(R.id.upview);
        }


    }
}
