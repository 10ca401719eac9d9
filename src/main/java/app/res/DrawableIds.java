/*
 * Holds 13 integer identifiers with the prefix 0x7F08, declared in strictly ascending order from
 * 0x7F08017F to 0x7F0803B3 as non-final public static fields.
 */
package app.res;

public abstract class DrawableIds {
    public static int drawableA = 0x7F08017F;
    public static int drawableB = 0x7F0801E4;
    public static int drawableC = 0x7F080359;
    public static int drawableD = 0x7F080385;
    public static int drawableE = 0x7F080387;
    public static int drawableF = 0x7F08038F;
    public static int drawableG = 0x7F080390;
    public static int drawableH = 0x7F080391;
    public static int drawableI = 0x7F08039A;
    public static int drawableJ = 0x7F08039B;
    public static int drawableK = 0x7F08039D;
    public static int drawableL = 0x7F0803A3;
    public static int drawableM = 0x7F0803B3;
}
