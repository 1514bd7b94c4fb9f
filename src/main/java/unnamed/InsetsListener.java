/*
 * Set as a view's insets listener, it turns each insets dispatch into padding on that view. It
 * then consumes the system window insets, so the view's children receive none of them and need no
 * padding of their own.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Pads a screen's root view by the system bars' insets (and the action bar's, which
 * EdgeToEdge adds to them), so nothing sits under the bars.
 */
public class InsetsListener implements View.OnApplyWindowInsetsListener {

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // The system window insets (available from API 20) are the bars' insets.
        v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // The children lie inside the padding, so the bars no longer reach them.
        return insets.consumeSystemWindowInsets();
    }
}
