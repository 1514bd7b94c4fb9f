/*
 * Computes the sun's apparent position, distance-scaled sizes and the equation of time for any
 * instant, from polynomials in t, which is JulianDate.julianYears() divided by 100 (centuries).
 * eclipticLongitude is the hub. It adds the equation of the centre, aberration and nutation to the
 * mean longitude. rightAscension and declination rotate that longitude by the true obliquity.
 * equationOfTime, dailyRaShift and the size methods build on those results. Every method
 * recomputes t from its own instant, so no state is kept between calls and the order of calls does
 * not matter.
 */
package unnamed;

import java.time.Instant;

/**
 * The sun's apparent geocentric position from the low-precision almanac series (about 0.01°).
 */
public final class SolarCalculator implements AstroSource {

    /** The apparent ecliptic longitude in degrees [0, 360). */
    public double eclipticLongitude(Instant instant) {
        // The series coefficients below take t in units of julianYears/100. At t = 0 the mean
        // longitude is 280.46646° and the mean anomaly 357.52911°.
        double t = new JulianDate(instant).julianYears() / 100.0;
        double m = Math.toRadians(meanAnomaly(t));
        // Equation of the centre
        double center = (1.914602 - 0.004817 * t) * Math.sin(m) + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        // Aberration and the nutation in longitude
        double lambda = meanLongitude(t) + center - 0.00569 - 0.00478 * Math.sin(node(t));
        // Floor-based reduction also wraps negative sums. −5° gives −5 − (−1)·360 = 355°, and 365°
        // gives 5°.
        return lambda - Math.floor(lambda / 360.0) * 360.0;
    }

    /** The apparent right ascension in radians [0, 2π). */
    @Override
    public double rightAscension(Instant instant) {
        double lambda = Math.toRadians(eclipticLongitude(instant));
        // atan2 keeps λ's quadrant, using cos ε·sin λ as y and cos λ as x. λ = 200° lands in the
        // third quadrant with a negative angle, which the next line lifts by 2π into [0, 2π).
        double ra = Math.atan2(Math.cos(obliquity(instant)) * Math.sin(lambda), Math.cos(lambda));
        return ra < 0.0 ? ra + 2 * Math.PI : ra;
    }

    /** The apparent declination in radians. */
    @Override
    public double declination(Instant instant) {
        double lambda = Math.toRadians(eclipticLongitude(instant));
        // sin δ = sin ε · sin λ, the ecliptic-to-equatorial rotation for a body on the ecliptic.
        return Math.asin(Math.sin(obliquity(instant)) * Math.sin(lambda));
    }

    /**
     * Apparent minus mean solar time in seconds: about +16 min in early November and −14 min in
     * mid-February.
     */
    public double equationOfTime(Instant instant) {
        double t = new JulianDate(instant).julianYears() / 100.0;
        // Mean longitude less aberration, less the right ascension, plus the nutation in right
        // ascension, in degrees.
        double e = meanLongitude(t) - 0.0057183 - Math.toDegrees(rightAscension(instant))
                - 0.00478 * Math.sin(node(t)) * Math.cos(obliquity(instant));
        // Into [−180, 180), then 240 s of time per degree.
        return (e - Math.floor((e + 180.0) / 360.0) * 360.0) * 240.0;
    }

    /** 959.63″ at 1 AU. */
    @Override
    public double angularRadius(Instant instant) {
        // The radius grows as distance shrinks. At perihelion, about 0.983 AU, 959.63″ becomes
        // about 976″.
        return Math.toRadians(959.63 / 3600.0) / distance(instant);
    }

    /** 8.794″ at 1 AU. */
    @Override
    public double horizontalParallax(Instant instant) {
        return Math.toRadians(8.794 / 3600.0) / distance(instant);
    }

    /**
     * Samples right ascension 12 hours either side of the instant, so the result is the change
     * over one day centred on it, in radians. For the sun this is roughly 2π/365.25 ≈ 0.0172 rad.
     */
    @Override
    public double dailyRaShift(Instant instant) {
        double delta = rightAscension(instant.plusSeconds(43200L)) - rightAscension(instant.minusSeconds(43200L));
        // Wrap into [−π, π) across the 0/2π seam.
        return delta - Math.floor((delta + Math.PI) / (2 * Math.PI)) * 2 * Math.PI;
    }

    /** The distance from the Earth in astronomical units. */
    private double distance(Instant instant) {
        double t = new JulianDate(instant).julianYears() / 100.0;
        double m = Math.toRadians(meanAnomaly(t));
        // m = 0 gives 1.00014 − 0.01671 − 0.00014 = 0.98329 AU. m = 180° gives 1.00014 + 0.01671 −
        // 0.00014 = 1.01671 AU.
        return 1.00014 - 0.01671 * Math.cos(m) - 0.00014 * Math.cos(2 * m);
    }

    /** The true obliquity: the mean one plus the nutation in obliquity. */
    private double obliquity(Instant instant) {
        double t = new JulianDate(instant).julianYears() / 100.0;
        // The nutation term shifts the mean obliquity from EarthRotation by at most ±0.00256°,
        // following the cosine of the node.
        return EarthRotation.meanObliquity(instant) + Math.toRadians(0.00256 * Math.cos(node(t)));
    }

    private static double meanLongitude(double t) {
        return 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
    }

    private static double meanAnomaly(double t) {
        return 357.52911 + 35999.05029 * t - 0.0001537 * t * t;
    }

    /** The longitude of the moon's ascending node in radians. */
    private static double node(double t) {
        // The node regresses at about 1934° per century, roughly 19.3° a year, so the result is
        // often negative. Only its sine and cosine are used, so no range reduction is needed.
        return Math.toRadians(125.04 - 1934.136 * t);
    }
}
