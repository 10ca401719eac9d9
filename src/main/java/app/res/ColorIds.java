/*
 * Holds 16 integer identifiers sharing the upper bytes 0x7F06, each a mutable public static field;
 * in declaration order the values strictly ascend from 0x7F060075 to 0x7F060339.
 */
package app.res;

public abstract class ColorIds {
    public static int colorA = 0x7F060075;
    public static int colorB = 0x7F060091;
    public static int colorC = 0x7F060095;
    public static int colorD = 0x7F060096;
    public static int colorE = 0x7F060097;
    public static int colorF = 0x7F060098;
    /**
     * Values jump here from 0x7F060098 to 0x7F0602F8, then run nearly consecutively.
     */
    public static int colorG = 0x7F0602F8;
    public static int colorH = 0x7F0602F9;
    public static int colorI = 0x7F0602FA;
    public static int colorJ = 0x7F0602FB;
    public static int colorK = 0x7F0602FC;
    public static int colorL = 0x7F060301;
    public static int colorM = 0x7F06031A;
    public static int colorN = 0x7F060335;
    public static int colorO = 0x7F060336;
    public static int colorP = 0x7F060339;
}
