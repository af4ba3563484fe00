/*
 * Media scan callback that, once a saved file has been scanned, opens the content URI the scanner
 * reports with an ACTION_VIEW intent started from the quote preview screen.
 */
package app.listeners;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.galnonia.statusquotes.activities.QuotePreviewActivity;

public final class ScanCompletedOpener implements MediaScannerConnection.OnScanCompletedListener {

    public final QuotePreviewActivity activity;

    public ScanCompletedOpener(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
