/*
 * Checks when SplashActivity hands over to MainActivity and whether it asks for an interstitial
 * first. AdsManager's static instance is swapped for a counting subclass before each test and put
 * back afterwards. The main looper's clock is then advanced in fixed steps to find the hand-over
 * time. The looper runs only through idleFor, so the delays are measured in simulated time.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.SplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /** Counts the interstitials the app asks for; the stand-in has none, so each hands on at once. */
    static class CountingAds extends AdsManager {
        /**
         * How many times showAd was called in this test.
         */
        int shown;

        @Override
        public void showAd(Runnable onDone) {
            shown++;
            // The parent's showAd still runs, so onDone reaches the splash and the hand-over goes
            // on.
            super.showAd(onDone);
        }
    }

    private final CountingAds ads = new CountingAds();
    /**
     * Holds the instance found before set-up, so later tests see the same AdsManager as before.
     */
    private Object previousAds;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.startServer();
        previousAds = adsInstance().get(null);
        adsInstance().set(null, ads);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        adsInstance().set(null, previousAds);
    }

    private static Field adsInstance() throws NoSuchFieldException {
        // The private static field that holds the AdsManager every caller shares.
        Field field = AdsManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        return field;
    }

    private static void assertStartsMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashHandsOverToMainAfterItsDelayThroughTheAd() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started after 4000 ms, but MainActivity has by 4600 ms, so the delay falls
        // between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertStartsMain(splash);
        // The splash asks for an interstitial exactly once on its way to MainActivity.
        assertEquals(1, ads.shown);
    }

    @Test
    public void anIExtraOfOneGoesStraightToMain() {
        // The extra "i" set to 1 makes the splash skip the interstitial but still wait for its
        // delay.
        Intent intent = new Intent().putExtra("i", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4600));
        assertStartsMain(splash);
        assertEquals(0, ads.shown);
    }

    @Test
    public void backBeforeTheDelayCancelsTheHandOver() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Back pressed at 1 s: even after 6 s in all, no activity starts and no ad is asked for.
        splash.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, ads.shown);
    }
}
