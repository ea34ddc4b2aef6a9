/*
 * Sets the about text to the app name, a space and this package's versionName. The version comes
 * from the PackageManager's record of the app's own package.
 */
package com.weldarel.pro.Ym.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weldarel.pro.Ym.R;

/**
 * Shows the app's name and its version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_about)).setText(getString(R.string.app_name) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing record for its own package is rethrown unchecked, so onCreate fails
            // instead of showing a partial text.
            throw new IllegalStateException(e);
        }
    }
}
