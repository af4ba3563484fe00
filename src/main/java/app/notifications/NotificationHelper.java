/*
 * Posts three kinds of notification on one shared channel: a text story notification, an article
 * picture notification and a remote image notification. It also schedules and cancels the daily
 * alarms and delayed work that lead to them. Picture flows load their bitmap through loadBitmap
 * and continue in a BitmapCallback, which is either the inline callback or
 * PictureNotificationTask. The methods share the static prefs handle, the static lastArticleId
 * used to drop repeats, and a persisted NOT_ID counter. That counter gives each notification a
 * distinct id, which is also its PendingIntent request code.
 */
package app.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.scheduling.AlarmReceiver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import model.DetailQuote;
import model.ImageItem;
import model.NotificationItem;

import app.media.AppUtils;
import app.media.BitmapCallback;
import app.media.PreferenceStore;

public final class NotificationHelper {

    /**
     * Shared store handle, assigned by saveStoryPrefs, saveImagePrefs and
     * handleRemoteNotification. PictureNotificationTask reads it directly, so it must be non-null
     * before that task's callback runs.
     */
    public static PreferenceStore prefs;
    /**
     * Id of the last article or image notified, compared by showNotificationFromJson and
     * handleRemoteNotification to skip repeats; it is held only in memory, so it starts again at 1
     * when the process restarts.
     */
    public static int lastArticleId = 1;

    /**
     * Tries a blocking Glide load first and hands a non-null result straight to the callback;
     * otherwise it starts an asynchronous load whose ImageTarget delivers the bitmap later, or
     * null if the direct download also fails.
     */
    public static void loadBitmap(Context mContext, String mUrl, BitmapCallback callback) {
        Bitmap bitmap;
        try {
            // get() waits up to the 60 s timeout; any exception, including a timeout or a failed
            // load, leaves bitmap null and sends control to the fallback below.
            bitmap = Glide.with(mContext).asBitmap().load(mUrl).timeout(60000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).submit().get();
        } catch (Exception e) {
            AppUtils.logException(e);
            bitmap = null;
        }

        if (bitmap != null) {
            callback.onBitmap(bitmap);
        } else {
            Glide.with(mContext).asBitmap().load(mUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new ImageTarget(callback, mUrl));
        }
    }

    /**
     * Persists the same STORY_* values that showStoryNotification puts in its intent;
     * String.valueOf turns a null field into the text "null" rather than failing.
     */
    public static void saveStoryPrefs(Context context, DetailQuote detailQuote) {
        try {
            prefs = PreferenceStore.getInstance(context);
            prefs.putInt("STORY_POS", 0);
            prefs.putString("STORY_AUTHOR", String.valueOf(detailQuote.author));
            prefs.putString("STORY_DESCRIPTION", String.valueOf(detailQuote.description));
            prefs.putString("STORY_ID", String.valueOf(detailQuote.id));
            prefs.putString("STORY_READ", String.valueOf(detailQuote.read));
            prefs.putString("STORY_FAVOURITE", String.valueOf(detailQuote.favourite));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Enqueues a single one-time request for mClass at the next hour:minute, not a periodic one.
     * For example, at 22:30 with hour 8 and minute 0 the due time is tomorrow 08:00, a delay of
     * 34,200,000 ms.
     */
    public static void scheduleDailyWork(int hour, int minute, Context mContext, Class mClass) {
        try {
            Calendar currentTime = Calendar.getInstance();
            Calendar dueDate = Calendar.getInstance();

            dueDate.set(Calendar.HOUR_OF_DAY, hour);
            dueDate.set(Calendar.MINUTE, minute);
            dueDate.set(Calendar.SECOND, 0);

            // A time already passed today moves to the same time tomorrow, so the delay is never
            // negative.
            if (dueDate.before(currentTime)) {
                dueDate.add(Calendar.DATE, 1);
            }

            long currentTimeMillis = currentTime.getTimeInMillis();
            long disTability = dueDate.getTimeInMillis() - currentTimeMillis;

            // The work stays pending past its delay until the device has a network connection.
            final Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build();

            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(mClass).setConstraints(constraints);
            requestBuilder.setInitialDelay(disTability, TimeUnit.MILLISECONDS);
            OneTimeWorkRequest notificationRequest = requestBuilder.build();

            WorkManager.getInstance(mContext).enqueue(notificationRequest);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Builds a text notification for a quote that opens MainActivity with the quote's fields as
     * extras, then plays the sound and persists the same fields.
     */
    public static void showStoryNotification(Context context, DetailQuote detailQuote) {

        try {
            // One id serves as the notify id, the NOT_ID extra and the PendingIntent request code.
            int notificationId = nextNotificationId(context, prefs);
            String notificationContent = detailQuote.description;
            String notificationTitle = context.getResources().getString(R.string.NotificationTitle);

            // The resource title is used unless the quote has a title with non-whitespace text.
            if (detailQuote.title != null && detailQuote.title.trim().length() != 0) {
                notificationTitle = detailQuote.title;
            }

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("STORY_POS", 0);
            intent.putExtra("STORY_DESCRIPTION", String.valueOf(detailQuote.description));
            intent.putExtra("STORY_AUTHOR", String.valueOf(detailQuote.author));
            intent.putExtra("STORY_ID", String.valueOf(detailQuote.id));
            intent.putExtra("STORY_READ", String.valueOf(detailQuote.read));
            intent.putExtra("STORY_FAVOURITE", String.valueOf(detailQuote.favourite));
            intent.putExtra("NOT_ID", notificationId);
            intent.putExtra("TYPE", "TEXT");

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Despite its name, title holds the description with HTML markup stripped; it becomes
            // the body text.
            String title = android.text.Html.fromHtml(notificationContent).toString();

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);

            // A distinct request code per notification keeps each PendingIntent's extras separate,
            // since FLAG_UPDATE_CURRENT would otherwise overwrite an earlier one's extras;
            // FLAG_IMMUTABLE meets the mutability requirement of Android 12 and later.
            PendingIntent resultPendingIntent = PendingIntent
                    .getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);

            // Channel id "1000" must match the id createChannel registers.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");
            builder.setSmallIcon(R.mipmap.not_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            builder.setContentTitle(notificationTitle);
            builder.setContentText(title);

            NotificationCompat.BigTextStyle bigTextStyleStyle = new NotificationCompat.BigTextStyle();
            // The expanded view appends the footer resource text to the stripped description.
            bigTextStyleStyle.bigText(title + context.getResources().getString(R.string.NotificationBottomContent));

            builder.setStyle(bigTextStyleStyle);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setContentIntent(resultPendingIntent);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel has to exist before notify on Android 8 and later, or the notification
            // is not shown.
            createChannel(nm);

            nm.notify(notificationId, builder.build());
            // The sound plays through MediaPlayer in addition to the DEFAULT_SOUND flag set on the
            // builder.
            playNotificationSound(context);
            saveStoryPrefs(context, detailQuote);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Parses a payload and, only when it has a non-empty icon URL and an id different from
     * lastArticleId, loads the icon and posts a big-picture notification that opens MainActivity
     * on that article.
     */
    public static void showNotificationFromJson(final Context context, String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            String notificationTitle = "";
            String notificationMessage = "";
            String iconUrl = "";
            String idStr = "";

            // Absent keys leave their values as empty strings.
            if (json.has("not_title")) {
                notificationTitle = json.getString("not_title");
            }

            if (json.has("not_msg")) {
                notificationMessage = json.getString("not_msg");
            }

            if (json.has("thumbnailUrl")) {
                iconUrl = json.getString("thumbnailUrl");
            }

            if (json.has("id")) {
                idStr = json.getString("id");
            }

            final String finalTitle = notificationTitle;
            final String finalMessage = notificationMessage;
            final String finalIdStr = idStr;

            // The counter advances here, before the checks below, so an id is used up even when
            // nothing is posted.
            final int notificationId = nextNotificationId(context, prefs);
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannel(nm);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");
            builder.setSmallIcon(R.mipmap.not_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(finalMessage);

            builder.setStyle(bigTextStyle);
            builder.setContentTitle(finalTitle);
            builder.setContentText(finalMessage);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);

            // The URL is passed through getSpacesUrl before the null and empty checks.
            iconUrl = AppUtils.getSpacesUrl(iconUrl);
            final String finalIconUrl = iconUrl;

            if (finalIconUrl != null && !finalIconUrl.isEmpty()) {

                // Compares as text: an id of "42" is skipped when lastArticleId is 42.
                if (!finalIdStr.equals(String.valueOf(lastArticleId))) {

                    loadBitmap(context, finalIconUrl, new BitmapCallback() {
                        @Override
                        public void onBitmap(Bitmap bitmap) {
                            if (bitmap != null) {
                                // lastArticleId changes only once a bitmap arrives, and the id
                                // must be a decimal integer for parseInt.
                                lastArticleId = Integer.parseInt(finalIdStr);
                                // Add Big Picture
                                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                                bigPictureStyle.bigPicture(bitmap);
                                // A null big large icon hides the large icon in the expanded view,
                                // while the collapsed view shows the loaded bitmap.
                                bigPictureStyle.bigLargeIcon((Bitmap) null);
                                bigPictureStyle.setSummaryText(finalMessage);
                                bigPictureStyle.setBigContentTitle(finalTitle);

                                builder.setStyle(bigPictureStyle);
                                builder.setLargeIcon(bitmap);

                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("ARTICLE_ID", finalIdStr);
                                intent.putExtra("TYPE", "ARTICLE");
                                intent.putExtra("NOT_ID", notificationId);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                                stackBuilder.addParentStack(MainActivity.class);
                                stackBuilder.addNextIntent(intent);

                                PendingIntent resultPendingIntent = PendingIntent
                                        .getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                                                | PendingIntent.FLAG_IMMUTABLE);
                                builder.setContentIntent(resultPendingIntent);

                                nm.notify(notificationId, builder.build());
                                playNotificationSound(context);
                            }
                        }
                    });
                }
            }

        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Parses an image payload into an ImageItem and hands the image load to
     * PictureNotificationTask, which posts the notification or schedules a retry.
     */
    public static void handleRemoteNotification(Context context, String jsonData) {

        try {
            JSONObject json = new JSONObject(jsonData);
            String title = "";
            String message = "";
            String id = "";
            String path = "";
            String author = "";
            String authorUrl = "";
            String pendingInfo = "";

            if (json.has("not_title")) {
                title = json.getString("not_title");
            }

            if (json.has("not_msg")) {
                message = json.getString("not_msg");
            }

            if (json.has("id")) {
                id = json.getString("id");
            }

            if (json.has("path")) {
                path = json.getString("path");
            }

            if (json.has("author")) {
                author = json.getString("author");
            }

            if (json.has("authorURL")) {
                authorUrl = json.getString("authorURL");
            }

            // Without PENDING_INFO the payload is treated as a plain "IMAGE" notification.
            if (json.has("PENDING_INFO")) {
                pendingInfo = json.getString("PENDING_INFO");
            } else {
                pendingInfo = "IMAGE";
            }

            final ImageItem image = new ImageItem();
            // The id must be a decimal integer string, or parseInt throws a NumberFormatException.
            image.setId(Integer.parseInt(id));
            image.setP(path);
            image.setA(author);
            image.setAu(authorUrl);

            // PictureNotificationTask reads NotificationHelper.prefs directly, so it is set here
            // before the task is created.
            if (prefs == null) {
                prefs = PreferenceStore.getInstance(context);
            }

            int currentId = Integer.parseInt(id);

            // Returns early for an image with no path or an id equal to the last one handled.
            if (path.isEmpty() || lastArticleId == currentId) {
                return;
            }

            // The id is recorded before the load, so a repeat of the same payload returns above
            // even when this load fails; any retry is left to PictureNotificationTask.
            lastArticleId = currentId;

            try {
                String imageUrl = image.getP();
                imageUrl = AppUtils.getSpacesUrl(imageUrl);

                if (!imageUrl.isEmpty()) {

                    // The raw JSON is passed along so the task can store it for a retry if the
                    // bitmap fails.
                    loadBitmap(context, imageUrl, new PictureNotificationTask(context, title, message, pendingInfo, image, jsonData));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }

        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Cancels the alarm scheduled with this time, by rebuilding a PendingIntent with the same
     * receiver and request code.
     */
    public static void cancelAlarm(Context context, long scheduledTime) {
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            // The request code is the low 32 bits of scheduledTime, the same cast
            // scheduleRepeatingAlarm uses, so the two match only for the same long value.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) scheduledTime,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (manager != null) {
                manager.cancel(pendingIntent);
            }

            if (pendingIntent != null) {
                // The PendingIntent itself is also cancelled, beyond removing it from
                // AlarmManager.
                pendingIntent.cancel();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Cancels each stored alarm by its id, the request code scheduleRepeatingAlarm registered it
     * with. Then disables AlarmReceiver until scheduleRepeatingAlarm enables it again;
     * DONT_KILL_APP keeps the process running.
     */
    public static void cancelAlarmAndDisable(Context context) {
        try {
            for (NotificationItem item : PreferenceStore.getInstance(context).getAlarms()) {
                cancelAlarm(context, item.id);
            }

            ComponentName alarm = new ComponentName(context, AlarmReceiver.class);
            context.getPackageManager().setComponentEnabledSetting(alarm,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    /**
     * Registers channel "1000" with high importance, lights, a badge, no vibration and the default
     * notification sound, on Android 8 and later only.
     */
    public static void createChannel(NotificationManager mNotifyManager) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotifyManager != null) {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The channel is created only when absent; Android keeps an existing channel's
                // settings, so changes here reach only installs that do not have it yet.
                if (mNotifyManager.getNotificationChannel("1000") == null) {
                    NotificationChannel notificationChannel = new NotificationChannel("1000", "CHANNEL_Status_Quotes_QUOTES",
                            NotificationManager.IMPORTANCE_HIGH);

                    notificationChannel.setDescription("This is Status and Quotes Channel");
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.setVibrationPattern(new long[]{0});
                    notificationChannel.enableVibration(false);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.setLockscreenVisibility(0x00000001); // public

                    if (soundUri != null) {
                        AudioAttributes attributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();
                        notificationChannel.setSound(soundUri, attributes);
                    }

                    mNotifyManager.createNotificationChannel(notificationChannel);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Reads the stored NOT_ID counter (default 100), adds one, stores it and returns it; the first
     * call returns 101, then 102. It returns 100 if the read fails.
     */
    public static int nextNotificationId(Context context, PreferenceStore mPreferenceStore) {

        int id = 100;

        try {
            // The fallback store is local to this call and is not written back to the static prefs
            // field.
            if (mPreferenceStore == null) {
                mPreferenceStore = PreferenceStore.getInstance(context);
            }

            id = mPreferenceStore.getInt("NOT_ID", 100) + 1;
            mPreferenceStore.putInt("NOT_ID", id);
        } catch (Exception e) {
            AppUtils.logException(e);
            return id;
        }

        return id;
    }

    /**
     * Plays the default notification sound once, at a volume derived from the ring volume; any
     * failure is ignored.
     */
    public static void playNotificationSound(Context context) {

        try {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (soundUri != null) {
                MediaPlayer player = MediaPlayer.create(context, soundUri);
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                // With a maximum of 7 and a current ring volume of 4, num is 3 and logvol is 1 −
                // ln 3/ln 7 ≈ 0.44.
                int cv = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int mv = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

                // The sound plays on the music stream, though its volume is taken from the ring
                // stream.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                int num = (mv - cv);
                // Logarithmic volume scaled by the current ring volume
                float logvol = (float) (1 - (Math.log(num) / Math.log(mv)));
                player.setVolume(logvol, logvol);

                // The listener frees the player when playback completes.
                player.setOnCompletionListener(new PlayerReleaser(player));

                if (!player.isPlaying()) {
                    player.start();
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Persists the image fields that PictureNotificationTask compares against; IMAGE_ID is what
     * blocks a second notification for the same image.
     */
    public static void saveImagePrefs(final Context context, final ImageItem image) {
        try {
            String author = String.valueOf(image.getA());
            String authorUrl = String.valueOf(image.getAu());
            String imagePath = String.valueOf(image.getP());
            String imageId = String.valueOf(image.getId());

            prefs = PreferenceStore.getInstance(context);
            prefs.putString("IMAGE_AUTHOR", author);
            prefs.putString("IMAGE_AUTHOR_URL", authorUrl);
            prefs.putString("IMAGE_PATH", imagePath);
            prefs.putString("IMAGE_ID", imageId);
            // Marks this image's notification as not yet opened.
            prefs.putBoolean("IS_NOTIFICATION_OPENED", false);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Sets an inexact daily RTC_WAKEUP alarm to AlarmReceiver at the next hour:minute and enables
     * the receiver. Exceptions reach the caller. The returned time must be passed to cancelAlarm
     * to cancel it.
     */
    public static long scheduleRepeatingAlarm(Context context, int hourOfDay, int minute) {
        Calendar currentTime = Calendar.getInstance();
        Calendar dueDate = Calendar.getInstance();

        dueDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        dueDate.set(Calendar.MINUTE, minute);
        dueDate.set(Calendar.SECOND, 0);

        if (dueDate.before(currentTime)) {
            dueDate.add(Calendar.DATE, 1);
        }

        long scheduledTime = dueDate.getTimeInMillis();

        Intent intent = new Intent(context, AlarmReceiver.class);
        // The request code is the due time cast to int, which keeps alarms for different times
        // apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) scheduledTime, intent, PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long minutes = AlarmManager.INTERVAL_DAY;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, scheduledTime, minutes, pendingIntent);

        ComponentName alarm = new ComponentName(context, AlarmReceiver.class);
        // Enables the receiver that cancelAlarmAndDisable turns off, without killing the app.
        context.getPackageManager().setComponentEnabledSetting(alarm,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        return scheduledTime;
    }

    /**
     * Fallback target for loadBitmap. onResourceReady forwards the loaded bitmap; onLoadFailed
     * starts a direct download on a new thread.
     */
    public static final class ImageTarget extends CustomTarget<Bitmap> {

        /**
         * The url is kept so that the direct download can fetch the same address if Glide fails.
         */
        private final BitmapCallback callback;
        private final String url;

        public ImageTarget(BitmapCallback callback, String url) {
            super();
            this.callback = callback;
            this.url = url;
        }

        /**
         * Nothing to release, because the bitmap is handed on in onResourceReady and not held
         * here.
         */
        @Override
        public void onLoadCleared(Drawable drawable) {
        }

        // Glide could not load the image, so download it directly instead
        @Override
        public void onLoadFailed(Drawable drawable) {
            new Thread(new ImageDownloadRunnable(this)).start();
        }

        @Override
        public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
            // Glide calls this on the main thread, so the callback runs there on this path.
            this.callback.onBitmap(bitmap);
        }

        /**
         * Downloads and decodes the target's URL on its own thread, and always ends by calling the
         * callback once, with a bitmap or null.
         */
        public final class ImageDownloadRunnable implements Runnable {

            public final ImageTarget target;

            public ImageDownloadRunnable(ImageTarget target) {
                super();
                this.target = target;
            }

            @Override
            public final void run() {
                try {
                    ImageTarget imageTarget = target;
                    String url = imageTarget.url;
                    BitmapCallback callback = imageTarget.callback;

                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setDoInput(true);
                        // Only the connect step has a timeout here; reading from the stream has
                        // none.
                        connection.setConnectTimeout(60000);
                        connection.connect();
                        try (InputStream input = connection.getInputStream()) {
                            // decodeStream gives null for data it cannot decode, so the callback
                            // then gets null.
                            callback.onBitmap(BitmapFactory.decodeStream(input));
                        } finally {
                            // The stream is already closed by try-with-resources when this runs.
                            connection.disconnect();
                        }
                    } catch (Exception ex) {
                        AppUtils.logException(ex);
                        // Null tells the callback the load failed; PictureNotificationTask
                        // schedules a retry on null.
                        callback.onBitmap(null);
                    }
                } catch (Exception ex) {
                    // A backstop, so the callback still hears of a failure raised outside the
                    // inner block.
                    target.callback.onBitmap(null);
                }
            }
        }
    }
}
