/*
 * Shows a grid in which file thumbnails and native ads share one item list, and the runtime type
 * of each entry picks its row kind. getItemViewType sorts entries into ad rows and thumbnail rows,
 * and onCreateViewHolder and onBindViewHolder branch on that type. Bound ad views are collected so
 * destroyNativeAd can release them, and after that call the item list is null, so the adapter must
 * not be counted or bound again.
 */
package best.live_wallpapers.photo_audio_album.unified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.MyApplication;
import best.live_wallpapers.photo_audio_album.R;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class UnifiedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MENU_ITEM_VIEW_TYPE = 0;
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private final Context mContext;
    /**
     * Entries are NativeAd objects or Integer indices into paths; any entry that is not a NativeAd
     * is cast to Integer when bound.
     */
    private List<Object> mRecyclerViewItems;
    /**
     * Grows by one on each ad bind, so a rebound ad view can appear more than once.
     */
    List<NativeAdView> adViews = new ArrayList<>();
    GalaxyAdsUtils galaxyAdsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
    int adInterval;
    UnifiedNativeAdViewHolder unifiedNativeAdHolder;
    /** The files shown; a menu row's item is its index in this list. */
    private final ArrayList<String> paths;

    public UnifiedRecyclerViewAdapter(Context mContext, List<Object> mRecyclerViewItems, List<Object> positions, ArrayList<String> paths, boolean gallery) {
        this.mContext = mContext;
        this.mRecyclerViewItems = mRecyclerViewItems;
        this.paths = paths;
    }
    /**
     * Clears and nulls the item list, then destroys every tracked ad view.
     */
    public void destroyNativeAd(){
        if (mRecyclerViewItems != null) {
            mRecyclerViewItems.clear();
            mRecyclerViewItems = null;
        }
        for (NativeAdView nativeAdView : adViews){
            nativeAdView.destroy();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For example, items [0, ad, 1] give types 0, 1, 0.
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof NativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
            // Resolves the entry to a path, so entry 2 loads paths.get(2). The placeholder shows
            // until the half-size thumbnail or the full image arrives.
            Glide.with(mContext).load(paths.get((Integer) mRecyclerViewItems.get(position))).placeholder(R.drawable.load_sticker)
                    .thumbnail(0.5f).into((ImageView) menuItemHolder.itemView.findViewById(R.id.theme_img));
        } else {
            NativeAd ad = (NativeAd) mRecyclerViewItems.get(position);
            UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) holder;
            NativeAdView adView = adHolder.getNativeAdView();
            // The ad is bound afresh each time, so a recycled ad holder takes the new position's
            // ad.
            galaxyAdsUtils.bindNativeAdView(ad, adView);
            adViews.add(adView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            return new MenuItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_frame_item, viewGroup, false));
        }
        // Only the most recently created ad holder is kept in this field.
        unifiedNativeAdHolder = new UnifiedNativeAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified_item, viewGroup, false));
        return unifiedNativeAdHolder;
    }

    @Override
    public int getItemCount() {

        // Counts ads and files together, so it matches the length of the mixed list.
        return mRecyclerViewItems.size();
    }

    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public MenuItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
