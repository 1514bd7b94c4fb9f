/*
 * Handles the two buttons of the regions settings screen. Code 0 opens an empty region editor.
 * Code 1 lists the current location and every stored region in a dialog, stores the chosen default
 * in RegionRepository and tells the activity to refresh.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.callenex.bluelinesolarinfo.R;
import net.callenex.bluelinesolarinfo.activities.EachRegionSettingActivity;
import net.callenex.bluelinesolarinfo.activities.RegionsSettingActivity;

/**
 * Buttons of the regions settings screen. The code tells them apart: 0 adds a region, 1 chooses
 * the default region.
 */
public class RegionButtonListener implements View.OnClickListener {
    private final RegionsSettingActivity activity;
    private final int code;

    public RegionButtonListener(RegionsSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (code == 0) {
            // Without a "region_id" extra the screen edits a new region.
            activity.startActivity(new Intent(activity, EachRegionSettingActivity.class));
            return;
        }
        // The regions are read once per click, so the dialog indexes match the list captured by
        // the lambda below.
        RegionRepository repo = RegionRepository.getInstance(activity.getApplicationContext());
        ArrayList<RegionInfo> regions = repo.getRegions();
        // The first choice is the current location, that is no default region.
        String[] names = new String[regions.size() + 1];
        names[0] = activity.getString(R.string.main_activity_current_location);
        for (int i = 0; i < regions.size(); i++) {
            names[i + 1] = regions.get(i).name;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.regions_setting_change_default_region_button)
                .setItems(names, (dialog, which) -> {
                    // With two regions, choosing index 2 stores regions.get(1).regionId, and
                    // choosing index 0 stores −1, the current location.
                    repo.setDefaultRegionId(which == 0 ? -1L : regions.get(which - 1).regionId);
                    activity.refreshDefaultRegion();
                })
                .show();
    }
}
