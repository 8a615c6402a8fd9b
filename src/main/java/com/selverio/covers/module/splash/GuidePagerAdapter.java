/*
 * Feeds a fixed list of guide fragments to a ViewPager, with one page per list entry in list
 * order. A null or empty list gives a count of zero, so no page is built.
 */
package com.selverio.covers.module.splash;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selverio.covers.module.base.BaseFragment;

import java.util.ArrayList;

public class GuidePagerAdapter
        extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public GuidePagerAdapter(FragmentManager fragmentManager, ArrayList<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    public int getCount() {
        return fragments != null && !fragments.isEmpty() ? fragments.size() : 0;
    }
}
