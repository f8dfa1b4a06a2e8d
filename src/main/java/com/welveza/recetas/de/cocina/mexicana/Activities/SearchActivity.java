/*
 * Shows recipe search results in the same list layout as the category screen, fetched as JSON with
 * Volley and drawn by a RecipeAdapter over the recipes list. onCreate reads the search term from
 * the intent, uses it as the title and requests the first batch through loadSearchResults.
 * Scrolling to the bottom fetches further pages through loadMoreResults, and pull-to-refresh or
 * retry clears the list and repeats the search through refreshResults. canLoadMore and currentPage
 * coordinate these the same way as in RecipesActivity: cleared when a request is sent, restored on
 * answer or failure, with the page number undone on a failed page. No ad code runs here.
 */
package com.welveza.recetas.de.cocina.mexicana.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.RecipeAdapter;
import unnamed.SharedPref;
import unnamed.StringDecoder;
import unnamed.Tools;

public class SearchActivity extends AppCompatActivity {

    /**
     * Read from the "recipeSearch" extra; if it is missing, the title is empty and encodeQuery
     * sends the text "null" as the search term.
     */
    public String recipeSearch;

    public SwipeRefreshLayout swipeRefreshLayout = null;
    public RelativeLayout parentLayout;
    public Tools networkHelper;

    public RecipeAdapter adapter;
    public RecyclerView recyclerView;
    public ArrayList recipes;
    public ProgressBar loadMoreProgressBar;

    public String filterValue = "0";

    public boolean canLoadMore = true;
    public int currentPage = 1;
    public View noItemView;
    public SharedPref themeManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the activity_recipes layout, so every view looked up below comes from it.
        setContentView(R.layout.activity_recipes);
        themeManager = new SharedPref(this);

        // Get extra
        Intent intent = getIntent();
        recipeSearch = intent.getStringExtra("recipeSearch");

        // Toolbar layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(recipeSearch);
        setSupportActionBar(toolbar);

        // Enable up button
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        parentLayout = findViewById(R.id.lyt_parent);
        noItemView = findViewById(R.id.lyt_no_item);
        networkHelper = new Tools(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.black);
        setRefreshing(true);

        loadMoreProgressBar = findViewById(R.id.relativeLayoutLoadMore);
        recipes = new ArrayList<>();
        adapter = new RecipeAdapter(SearchActivity.this, recipes);
        recyclerView = findViewById(R.id.recyclerView);
        // set a LinearLayoutManager with default vertical orientation
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        loadSearchResults();
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        if (dy > 0) { // check for scroll down
                            if (!recyclerView.canScrollVertically(View.FOCUS_DOWN)) {
                                if (canLoadMore) {
                                    currentPage += 1;
                                    loadMoreResults();
                                }
                            }
                        }
                    }
                }
        );
        swipeRefreshLayout.setOnRefreshListener(this::refreshResults);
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
    public void onResume() {
        // Apply light status bar if Android 6+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyLightStatusBar();
        }

        super.onResume();
    }

    // Encodes the search term so it stays a single query parameter value
    private static String encodeQuery(String value) {
        // URLEncoder applies form encoding, turning spaces into "+" and "&" into "%26": "pollo &
        // arroz" becomes "pollo+%26+arroz", which cannot break into extra parameters. UTF-8 is a
        // charset every Java platform must support, so the raw-value fallback is not expected to
        // run.
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The first request carries no page parameter and asks for 100 items. When offline it stops
     * the spinner, sets a new adapter over the same list and offers a retry, leaving canLoadMore
     * unchanged; no request is sent.
     */
    public final void loadSearchResults() {
        if (networkHelper.isConnected()) {

            canLoadMore = false;

            String requestUrl = Constant.SEARCH_URL + "?api_key=" + StringDecoder.decode(AppConfig.apiKey) + "&search=" + encodeQuery(recipeSearch) + "&count=100";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parseResults(response);
                        }

                        private void parseResults(JSONObject response) {
                            JSONArray posts = null;
                            try {
                                posts = response.getJSONArray("posts");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Spinner and paging flag are restored before the response is checked,
                            // so an empty or malformed reply still lets scrolling request later
                            // pages.
                            setRefreshing(false);
                            canLoadMore = true;
                            // The empty view appears only when the first batch is empty or
                            // missing; refreshResults hides it again.
                            if (posts == null || posts.length() <= 0) {
                                noItemView.setVisibility(View.VISIBLE);
                                return;
                            }
                            for (int i = 0; i < posts.length(); i++) {
                                // Each item has its own try, so an item missing any key is skipped
                                // and the others are still added.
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

                                    recipes.add(new Recipe(recipeId, recipeTitle, recipeImage, videoURL, contentType, recipeDescription, recipeTime, "", categoryName));
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    error -> onSearchError(error));
            MyApplication.getInstance().addToRequestQueue(request);

        } else {
            setRefreshing(false);
            adapter = new RecipeAdapter(SearchActivity.this, recipes);
            recyclerView.setAdapter(adapter);
            showOfflineSnackbar();
        }
    }

    /**
     * Every Volley error is reported as offline, with a retry that restarts the whole search.
     */
    private void onSearchError(VolleyError error) {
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
     * Retry always clears the list and repeats the search from the first batch, even when a later
     * page failed.
     */
    private void onRetryClicked(View v) {
        setRefreshing(true);
        refreshResults();
    }

    /**
     * No connectivity check here. The URL adds a page parameter taken from currentPage, which the
     * scroll listener has already raised. Parsing runs 1500 ms after the response, so the progress
     * bar stays up and canLoadMore stays false until then.
     */
    public final void loadMoreResults() {
        canLoadMore = false;
        loadMoreProgressBar.setVisibility(View.VISIBLE);

        String requestUrl = Constant.SEARCH_URL + "?api_key=" + StringDecoder.decode(AppConfig.apiKey) + "&search=" + encodeQuery(recipeSearch) + "&page=" + currentPage + "&count=100";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        postParse(response);
                    }

                    public void postParse(JSONObject response) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> parseResults(response), 1500);
                    }

                    private void parseResults(JSONObject response) {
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

                        // An empty page leaves the list unchanged but keeps the raised page
                        // number, so the next scroll at the bottom asks for the page after it.
                        if (posts == null || posts.length() <= 0) {
                            return;
                        }

                        // These items must also carry total_views and featured; an item lacking
                        // either is dropped, while the first batch would keep it.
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
                error -> onLoadError(error));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Lowering currentPage undoes the scroll listener's increment, so after a failure on page 2
     * the next scroll asks for page 2 again.
     */
    private void onLoadError(VolleyError error) {
        loadMoreProgressBar.setVisibility(View.GONE);
        setRefreshing(false);
        canLoadMore = true;
        currentPage -= 1;
        showOfflineSnackbar();
    }

    /**
     * canLoadMore is not cleared during the one-second delay before the search is sent again.
     */
    public final void refreshResults() {
        noItemView.setVisibility(View.GONE);
        recipes.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        new Handler().postDelayed(this::loadSearchResults, 1000);
    }

    /**
     * Showing the spinner is immediate, but hiding it is posted 200 ms later through
     * stopRefreshing; a stop already posted still runs even if the spinner is shown again in
     * between.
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
