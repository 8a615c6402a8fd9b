package com.selverio.covers.module.common.Adapter;

import android.support.v7.widget.CardView;

/**
 * Supplies cards by position, with a corner radius shared across them.
 */
public interface CardSource {
    int MAX_CARDS = 8;

    int getCount();

    float getRadius();

    CardView getCard(int position);
}
