/*
 * Gives DetailActivity's swipe handling a reference to that activity. All touch handling comes
 * from SwipeTouchListener, which is constructed with the given context.
 */
package app.listeners;

import android.content.Context;

import com.galnonia.statusquotes.activities.DetailActivity;

import app.adapter.SwipeTouchListener;

/**
 * Swipe touch listener holding DetailActivity; it adds no behaviour of its own.
 */
public final class DetailSwipeListener extends SwipeTouchListener {

    public final DetailActivity activity;

    public DetailSwipeListener(DetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
