/*
 * Wraps a ScatterSet in a ScatterSetWrapper so callers can use it through the java.util.Set
 * interface.
 */
package collection;

import java.util.Set;

import androidx.collection.ScatterSet;
import androidx.compose.runtime.collection.ScatterSetWrapper;

public abstract class SetViews {

  public static Set asSet(ScatterSet collection) {
    return new ScatterSetWrapper(collection);
  }
}
