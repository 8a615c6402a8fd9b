/*
 * Builds a row of ImageView dots and shows one as current. initPoint must run first: it stores the
 * two drawable ids and creates the children, and selectedPoint later repaints those children by
 * index.
 */
package com.selverio.covers.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 一排页码圆点，选中的一个用 selectedRes，其余用 normalRes。
 */
public class GuidePagePointView extends LinearLayout {

    private int selectedRes;
    private int normalRes;

    public GuidePagePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPoint(int count, int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        removeAllViews();
        // Four dp on each side, so two neighbouring dots end up eight dp apart; at a density of 2
        // each side gets 8 px.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(point, lp);
        }
        // With a count of 0 there are no children, so this call changes nothing.
        selectedPoint(0);
    }

    /**
     * An index outside 0..count-1 leaves every dot drawn with normalRes.
     */
    public void selectedPoint(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? selectedRes : normalRes);
        }
    }
}
