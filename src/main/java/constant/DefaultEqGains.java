package constant;

/**
 * The ten equalizer bands (the frequencies in Hz the equalizer view labels) and the gains of the
 * built-in presets, one value per band in dB.
 */
public final class DefaultEqGains {
    private DefaultEqGains() {
    }

    public static final int[] FREQUENCIES = {24, 32, 64, 124, 360, 480, 640, 1000, 2000, 4000};

    /** Flat: the normal preset and the start of a custom curve. */
    public static final int[] DEFAULT_GAINS = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /** What a reset custom curve gets. */
    public static final int[] VALUES = DEFAULT_GAINS;

    public static final int[] BASS_GAINS = {6, 5, 4, 2, 0, 0, 0, 0, 0, 0};

    public static final int[] LOUDNESS_GAINS = {4, 3, 0, -1, -2, -2, -1, 0, 3, 4};

    public static final int[] GAMING_GAINS = {-2, 0, 2, 3, 2, 0, 2, 4, 3, 1};

    public static final int[] PODCAST_GAINS = {-3, -2, 0, 2, 4, 4, 3, 1, 0, -1};

    public static final int[] MOVIE_GAINS = {4, 3, 1, 0, -1, 0, 2, 3, 3, 2};
}
