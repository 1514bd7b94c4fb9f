/*
 * Gives a static helper for series terms. Each call returns the previous partial sum plus one more
 * cosine term.
 */
package unnamed;

/**
 * One term of a periodic series: amplitude × cos(argument + phase), both angles in degrees.
 */
public final class PeriodicTerms {
    private PeriodicTerms() {
    }

    /**
     * Adds one term to the rest of the series, so that terms nest. For example, the moon's largest
     * longitude term is evaluate(477198.868 T, 44.963, 6.2888, rest).
     */
    public static double evaluate(double argumentDeg, double phaseDeg, double amplitude, double rest) {
        // evaluate(0, 90, 2, 1) gives 2 × cos 90° + 1 ≈ 1. Passing 0 as rest starts a series.
        return amplitude * Math.cos(Math.toRadians(argumentDeg + phaseDeg)) + rest;
    }
}
