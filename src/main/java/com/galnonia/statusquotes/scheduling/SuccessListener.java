/*
 * Turns the bytes from a successful Firebase download into a Bitmap and passes it on;
 * BitmapFactory yields null for bytes it cannot decode, so the callback can still receive null.
 */
package com.galnonia.statusquotes.scheduling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.tasks.OnSuccessListener;

import app.media.BitmapCallback;

public final class SuccessListener implements OnSuccessListener<byte[]> {


    public final BitmapCallback callback;

    public SuccessListener(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(byte[] result) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
        callback.onBitmap(bitmap);
    }
}
