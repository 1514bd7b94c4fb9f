/*
 * Turns each location fix into fields on MainActivity and then asks it to redraw. The fields are
 * the position, provider name, accuracy, elevation and a status code. A disabled provider only
 * sets the error status while no fix exists, so an earlier position stays on screen.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;

import net.callenex.bluelinesolarinfo.activities.MainActivity;

/**
 * Receives the current-location fixes of the main screen and redraws it.
 */
public class LocationUpdateListener implements LocationListener {
    /**
     * A fix has arrived. MainActivity's own statuses are 1, 2, 3 and 5 (fetch error).
     */
    private static final int LOCATION_STATUS_FETCHED = 4;
    /**
     * Must equal MainActivity's own fetch-error status, which is 5.
     */
    private static final int LOCATION_STATUS_FETCH_ERROR = 5;

    private final MainActivity activity;

    public LocationUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix without altitude counts as 0 m for the position and -1 (none) for the status line
        boolean hasAltitude = location.hasAltitude();
        // The position and the status line read altitude separately, so a missing altitude gives
        // elevation 0 m in the GeoPosition but −1 in providerElevation.
        activity.fetchedLocation = new GeoPosition(location.getLongitude(), location.getLatitude(),
                hasAltitude ? location.getAltitude() : 0.0);
        activity.providerInfo = location.getProvider();
        activity.providerAccuracy = location.getAccuracy();
        activity.providerElevation = hasAltitude ? location.getAltitude() : -1;
        // All fields are set before updateDisplay, so the redraw sees the whole fix at once.
        activity.locationStatus = LOCATION_STATUS_FETCHED;
        activity.updateDisplay();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only matters while nothing has been fetched yet
        if (activity.fetchedLocation == null) {
            // Once any fix has arrived, a disabled provider changes neither the status nor the
            // display.
            activity.locationStatus = LOCATION_STATUS_FETCH_ERROR;
            activity.updateDisplay();
        }
    }
}
