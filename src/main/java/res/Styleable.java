/*
 * Holds the ColorSwitch styleable from R: the array of attribute ids, plus the index of each
 * attribute within it.
 */
package res;

/**
 * Names the app's styleable for the code; each value is the id of the same resource in R.
 */
public final class Styleable {
    private Styleable() {
    }

    public static final int[] ColorSwitch = R.styleable.ColorSwitch;
    /**
     * These three are indexes into the TypedArray that obtainStyledAttributes returns for the
     * ColorSwitch array, not resource ids.
     */
    public static final int ColorSwitch_thumbColor = R.styleable.ColorSwitch_thumbColor;
    public static final int ColorSwitch_trackColorOff = R.styleable.ColorSwitch_trackColorOff;
    public static final int ColorSwitch_trackColorOn = R.styleable.ColorSwitch_trackColorOn;
}
