/*
 * Tracks the fragment the pager holds at each position: instantiateItem records the fragment it
 * gets back, and destroyItem removes it, so getFragment only sees pages that are currently held.
 */
package com.selverio.covers.module.common.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class BaseViewPagerAdapter extends FragmentPagerAdapter {
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position not instantiated yet or already destroyed, so callers must check
     * the result before using it.
     */
    protected Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
