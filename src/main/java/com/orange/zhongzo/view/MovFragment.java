/*
 * Fragment whose factory stores a type number and a search text in its arguments Bundle under TYPE
 * and SEARCH_TEXT, where they outlast recreation.
 */
package com.orange.zhongzo.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class MovFragment extends Fragment {

    public static final String TYPE = "type";
    public static final String SEARCH_TEXT = "search_text";

    public static MovFragment newInstance(int type, String searchText) {
        MovFragment fragment = new MovFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(SEARCH_TEXT, searchText);
        fragment.setArguments(args);
        return fragment;
    }
}
