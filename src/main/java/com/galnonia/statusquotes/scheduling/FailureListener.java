/*
 * Adapts a failed Firebase task to the bitmap callback: it first passes null so the waiting caller
 * can go on without an image, then logs the exception.
 */
package com.galnonia.statusquotes.scheduling;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import app.media.AppUtils;
import app.media.BitmapCallback;

public final class FailureListener implements OnFailureListener {

    public final BitmapCallback callback;

    public FailureListener(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(@NonNull Exception exception) {
        callback.onBitmap(null);
        AppUtils.logException(exception);
    }
}
