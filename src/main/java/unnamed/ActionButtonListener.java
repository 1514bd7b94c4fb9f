/*
 * Handles the region editing screen's buttons, told apart by code. Delete removes the region with
 * the activity's regionId. Save turns the form fields into a RegionInfo and stores it, using
 * regionId and isNewRegion from the activity. Both close the screen when done. The zone button
 * only changes the form's zone views.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;

import net.callenex.bluelinesolarinfo.R;
import net.callenex.bluelinesolarinfo.activities.EachRegionSettingActivity;

/**
 * Buttons of the region editing screen. The code tells them apart: 0 deletes the region, 1 saves
 * it, 2 changes its time zone.
 */
public class ActionButtonListener implements View.OnClickListener {
    private final EachRegionSettingActivity activity;
    private final int code;

    public ActionButtonListener(EachRegionSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        RegionRepository repo = RegionRepository.getInstance(activity.getApplicationContext());
        if (code == 0) {
            // The repository also clears the default when this region was the default.
            repo.deleteRegion(activity.regionId);
            activity.finish();
        } else if (code == 1) {
            save(repo);
        } else {
            pickTimeZone();
        }
    }

    private void save(RegionRepository repo) {
        double longitude;
        double latitude;
        double elevation;
        try {
            // The three fields parse in order, and the first failure returns before any repository
            // call, so an invalid form stores nothing.
            longitude = number(R.id.each_region_setting_longitude_edit_text);
            latitude = number(R.id.each_region_setting_latitude_edit_text);
            elevation = number(R.id.each_region_setting_elevation_edit_text);
        } catch (NumberFormatException e) {
            // An empty or unreadable number saves nothing.
            Toast.makeText(activity, R.string.each_region_setting_message_invalid_number,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The zone is read from the zone view's text, which pickTimeZone sets to an id from
        // ZoneId.getAvailableZoneIds.
        RegionInfo region = new RegionInfo(activity.regionId,
                text(R.id.each_region_setting_region_name_edit_text),
                ZoneId.of(text(R.id.each_region_setting_timezone_text_view)),
                new GeoPosition(longitude, latitude, elevation));
        // For a new region the id becomes the one addRegion returns, so the default step below
        // refers to the stored row.
        long id = activity.regionId;
        if (activity.isNewRegion) {
            id = repo.addRegion(region);
        } else {
            repo.updateRegion(region);
        }
        if (((CheckBox) activity.findViewById(R.id.each_region_setting_default_region_checkbox))
                .isChecked()) {
            repo.setDefaultRegionId(id);
        } else {
            // Unticking the current default leaves the current location as the default.
            RegionInfo def = repo.getDefaultRegion();
            // Only a default equal to this region is cleared; another region set as default stays.
            if (def != null && def.regionId == id) {
                repo.setDefaultRegionId(-1L);
            }
        }
        activity.finish();
    }

    private void pickTimeZone() {
        // Sorted alphabetically into a list, so the dialog's index which picks the same id back
        // out of ids.
        ArrayList<String> ids = new ArrayList<>(ZoneId.getAvailableZoneIds());
        ids.sort(null);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.each_region_setting_change_timezone_button)
                .setItems(ids.toArray(new String[0]), (dialog, which) -> {
                    // Both views change: the id, which save reads, and the full standalone name in
                    // the configuration's first locale for display.
                    ZoneId zone = ZoneId.of(ids.get(which));
                    ((TextView) activity.findViewById(R.id.each_region_setting_timezone_text_view))
                            .setText(zone.getId());
                    ((TextView) activity.findViewById(R.id.each_region_setting_timezone_human_view))
                            .setText(zone.getDisplayName(TextStyle.FULL_STANDALONE, activity
                                    .getResources().getConfiguration().getLocales().get(0)));
                })
                .show();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Double.parseDouble ignores surrounding whitespace and throws NumberFormatException on empty
     * or malformed text, which save catches.
     */
    private double number(int id) {
        return Double.parseDouble(text(id));
    }
}
