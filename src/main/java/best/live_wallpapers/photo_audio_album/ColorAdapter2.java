/*
 * Shows a RecyclerView of color swatches with a highlight on the selected row, and lets the
 * palette be replaced at run time through changeColor. Taps store the index in the static
 * position, request a full rebind and report the swatch view and index through
 * ColorAdapterInterface2's colorChanged. position is static, so every ColorAdapter2 instance
 * shares it, and changeColor resets it for all of them.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.Fragements.Color_fragment;
import best.live_wallpapers.photo_audio_album.interfaces.ColorAdapterInterface2;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.Myholder> {
    public static int position;
    public Context mcontext;
    private int[] colors;
    private ColorAdapterInterface2 colorAdapterInterface2;

    /**
     * Swapping the array resets the selection to index 0, so the first swatch of the new palette
     * is highlighted; with an empty array there is no row 0 and nothing is highlighted.
     */
    public void changeColor(int[] colors) {
        this.colors = colors;
        this.position = 0;
        notifyDataSetChanged();
    }

    public ColorAdapter2(Color_fragment color_fragment, Context context, int[] colors) {
        this.mcontext = context;
        this.colors = colors;
        this.colorAdapterInterface2 = color_fragment;
    }

    public int getItemCount() {
        return this.colors.length;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final Myholder myholder, final int itemPosition) {
        myholder.background.setBackgroundColor(this.colors[itemPosition]);
        // The highlight is hidden first and shown again only on the selected row.
        myholder.upView.setVisibility(View.INVISIBLE);
        myholder.upView.clearAnimation();
        if (itemPosition == this.position) {
            myholder.upView.setVisibility(View.VISIBLE);
        }
        // Each bind is printed to standard output with its row index.
        System.out.println("qqqqqqqqqqqqqqqqqq    11111111111      " + itemPosition);
        myholder.background.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                position = itemPosition;
                System.out.println("qqqqqqqqqqqqqqqqqq    22222222222      " + itemPosition);
                ColorAdapter2.this.notifyDataSetChanged();
                colorAdapterInterface2.colorChanged(myholder.background, itemPosition);
            }
        });
    }

    @NonNull
    public Myholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Myholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_view_layout, viewGroup, false));
    }

    class Myholder extends RecyclerView.ViewHolder {
        LinearLayout background;
        LinearLayout upView;

        Myholder(View view) {
            super(view);
            // Holders are marked not recyclable, so RecyclerView does not pool them for reuse once
            // they leave the screen.
            setIsRecyclable(false);
            this.background = view.findViewById(R.id.background);
            this.upView = view.findViewById(R.id.upview);
        }
    }
}
