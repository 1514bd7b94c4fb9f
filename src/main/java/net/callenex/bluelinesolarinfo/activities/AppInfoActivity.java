/*
 * Fills the app info screen. After the window is made edge to edge and the layout is set, it reads
 * this package's versionName from the package manager and the label from the application info. It
 * writes both into two text views, the version through a format string.
 */
package net.callenex.bluelinesolarinfo.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import net.callenex.bluelinesolarinfo.R;

import unnamed.BaseActivity;
import unnamed.EdgeToEdge;
import unnamed.InsetsListener;

/**
 * Shows the app's name and version as the manifest gives them.
 */
public class AppInfoActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView because enable requests a window feature, which the
        // platform refuses once content is set.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_app_info);

        findViewById(R.id.main).setOnApplyWindowInsetsListener(new InsetsListener());

        PackageManager pm = getPackageManager();
        String version;
        try {
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
        ((TextView) findViewById(R.id.app_info_app_name_text))
                .setText(getApplicationInfo().loadLabel(pm));
        ((TextView) findViewById(R.id.app_info_version_text))
                .setText(getString(R.string.app_info_version_format, version));
    }
}
