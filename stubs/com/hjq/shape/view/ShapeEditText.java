// Stand-in for ShapeEditText of the ShapeView library (com.hjq.shape, served by no registry):
// a plain AppCompatEditText that inflates from XML. The app calls no shape setters on it, only
// the members it inherits.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ShapeEditText extends AppCompatEditText {

    public ShapeEditText(Context context, AttributeSet attrs) {
        // XML shape attributes are ignored; the library draws them.
        super(context, attrs);
    }
}
