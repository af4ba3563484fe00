/*
 * Makes the toolbar back button act like the system back key, with normal-strength haptic feedback
 * first, so both exits run the same onBackPressed logic.
 */
package listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.ArticlesListActivity;

import app.media.AppUtils;

/**
 * Back button of the articles list. It vibrates, then defers to the activity's back handling.
 */
public final class ArticlesListBackListener implements View.OnClickListener {
    public final ArticlesListActivity articlesActivity;

    public ArticlesListBackListener(ArticlesListActivity activity) {
        this.articlesActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateNormal(articlesActivity);
        articlesActivity.onBackPressed();
    }
}
