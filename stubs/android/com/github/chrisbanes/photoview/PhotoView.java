// Stands in for PhotoView (a zoomable ImageView; not served here): a plain ImageView, inflatable
// from layout XML, which is all VerImagenDialog uses of it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
