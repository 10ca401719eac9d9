/*
 * Holds 51 integer identifiers with the prefix 0x7F12 as mutable public static fields of an
 * abstract holder, one field per letter from stringLowerA to stringUpperY. The values rise
 * strictly in declaration order from 0x7F12003C to 0x7F1202BB. Long consecutive stretches are
 * broken by irregular gaps, so no field's value can be computed from its neighbour's.
 */
package app.res;

/**
 * Being abstract blocks direct instantiation. Lacking final, the fields are not constant
 * expressions, and any class that can see them can change them.
 */
public abstract class StringIds {
    public static int stringLowerA = 0x7F12003C;
    public static int stringLowerB = 0x7F12003D;
    public static int stringLowerC = 0x7F12003E;
    public static int stringLowerD = 0x7F12003F;
    public static int stringLowerE = 0x7F12004F;
    public static int stringLowerF = 0x7F120050;
    public static int stringLowerG = 0x7F120051;
    public static int stringLowerH = 0x7F12005B;
    public static int stringLowerI = 0x7F1200CD;
    public static int stringLowerJ = 0x7F120103;
    public static int stringLowerK = 0x7F12014F;
    public static int stringLowerL = 0x7F120160;
    public static int stringLowerM = 0x7F1201B5;
    public static int stringLowerN = 0x7F1201B6;
    public static int stringLowerO = 0x7F1201B7;
    public static int stringLowerP = 0x7F1201C7;
    public static int stringLowerQ = 0x7F1201D0;
    public static int stringLowerR = 0x7F1201D1;
    public static int stringLowerS = 0x7F1201D2;
    public static int stringLowerT = 0x7F1201D3;
    public static int stringLowerU = 0x7F1201D4;
    public static int stringLowerV = 0x7F1201D5;
    public static int stringLowerW = 0x7F1201D8;
    public static int stringLowerX = 0x7F1201D9;
    public static int stringLowerY = 0x7F1201DA;
    public static int stringLowerZ = 0x7F1201DD;
    /**
     * Starts a consecutive stretch running through stringUpperM at 0x7F1201EB, thirteen values in
     * all.
     */
    public static int stringUpperA = 0x7F1201DF;
    public static int stringUpperB = 0x7F1201E0;
    public static int stringUpperC = 0x7F1201E1;
    public static int stringUpperD = 0x7F1201E2;
    public static int stringUpperE = 0x7F1201E3;
    public static int stringUpperF = 0x7F1201E4;
    public static int stringUpperG = 0x7F1201E5;
    public static int stringUpperH = 0x7F1201E6;
    public static int stringUpperI = 0x7F1201E7;
    public static int stringUpperJ = 0x7F1201E8;
    public static int stringUpperK = 0x7F1201E9;
    public static int stringUpperL = 0x7F1201EA;
    public static int stringUpperM = 0x7F1201EB;
    public static int stringUpperN = 0x7F1201ED;
    public static int stringUpperO = 0x7F1201EF;
    public static int stringUpperP = 0x7F1201F3;
    public static int stringUpperQ = 0x7F1201F4;
    public static int stringUpperR = 0x7F1201F5;
    public static int stringUpperS = 0x7F1201F6;
    public static int stringUpperT = 0x7F1201F7;
    public static int stringUpperU = 0x7F1201F8;
    public static int stringUpperV = 0x7F1201F9;
    public static int stringUpperW = 0x7F1201FA;
    public static int stringUpperX = 0x7F12021B;
    /**
     * Largest value here, 0xA0 above stringUpperX.
     */
    public static int stringUpperY = 0x7F1202BB;
}
