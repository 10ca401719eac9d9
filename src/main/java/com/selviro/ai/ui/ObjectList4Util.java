/*
 * Wraps four arguments, in order, into a new array and passes it to EnumValueList.asList.
 */
package com.selviro.ai.ui;

import java.util.List;

import o.EnumValueList;

public abstract class ObjectList4Util {
    public static List listOf(Object obj1, Object obj2, Object obj3, Object obj4) {
        return EnumValueList.asList(new Object[]{obj1, obj2, obj3, obj4});
    }
}
