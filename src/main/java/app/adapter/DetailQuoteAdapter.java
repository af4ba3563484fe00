/*
 * Shows quote rows with a wallpaper background, a favourite icon and shortened text, and mixes in
 * native ads that arrive after construction. The constructor copies the given items into its own
 * list, works out from AdsManager settings how many ads to ask for, and starts one AdLoader
 * request. The load callback inserts the ads into that same list, which getItemCount,
 * getItemViewType and binding all read. Taps on a quote row's action areas pass the position and
 * element to the listener, while ad elements get no action.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;
import java.util.Arrays;

import model.DetailQuote;

import app.media.AdsManager;
import app.media.AppUtils;
import app.media.WallpaperUtils;

/**
 * One list mixes DetailQuote rows and native ad objects (NativeAd). Each position's view type comes
 * from an instanceof check on its element.
 */
public final class DetailQuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any other value marks a quote row; getItemViewType returns 0 for those.
     */
    private static final int NATIVE_AD_VIEW_TYPE = 1;

    /**
     * Holds DetailQuote and NativeAd objects; ads are inserted into it, so its positions shift as
     * ads arrive.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public Context context;
    public ItemActionListener listener;

    //native ads
    public int adCount = 0;
    /**
     * Raw list of every ad delivered so far; its elements are cast to NativeAd when they are
     * placed.
     */
    public ArrayList nativeAds = new ArrayList();
    /**
     * Null until loadNativeAds builds it; the load callback reads it to ask whether more ads are
     * still coming.
     */
    public AdLoader adLoader = null;

    public DetailQuoteAdapter(Context context, ArrayList<Object> items) {
        this.context = context;

        // Copying element by element means ad insertions change this adapter's list, not the list
        // the caller passed in.
        for (Object obj : items) {
            this.items.add(obj);
        }

        // When bannerEnabled is off, adCount stays 0, no request is made and the list holds only
        // quotes.
        if(AdsManager.bannerEnabled){
            try {
                // At zero, no ads are requested.
                if(AdsManager.nativeAdsPercentage !=0){
                    // number of ads as a percentage of the items, at most 5
                    int adPostionCount = Math.round(items.size() * AdsManager.nativeAdsPercentage / 100);
                    // Example: 30 items at 10 percent gives 30 * 10 / 100 = 3 ads; 120 items gives
                    // 12, which is cut to 5 below.
                    adCount = adPostionCount;
                    if(adCount > 5){
                        adCount = 5;
                    }
                    // A count of zero, as with a short list, skips the request altogether.
                    if(adCount>0){
                        loadNativeAds();
                    }
                }
            }catch (Exception ex){
                // Any exception during setup is logged and the adapter carries on showing quotes
                // without ads.
                AppUtils.logException(ex);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onCreateViewHolder relies on getItemViewType: ad elements get the ad_unified layout and
        // everything else gets a quote row.
        if (viewType != NATIVE_AD_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_detail_row, parent, false);
            return new DetailViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            return new NativeAdViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != NATIVE_AD_VIEW_TYPE) {
            // The cast holds because getItemViewType returned the quote type, so this element is
            // not a NativeAd.
            DetailQuote quote = (DetailQuote) items.get(position);
            if (quote != null) {
                //Background
                AppCompatImageView imageView = ((DetailViewHolder) holder).backgroundImage;
                // WallpaperUtils chooses how to draw the background from backgroundId and the
                // shared permission flag.
                WallpaperUtils.setBackground(context,imageView,quote.backgroundId,WallpaperUtils.permissionGranted);

                //Favourite icon
                int favouriteImgId = R.drawable.favorite0;
                String favValue = quote.favourite;
                // Only the exact string "1" marks a favourite; null or any other value keeps the
                // empty icon.
                if (favValue != null &&  favValue.equals("1")) {
                    favouriteImgId = R.drawable.favorite1;
                }

                //Qoute
                String text = quote.description;
                if (text == null) {
                    text = "";
                }

                // Html.fromHtml turns the markup into plain text before the length check, so tags
                // don't count toward the limit.
                text = Html.fromHtml(text).toString();

                String finalText = text;
                // Text over 275 characters keeps its first 275 and gets "..." appended, so a
                // 300-character quote shows 278 characters.
                if(finalText!=null && finalText.length()>275){
                    finalText = finalText.substring(0,275)+"...";
                }
                ((DetailViewHolder) holder).text.setText(finalText);
                ((DetailViewHolder) holder).favourite.setImageResource(favouriteImgId);

                //animation
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
                ((DetailViewHolder) holder).text.startAnimation(animation);
            }
        } else {
            //native ads
            NativeAd nativeAd = (NativeAd) items.get(position);
            NativeAdView adView = ((NativeAdViewHolder) holder).adView;
            // Each optional asset view is hidden when the ad lacks that asset and shown when it
            // has it, since a recycled ad row can still carry the visibility set for a previous
            // ad.
            try{
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                NativeAd.Image icon = nativeAd.getIcon();

                if (icon == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.GONE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.GONE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }

                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.GONE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Attaching the ad after its assets are filled lets the ads SDK track impressions
                // and clicks on this view.
                adView.setNativeAd(nativeAd);
            }catch (Exception e){
                // An exception while filling the ad view is logged and can leave the row partly
                // filled.
                AppUtils.logException(e);
            }
        }
    }

    /**
     * Builds an AdLoader for the native ad unit id from resources and asks for adCount ads in one
     * request; the listener receives them one at a time.
     */
    public void loadNativeAds() {
        try{
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_id));
            NativeAd.OnNativeAdLoadedListener adLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    // Ads collect in nativeAds as each one arrives. Placement runs only when the
                    // check below returns false.
                    nativeAds.add(unifiedNativeAd);
                    // isLoading becomes false once the request has nothing more to deliver, so
                    // placement runs in the last callback and covers every ad collected by then.
                    boolean loading = adLoader.isLoading();
                    if (!loading) {
                        if (nativeAds.size() > 0) {
                            // place the ads every 10 items, starting at position 4
                            int i = 4;
                            // Example: 3 ads and 30 quotes puts ads at 4, 14 and 24, each index
                            // counting ads already inserted. If the list is not longer than i, the
                            // ad is skipped and i stays put, so every later ad is skipped as well.
                            for (NativeAd ad : (ArrayList<NativeAd>) nativeAds) {
                                if(items.size() > i){
                                    items.add(i, ad);
                                    // Each insertion is announced on its own, so the RecyclerView
                                    // shifts only the rows after i.
                                    notifyItemInserted(i);
                                    i = i + 10;
                                }
                            }
                        }
                    }
                }
            };
            builder.forNativeAd(adLoadedListener);

            //ads listener
            builder.withAdListener(new AdLoadListener());
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            adLoader = builder.build();
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID")).build());
            AdRequest request = new AdRequest.Builder().build();
            // adCount is at most 5 here, and the loader may deliver fewer ads than asked.
            adLoader.loadAds(request, adCount);
        }catch (Exception ex){
            AppUtils.logException(ex);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the element itself, so it stays correct after ad insertions shift
        // quotes to new positions.
        if (items.get(position) instanceof NativeAd) {
            return NATIVE_AD_VIEW_TYPE;
        }else{
            return 0;
        }
    }

    /**
     * Registers as click handler on the five action layouts and the quote container, so the view
     * passed to the listener tells which one was tapped.
     */
    public final class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        public ImageView favourite;
        public RelativeLayout quoteContainer;
        public AppCompatImageView backgroundImage;
        //action
        public LinearLayout shareLayout, copyLayout, bookmarkLayout, downloadLayout, backgroundLayout;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.detail_quote_text_id);
            ImageView shareStatus = itemView.findViewById(R.id.detail_share_status);
            favourite = itemView.findViewById(R.id.detail_row_favourite);
            ImageView copyClipboard = itemView.findViewById(R.id.detail_row_copy_clipbaord);
            quoteContainer = itemView.findViewById(R.id.detail_quote_container_id);
            backgroundImage = itemView.findViewById(R.id.detail_quote_background_id);

            //actions
            shareLayout = itemView.findViewById(R.id.share_layout);
            copyLayout = itemView.findViewById(R.id.copy_layout);
            bookmarkLayout = itemView.findViewById(R.id.bookmark_layout);
            downloadLayout = itemView.findViewById(R.id.download_layout);
            backgroundLayout = itemView.findViewById(R.id.background_layout);

            //action listener
            shareLayout.setOnClickListener(this);
            copyLayout.setOnClickListener(this);
            bookmarkLayout.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            backgroundLayout.setOnClickListener(this);

            quoteContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getAdapterPosition();
                // The element is read at click time, so after ad insertions it still matches the
                // row that was tapped.
                Object obj = items.get(position);
                if(obj!=null && obj instanceof NativeAd){
                    //no action for ad
                }else{
                    listener.onItemAction(v, getAdapterPosition(), obj);
                }
            }
        }
    }
}
