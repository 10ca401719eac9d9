// Stand-in for ShapeImageView of the ShapeView library (com.hjq.shape, served by no registry):
// a plain AppCompatImageView that inflates from XML. The app calls no shape setters on it, only
// the members it inherits.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ShapeImageView extends AppCompatImageView {

    public ShapeImageView(Context context, AttributeSet attrs) {
        // XML shape attributes are ignored; the library draws them.
        super(context, attrs);
    }
}
