/*
 * An empty abstract class with no fields or methods; it cannot be instantiated.
 */
package com.daltetor.audio.bean.enums;

public abstract class EnumStubF {
}
