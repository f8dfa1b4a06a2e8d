/*
 * Checks the favourites screen against rows written straight into the database through
 * FavoriteDao. The rows come from save, not from the server, though setUp still starts it. A
 * MainActivity is built first because MainActivity.database is set during its setup, and save
 * needs it. open idles the main looper, so the list is filled and laid out before rows are read.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welveza.recetas.de.cocina.mexicana.Activities.DetailsActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.FavoriteActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.mexicana.Models.FavoriteRecipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        Robolectric.buildActivity(MainActivity.class).setup(); // sets MainActivity.database
    }

    private static void save(int id, String name, String category) {
        FavoriteRecipe recipe = new FavoriteRecipe();
        // The id is stored as an int here, but it comes back as the string extra "8" when the row
        // is tapped.
        recipe.setId(id);
        recipe.setRecipeName(name);
        recipe.setRecipeCategoryName(category);
        MainActivity.database.favoriteDao().insert(recipe);
    }

    private static FavoriteActivity open() {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return favorites;
    }

    private static String title(FavoriteActivity favorites, int row) {
        return ((TextView) favorites.recyclerView.getChildAt(row).findViewById(R.id.row_title)).getText().toString();
    }

    @Test
    public void savedRecipesAreListed() {
        save(2, "Tacos al pastor", "Platos fuertes");
        save(8, "Flan napolitano", "Postres");
        FavoriteActivity favorites = open();
        assertEquals(View.GONE, favorites.emptyView.getVisibility());
        // Rows 2 and 8 were saved in that order, which is also id order, so this check cannot tell
        // insertion order from id order.
        assertEquals(2, favorites.recyclerView.getChildCount());
        assertEquals("Tacos al pastor", title(favorites, 0));
        assertEquals("Flan napolitano", title(favorites, 1));
    }

    @Test
    public void emptyViewWhenNoneSaved() {
        FavoriteActivity favorites = open();
        assertEquals(View.VISIBLE, favorites.emptyView.getVisibility());
        // The toolbar title is set even when the list is empty.
        assertEquals("Favourites", ((Toolbar) favorites.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void tapOpensTheDetails() {
        save(8, "Flan napolitano", "Postres");
        open().recyclerView.getChildAt(0).performClick();
        // The adapter holds the application context, so the start is recorded there.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("recipeId"));
        assertEquals("Postres", next.getStringExtra("recipeCategoryName"));
        // A start from an application context needs FLAG_ACTIVITY_NEW_TASK; masking the flags
        // checks that bit alone.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
