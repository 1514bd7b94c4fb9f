package unnamed;

import java.time.Instant;

/**
 * The moon's own series beyond what every body gives.
 */
public interface MoonModel {
    /** The moon's ecliptic longitude in degrees [0, 360). */
    double moonEclipticLongitude(Instant instant);
}
