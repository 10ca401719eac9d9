/*
 * Holds colour resource ids from R as constants, under the names the rest of the code uses.
 */
package res;

/**
 * Names the app's colours for the code; each value is the id of the same resource in R.
 */
public final class ColorRes {
    private ColorRes() {
    }

    /**
     * These are resource ids, not colour values, so they must be resolved through a Context, for
     * example with ContextCompat.getColor, before they can be drawn.
     */
    public static final int agreementLink = R.color.agreementLink;
    public static final int colorNormal = R.color.colorNormal;
    public static final int colorSelected = R.color.colorSelected;
    public static final int color_side_selected = R.color.color_side_selected;
    public static final int color_side_unselected = R.color.color_side_unselected;
    public static final int indicatorNormal = R.color.indicatorNormal;
    public static final int indicatorSelected = R.color.indicatorSelected;
    /**
     * The picker and wheel groups each name a curtain colour, a text colour and a selected-text
     * colour.
     */
    public static final int pickerCurtain = R.color.pickerCurtain;
    public static final int pickerSelectedText = R.color.pickerSelectedText;
    public static final int pickerText = R.color.pickerText;
    public static final int wheelCurtain = R.color.wheelCurtain;
    public static final int wheelSelectedText = R.color.wheelSelectedText;
    public static final int wheelText = R.color.wheelText;
}
