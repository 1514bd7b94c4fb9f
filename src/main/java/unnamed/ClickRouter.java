/*
 * Routes the main screen's clicks by code. The date picker and region list write their choice back
 * to MainActivity and call updateDisplay. Other codes start the region editor, ask for location
 * permission, or build a text dialog of this lunation's phases or of the sun's monthly rise and
 * set. The dialogs read the activity's displayed date, zone and location, so they match what is on
 * screen. A failed astronomy calculation is rethrown unchecked, and no dialog appears.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;

import net.callenex.bluelinesolarinfo.R;
import net.callenex.bluelinesolarinfo.activities.EachRegionSettingActivity;
import net.callenex.bluelinesolarinfo.activities.MainActivity;

/**
 * Click handler of the main screen. The code tells the views apart: 0 date, 1 region area,
 * 2 first-region guide, 3 location-permission guide, 4 this moon cycle, 5 the sun this year.
 */
public class ClickRouter implements View.OnClickListener {
    private final MainActivity activity;
    private final int code;

    /**
     * Entry i is the phase at elongation 90·i degrees. The fifth entry repeats new moon to mark
     * the next cycle's start, so the dialog has five lines.
     */
    private static final int[] PHASE_NAME_IDS = {
            R.string.main_activity_moon_phase_new,
            R.string.main_activity_moon_phase_first_quarter,
            R.string.main_activity_moon_phase_full,
            R.string.main_activity_moon_phase_last_quarter,
            R.string.main_activity_moon_phase_new
    };

    public ClickRouter(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        // A code outside 0 to 5 does nothing.
        switch (code) {
            case 0:
                showDatePicker();
                break;
            case 1:
                showRegionList();
                break;
            case 2:
                // No region_id extra: the setting screen creates a new region
                activity.startActivity(new Intent(activity, EachRegionSettingActivity.class));
                break;
            case 3:
                // The screen updates in onResume once the request returns
                activity.requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 1);
                break;
            case 4:
                showMoonCycle();
                break;
            case 5:
                showSunThisYear();
                break;
        }
    }

    private void showDatePicker() {
        // The picker opens on the displayed date; the choice goes to selectedDate, and
        // updateDisplay redraws.
        LocalDate date = activity.displayedDate;
        // DatePicker months count from 0
        new DatePickerDialog(activity, (picker, year, month, day) -> {
            // For example, picker month 0 and day 15 become January 15.
            activity.selectedDate = LocalDate.of(year, month + 1, day);
            activity.updateDisplay();
        }, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()).show();
    }

    private void showRegionList() {
        // Item 0 is the current location, then the stored regions in order
        ArrayList<RegionInfo> regions = RegionRepository.getInstance(activity.getApplicationContext()).getRegions();
        // One slot more than there are regions, for the current location. Dialog index which
        // therefore maps to regions.get(which - 1): with two regions, which 2 is the second
        // region.
        CharSequence[] names = new CharSequence[regions.size() + 1];
        names[0] = activity.getString(R.string.main_activity_current_location);
        for (int i = 0; i < regions.size(); i++) {
            names[i + 1] = regions.get(i).name;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.main_activity_select_region_title)
                .setItems(names, (dialog, which) -> {
                    // A null region selects the current location.
                    activity.region = (which == 0) ? null : regions.get(which - 1);
                    activity.updateDisplay();
                })
                .show();
    }

    private void showMoonCycle() {
        ZoneId zone = activity.displayedZone;
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        // The best pattern for the locale from a skeleton with minutes but no seconds, in 24-hour
        // or am/pm form as the device is set.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(
                DateFormat.getBestDateTimePattern(locale,
                        DateFormat.is24HourFormat(activity.getApplicationContext()) ? "yMMMdHmm" : "yMMMdhmma"),
                locale);
        StringBuilder text = new StringBuilder();
        try {
            // The cycle starts at the new moon before noon of the displayed date, the moment the
            // moon's age on the screen counts from
            Instant phase = AppUtils.correctMoonPhaseBackward(
                    activity.displayedDate.atTime(12, 0).atZone(zone).toInstant());
            for (int i = 0; i < PHASE_NAME_IDS.length; i++) {
                if (i > 0) {
                    // Forward search reaches the moon-sun elongation given: 90 first quarter,
                    // 180 full moon, 270 last quarter, 0 the next new moon
                    phase = AppUtils.correctMoonPhaseForward(phase, (90.0 * i) % 360.0);
                    text.append('\n');
                }
                // 30秒加算して分単位に丸めて表示
                text.append(activity.getString(R.string.main_activity_moon_cycle_item_format,
                        activity.getString(PHASE_NAME_IDS[i]),
                        phase.plusSeconds(30).atZone(zone).format(formatter)));
            }
        } catch (AstronomyException e) {
            throw new RuntimeException(e);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.main_activity_moon_cycle_title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void showSunThisYear() {
        GeoPosition location = activity.displayedLocation;
        // The button sits in the today area, which is hidden while no position is known
        if (location == null) {
            return;
        }
        ZoneId zone = activity.displayedZone;
        int year = activity.displayedDate.getYear();
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        boolean using24hFormat = DateFormat.is24HourFormat(activity.getApplicationContext());
        // Month and day only, arranged in the locale's order.
        DateTimeFormatter dayFormatter = DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, "MMMd"), locale);
        // One calculator serves all twelve searches.
        SolarCalculator sun = new SolarCalculator();
        StringBuilder text = new StringBuilder();
        try {
            // Sunrise and sunset of the first day of each month, searched from its start in the zone
            for (int month = 1; month <= 12; month++) {
                // Always the first of each month of the displayed year, whatever day is displayed.
                LocalDate day = LocalDate.of(year, month, 1);
                // The search begins at local midnight in the displayed zone, so it finds that
                // local day's rise and set.
                Instant start = day.atStartOfDay(zone).toInstant();
                if (month > 1) {
                    text.append('\n');
                }
                text.append(activity.getString(R.string.main_activity_sun_year_item_format,
                        day.format(dayFormatter),
                        TimeFormatter.formatEventTime(MoonPhaseDrawer.riseTime(sun, start, location, 1), zone, using24hFormat, locale),
                        TimeFormatter.formatEventTime(MoonPhaseDrawer.setTime(sun, start, location, 1), zone, using24hFormat, locale)));
            }
        } catch (AstronomyException e) {
            throw new RuntimeException(e);
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.main_activity_sun_year_title_format, year))
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
