/*
 * Exercises MainActivity's navigation drawer. Each test calls onNavigationItemSelected directly
 * and reads the next activity start that Robolectric recorded. The AppConfig store flags choose
 * where rating leads, with Samsung ahead of Amazon and both ahead of the Play market; tearDown
 * resets them. tap polls with waitFor because some items start their activity only after other
 * work, such as the interstitial for favourites or the review flow for rating.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static com.welveza.recetas.de.cocina.mexicana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.view.GravityCompat;

import com.welveza.recetas.de.cocina.mexicana.Activities.CategoryActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.FavoriteActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // false opens the drawer without animation, so it is already open when a test starts.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
    }

    @After
    public void tearDown() {
        AppConfig.samsungStore = false;
        AppConfig.amazonStore = false;
    }

    /** Taps the drawer item and returns the activity it starts. */
    private Intent tap(int id) {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(id));
        // A one-element array lets the lambda hand the intent back, since a local captured by a
        // lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the assignment keeps it for
        // the return.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void categoriesOpensCategoriesAndClosesTheDrawer() {
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(CategoryActivity.class.getName(), screen(tap(R.id.nav_category)));
        // The close slides; nothing draws here, so run its scroll steps as drawing would.
        waitFor(() -> {
            main.drawerLayout.computeScroll();
            return !main.drawerLayout.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void favouritesOpenPastTheInterstitial() {
        assertEquals(FavoriteActivity.class.getName(), screen(tap(R.id.nav_favorite)));
    }

    @Test
    public void shareStartsAChooser() {
        assertEquals(Intent.ACTION_CHOOSER, tap(R.id.nav_share).getAction());
    }

    @Test
    public void settingsOpensSettings() {
        assertEquals(SettingActivity.class.getName(), screen(tap(R.id.nav_setting)));
    }

    @Test
    public void rateOpensTheStorePageAfterTheReviewFlowFails() {
        Intent next = tap(R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // With no store flag set and the review flow failed, the target is the market: page for
        // this package.
        assertEquals("market://details?id=" + main.getPackageName(), next.getDataString());
    }

    @Test
    public void rateOpensTheSamsungStoreWhenFlagged() {
        AppConfig.samsungStore = true;
        AppConfig.amazonStore = true; // Samsung comes first
        Intent next = tap(R.id.nav_rate);
        assertEquals(new ComponentName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main"),
                next.getComponent());
        // Only the end of the data is checked: appId= followed by the package name.
        assertTrue(next.getDataString().endsWith("appId=" + main.getPackageName()));
    }

    @Test
    public void rateOpensTheAmazonStoreWhenFlagged() {
        AppConfig.amazonStore = true;
        assertEquals("amzn://apps/android?p=" + main.getPackageName(), tap(R.id.nav_rate).getDataString());
    }

    @Test
    public void storePagesFallBackToTheWebWithoutTheirApps() {
        // Only a browser is installed, and starts that nothing resolves now throw.
        shadowOf(main.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        String app = main.getPackageName();
        // No store app resolves, so each link falls back to its web address. Turning on
        // amazonStore and then samsungStore as well walks the fallbacks in priority order, and
        // Samsung wins once both flags are set.
        assertEquals("https://play.google.com/store/apps/details?id=" + app, tap(R.id.nav_rate).getDataString());
        AppConfig.amazonStore = true;
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + app, tap(R.id.nav_rate).getDataString());
        AppConfig.samsungStore = true;
        assertEquals("http://galaxystore.samsung.com/detail/" + app, tap(R.id.nav_rate).getDataString());
    }
}
