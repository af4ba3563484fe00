package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.DetailArticleActivity;

import app.media.AppUtils;

/**
 * Back button: vibrates through activity.instance, then runs the activity's normal back handling.
 */
public final class DetailArticleBackClickListener implements View.OnClickListener {

    public final DetailArticleActivity activity;

    public DetailArticleBackClickListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateNormal(activity.instance);
        activity.onBackPressed();
    }
}
