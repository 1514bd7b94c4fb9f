/*
 * Works out where a body stands for an observer and when it rises, transits and sets, from the
 * right ascension, declination, parallax and radius an AstroSource supplies, and draws the moon
 * phase icon. altitude and azimuth combine hourAngle with the declination. transitTime steps the
 * hour angle forward at the speed from rate and refines it. crossing samples aboveRiseSet over one
 * day, interpolates the first sign change and refines it through AppUtils.computeHourAngle. No
 * state is kept between calls.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.time.Instant;
import java.util.TreeSet;

/**
 * Rising, transit, setting and the horizontal position of a body, and the moon phase icon.
 */
public final class MoonPhaseDrawer {
    /** Sidereal radians the Earth turns per second. */
    private static final double EARTH_RATE = 2 * Math.PI * 1.00273790935 / 86400.0;
    /** The rise/set search samples the day at this interval, in seconds. */
    private static final long SCAN_STEP = 1800L;

    private MoonPhaseDrawer() {
    }

    /**
     * The altitude of the body's centre in radians. origin 1 is seen from the Earth's centre, 2
     * from the observer on its surface (the parallax lowers it); kind 1 is apparent (raised by
     * refraction), 2 geometric. (1, 2) is the altitude riseSetAltitude is measured against; (2, 1)
     * is what the observer sees.
     */
    public static double altitude(AstroSource body, Instant instant, GeoPosition position, int origin, int kind)
            throws AstronomyException {
        double dec = body.declination(instant);
        double lat = Math.toRadians(position.latitude);
        // Uses sin alt = sin φ sin δ + cos φ cos δ cos H. At H = 0 this gives alt = 90° − |φ − δ|,
        // the transit altitude.
        double sinAlt = Math.sin(lat) * Math.sin(dec)
                + Math.cos(lat) * Math.cos(dec) * Math.cos(hourAngle(body, instant, position));
        double alt = Math.asin(sinAlt);
        if (origin == 2) {
            // Parallax lowers the body by the horizontal parallax times cos alt: the full amount
            // on the horizon, nothing at the zenith.
            alt -= body.horizontalParallax(instant) * Math.cos(alt);
        }
        if (kind == 1) {
            // Saemundsson's refraction in arcminutes for a true altitude in degrees, taken at −1°
            // for anything lower, where the formula no longer holds.
            double h = Math.max(Math.toDegrees(alt), -1.0);
            // At a true altitude of 0° this adds 1.02 / tan(2.016°) ≈ 29′. Anything below −1° gets
            // the −1° value.
            alt += Math.toRadians(1.02 / Math.tan(Math.toRadians(h + 10.3 / (h + 5.11))) / 60.0);
        }
        return alt;
    }

    /**
     * The geocentric altitude of the centre at rise and set in radians: −(34′ refraction + the
     * angular radius) + the horizontal parallax − the horizon's dip (1.76′ × √metres).
     */
    public static double riseSetAltitude(AstroSource body, GeoPosition position, Instant instant)
            throws AstronomyException {
        // Negative elevations count as sea level. At 100 m the dip is 1.76 × 10 = 17.6′.
        double dip = Math.toRadians(1.76 / 60.0 * Math.sqrt(Math.max(position.elevation, 0.0)));
        // For a body of 16′ radius with no parallax at sea level this gives −34′ − 16′ = −50′. A
        // large parallax can make the value positive.
        return -Math.toRadians(34.0 / 60.0) - body.angularRadius(instant)
                + body.horizontalParallax(instant) - dip;
    }

    /** The azimuth in radians [0, 2π), 0 north and π/2 east. */
    public static double azimuth(AstroSource body, GeoPosition position, Instant instant) throws AstronomyException {
        return AppUtils.computeAzimuth(hourAngle(body, instant, position), body.declination(instant),
                Math.toRadians(position.latitude));
    }

    /**
     * The first rise within 24 h after start, or null. passes is the number of hour-angle
     * refinements after the search has bracketed the rise.
     */
    public static Instant riseTime(AstroSource body, Instant start, GeoPosition position, int passes)
            throws AstronomyException {
        return crossing(body, start, position, passes, true);
    }

    /** The first set within 24 h after start, or null; passes as for riseTime. */
    public static Instant setTime(AstroSource body, Instant start, GeoPosition position, int passes)
            throws AstronomyException {
        return crossing(body, start, position, passes, false);
    }

    /**
     * The first transit within halfDays × 12 h after start, or null (the moon misses about one day
     * a month). lower picks the lower transit instead of the upper; offset (radians) is added to
     * the hour angle sought. passes is the number of hour-angle refinements.
     */
    public static Instant transitTime(AstroSource body, int passes, Instant start, GeoPosition position,
            boolean lower, int halfDays, double offset) throws AstronomyException {
        // The upper transit is at hour angle 0, the lower at π, each shifted by offset.
        double target = (lower ? Math.PI : 0.0) + offset;
        // Step forward to the first time the hour angle reaches the target, then refine.
        double ahead = target - hourAngle(body, start, position);
        // Reduces ahead into [0, 2π), so the first guess never lies before start. For example,
        // −0.5 rad becomes 5.78 rad, about 22 h at the Earth's 7.29e-5 rad/s.
        ahead -= Math.floor(ahead / (2 * Math.PI)) * 2 * Math.PI;
        Instant t = start.plusMillis((long) (ahead / rate(body, start) * 1000.0));
        for (int i = 0; i < passes; i++) {
            // Each pass moves t by the wrapped remaining angle over the current rate, so one step
            // shifts it by at most half a turn either way.
            t = t.plusMillis((long) (wrap(target - hourAngle(body, t, position)) / rate(body, t) * 1000.0));
        }
        // halfDays 2 allows 24 h. Only times past the window give null; a refined time a little
        // before start is returned as it is.
        return t.isAfter(start.plusSeconds(43200L * halfDays)) ? null : t;
    }

    /**
     * Draws the moon for phaseDeg (0 new, 90 first quarter lit on the right, 180 full, 270 last
     * quarter), centred and filling the canvas's smaller side: the lit part in moonPaint, the rest
     * of the disc in backgroundPaint.
     */
    public static void draw(Canvas canvas, float phaseDeg, Paint backgroundPaint, Paint moonPaint) {
        // The clip bounds are the view's own area, where canvas.getWidth() may be the whole window's.
        Rect area = canvas.getClipBounds();
        float cx = area.exactCenterX();
        float cy = area.exactCenterY();
        // The radius is half the smaller side, so the disc fits: a 200 × 120 clip gives r = 60.
        float r = Math.min(area.width(), area.height()) / 2f;
        double phase = Math.toRadians(phaseDeg);
        // The bright limb is on the right while waxing, on the left while waning. The terminator is
        // a half ellipse whose half width r × cos(phase) runs from the limb (new) to the far limb
        // (full). The lit part lies between the bright limb and the terminator, the dark part
        // between the other limb and the same terminator, so the two meet there and don't overlap.
        boolean waxing = Math.sin(phase) >= 0.0;
        float limb = waxing ? r : -r;
        // At 90° cos is 0, so the terminator is the centre line and the right half is lit. At 180°
        // the double sin(π) is a tiny positive number, so the phase counts as waxing, the
        // terminator is at −r and the whole disc is lit.
        float terminator = (float) (waxing ? r * Math.cos(phase) : -r * Math.cos(phase));
        // 48 segments per half outline, that is 49 points along each edge.
        int steps = 48;
        // The first pass draws the lit part against the bright limb, the second the dark part
        // against the opposite limb.
        for (float edge : new float[]{limb, -limb}) {
            Path part = new Path();
            for (int i = 0; i <= steps; i++) {
                // a runs from −π/2 (top, y = cy − r) to π/2 (bottom). The limb is traced downward
                // and the terminator, in the next loop, back upward, so they form one closed
                // outline.
                double a = Math.PI * i / steps - Math.PI / 2;
                float x = cx + edge * (float) Math.cos(a);
                float y = cy + r * (float) Math.sin(a);
                if (i == 0) {
                    part.moveTo(x, y);
                } else {
                    part.lineTo(x, y);
                }
            }
            for (int i = steps; i >= 0; i--) {
                double a = Math.PI * i / steps - Math.PI / 2;
                part.lineTo(cx + terminator * (float) Math.cos(a), cy + r * (float) Math.sin(a));
            }
            part.close();
            canvas.drawPath(part, edge == limb ? moonPaint : backgroundPaint);
        }
    }

    /**
     * Finds the first crossing of riseSetAltitude, upward for a rise, between samples 30 minutes
     * apart over 24 h, interpolates inside that step, then refines through the hour angle of that
     * altitude.
     */
    private static Instant crossing(AstroSource body, Instant start, GeoPosition position, int passes, boolean rise)
            throws AstronomyException {
        // The transits are sampled too: there the altitude peaks and bottoms out, so a body that
        // only just dips below or peeks above the horizon between two samples is still caught.
        TreeSet<Instant> samples = new TreeSet<>();
        // Samples from 0 to 86400 s inclusive in 1800 s steps, which gives 49 times.
        for (long s = 0; s <= 86400L; s += SCAN_STEP) {
            samples.add(start.plusSeconds(s));
        }
        for (boolean lower : new boolean[]{false, true}) {
            // halfDays 2 keeps the transits inside the same 24 h window. A single refinement pass
            // places each extra sample.
            Instant transit = transitTime(body, 1, start, position, lower, 2, 0.0);
            if (transit != null) {
                samples.add(transit);
            }
        }
        Instant stepStart = null;
        double before = 0.0;
        // TreeSet walks the samples in time order and drops a transit that falls exactly on a grid
        // time.
        for (Instant stepEnd : samples) {
            double after = aboveRiseSet(body, stepEnd, position);
            // A rise is a step from below the rise/set altitude to at or above it, and a set the
            // reverse. The first sample only sets before, because stepStart is still null.
            if (stepStart != null && (rise ? (before < 0.0 && after >= 0.0) : (before >= 0.0 && after < 0.0))) {
                long stepMillis = stepEnd.toEpochMilli() - stepStart.toEpochMilli();
                // Linear zero of the altitude difference. With before −0.01, after 0.02 and an
                // 1800000 ms step, it lands 2/3 × 1800000 = 1200000 ms before stepEnd, that is 10
                // min after stepStart.
                Instant t = stepEnd.minusMillis((long) (after / (after - before) * stepMillis));
                double lat = Math.toRadians(position.latitude);
                for (int i = 0; i < passes; i++) {
                    // The rise/set altitude is taken again at t because the radius and parallax
                    // change with time.
                    double h0 = AppUtils.computeHourAngle(riseSetAltitude(body, position, t), body.declination(t), lat);
                    if (Double.isNaN(h0)) {
                        // The body only grazes the altitude; keep the time found so far.
                        break;
                    }
                    // A rising body is east of the meridian, at a negative hour angle. So the rise
                    // is sought at −h0 and the set at +h0.
                    double target = rise ? -h0 : h0;
                    Instant next = t.plusMillis((long) (wrap(target - hourAngle(body, t, position)) / rate(body, t) * 1000.0));
                    // Near a grazing the hour angle is so sensitive that a pass may leave the step.
                    if (next.isBefore(stepStart) || next.isAfter(stepEnd)) {
                        break;
                    }
                    t = next;
                }
                // Steps are visited in time order, so the first step that matches gives the
                // earliest crossing.
                return t;
            }
            stepStart = stepEnd;
            before = after;
        }
        // Reached when no step changes sign in the sought direction, for example when the body
        // stays up or down all day.
        return null;
    }

    /** Altitude above the rise/set altitude in radians; negative while the body is down. */
    private static double aboveRiseSet(AstroSource body, Instant instant, GeoPosition position)
            throws AstronomyException {
        // The geocentric geometric altitude is the one that riseSetAltitude's refraction, radius,
        // parallax and dip terms are set against.
        return altitude(body, instant, position, 1, 2) - riseSetAltitude(body, position, instant);
    }

    /** The local hour angle in radians. */
    private static double hourAngle(AstroSource body, Instant instant, GeoPosition position) {
        // The difference is not reduced to a range. transitTime and crossing reduce it, and
        // altitude uses it only through cos.
        return new JulianDate(instant).siderealTimeRad(Math.toRadians(position.longitude))
                - body.rightAscension(instant);
    }

    /** How fast the body's hour angle grows, in radians per second. */
    private static double rate(AstroSource body, Instant instant) {
        // dailyRaShift is taken per day and divided down to per second. A body whose right
        // ascension grows reaches the same hour angle later than the stars do.
        return EARTH_RATE - body.dailyRaShift(instant) / 86400.0;
    }

    /** Wraps an angle into [−π, π). */
    private static double wrap(double angle) {
        // 3.5 becomes 3.5 − 2π ≈ −2.78. π maps to −π, and −π stays as it is.
        return angle - Math.floor((angle + Math.PI) / (2 * Math.PI)) * 2 * Math.PI;
    }
}
