// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging).
// Firebase Cloud Messaging needs Google Play services; here the service only receives what a
// test or the launcher hands to onMessageReceived / onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
