/*
 * Chooses the region shown by one small home-screen widget. It uses the same layout and view ids
 * as the medium widget's configuration screen, but attaches TinyWidgetButtonListener with codes 0
 * and 1 to the change-region and OK buttons. onCreate takes appWidgetId from the intent extras and
 * preselects the region named in that widget's saved WidgetConfig. Otherwise it falls back to the
 * first region in RegionRepository, then calls updateViews. updateViews sets the no-region
 * warning, the displayed name and whether OK is enabled from selectedRegion and the repository.
 */
package net.callenex.bluelinesolarinfo.activities.widgetConfig;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.callenex.bluelinesolarinfo.R;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.EdgeToEdge;
import unnamed.InsetsListener;
import unnamed.RegionInfo;
import unnamed.RegionRepository;
import unnamed.TinyWidgetButtonListener;
import unnamed.WidgetConfig;

public class SolarInfoTodayTinyWidgetConfigActivity extends BaseActivity {

    /**
     * Stays -1 when the extras lack "appWidgetId". The saved-config lookup is then skipped.
     */
    public int appWidgetId = -1;
    /**
     * Remains null when neither a saved config nor any stored region supplies a choice.
     */
    public RegionInfo selectedRegion = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_widget_config_solarinfo_today_widget);

        Bundle extras = getIntent().getExtras();
        // The key lookup returns -1 if the extra is missing.
        appWidgetId = extras.getInt("appWidgetId", -1);

        // A widget that already has stored settings starts with its saved region selected. If
        // there is no WidgetConfig, the selection stays null.
        if (appWidgetId != -1) {
            WidgetConfig widgetInfo =
                    AppUtils.loadWidgetConfig(getApplicationContext(), appWidgetId);
            if (widgetInfo != null) {
                selectedRegion =
                        RegionRepository.getInstance(getApplicationContext())
                                .getRegion(widgetInfo.configId);
            }
        }

        View mainView = findViewById(R.id.main);
        mainView.setOnApplyWindowInsetsListener(new InsetsListener());

        findViewById(R.id.config_widget_solar_info_today_change_region_button)
                .setOnClickListener(new TinyWidgetButtonListener(this, 0));
        findViewById(R.id.config_widget_solar_info_today_ok_button)
                .setOnClickListener(new TinyWidgetButtonListener(this, 1));

        // Starts hidden. The call to updateViews at the end of onCreate decides whether it is
        // actually shown.
        findViewById(R.id.config_widget_solar_info_today_warn_no_region_yet)
                .setVisibility(View.GONE);

        // Only an empty selection falls back to the first stored region. A region restored from
        // the saved config is kept.
        if (selectedRegion == null) {
            ArrayList<RegionInfo> regions =
                    RegionRepository.getInstance(getApplicationContext()).getRegions();
            if (regions.size() > 0) {
                selectedRegion = regions.get(0);
            }
        }

        // Must run after selectedRegion is settled, because it reads the field to set the name and
        // the OK button.
        updateViews();
    }

    /**
     * Rebuilds every dependent view from current state on each call, with no stored flags.
     */
    public final void updateViews() {
        // Warn if no regions have been registered yet
        {
            ArrayList<RegionInfo> regions =
                    RegionRepository.getInstance(getApplicationContext()).getRegions();
            // Zero stored regions shows the warning. One or more hides it.
            if (regions.size() > 0) {
                findViewById(R.id.config_widget_solar_info_today_warn_no_region_yet)
                        .setVisibility(View.GONE);
            } else {
                findViewById(R.id.config_widget_solar_info_today_warn_no_region_yet)
                        .setVisibility(View.VISIBLE);
            }
        }

        // A chosen region shows its name and enables OK. The early return skips the placeholder
        // branch.
        if (selectedRegion != null) {
            ((TextView)findViewById(R.id.config_widget_solar_info_today_region_name))
                    .setText(selectedRegion.name);
            findViewById(R.id.config_widget_solar_info_today_ok_button).setEnabled(true);
            return;
        }

        ((TextView)findViewById(R.id.config_widget_solar_info_today_region_name))
                .setText(R.string.config_widget_solar_info_today_no_region);
        // With no region chosen, OK stays disabled, so the widget cannot be confirmed without one.
        findViewById(R.id.config_widget_solar_info_today_ok_button).setEnabled(false);
    }
}
