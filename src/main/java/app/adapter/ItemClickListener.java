/*
 * Callback reporting a tap on a list row and its adapter position.
 */
package app.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);
}
