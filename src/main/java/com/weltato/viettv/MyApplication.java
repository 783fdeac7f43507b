package com.weltato.viettv;

import android.app.Application;

import com.weltato.viettv.other.MyUtils;

/**
 * The application class named in the manifest. Events go to the app's own log, as no analytics
 * SDK is part of this build.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * This only writes a log line.
     */
    public void trackEvent(String category, String action, String label) {
        MyUtils.LOG("trackEvent", category + " / " + action + " / " + label);
    }
}
