package com.orange.zhongzo.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class HandleBackUtil {

    /**
     * A back press is consumed by the first shown fragment that has a child back stack to pop.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            FragmentManager child = fragment.getChildFragmentManager();
            if (fragment.isAdded() && !fragment.isHidden() && child.getBackStackEntryCount() > 0) {
                child.popBackStack();
                return true;
            }
        }
        return false;
    }
}
