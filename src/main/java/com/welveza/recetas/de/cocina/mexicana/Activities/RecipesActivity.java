/*
 * Shows the recipes of one category as a paged list, fetched as JSON with Volley and drawn by a
 * RecipeAdapter built over the recipes list. onCreate reads the category from the intent and sets
 * up the toolbar, the banner area and the RecyclerView, then requests page 1 through loadRecipes.
 * Reaching the bottom while scrolling down fetches the next page through loadMoreRecipes, and
 * pull-to-refresh or the snackbar's retry clears the list and starts again through refreshRecipes.
 * canLoadMore and currentPage are shared by these paths: the flag is cleared when a request is
 * sent and set again when it answers or fails, which keeps scrolling from firing another page
 * request while one is waiting. The banner is created on the ad container's first layout pass, and
 * onResume hides it or shows it after a delay depending on MyApplication.adsRemoved.
 */
package com.welveza.recetas.de.cocina.mexicana.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welveza.recetas.de.cocina.mexicana.Models.Recipe;
import com.welveza.recetas.de.cocina.mexicana.MyApplication;
import com.welveza.recetas.de.cocina.mexicana.R;
import com.welveza.recetas.de.cocina.mexicana.Utils.Constant;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsHelper;
import unnamed.AdsManager;
import unnamed.AdListener;
import unnamed.AppConfig;
import unnamed.LoadAdError;
import unnamed.RecipeAdapter;
import unnamed.SharedPref;
import unnamed.StringDecoder;
import unnamed.Tools;

public class RecipesActivity extends AppCompatActivity {

    /**
     * Read from the "categoryID" extra and put into the id query parameter of every page request;
     * if the extra is missing, string concatenation writes the text "null" there.
     */
    public String categoryId;

    public String categoryName;

    public SwipeRefreshLayout swipeRefreshLayout = null;
    public RelativeLayout parentLayout;
    /**
     * Only loadRecipes asks it for connectivity; loadMoreRecipes sends its request without
     * checking.
     */
    public Tools networkHelper;

    public RecipeAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Handed to the adapter at creation; both parse paths append to it and refreshRecipes clears
     * it, each time followed by notifyDataSetChanged so the list on screen follows it.
     */
    public ArrayList recipes;
    public ProgressBar loadMoreProgressBar;

    public String filterValue = "0";

    //////////////////////////////////////////////////////////////
    // Recipes Loading Variables
    //////////////////////////////////////////////////////////////

    public boolean canLoadMore = true;
    /**
     * Number of the last page requested. The scroll listener raises it before loadMoreRecipes
     * reads it, and a failed page lowers it again, so the next scroll asks for the same page: a
     * failure on page 3 leaves it at 2, and the next scroll requests 3 again.
     */
    public int currentPage = 1;
    public View noItemView;
    public SharedPref themeManager;

    //ads
    public com.google.android.gms.ads.AdView adView;
    public FrameLayout adContainer;
    /**
     * The global layout listener is never removed, so this flag is what limits banner creation to
     * the first layout pass.
     */
    public boolean adLoadRequested = false;
    /**
     * Records whether the last banner load failed, so showAd can keep the container hidden.
     */
    public boolean adFailed = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipes);
        themeManager = new SharedPref(this);

        AdsManager.getInstance().load(this);

        // Get extra
        Intent intent = getIntent();
        categoryName = intent.getStringExtra("categoryName");
        categoryId = intent.getStringExtra("categoryID");

        // Toolbar layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(categoryName);
        setSupportActionBar(toolbar);

        // Enable up button
        ActionBar actionBar = getSupportActionBar();
        // Throws if the theme gives no action bar, which ends onCreate before any of the list
        // setup runs.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Ad Layouts
        RelativeLayout lytAds = findViewById(R.id.layout_ads);
        adContainer = findViewById(R.id.ad_view_container);
        // An exception during ad layout setup is only logged, so the list setup below still runs.
        try {
            if (AppConfig.bannerAdsEnabled) {
                // Banner creation waits until the container has been laid out, since loadBannerAd
                // passes the container to Tools.getAdSize.
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                        this::onAdLayoutReady);
            } else {
                // With banners off, the ad strip is collapsed to zero height; requestLayout is
                // needed for the changed params to take effect.
                lytAds.getLayoutParams().height = 0;
                lytAds.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // region recyclerView Layout
        parentLayout = findViewById(R.id.lyt_parent);
        noItemView = findViewById(R.id.lyt_no_item);
        networkHelper = new Tools(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.black);
        // The spinner is shown before the first request so the empty list reads as loading.
        setRefreshing(true);

        loadMoreProgressBar = findViewById(R.id.relativeLayoutLoadMore);
        recipes = new ArrayList<>();
        adapter = new RecipeAdapter(RecipesActivity.this, recipes);
        recyclerView = findViewById(R.id.recyclerView);
        // set a LinearLayoutManager with default vertical orientation
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        loadRecipes();
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // canScrollVertically treats a positive direction as downward, so this is
                        // true once the list can move no further down.
                        if (dy > 0) { // check for scroll down
                            if (!recyclerView.canScrollVertically(View.FOCUS_DOWN)) {
                                if (canLoadMore) {
                                    // Raised before the call because loadMoreRecipes builds its
                                    // URL from currentPage.
                                    currentPage += 1;
                                    loadMoreRecipes();
                                }
                            }
                        }
                    }
                }
        );
        swipeRefreshLayout.setOnRefreshListener(this::refreshRecipes);
        // endregion recyclerView Layout
    }

    @Override
    public void onDestroy() {
        // adView stays null unless loadBannerAd has run.
        if (adView != null) {
            adView.a();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every resume with a banner present schedules another showAd after five seconds; with ads
     * removed, both the banner and its container are hidden instead. Nothing happens while adView
     * is still null.
     */
    @Override
    public void onResume() {
        // Apply light status bar if Android 6+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyLightStatusBar();
        }

        if (MyApplication.adsRemoved) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        } else {
            if (adView != null) {
                new Handler().postDelayed(this::showAd, 5000);
            }
        }
        super.onResume();
    }

    /**
     * Runs on every layout pass of the ad container; only the first call gets past the flag.
     */
    private void onAdLayoutReady() {
        if (!adLoadRequested) {
            adLoadRequested = true;
            loadBannerAd();
        }
    }

    /**
     * The banner view is always made visible, but its container only when the last load did not
     * fail, so a failed banner stays hidden.
     */
    private void showAd() {
        adView.setVisibility(View.VISIBLE);
        if (!adFailed) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    //loads AdView ad type
    public void loadBannerAd() {
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdSize(Tools.getAdSize(this, getWindowManager(), adContainer));
        adView.b(AdsHelper.buildAdRequest(this));

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adFailed = true;
                adContainer.setVisibility(View.GONE);
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                adFailed = false;
                adContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Always asks for page 1 with 20 items. When offline it stops the spinner, sets a new adapter
     * over the same list and offers a retry, leaving canLoadMore unchanged; no request is sent.
     */
    public final void loadRecipes() {
        if (networkHelper.isConnected()) {

            canLoadMore = false;

            String requestUrl = Constant.CATEGORY_RECIPES_URL + "?id=" + categoryId + "&page=1&count=20&filter=n.content_type != 'Null' &api_key=" + StringDecoder.decode(AppConfig.apiKey);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parseRecipes(response);
                        }

                        private void parseRecipes(JSONObject response) {

                            // The spinner is stopped and paging re-enabled before the response is
                            // checked, so an empty or malformed reply still lets scrolling request
                            // later pages.
                            setRefreshing(false);
                            canLoadMore = true;
                            JSONArray posts = null;
                            try {
                                posts = response.getJSONArray("posts");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The empty view appears only for an empty or missing first page;
                            // refreshRecipes hides it again.
                            if (posts == null || posts.length() <= 0) {
                                noItemView.setVisibility(View.VISIBLE);
                                return;
                            }

                            for (int i = 0; i < posts.length(); i++) {
                                // Each item has its own try, so an item missing any of these keys
                                // is skipped and the rest are still added.
                                try {
                                    JSONObject recipeObject = posts.getJSONObject(i);
                                    String recipeId = recipeObject.getString("recipe_id");
                                    String recipeTitle = recipeObject.getString("recipe_title");
                                    String recipeImage = recipeObject.getString("recipe_image");
                                    String videoURL = recipeObject.getString("video_url");
                                    String contentType = recipeObject.getString("content_type");
                                    String recipeDescription = recipeObject.getString("recipe_description");
                                    String recipeTime = recipeObject.getString("recipe_time");
                                    String categoryName = recipeObject.getString("category_name");

                                    // The eighth constructor argument is always an empty string
                                    // here.
                                    recipes.add(new Recipe(recipeId, recipeTitle, recipeImage, videoURL, contentType, recipeDescription, recipeTime, "", categoryName));
                                    adapter.notifyDataSetChanged();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    error -> onRecipesError(error));

            MyApplication.getInstance().addToRequestQueue(request);

        } else {
            setRefreshing(false);
            adapter = new RecipeAdapter(RecipesActivity.this, recipes);
            recyclerView.setAdapter(adapter);
            showOfflineSnackbar();
        }
    }

    /**
     * Every Volley error, including a server error, is reported with the offline snackbar and its
     * retry action.
     */
    private void onRecipesError(VolleyError error) {
        canLoadMore = true;
        setRefreshing(false);
        showOfflineSnackbar();
    }

    // Ensures the status bar icons are dark if not in dark mode
    public final void applyLightStatusBar() {
        if (!themeManager.isDarkTheme()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public final void showOfflineSnackbar() {
        Snackbar snackbar = Snackbar.make(parentLayout, getString(R.string.msg_offline), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.option_retry), this::onRetryClicked);
        snackbar.show();
    }

    /**
     * Retry always reloads from page 1 after clearing the list, even when the failure came from a
     * later page.
     */
    private void onRetryClicked(View v) {
        setRefreshing(true);
        refreshRecipes();
    }

    /**
     * Parsing runs 1500 ms after the response arrives, so the progress bar stays visible and
     * canLoadMore stays false until then. An empty page leaves the list unchanged but keeps the
     * raised page number: if page 4 is empty, the next scroll requests page 5.
     */
    public final void loadMoreRecipes() {
        canLoadMore = false;
        loadMoreProgressBar.setVisibility(View.VISIBLE);

        String requestUrl = Constant.CATEGORY_RECIPES_URL + "?id=" + categoryId + "&page=" + currentPage + "&count=20&filter=n.content_type != 'Null' &api_key=" + StringDecoder.decode(AppConfig.apiKey);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        postParse(response);
                    }

                    public void postParse(JSONObject response) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> parseRecipes(response), 1500);
                    }

                    private void parseRecipes(JSONObject response) {
                        JSONArray posts = null;
                        try {
                            posts = response.getJSONArray("posts");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also stops the swipe spinner in case a refresh left it running.
                        setRefreshing(false);
                        loadMoreProgressBar.setVisibility(View.GONE);
                        canLoadMore = true;
                        if (posts == null || posts.length() <= 0) {
                            return;
                        }
                        // Unlike the first page, these items must also carry total_views and
                        // featured; an item lacking either is dropped.
                        for (int i = 0; i < posts.length(); i++) {
                            try {
                                JSONObject recipeObject = posts.getJSONObject(i);
                                String recipeId = recipeObject.getString("recipe_id");
                                String recipeTitle = recipeObject.getString("recipe_title");
                                String recipeImage = recipeObject.getString("recipe_image");
                                String videoURL = recipeObject.getString("video_url");
                                String contentType = recipeObject.getString("content_type");
                                String recipeDescription = recipeObject.getString("recipe_description");
                                String recipeTime = recipeObject.getString("recipe_time");
                                String totalViews = recipeObject.getString("total_views");
                                String featured = recipeObject.getString("featured");
                                String categoryName = recipeObject.getString("category_name");
                                recipes.add(new Recipe(recipeId, recipeTitle, recipeImage, videoURL, contentType, recipeDescription, recipeTime, "", categoryName));
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadMoreProgressBar.setVisibility(View.GONE);
                        setRefreshing(false);
                        canLoadMore = true;
                        currentPage -= 1;
                        showOfflineSnackbar();
                    }
                });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * canLoadMore is not cleared during the one-second delay, so a scroll in that window can still
     * start a page request.
     */
    public final void refreshRecipes() {
        noItemView.setVisibility(View.GONE);
        recipes.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        new Handler().postDelayed(this::loadRecipes, 1000);
    }

    /**
     * Showing the spinner is immediate, but hiding it is posted 200 ms later; a stop already
     * posted still runs even if a later call shows the spinner again.
     */
    public final void setRefreshing(boolean isLoading) {
        if (isLoading) {
            swipeRefreshLayout.setRefreshing(isLoading);
        } else {
            new Handler().postDelayed(this::stopRefreshing, 200);
        }
    }

    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
