/*
 * Stand-in for PhotoView's PhotoView (com.github.chrisbanes.photoview): a zoomable image view. Here a
 * plain ImageView showing the whole image; it does not zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
