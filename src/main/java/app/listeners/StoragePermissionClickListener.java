/*
 * Dialog button handler that requests READ_EXTERNAL_STORAGE with request code 789 whenever any
 * button of its dialog is clicked.
 */
package app.listeners;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class StoragePermissionClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final String permission;
    public final int requestCode;

    public StoragePermissionClickListener(Context context) {
        this.context = context;
        this.permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        this.requestCode = 789;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // request permission
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }
}
