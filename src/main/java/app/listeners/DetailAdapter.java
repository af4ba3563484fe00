package app.listeners;

import android.content.Context;

import com.galnonia.statusquotes.activities.DetailActivity;

import app.adapter.SwipeTouchListener;

/**
 * Swipe touch listener holding DetailActivity; it adds no behaviour of its own.
 */
public final class DetailAdapter extends SwipeTouchListener {

    public final DetailActivity activity;

    public DetailAdapter(DetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
