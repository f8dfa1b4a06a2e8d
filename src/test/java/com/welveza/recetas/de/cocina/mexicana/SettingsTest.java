/*
 * Exercises SettingActivity's switches and rows. Night mode is stored, applied app-wide and
 * restarts both the settings screen and a paused MainActivity. The grid choice is stored as the
 * string "true" or "false" and read back when the screen opens again. The version row shows the
 * app version, and the privacy and share rows start view and chooser intents.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.SettingActivity;
import com.welveza.recetas.de.cocina.mexicana.Utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.SharedPref;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The default night mode and the Constant flags are static and outlive a test, so they are
        // reset for the next one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Constant.restartPending = false;
        Constant.restarting = false;
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void nightModeIsStoredAppliedAndRestartsTheScreens() {
        // MainActivity is built and paused so it sits in the background while the switch is
        // flipped.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        SettingActivity settings = open();
        // A single click turns dark theme on, stores it and sets MODE_NIGHT_YES; settings then
        // finishes and starts itself again.
        settings.nightModeSwitch.performClick();
        assertTrue(new SharedPref(settings).isDarkTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(settings.isFinishing());
        assertEquals(SettingActivity.class.getName(), next(settings).getComponent().getClassName());
        // MainActivity takes the new mode in place (AppCompat would otherwise recreate it and end the JVM)
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // On resume MainActivity restarts itself: it finishes, starts a new MainActivity, sets
        // Constant.restarting and clears restartPending.
        main.resume();
        assertTrue(main.get().isFinishing());
        assertEquals(MainActivity.class.getName(), next(main.get()).getComponent().getClassName());
        assertTrue(Constant.restarting);
        assertFalse(Constant.restartPending);
    }

    @Test
    public void gridModeIsStoredAndShownAgain() {
        SettingActivity settings = open();
        settings.gridModeSwitch.performClick();
        // The grid choice is saved as the text "true", not as a boolean.
        assertEquals("true", new SharedPref(settings).getString("grid"));
        // A fresh screen must read the saved choice back into the switch.
        SettingActivity again = open();
        assertTrue(again.gridModeSwitch.isChecked());
        again.gridModeSwitch.performClick();
        assertEquals("false", new SharedPref(again).getString("grid"));
    }

    @Test
    public void showsTheVersion() {
        assertEquals("1.0", open().versionText.getText().toString());
    }

    @Test
    public void privacyRowOpensThePolicyPage() {
        SettingActivity settings = open();
        settings.privacyPolicyLayout.performClick();
        Intent next = next(settings);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The privacy row opens the URL from R.string.privacy_policy_url with ACTION_VIEW.
        assertEquals(settings.getString(R.string.privacy_policy_url), next.getDataString());
    }

    @Test
    public void shareRowOpensAChooser() {
        SettingActivity settings = open();
        settings.shareAppLayout.performClick();
        Intent next = next(settings);
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        // The chooser wraps the share intent, whose text must include the app's package name.
        Intent share = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(RuntimeEnvironment.getApplication().getPackageName()));
    }
}
