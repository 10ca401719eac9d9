/*
 * Holds style resource ids from R as constants; all three values are R.style ids.
 */
package res;

/**
 * Names the app's styles for the code; each value is the id of the same resource in R.
 */
public final class EqBinding {
    private EqBinding() {
    }

    public static final int bottomDialogAnimation = R.style.bottomDialogAnimation;
    public static final int bottomDialogStyle = R.style.bottomDialogStyle;
    public static final int devicePopTheme = R.style.devicePopTheme;
}
