package unnamed;

import java.time.Instant;

/**
 * A body whose rising, transit and setting MoonPhaseDrawer works out: the sun or the moon. Every
 * value is geocentric and in radians.
 */
public interface AstroSource {
    double moonRightAscension(Instant instant);

    double moonDeclination(Instant instant);

    double moonAngularRadius(Instant instant);

    double moonHorizontalParallax(Instant instant);

    /** The change of right ascension over the 24 hours centred on the instant, in [−π, π). */
    double moonDailyRaShift(Instant instant);
}
