/*
 * Fragment with no behaviour of its own, created through a plain factory.
 */
package com.calrarel.poyiqi.home;

import android.support.v4.app.Fragment;

public class SetFragment extends Fragment {

    public static SetFragment newInstance() {
        return new SetFragment();
    }
}
