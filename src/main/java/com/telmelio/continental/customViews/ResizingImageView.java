/*
 * Extends ImageView measurement for the case where adjustViewBounds is on and a drawable is set. A
 * measured size below the minimum width or height is scaled up uniformly, then limited by the
 * maximum width and height.
 */
package com.telmelio.continental.customViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizingImageView extends ImageView {

    private int mMaxWidth;
    private int mMaxHeight;

    public ResizingImageView(Context context) {
        super(context);
    }

    public ResizingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        mMaxWidth = maxWidth;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // On API level 16 and below the default measurement is kept as is.
        if (Build.VERSION.SDK_INT <= 16) return;
        /*
           Scales the measured size up to honour the minimum width/height while
           keeping the aspect ratio, then clamps it to the maximum width/height.
        */
        boolean adjustViewBounds = getAdjustViewBounds();
        int desiredMinWidthUnscaled = Math.max(getMinimumWidth(), getSuggestedMinimumWidth());
        int desiredMinHeightUnscaled = Math.max(getMinimumHeight(), getSuggestedMinimumHeight());
        int desiredMaxWidthUnscaled = getMaxWidth();
        int desiredMaxHeightUnscaled = getMaxHeight();
        int desiredWidthUnscaled = getMeasuredWidth();
        int desiredHeightUnscaled = getMeasuredHeight();
        // Without a drawable, or with adjustViewBounds off, the default measurement stands.
        if (getDrawable() == null || !adjustViewBounds) return;
        float scaleMin = 1f;
        // A side measured at 0 cannot be scaled up to its minimum, so it is left out.
        if (desiredWidthUnscaled > 0 && desiredWidthUnscaled < desiredMinWidthUnscaled) {
            // Example: a measured size of 100x50 with a minimum width of 150 gives scaleMin 1.5. A
            // minimum height of 90 would give 1.8 instead, since the larger factor wins.
            scaleMin = (float) desiredMinWidthUnscaled / desiredWidthUnscaled;
        }
        if (desiredHeightUnscaled > 0 && desiredHeightUnscaled < desiredMinHeightUnscaled) {
            scaleMin = Math.max(scaleMin, (float) desiredMinHeightUnscaled / desiredHeightUnscaled);
        }
        // A factor of 1 or less means both sides already meet their minimums.
        if (scaleMin <= 1) return;
        int desiredWidth = (int) Math.ceil(desiredWidthUnscaled * scaleMin);
        int desiredHeight = (int) Math.ceil(desiredHeightUnscaled * scaleMin);
        // Example: 150x75 with a maximum width of 120 becomes 120x60, since 75*120/150 = 60.
        // Integer division truncates, and the maximum can push a side back below its minimum.
        if (desiredWidth > desiredMaxWidthUnscaled) {
            desiredHeight = desiredHeight * desiredMaxWidthUnscaled / desiredWidth;
            desiredWidth = desiredMaxWidthUnscaled;
        }
        if (desiredHeight > desiredMaxHeightUnscaled) {
            desiredWidth = desiredWidth * desiredMaxHeightUnscaled / desiredHeight;
            desiredHeight = desiredMaxHeightUnscaled;
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
    }
}
