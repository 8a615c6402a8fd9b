package com.selverio.covers.module.common.Adapter;

import android.support.v7.widget.CardView;

/**
 * Supplies cards by position, with a base elevation shared across them.
 */
public interface CardSource {
    int MAX_ELEVATION_FACTOR = 8;

    int getCount();

    float getBaseElevation();

    CardView getCard(int position);
}
