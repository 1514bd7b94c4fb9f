/*
 * Draws the home-screen widget for each id the launcher passes. updateWidget loads the widget's
 * stored region id and resolves the region. It then either fills the date, sunrise, sunset and
 * moon-age lines through showToday or shows the error text, and finally pushes the RemoteViews.
 * Sunrise and sunset come from MoonPhaseDrawer's rise and set search over a SolarCalculator,
 * started at the region's local midnight. The moon's age is measured from the new moon before now.
 * onDeleted drops each widget's stored choice so none outlives its widget. The configuration
 * screens also call updateWidget directly after saving.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import net.callenex.bluelinesolarinfo.R;
import net.callenex.bluelinesolarinfo.activities.MainActivity;

/**
 * The medium home-screen widget: today's date, sunrise, sunset and the moon's age for the region
 * chosen in its configuration screen.
 */
public class SolarInfoTodayMediumWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            AppUtils.removeWidgetConfig(context, appWidgetId);
        }
    }

    /**
     * Redraws one widget from its stored region. No stored choice, a deleted region or a failed
     * calculation shows the error text.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_solarinfo_today);
        WidgetConfig config = AppUtils.loadWidgetConfig(context, appWidgetId);
        // A missing config skips the repository lookup. A stored id whose region no longer exists
        // also gives null, and both cases end in the error branch.
        RegionInfo region = (config == null)
                ? null
                : RegionRepository.getInstance(context).getRegion(config.configId);
        if (region == null) {
            AppUtils.showWidgetError(views, context);
        } else {
            // Only calculation errors are caught here. The click action below is set either way,
            // so a widget with a valid region stays tappable even while it shows the error text.
            try {
                showToday(views, context, region);
            } catch (AstronomyException e) {
                AppUtils.showWidgetError(views, context);
            }
            // Tapping opens the main screen for this region. The widget id as request code keeps
            // one PendingIntent per widget.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("region_id", region.regionId);
            views.setOnClickPendingIntent(R.id.suninfo_widget_root, PendingIntent.getActivity(
                    context, appWidgetId, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Runs on every path, so the error layout also reaches the screen. In the no-region branch
        // no click action is attached.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    // Fills the four lines for today in the region's zone
    private static void showToday(RemoteViews views, Context context, RegionInfo region)
            throws AstronomyException {
        ZoneId zone = region.timeZone;
        Instant now = Instant.now();
        // Today is the date in the region's zone, not the device's. At 23:30 UTC a Tokyo region
        // (UTC+9) is already on the next day, at 08:30.
        LocalDate today = now.atZone(zone).toLocalDate();
        // Both searches start from the region's local midnight rather than from now.
        Instant startOfDay = today.atStartOfDay(zone).toInstant();
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        boolean using24hFormat = DateFormat.is24HourFormat(context);
        SolarCalculator solar = new SolarCalculator();

        views.setTextViewText(R.id.suninfo_widget_date,
                today.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)));
        // A null result, as in polar summer with no sunrise, is printed as "--:--" by
        // formatEventTime.
        Instant sunrise = MoonPhaseDrawer.riseTime(solar, startOfDay, region.location, 1);
        views.setTextViewText(R.id.suninfo_widget_sunrise, context.getString(R.string.widget_sunrise_format,
                TimeFormatter.formatEventTime(sunrise, zone, using24hFormat, locale)));
        Instant sunset = MoonPhaseDrawer.setTime(solar, startOfDay, region.location, 1);
        views.setTextViewText(R.id.suninfo_widget_sunset, context.getString(R.string.widget_sunset_format,
                TimeFormatter.formatEventTime(sunset, zone, using24hFormat, locale)));
        // Days since the previous new moon, 86400000 ms a day
        Instant previousNewMoon = AppUtils.correctMoonPhaseBackward(now);
        // Converts the millisecond difference to fractional days. For example, 648,000,000 ms /
        // 86,400,000 = 7.5 days. The format string decides how many decimals show.
        double lunarAge = (now.toEpochMilli() - previousNewMoon.toEpochMilli()) / 86400000.0;
        views.setTextViewText(R.id.suninfo_moon_days,
                context.getString(R.string.widget_moon_days_format, lunarAge));
    }
}
