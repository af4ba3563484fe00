/*
 * Finishes a save on QuotePreviewActivity once the image file exists: shows the saved toast,
 * reveals the view button and saved label, dismisses the progress dialog, then asks
 * MediaScannerConnection to index activity.savedFile so gallery apps can list it.
 */
package app.listeners;

import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.Toast;

import app.media.AppUtils;
import app.media.MediaScanListener;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.QuotePreviewActivity;

public final class SaveToGalleryTask implements Runnable {
    public final QuotePreviewActivity activity;

    public SaveToGalleryTask(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppUtils.showCustomToast(this.activity.getApplicationContext(), this.activity.getResources()
                .getString(R.string.saved_in_gallery_toast), Toast.LENGTH_LONG);
        this.activity.viewButton.setVisibility(View.VISIBLE);
        this.activity.savedText.setVisibility(View.VISIBLE);
        AppUtils.dismissSafely(this.activity.progressDialog);
        String[] filesToScan = new String[]{activity.savedFile.getAbsolutePath()};
        try {
            // A null MIME type lets the scanner infer the type from the file extension; a scan
            // failure is only logged, after the user has already been told the save succeeded.
            MediaScannerConnection.scanFile(activity, filesToScan, null, new MediaScanListener());
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }
}
