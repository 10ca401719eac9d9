/*
 * Computes in decibels how much one second-order filter boosts or cuts a given frequency at a 48
 * kHz sample rate. Each public method builds the six cookbook coefficients for its shape from
 * centre frequency, gain and q, then hands them to response, which evaluates the transfer function
 * on the unit circle at the requested frequency.
 */
package dsp;

/**
 * Magnitude response in dB, at a frequency, of the standard biquad filters (Audio EQ Cookbook
 * coefficients) at a 48 kHz sample rate: a band centred at f0 Hz with gain in dB and quality q.
 */
public final class BiquadResponse {
    private static final double SAMPLE_RATE = 48000;

    private BiquadResponse() {
    }

    public static double peaking(double freq, double f0, double gainDb, double q) {
        // A is the square root of the linear gain: 6 dB gives 10^(6/40) ≈ 1.41, and 0 dB gives 1,
        // which makes numerator and denominator equal, so the result is 0 dB at every frequency.
        double a = Math.pow(10, gainDb / 40);
        double w0 = omega(f0);
        // A larger q gives a smaller alpha and so a narrower band.
        double alpha = Math.sin(w0) / (2 * q);
        double cos = Math.cos(w0);
        return response(freq, 1 + alpha * a, -2 * cos, 1 - alpha * a, 1 + alpha / a, -2 * cos, 1 - alpha / a);
    }

    public static double lowPass(double freq, double f0, double q) {
        double w0 = omega(f0);
        double alpha = Math.sin(w0) / (2 * q);
        double cos = Math.cos(w0);
        return response(freq, (1 - cos) / 2, 1 - cos, (1 - cos) / 2, 1 + alpha, -2 * cos, 1 - alpha);
    }

    public static double highPass(double freq, double f0, double q) {
        double w0 = omega(f0);
        double alpha = Math.sin(w0) / (2 * q);
        double cos = Math.cos(w0);
        // At freq 0 these coefficients sum to exactly zero, so the numerator vanishes and log10
        // returns negative infinity.
        return response(freq, (1 + cos) / 2, -(1 + cos), (1 + cos) / 2, 1 + alpha, -2 * cos, 1 - alpha);
    }

    public static double lowShelf(double freq, double f0, double gainDb, double q) {
        double a = Math.pow(10, gainDb / 40);
        double w0 = omega(f0);
        double alpha = Math.sin(w0) / (2 * q);
        double cos = Math.cos(w0);
        // Shelf slope term 2·√A·alpha, shared by the shelf coefficients below.
        double s = 2 * Math.sqrt(a) * alpha;
        return response(freq, a * ((a + 1) - (a - 1) * cos + s), 2 * a * ((a - 1) - (a + 1) * cos),
                a * ((a + 1) - (a - 1) * cos - s), (a + 1) + (a - 1) * cos + s, -2 * ((a - 1) + (a + 1) * cos),
                (a + 1) + (a - 1) * cos - s);
    }

    public static double highShelf(double freq, double f0, double gainDb, double q) {
        double a = Math.pow(10, gainDb / 40);
        double w0 = omega(f0);
        double alpha = Math.sin(w0) / (2 * q);
        double cos = Math.cos(w0);
        double s = 2 * Math.sqrt(a) * alpha;
        return response(freq, a * ((a + 1) + (a - 1) * cos + s), -2 * a * ((a - 1) + (a + 1) * cos),
                a * ((a + 1) + (a - 1) * cos - s), (a + 1) - (a - 1) * cos + s, 2 * ((a - 1) - (a + 1) * cos),
                (a + 1) - (a - 1) * cos - s);
    }

    private static double omega(double f) {
        // Radians per sample: 1 kHz gives 2π·1000/48000 ≈ 0.131, and 24 kHz, half the rate, gives
        // π.
        return 2 * Math.PI * f / SAMPLE_RATE;
    }

    /** 20 log10 |H(e^jw)| of (b0 + b1 z^-1 + b2 z^-2) / (a0 + a1 z^-1 + a2 z^-2). */
    private static double response(double freq, double b0, double b1, double b2, double a0, double a1, double a2) {
        // Substitutes z = e^{jw}, so z^-1 = cos w − j sin w and z^-2 = cos 2w − j sin 2w, which
        // yields the real and imaginary parts below.
        double w = omega(freq);
        double cos1 = Math.cos(w);
        double sin1 = Math.sin(w);
        double cos2 = Math.cos(2 * w);
        double sin2 = Math.sin(2 * w);
        double numRe = b0 + b1 * cos1 + b2 * cos2;
        double numIm = -(b1 * sin1 + b2 * sin2);
        double denRe = a0 + a1 * cos1 + a2 * cos2;
        double denIm = -(a1 * sin1 + a2 * sin2);
        double num = numRe * numRe + numIm * numIm;
        double den = denRe * denRe + denIm * denIm;
        // num and den are squared magnitudes, so 10·log10 of their ratio equals 20·log10 of |H|.
        return 10 * Math.log10(num / den);
    }
}
