/*
 * Hands a ViewPager's page count and page fragments to a PageProvider set after construction; with
 * no provider the pager has no pages.
 */
package com.selverio.covers.module.common.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ViewPagerAdapter extends BaseViewPagerAdapter {
    private PageProvider provider;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public interface PageProvider {
        int getPageCount();

        Fragment getPage(int position);
    }

    @Override
    public Fragment getItem(int position) {
        // The null branch pairs with getCount returning zero, so an empty pager never asks for an
        // item.
        return provider != null ? provider.getPage(position) : null;
    }

    @Override
    public int getCount() {
        return provider != null ? provider.getPageCount() : 0;
    }

    public void setProvider(PageProvider provider) {
        this.provider = provider;
    }

}
