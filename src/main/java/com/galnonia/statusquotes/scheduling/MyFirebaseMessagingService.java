/*
 * Handles incoming Firebase Cloud Messaging data messages. onMessageReceived reloads preferences
 * and the notification toggle, parses the data map as JSON, and dispatches on its "type" field to
 * one handler per message kind. Handlers either post a notification at once, queue quote inserts
 * or description updates on a StatusRepository queue, or store the payload in preferences and hand
 * it to a WorkManager worker that shows it now or daily at a set time. The prefs and
 * notificationsEnabled fields are filled at the start of each message, so the handlers must only
 * run after that. Errors are logged rather than thrown, so a bad message is dropped without
 * stopping the service.
 */
package com.galnonia.statusquotes.scheduling;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.media.AppState;
import app.media.AppUtils;
import app.media.BitmapCallback;
import app.media.PreferenceStore;

import app.notifications.NotificationHelper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.receiver.VideoDismissActionReceiver;

import crypto.DecryptionConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import model.DetailQuote;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import statusdb.DescriptionUpdater;
import statusdb.InsertStatuses;
import statusdb.StatusRepository;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Index of the only quote in a one-item insert batch, used when that quote gets its own story
     * notification.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Replaced by a new StatusRepository on each update or insert message; its queue carries out
     * the database work in the background.
     */
    public StatusRepository repository=null;
    /**
     * Stays null until onMessageReceived assigns it, so every handler that reads or writes
     * preferences depends on that call having happened first.
     */
    public PreferenceStore prefs=null;
    /**
     * Refreshed on every message from the general notification setting, which counts as on when
     * the user never set it.
     */
    public boolean notificationsEnabled=true;

    @Override
    public final void onNewToken(@NonNull String token) {
        // The token is not used.
    }


    /**
     * Prepares shared state before dispatch: decodeSecret runs before any stored value is read,
     * and the static DecryptionConfig.useDecryption flag is overwritten from preferences on each
     * message. The data map becomes a JSONObject whose string values the handlers read.
     */
    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        prefs=PreferenceStore.getInstance(getApplicationContext());
        prefs.decodeSecret();
        DecryptionConfig.useDecryption=prefs.getBoolean("USE_DECRYPTION");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        notificationsEnabled=sharedPref.getBoolean(getResources().getString(R.string.key_notification_enable),true);
        // Messages with an empty data payload are ignored entirely.
        if (remoteMessage.getData().size() > 0) {
            final Map<String, String> raw = remoteMessage.getData();
            try {
                JSONObject json = new JSONObject(raw);

                // A missing type becomes the empty string, which matches no branch, so the message
                // is silently dropped; an unknown type is dropped the same way.
                String type =json.has("type")?json.getString("type"):"";
                if(type.equals("APP_UPDATE")){
                    handleAppUpdate(json);
                }else if(type.equals("APP_NOTIFY")){
                    handleAppNotify(json);
                }else if(type.equals("APP_NOT_INSERT")){
                    showInsertNotifications(json);
                }else if(type.equals("APP_NOT_UPDATE")){
                    handleNotificationUpdate(json);
                }else if(type.equals("APP_NEW")){
                    showNewAppNotification(json);
                }else if(type.equals("APP_NOT_IMAGE")){
                    handleImageNotification(json);
                }else if(type.equals("NEW_ARTICLE")){
                    handleArticleNotification(json);
                }else if(type.equals("NEW_VIDEO")){
                    handleVideoNotification(json);
                }

            } catch (Exception e) {
                // Also catches what the handlers let through, such as a NumberFormatException from
                // parsing ids or versions, since several handlers only catch JSONException.
                AppUtils.logException(e);
            }
        }
    }


    // Notifications are only shown between 7:00 and 22:59.
    public final boolean isWithinNotificationHours() {
        try {
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // HOUR_OF_DAY runs 0 to 23 in the device's default time zone, so 22:59 gives 22 and
            // passes while 23:00 gives 23 and fails, as does 6:59.
            return currentHour >= 7 && currentHour <= 22;
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Reached only when the calendar lookup threw; the result counts as outside the hours,
        // which suppresses the notification.
        return false;
    }


    /**
     * Posts a plain notification only when notifications are enabled and both not_title and
     * not_msg are non-empty.
     */
    public final void handleAppNotify(JSONObject json) {
        try {
            String title=json.has("not_title")?json.getString("not_title"):"";
            String message=json.has("not_msg")?json.getString("not_msg"):"";
            if(notificationsEnabled && !title.isEmpty() && !message.isEmpty()){
                showNotification(title, message);
                // The opened flag is reset even when showNotification returned early because of
                // the hour check.
                prefs.putBoolean("IS_NOTIFICATION_OPENED",false);
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Both version keys are written from appVersion on every update message, silent or not; a
     * missing appVersion skips everything. Each version string must parse as a float. For example,
     * with no stored VERSION_NAME the current version defaults to "1.0", so an incoming "1.2"
     * compares 1.0 < 1.2 and shows the notification.
     */
    public final void handleAppUpdate(JSONObject json) {
        try {
            String versionName=json.has("appVersion")?json.getString("appVersion"):null;
            if(versionName!=null) {
                prefs.putString("NEW_VERSION_NAME",versionName);
                prefs.putString("NEW_VERSION",versionName);
                // Only the literal string "false" counts as not silent; a missing field or any
                // other value suppresses the notification.
                String silent=json.has("silent")?json.getString("silent"):"";
                if(silent.equals("false")) {
                    String currVersionName=prefs.getString("VERSION_NAME","1.0");
                    if(Float.parseFloat(currVersionName) < Float.parseFloat(versionName)){

                        String title=json.has("not_title")?json.getString("not_title"):"";
                        String message=json.has("not_msg")?json.getString("not_msg"):"";
                        showNotification(title, message);
                        prefs.putBoolean("IS_NOTIFICATION_OPENED",false);

                    }
                }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }


    /**
     * The hour window is checked first, then both texts must be non-empty. Each call takes a fresh
     * id from NotificationHelper and uses it as both the notification id and the PendingIntent
     * request code, so separate notifications do not share or overwrite each other's tap intent.
     */
    public final void showNotification(String title, String message) {
        try {
            if (!isWithinNotificationHours()) {
                return;
            }
            if(!title.isEmpty() && !message.isEmpty()){

                int notificationId = NotificationHelper.nextNotificationId(this, prefs);

                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity to the front and removes any
                // activities above it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // ONE_SHOT lets the intent be used only once, and FLAG_IMMUTABLE states the
                // mutability that Android 12 and later require for PendingIntents.
                int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;

                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, flags);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationHelper.createChannel(notificationManager);
                // On Android 8 and later a notification is shown only if a channel with this id
                // exists, which is why createChannel runs just before.
                NotificationCompat.Builder bldr = new NotificationCompat.Builder(this, "1000");
                bldr.setSmallIcon(R.mipmap.not_icon);
                bldr.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                // BigTextStyle lets the full message show when expanded, while setContentText
                // gives the one-line collapsed text.
                NotificationCompat.BigTextStyle bigStyle1 = new NotificationCompat.BigTextStyle();
                bigStyle1.bigText(message);
                bldr.setStyle(bigStyle1);
                bldr.setContentTitle(title);
                bldr.setContentText(message);
                bldr.setAutoCancel(true);
                bldr.setPriority(NotificationCompat.PRIORITY_MAX);
                bldr.setContentIntent(pendingIntent);
                bldr.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
                notificationManager.notify(notificationId, bldr.build());
                NotificationHelper.playNotificationSound(this);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }



    /**
     * The "notification" field must be present, or getString throws JSONException and nothing is
     * updated. Entries without an id are skipped, and each kept entry carries only id and
     * description to the DescriptionUpdater. A non-numeric id throws NumberFormatException, which
     * leaves this method and drops the whole batch.
     */
    public final void handleNotificationUpdate(JSONObject json) {
        try {
            ArrayList<DetailQuote> list =new ArrayList<>();
            // The array arrives as a JSON-encoded string inside the data map, so it is parsed a
            // second time into a JSONArray.
            String arrStr = json.getString("notification");
            JSONArray arr = new JSONArray(arrStr);
            int length=arr.length();
            for (int i = 0; i < length; i++) {
                JSONObject data = arr.getJSONObject(i);
                String id=data.has("id")?data.getString("id"):"";
                String title=data.has("title")?data.getString("title"):"";
                String desc=data.has("desc")?data.getString("desc"):"";
                if(!id.isEmpty()) {
                    DetailQuote qInfo = new DetailQuote();
                    qInfo.id = Integer.parseInt(id);
                    qInfo.description = desc;
                    list.add(qInfo);
                }
            }
            repository =new StatusRepository(getApplicationContext());
            // The update is queued only when at least one entry had an id; the result goes to
            // UpdateCallback, which ignores it.
            if(list.size()>0) {
                try {
                    repository.queue.enqueue(new DescriptionUpdater(list, new UpdateCallback()));
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }

        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }






    /**
     * Does nothing unless AppState reports ready and the remote-notification setting is on (on by
     * default). Each array entry becomes a new unread, non-favourite DetailQuote. With dbSave
     * "true" and at least one quote, the batch is queued for insertion; otherwise a plain title
     * and message notification is shown instead.
     */
    public final void showInsertNotifications(JSONObject json) {
        try {
            boolean ready = AppState.isReady(this);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean remoteEnabled = sharedPref.getBoolean(getResources().getString(R.string.key_remote_notification_enable), true);
            if (!ready || !remoteEnabled)
                return;
            ArrayList<DetailQuote> list =new ArrayList<>();
            String silent=json.has("silent")?json.getString("silent"):"";
            String notifications=json.has("notification")?json.getString("notification"):null;
            JSONArray arr=notifications!=null?new JSONArray(notifications):null;
            if(arr!=null) {
                int length=arr.length();
                for(int i=0;i<length;i++) {
                    JSONObject data = arr.getJSONObject(i);
                    String id=data.has("id")?data.getString("id"):"";
                    String catId=data.has("catId")?data.getString("catId"):"";
                    String title=data.has("title")?data.getString("title"):"";
                    String desc=data.has("desc")?data.getString("desc"):"";

                    // Every entry needs a numeric catId: an empty or non-numeric value throws
                    // NumberFormatException before anything is saved, and the exception ends the
                    // whole message in onMessageReceived.
                    int catIdNum=Integer.parseInt(catId);
                    DetailQuote qInfo = new DetailQuote();
                    // A missing or empty id is stored as 0.
                    int qid = id.isEmpty()?0:Integer.parseInt(id);
                    qInfo.id = qid;
                    qInfo.categoryId = catIdNum;
                    qInfo.description = desc;
                    qInfo.favourite = "0";
                    qInfo.read = "0";
                    qInfo.title = title.isEmpty()?"":title;
                    list.add(qInfo);
                }
            }
            String dbSave=json.has("dbSave")?json.getString("dbSave"):"";
            if(dbSave.equals("true") && list.size() > 0) {
                repository = new StatusRepository(getApplicationContext());
                try {
                    repository.queue.enqueue(new InsertStatuses(list, new InsertCallback()));
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                // A story notification needs exactly one quote, so a batch of three is saved but
                // announced by no notification at all.
                if (silent.equals("false") && notificationsEnabled && list.size() == 1) {
                    prefs.putBoolean("IS_NOTIFICATION_OPENED", false);
                    NotificationHelper.showStoryNotification(getApplicationContext(), list.get(DEFAULT_INDEX));
                }
            } else if (notificationsEnabled) {
                String title=json.has("not_title")?json.getString("not_title"):"";
                String message=json.has("not_msg")?json.getString("not_msg"):"";
                showNotification(title, message);
                prefs.putBoolean("IS_NOTIFICATION_OPENED",false);
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }


    /**
     * Only runs while the picture-notification setting is on. The payload is stored under
     * KEY_REMOTE_NOT_IMAGE, which PictureNotificationWorker reads instead of taking input data.
     * Inside the hour window with no "time", one-time work shows it now. Otherwise daily work is
     * scheduled at the given time or the stored fallback; for example "08:30" splits into 8 and
     * 30.
     */
    public final void handleImageNotification(JSONObject json) {

        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean enabled=sharedPref.getBoolean(getResources().getString(R.string.key_picture_notification_enable),true);
            if(!enabled)
                return;
            String notificationJson = json.getString("notification");
            JSONObject notification = new JSONObject(notificationJson);
            String time=notification.has("time")?notification.getString("time"):"";


            if (isWithinNotificationHours() && time.isEmpty()) {
                json.put("PENDING_INFO","IMAGE");
                // The payload is written before the work is enqueued so it is already stored when
                // the worker reads it.
                prefs.putString("KEY_REMOTE_NOT_IMAGE", notificationJson);
                OneTimeWorkRequest notificationWorkRequest = new OneTimeWorkRequest.Builder(PictureNotificationWorker.class)
                        .build();
                WorkManager.getInstance(this).enqueue(notificationWorkRequest);
            }else {
                json.put("PENDING_INFO","PENDING_IMAGE");

                String notData = json.getString("notification");
                if(time.isEmpty()|| time.length()<=0)
                    time = prefs.getString("KEY_PENDING_IMAGE_NOT_TIME", "20:15");
                if(time!=null) {
                    String[] arr = time.split(":");
                    // A time that is not two colon-separated parts, such as "0830", schedules
                    // nothing and leaves the previously stored payload in place.
                    if (arr.length == 2) {
                        NotificationHelper.scheduleDailyWork(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), getApplicationContext(), PictureNotificationWorker.class);
                        prefs.putString("KEY_REMOTE_NOT_IMAGE", notData);
                    }
                }
            }

        }catch (Exception e) {
            AppUtils.logException(e);
        }
    }
    /**
     * Follows the same immediate-or-scheduled path as image notifications, but with the article
     * setting, ArticleNotificationWorker and KEY_REMOTE_NOT_ARTICLE. Its fallback time is read
     * from the same KEY_PENDING_IMAGE_NOT_TIME key as the image path.
     */
    public final void handleArticleNotification(JSONObject json) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean enabled=sharedPref.getBoolean(getResources().getString(R.string.key_article_notification_enable),true);
            if(!enabled)
                return;
            String notificationJson = json.getString("notification");
            JSONObject notification = new JSONObject(notificationJson);
            String time=notification.has("time")?notification.getString("time"):"";

            if (isWithinNotificationHours() && time.isEmpty()) {
                json.put("PENDING_INFO","ARTICLE");
                prefs.putString("KEY_REMOTE_NOT_ARTICLE", notificationJson);
                OneTimeWorkRequest notificationWorkRequest = new OneTimeWorkRequest.Builder(ArticleNotificationWorker.class)
                        .build();
                WorkManager.getInstance(this).enqueue(notificationWorkRequest);
            }else {
                json.put("PENDING_INFO","PENDING_ARTICLE");

                String notData = json.getString("notification");
                if(time.isEmpty()|| time.length()<=0)
                    time = prefs.getString("KEY_PENDING_IMAGE_NOT_TIME", "20:15");
                if(time!=null) {
                    String[] arr = time.split(":");
                    if (arr.length == 2) {
                        // Articles are scheduled ten minutes after the given time, unless that crosses the hour.
                        int min=Integer.parseInt(arr[1]) + 10;
                        // Example: "20:15" gives 25 and schedules 20:25, while "20:55" gives 65,
                        // which is 60 or more, so the minute stays 55 and it schedules 20:55.
                        if(min>=60)
                            min=Integer.parseInt(arr[1]);
                        NotificationHelper.scheduleDailyWork(Integer.parseInt(arr[0]), min, getApplicationContext(), ArticleNotificationWorker.class);
                        prefs.putString("KEY_REMOTE_NOT_ARTICLE", notData);
                    }
                }
            }

        }catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Unlike the image and article paths, the hour window is checked up front, so a video message
     * outside it is dropped rather than scheduled. A notification is shown only when silent is
     * "false", a videoUrl is present and the topic is not yet recorded.
     */
    public final void handleVideoNotification(JSONObject json) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean enabled=sharedPref.getBoolean(getResources().getString(R.string.key_video_notification_enable),true);
            if(!enabled || !isWithinNotificationHours())
                return;
            String notificationJson = json.getString("notification");
            JSONObject notification = new JSONObject(notificationJson);
            String title=notification.has("not_title")?notification.getString("not_title"):"";
            String message=notification.has("not_msg")?notification.getString("not_msg"):"";
            String videoUrl=notification.has("videoUrl")?notification.getString("videoUrl"):"";
            String imgUrl=notification.has("thumbnailUrl")?notification.getString("thumbnailUrl"):"";
            String topic=notification.has("not_name")?notification.getString("not_name"):"";
            // Received topics are kept as one '@'-joined string; for example "a@b" splits into a
            // and b, so a later message with topic "b" is not shown again.
            String[] listTopics=prefs.getString("VIDEO_RECEIVED_TOPICS","").split("@");
            List<String> topicList= Arrays.asList(listTopics);
            boolean contains=topicList.contains(topic);
            String silent=json.has("silent")?json.getString("silent"):"";
            if(!contains && silent.equals("false") && !videoUrl.isEmpty())
                showVideoNotification(title,message,videoUrl,imgUrl,topic);

        }catch (JSONException e) {
            AppUtils.logException(e);
        }
    }


    /**
     * Messages advertising this app's own package are ignored. Otherwise NEW_APP is overwritten
     * with five '@@'-joined fields in the fixed order title, message, package, bannerUrl, rating,
     * even when the message is silent. The notification itself needs silent "false" and
     * notifications enabled.
     */
    public final void showNewAppNotification(JSONObject json) {
        try {
            String notificationJson = json.getString("notification");
            JSONObject notification = new JSONObject(notificationJson);
            String title=notification.has("not_title")?notification.getString("not_title"):"";
            String message=notification.has("not_msg")?notification.getString("not_msg"):"";
            String packageName=notification.has("package")?notification.getString("package"):"";
            String bannerUrl=notification.has("bannerUrl")?notification.getString("bannerUrl"):"";
            String appRating=notification.has("rating")?notification.getString("rating"):"";

            boolean contains=false;

            String packageNameThis="com.galnonia.statusquotes";
            try{
                contains=packageName.equals(packageNameThis);
            }catch (Exception e){

            }
            if(contains)
                return;

            String newApp=title+"@@"+message+"@@"+packageName+"@@"+bannerUrl+"@@"+appRating;

            prefs.putString("NEW_APP",newApp);
            String silent=json.has("silent")?json.getString("silent"):"";

            if(silent.equals("false") && notificationsEnabled){
                showNotification(title,message);
                prefs.putBoolean("IS_NOTIFICATION_OPENED",false);
            }

        }catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * With a banner path, the image is fetched asynchronously and the notification is posted from
     * the callback whether or not a bitmap arrived, so a failed download still shows a text
     * notification. Without a banner, WATCH and DISMISS actions are added and it is posted at
     * once. The topic is recorded only after posting, which prevents a repeat of that topic.
     */
    public final void showVideoNotification(String title,String message,String url,String bannerUrl,String topic) {

        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.createChannel(notificationManager);
            int notificationId = NotificationHelper.nextNotificationId(this, prefs);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1000");
            builder.setSmallIcon(R.mipmap.video_not_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            builder.setColor(ContextCompat.getColor(this, R.color.not_action_color));
            NotificationCompat.BigTextStyle bigStyle1 = new NotificationCompat.BigTextStyle();
            bigStyle1.bigText(message);
            builder.setStyle(bigStyle1);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
            // Tapping opens the video URL in whichever app handles ACTION_VIEW for it.
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
            if(bannerUrl!=null && !bannerUrl.isEmpty()) {
                // The builder and id are captured by the lambda, and the notification is posted
                // later on the main thread, where both Firebase listeners deliver their result.
                loadBitmap(bannerUrl, (bitmap)->{
                    if (null != bitmap) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.bigPicture(bitmap);
                        // The null cast selects the Bitmap overload; it hides the large icon while
                        // expanded, so the thumbnail is not shown twice next to the big picture.
                        bigPictureStyle.bigLargeIcon((Bitmap) null);
                        bigPictureStyle.setSummaryText(message);
                        bigPictureStyle.setBigContentTitle(title);
                        builder.setStyle(bigPictureStyle);
                        builder.setLargeIcon(bitmap);
                    }
                    notificationManager.notify(notificationId, builder.build());
                    saveVideoTopic(topic);
                    NotificationHelper.playNotificationSound(this);

                });
            }else{
                Intent dismissIntent = new Intent(this, VideoDismissActionReceiver.class);
                dismissIntent.putExtra("notificationId", notificationId);
                // The dismiss broadcast carries the notification id so the receiver knows which
                // notification to act on; FLAG_UPDATE_CURRENT replaces the extras of a matching
                // existing PendingIntent.
                PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(this, notificationId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(android.R.drawable.ic_menu_view,"WATCH",contentIntent);
                builder.addAction(android.R.drawable.ic_delete,"DISMISS", dismissPendingIntent);

                notificationManager.notify(notificationId, builder.build());
                NotificationHelper.playNotificationSound(this);
                saveVideoTopic(topic);
            }

        }catch (Exception e) {
            AppUtils.logException(e);
        }
    }


    /**
     * The url is used as a path under the root of the default Firebase Storage bucket, not as a
     * web address. The callback receives the decoded bitmap on success, or null when the download
     * fails, exceeds the size cap, or a setup call throws.
     */
    public final void loadBitmap(String url, BitmapCallback callback) {

        try {
            FirebaseStorage storage=FirebaseStorage.getInstance();
            // 1024 * 1024 = 1,048,576 bytes; getBytes fails the task for a larger file, which
            // reaches FailureListener.
            final long ONE_MEGABYTE = 1024 * 1024 * 1;
            StorageReference storageRef = storage.getReference().child(url);
            Task<byte[]> task = storageRef.getBytes(ONE_MEGABYTE);
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new SuccessListener(callback));
            task.addOnFailureListener(new FailureListener(callback));

        }catch (Exception e) {
            AppUtils.logException(e);
            callback.onBitmap(null);
        }
    }
    /**
     * Empty or null topics are not recorded. Example: with nothing stored, "t1" is stored as "t1";
     * a later "t2" makes it "t1@t2".
     */
    public final void saveVideoTopic(String topic) {
        if(topic!=null && !topic.isEmpty()) {
            String received=prefs.getString("VIDEO_RECEIVED_TOPICS","");
            if(!received.isEmpty())
                received+="@"+topic;
            else
                received=topic;
            prefs.putString("VIDEO_RECEIVED_TOPICS",received);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

}
