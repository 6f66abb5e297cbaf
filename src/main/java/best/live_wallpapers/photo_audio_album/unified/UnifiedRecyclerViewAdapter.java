package best.live_wallpapers.photo_audio_album.unified;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.MyApplication;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one list where every NativeAd entry is drawn as an ad row and every other object as a menu
 * row.
 */
public class UnifiedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MENU_ITEM_VIEW_TYPE = 0;
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private final Context mContext;
    private List<Object> mRecyclerViewItems;
    List<NativeAdView> adViews = new ArrayList<>();
    GalaxyAdsUtils galaxyAdsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
    int adInterval;
    UnifiedNativeAdViewHolder unifiedNativeAdHolder;

    public UnifiedRecyclerViewAdapter(Context mContext, List<Object> mRecyclerViewItems, int adInterval) {
        this.mContext = mContext;
        // The caller's list is kept by reference, so the caller's edits and the clear in
        // destroyNativeAd act on the same list.
        this.mRecyclerViewItems = mRecyclerViewItems;
        this.adInterval = adInterval;
    }
    /**
     * Empties the caller's list and drops it, so getItemCount and getItemViewType must not be
     * called afterwards. Then every ad view bound so far is destroyed.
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
        // A null entry counts as a menu row, since instanceof is false for null.
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof NativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (getItemViewType(i) != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            MenuItemViewHolder holder2 = (MenuItemViewHolder) holder;
        } else {
            NativeAd ad = (NativeAd) mRecyclerViewItems.get(i);
            UnifiedNativeAdViewHolder unAdHolder = (UnifiedNativeAdViewHolder) holder;
            NativeAdView adView = unAdHolder.getNativeAdView();
            galaxyAdsUtils.bindNativeAdView(ad, adView);
            // Kept for destroyNativeAd. A view that is recycled and bound again is added again.
            adViews.add(adView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            return new MenuItemViewHolder(null);
        }
        return unifiedNativeAdHolder;
    }

    @Override
    public int getItemCount() {

        return mRecyclerViewItems.size();
    }

    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public MenuItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
