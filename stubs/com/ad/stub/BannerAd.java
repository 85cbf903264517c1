/*
 * Stand-in for the ad service's banner: it fetches and shows no ad, only a plain labelled strip
 * where the banner would stand.
 */
package com.ad.stub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAd extends TextView {

    public BannerAd(Context context) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight(120);
    }
}
