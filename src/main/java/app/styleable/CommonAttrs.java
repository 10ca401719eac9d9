/*
 * Holds one mutable identifier, 0x7F0401C2, sharing the 0x7F04 prefix used by AttrIds.
 */
package app.styleable;

public abstract class CommonAttrs {
    public static int commonAttr = 0x7F0401C2;
}
