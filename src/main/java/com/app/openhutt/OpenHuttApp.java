package com.app.openhutt;

import android.app.Application;

import com.app.openhutt.helper.SharedPreferenceHelper;

/**
 * Hands the application context to SharedPreferenceHelper when the app starts.
 */
public class OpenHuttApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any SharedPreferenceHelper.getInstance call, which reads the context
        // stored here.
        SharedPreferenceHelper.init(this);
    }
}
