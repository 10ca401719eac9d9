/*
 * Holds three ascending identifiers with prefix 0x7F0B as mutable static fields.
 */
package app.res;

public abstract class LayoutIds {
    public static int layoutA = 0x7F0B0002;
    public static int layoutB = 0x7F0B002A;
    public static int layoutC = 0x7F0B0036;
}
