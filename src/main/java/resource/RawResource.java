/*
 * Holds a raw resource id from res.R, which is imported because this class sits outside the res
 * package.
 */
package resource;

import res.R;

/**
 * Names the app's raw files for the code; each value is the id of the same resource in R.
 */
public final class RawResource {
    private RawResource() {
    }

    public static final int sweet = R.raw.sweet;
}
