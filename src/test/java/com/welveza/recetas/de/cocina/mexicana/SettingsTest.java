package com.welveza.recetas.de.cocina.mexicana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.SettingActivity;
import com.welveza.recetas.de.cocina.mexicana.Utils.Constant;

import java.lang.reflect.Field;
import java.util.Collection;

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
    public void setUp() throws Exception {
        TestSupport.startServer();
        forgetEarlierActivities();
    }

    @After
    public void tearDown() throws Exception {
        forgetEarlierActivities();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Constant.restartPending = false;
        Constant.restarting = false;
    }

    /**
     * A night mode change recreates every activity AppCompat still lists. Other tests' activities are
     * never destroyed and stay listed; recreating a MainActivity of theirs would end the JVM.
     */
    private static void forgetEarlierActivities() throws Exception {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void nightModeIsStoredAppliedAndRestartsTheScreens() {
        SettingActivity settings = open();
        settings.nightModeSwitch.performClick();
        assertTrue(new SharedPref(settings).isDarkTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Constant.restartPending);
    }

    @Test
    public void mainRestartsOnResumeWhenARestartIsPending() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        Constant.restartPending = true; // as the settings screen leaves it
        controller.resume();
        MainActivity main = controller.get();
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Constant.restarting);
        assertFalse(Constant.restartPending);
    }

    @Test
    public void gridModeIsStoredAndShownAgain() {
        SettingActivity settings = open();
        settings.gridModeSwitch.performClick();
        assertEquals("true", new SharedPref(settings).getString("grid"));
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
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(settings.getString(R.string.privacy_policy_url), next.getDataString());
    }

    @Test
    public void shareRowOpensAChooser() {
        SettingActivity settings = open();
        settings.shareAppLayout.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        Intent share = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(RuntimeEnvironment.getApplication().getPackageName()));
    }
}
