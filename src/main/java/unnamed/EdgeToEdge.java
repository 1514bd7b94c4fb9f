/*
 * Prepares an activity's window to draw under transparent status and navigation bars. The content
 * view then needs InsetsListener to keep clear of them, as AppInfoActivity sets right after
 * setContentView.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Lets a screen draw edge to edge: the window reaches behind the transparent system bars, and
 * InsetsListener keeps the content clear of them.
 */
public class EdgeToEdge {

    /** Call before setContentView. */
    public static void enable(Activity activity) {
        Window window = activity.getWindow();
        // With the content reaching under the status bar, the action bar must overlay the
        // content; the insets handed to the content then include the action bar's height.
        // Without overlay, the content would start one action bar below the window's top while
        // the action bar itself sits below the status bar, hiding the content's top.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // The layout flags serve every API level from the manifest's minSdk 26 on.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
