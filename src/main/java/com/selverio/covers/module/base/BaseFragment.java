/*
 * Calls onFirstVisible at most once, from the first onResume in which getUserVisibleHint is true.
 */
package com.selverio.covers.module.base;

import android.support.v4.app.Fragment;

/**
 * onFirstVisible() is called once, the first time the fragment is shown.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Per-instance flag, so a newly created fragment starts false again.
     */
    private boolean shownOnce = false;

    protected abstract void onFirstVisible();

    @Override
    public void onResume() {
        super.onResume();
        if (!shownOnce && getUserVisibleHint()) {
            shownOnce = true;
            onFirstVisible();
        }
    }
}
