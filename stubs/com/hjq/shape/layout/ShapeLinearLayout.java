// Stand-in for ShapeLinearLayout of the ShapeView library (com.hjq.shape, served by no registry):
// a plain LinearLayout that inflates from XML. The app calls no shape setters on it, only
// the members it inherits.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShapeLinearLayout extends LinearLayout {

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        // XML shape attributes are ignored; the library draws them.
        super(context, attrs);
    }
}
