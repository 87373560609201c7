package com.games.jistar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store. The constructor binds the store, and the methods are static, so
 * callers use them on the class as well as on an instance. BaseActivity binds it before any
 * screen is created.
 */
public class SharedData {

    private static final String PREF_NAME = "app_data";

    private static SharedPreferences preferences;
    private static Context context;

    public SharedData(Context context) {
        SharedData.context = context.getApplicationContext();
        preferences = SharedData.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The application context the store was bound with, for code that has no Context of its own.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Gives "" for a key that was never stored or was removed.
     */
    public static String getStr(String key) {
        return preferences.getString(key, "");
    }

    /**
     * A null value removes the key.
     */
    public static void setStr(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void clearAllData() {
        preferences.edit().clear().apply();
    }
}
