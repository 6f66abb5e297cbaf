/*
 * Shows a row of solid color swatches from an int array, marks the selected swatch with an overlay
 * view, and reports each tap to TextAdapterInterface as "color1" with the tapped position. A tap
 * rebinds only the previous and the new selected items through notifyItemChanged. Those items are
 * tracked by the public select_position and oldPos, which both start at 0, so the first swatch
 * begins marked.
 */
package best.live_wallpapers.photo_audio_album.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

public class ColorAdapter1 extends RecyclerView.Adapter<ColorAdapter1.MyHolder> {
    private final int[] colors;
    private final TextAdapterInterface textAdapterInterface;
    public int select_position = 0;
    public int oldPos = 0;

    public ColorAdapter1(TextAdapterInterface textAdapterInterface, Context context, int[] colors) {
        this.colors = colors;
        this.textAdapterInterface = textAdapterInterface;
        System.out.println("ok " + context);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        holder.background.setBackgroundColor(colors[position]);
        // Holders are reused, so the overlay is hidden first; otherwise a recycled row could keep
        // another position's marker.
        holder.upView.setVisibility(View.INVISIBLE);
        holder.upView.clearAnimation();

        if (position == select_position) {
            holder.upView.setVisibility(View.VISIBLE);
        }

        // NOTIFY ADAPTER
        holder.background.setOnClickListener(v -> {

            // Example: swatch 2 is selected and 5 is tapped; items 2 and 5 rebind after
            // select_position becomes 5, which hides the overlay on 2 and shows it on 5.
            if (oldPos != -1)
                notifyItemChanged(oldPos);

            select_position = holder.getAdapterPosition();
            textAdapterInterface.colorClick("color1", holder.getAdapterPosition());
            notifyItemChanged(select_position);

            oldPos = select_position;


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
            background = itemView.findViewById(R.id.background);
            upView = itemView.findViewById(R.id.upview);
        }


    }
}
