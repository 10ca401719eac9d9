package collection;

import java.util.Set;

import elements.ElementSet;

public abstract class SetViews {

  /**
   * Wraps the element set in a WrappedSet so it can be passed where a Set is expected.
   */
  public static Set asSet(ElementSet collection) {
    return new WrappedSet(collection);
  }
}
