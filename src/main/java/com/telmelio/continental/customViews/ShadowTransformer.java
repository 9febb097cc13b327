/*
 * Enlarges and raises the ViewPager card nearest the centre while the pager scrolls. It
 * interpolates scale and elevation between the current and the next card from the scroll offset.
 * The constructor registers it as a page change listener. All visual work happens in
 * onPageScrolled, and transformPage is left empty. lastOffset, kept between callbacks, tells the
 * direction of the drag.
 */
package com.telmelio.continental.customViews;

import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.telmelio.continental.adapters.CardAdapter;
import com.telmelio.continental.googleMaps.GoogleMapsPinFragment;

public class ShadowTransformer
        implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager viewPager;
    private CardAdapter cardAdapter;

    /**
     * Offset from the previous onPageScrolled call. A drop in offset means a leftward drag.
     */
    private float lastOffset;
    private boolean scalingEnabled;

    private Context mContext;

    /**
     * Animates the current card only when the setting actually changes. The scale of 1.1 matches
     * what onPageScrolled gives a centred card.
     */
    public void enableScaling(boolean enable) {
        if (scalingEnabled && !enable) {
            // shrink main card
            CardView currentCard = cardAdapter.getCardViewAt(viewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1f);
                currentCard.animate().scaleX(1f);
            }
        } else if (!scalingEnabled && enable) {
            // grow main card
            CardView currentCard = cardAdapter.getCardViewAt(viewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1.1f);
                currentCard.animate().scaleX(1.1f);
            }
        }


        scalingEnabled = enable;
    }

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter, Context context) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        cardAdapter = adapter;
        mContext = context;

    }

    @Override
    public void transformPage(View page, float position) {
        // Stub. See onPageScrolled
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean goingLeft = lastOffset > positionOffset;

        // If we're going backwards, onPageScrolled receives the last position
        // instead of the current one
        float baseElevation = 0;
        // If the adapter throws, baseElevation stays 0 and both cards end up with zero elevation.
        try {
            baseElevation = cardAdapter.getBaseElevation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: position 2 with offset 0.3 while going right gives current 2, next 3 and
        // realOffset 0.3. The same offset reached going left gives current 3, next 2 and
        // realOffset 0.7.
        int currentPosition = goingLeft ? position + 1 : position;
        int nextPosition = goingLeft ? position : position + 1;
        float realOffset = goingLeft ? 1 - positionOffset : positionOffset;
        // Avoid crash on overscroll
        try {
            // Near the last page an index can pass the end of the adapter. The method then returns
            // and leaves every card unchanged.
            if (nextPosition > cardAdapter.getCount() - 1
                    || currentPosition > cardAdapter.getCount() - 1) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            CardView currentCard = cardAdapter.getCardViewAt(currentPosition);
            if (currentCard != null) {
                if (scalingEnabled) {
                    // At realOffset 0.3 the current card scales to 1.07 and the next to 1.03, so
                    // the two scales always add up to 2.1. Elevation is base times 1 + 7(1 -
                    // offset), which is 5.9 times base here and 3.1 times base for the next card.
                    currentCard.setScaleX((float) (1f + (1f - realOffset) * 0.1));
                    currentCard.setScaleY((float) (1f + (1f - realOffset) * 0.1));
                }

                currentCard.setCardElevation((baseElevation + baseElevation
                        * 7f * (1 - realOffset)));
            }

            CardView nextCard = cardAdapter.getCardViewAt(nextPosition);
            if (nextCard != null) {
                if (scalingEnabled) {
                    nextCard.setScaleX((float) (1f + realOffset * 0.1));
                    nextCard.setScaleY((float) (1f + realOffset * 0.1));
                }
                nextCard.setCardElevation((baseElevation + baseElevation
                        * 7f * (realOffset)));
            }

            // Saved only after a full pass, so an early return keeps the older offset for the next
            // direction test.
            lastOffset = positionOffset;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Not needed
    }

    /**
     * Passes the selected index to goToMarkerSelected on a newly created GoogleMapsPinFragment.
     */
    @Override
    public void onPageSelected(int position) {
        GoogleMapsPinFragment googleMapsPinFragment = new GoogleMapsPinFragment();

        googleMapsPinFragment.goToMarkerSelected(position);
    }
}
