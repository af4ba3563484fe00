// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigException (firebase-config):
// a failed fetch or defaults read of the Remote Config stand-in.
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigException extends FirebaseException {

    public FirebaseRemoteConfigException(String detailMessage) {
        super(detailMessage);
    }
}
