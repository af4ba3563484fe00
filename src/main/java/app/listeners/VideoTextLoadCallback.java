/*
 * Receives the downloaded bytes of the video list text. It decodes them, has the activity parse
 * and show the videos, and caches the text in MainActivity.videosJson. Null bytes show an error
 * toast and close the progress dialog.
 */
package app.listeners;

import android.widget.Toast;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.VideoListActivity;

import app.media.AppUtils;
import app.media.BytesCallback;

public final class VideoTextLoadCallback implements BytesCallback {
    public final VideoListActivity videoActivity;

    public VideoTextLoadCallback(VideoListActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public final void onBytes(byte[] bytes) {
        if (bytes != null) {
            // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
            String body = new String(bytes);
            videoActivity.parseVideos(body);
            videoActivity.setupVideoList();
            // The cache is written only after parsing and list setup return without throwing.
            MainActivity.videosJson = body;
        } else {
            AppUtils.showCustomToast(videoActivity, videoActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(videoActivity.progressDialog);
        }
    }
}
