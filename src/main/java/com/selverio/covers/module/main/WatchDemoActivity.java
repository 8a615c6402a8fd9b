/*
 * Shows four demo images as cards in a ViewPager, with a shadow page transformer, a dot indicator
 * and tip texts that follow the selected page.
 */
package com.selverio.covers.module.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.R;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.common.Adapter.CardSource;
import com.selverio.covers.module.widget.GuidePagePointView;
import com.selverio.covers.module.widget.ShadowTransformer;

import java.util.ArrayList;
import java.util.List;

public class WatchDemoActivity extends BaseActivity {

    @ViewInject(R.id.watch_demo_back_tv)
    private TextView backTv;

    @ViewInject(R.id.watch_demo_tips01)
    private TextView tipTitleTv;

    @ViewInject(R.id.watch_demo_tips02)
    private TextView tipSubTv;

    @ViewInject(R.id.watch_demo_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.watch_demo_guidepagepointview)
    private GuidePagePointView pointView;

    /**
     * Supplies the pages and, through CardSource, the live CardView at each position for
     * ShadowTransformer.
     */
    public class DemoImageAdapter extends PagerAdapter implements CardSource {

        /**
         * Four images; the dot count in initView and both tip arrays must cover the same four
         * positions.
         */
        private int[] imageResIds = {R.drawable.watch_demo_img1
                ,R.drawable.watch_demo_img2
                ,R.drawable.watch_demo_img3
                ,R.drawable.watch_demo_img4
        };

        /**
         * items only sets the page count; its strings are never shown.
         */
        private List<String> items = new ArrayList<>();
        private List<CardView> cardViews = new ArrayList<>();


        private float elevation;

        /**
         * Fills both lists with one slot per image so getCount returns 4 and cardViews.set works
         * for any position.
         */
        public DemoImageAdapter() {
            for (int i = 0; i < imageResIds.length; i++) {
                items.add("");
                cardViews.add(null);
            }
        }

        @Override
        public float getBaseElevation() {
            return elevation;
        }

        @Override
        public CardView getCard(int position) {
            // Returns null for a position whose page is not currently instantiated.
            return cardViews.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its view, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_watch_demo_adapter, container, false);

            // The view is added to the container before it is returned, as PagerAdapter requires.
            container.addView(view);

            CardView cardView = (CardView) view.findViewById(R.id.cardView);
            ImageView imageview = (ImageView) view.findViewById(R.id.card_img);
            imageview.setImageResource(imageResIds[position]);

            // The base elevation is taken from the first inflated card and reused for every later
            // card.
            if (elevation == 0) {
                elevation = cardView.getCardElevation();
            }
            // The maximum is base elevation times MAX_ELEVATION_FACTOR, leaving room to raise the
            // card above its base.
            cardView.setMaxCardElevation(elevation * MAX_ELEVATION_FACTOR);
            cardViews.set(position, cardView);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Clearing the slot makes getCard return null for destroyed pages.
            cardViews.set(position, null);
        }
    }

    private DemoImageAdapter demoAdapter;
    private ShadowTransformer shadowTransformer;
    private String[] tipTitles;
    private String[] tipSubtitles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_demo;
    }

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        ViewUtils.inject(this);
        tipTitles = getResources().getStringArray(R.array.demo_tips1);
        tipSubtitles = getResources().getStringArray(R.array.demo_tips2);

        // The first page's texts are set here because ViewPager does not report the initial page
        // through onPageSelected.
        tipTitleTv.setText(tipTitles[0]);
        tipSubTv.setText(tipSubtitles[0]);

        // Four dots, one per demo image.
        pointView.initPoint(4, R.drawable.watch_point_w, R.drawable.watch_point_b);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pointView.selectedPoint(position);

                // Both tip arrays are indexed by page, so each needs at least four entries.
                tipTitleTv.setText(tipTitles[position]);
                tipSubTv.setText(tipSubtitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // The guard keeps the adapter and transformer from being created twice.
        if (demoAdapter == null) {
            demoAdapter = new DemoImageAdapter();
            // The transformer reads cards from the adapter, so it is built after the adapter and
            // before being attached.
            shadowTransformer = new ShadowTransformer(viewPager, demoAdapter);
            shadowTransformer.setEnabled(true);

            viewPager.setAdapter(demoAdapter);
            viewPager.setPageTransformer(false, shadowTransformer);
            // A limit of three on each side covers all four pages, so every page stays
            // instantiated once laid out.
            viewPager.setOffscreenPageLimit(3);
        }
    }

    @OnClick({R.id.watch_demo_back_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.watch_demo_back_tv:
                finish();
                break;
        }
    }
}
