package com.telmelio.continental.adapters;

import androidx.cardview.widget.CardView;

/**
 * What ShadowTransformer needs from a pager of cards: each page's card and the resting elevation.
 */
public interface CardAdapter {

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
