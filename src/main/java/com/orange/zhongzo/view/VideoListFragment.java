/*
 * Fragment that holds an integer mode set through setMode.
 */
package com.orange.zhongzo.view;

import android.support.v4.app.Fragment;

public class VideoListFragment extends Fragment {

    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }
}
