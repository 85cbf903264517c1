/*
 * Logs a debug message under the fixed tag TagDebug.
 */
package com.orange.zhongzo.util;

import android.util.Log;

public class TagUtil {

    public static final String TAG = "TagDebug";

    public static void TagDebug(String msg) {
        Log.d(TAG, msg);
    }
}
