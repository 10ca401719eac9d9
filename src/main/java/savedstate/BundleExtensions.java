/*
 * Thin static wrappers over Bundle's put and remove methods. Each one changes the receiver Bundle
 * in place and returns nothing.
 */
package savedstate;

import android.os.Bundle;

import java.util.List;

public abstract class BundleExtensions {

  /**
   * Returns its argument unchanged, with no copy and no check.
   */
  public static Bundle requireBundle(Bundle source) {
    return source;
  }

  public static final void mergeBundle(Bundle receiver, Bundle from) {
    // Keys in from that already exist in receiver overwrite the receiver's values.
    receiver.putAll(from);
  }

  public static final void putNestedBundle(Bundle receiver, String key, Bundle value) {
    receiver.putBundle(key, value);
  }

  public static final void putStringList(Bundle receiver, String key, List<String> value) {
    // The list goes through CollectionUtils.toArrayList because putStringArrayList accepts only an
    // ArrayList.
    receiver.putStringArrayList(key, CollectionUtils.toArrayList(value));
  }

  public static final void removeKey(Bundle receiver, String key) {
    receiver.remove(key);
  }
}
