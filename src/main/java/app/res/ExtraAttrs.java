/*
 * Holds four consecutive identifiers, 0x7F010021 through 0x7F010024, as mutable static fields.
 */
package app.res;

public abstract class ExtraAttrs {
    public static int extraAttrA = 0x7F010021;
    public static int extraAttrB = 0x7F010022;
    public static int extraAttrC = 0x7F010023;
    public static int extraAttrD = 0x7F010024;
}
