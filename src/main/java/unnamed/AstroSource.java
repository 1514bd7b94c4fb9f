/*
 * An implementation is passed to MoonPhaseDrawer's rise and set searches, as ClickRouter does with
 * SolarCalculator, and each value is asked for at the instant being tested.
 */
package unnamed;

import java.time.Instant;

/**
 * A body whose rising, transit and setting MoonPhaseDrawer works out: the sun or the moon. Every
 * value is geocentric and in radians.
 */
public interface AstroSource {
    double rightAscension(Instant instant);

    double declination(Instant instant);

    double angularRadius(Instant instant);

    double horizontalParallax(Instant instant);

    /** The change of right ascension over the 24 hours centred on the instant, in [−π, π). */
    double dailyRaShift(Instant instant);
}
