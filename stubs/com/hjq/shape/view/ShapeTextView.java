// Stand-in for ShapeTextView of the ShapeView library (com.hjq.shape, served by no registry):
// a plain AppCompatTextView that inflates from XML. The app calls no shape setters on it, only
// the members it inherits.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        // XML shape attributes are ignored; the library draws them.
        super(context, attrs);
    }
}
