package savedstate;

import java.util.ArrayList;
import java.util.Collection;

public abstract class CollectionUtils {

  /**
   * Delegates to ArrayLists.copyOf; Bundle storage needs an ArrayList.
   */
  public static final ArrayList toArrayList(Collection<String> from) {
    return ArrayLists.copyOf(from);
  }
}
