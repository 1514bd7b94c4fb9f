/*
 * Shows one row per RegionInfo, using the platform's single-text-line layout. It starts empty, and
 * rows appear as regions are added to it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.callenex.bluelinesolarinfo.activities.RegionsSettingActivity;

/**
 * The regions list of the regions settings screen; each row shows a region's name.
 */
public class RegionListAdapter extends ArrayAdapter<RegionInfo> {

    public RegionListAdapter(RegionsSettingActivity activity) {
        super(activity, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1's root is a TextView, so the cast holds. The default text from
        // toString is replaced by the region's name.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).name);
        return row;
    }
}
