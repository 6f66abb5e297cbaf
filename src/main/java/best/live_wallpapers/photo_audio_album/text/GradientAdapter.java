/*
 * Lists ten text samples, each filled with its own gradient shader, with a checkbox marking the
 * selected one. On each bind, setGradientColor picks the shader by position: the first five use
 * hard-coded colors, and the last five parse color strings read from color_id at fixed indices.
 * Tapping the text or the box stores selectedPosition and reports "gradient" and the position to
 * TextAdapterInterface. It then rebinds the previous and new rows, with the previous one tracked
 * through oldPos.
 */
package best.live_wallpapers.photo_audio_album.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.MyViewHolder> {
    private final Context context;
    /**
     * Color strings for Color.parseColor. setGradientColor reads indices 1 to 6, 8 to 10 and 12,
     * so the array needs at least 13 entries, and each entry read must parse or binding that row
     * throws.
     */
    private final String[] color_id;
    private final TextAdapterInterface gradientItemClickListener;
    /**
     * Both start at 0, so the first gradient is checked before any tap.
     */
    private int selectedPosition = 0;
    private int oldPos = 0;

    public GradientAdapter(Context context, String[] color_id, TextAdapterInterface gradientItemClickListener) {
        this.context = context;
        this.color_id = color_id;
        this.gradientItemClickListener = gradientItemClickListener;
    }

    /**
     * Builds a new shader for the given position and sets it on the TextView's paint, so the
     * glyphs are filled with the gradient instead of a flat color; positions outside 0 to 9 leave
     * the paint unchanged.
     */
    private void setGradientColor(int position, TextView gradientText) {
        switch (position) {
            case 0:
                int[] colors = {Color.DKGRAY, Color.CYAN};
                // Stops 0 and 1 put the first color at the gradient's start and the second at its
                // end.
                float[] position1 = {0, 1};
                Shader.TileMode tile_mode1 = Shader.TileMode.MIRROR;
                // Vertical gradient from y 0 to y 50 in view pixels; with MIRROR the colors
                // reflect beyond that range, so y 75 matches y 25 and y 100 matches y 0.
                LinearGradient linear_gradient = new LinearGradient(0, 0, 0, 50, colors, position1, tile_mode1);
                gradientText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientText.getPaint().setShader(linear_gradient);
                break;
            case 1:
                int[] colors1 = {Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")};
                float[] position2 = {0, 1};
                Shader.TileMode tile_mode2 = Shader.TileMode.MIRROR;
                LinearGradient linear_gradient1 = new LinearGradient(0, 0, 0, 50, colors1, position2, tile_mode2);
                gradientText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientText.getPaint().setShader(linear_gradient1);
                break;
            case 2:
                int[] colors2 = {Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD")};
                float[] position3 = {0, 1};
                Shader.TileMode tile_mode3 = Shader.TileMode.MIRROR;
                LinearGradient linear_gradient2 = new LinearGradient(0, 0, 0, 50, colors2, position3, tile_mode3);
                gradientText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientText.getPaint().setShader(linear_gradient2);
                break;
            case 3:
                int[] colors3 = {Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA")};
                float[] position4 = {0, 1};
                Shader.TileMode tile_mode4 = Shader.TileMode.MIRROR;
                LinearGradient linear_gradient3 = new LinearGradient(0, 0, 0, 50, colors3, position4, tile_mode4);
                gradientText.setLayerType(View.LAYER_TYPE_NONE, null);
                gradientText.getPaint().setShader(linear_gradient3);
                break;
            case 4:
                int[] colors4 = {Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                float[] position5 = {0, 1};
                Shader.TileMode tile_mode5 = Shader.TileMode.MIRROR;
                // Radial gradient centred on the view's top-left corner with radius 1; MIRROR
                // repeats it with every pixel of distance, so a point 1.5 away has the same color
                // as one 0.5 away.
                RadialGradient radial_gradient = new RadialGradient(0, 0, 1.0f, colors4, position5, tile_mode5);
                gradientText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientText.getPaint().setShader(radial_gradient);
                break;
            case 5:
                int[] colors5 = {Color.parseColor(color_id[1]), Color.parseColor(color_id[2])};
                float[] position6 = {0, 1};
                Shader.TileMode tile_mode6 = Shader.TileMode.MIRROR;
                RadialGradient radial_gradient1 = new RadialGradient(0, 0, 1.0f, colors5, position6, tile_mode6);
                gradientText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientText.getPaint().setShader(radial_gradient1);
                break;
            case 6:
                int[] colors6 = {Color.parseColor(color_id[3]), Color.parseColor(color_id[4])};
                float[] position7 = {0, 1};
                Shader.TileMode tile_mode7 = Shader.TileMode.MIRROR;
                // Radius 3 widens each band: with MIRROR, distance 4 from the corner matches
                // distance 2, and distance 6 matches distance 0.
                RadialGradient radial_gradient2 = new RadialGradient(0, 0, 3.0f, colors6, position7, tile_mode7);
                gradientText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientText.getPaint().setShader(radial_gradient2);
                break;
            case 7:
                int[] colors7 = {Color.parseColor(color_id[5]), Color.parseColor(color_id[6])};
                float[] position8 = {0, 1};
                Shader.TileMode tile_mode8 = Shader.TileMode.MIRROR;
                RadialGradient radial_gradient3 = new RadialGradient(0, 0, 3.0f, colors7, position8, tile_mode8);
                gradientText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientText.getPaint().setShader(radial_gradient3);
                break;
            case 8:
                // This case reads index 12 before index 8, which sets the 13-entry minimum on
                // color_id.
                int[] colors8 = {Color.parseColor(color_id[12]), Color.parseColor(color_id[8])};
                float[] position9 = {0, 1};
                Shader.TileMode tile_mode9 = Shader.TileMode.MIRROR;
                RadialGradient radial_gradient4 = new RadialGradient(0, 0, 3.0f, colors8, position9, tile_mode9);
                gradientText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientText.getPaint().setShader(radial_gradient4);
                break;
            case 9:
                int[] colors9 = {Color.parseColor(color_id[9]), Color.parseColor(color_id[10])};
                float[] position10 = {0, 1};
                Shader.TileMode tile_mode10 = Shader.TileMode.MIRROR;
                RadialGradient radial_gradient5 = new RadialGradient(0, 0, 3.0f, colors9, position10, tile_mode10);
                gradientText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gradientText.getPaint().setShader(radial_gradient5);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Holders are reused, so the shader is set again on every bind; each position from 0 to 9
        // has a case, so a recycled row never keeps another row's gradient.
        setGradientColor(position, holder.gradientText);
        holder.gradientCheckBox.setChecked(position == selectedPosition);
        holder.gradientText.setOnClickListener(v -> {
            // Clearing and then setting the box leaves it checked, so a text tap always takes the
            // selection branch.
            holder.gradientCheckBox.setChecked(false);
            holder.gradientCheckBox.setChecked(true);
            if (holder.gradientCheckBox.isChecked()) {
                // oldPos holds -1 only if getAdapterPosition returned RecyclerView.NO_POSITION on
                // an earlier tap, and that value is skipped. Example: with 3 selected and 7
                // tapped, rows 3 and 7 rebind with selectedPosition 7, which unchecks 3 and checks
                // 7.
                if (oldPos != -1)
                    notifyItemChanged(oldPos);
                selectedPosition = holder.getAdapterPosition();
                gradientItemClickListener.colorClick("gradient", holder.getAdapterPosition());
                notifyItemChanged(selectedPosition);
                oldPos = selectedPosition;
            } else {
                selectedPosition = 0;
            }
        });
        // The box has already toggled when this runs; a tap that unchecks it only resets
        // selectedPosition to 0, without a callback or rebind.
        holder.gradientCheckBox.setOnClickListener(v -> {
            if (holder.gradientCheckBox.isChecked()) {
                if (oldPos != -1)
                    notifyItemChanged(oldPos);
                selectedPosition = holder.getAdapterPosition();
                gradientItemClickListener.colorClick("gradient", holder.getAdapterPosition());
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
        View view = LayoutInflater.from(context).inflate(R.layout.gradient_list_layout1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Fixed at 10 to match the cases in setGradientColor, whatever the length of color_id.
        return 10;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView gradientText;
        CheckBox gradientCheckBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            gradientText = itemView.findViewById(R.id.gradient_font1);
            gradientCheckBox = itemView.findViewById(R.id.gradient_checkbox1);
        }
    }
}
