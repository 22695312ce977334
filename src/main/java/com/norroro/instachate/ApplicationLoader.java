/*
 * Runs once at process start and initializes shared services in a fixed order: preferences,
 * session, database, device values, the Facebook SDK and utilities. It also keeps static handles
 * to the application context, a main-thread Handler, an ads switch and the current system language
 * code.
 */
package com.norroro.instachate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import com.facebook.FacebookSdk;
import com.norroro.instachate.model.DatabaseInit;

import java.util.Locale;

public class ApplicationLoader extends Application {

    /**
     * Set in onCreate; stays null until then.
     */
    private static Context context;

    public static volatile Handler applicationHandler = null;

    /**
     * Read by CategoryDetailsActivity.showInterAds; when false, no interstitial ad is requested.
     */
    public static boolean isShowAds = true;

    public static String sDefSystemLanguage;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        applicationHandler = new Handler(context.getMainLooper());
        // Must come before AppSession.build, because wakeup reads from the preferences that load
        // sets.
        AppPreferences.load(this);
        AppSession.build();
        DatabaseInit.init(this);
        AppDevice.initDeviceValues(this);
        FacebookSdk.sdkInitialize(this);

        Utilities.init();

        sDefSystemLanguage = Locale.getDefault().getLanguage();
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps sDefSystemLanguage in step when the device language changes while the process is
        // running.
        sDefSystemLanguage = newConfig.locale.getLanguage();
    }
}
