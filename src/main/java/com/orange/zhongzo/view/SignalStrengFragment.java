/*
 * Fragment with no behaviour of its own, made by newInstance.
 */
package com.orange.zhongzo.view;

import android.support.v4.app.Fragment;

public class SignalStrengFragment extends Fragment {

    public static SignalStrengFragment newInstance() {
        return new SignalStrengFragment();
    }
}
