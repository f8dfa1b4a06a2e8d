/*
 * Shows the user's saved favourite recipes in a vertical list, with an optional adaptive banner at
 * the bottom. The favourites are read from the database in MainActivity's static field while this
 * activity is being constructed, so MainActivity.onCreate must already have built it. onCreate
 * wires the toolbar and banner slot, then fills the list. The banner is built once, on the first
 * layout pass. The adRequested and adFailed flags, plus the app-wide MyApplication.adsRemoved
 * flag, decide in onResume and showAd whether the slot is visible.
 */
package com.welveza.recetas.de.cocina.mexicana.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.recetas.de.cocina.mexicana.MyApplication;
import com.welveza.recetas.de.cocina.mexicana.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import unnamed.AdListener;
import unnamed.AdsHelper;
import unnamed.AdsManager;
import unnamed.AppConfig;
import unnamed.FavoriteAdapter;
import unnamed.LoadAdError;
import unnamed.Tools;

public class FavoriteActivity extends AppCompatActivity {

    /**
     * Read synchronously on the main thread during construction. A null MainActivity.database at
     * that moment throws before onCreate runs.
     */
    public List favorites = MainActivity.database.favoriteDao().getAll();
    public FavoriteAdapter adapter;
    public RelativeLayout emptyView;
    /**
     * Filled from favorites by loadFavorites. It only decides whether the empty view is shown.
     */
    public ArrayList recipes = new ArrayList<>();
    public RecyclerView recyclerView;

    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Flipped to true by the first layout callback, so the global layout listener, which fires on
     * every layout pass, builds the banner at most once.
     */
    public boolean adRequested = false;
    /**
     * True after the last load attempt failed, so showAd reveals the AdView but leaves its
     * container hidden.
     */
    public boolean adFailed = false;

    /**
     * Registered as a global layout listener that is never removed. Every pass after the first
     * returns at the flag check.
     */
    private void requestAdOnce() {
        if (!adRequested) {
            adRequested = true;
            loadBannerAd();
        }
    }

    /**
     * Each call discards whatever the container held and inserts a fresh AdView. The banner size
     * is derived from the container, which is why building waits for a layout pass.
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
                // Recording the failure keeps showAd from un-hiding the slot on a later resume.
                adFailed = true;
                getAdContainer(FavoriteActivity.this).setVisibility(View .GONE);
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                adFailed = false;
                getAdContainer(FavoriteActivity.this).setVisibility(View .VISIBLE);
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
     * Copies every favourite into recipes, then hands the original favorites list, not the copy,
     * to the adapter. Calling it twice appends the favourites to recipes again.
     */
    public final void loadFavorites()
    {
        Iterator it = favorites.iterator();
        while (it.hasNext()) {
            recipes.add(it.next());
        }
        // The empty view is only ever made visible here. When favourites exist, its visibility is
        // left as the layout declares it.
        if (recipes.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter = new FavoriteAdapter(favorites, getApplicationContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_favorite);
        AdsManager.getInstance().load(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.activity_favorite));
        // setSupportActionBar just ran, so the action bar is expected to be present.
        // requireNonNull turns a missing one into an immediate exception.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        RelativeLayout layout_ads = findViewById(R.id.layout_ads);
        adContainer = findViewById(R.id.ad_view_container);
        // Any exception in banner setup is printed and swallowed, so the list below still loads.
        try {

            if (AppConfig.bannerAdsEnabled) {
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(this::requestAdOnce);
            } else {
                // With banners off, the slot is collapsed to zero height instead of being hidden,
                // and requestLayout applies the new size.
                layout_ads.getLayoutParams().height = 0;
                layout_ads.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.emptyView = findViewById(R.id.NoQuotes);
        this.recyclerView = findViewById(R.id.rec);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs after emptyView and recyclerView are looked up, because loadFavorites dereferences
        // both.
        loadFavorites();
    }

    @Override
    public void onDestroy() {
        // adView is null if no layout pass ever built a banner, for example when banners are
        // disabled.
        if (adView != null) {
            adView.a();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but the item still falls through to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Posted 5000 ms after onResume. Example: a load that failed sets adFailed, so the AdView is
     * made visible but its container stays GONE.
     */
    private void showAd() {
        adView.setVisibility(View .VISIBLE);
        if (!adFailed) {
            adContainer.setVisibility(View .VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // adView stays null until a layout pass has built the banner, so a resume before that
        // hides and schedules nothing. Otherwise the banner reappears 5000 ms after resume unless
        // an app-open ad has set adsRemoved; a banner whose load failed keeps its slot hidden.
        if (MyApplication.adsRemoved) {
            if (this.adView != null) {
                this.adView.setVisibility(View.GONE);
                this.adContainer.setVisibility(View.GONE);
            }

        } else {
            if (this.adView != null) {
                new Handler().postDelayed(this::showAd, 5000);
            }
        }
        super.onResume();

    }

    /**
     * Lets the anonymous listener in loadBannerAd reach this instance's container.
     */
    public static FrameLayout getAdContainer(FavoriteActivity activity) {
        return activity.adContainer;
    }
}
