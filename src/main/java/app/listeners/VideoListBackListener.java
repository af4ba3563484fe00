/*
 * Back button handler for the video list: it vibrates and then calls the activity's onBackPressed,
 * the same as pressing the system back key.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.VideoListActivity;

import app.media.AppUtils;

public final class VideoListBackListener implements View.OnClickListener {
    public final VideoListActivity videoActivity;

    public VideoListBackListener(VideoListActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateNormal(videoActivity);
        videoActivity.onBackPressed();
    }
}
