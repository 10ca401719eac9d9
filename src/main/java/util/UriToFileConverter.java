/*
 * Wraps a single item, null included, in a new ArrayList that the caller may change.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public class UriToFileConverter {

    /** A new modifiable list holding just the one item. */
    public static <T> List<T> toList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }
}
