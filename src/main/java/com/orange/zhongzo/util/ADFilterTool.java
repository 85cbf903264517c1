package com.orange.zhongzo.util;

import android.content.Context;

import com.orange.zhongzo.db.SettingParameter;

public class ADFilterTool {

    /**
     * A tag is enabled when the ad-block setting stored through SettingParameter holds it.
     */
    public static boolean isTagEnable(Context context, String tag) {
        return new SettingParameter().getAdBlock().contains(tag);
    }
}
