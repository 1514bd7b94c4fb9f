/*
 * Checks astronomy helpers against almanac values and drawn pixels: moon phase instants corrected
 * forward or backward from a nearby time, the sun's position and equation of time, how
 * MoonPhaseDrawer fills a bitmap for a phase angle, and TimeFormatter output. Times are compared
 * within a tolerance in seconds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AstronomyTest {

    private static void assertNear(String expected, Instant actual, long seconds) {
        // The offset is in whole seconds and its sign is dropped, so an answer early or late by up
        // to the tolerance passes.
        long off = Duration.between(Instant.parse(expected), actual).getSeconds();
        assertTrue(actual + " vs " + expected, Math.abs(off) <= seconds);
    }

    @Test
    public void moonPhaseTimesAgreeWithAlmanac() throws Exception {
        // Full moon 2024-09-18 02:34 UTC, new moon 2024-10-02 18:49 UTC
        assertNear("2024-09-18T02:34:00Z", AppUtils.correctMoonPhaseForward(Instant.parse("2024-09-16T00:00:00Z"), 180.0), 120);
        assertNear("2024-10-02T18:49:00Z", AppUtils.correctMoonPhaseBackward(Instant.parse("2024-10-05T00:00:00Z")), 120);
    }

    @Test
    public void sunPositionAndEquationOfTime() {
        SolarCalculator sun = new SolarCalculator();
        // June solstice 2024-06-20 20:51 UTC: longitude 90°, declination +23.44°
        Instant solstice = Instant.parse("2024-06-20T20:51:00Z");
        // Ecliptic longitude comes in degrees, while declination and right ascension come in
        // radians and are converted.
        assertEquals(90.0, sun.eclipticLongitude(solstice), 0.01);
        assertEquals(23.44, Math.toDegrees(sun.declination(solstice)), 0.01);
        assertEquals(90.0, Math.toDegrees(sun.rightAscension(solstice)), 0.01);
        // +16 min 25 s on 2024-11-03, −14 min 13 s on 2024-02-11
        assertEquals(985.0, sun.equationOfTime(Instant.parse("2024-11-03T03:00:00Z")), 5.0);
        assertEquals(-853.0, sun.equationOfTime(Instant.parse("2024-02-11T03:00:00Z")), 5.0);
    }

    @Test
    public void drawLightsTheSideOfThePhase() {
        Paint solid = new Paint();
        solid.setColor(Color.BLACK);
        Paint faint = new Paint();
        faint.setColor(Color.BLACK);
        // With alpha 50 on the faint paint, a pixel's alpha shows what drew it: 50 lit, 255 dark,
        // 0 untouched.
        faint.setAlpha(50);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // First quarter: the lit right half in the faint moon paint, the dark left half solid,
        // nothing outside the disc
        MoonPhaseDrawer.draw(new Canvas(bitmap), 90f, solid, faint);
        assertEquals(50, Color.alpha(bitmap.getPixel(130, 50)));
        assertEquals(255, Color.alpha(bitmap.getPixel(70, 50)));
        assertEquals(0, Color.alpha(bitmap.getPixel(20, 50)));
        // Waning crescent: only a lit sliver on the left, the rest dark
        bitmap.eraseColor(Color.TRANSPARENT);
        MoonPhaseDrawer.draw(new Canvas(bitmap), 315f, solid, faint);
        assertEquals(50, Color.alpha(bitmap.getPixel(53, 50)));
        assertEquals(255, Color.alpha(bitmap.getPixel(100, 50)));
    }

    @Test
    public void formatsTimes() {
        assertEquals("07:05:09", TimeFormatter.formatTime(LocalTime.of(7, 5, 9), true, Locale.US));
        assertEquals("--:--", TimeFormatter.formatEventTime(null, java.time.ZoneOffset.UTC, true, Locale.US));
        // 29 s past 23:59 still shows 23:59.
        assertEquals("23:59", TimeFormatter.formatEventTime(Instant.parse("2024-01-01T23:59:29Z"), java.time.ZoneOffset.UTC, true, Locale.US));
    }
}
