// Stand-in for onAdaptListener of AndroidAutoSize (me.jessyan.autosize, served by no registry).
package me.jessyan.autosize;

import android.app.Activity;

public interface onAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
