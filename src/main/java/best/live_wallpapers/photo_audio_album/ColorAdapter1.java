/*
 * Shows a RecyclerView of color swatches, one row per entry in the given int array, and marks the
 * selected row with its highlight view. A tap stores the row index in the static position, asks
 * for every row to be rebound so only that row shows its highlight, then passes the swatch view
 * and index to the fragment through ColorAdapterInterface. Because position is static, every
 * ColorAdapter1 instance shares the same selection, and a new adapter starts with it.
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
import best.live_wallpapers.photo_audio_album.interfaces.ColorAdapterInterface;

public class ColorAdapter1 extends RecyclerView.Adapter<ColorAdapter1.Myholder> {
    public static int position;
    public Context mcontext;
    private final int[] colors;
    private ColorAdapterInterface colorAdapterInterface;

    public ColorAdapter1(Color_fragment color_fragment, Context context, int[] colors) {
        this.mcontext = context;
        this.colors = colors;
        this.colorAdapterInterface = color_fragment;
    }


    public int getItemCount() {
        return colors.length;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final Myholder myholder, final int itemPosition) {
        myholder.background.setBackgroundColor(colors[itemPosition]);
        // Rows are reused, so the highlight is hidden and its animation cleared before the check
        // below; otherwise a reused row could keep another row's highlight.
        myholder.upView.setVisibility(View.INVISIBLE);
        myholder.upView.clearAnimation();
        if (itemPosition == position) {
            myholder.upView.setVisibility(View.VISIBLE);
        }
        myholder.background.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                position = itemPosition;
                // A full rebind is requested so the row selected before loses its highlight, not
                // just the tapped one gaining it.
                notifyDataSetChanged();
                colorAdapterInterface.colorClick(myholder.background, itemPosition);

            }
        });
    }

    @NonNull
    public Myholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_view_layout, viewGroup, false);
        return new Myholder(view);
    }

    class Myholder extends RecyclerView.ViewHolder {
        LinearLayout background;
        LinearLayout upView;

        Myholder(View view) {
            super(view);
            this.background = view.findViewById(R.id.background);
            this.upView = view.findViewById(R.id.upview);
        }
    }
}
