/*
 * Edits an existing region or creates a new one. onCreate builds the layout and gives the delete,
 * save and change-timezone buttons separate ActionButtonListener instances, built with this
 * activity and the codes 0, 1 and 2. The first onResume fills the form from the "region_id" intent
 * extra. With an id, it loads that region from RegionRepository and shows its name, coordinates,
 * zone and default status. Without one, it shows a blank form with elevation 0 and the system time
 * zone. isNewRegion and regionId record which of these cases applied.
 */
package net.callenex.bluelinesolarinfo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.ZoneId;
import java.time.format.TextStyle;

import net.callenex.bluelinesolarinfo.R;

import unnamed.ActionButtonListener;
import unnamed.BaseActivity;
import unnamed.EdgeToEdge;
import unnamed.GeoPosition;
import unnamed.InsetsListener;
import unnamed.RegionInfo;
import unnamed.RegionRepository;

public class EachRegionSettingActivity extends BaseActivity {

    /**
     * True only when the screen was opened without a region id.
     */
    public boolean isNewRegion = false;
    /**
     * -1 means onResume has not yet filled the form. After that it holds the loaded region's id,
     * or 0 for a new region.
     */
    public long regionId = -1L;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_each_region_setting);

        View mainView = findViewById(R.id.main);
        mainView.setOnApplyWindowInsetsListener(new InsetsListener());

        findViewById(R.id.each_region_setting_delete_region_button).setOnClickListener(
                new ActionButtonListener(this, 0)
        );
        findViewById(R.id.each_region_setting_save_region_button).setOnClickListener(
                new ActionButtonListener(this, 1)
        );
        findViewById(R.id.each_region_setting_change_timezone_button).setOnClickListener(
                new ActionButtonListener(this, 2)
        );
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Fields are filled on the first onResume only, so a return to this screen keeps the text
        // typed and the zone chosen before leaving.
        if (regionId != -1L) {
            return;
        }
        // getLongExtra returns -1 when the extra is absent, which selects the new-region branch.
        long rID = getIntent().getLongExtra("region_id", -1L);
        if (rID != -1) {
            isNewRegion = false;
            regionId = rID;
            // The delete button is shown only when an existing region is being edited.
            findViewById(R.id.each_region_setting_delete_region_button)
                    .setVisibility(View.VISIBLE);

            // The repository is looked up again for each query. The default-region box is checked
            // only when a default exists and its regionId equals rID, so a missing default leaves
            // it unchecked.
            RegionInfo region = RegionRepository.getInstance(getApplicationContext())
                    .getRegion(rID);
            String name = region.name;
            // The zone id goes into one text view, and its full standalone display name goes into
            // the other, localized to the first locale in the current configuration.
            ZoneId timezone = region.timeZone;
            // Coordinates are written with Double.toString, so 35.0 shows as "35.0" and a value
            // such as 0.0001 shows in exponent form as "1.0E-4".
            GeoPosition gp = region.location;

            ((TextView) findViewById(R.id.each_region_setting_region_name_edit_text))
                    .setText(name);
            ((TextView) findViewById(R.id.each_region_setting_longitude_edit_text))
                    .setText(Double.toString(gp.longitude));
            ((TextView) findViewById(R.id.each_region_setting_latitude_edit_text))
                    .setText(Double.toString(gp.latitude));
            ((TextView) findViewById(R.id.each_region_setting_elevation_edit_text))
                    .setText(Double.toString(gp.elevation));
            ((TextView) findViewById(R.id.each_region_setting_timezone_text_view))
                    .setText(timezone.toString());
            ((TextView) findViewById(R.id.each_region_setting_timezone_human_view))
                    .setText(timezone.getDisplayName(
                            TextStyle.FULL_STANDALONE,
                            getResources().getConfiguration().getLocales().get(0)
                    ));
            ((CheckBox) findViewById(R.id.each_region_setting_default_region_checkbox))
                    .setChecked(RegionRepository.getInstance(getApplicationContext())
                                        .getDefaultRegion() != null
                                && RegionRepository.getInstance(getApplicationContext())
                                        .getDefaultRegion().regionId == rID);

        } else {
            // The default box for a new region starts checked only when the repository holds no
            // regions yet.
            isNewRegion = true;
            // 0 rather than -1 makes later onResume calls return early, so text already typed is
            // kept.
            regionId = 0L;
            // GONE removes the delete button from the layout entirely, since a new region has
            // nothing to delete.
            findViewById(R.id.each_region_setting_delete_region_button)
                    .setVisibility(View.GONE);

            ((TextView) findViewById(R.id.each_region_setting_region_name_edit_text))
                    .setText("");
            ((TextView) findViewById(R.id.each_region_setting_longitude_edit_text))
                    .setText("");
            ((TextView) findViewById(R.id.each_region_setting_latitude_edit_text))
                    .setText("");
            ((TextView) findViewById(R.id.each_region_setting_elevation_edit_text))
                    .setText("0");

            ((TextView) findViewById(R.id.each_region_setting_timezone_text_view)).setText(
                    ZoneId.systemDefault().toString());
            ((TextView) findViewById(R.id.each_region_setting_timezone_human_view)).setText(
                    ZoneId.systemDefault().getDisplayName(
                            TextStyle.FULL_STANDALONE,
                            getResources().getConfiguration().getLocales().get(0)
                    ));

            ((CheckBox) findViewById(R.id.each_region_setting_default_region_checkbox)).setChecked(
                    RegionRepository.getInstance(getApplicationContext())
                            .getRegions().size() == 0
            );
        }
    }
}
