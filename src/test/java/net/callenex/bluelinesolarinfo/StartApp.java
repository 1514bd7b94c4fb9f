/*
 * Drives a full MainActivity launch under Robolectric with native graphics, then prints the
 * visible text. Order matters. Permission and the GPS provider are set before the activity is
 * built. The fix is simulated only after setup, when the activity is running. The main looper is
 * idled last so posted updates have run before the view tree is printed. For the optional
 * screenshot, the decor view is measured at 1080 px wide with unbounded height, laid out and drawn
 * into a bitmap.
 */
package net.callenex.bluelinesolarinfo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneId;

import net.callenex.bluelinesolarinfo.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does and prints what the main screen shows. It does the device's
 * part only: -Dgrant=true grants location permission, -Dlat= and -Dlon= (with -Dalt=) also give a
 * GPS fix, -Ddate=YYYY-MM-DD passes that day through target_time_unix_millisec, -Dpng= writes a
 * screenshot. Not in the default test set; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String lat = System.getProperty("lat");
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        // A coordinate implies permission, so -Dlat alone is enough. -Dgrant without -Dlat grants
        // permission but supplies no fix.
        if (lat != null || Boolean.getBoolean("grant")) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        String date = System.getProperty("date");
        if (date != null) {
            // Using noon in the JVM's default zone keeps the same calendar day for zones within 12
            // hours. Noon UTC is 21:00 in Tokyo, still the same day.
            intent.putExtra("target_time_unix_millisec", LocalDate.parse(date).atTime(12, 0)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if (lat != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(lat));
            // Longitude falls back to 0 when only -Dlat is given.
            fix.setLongitude(Double.parseDouble(System.getProperty("lon", "0")));
            if (System.getProperty("alt") != null) {
                fix.setAltitude(Double.parseDouble(System.getProperty("alt")));
            }
            // The fix gets a fixed 5 m accuracy and is stamped with the current wall clock.
            fix.setAccuracy(5f);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
        // Runs everything queued on the main thread, including work triggered by the simulated
        // fix, before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root);
        String png = System.getProperty("png");
        if (png != null) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            // Math.max(1, …) guards against a layout of zero height, because createBitmap rejects
            // a zero dimension.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        }
    }

    private static void print(View view) {
        // Invisible and gone views are skipped together with their whole subtrees, so only visible
        // text is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Views without an id print with an empty label, for example ": 12:34".
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(id + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
