package savedstate;

import java.util.ArrayList;
import java.util.Collection;

public abstract class CollectionUtils {

  /**
   * Delegates to SavedStateWriterKt.toArrayListUnsafe; Bundle storage needs an ArrayList.
   */
  public static final ArrayList toArrayList(Collection<String> from) {
    return androidx.savedstate.SavedStateWriterKt.toArrayListUnsafe(from);
  }
}
