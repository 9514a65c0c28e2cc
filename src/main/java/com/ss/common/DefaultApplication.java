package com.ss.common;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.FirebaseApp;
import com.ss.berris.analysis.AnalysisManager;
import com.ss.berris.analysis.LogAnalysisListener;

import cn.leancloud.LeanCloud;

/**
 * Starts the services the app's code reads from anywhere: remote config, the cloud store,
 * analytics and the local database.
 */
public class DefaultApplication extends Application {

    private static DefaultApplication instance;

    /** The running application, for code that has no context of its own. */
    public static DefaultApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the services start, so getInstance works while they initialize.
        instance = this;
        FirebaseApp.initializeApp(this);
        LeanCloud.initialize(this);
        ActiveAndroid.initialize(this);
        AnalysisManager.addListeners(new LogAnalysisListener());
        // Gives the image loader the application context; loadImage fails without it.
        WrapImageLoader.getInstance().init(this);
    }

    /** Whether the services, the ad network's among them, are started: they are, once onCreate ran. */
    public boolean isInitiated() {
        // Null only before onCreate has run.
        return instance != null;
    }
}
