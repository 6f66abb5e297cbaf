/*
 * Shows frame thumbnails from a fixed drawable table and records the tapped frame in the preview
 * activity. Row 0 stands for no frame and is stored as -1; every other row stores its drawable id.
 * The checkbox follows the activity's stored frame, while the marker image follows this adapter's
 * own position field. Each tap therefore rebinds rows so that both indicators match the new state.
 */
package best.live_wallpapers.photo_audio_album.imagestovideo.util.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.imagestovideo.util.VideoMakerPreviewActivity;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder>{
    private final LayoutInflater inflater;
/**
 * Row index equals array index. getItem and getItemCount both read this table, so adding an entry
 * here adds a row.
 */
private final int[] drawable = {R.drawable.frame_none,R.drawable.frame1,R.drawable.frame2,R.drawable.frame3,R.drawable.frame4,R.drawable.frame5,R.drawable.frame6,R.drawable.frame7,R.drawable.frame8,R.drawable.frame9,R.drawable.frame10,R.drawable.frame11,R.drawable.frame12,R.drawable.frame13,R.drawable.frame14};

/**
 * Last row whose frame was applied through the non-zero branch. It is notified on the next change
 * so that its old row is rebound.
 */
int previousPosition=0;
   /**
    * Row that shows the marker image. It starts at 0, the no-frame row.
    */
   private int position=0;

VideoMakerPreviewActivity previewActivity;


    public FrameAdapter(VideoMakerPreviewActivity previewActivity) {
        this.previewActivity = previewActivity;
        inflater = LayoutInflater.from(previewActivity);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(FrameAdapter.Holder holder, @SuppressLint("RecyclerView") final int i) {

        if(position==i){
            holder.right.setVisibility(View.VISIBLE);

        }else{
            holder.right.setVisibility(View.INVISIBLE);
        }
        holder.ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        int frame = getItem(i);
        holder.ivThumb.setImageResource(drawable[i]);
        holder.ivThumb.setTag(i);
        // The checkbox follows the activity's stored frame (a drawable id, -1 for the "no frame"
        // row 0), not this adapter's position.
        holder.checkBox.setChecked(frame == previewActivity.getFrame() || (i == 0 && previewActivity.getFrame() == -1));
        // Tapping a row whose frame the activity already holds only moves the marker; setFrame is
        // not called again. Example: tapping row 3 while another frame is stored saves drawable[3]
        // and rebinds rows previousPosition and 3.
        holder.ivThumb.setOnClickListener(v -> {
            position=i;
            if ((Integer) v.getTag() == 0) {
               previewActivity.setFrame(-1);
            } else if (!(frame==previewActivity.getFrame())) {
                previewActivity.setFrame(frame);
                if(frame!=-1){
                    notifyItemChanged(previousPosition);
                    notifyItemChanged(i);
                    previousPosition=i;
                }
            }
            // Rebinds every row, so the marker and checkboxes of all visible rows match the new
            // selection.
            notifyDataSetChanged();
        });
    }

    @Override
    public FrameAdapter.Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FrameAdapter.Holder(inflater.inflate(R.layout.movie_theme_items, viewGroup, false));
    }

    public int getItem(int position) {
        return drawable[position];
    }

    @Override
    public int getItemCount() {
        return drawable.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private final ImageView ivThumb;
        private final ImageView right;

        public Holder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.cbSelect);
            this.ivThumb = itemView.findViewById(R.id.ivThumb);
            this.right = itemView.findViewById(R.id.right);
        }
    }
}
