/*
 * Starts a search when the keyboard's Done action fires and returns true to consume it; any other
 * action id returns false and is left to the default handling.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galnonia.statusquotes.activities.OnlinePhotosListActivity;

public final class OnlineSearchEditorListener implements TextView.OnEditorActionListener {

    public final OnlinePhotosListActivity activity;

    public OnlineSearchEditorListener(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE){
            activity.performSearch();
            return true;
        }
        return false;
    }
}
