/*
 * Holds six int arrays of identifiers plus one int field, all static and non-final. Within each
 * array the values ascend, so entries with the prefix 0x0101 come before those with 0x7F04.
 */
package app.styleable;

public abstract class StyleableArrays {
    public static int[] buttonStyleable = new int[]{
            0x010101A5,
            0x01010514
    };
    public static int[] imageStyleable = new int[]{0x7F0401CB};
    public static int[] textStyleable = new int[]{
            0x0101019D,
            0x0101019E,
            0x010101A1,
            0x010101A2,
            0x010101A3,
            0x010101A4,
            0x01010201,
            0x0101020B,
            0x01010510,
            0x01010511,
            0x01010512,
            0x01010513
    };
    /**
     * Eight consecutive values, 0x7F04024D through 0x7F040254; each entry's index is its position,
     * so inserting an entry shifts every later index.
     */
    public static int[] themeStyleable = new int[]{
            0x7F04024D,
            0x7F04024E,
            0x7F04024F,
            0x7F040250,
            0x7F040251,
            0x7F040252,
            0x7F040253,
            0x7F040254
    };
    /**
     * The bracket after the name is Java's C-style form and declares the same int[] type as the
     * other arrays.
     */
    public static int toolbarStyleable[] = new int[]{
            0x010101A5,
            0x0101031F,
            0x01010647,
            0x7F040031,
            0x7F0402F1
    };
    public static int viewStyleable[] = new int[]{
            0x01010532,
            0x01010533,
            0x0101053F,
            0x0101056F,
            0x01010570,
            0x7F04024B,
            0x7F040255,
            0x7F040256,
            0x7F040257,
            0x7F0405CA
    };
    /**
     * Has no initializer, so by the language it holds 0 until some code assigns it.
     */
    public static int defaultValue;
}
