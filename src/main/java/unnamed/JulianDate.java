/*
 * Stores one instant as UT days since J2000.0. It derives TT Julian years for the position series
 * by adding a fixed ΔT, and local mean sidereal time for hour angles.
 */
package unnamed;

import java.time.Instant;

/**
 * An instant counted from the J2000.0 epoch (2000-01-01 12:00).
 */
public final class JulianDate {
    /** TT − UT in days: about 69 s in the 2020s. Positions run on TT, the Earth's rotation on UT. */
    private static final double DELTA_T = 69.0 / 86400.0;

    /** UT days since J2000.0. */
    private final double days;

    /**
     * An instant 86400 s past that epoch gives days = 1.0. Instants before it give negative days.
     */
    public JulianDate(Instant instant) {
        // 946728000 s after the Unix epoch is 2000-01-01T12:00:00Z (JD 2451545.0).
        days = (instant.getEpochSecond() - 946728000L + instant.getNano() / 1e9) / 86400.0;
    }

    /**
     * Julian years (365.25 days of TT) since J2000.0; LunarEphemeris divides them by 100 for
     * centuries.
     */
    public double julianYears() {
        // Adds DELTA_T before dividing. At days = 365.25 the result is 1 + 69/86400/365.25, just
        // over one year.
        return (days + DELTA_T) / 365.25;
    }

    /**
     * Local mean sidereal time in degrees [0, 360) for an east longitude in degrees; 0 gives
     * Greenwich's.
     */
    public double siderealTime(double longitudeDeg) {
        // Centuries here are UT, unlike julianYears, and only feed the small quadratic term.
        double julianCenturies = days / 36525.0;
        double theta = 280.46061837 + 360.98564736629 * days
                + 0.000387933 * julianCenturies * julianCenturies + longitudeDeg;
        // Floors rather than using %, so negative angles also land in [0, 360): −10 becomes 350,
        // 370 becomes 10.
        return theta - Math.floor(theta / 360.0) * 360.0;
    }

    /** The same as siderealTime, with the longitude and the result in radians [0, 2π). */
    public double siderealTimeRad(double longitudeRad) {
        return Math.toRadians(siderealTime(Math.toDegrees(longitudeRad)));
    }
}
