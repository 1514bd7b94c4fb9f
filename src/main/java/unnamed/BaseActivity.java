package unnamed;

import android.app.Activity;

/**
 * The base class of the app's screens.
 */
public class BaseActivity extends Activity {
}
