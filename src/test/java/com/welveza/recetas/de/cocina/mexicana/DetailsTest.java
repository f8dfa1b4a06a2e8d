/*
 * Opens the recipe details screen with a recipe id and category extra, waits for it to load from
 * the test server, and checks what it shows. It also covers the two favourite toggles backed by
 * FavoriteDao, the handoff to the full-size image, and the path taken for an unknown id. setUp
 * builds a MainActivity first because MainActivity.database is set during that setup, and the dao
 * is taken from it. loaded waits for both title and optionsMenu, since the content checks need the
 * first and the menu checks need the second.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static com.welveza.recetas.de.cocina.mexicana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.request.Request;
import com.welveza.recetas.de.cocina.mexicana.Activities.ActivityFullSizeImage;
import com.welveza.recetas.de.cocina.mexicana.Activities.DetailsActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.mexicana.Utils.FavoriteDao;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private FavoriteDao dao;

    @Before
    public void setUp() {
        TestSupport.startServer();
        Robolectric.buildActivity(MainActivity.class).setup(); // sets MainActivity.database
        dao = MainActivity.database.favoriteDao();
    }

    private static DetailsActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("recipeId", id).putExtra("recipeCategoryName", "Platos fuertes");
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static DetailsActivity loaded(String id) {
        DetailsActivity details = open(id);
        waitFor(() -> details.title != null && details.optionsMenu != null);
        return details;
    }

    /** The Glide request on the view, once it has completed. */
    private static Request image(ImageView view) {
        // Glide keeps its request as a view tag under glide_custom_view_target_tag. Its toString
        // includes the loaded address, which is what the tests match.
        Request request = (Request) view.getTag(R.id.glide_custom_view_target_tag);
        waitFor(request::isComplete);
        return request;
    }

    private static int resId(Drawable drawable) {
        // Robolectric's shadow remembers the resource id a drawable was created from, so icons are
        // compared by id rather than by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void showsTheRecipe() {
        DetailsActivity details = loaded("2");
        assertEquals(View.VISIBLE, details.rlMain.getVisibility());
        assertEquals("Tacos al pastor", details.tvRecipeName.getText().toString());
        assertEquals("45 min", details.tvRecipeTime.getText().toString());
        String html = shadowOf(details.wvDesc).getLastLoadDataWithBaseURL().data;
        // The HTML is taken from the WebView shadow's last loadDataWithBaseURL call. Passing html
        // as the message prints it if the check fails.
        assertTrue(html, html.contains("<div><p>Cerdo adobado con achiote"));
        assertTrue(image(details.ivRecipeImage).toString().contains("/upload/dish_red.png"));
    }

    @Test
    public void fabAddsThenRemovesTheFavourite() {
        DetailsActivity details = loaded("2");
        details.fabFavorite.performClick();
        // isFavorite returns a count: 1 after the first tap, 0 after the second.
        assertEquals(1, dao.isFavorite(2));
        assertEquals("Tacos al pastor", dao.getAll().get(0).getRecipeName());
        assertEquals(R.drawable.ic_baseline_favorite, resId(details.fabFavorite.getDrawable()));
        details.fabFavorite.performClick();
        assertEquals(0, dao.isFavorite(2));
        assertEquals(R.drawable.ic_baseline_favorite_border, resId(details.fabFavorite.getDrawable()));
    }

    @Test
    public void menuItemAddsThenRemovesTheFavourite() {
        DetailsActivity details = loaded("2");
        details.onOptionsItemSelected(details.optionsMenu.findItem(R.id.action_favorite));
        assertEquals(1, dao.isFavorite(2));
        // getItem(1) picks the favourite item by its position, so this check depends on the order
        // of the menu.
        assertEquals(R.drawable.ic_baseline_favorite, resId(details.optionsMenu.getItem(1).getIcon()));
        details.onOptionsItemSelected(details.optionsMenu.findItem(R.id.action_favorite));
        assertEquals(0, dao.isFavorite(2));
        assertEquals(R.drawable.ic_baseline_favorite_border, resId(details.optionsMenu.getItem(1).getIcon()));
    }

    @Test
    public void imageTapOpensTheFullSizeImage() {
        DetailsActivity details = loaded("2");
        details.ivRecipeImage.performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(ActivityFullSizeImage.class.getName(), next.getComponent().getClassName());
        // The extra carries only the file name, yet the full-size screen's Glide request ends in
        // /upload/dish_red.png.
        assertEquals("dish_red.png", next.getStringExtra("image_id"));
        ActivityFullSizeImage full = Robolectric.buildActivity(ActivityFullSizeImage.class, next).setup().get();
        assertTrue(image(full.findViewById(R.id.photo_view)).toString().contains("/upload/dish_red.png"));
    }

    @Test
    public void unknownRecipeSaysSoStopsTheSpinnerAndLeavesTheContentHidden() {
        AtomicBoolean finished = new AtomicBoolean();
        // The listener is added before the screen opens, so the finish of the /api/recipe request
        // cannot happen unseen. It marks when the 404 answer has been processed.
        MyApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("/api/recipe")) {
                finished.set(true);
            }
        });
        DetailsActivity details = open("999"); // the server answers 404
        waitFor(finished::get);
        // The not-found answer shows the msg_offline toast.
        assertEquals(details.getString(R.string.msg_offline), ShadowToast.getTextOfLatestToast());
        waitFor(() -> !details.swipeRefreshLayout.isRefreshing());
        // assertNotEquals accepts GONE or INVISIBLE; the content only must not become visible.
        assertNotEquals(View.VISIBLE, details.rlMain.getVisibility());
    }
}
