/*
 * Completion listener for the messaging token request. When the token task succeeds it subscribes
 * this install to the "all" topic. A failed task does nothing, and the token value itself is never
 * read.
 */
package com.galnonia.statusquotes.activities;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;


public final class AllTopicSubscriber implements OnCompleteListener<String> {

    @Override
    public final void onComplete(@NonNull Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }

        // subscribe to the topic shared by all installs
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }

}
