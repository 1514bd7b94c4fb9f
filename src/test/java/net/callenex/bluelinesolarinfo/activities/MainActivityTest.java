/*
 * Exercises MainActivity's controls under Robolectric: date picking, region switching, location
 * permission and GPS fixes, the elevation option, the refresh loop, and the moon-cycle and
 * sun-year dialogs. Regions are stored through RegionRepository before launch. Results are read
 * from view texts, activity fields, shared preferences and Robolectric shadows. The main looper is
 * idled explicitly after actions whose effects are posted rather than run at once. Time checks use
 * loose patterns, so they hold in either 12- or 24-hour form.
 */
package net.callenex.bluelinesolarinfo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.callenex.bluelinesolarinfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import unnamed.GeoPosition;
import unnamed.RegionInfo;
import unnamed.RegionRepository;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Matches any text containing a clock time such as 6:51 or 19:00, with anything before or
     * after it, such as an AM/PM marker.
     */
    private static final String TIME = ".*\\d{1,2}:\\d\\d.*";
    private final Application app = RuntimeEnvironment.getApplication();

    private long addRegion(String name, double lon, double lat, String zone) {
        // Every region is stored 40 m up; the returned id is what the default setting and intents
        // use.
        return RegionRepository.getInstance(app).addRegion(
                new RegionInfo(0, name, ZoneId.of(zone), new GeoPosition(lon, lat, 40.0)));
    }

    // Tokyo as the default region, opened at the given instant (-1 = now)
    private MainActivity startTokyo(long millis) {
        // Making Tokyo the default lets the activity open it without a region_id extra.
        RegionRepository.getInstance(app).setDefaultRegionId(addRegion("Tokyo", 139.75, 35.68, "Asia/Tokyo"));
        Intent intent = new Intent(app, MainActivity.class).putExtra("target_time_unix_millisec", millis);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs all messages currently due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] dialogLines(MainActivity a, int button) {
        // The latest AlertDialog is read right after the click, so the click must have shown it
        // already. Its message holds one entry per line.
        a.findViewById(button).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().split("\n");
    }

    @Test
    public void dateControlChangesTheDay() {
        MainActivity a = startTokyo(-1);
        assertEquals("Tokyo", text(a, R.id.main_view_region_text));
        assertTrue(text(a, R.id.main_view_date_view).endsWith("(today)"));
        assertTrue(text(a, R.id.main_view_solar_info_today_sunrise_time).matches(TIME));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_view_solar_info_now_area).getVisibility());

        a.findViewById(R.id.main_view_date_view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January.
        picker.updateDate(2024, 0, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the confirm click finish before the assertions.
        idle();
        assertEquals(LocalDate.of(2024, 1, 20), a.selectedDate);
        assertEquals("January 20, 2024", text(a, R.id.main_view_date_view));
        // A date other than today hides the now area.
        assertEquals(View.GONE, a.findViewById(R.id.main_view_solar_info_now_area).getVisibility());
    }

    @Test
    public void regionControlSwitchesRegions() {
        MainActivity a = startTokyo(-1);
        addRegion("London", -0.13, 51.5, "Europe/London");
        a.findViewById(R.id.main_view_region_area).performClick();
        // Item 2 is London: index 0 is Current location, 1 is Tokyo, and stored regions follow in
        // the order they were added.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("London", text(a, R.id.main_view_region_text));
        assertTrue(text(a, R.id.main_view_region_timezone_text).contains("Europe/London"));

        a.findViewById(R.id.main_view_region_area).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing Current location leaves the region field null.
        assertNull(a.region);
        assertEquals("Current location", text(a, R.id.main_view_region_text));
    }

    // Current location with permission and a GPS fix at Tokyo, 35 m up
    private MainActivity startWithFix() {
        // Permission and an enabled provider are set before the activity is built. The fix is
        // delivered afterwards and then idled through.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(139.75);
        fix.setLatitude(35.68);
        fix.setAltitude(35.0);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        idle();
        return a;
    }

    @Test
    public void currentLocationNeedsPermissionThenShowsTheFix() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without location permission, the guide area is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_view_nolocpriv_guide_area).getVisibility());
        a.findViewById(R.id.main_view_nolocpriv_guide_add_location_privilege_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Fine and coarse location are requested together in one call.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        a.findViewById(R.id.main_view_first_guide_add_region_button).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(EachRegionSettingActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("region_id"));

        a = startWithFix();
        // 139.75° is 139°45′. For 35.68°, 0.68 × 60 = 40.8′, and 0.8 × 60 = 48″. Positive values
        // print with E and N.
        assertEquals("E 139°45′00.0″, N 35°40′48.0″", text(a, R.id.main_view_region_text_line1));
        // Accuracy 12f prints without decimals, and elevation 35.0 prints with one.
        assertEquals("Provider: gps (accuracy 12 m, elevation 35.0 m)",
                text(a, R.id.main_view_region_location_measure_status_text));
        assertEquals(View.GONE, a.findViewById(R.id.main_view_nolocpriv_guide_area).getVisibility());
        assertTrue(text(a, R.id.main_view_solar_info_today_sunset_time).matches(TIME));
    }

    @Test
    public void untickingElevationStoresItAndDropsTheLine() {
        MainActivity a = startWithFix();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_view_region_text_line2).getVisibility());
        ((CheckBox) a.findViewById(R.id.main_view_location_measure_config_use_elevation_checkbox)).setChecked(false);
        // setChecked fires the listener at once, so the preference is already written. The default
        // true makes a missing key fail this check.
        assertFalse(app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .getBoolean("current_location_uses_elevation", true));
        // Both the elevation line and the elevation part of the status text disappear.
        assertEquals(View.GONE, a.findViewById(R.id.main_view_region_text_line2).getVisibility());
        assertEquals("Provider: gps (accuracy 12 m)", text(a, R.id.main_view_region_location_measure_status_text));
    }

    @Test
    public void refreshRedrawsTheLocalTime() {
        MainActivity a = startTokyo(-1);
        // A second updateDisplay on top of the one from setup. The queue-size check below shows
        // the refresh posts replace each other rather than stack.
        a.updateDisplay();
        TextView local = a.findViewById(R.id.main_view_solar_info_now_localtime);
        local.setText("");
        // Advancing the clock 333 ms runs the refresh that falls due and refills the emptied text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(333));
        assertTrue(local.getText().toString().matches(TIME));
        // the two posts of setup and updateDisplay became one loop
        assertEquals(1, ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize());
    }

    @Test
    public void moonCycleListsFivePhasesAWeekApart() {
        // 2024-01-20 12:00 UTC
        String[] lines = dialogLines(startTokyo(1705752000000L), R.id.main_view_solar_info_today_this_moon_cycle_button);
        assertEquals(5, lines.length);
        String[] names = {"New moon", "First quarter", "Full moon", "Last quarter", "New moon"};
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);
        LocalDate previous = null;
        for (int i = 0; i < 5; i++) {
            // Each line needs its phase name first and a clock time after it.
            assertTrue(lines[i], lines[i].startsWith(names[i] + ": ") && lines[i].matches(TIME));
            Matcher m = Pattern.compile("\\w{3} \\d{1,2}, \\d{4}").matcher(lines[i]);
            assertTrue(m.find());
            LocalDate date = LocalDate.parse(m.group(), f);
            if (previous != null) {
                // Principal phases are about 29.53 / 4 ≈ 7.4 days apart. The 6 to 9 day range
                // allows for their variation and for date rounding in Tokyo time.
                long gap = date.toEpochDay() - previous.toEpochDay();
                assertTrue(lines[i], gap >= 6 && gap <= 9);
            }
            previous = date;
        }
        assertTrue(lines[0].contains("Jan 11, 2024"));
    }

    @Test
    public void sunYearListsTwelveMonths() {
        String[] lines = dialogLines(startTokyo(1705752000000L), R.id.main_view_solar_info_today_sun_this_year_button);
        assertEquals(12, lines.length);
        for (String line : lines) {
            // Each of the twelve lines names the first of a month and gives both times.
            assertTrue(line, line.matches("\\w{3} 1: sunrise \\d{1,2}:\\d\\d.*, sunset \\d{1,2}:\\d\\d.*"));
        }
        // Tokyo: about 6:51 on Jan 1, about 4:25 on Jun 1
        assertTrue(lines[0], lines[0].startsWith("Jan 1: sunrise 6:5"));
        // Fixing only the tens digit of the minutes accepts 4:20 to 4:29, and likewise 6:50 to
        // 6:59 above.
        assertTrue(lines[5], lines[5].startsWith("Jun 1: sunrise 4:2"));
    }
}
