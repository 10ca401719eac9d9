/*
 * Holds drawable resource ids from R, under the names the rest of the code uses.
 */
package resources;

/**
 * Names the app's drawables for the code; each value is the id of the same resource in R.
 */
public final class AppDrawables {
    private AppDrawables() {
    }

    public static final int ic_error = R.drawable.ic_error;
    public static final int ic_success = R.drawable.ic_success;
}
