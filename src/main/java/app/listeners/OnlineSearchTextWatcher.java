/*
 * Watches the search box and shows the clear icon only while the box holds text. The icon is
 * hidden as INVISIBLE rather than GONE, so the layout keeps its space, and the before and after
 * callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galnonia.statusquotes.activities.OnlinePhotosListActivity;

public final class OnlineSearchTextWatcher implements TextWatcher {

    public final OnlinePhotosListActivity activity;

    public OnlineSearchTextWatcher(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.searchClearIcon.setVisibility((s.length() != 0 ? View.VISIBLE : View.INVISIBLE));
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
