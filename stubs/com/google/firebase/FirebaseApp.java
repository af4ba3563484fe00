// Stand-in for com.google.firebase.FirebaseApp (firebase-common). Google Play services and the
// Firebase backend are not available here; this only holds the running application's context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        this.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The default app: the running Application, which Firebase's init provider would record. */
    public static synchronized FirebaseApp getInstance() {
        // Built lazily on first call here; the library's default instance is made by
        // initializeApp, usually from its init provider at startup.
        if (instance == null) {
            Context app = currentApplication();
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
