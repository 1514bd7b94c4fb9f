/*
 * Adapts the tiny widget's configuration screen to WidgetButtonListener. It passes that screen's
 * widget id, a reader of its selectedRegion, and a setter that also redraws the screen. All click
 * handling lives in the base class.
 */
package unnamed;

import net.callenex.bluelinesolarinfo.activities.widgetConfig.SolarInfoTodayTinyWidgetConfigActivity;

/**
 * Buttons of the tiny widget's configuration screen, with the same codes as WidgetButtonListener.
 */
public class TinyWidgetButtonListener extends WidgetButtonListener {

    public TinyWidgetButtonListener(SolarInfoTodayTinyWidgetConfigActivity activity, int code) {
        super(activity, code, activity.appWidgetId, () -> activity.selectedRegion, region -> {
            activity.selectedRegion = region;
            activity.updateViews();
        });
    }
}
