/*
 * Settings screen that shows the app version, binds switches for dark theme and grid layout to
 * SharedPref, and adds rows that open the privacy policy URL and share the app. onCreate finds the
 * views and attaches listeners, initNightMode sets the night switch before attaching its listener,
 * and onResume reads the grid flag again. Toggling the night switch stores the choice, sets the
 * global AppCompat night mode and restarts this activity so the new theme is drawn.
 */
package com.welveza.recetas.de.cocina.mexicana.Activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.welveza.recetas.de.cocina.mexicana.R;
import com.welveza.recetas.de.cocina.mexicana.Utils.Constant;

import java.util.Objects;

import unnamed.SharedPref;
import unnamed.Tools;

public class SettingActivity extends AppCompatActivity {

    public Switch nightModeSwitch, gridModeSwitch, pushNotificationSwitch;
    public LinearLayout privacyPolicyLayout;
    public LinearLayout shareAppLayout;
    public TextView versionText;
    public SharedPref preferences;
    public boolean isNightModeLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_settings));
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if the toolbar did not become the action bar, instead of
        // failing later on a null; the up arrow it enables is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        isNightModeLoaded = false;
        preferences = new SharedPref(this);

        nightModeSwitch = findViewById(R.id.nightMode);
        gridModeSwitch = findViewById(R.id.gridMode);
        pushNotificationSwitch = findViewById(R.id.pushNotification);
        privacyPolicyLayout = findViewById(R.id.privacyPolicy);
        shareAppLayout = findViewById(R.id.shareApp);
        versionText = findViewById(R.id.txt_version);

        // If the package lookup fails, the stack trace is printed and the version text keeps
        // whatever the layout gave it.
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must run after preferences and nightModeSwitch are assigned above, since it reads both.
        initNightMode();

        // The grid choice is stored as the string "true" or "false" under the key "grid", the same
        // form loadGridMode compares against.
        gridModeSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b == true) {
                preferences.putString("grid", "true");
            } else if (b == false) {
                preferences.putString("grid", "false");
            }
        });

        privacyPolicyLayout.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.privacy_policy_url))));
        });

        shareAppLayout.setOnClickListener(view -> {
            Tools.shareApp(this);
        });
    }

    /**
     * The switch state is set before the listener is attached, so loading the saved theme does not
     * count as a user toggle and does not restart the activity.
     */
    public final void initNightMode() {
        if (preferences.isDarkTheme()) {
            nightModeSwitch.setChecked(true);
        } else {
            nightModeSwitch.setChecked(false);
        }
        isNightModeLoaded = true;
        nightModeSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b == true) {
                preferences.setDarkTheme(true);
                applyNightMode();
            } else if (b == false) {
                preferences.setDarkTheme(false);

                applyNightMode();
            }
        });
    }

    /**
     * Every menu item is reported as handled; only the home (up) button acts, closing this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGridMode();
    }

    /**
     * Runs on each resume so the switch follows the stored value; any stored string other than
     * "true" turns it off. The listener is already attached by then, so a change here writes the
     * same value back to preferences.
     */
    public final void loadGridMode() {
        if (preferences.getString("grid").equals("true")) {
            gridModeSwitch.setChecked(true);
        } else {
            gridModeSwitch.setChecked(false);
        }
    }

    /**
     * Called from the night switch listener after the preference is saved, so setChecked here
     * matches the switch's current state and, as CompoundButton only notifies on a change, does
     * not fire the listener again.
     */
    public final void applyNightMode() {
        if (preferences.isDarkTheme()) {
            nightModeSwitch.setChecked(true);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            nightModeSwitch.setChecked(false);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        Constant.restartPending = true;
        // The activity is relaunched with the same intent that started it, so its extras carry
        // over, and the no-animation flag hides the finish-and-start swap.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        finish(); //finish current activity

        startActivity(intent); //start the same activity
    }
}
