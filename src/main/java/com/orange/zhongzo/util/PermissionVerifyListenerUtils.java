/*
 * Records whether the file permission check passed, as a boolean under isVerFilePermission in the
 * config preferences through Pref. getInstance builds a new object on every call, and each keeps
 * only the application context of what it is given.
 */
package com.orange.zhongzo.util;

import android.content.Context;

public class PermissionVerifyListenerUtils {

    public static final String IS_VER_FILE_PERMISSION = "isVerFilePermission";

    private final Context context;

    private PermissionVerifyListenerUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PermissionVerifyListenerUtils getInstance(Context context) {
        return new PermissionVerifyListenerUtils(context);
    }

    public void addSuccess() {
        Pref.saveBoolean(IS_VER_FILE_PERMISSION, true, context);
    }

    public void addFail() {
        Pref.saveBoolean(IS_VER_FILE_PERMISSION, false, context);
    }
}
