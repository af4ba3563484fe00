/*
 * A single callback type with an empty default body, so implementers override it only when they
 * need it.
 */
package app.adapter;

import android.view.View;

/**
 * Told when a reminder row's enable switch is toggled. Does nothing unless overridden.
 */
public interface OnItemLongClickListener {
    default void onItemLongClick(View view, int position, Object item) {
    }
}
