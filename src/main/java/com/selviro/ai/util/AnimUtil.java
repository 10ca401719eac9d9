package com.selviro.ai.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtil {

    /** Shakes the view sideways briefly, to point the user at it. */
    public static void jitterView(View view) {
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -12f, 12f, -8f, 8f, -4f, 4f, 0f)
                .setDuration(400)
                .start();
    }
}
