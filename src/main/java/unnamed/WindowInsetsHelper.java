package unnamed;

import android.view.View;

/**
 * Sets the listener that receives a view's window insets.
 */
public class WindowInsetsHelper {

    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
