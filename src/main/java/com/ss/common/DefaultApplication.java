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

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        LeanCloud.initialize(this);
        ActiveAndroid.initialize(this);
        AnalysisManager.addListeners(new LogAnalysisListener());
        WrapImageLoader.getInstance().init(this);
    }
}
