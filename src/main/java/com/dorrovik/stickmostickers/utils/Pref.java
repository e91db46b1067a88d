/*
 * Static helpers that read and write one int in a private SharedPreferences file picked per call
 * by prefName; a missing key reads as defValue.
 */
package com.dorrovik.stickmostickers.utils;

import android.content.Context;

/**
 * Int values kept in the private SharedPreferences file named prefName.
 */
public class Pref {

    public static int getValue(Context context, String key, int defValue, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void setValue(Context context, String key, int value, String prefName) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
