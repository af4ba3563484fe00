package com.galnonia.statusquotes.activities;

import com.google.firebase.messaging.FirebaseMessaging;

import g6.d_2;
import g6.i_2;

import java.util.Objects;

import q7.e;

import z8.c_2;

/**
 * Completion listener for the token request made in MainActivity.fetchFcmToken.
 */
public final class AllTopicSubscriber implements d_2<String> {

    @Override
    public final void a(i_2<String> task) {
        // On a failed token task nothing is subscribed.
        if (!task.r()) {
            Objects.toString(task.m());
            return;
        }

        String token = task.n();
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(e.d());
        }
        // subscribe to the topic shared by all installs
        messaging.k.s(new c_2("all"));
    }

}
