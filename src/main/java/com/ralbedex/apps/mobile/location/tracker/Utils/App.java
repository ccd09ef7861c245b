/*
 * Application class that stores itself in a static field, initialises the Audience Network ad SDK,
 * and then runs the main looper inside an endless loop. Any Exception thrown out of the looper is
 * logged, the app's launch activity is started again, and the looper is re-entered.
 */
package com.ralbedex.apps.mobile.location.tracker.Utils;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

public class App extends android.support.multidex.MultiDexApplication {

    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    private static App instance;

    public void restartApp() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity, and CLEAR_TOP removes any activities above an existing launcher
        // instance.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AudienceNetworkAds.initialize(this);
        // Keeps the main looper running and restarts the app when it throws
        while (true) {
            // Only Exception is caught, so an Error still escapes and ends onCreate. Because there
            // is no break, onCreate does not otherwise return.
            try {
                Log.i("MyLooper", "Starting my looper");
                Looper.loop();
            } catch (Exception e) {
                Log.e("MyLooper", "Caught the exception in UI thread, e:", e);
                restartApp();
            }
        }
    }
}
