// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging). There is no
// messaging backend: getToken gives a fixed local token and subscribeToTopic records the topic
// (and logs it), each through a completed Task as the real calls return.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";

    /** The token the stand-in hands out. */
    public static final String STAND_IN_TOKEN = "stand-in-fcm-token";

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(STAND_IN_TOKEN);
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        Log.i(TAG, "Subscribed to topic: " + topic);
        return Tasks.forResult(null);
    }

    /** Stand-in only (not in the real API): the topics subscribed so far, for tests. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}
