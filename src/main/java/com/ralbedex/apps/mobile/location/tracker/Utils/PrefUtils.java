/*
 * Thin static wrappers that read and write string and boolean values in the app's default
 * SharedPreferences. Each call fetches the preferences again from the given context, and no state
 * is kept here.
 */
package com.ralbedex.apps.mobile.location.tracker.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    public static String getString(Context context, String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key comes back as the empty string, so callers cannot tell an absent value
        // from a stored empty one.
        return prefs.getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor prefs = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefs.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        prefs.apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor prefs = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefs.putBoolean(key, value);
        prefs.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key reads as true, so flags default to on until they are set to false.
        return prefs.getBoolean(key, true);
    }
}
