/*
 * Holds 45 integer identifiers with the prefix 0x7F13 as non-final public static fields in an
 * abstract holder. Values mostly rise with declaration order, from 0x7F130126 to 0x7F1304A8.
 * However, styleUpperB holds 0x7F130452 while the later styleUpperC holds the smaller 0x7F13044E,
 * so declaration order cannot be treated as numeric order.
 */
package app.res;

public abstract class StyleIds {
    public static int styleLowerA = 0x7F130126;
    public static int styleLowerB = 0x7F1301A9;
    public static int styleLowerC = 0x7F1301D9;
    public static int styleLowerD = 0x7F13020F;
    public static int styleLowerE = 0x7F130219;
    public static int styleLowerF = 0x7F13023E;
    public static int styleLowerG = 0x7F13026D;
    public static int styleLowerH = 0x7F13033B;
    /**
     * styleLowerI through styleLowerO take the seven consecutive values 0x7F13037C to 0x7F130382;
     * 0x7F130383 is then skipped.
     */
    public static int styleLowerI = 0x7F13037C;
    public static int styleLowerJ = 0x7F13037D;
    public static int styleLowerK = 0x7F13037E;
    public static int styleLowerL = 0x7F13037F;
    public static int styleLowerM = 0x7F130380;
    public static int styleLowerN = 0x7F130381;
    public static int styleLowerO = 0x7F130382;
    public static int styleLowerP = 0x7F130384;
    public static int styleLowerQ = 0x7F130385;
    public static int styleLowerR = 0x7F130386;
    public static int styleLowerS = 0x7F130397;
    public static int styleLowerT = 0x7F1303C3;
    public static int styleLowerU = 0x7F13040A;
    public static int styleLowerV = 0x7F13040C;
    public static int styleLowerW = 0x7F13040F;
    public static int styleLowerX = 0x7F130437;
    public static int styleLowerY = 0x7F130438;
    public static int styleLowerZ = 0x7F130440;
    public static int styleUpperA = 0x7F13044C;
    /**
     * Larger than the next field, styleUpperC; this pair is the one place in the class where the
     * ascending order breaks.
     */
    public static int styleUpperB = 0x7F130452;
    public static int styleUpperC = 0x7F13044E;
    public static int styleUpperD = 0x7F130453;
    public static int styleUpperE = 0x7F130458;
    public static int styleUpperF = 0x7F130459;
    public static int styleUpperG = 0x7F13045A;
    public static int styleUpperH = 0x7F13045C;
    public static int styleUpperI = 0x7F13045F;
    public static int styleUpperJ = 0x7F130460;
    public static int styleUpperK = 0x7F130461;
    public static int styleUpperL = 0x7F130479;
    public static int styleUpperM = 0x7F13047A;
    public static int styleUpperN = 0x7F130484;
    public static int styleUpperO = 0x7F130485;
    public static int styleUpperP = 0x7F130486;
    public static int styleUpperQ = 0x7F13049C;
    public static int styleUpperR = 0x7F1304A4;
    public static int styleUpperS = 0x7F1304A8;
}
