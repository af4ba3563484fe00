/*
 * Feeds a ViewPager2 with quote pages. Each bind shows the quote's HTML text over a background set
 * by WallpaperUtils, and binding the last page posts loadMoreRunnable, which appends the list to
 * itself so that paging seems endless. A tap expects the click listener to be the MainActivity: it
 * points MainActivity.quoteItems at the activity's sliderItems and starts DetailActivity with the
 * tapped quote's fields as extras. The quotes list is shared with the caller and changed in place.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.DetailActivity;
import com.galnonia.statusquotes.activities.MainActivity;

import java.util.ArrayList;

import model.DetailQuote;
import app.media.AppUtils;
import app.media.WallpaperUtils;

public final class QuoteAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Object> quotes;
    public QuoteClickListener quoteClickListener;
    public ViewPager2 viewPager;

    /**
     * Declares no methods; it only types the object handed to each holder, which onClick casts to
     * MainActivity.
     */
    public interface QuoteClickListener {
    }

    public QuoteAdapter(Context context, ArrayList<Object> container, ViewPager2 viewPager, QuoteClickListener quoteClickListener) {
        this.context = context;
        this.quotes = container;
        this.viewPager = viewPager;
        this.quoteClickListener = quoteClickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_view_pager_layout, parent, false);
        return new QuoteViewHolder(view, quoteClickListener);
    }

    @Override
    public final int getItemCount() {
        return quotes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuoteViewHolder quoteViewHolder = (QuoteViewHolder) holder;
        DetailQuote currentQuote = (DetailQuote) quotes.get(position);
        // A null quote, or a null or empty description, leaves the text view showing whatever it
        // held before.
        if (currentQuote != null && currentQuote.description != null && !currentQuote.description.isEmpty()) {
            quoteViewHolder.quoteText.setText(Html.fromHtml(currentQuote.description));
        }
        if (context != null) {
            WallpaperUtils.setBackground(context, quoteViewHolder.imageView, -1, WallpaperUtils.permissionGranted);
        }
        // With 5 items, binding position 4 posts the runnable. The change goes through post
        // because RecyclerView rejects adapter notifications made during a bind, which runs inside
        // its layout pass.
        if (position == quotes.size() - 1) {
            viewPager.post(loadMoreRunnable);
        }
    }

    public final class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView imageView = null;
        public QuoteClickListener quoteClickHandler;
        public TextView quoteText = null;

        public QuoteViewHolder(View headerView, QuoteClickListener clickListener) {
            super(headerView);
            this.quoteText = headerView.findViewById(R.id.dashboardQuoteContent);
            this.imageView = headerView.findViewById(R.id.dashboardQuoteImnageView);
            quoteClickHandler = clickListener;
            headerView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            int position = getAdapterPosition();
            // The cast comes before the try, so a listener that is not a MainActivity throws
            // ClassCastException here instead of being logged.
            MainActivity activity = (MainActivity) quoteClickHandler;
            try {
                // quoteItems now refers to the same list object as sliderItems, not a copy.
                MainActivity.quoteItems = activity.sliderItems;
                AppUtils.prepareDetailLaunch(activity);
                activity.sliderItems.size();
                if (MainActivity.quoteItems != null && MainActivity.quoteItems.size() > 0) {
                    // The adapter position indexes quoteItems, not quotes; an index outside
                    // quoteItems, including -1 for a row being removed, throws and is logged by
                    // the catch.
                    DetailQuote quote = (DetailQuote) MainActivity.quoteItems.get(position);
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("STORY_POS", position);
                    // String.valueOf turns each value into text, so a null becomes the text
                    // "null"; DetailActivity receives these extras as strings, while STORY_POS
                    // stays an int.
                    intent.putExtra("STORY_DESCRIPTION", String.valueOf(quote.description));
                    intent.putExtra("STORY_AUTHOR", quote.author);
                    intent.putExtra("STORY_ID", String.valueOf(quote.id));
                    intent.putExtra("STORY_READ", String.valueOf(quote.read));
                    intent.putExtra("STORY_FAVOURITE", String.valueOf(quote.favourite));
                    activity.startActivity(intent);
                    // Runs only after startActivity returns without throwing.
                    AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "CATEGORY_NAME", "VIEWPAGER_TAP");
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    // Appends the list to itself so the pager can keep scrolling
    public Runnable loadMoreRunnable = new Runnable() {
        @Override
        public final void run() {
            // Adding the list to itself doubles it: 5 items become 10, and binding position 9
            // later makes 20. Every copy holds the same DetailQuote objects.
            quotes.addAll(quotes);
            notifyDataSetChanged();
        }
    };
}
