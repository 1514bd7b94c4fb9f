/*
 * Lists all stored regions and shows which one is the default. onCreate binds a RegionListAdapter
 * to the list view and attaches listeners for the add button (code 0), the change-default button
 * (code 1) and list item clicks. Each onResume calls refreshDefaultRegion, which rereads
 * RegionRepository, updates the default label and replaces the adapter's contents. This way,
 * changes made on other screens appear when the user returns.
 */
package net.callenex.bluelinesolarinfo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.callenex.bluelinesolarinfo.R;

import unnamed.BaseActivity;
import unnamed.EdgeToEdge;
import unnamed.InsetsListener;
import unnamed.RegionButtonListener;
import unnamed.RegionInfo;
import unnamed.RegionItemClickListener;
import unnamed.RegionListAdapter;
import unnamed.RegionRepository;

public class RegionsSettingActivity extends BaseActivity {

    /**
     * Created in onCreate. refreshDefaultRegion uses it without a null check, which works because
     * onResume always runs after onCreate.
     */
    public RegionListAdapter regionAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_regions_setting);

        View mainView = findViewById(R.id.main);
        mainView.setOnApplyWindowInsetsListener(new InsetsListener());

        regionAdapter = new RegionListAdapter(this);
        ((ListView) findViewById(R.id.regions_setting_region_list_view))
                .setAdapter(regionAdapter);

        findViewById(R.id.regions_setting_add_region_button).setOnClickListener(
                new RegionButtonListener(this, 0)
        );
        findViewById(R.id.regions_setting_change_default_region_button).setOnClickListener(
                new RegionButtonListener(this, 1)
        );
        ((ListView) findViewById(R.id.regions_setting_region_list_view)).setOnItemClickListener(
                new RegionItemClickListener(this)
        );
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshDefaultRegion();
    }

    public final void refreshDefaultRegion() {
        ArrayList<RegionInfo> regions =
                RegionRepository.getInstance(getApplicationContext()).getRegions();

        RegionInfo def =
                RegionRepository.getInstance(getApplicationContext()).getDefaultRegion();
        // When no default region exists, the label names the current-location string instead.
        String defName = (def == null ? (getString(R.string.main_activity_current_location))
                : (def.name));
        ((TextView) findViewById(R.id.regions_setting_default_region_text))
                .setText(getString(R.string.format_regions_setting_default_region_label, defName));

        // Clearing before addAll stops every resume from appending the same regions again.
        regionAdapter.clear();
        regionAdapter.addAll(regions);
    }
}
