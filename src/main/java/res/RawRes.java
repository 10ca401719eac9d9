/*
 * Holds raw resource ids from R, which can be opened as streams with Resources.openRawResource.
 */
package res;

/**
 * Names the app's raw files for the code; each value is the id of the same resource in R.
 */
public final class RawRes {
    private RawRes() {
    }

    public static final int cleanTrackA = R.raw.clean_track_a;
    public static final int cleanTrackB = R.raw.clean_track_b;
}
