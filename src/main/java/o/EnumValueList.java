/*
 * Turns varargs or arrays into new ArrayLists; listOf and asList only forward to of.
 */
package o;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed lists built from arrays: the same list under the three names the code calls.
 */
public final class EnumValueList {
    private EnumValueList() {
    }

    @SafeVarargs
    public static <T> List<T> of(T... values) {
        // Copying the Arrays.asList view gives a list that callers can grow or shrink and that no
        // longer follows writes to the array.
        return new ArrayList<>(Arrays.asList(values));
    }

    public static <T> List<T> listOf(T[] values) {
        return of(values);
    }

    public static <T> List<T> asList(T[] values) {
        return of(values);
    }
}
