/*
 * Runs as the app's main screen. It builds the favourites database used by other activities, shows
 * the latest-recipes fragment, hosts a navigation drawer, a search box and a bottom banner, and
 * drives rating prompts. An app-open ad callback sets MyApplication.adsRemoved, which onResume
 * here and in FavoriteActivity reads to hide or reveal the banner. A restart protocol via
 * Constant.restartPending and Constant.restarting works in three steps. onResume relaunches the
 * activity, onStart skips prompts while a restart is pending, and onDestroy ends the whole process
 * unless the destroy belongs to a relaunch.
 */
package com.welveza.recetas.de.cocina.mexicana.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.room.Room;

import com.welveza.recetas.de.cocina.mexicana.Fragment.LatestFragment;
import com.welveza.recetas.de.cocina.mexicana.MyApplication;
import com.welveza.recetas.de.cocina.mexicana.R;
import com.welveza.recetas.de.cocina.mexicana.Utils.Constant;
import com.welveza.recetas.de.cocina.mexicana.Utils.FavoriteDatabase;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.lazygeniouz.aoa.AppOpenAdManager;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import hotchemi.android.rate.AppRate;

import unnamed.AdListener;
import unnamed.AdShowError;
import unnamed.AdsHelper;
import unnamed.AdsManager;
import unnamed.AppConfig;
import unnamed.AppOpenAdCallback;
import unnamed.ConsentManager;
import unnamed.LoadAdError;
import unnamed.RateReminder;
import unnamed.Tools;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so other activities, such as FavoriteActivity, can query it. Reassigned to a new
     * instance on every onCreate of this activity.
     */
    public static FavoriteDatabase database;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ActionBarDrawerToggle drawerToggle;
    public FragmentManager fragmentManager;

    public MaterialSearchView searchView;
    public FragmentTransaction fragmentTransaction;
    public AdView adView;
    public FrameLayout adContainer;
    public ConsentManager consentManager;
    /**
     * Copied from MyApplication by loadAppOpenAd, and null until that runs.
     */
    public static AppOpenAdManager appOpenAdManager;
    public boolean adRequested = false;
    public boolean adFailed = false;
    public ReviewManager reviewManager;

    /**
     * Same one-shot guard as in FavoriteActivity. The layout listener stays registered, but only
     * its first call builds the banner.
     */
    private void requestAdOnce() {
        if (!adRequested) {
            adRequested = true;
            loadBannerAd();
        }
    }

    /**
     * Reveals the banner 5000 ms after a resume. A failed load keeps its container hidden even
     * though the AdView itself becomes visible.
     */
    private void showAd() {
        adView.setVisibility(View .VISIBLE);
        if (!adFailed) {
            adContainer.setVisibility(View .VISIBLE);
        }
        adView.d();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        reviewManager = ReviewManagerFactory.create(this);

        AdsHelper.initialize(this);
        AdsManager.getInstance().load(this);
        // App-open ads are skipped entirely in debug builds and when the app is configured for the
        // alternative store, so adsRemoved is never set by them there.
        if (!MyApplication.isDebug && !AppConfig.amazonStore)
            loadAppOpenAd();
        RateReminder.init(
                new RateReminder.Config(9, 35)
        );
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        consentManager = new ConsentManager(this);

        // allowMainThreadQueries is what permits FavoriteActivity to call getAll synchronously on
        // the UI thread.
        database = Room.databaseBuilder(getApplicationContext(), FavoriteDatabase.class, "myfavdb").allowMainThreadQueries().build();

        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.navigationView = findViewById(R.id.nav_view);
        this.navigationView.setNavigationItemSelectedListener(this);

        // A null tint list makes the drawer show each menu icon in its own colours instead of a
        // single tint.
        this.navigationView.setItemIconTintList(null);

        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        this.drawerToggle.setDrawerIndicatorEnabled(true);
        // syncState aligns the hamburger indicator with the drawer's current open or closed state
        // after the toggle is attached.
        this.drawerToggle.syncState();
        RelativeLayout layout_ads = findViewById(R.id.layout_ads);
        adContainer = findViewById(R.id.ad_view_container);
        // Failures in banner setup are printed and ignored, so the fragment and search wiring
        // below still happen.
        try {

            if (AppConfig.bannerAdsEnabled) {
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(this::requestAdOnce);
            } else {
                // Disabled banners collapse the slot to zero height. requestLayout is needed for
                // the new height to take effect.
                layout_ads.getLayoutParams().height = 0;
                layout_ads.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        LatestFragment recipesFragment = new LatestFragment();
        // replace runs on every onCreate, so a recreated activity gets a fresh LatestFragment in
        // the container.
        this.fragmentTransaction.replace(R.id.container_fragment, recipesFragment);
        this.fragmentTransaction.commit();

        this.searchView = findViewById(R.id.search_view);
        this.searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text travels to SearchActivity under the extra key "recipeSearch".
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("recipeSearch", query);
                startActivity(intent);
                // Returning false leaves the search library's default submit handling in place
                // after the new activity starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        this.searchView.setOnSearchViewListener(new MaterialSearchView.i() {
            @Override
            public void b() {
            }

            @Override
            public void a() {
            }
        });
    }

    /**
     * Identical to FavoriteActivity's version. The container is emptied, a new AdView sized from
     * the container is added, and the listener toggles adFailed and the container's visibility.
     */
    public void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Compute the banner size that fits the container.
        AdSize adSize = Tools.getAdSize(this, this.getWindowManager(), adContainer);
        // Set the ad size of the ad view
        adView.setAdSize(adSize);
        // Create the ad request and load the ad
        adView.b(AdsHelper.buildAdRequest(this));

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adFailed = true;
                getAdContainer(MainActivity.this).setVisibility(View.GONE);
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                adFailed = false;
                getAdContainer(MainActivity.this).setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    /**
     * Bridges app-open ad events to MyApplication.adsRemoved, the flag both activities read on
     * resume to keep the banner hidden while a full-screen ad is up.
     */
    public void loadAppOpenAd() {
        appOpenAdManager = MyApplication.appOpenAdManager;
        appOpenAdManager.d0(new AppOpenAdCallback() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdDismissed() {
                // Dismissal clears the flag, so the next onResume schedules the banner to
                // reappear.
                MyApplication.adsRemoved = false;
                super.onAdDismissed();
            }

            @Override
            public void onAdImpression() {
                // Impression and show both set the flag, so a banner is hidden on any resume that
                // happens while the full-screen ad is on top.
                MyApplication.adsRemoved = true;
                super.onAdImpression();

            }

            @Override
            public void onAdShowed() {
                MyApplication.adsRemoved = true;
                super.onAdShowed();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load clears the flag. A failure to show leaves it as it was.
                MyApplication.adsRemoved = false;
                error.getMessage();
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdFailedToShow(AdShowError error) {
                error.toString();
                super.onAdFailedToShow(error);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Binding the search view to the action_search item lets tapping that item open the search
        // box.
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        this.searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer closes first, whatever item was picked. Each id is then checked by its own
        // if, so exactly one branch matches a known item.
        this.drawerLayout.closeDrawer(GravityCompat.START);
        if (menuItem.getItemId() == R.id.nav_category) {
            startActivity(new Intent(this, CategoryActivity.class));
        }
        if (menuItem.getItemId() == R.id.nav_favorite) {
            // Favourites open only through AdsManager.showAd, which receives openFavorites as its
            // continuation.
            AdsManager.getInstance().showAd(this::openFavorites);

        }
        if (menuItem.getItemId() == R.id.nav_share) {
            Tools.shareApp(this);

        }
        if (menuItem.getItemId() == R.id.nav_rate) {
            rateApp();
        }
        if (menuItem.getItemId() == R.id.nav_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        // Returning false means the tapped item is not displayed as selected in the drawer.
        return false;
    }

    private void openFavorites() {
        startActivity(new Intent(this, FavoriteActivity.class));
    }

    /**
     * Sends the user to the launcher in a new task. This activity is backgrounded, not finished.
     */
    public void goToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Tries the store app's own URI scheme first. If no activity handles it, the web page for the
     * same package is opened.
     */
    public void openAmazonStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("amzn://apps/android?p=" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Targets the store app's main activity by explicit component. Without that app, the
     * ActivityNotFoundException falls back to its web detail page.
     */
    public void openSamsungStore() {
        try {
            Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + getPackageName());

            Intent intent = new Intent();
            intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("http://galaxystore.samsung.com/detail/" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    /**
     * Asks Play for an in-app review flow. The outcome is handled asynchronously in
     * handleReviewResult.
     */
    public void requestReview() {
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> handleReviewResult(task));
    }

    private void handleReviewResult(Task<ReviewInfo> task) {
        // On success, the review UI is launched. Whether the user actually rated is not reported,
        // so the completion callback does nothing.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(MainActivity::onReviewFlowComplete);
        } else {
            // If the review flow cannot be obtained, the Play listing opens instead, via the
            // market scheme or, when nothing handles that, the https page.
            String packageName = this.getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    public static void onReviewFlowComplete(Task task) {
        // Intentionally blank.
    }


    public void rateApp() {
        // samsungStore is checked before amazonStore, so if both are set, the Samsung path wins.
        // Only when neither is set does the in-app review run.
        if (AppConfig.samsungStore) {
            openSamsungStore();
        } else if (AppConfig.amazonStore) {
            openAmazonStore();
        } else {
            requestReview();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of calling super, so this activity is never
        // finished by Back.
        try {
            goToHome();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Exit the process unless the activity is only being recreated.
        if (!Constant.restarting) {
            // Cleanup and super.onDestroy run before the process is killed, since nothing after
            // killProcess executes.
            if (adView != null) {
                adView.a();
            }
            super.onDestroy();
            // Any destroy not flagged as a relaunch ends the process, taking down every other
            // activity with it.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // Consumes the flag set by onResume, so the relaunched instance's own destroy kills
            // the process as usual.
            Constant.restarting = false;
            super.onDestroy();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Prompts are skipped while a restart is pending, because onResume is about to finish and
        // relaunch this activity.
        if (!Constant.restartPending) {
            RateReminder.onStart(this);
            RateReminder.showIfNeeded(this);
            // monitor runs on every onStart, so each return to this activity counts as a launch.
            // The dialog becomes eligible after 6 days from install and 12 counted launches, with
            // no never-ask button.
            AppRate.with(this)
                    .setInstallDays(6)
                    .setLaunchTimes(12)
                    .setShowNeverButton(false)
                    .monitor();
            AppRate.showRateDialogIfMeetsConditions(this);

        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // adsRemoved is true while an app-open ad is showing. In that case the banner and its slot
        // are hidden immediately instead of scheduled.
        if (MyApplication.adsRemoved) {
            // adView is null until the first layout pass has built the banner. After that, it is
            // hidden while adsRemoved is set and otherwise revealed 5000 ms after resume, unless its
            // load failed.
            if (this.adView != null) {
                this.adView.setVisibility(View.GONE);
                this.adContainer.setVisibility(View.GONE);
            }

        } else {
            if (this.adView != null) {
                new Handler().postDelayed(MainActivity.this::showAd, 5000);

            }
        }
        // Relaunch the activity when a restart was requested.
        if (Constant.restartPending) {
            // Clearing restartPending before the relaunch, and setting restarting, makes onDestroy
            // of this instance skip the process kill.
            Constant.restartPending = false;
            Constant.restarting = true;
            Intent intent = getIntent();
            // Reusing the original intent with NO_ANIMATION makes the relaunch look seamless.
            // finish comes first so that only the new instance remains.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intent);
        }
        super.onResume();
    }

    /**
     * Lets the anonymous ad listener reach this instance's banner container.
     */
    public static FrameLayout getAdContainer(MainActivity activity) {
        return activity.adContainer;
    }
}
