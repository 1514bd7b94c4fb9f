/*
 * Checks the main screen's astronomy against almanac values. Each check stores a region and opens
 * MainActivity at local noon of a chosen date, with the system set to 24-hour form so shown times
 * parse as HH:mm. Times are compared within one minute to allow for the low-precision series, and
 * absent events must show "--:--". One test covers mid-latitude days, one covers polar days and
 * their next-event rows, and one the compass-sector lookup.
 */
package net.callenex.bluelinesolarinfo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import net.callenex.androidlib.bluelineastroandroidlib.views.MoonPhaseView;
import net.callenex.bluelinesolarinfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GeoPosition;
import unnamed.RegionInfo;
import unnamed.RegionRepository;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAstronomyTest {

    private MainActivity show(String zone, double lon, double lat, String date) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Setting TIME_12_24 to "24" makes DateFormat.is24HourFormat true, so the shown times fit
        // LocalTime.parse.
        Settings.System.putString(ctx.getContentResolver(), Settings.System.TIME_12_24, "24");
        ZoneId z = ZoneId.of(zone);
        // The intent carries the id that addRegion returns, not the 0 passed in.
        long id = RegionRepository.getInstance(ctx).addRegion(new RegionInfo(0, "Place", z, new GeoPosition(lon, lat, 0)));
        Intent intent = new Intent(ctx, MainActivity.class).putExtra("region_id", id).putExtra(
                "target_time_unix_millisec", LocalDate.parse(date).atTime(12, 0).atZone(z).toInstant().toEpochMilli());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertMinuteNear(String expected, String shown) {
        // Difference in whole minutes between two clock times. 04:24 against 04:25 gives 1 and
        // passes, while 04:23 gives 2 and fails.
        long off = Duration.between(LocalTime.parse(expected), LocalTime.parse(shown)).toMinutes();
        assertTrue(shown + " vs " + expected, Math.abs(off) <= 1);
    }

    @Test
    public void tokyoDaysShowAlmanacValues() {
        // 2024-06-21: sunrise about 04:25, sunset about 19:00
        MainActivity a = show("Asia/Tokyo", 139.6917, 35.6895, "2024-06-21");
        assertMinuteNear("04:25", text(a, R.id.main_view_solar_info_today_sunrise_time));
        assertMinuteNear("19:00", text(a, R.id.main_view_solar_info_today_sunset_time));
        assertMinuteNear("11:43", text(a, R.id.main_view_solar_info_today_sun_culmination_time));
        // Full moon at 11:34 JST: the phase view shows about 180°, and the moon does not cross the
        // meridian that day
        a = show("Asia/Tokyo", 139.6917, 35.6895, "2024-09-18");
        // A tolerance of 1.0 accepts 179° to 181°.
        assertEquals(180.0, ((MoonPhaseView) a.findViewById(R.id.main_view_solar_info_today_moon_phase_view)).moonPhaseDeg, 1.0);
        assertEquals("--:--", text(a, R.id.main_view_solar_info_today_moon_culmination_time));
        // No moonrise on 2024-09-27 (after 23:xx on the 26th, next 00:xx on the 28th)
        a = show("Asia/Tokyo", 139.6917, 35.6895, "2024-09-27");
        assertEquals("--:--", text(a, R.id.main_view_solar_info_today_moonrise_time));
        assertMinuteNear("14:58", text(a, R.id.main_view_solar_info_today_moonset_time));
        // With a moonset on the day, the next-event row stays hidden even though moonrise is
        // missing.
        assertEquals(View.GONE, a.findViewById(R.id.main_view_solar_info_today_moon_next_event_time).getVisibility());
        // Equation of time +16 min 25 s on 2024-11-03
        a = show("Asia/Tokyo", 139.6917, 35.6895, "2024-11-03");
        // The pattern requires the plus sign, 16 minutes and seconds 20 to 29, which brackets the
        // almanac's 25 s.
        assertTrue(text(a, R.id.main_view_solar_info_now_equation_of_time).matches("\\+16 min 2\\d s"));
    }

    @Test
    public void polarDaysShowNextEvents() {
        // At 78° N near the June solstice the sun stays up, so both sun times are empty and the
        // next event is a sunset.
        MainActivity a = show("Arctic/Longyearbyen", 15.63, 78.22, "2024-06-21");
        assertEquals("--:--", text(a, R.id.main_view_solar_info_today_sunrise_time));
        assertEquals("--:--", text(a, R.id.main_view_solar_info_today_sunset_time));
        assertEquals("Next sunset", text(a, R.id.main_view_solar_info_today_sun_next_event_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_view_solar_info_today_sun_next_event_time).getVisibility());
        // The midnight sun ends on the night of 24/25 August
        assertTrue(text(a, R.id.main_view_solar_info_today_sun_next_event_time).startsWith("Aug 25"));
        // Neither moonrise nor moonset on 2024-04-12: the next moonset is the one 2024-04-19 shows
        a = show("Arctic/Longyearbyen", 15.63, 78.22, "2024-04-12");
        assertEquals("Next moonset", text(a, R.id.main_view_solar_info_today_moon_next_event_title));
        // The expected text is built from the moonset the screen itself shows on the later day, so
        // this checks agreement and the date prefix rather than a fixed time.
        String moonset = text(show("Arctic/Longyearbyen", 15.63, 78.22, "2024-04-19"), R.id.main_view_solar_info_today_moonset_time);
        assertEquals("Apr 19, " + moonset, text(a, R.id.main_view_solar_info_today_moon_next_event_time));
    }

    @Test
    public void directionWrapsToNorth() {
        // With 16 sectors of 22.5° centred on north, sector 0 starts at 360 − 11.25 = 348.75°. So
        // 350° wraps to sector 0 and 348.7° stays in sector 15.
        assertEquals(R.string.direction_short_16_area_0, MainActivity.directionResIdOf(350.0));
        assertEquals(R.string.direction_short_16_area_15, MainActivity.directionResIdOf(348.7));
    }
}
