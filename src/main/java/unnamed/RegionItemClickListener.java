/*
 * Turns a tap on a list row into an edit screen for that region. It looks up the row's region in
 * the activity's adapter and passes its id along.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.callenex.bluelinesolarinfo.activities.EachRegionSettingActivity;
import net.callenex.bluelinesolarinfo.activities.RegionsSettingActivity;

/**
 * Opens the tapped region of the regions list for editing.
 */
public class RegionItemClickListener implements AdapterView.OnItemClickListener {
    private final RegionsSettingActivity activity;

    public RegionItemClickListener(RegionsSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, EachRegionSettingActivity.class);
        // The "region_id" extra makes EachRegionSettingActivity edit this existing region instead
        // of a new one.
        intent.putExtra("region_id", activity.regionAdapter.getItem(position).regionId);
        activity.startActivity(intent);
    }
}
