/*
 * RecyclerView adapter over one list that mixes native ads with strings that Glide loads as
 * images. getItemViewType picks the view type by checking whether an item is a NativeAd.
 * onCreateViewHolder inflates the ad layout or the square frame layout for that type.
 * onBindViewHolder either passes the ad and the holder's NativeAdView to NativeAdsUtils or loads
 * the string into the frame image.
 */
package best.live_wallpapers.photo_audio_album.unified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public class NativeAdRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MENU_ITEM_VIEW_TYPE = 0;
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private final NativeAdsUtils nativeAdsUtils = NativeAdsUtils.getInstance();
    private final Context mContext;
    /**
     * Caller's list, kept by reference; every item must be a NativeAd or a String, since any other
     * type fails the String cast in onBindViewHolder.
     */
    private final List<Object> mRecyclerViewItems;

    public NativeAdRecyclerViewAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a NativeAd, null included, counts as a menu item.
        return mRecyclerViewItems.get(position) instanceof NativeAd
                ? UNIFIED_NATIVE_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == UNIFIED_NATIVE_AD_VIEW_TYPE) {
            NativeAd nativeAd = (NativeAd) mRecyclerViewItems.get(position);
            nativeAdsUtils.bindNativeAdView(nativeAd, ((NativeAdViewHolder) holder).getAdView());
        } else {
            MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
            String menuItem = (String) mRecyclerViewItems.get(position);
            // Shows load_sticker until the image arrives and requests a half-size thumbnail first.
            Glide.with(mContext).load(menuItem).placeholder(R.drawable.load_sticker).thumbnail(0.5f).into(menuItemHolder.menuItemImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_unified_item, parent, false);
                return new NativeAdViewHolder(unifiedNativeLayoutView);
            case MENU_ITEM_VIEW_TYPE:
            // Unknown view types fall through to the menu item layout.
            default:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.square_frame_item, parent, false);
                return new MenuItemViewHolder(menuItemLayoutView);
        }
    }

    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView menuItemImage;

        MenuItemViewHolder(View view) {
            super(view);
            // square_frame_item must contain theme_img, the view onBindViewHolder loads each image
            // into.
            menuItemImage = view.findViewById(R.id.theme_img);
        }
    }
}
