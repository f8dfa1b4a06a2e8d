/*
 * Checks how MainActivity and CategoryActivity handle banner and app-open ads under Robolectric.
 * Real activity lifecycles run through buildActivity and ActivityController, and the tests read
 * the resulting view state and the static MyApplication.adsRemoved flag. Banner results appear
 * only after the main looper runs, so each test idles before it asserts. tearDown puts back the
 * two static flags the tests flip, so a test that changes them does not leave them changed for
 * later tests.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lazygeniouz.aoa.AppOpenAdManager;
import com.welveza.recetas.de.cocina.mexicana.Activities.CategoryActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdShowError;
import unnamed.AppConfig;
import unnamed.AppOpenAdCallback;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        MyApplication.adsRemoved = false;
        AppConfig.bannerAdsEnabled = true;
    }

    /** Runs the layout pass (which requests the banner) and the stand-in's posted failure. */
    private static void idle() {
        // idle() runs only the tasks that are already due. A delayed post, such as the five-second
        // banner reveal, needs idleFor, as the resume test shows.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void mainBannerIsRequestedAfterLayoutAndItsSlotHidesOnFailedLoad() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The AdView is built and attached as the container's first child even though its load
        // fails. Only the container is hidden, so adView itself stays non-null.
        assertNotNull(main.adView);
        assertSame(main.adView, main.adContainer.getChildAt(0));
        assertEquals(View.GONE, main.adContainer.getVisibility());
    }

    @Test
    public void categoryBannerSlotHidesOnFailedLoad() {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        idle();
        assertSame(category.bannerAdView, category.adContainer.getChildAt(0));
        assertEquals(View.GONE, category.adContainer.getVisibility());
    }

    @Test
    public void bannersOffCollapseTheSlotWithoutRequest() {
        // With banners off, no AdView is created and the slot is collapsed by forcing its height
        // to zero rather than by changing its visibility.
        AppConfig.bannerAdsEnabled = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull(main.adView);
        assertEquals(0, main.findViewById(R.id.layout_ads).getLayoutParams().height);
    }

    @Test
    public void resumeHidesBuiltBannerWhileAdsRemovedElseShowsItAfterFiveSecondsButNotAFailedSlot() {
        // The controller is kept so that the same activity instance can be paused and resumed
        // twice.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        MyApplication.adsRemoved = true;
        // pause().resume() replays onPause and onResume, so the resume reads the flag just set.
        controller.pause().resume();
        assertEquals(View.GONE, main.adView.getVisibility());
        assertEquals(View.GONE, main.adContainer.getVisibility());

        MyApplication.adsRemoved = false;
        controller.pause().resume();
        // 4900 ms is just under the five-second delay, so the banner must still be GONE. The next
        // 200 ms takes the clock past 5000 ms and the delayed reveal runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.GONE, main.adView.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, main.adView.getVisibility());
        // The container stays GONE because its earlier load failed; only the AdView inside it
        // becomes visible.
        assertEquals(View.GONE, main.adContainer.getVisibility());
    }

    @Test
    public void appOpenCallbacksSetAndClearAdsRemoved() throws Exception {
        MyApplication.adsRemoved = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // MainActivity is one of the app-open activities: its resume gets the stand-in's failed load.
        assertFalse(MyApplication.adsRemoved);
        // The stand-in has no getter for the callback MainActivity registered.
        Field field = AppOpenAdManager.class.getDeclaredField("callback");
        field.setAccessible(true);
        // The field is read from the shared application-level manager, so it holds whatever
        // callback was registered last.
        AppOpenAdCallback callback = (AppOpenAdCallback) field.get(MyApplication.appOpenAdManager);
        // The order matters. Showed sets the flag, a failed show leaves it set, dismissed clears
        // it, and an impression sets it again.
        callback.onAdShowed();
        assertTrue(MyApplication.adsRemoved);
        callback.onAdFailedToShow(new AdShowError(0, "no fill"));
        assertTrue(MyApplication.adsRemoved);
        callback.onAdDismissed();
        assertFalse(MyApplication.adsRemoved);
        callback.onAdImpression();
        assertTrue(MyApplication.adsRemoved);
    }
}
