package com.belrelix.fragments;

import android.support.v4.app.Fragment;

/**
 * Blank placeholder page, shown where no content exists yet (e.g. search result pages before a
 * search).
 */
public class DummyFragment extends Fragment {
}
