/*
 * Writes one boolean into the private config SharedPreferences file, saved asynchronously by
 * apply.
 */
package com.orange.zhongzo.util;

import android.content.Context;

public class Pref {

    public static final String CONFIG = "config";

    public static void saveBoolean(String key, boolean value, Context context) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
