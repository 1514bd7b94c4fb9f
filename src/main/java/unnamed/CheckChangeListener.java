/*
 * Stores the main screen's elevation checkbox in the app_preferences file under
 * current_location_uses_elevation. It then asks MainActivity to redraw, so the choice shows at
 * once.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

import net.callenex.bluelinesolarinfo.activities.MainActivity;

/**
 * Elevation checkbox of the main screen: stores the choice (onStart reads it back) and redraws.
 */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final MainActivity activity;

    public CheckChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply commits to memory at once and to disk in the background, so a read right after
        // already sees the new value.
        activity.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("current_location_uses_elevation", isChecked)
                .apply();
        activity.updateDisplay();
    }
}
