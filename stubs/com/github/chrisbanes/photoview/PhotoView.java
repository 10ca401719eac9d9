// Stand-in for PhotoView (com.github.chrisbanes.photoview, served by no registry): a plain
// ImageView that inflates from XML, without the pinch zoom; the app only binds it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Only the XML constructor exists here; the library's PhotoView can also be built from a Context
 * alone.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
