/*
 * Callback reporting an action object for a list row's view and position.
 */
package app.adapter;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(View v, int position, Object itemAction);
}
