/*
 * Receives the bitmap for a remote image notification. With a bitmap, it posts a big-picture
 * notification that opens MainActivity with the image fields, unless the image's id is already
 * stored as IMAGE_ID. With null, it schedules one delayed PictureNotificationWorker run and stores
 * the payload marked FAILED_IMAGE, once per image id. It depends on NotificationHelper.prefs
 * already being set and records its results in that store.
 */
package app.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.scheduling.PictureNotificationWorker;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

import model.ImageItem;

import app.media.AppUtils;
import app.media.BitmapCallback;

public final class PictureNotificationTask implements BitmapCallback {
    private final ImageItem image;
    private final String message;
    private final String pendingInfo;
    private final Context context;
    private final String title;
    /**
     * The raw payload as received, re-saved with PENDING_INFO set to FAILED_IMAGE when the load
     * fails.
     */
    private final String payloadJson;

    /**
     * Handles a successful and a failed image load separately, and may be called on whichever
     * thread delivers the bitmap.
     */
    @Override
    public final void onBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationHelper.createChannel(nm);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");
                builder.setSmallIcon(R.mipmap.not_icon);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message);
                builder.setStyle(bigTextStyle);
                builder.setContentTitle(title);
                builder.setContentText(message);
                builder.setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);

                String path = image.getP();
                path = AppUtils.getSpacesUrl(path);

                // NotificationHelper.prefs must be non-null here, which handleRemoteNotification
                // makes sure of before creating this task.
                String imageId = NotificationHelper.prefs.getString("IMAGE_ID", "");
                String currentImageId = String.valueOf(image.getId());

                boolean isEqualsId = imageId.equals(currentImageId);

                // Posts only when there is a path and this image id differs from the last one
                // saved, so the same image is never notified twice in a row.
                if (!path.isEmpty() && !isEqualsId) {
                    // The id is taken only when a notification will be posted, unlike in
                    // showNotificationFromJson.
                    int notificationId = NotificationHelper.nextNotificationId(context, NotificationHelper.prefs);

                    //Add Big Picture
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bitmap);
                    bigPictureStyle.bigLargeIcon((Bitmap) null);
                    bigPictureStyle.setSummaryText(message);
                    bigPictureStyle.setBigContentTitle(title);

                    builder.setStyle(bigPictureStyle);
                    builder.setLargeIcon(bitmap);

                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("IMAGE_AUTHOR", String.valueOf(image.getA()));
                    intent.putExtra("IMAGE_AUTHOR_URL", String.valueOf(image.getAu()));
                    intent.putExtra("IMAGE_PATH", String.valueOf(image.getP()));
                    intent.putExtra("IMAGE_ID", String.valueOf(image.getId()));
                    intent.putExtra("NOT_ID", notificationId);
                    intent.putExtra("TYPE", "IMAGE");
                    // Passes the payload's PENDING_INFO through so MainActivity can tell a plain
                    // image from a retried one.
                    intent.putExtra("PENDING_INFO", pendingInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(intent);

                    PendingIntent resultPendingIntent = PendingIntent
                            .getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                                    | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(resultPendingIntent);

                    nm.notify(notificationId, builder.build());
                    NotificationHelper.playNotificationSound(context);
                    // Saving the image stores its id as IMAGE_ID, which makes the check above skip
                    // any later delivery of the same image.
                    NotificationHelper.saveImagePrefs(context, image);

                    // Clears the payload stored by an earlier failed load, since the image has now
                    // been shown.
                    NotificationHelper.prefs.putString("KEY_REMOTE_NOT_IMAGE", "");
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        } else {
            // A null bitmap lands here; KEY_IMAGE_NOT_FAILED_ID holds the id of the last image
            // whose load failed.
            String notImageFailedId = NotificationHelper.prefs.getString("KEY_IMAGE_NOT_FAILED_ID", "");
            String currentImageFailedId = String.valueOf(image.getId());

            if (notImageFailedId.trim() != null) {
                notImageFailedId = notImageFailedId.trim();
            }

            if (currentImageFailedId != null) {
                currentImageFailedId = currentImageFailedId.trim();
            }

            // Only the first failure for an image id schedules a retry; a second failure for the
            // same id goes to the else branch.
            if (!notImageFailedId.equals(currentImageFailedId)) {
                // Retry the picture notification a few minutes later
                int delayMinutes = new Random().nextInt(25) + 5;
                Calendar frCalendar = Calendar.getInstance();
                frCalendar.add(Calendar.MINUTE, delayMinutes);
                int hour = frCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = frCalendar.get(Calendar.MINUTE);

                NotificationHelper.scheduleDailyWork(hour, minute, context, PictureNotificationWorker.class);
                // Recording the id here blocks a further retry for the same image.
                NotificationHelper.prefs.putString("KEY_IMAGE_NOT_FAILED_ID", currentImageFailedId);

                try {
                    JSONObject json = new JSONObject(payloadJson);
                    // Marks the stored payload so a later run can tell it came from a failed load.
                    json.put("PENDING_INFO", "FAILED_IMAGE");
                    NotificationHelper.prefs.putString("KEY_REMOTE_NOT_IMAGE", json.toString());
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            } else {
                // After a repeated failure the image is saved without a notification, which also
                // sets IMAGE_ID and so blocks a later notification for it.
                NotificationHelper.saveImagePrefs(context, image);
            }
        }

    }

    public PictureNotificationTask(Context context, String titleText, String messageText, String pendingInfo, ImageItem image, String json) {
        this.context = context;
        this.title = titleText;
        this.message = messageText;
        this.pendingInfo = pendingInfo;
        this.image = image;
        this.payloadJson = json;
    }
}
