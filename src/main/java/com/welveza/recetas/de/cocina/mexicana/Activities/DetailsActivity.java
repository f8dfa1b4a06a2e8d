/*
 * Shows one recipe fetched from the server by the id passed in the launching Intent, and lets the
 * user add it to or remove it from the local favorites database. onCreate reads the extras, sets
 * up the toolbar, optional banner and views, then starts the request; the Volley response fills
 * the text, the HTML description, the image and the favorite button, and stores the parsed values
 * in fields. The floating button and the menu's favorite action both build a FavoriteRecipe from
 * those fields and check the database on each tap. Swipe-to-refresh hides the content and repeats
 * the request after a delay.
 */
package com.welveza.recetas.de.cocina.mexicana.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.welveza.recetas.de.cocina.mexicana.Models.FavoriteRecipe;
import com.welveza.recetas.de.cocina.mexicana.MyApplication;
import com.welveza.recetas.de.cocina.mexicana.R;
import com.welveza.recetas.de.cocina.mexicana.Utils.Constant;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdListener;
import unnamed.AdsHelper;
import unnamed.AdsManager;
import unnamed.AppConfig;
import unnamed.LoadAdError;
import unnamed.SharedPref;
import unnamed.StringDecoder;
import unnamed.Tools;

public class DetailsActivity extends AppCompatActivity {

    public TextView tvRecipeName, tvRecipeTime, tvRecipeCategory, tvViews;
    public WebView wvDesc;
    public ImageView ivRecipeImage, ivRecipeVideo;
    public RelativeLayout rlMain;
    public LinearLayout llParent;
    public String title, time, totalViews, categoryName, description, image, type, videoUrl, requestedId, categoryTitle, htmlStyle;
    public Menu optionsMenu;
    public int recipeId;
    public ArrayList<?> items;
    public FragmentManager fragmentManager;
    public SharedPref themeHelper;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FloatingActionButton fabFavorite;
    public FrameLayout adViewContainer;
    public AdView adView;

    /**
     * Set by loadBannerOnce so that repeated layout passes start only one banner load.
     */
    public boolean adInitialized = false;
    /**
     * Written by the banner listener and read by showBanner, so a banner that failed keeps its
     * container hidden when the activity resumes.
     */
    public boolean adFailed = false;

    // Loads the banner only once, after the container has been laid out.
    private void loadBannerOnce() {
        if (!adInitialized) {
            adInitialized = true;

            loadBanner();
        }
    }

    /**
     * Posted from onResume; the AdView itself is always made visible, but the container is shown
     * only if the last load did not fail.
     */
    private void showBanner() {
        adView.setVisibility(View.VISIBLE);
        if (!adFailed) {
            adViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public void loadBanner() {

        // Each call makes a fresh AdView and clears the container first, so the container holds
        // just this one child.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));

        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);

        // Tools works out the size from the window manager and the container.
        adView.setAdSize(Tools.getAdSize(this, getWindowManager(), adViewContainer));
        adView.b(AdsHelper.buildAdRequest(this));
        // Failure hides the whole container and loading shows it again. The other callbacks only
        // pass on to the base listener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adFailed = true;
                adViewContainer.setVisibility(View.GONE);
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                adFailed = false;
                adViewContainer.setVisibility(View.VISIBLE);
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
     * Called from onCreateOptionsMenu. Before the details arrive recipeId is still 0, so the
     * lookup uses 0 until invalidateOptionsMenu rebuilds the menu with the real id. isFavorite
     * returning 1 means the recipe is stored, and any other value shows the outline icon on the
     * item at index 1.
     */
    public final void updateFavoriteIcon() {

        if (MainActivity.database.favoriteDao().isFavorite(recipeId) == 1) {
            optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_favorite));
        } else {
            optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_favorite_border));
        }
    }

    public final void requestDetails() {
        // For requestedId "42" this asks for RECIPE_DETAIL_URL + "?id=42"; Volley delivers the
        // response on the main thread, so the views can be touched directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                Constant.RECIPE_DETAIL_URL + "?id=" + requestedId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The spinner is stopped and the content shown before parsing, so even a malformed
                // reply leaves the layout visible.
                swipeProgress(false);
                rlMain.setVisibility(View.VISIBLE);
                try {
                    // A missing key throws JSONException at this step or a later one; the catch
                    // below only prints it, and every step after the failing one is skipped.
                    JSONObject object = response.getJSONObject("post");
                    recipeId = object.getInt("recipe_id");
                    // The menu may have been built before the id was known: build it again.
                    invalidateOptionsMenu();
                    title = object.getString("recipe_title");
                    time = object.getString("recipe_time");
                    categoryName = object.getString("category_name");
                    videoUrl = object.getString("video_url");
                    description = object.getString("recipe_description");
                    image = object.getString("recipe_image");
                    totalViews = object.getString("total_views");
                    type = "";

                    tvRecipeName.setText(title);
                    tvRecipeTime.setText(time);
                    // The category label uses the title passed in the Intent, not the
                    // category_name just parsed.
                    tvRecipeCategory.setText(categoryTitle);
                    // A total_views of "120" is shown as "120 Person".
                    tvViews.setText(totalViews + " Person");

                    wvDesc.getSettings().setJavaScriptEnabled(true);
                    // The dark theme adds a dark background and white text. Both variants load the
                    // bundled font and scale images to the page width.
                    if (themeHelper.isDarkTheme()) {
                        htmlStyle = "<html><head><style type=\"text/css\">@font-face {font-family: bold;src: url(\"file:///android_asset/myfonts/normal.ttf\")}body,* {font-family: bold; background: #19202A; color:#ffffff; font-size: 16px;line-height:1.2}img{max-width:100%;height:auto; border-radius: 3px;}</style>";
                    } else {
                        htmlStyle = "<html><head><style type=\"text/css\">@font-face {font-family: bold;src: url(\"file:///android_asset/myfonts/normal.ttf\")}body,* {font-family: bold; color:#3A3D4E; font-size: 16px;line-height:1.2}img{max-width:100%;height:auto; border-radius: 3px;}</style>";
                    }
                    // The description is wrapped in a div after the style block and loaded with an
                    // empty base URL.
                    wvDesc.loadDataWithBaseURL("", htmlStyle + "<div>" + description + "</div>", "text/html", "utf-8", null);

                    // The image file name is appended to the decoded server address, so "a.jpg"
                    // loads from that address + "/upload/a.jpg", with the placeholder shown
                    // meanwhile.
                    Glide.with(DetailsActivity.this).load(StringDecoder.decode(AppConfig.serverUrl) + "/upload/" + image)
                            .placeholder(R.drawable.placeholder)
                            .centerCrop().into(ivRecipeImage);

                    if (type.equals("video")) {
                        ivRecipeVideo.setVisibility(View.GONE);
                    } else {
                        // INVISIBLE hides the video icon but keeps its space, and tapping the
                        // image opens the full-size screen with the file name as "image_id".
                        ivRecipeVideo.setVisibility(View.INVISIBLE);
                        ivRecipeImage.setOnClickListener(view -> {
                            Intent intent = new Intent(getApplicationContext(), ActivityFullSizeImage.class);
                            intent.putExtra("image_id", image);
                            startActivity(intent);
                        });
                    }

                    // Sets the starting icon from the database. The click handler below checks
                    // again on each tap, not this cached state.
                    if (MainActivity.database.favoriteDao().isFavorite(recipeId) == 1) {
                        fabFavorite.setImageResource(R.drawable.ic_baseline_favorite);
                    } else {
                        fabFavorite.setImageResource(R.drawable.ic_baseline_favorite_border);
                    }

                    fabFavorite.setOnClickListener(view -> {

                        FavoriteRecipe favoriteRecipe = new FavoriteRecipe();
                        int id = recipeId;
                        String recipeName = title;
                        String recipeImage = image;
                        String recipeVideo = videoUrl;
                        String recipeType = type;
                        String recipePerson = totalViews;
                        String recipeTime = time;
                        String recipeDescription = description;
                        String recipeCategoryName = categoryTitle;

                        favoriteRecipe.setId(id);
                        favoriteRecipe.setRecipeName(recipeName);
                        favoriteRecipe.setRecipeImage(recipeImage);
                        favoriteRecipe.setRecipeVideo(recipeVideo);
                        favoriteRecipe.setRecipeType(recipeType);
                        favoriteRecipe.setRecipePerson(recipePerson);
                        favoriteRecipe.setRecipeTime(recipeTime);
                        favoriteRecipe.setRecipeDetails(recipeDescription);
                        favoriteRecipe.setRecipeDescription(recipeDescription);
                        favoriteRecipe.setRecipeCategoryName(recipeCategoryName);
                        // The stored state decides the toggle: not stored means insert and filled
                        // icon, stored means delete and outline icon.
                        if (MainActivity.database.favoriteDao().isFavorite(id) != 1) {
                            fabFavorite.setImageResource(R.drawable.ic_baseline_favorite);
                            // We require this to insert new favorite item in the database.
                            MainActivity.database.favoriteDao().insert(favoriteRecipe);
                            Toast.makeText(DetailsActivity.this, "Added to Favorite", Toast.LENGTH_SHORT).show();
                        } else {
                            fabFavorite.setImageResource(R.drawable.ic_baseline_favorite_border);
                            // We require this to delete unfavorite item from the database.
                            MainActivity.database.favoriteDao().delete(favoriteRecipe);
                            Toast.makeText(DetailsActivity.this, "Remove From Favorite", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> onRequestError(error));
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Passed to Volley as the error listener. It stops the spinner and shows the offline message;
     * rlMain keeps whatever visibility it had, so after a refresh the content stays hidden.
     */
    public void onRequestError(VolleyError error) {
        swipeProgress(false);
        Toast.makeText(DetailsActivity.this, getString(R.string.msg_offline), Toast.LENGTH_SHORT).show();
    }

    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The gesture has already shown the spinner. The content is hidden, and after 1000 ms the same
     * request runs again, whose response shows it once more.
     */
    public final void refreshData() {
        rlMain.setVisibility(View.GONE);

        new Handler().postDelayed(this::requestDetails, 1000);
    }

    /**
     * true turns the spinner on at once; false stops it 200 ms later through stopRefreshing.
     */
    public final void swipeProgress(boolean status) {
        if (status)
            swipeRefreshLayout.setRefreshing(true);
        else {
            new Handler().postDelayed(this::stopRefreshing, 200);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        AdsManager.getInstance().load(this);
        // Must exist before the response arrives, because the response reads the theme to pick the
        // HTML style.
        themeHelper = new SharedPref(this);

        Intent intent = getIntent();
        categoryTitle = intent.getStringExtra("recipeCategoryName");
        // Both extras are read as strings; requestedId is used in the URL as it is.
        requestedId = intent.getStringExtra("recipeId");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(categoryTitle);
        setSupportActionBar(toolbar);

        // setSupportActionBar was just called, so the action bar is present here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);

        RelativeLayout rl = findViewById(R.id.layout_ads);
        adViewContainer = findViewById(R.id.ad_view_container);

        try {
            if (AppConfig.bannerAdsEnabled) {
                // The global layout listener is never removed and fires on every layout pass;
                // loadBannerOnce keeps it from loading more than once.
                adViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    loadBannerOnce();
                });
            } else {
                // With banners off, the ad area is collapsed to zero height instead of being
                // removed.
                rl.getLayoutParams().height = 0;
                rl.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        items = new ArrayList<>();

        tvRecipeName = findViewById(R.id.tvRecipeName);
        ivRecipeImage = findViewById(R.id.ivRecipeImage);
        ivRecipeVideo = findViewById(R.id.ivRecipeVideo);
        tvRecipeTime = findViewById(R.id.tvRecipeTime);
        tvViews = findViewById(R.id.tvViews);
        tvRecipeCategory = findViewById(R.id.tvRecipeCategory);
        fabFavorite = findViewById(R.id.fab);
        wvDesc = findViewById(R.id.wvDesc);
        rlMain = findViewById(R.id.rlMain);
        llParent = findViewById(R.id.llParent);

        fragmentManager = getSupportFragmentManager();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.black);
        // The spinner is turned on before the first request; both the response and the error
        // handler turn it off.
        swipeProgress(true);
        requestDetails();
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshData();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so the favorite actions can change the icon of the item at index 1 later.
        optionsMenu = menu;
        updateFavoriteIcon();
        return true;
    }

    @Override
    public void onDestroy() {
        // adView exists only once a banner load has started, so the call is skipped when banners
        // are off or layout never happened.
        if (adView != null) {
            adView.a();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            // The up arrow closes this screen; break falls through to the base handler's return
            // value.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_favorite:

                // Mirrors the floating button's toggle but changes the menu icon. Before the first
                // response recipeId is 0 and the strings are null, so the record carries those
                // values.
                FavoriteRecipe favoriteRecipe = new FavoriteRecipe();
                int id = recipeId;
                String recipeName = title;
                String recipeImage = image;
                String recipeVideo = videoUrl;
                String recipeType = type;
                String recipePerson = totalViews;
                String recipeTime = time;
                String recipeDescription = description;
                String recipeCategoryName = categoryTitle;

                favoriteRecipe.setId(id);
                favoriteRecipe.setRecipeName(recipeName);
                favoriteRecipe.setRecipeImage(recipeImage);
                favoriteRecipe.setRecipeVideo(recipeVideo);
                favoriteRecipe.setRecipeType(recipeType);
                favoriteRecipe.setRecipePerson(recipePerson);
                favoriteRecipe.setRecipeTime(recipeTime);
                favoriteRecipe.setRecipeDescription(recipeDescription);
                favoriteRecipe.setRecipeCategoryName(recipeCategoryName);
                // Checks the database on each tap, so the toggle follows the stored state even if
                // the button changed it.
                if (MainActivity.database.favoriteDao().isFavorite(id) != 1) {
                    optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_favorite));

                    // We require this to insert new favorite item in the database.
                    MainActivity.database.favoriteDao().insert(favoriteRecipe);
                    Toast.makeText(DetailsActivity.this, "Added to Favorite", Toast.LENGTH_SHORT).show();
                } else {
                    optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_favorite_border));

                    // We require this to delete unfavorite item from the database.
                    MainActivity.database.favoriteDao().delete(favoriteRecipe);
                    Toast.makeText(DetailsActivity.this, "Remove From Favorite", Toast.LENGTH_SHORT).show();
                }

                return true;
            case R.id.action_share:
                // Sharing is left entirely to Tools.
                Tools.shareApp(DetailsActivity.this);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // With ads removed, an existing banner and its container are hidden at once; otherwise
        // showBanner runs 5000 ms later. Neither runs if no AdView was created.
        if (MyApplication.adsRemoved) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adViewContainer.setVisibility(View.GONE);
            }
        } else {
            if (adView != null) {
                Handler handler = new Handler();
                handler.postDelayed(this::showBanner, 5000);
            }
        }

        super.onResume();
    }


}
