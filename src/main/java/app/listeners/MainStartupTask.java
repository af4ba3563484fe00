/*
 * Deferred startup work for MainActivity, posted by DashboardLoadCallback about a second after the
 * first dashboard in the process is built. Three independent steps each have their own try block,
 * so one failing does not skip the others: compare a stored pending version name with the current
 * one and show the update dialog, cancel the notification whose id came in the launch intent, and
 * show a dialog promoting another app from a packed preference string. Both preference values are
 * reset before they are used, so each prompt appears at most once per stored value.
 */
package app.listeners;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.AppUtils;
import com.google.android.material.button.MaterialButton;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;

public final class MainStartupTask implements Runnable {
    public final MainActivity activity;

    public MainStartupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String newVersionName = activity.prefs.getString("NEW_VERSION_NAME", "1.0");
            // "1.0" is the reset value meaning no pending update. Example: NEW_VERSION_NAME "2.3"
            // with VERSION_NAME "2.1" gives 2.1 < 2.3, so the dialog shows; a non-numeric name
            // makes parseFloat throw after the reset, so that value is dropped.
            if (newVersionName != null && !newVersionName.equals("1.0")) {
                String currentVersionName = activity.prefs.getString("VERSION_NAME", "1.0");
                activity.prefs.putString("NEW_VERSION_NAME", "1.0");
                float newVersion = Float.parseFloat(newVersionName);
                if (Float.parseFloat(currentVersionName) < newVersion) {
                    activity.showAppUpdateDialog();
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        try {
            // With no NOT_ID extra the id defaults to 0, and cancel then targets notification id
            // 0.
            int notificationId = activity.getIntent().getIntExtra("NOT_ID", 0);
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        try {
            final String appnotification = activity.prefs.getString("NEW_APP", "");
            if (appnotification != null && !appnotification.isEmpty()) {
                // Cleared before parsing, so a malformed value is not tried again on the next
                // start.
                activity.prefs.putString("NEW_APP", "");
                // Format: title@@description@@link@@image path@@rating
                String[] split = appnotification.split("@@");
                // Fewer than five parts throws ArrayIndexOutOfBoundsException, which the catch
                // logs, and no dialog is shown; String.split drops trailing empty parts, so an
                // empty rating at the end also leaves fewer than five.
                final String otitle = split[0];
                final String oDesc = split[1];
                final String olink = split[2];
                final String oimage = split[3];
                final String rating = split[4];
                String ODesc = "";
                if (oDesc != null) {
                    // Each of the four line-break spellings becomes a newline, e.g.
                    // "Fast<br/>Free" shows as two lines.
                    ODesc = oDesc.replaceAll("(<br />)", "\n").replaceAll("(<br/>)", "\n").replaceAll("(<br>)", "\n").replaceAll("(<br >)", "\n");
                }

                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_newapp);
                dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
                dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
                AppCompatImageView quoteTemplateView = dialog.findViewById(R.id.newapp_banner);
                final TextView dtitle = dialog.findViewById(R.id.dialog_newapp_title);
                final TextView dDesc = dialog.findViewById(R.id.dialog_newapp_desc);
                TextView ratinView = dialog.findViewById(R.id.newapp_rating);
                MaterialButton dialogButton = dialog.findViewById(R.id.dialog_newapp_havealook);
                ImageView closeBtn = dialog.findViewById(R.id.dialog_newapp_close);

                // Download the banner image (up to 1 MB) and show it when ready
                Task<byte[]> bannerTask = FirebaseStorage.getInstance().getReference().child(oimage).getBytes(1048576L);
                BitmapLoadCallback loadCallback = new BitmapLoadCallback(quoteTemplateView);
                // Success is delivered on TaskExecutors.MAIN_THREAD so BitmapLoadCallback can set
                // the downloaded image on the banner view; on failure BannerLoadFailListener gets
                // the same view.
                bannerTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, loadCallback);
                bannerTask.addOnFailureListener(new BannerLoadFailListener(quoteTemplateView));
                dtitle.setText(otitle);
                dDesc.setText(ODesc);
                if (!rating.isEmpty()) {
                    ratinView.setText(rating);
                }

                closeBtn.setOnClickListener(new NewAppCloseClickListener(activity, dialog));
                dialogButton.setOnClickListener(new NewAppInstallClickListener(activity, olink, dialog));

                // Not cancelable, so back and outside taps do not close it; it closes only through
                // the listeners given the dialog above.
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }
}
