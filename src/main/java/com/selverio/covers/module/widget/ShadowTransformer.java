/*
 * Scales and raises the two CardViews that share the screen while a ViewPager scrolls, reading
 * each card and the base elevation from a CardSource. The constructor registers the object as a
 * page-change listener, but nothing happens until setEnabled(true) is called. onPageScrolled
 * decides which card is leaving and which is arriving, then gives each its share of the offset
 * through transformCard. The PageTransformer and other listener callbacks do nothing.
 */
package com.selverio.covers.module.widget;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.selverio.covers.module.common.Adapter.CardSource;

/**
 * 滑动时，移入的卡片放大并升高到基础高度的 MAX_ELEVATION_FACTOR 倍，移出的卡片缩回原样。
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private CardSource mAdapter;
    private float mLastOffset;
    /**
     * False by default, so scrolling leaves the cards untouched until setEnabled(true) is called.
     */
    private boolean mEnabled;

    public ShadowTransformer(ViewPager viewPager, CardSource adapter) {
        viewPager.addOnPageChangeListener(this);
        mAdapter = adapter;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!mEnabled) {
            return;
        }
        int realCurrentPosition;
        int nextPosition;
        float realOffset;
        // 向左滑时 position 是正在移入的一页
        boolean goingLeft = mLastOffset > positionOffset;
        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            // Example: going left with an offset of 0.3 gives page position+1 a share of 0.3 and
            // page position a share of 0.7.
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }
        // Saved after the direction test, so the next callback compares against this offset.
        mLastOffset = positionOffset;
        transformCard(realCurrentPosition, 1 - realOffset);
        transformCard(nextPosition, realOffset);
    }

    /**
     * share 为 1 时卡片放大 10%，高度为基础高度的 MAX_ELEVATION_FACTOR 倍；为 0 时恢复原样。
     * 最后一页之后没有卡片，未创建的页也没有。
     */
    private void transformCard(int position, float share) {
        CardView card = position < mAdapter.getCount() ? mAdapter.getCard(position) : null;
        if (card == null) {
            return;
        }
        float baseElevation = mAdapter.getBaseElevation();
        card.setScaleX(1 + 0.1f * share);
        card.setScaleY(1 + 0.1f * share);
        // Example: with a base elevation of 4 and a share of 0.5, the elevation lands halfway
        // between 4 and 4*MAX_ELEVATION_FACTOR, and the scale is 1.05.
        card.setCardElevation(baseElevation + baseElevation * (CardSource.MAX_ELEVATION_FACTOR - 1) * share);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
