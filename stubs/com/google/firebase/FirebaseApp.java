/*
 * Stand-in for the Firebase app: it only keeps the application context that the remote-config
 * stand-in reads its defaults with.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static Context context;

    /**
     * This returns nothing here, while Firebase's initializeApp returns the app.
     */
    public static void initializeApp(Context context) {
        FirebaseApp.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp was not called");
        }
        return context;
    }
}
