/*
 * Shows recipe categories in a two-column grid fetched from a JSON endpoint, with pull-to-refresh,
 * a retry snackbar when offline and an optional banner ad. onCreate sets up the views, turns the
 * refresh spinner on and calls fetchCategories. The Volley response appends rows to the categories
 * list that the adapter displays, and both the success and error paths stop the spinner through
 * setLoading(false). reloadCategories, reached by a swipe or by the snackbar's retry, clears the
 * list and fetches again after one second. The banner is built on the first global layout of its
 * container, and onResume hides or shows it depending on MyApplication.adsRemoved.
 */
package com.welveza.recetas.de.cocina.mexicana.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welveza.recetas.de.cocina.mexicana.Models.Category;
import com.welveza.recetas.de.cocina.mexicana.Models.newCat;
import com.welveza.recetas.de.cocina.mexicana.MyApplication;
import com.welveza.recetas.de.cocina.mexicana.R;
import com.welveza.recetas.de.cocina.mexicana.Utils.Constant;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import unnamed.AdListener;
import unnamed.AdsHelper;
import unnamed.AdsManager;
import unnamed.AppConfig;
import unnamed.CategoryAdapter;
import unnamed.LoadAdError;
import unnamed.StringDecoder;
import unnamed.Tools;

public class CategoryActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public RelativeLayout parentLayout;
    /**
     * The adapter holds this same list object: a fetch appends to it and a reload clears it, so
     * the adapter must be notified after each change.
     */
    public ArrayList<Category> categories;
    public CategoryAdapter categoryAdapter;
    public View emptyView;
    /**
     * Set in onCreate before setLoading is first called; setLoading and stopRefreshing use it
     * without a null check.
     */
    public SwipeRefreshLayout swipeRefresh = null;
    public Tools networkUtil;

    public AdView bannerAdView;
    /**
     * The global layout listener is never removed and can fire many times, so this flag makes sure
     * only the first call builds an AdView.
     */
    public boolean bannerLoaded = false;
    /**
     * Written by the banner listener and read by showAdViews, so the container of a banner that
     * failed to load stays hidden.
     */
    public boolean adFailed = false;
    public FrameLayout adContainer;


    /**
     * Volley error path: stops the spinner and shows the error's string form in a toast. The list
     * is left as it was.
     */
    private void onLoadError(VolleyError error) {
        setLoading(false);
        Toast.makeText(CategoryActivity.this, "" + error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Snackbar retry: turns the spinner back on, then reloads. If the device is still offline,
     * reloadCategories turns the spinner off again and shows a new snackbar.
     */
    private void onRetryClick ( View view){
            setLoading(true);
            reloadCategories();
    }

    private void loadBannerOnce() {
        if (!bannerLoaded) {
            bannerLoaded = true;
            loadBannerAd();
        }
    }

    /**
     * The AdView itself is always made visible, but the container only when the last load did not
     * fail.
     */
    private void showAdViews() {
        bannerAdView.setVisibility(View.VISIBLE);
        if (!adFailed) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new AdView with the banner unit id, makes it the container's only child and sizes
     * it with Tools.getAdSize. The listener keeps adFailed and the container's visibility in line
     * with the latest load result.
     */
    public void loadBannerAd() {
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        bannerAdView.setAdSize(Tools.getAdSize(CategoryActivity.this, getWindowManager(), adContainer));
        bannerAdView.b(AdsHelper.buildAdRequest(CategoryActivity.this));
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load hides the container and records the failure; a later successful
                // load clears the flag and shows the container again.
                adFailed = true;
                adContainer.setVisibility(View.GONE);
                super.onAdFailedToLoad(loadAdError);
            }
            @Override
            public void onAdLoaded() {
                adFailed = false;
                adContainer.setVisibility(View.VISIBLE);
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
     * Sends a GET request to the category URL, with the decoded AppConfig.apiKey as the api_key
     * query parameter. Gson maps a non-empty response onto newCat, and each entry becomes a
     * Category, with cid and recipe count turned into strings.
     */
    public final void fetchCategories() {
        if (networkUtil.isConnected()) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.CATEGORY_URL + "?api_key=" + StringDecoder.decode(AppConfig.apiKey), null
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    setLoading(false);
                    // length() counts the top-level keys, so only a response such as "{}" shows
                    // emptyView. A response that has keys but an empty category array adds no rows
                    // and leaves emptyView hidden.
                    if (response.length() > 0) {
                        newCat categoriesListModel = new Gson().fromJson(response.toString(), newCat.class);
                        for (int i = 0; i < categoriesListModel.getCategories().size(); i++) {
                            String cid = String.valueOf(categoriesListModel.getCategories().get(i).getCid());
                            String categoryName = categoriesListModel.getCategories().get(i).getCategoryName();
                            String categoryImage = categoriesListModel.getCategories().get(i).getCategoryImage();
                            String recipesCount = String.valueOf(categoriesListModel.getCategories().get(i).getRecipesCount());
                            categories.add(new Category(cid, categoryName, categoryImage, recipesCount));
                            // Called once for each appended row, so the whole grid is refreshed
                            // after each append.
                            categoryAdapter.notifyDataSetChanged();
                        }
                    } else
                        emptyView.setVisibility(View.VISIBLE);

                }
            }, this::onLoadError );
            // The request is tagged with MyApplication.TAG and added to the application-wide
            // Volley queue. Its callbacks run later, so the spinner stops after this method has
            // returned.
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            // When offline, a new adapter is attached over the current list, which is empty on the
            // first call, and a snackbar offers a retry.
            setLoading(false);
            categoryAdapter = new CategoryAdapter(this, categories);
            recyclerView.setAdapter(categoryAdapter);
            showNoDataSnackbar();
        }
    }

    /**
     * Shows a long snackbar on parentLayout whose retry action calls onRetryClick.
     */
    public final void showNoDataSnackbar() {
        Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.no_data_found), Snackbar.LENGTH_LONG);
        snackbar.setAction(getResources().getString(R.string.option_retry), this::onRetryClick);
        snackbar.show();
    }

    /**
     * Online: hides the empty view, clears the list and notifies the adapter so the grid empties
     * at once, then fetches again after 1000 ms. Offline: stops the spinner and shows the
     * snackbar, leaving the list unchanged.
     */
    public final void reloadCategories(){
        if (networkUtil.isConnected()) {
            emptyView.setVisibility(View.GONE);
            categories.clear();
            categoryAdapter.notifyDataSetChanged();
            new Handler().postDelayed(this::fetchCategories, 1000);
        } else {
            setLoading(false);
            showNoDataSnackbar();
        }
    }

    /**
     * Turning the spinner on is immediate. Turning it off is posted for 200 ms later through
     * stopRefreshing, so even a fast response leaves the spinner visible briefly.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            swipeRefresh.setRefreshing(true);
        } else {
            new Handler().postDelayed(this::stopRefreshing, 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        AdsManager.getInstance().load(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(getString(R.string.activity_category));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);

        // If banner ads are disabled, the ad layout's height is set to 0 so it takes no space. Any
        // exception in this block is printed and setup continues.
        RelativeLayout layoutAds = findViewById(R.id.layout_ads);
        adContainer = findViewById(R.id.ad_view_container);

        try {
            if (AppConfig.bannerAdsEnabled) {
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(this::loadBannerOnce);

            } else {
                ViewGroup.LayoutParams params = layoutAds.getLayoutParams();
                params.height = 0;
                layoutAds.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        parentLayout = findViewById(R.id.lyt_parent);
        emptyView = findViewById(R.id.lyt_no_item);
        networkUtil = new Tools(this);

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // The spinner is turned on before the first fetch; the fetch callbacks or the offline
        // branch turn it off.
        setLoading(true);

        recyclerView = findViewById(R.id.recyclerView);
        // The list and adapter must exist before fetchCategories runs, because its response
        // appends to the list and notifies the adapter.
        categories = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(this, categories);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setAdapter(categoryAdapter);
        fetchCategories();
        // A swipe calls reloadCategories, which clears the list and fetches it again.
        swipeRefresh.setOnRefreshListener(this::reloadCategories);
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) bannerAdView.a();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes the activity, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        // When ads are removed, an existing banner and its container are hidden at once. Otherwise
        // an existing banner is shown again after a delay.
        if (MyApplication.adsRemoved) {
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        } else {
            if (bannerAdView != null) {
                // The delayed call makes both views visible five seconds later, unless the last
                // load failed.
                new Handler().postDelayed(this::showAdViews, 5000);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
