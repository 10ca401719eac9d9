/*
 * Wraps ViewBindings.findChildViewById with an unchecked cast to the caller's view type;
 * findChildView and find only delegate to it.
 */
package views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Looks a view up by id below a binding's root, for the view-binding classes. The three names are
 * the ones the bindings call; all return null when no child has the id.
 */
public final class ChildViewFinder {
    private ChildViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        // The cast is unchecked, so a wrong type argument fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }
}
