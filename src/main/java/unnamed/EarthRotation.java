/*
 * Gives the tilt of the Earth's axis as a linear function of time from J2000.0.
 */
package unnamed;

import java.time.Instant;

/**
 * The orientation of the Earth's axis against the ecliptic.
 */
public final class EarthRotation {
    private EarthRotation() {
    }

    /**
     * The mean obliquity of the ecliptic in radians (about 0.4091 now), 23.439291° − 0.0130042° per
     * Julian century since J2000.0. LunarEphemeris uses it as ε.
     */
    public static double meanObliquity(Instant instant) {
        double julianCenturies = new JulianDate(instant).julianYears() / 100.0;
        // For example, one century after J2000.0 gives 23.439291 − 0.0130042 = 23.426287°, about
        // 0.4089 rad.
        return Math.toRadians(23.439291 - 0.0130042 * julianCenturies);
    }
}
