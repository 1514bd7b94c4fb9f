/*
 * Formats times and angles as text. Each clock method builds a DateTimeFormatter from the locale's
 * best pattern for a skeleton. Field order, separators and the AM/PM marker therefore follow the
 * locale, while the caller chooses only 12- or 24-hour form.
 */
package unnamed;

import android.text.format.DateFormat;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Texts for the times and angles of the main screen.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** A clock time with seconds, in the locale's 24-hour or 12-hour form. */
    public static String formatTime(LocalTime time, boolean is24h, Locale locale) {
        return time.format(formatter(is24h ? "Hmmss" : "hmmssa", locale));
    }

    /**
     * Hours and minutes of the instant in the zone, rounded to the nearest minute by adding 30 s as
     * the next-event rows do; "--:--" for null (no such event that day).
     */
    public static String formatEventTime(Instant instant, ZoneId zone, boolean is24h, Locale locale) {
        if (instant == null) {
            return "--:--";
        }
        // Adding 30 s before the seconds are dropped rounds to the nearest minute. 04:24:30 shows
        // as 04:25, and 04:24:29 as 04:24.
        return instant.plusSeconds(30).atZone(zone).format(formatter(is24h ? "Hmm" : "hmma", locale));
    }

    /** Degrees with two decimals, e.g. "123.45°". */
    public static String formatDegrees(double deg, Locale locale) {
        return String.format(locale, "%.2f°", deg);
    }

    private static DateTimeFormatter formatter(String skeleton, Locale locale) {
        // Each call asks the platform for the pattern again and builds a new formatter; nothing is
        // cached.
        return DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, skeleton), locale);
    }
}
