package best.live_wallpapers.photo_audio_album.unified;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * A native-ad row of UnifiedRecyclerViewAdapter (layout ad_unified_item): the same row as
 * NativeAdRecyclerViewAdapter's, under the name this adapter uses.
 */
public class UnifiedNativeAdViewHolder extends NativeAdViewHolder {

    public UnifiedNativeAdViewHolder(@NonNull View view) {
        super(view);
    }

    public NativeAdView getNativeAdView() {
        return getAdView();
    }
}
