/*
 * Stores string settings in the private setting SharedPreferences file, reached through the static
 * VApp instance, so it works only after VApp.onCreate. Writes are applied asynchronously;
 * getAdBlock gives an empty string when nothing was stored.
 */
package com.orange.zhongzo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrarel.poyiqi.VApp;

public class SettingParameter {

    public static final String SETTING = "setting";
    public static final String YUN_BOS = "yun_bos";
    public static final String AD_BLOCK = "ad_block";

    private SharedPreferences sp() {
        return VApp.getApp().getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    }

    public void setYunBos(String yunBos) {
        sp().edit().putString(YUN_BOS, yunBos).apply();
    }

    public void setAdBlock(String adBlock) {
        sp().edit().putString(AD_BLOCK, adBlock).apply();
    }

    public String getAdBlock() {
        return sp().getString(AD_BLOCK, "");
    }
}
