/*
 * Returns the first argument when non-null, otherwise the default, which must itself be non-null.
 */
package com.selviro.ai.util;

import java.util.Objects;

public abstract class ObjectDefaults {
    public static Object firstNonNull(Object object, Object defaultObj) {
        // The default is checked only when object is null; then a null default throws
        // NullPointerException with the message "defaultObj".
        return object != null ? object : Objects.requireNonNull(defaultObj, "defaultObj");
    }
}
