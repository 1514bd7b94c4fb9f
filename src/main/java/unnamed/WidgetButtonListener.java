/*
 * Handles the two buttons of a widget configuration screen, using a code fixed at construction.
 * The public constructor binds to the medium screen. The package-private one takes any Activity
 * plus a supplier and consumer for its selection, which lets other screens reuse the logic.
 * Picking a region only changes the screen's selection. Saving stores the region id under the
 * widget id, redraws the widget at once, and returns RESULT_OK carrying that id.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.callenex.bluelinesolarinfo.activities.widgetConfig.SolarInfoTodayMediumWidgetConfigActivity;

/**
 * Buttons of the medium widget's configuration screen: code 0 picks another region, code 1 saves
 * the selection for the widget and closes the screen.
 */
public class WidgetButtonListener implements View.OnClickListener {

    private final Activity activity;
    /**
     * Only 0 and 1 do anything; onClick ignores every other code.
     */
    private final int code;
    private final int appWidgetId;
    // Reads the screen's selectedRegion
    private final Supplier<RegionInfo> selection;
    // Sets the screen's selectedRegion and calls its updateViews()
    private final Consumer<RegionInfo> onSelect;

    public WidgetButtonListener(SolarInfoTodayMediumWidgetConfigActivity activity, int code) {
        this(activity, code, activity.appWidgetId, () -> activity.selectedRegion, region -> {
            activity.selectedRegion = region;
            activity.updateViews();
        });
    }

    WidgetButtonListener(Activity activity, int code, int appWidgetId,
                         Supplier<RegionInfo> selection, Consumer<RegionInfo> onSelect) {
        this.activity = activity;
        this.code = code;
        this.appWidgetId = appWidgetId;
        this.selection = selection;
        this.onSelect = onSelect;
    }

    @Override
    public void onClick(View view) {
        // Storage and the widget update use the application context. The dialog below gets the
        // activity itself, because a dialog needs a window-bearing context.
        Context context = activity.getApplicationContext();
        if (code == 0) {
            // Lists the stored regions by name
            ArrayList<RegionInfo> regions = RegionRepository.getInstance(context).getRegions();
            // names[i] and regions.get(i) share an index, so a tapped item maps back to the same
            // RegionInfo. An empty list shows an empty dialog.
            String[] names = new String[regions.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = regions.get(i).name;
            }
            new AlertDialog.Builder(activity)
                    .setItems(names, (dialog, which) -> onSelect.accept(regions.get(which)))
                    .show();
        } else if (code == 1) {
            // OK is only enabled while a region is selected
            AppUtils.saveWidgetConfig(context, appWidgetId, selection.get().regionId);
            // Redraws the widget immediately through the medium widget's routine, which also
            // serves the tiny widget because that class extends it.
            SolarInfoTodayMediumWidget.updateWidget(
                    context, AppWidgetManager.getInstance(context), appWidgetId);
            Intent result = new Intent();
            // The widget host reads EXTRA_APPWIDGET_ID from the RESULT_OK intent to keep the new
            // widget.
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }
}
