/*
 * Stores objects under int keys in an Android SparseArray and exposes only get and put on it. A
 * key that was never put yields null from get, as SparseArray.get does.
 */
package collection;

import android.util.SparseArray;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SparseObjectMap {

  private final SparseArray values;

  /**
   * Both public constructors end here with a newly built SparseArray, so no array is shared
   * between instances.
   */
  private SparseObjectMap(SparseArray values) {
    this.values = values;
  }

  public SparseObjectMap(int initialCapacity) {
    this(new SparseArray(initialCapacity));
  }

  public SparseObjectMap(int initialCapacity,
                         int flags,
                         DefaultConstructorMarker marker) {

    // Bit 0 of flags marks an omitted capacity, so the default of 10 is used.
    this(1 == (flags & 1) ? 10 : initialCapacity);
  }

  public Object get(int key) {
    return values.get(key);
  }

  public void put(int key,
                  Object value) {

    // A second put under the same key replaces the earlier value.
    values.put(key,
               value);
  }
}
