/*
 * Drives MainActivity through repeated starts while rewriting the saved start counts and
 * first-start times, to find where each of the two rating prompts begins to appear. RateReminder
 * keeps its own preferences; AppRate's file and keys are named here. Each restart runs onStart
 * again, which adds one to both counters, so the tests set a counter two below its threshold and
 * then restart twice.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RateReminder;

/** The prompts MainActivity.onStart shows: RateReminder (9 days, 35 starts), AppRate (6 days, 12 launches). */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String APP_RATE = "android_rate_pref_file";
    private static final String INSTALL = "android_rate_install_date";
    private static final String LAUNCHES = "android_rate_launch_times";

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // AppRate's static singleton must be cleared before the activity is built, or it would
        // keep the previous test's activity.
        clearAppRate();
        // setup() runs onCreate through onResume, so each counter already holds 1 when a test
        // begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        clearAppRate();
    }

    /** AppRate keeps a JVM-wide singleton holding the first activity it saw. */
    private static void clearAppRate() throws Exception {
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    private SharedPreferences prefs(String name) {
        return controller.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void restart() {
        // Stopping and starting again is enough for onStart to count another start.
        controller.pause().stop().start();
    }

    private static Dialog reminderDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an androidx AlertDialog counts here; the AppRate prompt is looked for through
        // ShadowAlertDialog instead.
        return dialog instanceof androidx.appcompat.app.AlertDialog ? dialog : null;
    }

    @Test
    public void rateReminderShowsOnlyPastNineDaysAndThirtyFiveStarts() {
        SharedPreferences prefs = prefs(RateReminder.PREFS);
        assertEquals(1, prefs.getInt(RateReminder.KEY_STARTS, 0));
        assertNull(reminderDialog());
        long firstStart = prefs.getLong(RateReminder.KEY_FIRST_START, 0);

        // A minute short of nine days, many starts: not yet.
        prefs.edit().putLong(RateReminder.KEY_FIRST_START, firstStart - 9 * DAY + 60000)
                .putInt(RateReminder.KEY_STARTS, 40).commit();
        restart();
        assertNull(reminderDialog());

        // Exactly nine days back with 33 starts: the first restart brings the count to 34 with no
        // dialog, and the second brings it to 35 and shows it.
        prefs.edit().putLong(RateReminder.KEY_FIRST_START, firstStart - 9 * DAY)
                .putInt(RateReminder.KEY_STARTS, 33).commit();
        restart();
        assertNull(reminderDialog());
        restart();
        assertEquals(35, prefs.getInt(RateReminder.KEY_STARTS, 0));
        assertNotNull(reminderDialog());
    }

    @Test
    public void appRateShowsOnlyPastSixDaysAndTwelveLaunches() {
        SharedPreferences prefs = prefs(APP_RATE);
        assertEquals(1, prefs.getInt(LAUNCHES, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        long installed = prefs.getLong(INSTALL, 0);

        // A minute short of six days with 20 launches: still no prompt.
        prefs.edit().putLong(INSTALL, installed - 6 * DAY + 60000).putInt(LAUNCHES, 20).commit();
        restart();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 10 launches: the first restart gives 11 with no prompt, and the second gives 12 and
        // shows it.
        prefs.edit().putLong(INSTALL, installed - 6 * DAY).putInt(LAUNCHES, 10).commit();
        restart();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        restart();
        assertEquals(12, prefs.getInt(LAUNCHES, 0));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
