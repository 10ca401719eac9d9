// Stand-in for ShapeConstraintLayout of the ShapeView library (com.hjq.shape, served by no registry):
// a plain ConstraintLayout that inflates from XML. The app calls no shape setters on it, only
// the members it inherits.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ShapeConstraintLayout extends ConstraintLayout {

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        // XML shape attributes are ignored; the library draws them.
        super(context, attrs);
    }
}
