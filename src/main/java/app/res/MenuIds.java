/*
 * Holds 36 integer identifiers with the prefix 0x7F0D as non-final public static fields in an
 * abstract holder. Unlike AttrIds, DimenIds and ViewIds, there is no 0-suffixed series. Names go
 * from menuLowerA to menuUpperJ, and values rise strictly with declaration order from 0x7F0D008C
 * to 0x7F0D0122.
 */
package app.res;

public abstract class MenuIds {
    public static int menuLowerA = 0x7F0D008C;
    public static int menuLowerB = 0x7F0D008D;
    public static int menuLowerC = 0x7F0D008E;
    public static int menuLowerD = 0x7F0D008F;
    public static int menuLowerE = 0x7F0D0090;
    public static int menuLowerF = 0x7F0D0091;
    /**
     * The value 0x7F0D0092 is skipped between menuLowerF and menuLowerG, so adjacent names do not
     * always differ by one.
     */
    public static int menuLowerG = 0x7F0D0093;
    public static int menuLowerH = 0x7F0D0094;
    public static int menuLowerI = 0x7F0D0095;
    public static int menuLowerJ = 0x7F0D0096;
    public static int menuLowerK = 0x7F0D0097;
    public static int menuLowerL = 0x7F0D0098;
    public static int menuLowerM = 0x7F0D0099;
    public static int menuLowerN = 0x7F0D009A;
    /**
     * Values jump here from 0x7F0D009A to 0x7F0D00FA before resuming small steps.
     */
    public static int menuLowerO = 0x7F0D00FA;
    public static int menuLowerP = 0x7F0D00FB;
    public static int menuLowerQ = 0x7F0D00FC;
    public static int menuLowerR = 0x7F0D00FE;
    public static int menuLowerS = 0x7F0D00FF;
    public static int menuLowerT = 0x7F0D0100;
    public static int menuLowerU = 0x7F0D0109;
    public static int menuLowerV = 0x7F0D010A;
    public static int menuLowerW = 0x7F0D010B;
    public static int menuLowerX = 0x7F0D010D;
    public static int menuLowerY = 0x7F0D010F;
    public static int menuLowerZ = 0x7F0D0112;
    public static int menuUpperA = 0x7F0D0113;
    public static int menuUpperB = 0x7F0D0114;
    public static int menuUpperC = 0x7F0D0115;
    public static int menuUpperD = 0x7F0D0116;
    public static int menuUpperE = 0x7F0D0118;
    public static int menuUpperF = 0x7F0D0119;
    public static int menuUpperG = 0x7F0D011F;
    public static int menuUpperH = 0x7F0D0120;
    public static int menuUpperI = 0x7F0D0121;
    public static int menuUpperJ = 0x7F0D0122;
}
