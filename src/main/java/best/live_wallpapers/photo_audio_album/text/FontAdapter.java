/*
 * Lists font asset paths, drawing each row's sample text in its own typeface, with a checkbox
 * marking the selected font. A tap on either the text or the checkbox selects that row and reports
 * "font" and the position to TextAdapterInterface. It then rebinds the old and new rows through
 * notifyItemChanged, using selectedPosition and oldPos, which both start at 0.
 */
package best.live_wallpapers.photo_audio_album.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {
    TextAdapterInterface clickListener;
    private final Context context;
    private final String[] fonts;
    private int selectedPosition = 0;
    private int oldPos = 0;

    public FontAdapter(Context context, String[] fonts, TextAdapterInterface clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.fonts = fonts;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.checkBox.setChecked(position == selectedPosition);
        // Each fonts entry is an asset path, and the typeface is created again from the assets on
        // every bind of that row.
        Typeface myFace = Typeface.createFromAsset(context.getAssets(), fonts[position]);
        holder.fontText.setTypeface(myFace);
        holder.fontText.setOnClickListener(v -> {
            // Clearing and then setting the box leaves it checked, so a text tap always takes the
            // selection branch below.
            holder.checkBox.setChecked(false);
            holder.checkBox.setChecked(true);
            if (holder.checkBox.isChecked()) {
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has no
                // adapter position, so oldPos may hold -1; in that case it is not notified.
                if (oldPos != -1)
                    notifyItemChanged(oldPos);
                selectedPosition = holder.getAdapterPosition();
                clickListener.colorClick("font", holder.getAdapterPosition());
                notifyItemChanged(selectedPosition);
                oldPos = selectedPosition;
            } else {
                selectedPosition = 0;
            }

        });
        // The box has already toggled when this runs. If the tap checked it, the row becomes
        // selected; if the tap unchecked it, selectedPosition falls back to 0 with no callback or
        // rebind.
        holder.checkBox.setOnClickListener(v -> {
            if (holder.checkBox.isChecked()) {

                if (oldPos != -1)
                    notifyItemChanged(oldPos);
                selectedPosition = holder.getAdapterPosition();
                clickListener.colorClick("font", holder.getAdapterPosition());
                notifyItemChanged(selectedPosition);
                oldPos = selectedPosition;
            } else {
                selectedPosition = 0;
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.font_list_layout1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView fontText;
        CheckBox checkBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.text_font1);
            checkBox = itemView.findViewById(R.id.checkbox1);
        }
    }
}
