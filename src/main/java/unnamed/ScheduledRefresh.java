/*
 * Runs on activity.handler. Each run clears its pending copies and redraws the now section with
 * the activity's current nowLocation and nowZone, and updateNowInfo then reschedules it.
 */
package unnamed;

import java.time.Instant;

import net.callenex.bluelinesolarinfo.activities.MainActivity;

/**
 * The main screen's 333 ms redraw of the now section, posted by updateNowInfo.
 */
public class ScheduledRefresh implements Runnable {
    private final MainActivity activity;

    public ScheduledRefresh(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every updateDisplay posts once more; dropping the other pending posts keeps one loop
        activity.handler.removeCallbacks(this);
        // updateNowInfo posts this again after 333 ms
        activity.updateNowInfo(Instant.now(), activity.nowLocation, activity.nowZone);
    }
}
