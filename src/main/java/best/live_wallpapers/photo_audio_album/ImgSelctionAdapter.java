/*
 * Shows a RecyclerView grid of image thumbnails with native ad cells mixed in at fixed slots.
 * Three parallel lists are all indexed by adapter position: one holds loaded ad objects, one holds
 * an ad-kind code, and one maps the position to an index into the bg image array. getItemViewType
 * decides from position arithmetic alone whether a slot is an ad. onBindViewHolder then reads the
 * lists at that position, so the caller must build them to match that layout. The square flag,
 * fixed at construction, sets the shape of every thumbnail cell.
 */
package best.live_wallpapers.photo_audio_album;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class ImgSelctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * One entry per position, so its size is the item count. At ad positions it holds a
     * NativeAppInstallAd or NativeContentAd, or null when no ad is available.
     */
    private final List<Object> mRecyclerViewItems;
    /**
     * Ad-kind code per position: 0 binds an app-install ad, 1 binds a content ad, and 200 skips
     * binding. It is read only at ad positions.
     */
    private final List<Integer> mRecyclerViewItems_adtype;
    /**
     * Maps a thumbnail position to an index into bg. It is read only at non-ad positions.
     */
    private final List<Integer> mRecyclerViewItems_positions;
    Boolean squareThumbs;
    public static final int MENU_ITEM_VIEW_TYPE = 0;
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    /**
     * Sets the ad spacing after the first block. The first ad slot is tested with the literal 6 in
     * getItemViewType, so changing this value moves only the later ads.
     */
    public int ITEMS_PER_AD = 7;
    private final Context mContext;
    /**
     * Image sources passed to Glide, indexed through mRecyclerViewItems_positions rather than by
     * adapter position.
     */
    private int[] bg;

    public ImgSelctionAdapter(Context context, List<Integer> recyclerViewItems_positions, List<Object> recyclerViewItems, List<Integer> recyclerViewItems_adType, int[] bg1, boolean square) {
        mContext = context;
        bg = bg1;
        mRecyclerViewItems = recyclerViewItems;
        mRecyclerViewItems_adtype = recyclerViewItems_adType;
        mRecyclerViewItems_positions = recyclerViewItems_positions;
        squareThumbs = square;
    }


    /**
     * Sizes its image from the screen once, when the holder is created. A recycled holder
     * therefore keeps the shape chosen by squareThumbs.
     */
    private class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView menuItemImage;
        private ImageView paly_layout;
        private final DisplayMetrics displayMetrics;

        MenuItemViewHolder(View itemView) {
            super(itemView);
            menuItemImage = itemView.findViewById(R.id.imageee);
            paly_layout = itemView.findViewById(R.id.paly_layout);
            mContext.getResources();
            displayMetrics = mContext.getResources().getDisplayMetrics();
            // Example: on a 1080x1920 screen, a square cell is 540x540 and a non-square cell is
            // 540x960.
            int grid_screenwidth = (int) (displayMetrics.widthPixels / 2.0);
            int grid_screenheight = (int) (displayMetrics.heightPixels / 2.0);
            // Square cells also hide the play overlay. Non-square cells leave its visibility as
            // the layout inflates it.
            if (squareThumbs) {
                menuItemImage.getLayoutParams().width = grid_screenwidth;
                menuItemImage.getLayoutParams().height = grid_screenwidth;
                paly_layout.setVisibility(View.GONE);
            } else {
                menuItemImage.getLayoutParams().width = grid_screenwidth;
                menuItemImage.getLayoutParams().height = grid_screenheight;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a thumbnail. Within the first block, only position 6 satisfies
        // position % 6 == 0, so it is the first ad.
        if (position == 0) {
            return MENU_ITEM_VIEW_TYPE;
        } else if (position <= ITEMS_PER_AD - 1) {
            if (position % 6 == 0) {
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            } else {
                return MENU_ITEM_VIEW_TYPE;
            }
        } else {
            // Past the first block, an ad falls on every position where position + 1 is a multiple
            // of 7, e.g. 13, 20, 27. With 14 items, the ads sit at 6 and 13.
            if (getItemCount() % ITEMS_PER_AD == 0 && position == (getItemCount() - 1)) {
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            } else if ((position + 1) % ITEMS_PER_AD == 0) {
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            } else {
                return MENU_ITEM_VIEW_TYPE;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            // Any view type other than the two constants also gets the ad container.
            default:
                View nativeExpressLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_express_ad_container1,
                        parent, false);
                return new NativeExpressAdViewHolder(nativeExpressLayoutView);
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.menu_item_container, parent, false);
                return new MenuItemViewHolder(menuItemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder1, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                MenuItemViewHolder menutype = (MenuItemViewHolder) viewHolder1;

                // The bg index comes from the positions list, not from the adapter position, so
                // removing ad slots does not shift which image is shown.
                final int pos = mRecyclerViewItems_positions.get(position);

                // Glide first shows a half-size version of the same image, then replaces it with
                // the full bitmap.
                Glide.with(mContext)
                        .load(bg[pos])
                        .asBitmap()
                        .thumbnail(0.5f)
                        .into(menutype.menuItemImage);

                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                NativeExpressAdViewHolder ADtype = (NativeExpressAdViewHolder) viewHolder1;


                // For code 200, the ad container is left exactly as inflated or as last bound.
                if (mRecyclerViewItems_adtype.get(position) != 200) {

                    if (mRecyclerViewItems_adtype.get(position) == 0) {
                        if (mRecyclerViewItems.get(position) != null) {
                            // This cast relies on the code 0 entry actually holding a
                            // NativeAppInstallAd. A mismatched pair throws ClassCastException.
                            NativeAppInstallAd nativeappinstall = (NativeAppInstallAd) mRecyclerViewItems.get(position);
                            populateAppInstallAdView(nativeappinstall, ADtype.installAdView, ADtype.contentAdView, ADtype.adLayout, ADtype.attributionView);

                        }

                    }
                    if (mRecyclerViewItems_adtype.get(position) == 1) {
                        if (mRecyclerViewItems.get(position) != null) {

                            NativeContentAd nativecontentad = (NativeContentAd) mRecyclerViewItems.get(position);
                            populateContentAdView(nativecontentad, ADtype.installAdView, ADtype.contentAdView, ADtype.adLayout, ADtype.attributionView);
                        }
                    }


                }
                break;
        }
    }

    /**
     * Fills the content-ad template inside the shared container. It registers each asset view with
     * the ad view, copies the ad's text and images into them, and then attaches the ad.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeAppInstallAdView adAppInstallView, NativeContentAdView adContentView, RelativeLayout relativeLayout, TextView attributin) {

        // Both ad views live in one holder, so each bind hides the other kind. A recycled holder
        // can therefore switch between ad kinds.
        adAppInstallView.setVisibility(View.GONE);
        adContentView.setVisibility(View.VISIBLE);

        adContentView.setHeadlineView(adContentView
                .findViewById(R.id.contentad_headline));
        adContentView.setImageView(adContentView
                .findViewById(R.id.contentad_image));
        adContentView.setBodyView(adContentView
                .findViewById(R.id.contentad_body));
        adContentView.setCallToActionView(adContentView
                .findViewById(R.id.contentad_call_to_action));
        adContentView.setLogoView(adContentView.findViewById(R.id.contentad_logo));
        adContentView.setAdvertiserView(adContentView
                .findViewById(R.id.contentad_advertiser));

        ((TextView) adContentView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adContentView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adContentView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adContentView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown. With no images, the recycled image view is cleared.
        if (images.size() > 0) {
            ((ImageView) adContentView.getImageView())
                    .setImageDrawable(images.get(0).getDrawable());
        } else {
            ((ImageView) adContentView.getImageView()).setImageDrawable(null);
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift between
        // ads with and without a logo.
        if (logoImage == null) {
            adContentView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adContentView.getLogoView())
                    .setImageDrawable(logoImage.getDrawable());

            adContentView.getLogoView().setVisibility(View.VISIBLE);
        }

        // The ad is attached only after its asset views are registered and filled, so the SDK
        // tracks clicks and impressions on those views.
        adContentView.setNativeAd(nativeContentAd);
        // Once an ad is bound, the lltt layout is hidden and the attribution label is shown.
        relativeLayout.setVisibility(View.GONE);
        attributin.setVisibility(View.VISIBLE);


    }


    /**
     * Counterpart of populateContentAdView for app-install ads. It additionally fills the icon,
     * the price and the star rating.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adAppInstallView, NativeContentAdView adContentView,
                                          RelativeLayout relativeLayout, TextView attributin) {
        adContentView.setVisibility(View.GONE);
        adAppInstallView.setVisibility(View.VISIBLE);

        adAppInstallView.setHeadlineView(adAppInstallView
                .findViewById(R.id.appinstall_headline));
        adAppInstallView
                .setImageView(adAppInstallView
                        .findViewById(R.id.appinstall_image));
        adAppInstallView.setBodyView(adAppInstallView
                .findViewById(R.id.appinstall_body));
        adAppInstallView
                .setCallToActionView(adAppInstallView
                        .findViewById(R.id.appinstall_call_to_action));
        adAppInstallView.setIconView(adAppInstallView
                .findViewById(R.id.appinstall_app_icon));
        adAppInstallView.setPriceView(adAppInstallView
                .findViewById(R.id.appinstall_price));
        adAppInstallView.setStarRatingView(adAppInstallView
                .findViewById(R.id.appinstall_stars));
        ((TextView) adAppInstallView.getHeadlineView())
                .setText(nativeAppInstallAd.getHeadline());
        ((TextView) adAppInstallView.getBodyView()).setText(nativeAppInstallAd
                .getBody());
        ((Button) adAppInstallView.getCallToActionView())
                .setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adAppInstallView.getIconView()).setImageDrawable(nativeAppInstallAd
                .getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adAppInstallView.getImageView())
                    .setImageDrawable(images.get(0).getDrawable());
        }

        // A missing price or rating makes its view INVISIBLE, which keeps the template's spacing.
        if (nativeAppInstallAd.getPrice() == null) {
            adAppInstallView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adAppInstallView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adAppInstallView.getPriceView())
                    .setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adAppInstallView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adAppInstallView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating()
                            .floatValue());
            adAppInstallView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // As with content ads, the ad is attached after all assets are set, and then the same lltt
        // and attribution switch is applied.
        adAppInstallView.setNativeAd(nativeAppInstallAd);
        relativeLayout.setVisibility(View.GONE);
        attributin.setVisibility(View.VISIBLE);


    }


    /**
     * Holds both native ad templates from one inflated container. The populate methods choose
     * which one is visible on each bind.
     */
    private class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeContentAdView contentAdView;
        NativeAppInstallAdView installAdView;
        RelativeLayout adLayout;
        TextView attributionView;

        NativeExpressAdViewHolder(View view) {
            super(view);
            contentAdView = view
                    .findViewById(R.id.native_content_view_card);
            installAdView = view
                    .findViewById(R.id.native_install_view_card);
            adLayout = (RelativeLayout) view.findViewById(R.id.lltt);
            attributionView = (TextView) view.findViewById(R.id.adsattribution);


        }
    }


}
