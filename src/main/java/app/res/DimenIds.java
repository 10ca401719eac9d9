/*
 * Holds 99 integer identifiers, all beginning with the bytes 0x7F07, as public static fields of an
 * abstract holder with no behaviour. The layout matches AttrIds: the plain-letter fields form one
 * ascending run from 0x7F07005F to 0x7F07025E. The 0-suffixed fields form a second run that starts
 * one above, at 0x7F07025F, and ends at 0x7F070326. A value's place cannot be read from its name,
 * since dimenLowerA0 sits next to dimenUpperZ numerically but far from dimenLowerA.
 */
package app.res;

/**
 * No field is final, so each read fetches the current value at runtime instead of a value inlined
 * into callers at compile time. Reassigning a field changes it for the whole program.
 */
public abstract class DimenIds {
    /**
     * Lowest value in the class; dimenLowerB and dimenLowerC follow at 0x7F070060 and 0x7F070061,
     * one apart.
     */
    public static int dimenLowerA = 0x7F07005F;
    /**
     * First of the 0-suffixed run, exactly dimenUpperZ + 1; its distance from dimenLowerA is
     * 0x7F07025F - 0x7F07005F = 0x200.
     */
    public static int dimenLowerA0 = 0x7F07025F;
    public static int dimenLowerB = 0x7F070060;
    public static int dimenLowerB0 = 0x7F070260;
    public static int dimenLowerC = 0x7F070061;
    public static int dimenLowerC0 = 0x7F070261;
    public static int dimenLowerD = 0x7F070066;
    public static int dimenLowerD0 = 0x7F070265;
    public static int dimenLowerE = 0x7F070067;
    public static int dimenLowerE0 = 0x7F070266;
    public static int dimenLowerF = 0x7F070069;
    public static int dimenLowerF0 = 0x7F07026C;
    public static int dimenLowerG = 0x7F07006A;
    public static int dimenLowerG0 = 0x7F07026D;
    public static int dimenLowerH = 0x7F07006E;
    public static int dimenLowerH0 = 0x7F07026F;
    public static int dimenLowerI = 0x7F070072;
    public static int dimenLowerI0 = 0x7F070274;
    public static int dimenLowerJ = 0x7F070073;
    public static int dimenLowerJ0 = 0x7F070275;
    public static int dimenLowerK = 0x7F070078;
    public static int dimenLowerK0 = 0x7F070295;
    public static int dimenLowerL = 0x7F07007E;
    public static int dimenLowerL0 = 0x7F070296;
    public static int dimenLowerM = 0x7F070087;
    public static int dimenLowerM0 = 0x7F070298;
    public static int dimenLowerN = 0x7F070088;
    public static int dimenLowerN0 = 0x7F07029C;
    public static int dimenLowerO = 0x7F07008B;
    public static int dimenLowerO0 = 0x7F07029D;
    public static int dimenLowerP = 0x7F07008D;
    public static int dimenLowerP0 = 0x7F07029E;
    public static int dimenLowerQ = 0x7F07008E;
    public static int dimenLowerQ0 = 0x7F0702A9;
    /**
     * The plain run jumps here from 0x7F07008E to 0x7F0700D3, then rises by one across the next
     * six fields up to dimenLowerX at 0x7F0700D9.
     */
    public static int dimenLowerR = 0x7F0700D3;
    public static int dimenLowerR0 = 0x7F0702AA;
    public static int dimenLowerS = 0x7F0700D4;
    public static int dimenLowerS0 = 0x7F0702AB;
    public static int dimenLowerT = 0x7F0700D5;
    public static int dimenLowerT0 = 0x7F0702AC;
    public static int dimenLowerU = 0x7F0700D6;
    public static int dimenLowerU0 = 0x7F0702AD;
    public static int dimenLowerV = 0x7F0700D7;
    public static int dimenLowerV0 = 0x7F0702AE;
    public static int dimenLowerW = 0x7F0700D8;
    public static int dimenLowerW0 = 0x7F0702C4;
    public static int dimenLowerX = 0x7F0700D9;
    public static int dimenLowerX0 = 0x7F0702C6;
    public static int dimenLowerY = 0x7F0700DC;
    public static int dimenLowerY0 = 0x7F0702D8;
    public static int dimenLowerZ = 0x7F0700E0;
    public static int dimenLowerZ0 = 0x7F0702E3;
    public static int dimenUpperA = 0x7F0700E2;
    public static int dimenUpperA0 = 0x7F0702E4;
    public static int dimenUpperB = 0x7F0700F1;
    public static int dimenUpperB0 = 0x7F0702E5;
    public static int dimenUpperC = 0x7F070114;
    public static int dimenUpperC0 = 0x7F0702F0;
    public static int dimenUpperD = 0x7F070116;
    public static int dimenUpperD0 = 0x7F0702F2;
    public static int dimenUpperE = 0x7F070118;
    public static int dimenUpperE0 = 0x7F0702F7;
    public static int dimenUpperF = 0x7F070119;
    public static int dimenUpperF0 = 0x7F0702FC;
    public static int dimenUpperG = 0x7F070176;
    public static int dimenUpperG0 = 0x7F070302;
    public static int dimenUpperH = 0x7F0701E0;
    public static int dimenUpperH0 = 0x7F070305;
    public static int dimenUpperI = 0x7F0701F2;
    public static int dimenUpperI0 = 0x7F070307;
    public static int dimenUpperJ = 0x7F0701F4;
    public static int dimenUpperJ0 = 0x7F07030B;
    public static int dimenUpperK = 0x7F0701FC;
    public static int dimenUpperK0 = 0x7F07030C;
    public static int dimenUpperL = 0x7F0701FD;
    public static int dimenUpperL0 = 0x7F07030D;
    public static int dimenUpperM = 0x7F070200;
    public static int dimenUpperM0 = 0x7F07030E;
    public static int dimenUpperN = 0x7F070203;
    public static int dimenUpperN0 = 0x7F07030F;
    public static int dimenUpperO = 0x7F070248;
    public static int dimenUpperO0 = 0x7F070311;
    public static int dimenUpperP = 0x7F070249;
    public static int dimenUpperP0 = 0x7F070317;
    public static int dimenUpperQ = 0x7F07024A;
    public static int dimenUpperQ0 = 0x7F07031E;
    public static int dimenUpperR = 0x7F070250;
    public static int dimenUpperR0 = 0x7F07031F;
    public static int dimenUpperS = 0x7F070253;
    public static int dimenUpperS0 = 0x7F070320;
    public static int dimenUpperT = 0x7F070258;
    public static int dimenUpperT0 = 0x7F070321;
    public static int dimenUpperU = 0x7F070259;
    /**
     * Largest value here and the end of the 0-suffixed run; uppercase letters past U have no
     * 0-suffixed field.
     */
    public static int dimenUpperU0 = 0x7F070326;
    /**
     * From here on only plain fields appear, and these five take the consecutive values 0x7F07025A
     * through 0x7F07025E.
     */
    public static int dimenUpperV = 0x7F07025A;
    public static int dimenUpperW = 0x7F07025B;
    public static int dimenUpperX = 0x7F07025C;
    public static int dimenUpperY = 0x7F07025D;
    public static int dimenUpperZ = 0x7F07025E;
}
