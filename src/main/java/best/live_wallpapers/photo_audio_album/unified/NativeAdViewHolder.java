/*
 * View holder for ad_unified_item that finds its NativeAdView and registers each ad asset view
 * with it once, in the constructor; getAdView hands that view to the adapter for binding.
 */
package best.live_wallpapers.photo_audio_album.unified;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

import com.google.android.gms.ads.nativead.NativeAdView;

class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private NativeAdView adView;

    NativeAdViewHolder(View view) {
        super(view);
        // The inflated layout must contain a NativeAdView with id ad; every asset lookup below
        // searches inside it.
        adView = view.findViewById(R.id.ad);

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
    }

    /**
     * Returns the same view whose asset views were registered in the constructor.
     */
    NativeAdView getAdView() {
        return adView;
    }
}
