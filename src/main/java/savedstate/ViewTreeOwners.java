/*
 * Stores a SavedStateRegistryOwner on a View as a tag, and finds the nearest one by climbing from
 * a view toward the root. Both methods use the key from ResourceKeys, so an owner is found only if
 * it was set under that same key.
 */
package savedstate;

import android.view.View;
import android.view.ViewParent;

import androidx.savedstate.SavedStateRegistryOwner;

import androidx.core.viewtree.ViewTree;

public abstract class ViewTreeOwners {

  public static final SavedStateRegistryOwner findViewTreeOwner(View receiver) {
    View currentView = receiver;

    // Walks up the view hierarchy until a view carries an owner tag.
    while (currentView != null) {
      Object tag = currentView.getTag(ResourceKeys.savedStateTagKey);

      // A tag of any other type under this key is ignored, and the walk moves on to the parent.
      SavedStateRegistryOwner owner = tag instanceof SavedStateRegistryOwner ? (SavedStateRegistryOwner) tag : null;

      if (owner != null) {
        return owner;
      }

      // When there is no regular parent, this falls back to a disjoint parent registered through
      // ViewTree. A parent that is not a View, such as the one above the root view, ends the loop,
      // and the method returns null.
      ViewParent parent = ViewTree.getParentOrViewTreeDisjointParent(currentView);
      currentView = parent instanceof View ? (View) parent : null;
    }

    return null;
  }

  public static final void setViewTreeOwner(View receiver, SavedStateRegistryOwner owner) {
    receiver.setTag(ResourceKeys.savedStateTagKey, owner);
  }
}
