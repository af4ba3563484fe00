// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging). There is no
// messaging backend: getToken gives a fixed local token and subscribeToTopic logs the topic,
// each through a completed Task as the real calls return.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";

    /** The token the stand-in hands out. */
    public static final String STAND_IN_TOKEN = "stand-in-fcm-token";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        // Always returns this same fixed token on every device and install. Firebase Cloud
        // Messaging instead issues a separate registration token for each app installation.
        return Tasks.forResult(STAND_IN_TOKEN);
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.i(TAG, "Subscribed to topic: " + topic);
        return Tasks.forResult(null);
    }
}
