/*
 * Makes a ListView measure itself to the full height of all its rows instead of a scrollable
 * window.
 */
package com.telmelio.continental.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewHeightWrap extends ListView {

    public ListViewHeightWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewHeightWrap(Context context) {
        super(context);
    }

    public ListViewHeightWrap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list grow to fit all its items instead of scrolling
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits carry the mode. AT_MOST with that bound lets every row be measured, while the width
        // spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
