/*
 * Fragment with no behaviour of its own, made by getNewInstance.
 */
package com.orange.zhongzo.view;

import android.support.v4.app.Fragment;

public class SearchIndexFragment extends Fragment {

    public static SearchIndexFragment getNewInstance() {
        return new SearchIndexFragment();
    }
}
