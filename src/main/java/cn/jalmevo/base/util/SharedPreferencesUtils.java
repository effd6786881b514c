package cn.jalmevo.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jalmevo.base.app.ApplicationContext;

/**
 * Strings kept in the app's SharedPreferences files: a file name, then a key.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences preferences(String name) {
        return ApplicationContext.application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String getString(String name, String key) {
        return preferences(name).getString(key, "");
    }

    public static void putString(String name, String key, String value) {
        preferences(name).edit().putString(key, value).apply();
    }

    /**
     * Removes the key.
     */
    public static void getClearString(String name, String key) {
        preferences(name).edit().remove(key).apply();
    }
}
