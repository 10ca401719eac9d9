/*
 * Holds 85 integer identifiers as public static fields of an abstract holder with no methods, and
 * callers read them directly by name. Every value starts with the bytes 0x7F04, so the identifiers
 * differ only in their low 16 bits. The declarations alternate plain-letter fields with their
 * 0-suffixed partners, but the values form two separate ascending runs. The plain fields run from
 * 0x7F04003A to 0x7F0403CD, and the 0-suffixed fields pick up at 0x7F0403CE and end at 0x7F0405AB.
 */
package app.res;

/**
 * Being abstract stops the holder from being created with new. The fields are static but not
 * final, so they are not compile-time constants and cannot serve as switch case labels. Any code
 * can reassign them at runtime, and every later reader then sees the new value.
 */
public abstract class AttrIds {
    /**
     * First and lowest value of the plain-letter run; each later plain field in declaration order,
     * through attrUpperZ, holds a larger value.
     */
    public static int attrLowerA = 0x7F04003A;
    /**
     * Opens the 0-suffixed run one step above attrUpperZ: 0x7F0403CD + 1 = 0x7F0403CE. Partners
     * are not numerically adjacent, so attrLowerA0 - attrLowerA is 0x394, not 1.
     */
    public static int attrLowerA0 = 0x7F0403CE;
    public static int attrLowerB = 0x7F040044;
    public static int attrLowerB0 = 0x7F0403D2;
    public static int attrLowerC = 0x7F04005E;
    public static int attrLowerC0 = 0x7F0403D3;
    public static int attrLowerD = 0x7F04009F;
    public static int attrLowerD0 = 0x7F0403D4;
    public static int attrLowerE = 0x7F0400A1;
    public static int attrLowerE0 = 0x7F0403D6;
    public static int attrLowerF = 0x7F0400A2;
    public static int attrLowerF0 = 0x7F0403D7;
    public static int attrLowerG = 0x7F0400A3;
    public static int attrLowerG0 = 0x7F0403D9;
    public static int attrLowerH = 0x7F0400A4;
    public static int attrLowerH0 = 0x7F0403DA;
    public static int attrLowerI = 0x7F0400DC;
    public static int attrLowerI0 = 0x7F0403F1;
    public static int attrLowerJ = 0x7F0400EB;
    public static int attrLowerJ0 = 0x7F0403F2;
    public static int attrLowerK = 0x7F0400FA;
    public static int attrLowerK0 = 0x7F0403F5;
    public static int attrLowerL = 0x7F0400FE;
    public static int attrLowerL0 = 0x7F04043B;
    public static int attrLowerM = 0x7F04011D;
    public static int attrLowerM0 = 0x7F0404D7;
    public static int attrLowerN = 0x7F040123;
    public static int attrLowerN0 = 0x7F0404D9;
    public static int attrLowerO = 0x7F040124;
    public static int attrLowerO0 = 0x7F0404DA;
    public static int attrLowerP = 0x7F040126;
    public static int attrLowerP0 = 0x7F0404DB;
    public static int attrLowerQ = 0x7F040128;
    public static int attrLowerQ0 = 0x7F0404F3;
    public static int attrLowerR = 0x7F040136;
    public static int attrLowerR0 = 0x7F0404F4;
    public static int attrLowerS = 0x7F040138;
    public static int attrLowerS0 = 0x7F0404F5;
    public static int attrLowerT = 0x7F04013F;
    public static int attrLowerT0 = 0x7F0404F6;
    public static int attrLowerU = 0x7F040146;
    public static int attrLowerU0 = 0x7F0404F7;
    public static int attrLowerV = 0x7F04014D;
    public static int attrLowerV0 = 0x7F0404F8;
    public static int attrLowerW = 0x7F04014F;
    public static int attrLowerW0 = 0x7F0404F9;
    public static int attrLowerX = 0x7F0401CA;
    public static int attrLowerX0 = 0x7F0404FA;
    public static int attrLowerY = 0x7F0401CC;
    public static int attrLowerY0 = 0x7F040514;
    public static int attrLowerZ = 0x7F0401CD;
    public static int attrLowerZ0 = 0x7F04052F;
    /**
     * The uppercase plain fields continue the same ascending run straight on from attrLowerZ at
     * 0x7F0401CD.
     */
    public static int attrUpperA = 0x7F0401CE;
    public static int attrUpperA0 = 0x7F04053E;
    public static int attrUpperB = 0x7F0401D0;
    public static int attrUpperB0 = 0x7F040550;
    public static int attrUpperC = 0x7F040216;
    public static int attrUpperC0 = 0x7F04055D;
    public static int attrUpperD = 0x7F040235;
    public static int attrUpperD0 = 0x7F04056E;
    public static int attrUpperE = 0x7F0402C7;
    public static int attrUpperE0 = 0x7F040579;
    public static int attrUpperF = 0x7F0402C8;
    public static int attrUpperF0 = 0x7F0405A7;
    public static int attrUpperG = 0x7F040347;
    /**
     * Last of the 0-suffixed run and the largest value in the class; among the uppercase letters
     * only A through G have a 0-suffixed field.
     */
    public static int attrUpperG0 = 0x7F0405AB;
    public static int attrUpperH = 0x7F04037A;
    public static int attrUpperI = 0x7F04037B;
    public static int attrUpperJ = 0x7F04037E;
    public static int attrUpperK = 0x7F040388;
    public static int attrUpperL = 0x7F040389;
    public static int attrUpperM = 0x7F04038E;
    public static int attrUpperN = 0x7F040390;
    public static int attrUpperO = 0x7F040393;
    public static int attrUpperP = 0x7F040398;
    public static int attrUpperQ = 0x7F04039A;
    public static int attrUpperR = 0x7F04039D;
    public static int attrUpperS = 0x7F04039E;
    public static int attrUpperT = 0x7F0403C4;
    public static int attrUpperU = 0x7F0403C7;
    public static int attrUpperV = 0x7F0403C8;
    public static int attrUpperW = 0x7F0403CA;
    public static int attrUpperX = 0x7F0403CB;
    public static int attrUpperY = 0x7F0403CC;
    /**
     * Closes the plain run at 0x7F0403CD, immediately below attrLowerA0, so the two runs meet with
     * neither a gap nor an overlap.
     */
    public static int attrUpperZ = 0x7F0403CD;
}
