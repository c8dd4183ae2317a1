package com.brivavel.gradereport.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file, opened once at app start by setPreference.
 * A missing int reads 0 and a missing string reads "".
 */
public class Prefs {
    private static final String PREF_NAME = "grade_report_prefs";
    private static SharedPreferences preferences;

    public static void setPreference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getValueInt(Context context, String key) {
        return preferences.getInt(key, 0);
    }

    public static void setValueInt(Context context, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        return preferences.getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
