/*
 * Holds a single mutable static identifier, 0x7F100002, in an abstract holder.
 */
package app.res;

public abstract class IntegerIds {
    public static int integerA = 0x7F100002;
}
