package com.galnonia.statusquotes.scheduling;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import app.media.AppUtils;
import app.media.ImageLoadCallback;

/**
 * Reports a failed download as a null bitmap, so the caller still posts the notification without a
 * picture.
 */
public final class FailureListener implements OnFailureListener {

    public final ImageLoadCallback callback;

    public FailureListener(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(@NonNull Exception exception) {
        callback.onBitmapLoaded(null);
        AppUtils.logException(exception);
    }
}
