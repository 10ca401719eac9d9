/*
 * Holds a colour resource id from R, under the name the rest of the code uses.
 */
package resources;

/**
 * Names the app's colours for the code; each value is the id of the same resource in R.
 */
public final class AppColors {
    private AppColors() {
    }

    public static final int warning = R.color.warning;
}
