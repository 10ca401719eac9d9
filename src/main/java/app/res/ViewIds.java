/*
 * Holds 75 integer identifiers with the prefix 0x7F0A as mutable public static fields of an
 * abstract holder. As in AttrIds and DimenIds, plain-letter and 0-suffixed fields are declared in
 * alternating pairs but hold two separate ascending runs. The plain fields run from 0x7F0A00A5 up
 * to 0x7F0A0369, and the 0-suffixed fields from 0x7F0A036A up to 0x7F0A05B7. Only the lowercase
 * letters A through W carry a 0-suffixed field.
 */
package app.res;

/**
 * No constructor is declared, so abstract only stops direct creation. Since no field is final, any
 * of them can be overwritten at runtime.
 */
public abstract class ViewIds {
    public static int viewLowerA = 0x7F0A00A5;
    /**
     * Begins the 0-suffixed run one above viewUpperZ; viewLowerA0 through viewLowerH0 then take
     * eight consecutive values, 0x7F0A036A to 0x7F0A0371.
     */
    public static int viewLowerA0 = 0x7F0A036A;
    public static int viewLowerB = 0x7F0A00B8;
    public static int viewLowerB0 = 0x7F0A036B;
    public static int viewLowerC = 0x7F0A00BB;
    public static int viewLowerC0 = 0x7F0A036C;
    public static int viewLowerD = 0x7F0A00EA;
    public static int viewLowerD0 = 0x7F0A036D;
    public static int viewLowerE = 0x7F0A00F2;
    public static int viewLowerE0 = 0x7F0A036E;
    public static int viewLowerF = 0x7F0A0105;
    public static int viewLowerF0 = 0x7F0A036F;
    public static int viewLowerG = 0x7F0A0107;
    public static int viewLowerG0 = 0x7F0A0370;
    public static int viewLowerH = 0x7F0A0108;
    public static int viewLowerH0 = 0x7F0A0371;
    public static int viewLowerI = 0x7F0A0199;
    public static int viewLowerI0 = 0x7F0A03E0;
    public static int viewLowerJ = 0x7F0A01DB;
    public static int viewLowerJ0 = 0x7F0A040F;
    /**
     * After a jump from 0x7F0A01DB, viewLowerK, viewLowerL and viewLowerM sit consecutively at
     * 0x7F0A030C to 0x7F0A030E.
     */
    public static int viewLowerK = 0x7F0A030C;
    public static int viewLowerK0 = 0x7F0A0428;
    public static int viewLowerL = 0x7F0A030D;
    public static int viewLowerL0 = 0x7F0A0429;
    public static int viewLowerM = 0x7F0A030E;
    public static int viewLowerM0 = 0x7F0A0478;
    public static int viewLowerN = 0x7F0A0310;
    public static int viewLowerN0 = 0x7F0A0479;
    public static int viewLowerO = 0x7F0A0311;
    public static int viewLowerO0 = 0x7F0A047B;
    public static int viewLowerP = 0x7F0A0313;
    public static int viewLowerP0 = 0x7F0A047C;
    public static int viewLowerQ = 0x7F0A0314;
    public static int viewLowerQ0 = 0x7F0A047D;
    public static int viewLowerR = 0x7F0A0316;
    public static int viewLowerR0 = 0x7F0A047E;
    public static int viewLowerS = 0x7F0A031D;
    public static int viewLowerS0 = 0x7F0A047F;
    public static int viewLowerT = 0x7F0A0326;
    public static int viewLowerT0 = 0x7F0A0480;
    public static int viewLowerU = 0x7F0A0328;
    public static int viewLowerU0 = 0x7F0A0496;
    public static int viewLowerV = 0x7F0A0329;
    /**
     * The 0-suffixed run jumps by 0x100 here, from 0x7F0A0496 to 0x7F0A0596.
     */
    public static int viewLowerV0 = 0x7F0A0596;
    public static int viewLowerW = 0x7F0A032A;
    public static int viewLowerW0 = 0x7F0A05B7;
    public static int viewLowerX = 0x7F0A032B;
    public static int viewLowerY = 0x7F0A0330;
    public static int viewLowerZ = 0x7F0A0331;
    public static int viewUpperA = 0x7F0A0332;
    public static int viewUpperB = 0x7F0A0333;
    public static int viewUpperC = 0x7F0A0334;
    public static int viewUpperD = 0x7F0A0335;
    public static int viewUpperE = 0x7F0A0338;
    public static int viewUpperF = 0x7F0A0339;
    public static int viewUpperG = 0x7F0A033A;
    public static int viewUpperH = 0x7F0A033B;
    public static int viewUpperI = 0x7F0A033F;
    public static int viewUpperJ = 0x7F0A0341;
    public static int viewUpperK = 0x7F0A0342;
    public static int viewUpperL = 0x7F0A0343;
    public static int viewUpperM = 0x7F0A0344;
    public static int viewUpperN = 0x7F0A0345;
    public static int viewUpperO = 0x7F0A0349;
    public static int viewUpperP = 0x7F0A034A;
    public static int viewUpperQ = 0x7F0A034B;
    public static int viewUpperR = 0x7F0A034C;
    public static int viewUpperS = 0x7F0A034D;
    public static int viewUpperT = 0x7F0A034E;
    public static int viewUpperU = 0x7F0A0364;
    public static int viewUpperV = 0x7F0A0365;
    public static int viewUpperW = 0x7F0A0366;
    public static int viewUpperX = 0x7F0A0367;
    public static int viewUpperY = 0x7F0A0368;
    /**
     * Top of the plain run; viewUpperU through viewUpperZ hold six consecutive values ending here.
     */
    public static int viewUpperZ = 0x7F0A0369;
}
