package com.calrarel.poyiqi.abs.ui;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ad.stub.BannerAd;

public class VActivity extends FragmentActivity {

    protected Activity mActivity = this;

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Puts a fresh banner of the ad service into the container, in place of any earlier one.
     */
    public void refreshAd(ViewGroup adLayout) {
        adLayout.removeAllViews();
        adLayout.addView(new BannerAd(this));
    }
}
