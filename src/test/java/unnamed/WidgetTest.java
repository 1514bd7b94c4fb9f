/*
 * Robolectric tests of the medium and tiny "solar info today" home-screen widgets. Each test
 * stores regions in the repository, creates a widget through `ShadowAppWidgetManager`, opens its
 * configuration activity with the widget id, picks a region in the dialog and presses OK. The
 * tests then read the rendered widget views, the activity result, the intent a widget click
 * starts, and how the widget reacts to update and delete broadcasts. The repository and the widget
 * manager shadow are the state shared between the configuration activity, the widget provider and
 * the checks.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.callenex.bluelinesolarinfo.R;
import net.callenex.bluelinesolarinfo.activities.widgetConfig.SolarInfoTodayMediumWidgetConfigActivity;
import net.callenex.bluelinesolarinfo.activities.widgetConfig.SolarInfoTodayTinyWidgetConfigActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
    /**
     * The tests expect this store to start empty; `noRegionsWarnsAndDisablesOk` relies on that.
     */
    private final RegionRepository repo = RegionRepository.getInstance(ctx);

    private long add(String name, String zone, double lon) {
        // Passes 0 as the id and uses the one `addRegion` returns. The other two position values
        // are 0, which puts the "Equator" region on the equator.
        return repo.addRegion(new RegionInfo(0, name, ZoneId.of(zone), new GeoPosition(lon, 0, 0)));
    }

    private Activity config(Class<? extends Activity> c, int w) {
        // Hands over the widget id the way a launcher does, and `setup()` runs the activity
        // through create, start and resume.
        return Robolectric.buildActivity(c, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, w))
                .setup().get();
    }

    // Picks the second stored region in the dialog, then presses OK
    private Activity configure(Class<? extends Activity> c, int w) {
        Activity a = config(c, w);
        a.findViewById(R.id.config_widget_solar_info_today_change_region_button).performClick();
        // Item 1 is the second region added, assuming the dialog lists regions in the order they
        // were stored.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        a.findViewById(R.id.config_widget_solar_info_today_ok_button).performClick();
        return a;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // Minutes after midnight of the first h:mm in s
    private int minutes(String s) {
        // Takes hours before the colon and two-digit minutes after, so "05:58" gives 5 * 60 + 58 =
        // 358.
        Matcher m = Pattern.compile("(\\d+):(\\d\\d)").matcher(s);
        assertTrue(s, m.find());
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }

    @Test
    public void configuringShowsTheRegionsDay() {
        // Forces 24-hour times, since `minutes` ignores AM/PM and would read "6:02 PM" as 362.
        Settings.System.putString(ctx.getContentResolver(), Settings.System.TIME_12_24, "24");
        add("London", "Europe/London", 0);
        // On the equator at 135°E, Tokyo time equals mean solar time: sun up near 06:00, down
        // near 18:00 (within the equation of time and refraction)
        long id = add("Equator", "Asia/Tokyo", 135);
        int w = widgets.createWidget(SolarInfoTodayMediumWidget.class, R.layout.widget_solarinfo_today);
        Activity a = configure(SolarInfoTodayMediumWidgetConfigActivity.class, w);
        // The configuration contract: RESULT_OK carrying the same widget id, and the activity
        // finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(w, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(a.isFinishing());

        View v = widgets.getViewFor(w);
        // The date shown must be today in the region's zone, not the device's, in US medium style.
        assertEquals(LocalDate.now(ZoneId.of("Asia/Tokyo")).format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(Locale.US)),
                text(v, R.id.suninfo_widget_date));
        int rise = minutes(text(v, R.id.suninfo_widget_sunrise));
        // 335..385 is 06:00 ± 25 minutes, and 1055..1105 below is 18:00 ± 25 minutes.
        assertTrue(rise > 335 && rise < 385);
        int set = minutes(text(v, R.id.suninfo_widget_sunset));
        assertTrue(set > 1055 && set < 1105);
        // Expects a moon age with one decimal followed by a space, below one lunar month of about
        // 29.53 days.
        Matcher age = Pattern.compile("(\\d+\\.\\d) ").matcher(text(v, R.id.suninfo_moon_days));
        assertTrue(age.find());
        assertTrue(Double.parseDouble(age.group(1)) < 29.6);

        v.findViewById(R.id.suninfo_widget_root).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clicking the widget opens an activity for the region that was picked.
        assertEquals(id, started.getLongExtra("region_id", -1));
    }

    @Test
    public void noRegionsWarnsAndDisablesOk() {
        // Widget 7 was never created, and with no regions stored the OK button stays disabled.
        Activity a = config(SolarInfoTodayMediumWidgetConfigActivity.class, 7);
        assertEquals(View.VISIBLE,
                a.findViewById(R.id.config_widget_solar_info_today_warn_no_region_yet).getVisibility());
        assertFalse(a.findViewById(R.id.config_widget_solar_info_today_ok_button).isEnabled());
    }

    @Test
    public void reopeningPreselectsTheStoredRegion() {
        add("First", "UTC", 0);
        add("Second", "UTC", 0);
        int w = widgets.createWidget(SolarInfoTodayTinyWidget.class, R.layout.widget_solarinfo_today);
        configure(SolarInfoTodayTinyWidgetConfigActivity.class, w);
        Activity a = config(SolarInfoTodayTinyWidgetConfigActivity.class, w);
        // Reopening for a configured widget must show the stored choice, not the first region.
        assertEquals("Second", text(a.getWindow().getDecorView(),
                R.id.config_widget_solar_info_today_region_name));
    }

    @Test
    public void deletedOrMissingRegionShowsTheError() {
        add("First", "UTC", 0);
        long id = add("Second", "UTC", 0);
        int w = widgets.createWidget(SolarInfoTodayMediumWidget.class, R.layout.widget_solarinfo_today);
        // Never configured, so it shows the error from its first rendering at creation.
        int unset = widgets.createWidget(SolarInfoTodayMediumWidget.class, R.layout.widget_solarinfo_today);
        configure(SolarInfoTodayMediumWidgetConfigActivity.class, w);
        repo.deleteRegion(id);
        // The update names only w, which now points at a deleted region.
        widgets.getAppWidgetProviderFor(w).onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {w}));
        String error = ctx.getString(R.string.widget_error_string);
        for (int each : new int[] {w, unset}) {
            assertEquals(error, text(widgets.getViewFor(each), R.id.suninfo_widget_sunrise));
            assertEquals(error, text(widgets.getViewFor(each), R.id.suninfo_moon_days));
        }
    }

    @Test
    public void deletingTheWidgetDropsItsChoice() {
        add("First", "UTC", 0);
        add("Second", "UTC", 0);
        int w = widgets.createWidget(SolarInfoTodayTinyWidget.class, R.layout.widget_solarinfo_today);
        configure(SolarInfoTodayTinyWidgetConfigActivity.class, w);
        assertNotNull(AppUtils.loadWidgetConfig(ctx, w));
        // The delete broadcast carries a single id extra, and the provider must remove the saved
        // choice.
        widgets.getAppWidgetProviderFor(w).onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, w));
        assertNull(AppUtils.loadWidgetConfig(ctx, w));
    }
}
