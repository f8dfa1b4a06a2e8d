/*
 * Drives the category grid and the recipe list of one category against the local test server,
 * checking what is shown and which URLs the app queues. requested is filled by the Volley listener
 * from LatestRecipesTest.recordRequests, so its indexes count queued requests from setUp on. Index
 * 0 is the category list, 1 is the first recipe page after a tap, and later indexes are load-more
 * or refresh calls. Loading and layout are asynchronous, so the helpers wait until both the data
 * list and the RecyclerView children match.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static com.welveza.recetas.de.cocina.mexicana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.welveza.recetas.de.cocina.mexicana.Activities.CategoryActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.RecipesActivity;
import com.welveza.recetas.de.cocina.mexicana.Models.Category;
import com.welveza.recetas.de.cocina.mexicana.Models.Recipe;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private List<String> requested;

    @Before
    public void setUp() {
        TestSupport.startServer();
        requested = LatestRecipesTest.recordRequests();
    }

    private static CategoryActivity categories() {
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The server is expected to return four categories. Waiting on the child count as well
        // ensures the cells exist before a test taps or reads them.
        waitFor(() -> screen.categories.size() == 4 && screen.recyclerView.getChildCount() == 4);
        return screen;
    }

    /** Opens the second category, Platos fuertes (8 recipes), by tapping its cell. */
    private static RecipesActivity platosFuertes() {
        CategoryActivity screen = categories();
        // Child 1 is the second cell. The tap only records the intent, so the recipes screen is
        // built here from that intent.
        screen.recyclerView.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        RecipesActivity recipes = Robolectric.buildActivity(RecipesActivity.class, next).setup().get();
        // Waits for all eight recipes and at least one laid-out row before a test scrolls or
        // reads.
        waitFor(() -> recipes.recipes.size() == 8 && recipes.recyclerView.getChildCount() > 0);
        return recipes;
    }

    @Test
    public void theGridShowsTheServersCategoriesWithTheirCounts() {
        CategoryActivity screen = categories();
        String[] names = {"Desayunos", "Platos fuertes", "Sopas y caldos", "Postres"};
        String[] counts = {"6", "8", "6", "5"};
        for (int i = 0; i < 4; i++) {
            Category category = screen.categories.get(i);
            assertEquals(names[i], category.getCategoryName());
            assertEquals(counts[i], category.getRecipesCount());
        }
        // Two spans put the four categories in two rows of two.
        assertEquals(2, ((GridLayoutManager) screen.recyclerView.getLayoutManager()).getSpanCount());
        TextView count = screen.recyclerView.getChildAt(1).findViewById(R.id.row_subtitle);
        assertEquals("8", count.getText().toString());
    }

    @Test
    public void aTapOpensThatCategorysRecipes() {
        RecipesActivity screen = platosFuertes();
        // The category id travels as a string extra. Index 1 of requested is page 1 of id 2 with a
        // page size of 20.
        assertEquals("2", screen.getIntent().getStringExtra("categoryID"));
        assertEquals("Platos fuertes", screen.getTitle().toString());
        assertEquals("Chiles en nogada", ((Recipe) screen.recipes.get(0)).getTitle());
        for (Object recipe : screen.recipes) {
            assertEquals("Platos fuertes", ((Recipe) recipe).getCategoryName());
        }
        assertTrue(requested.get(1).contains("/api/category?id=2&page=1&count=20"));
    }

    @Test
    public void scrollingToTheEndOfACategoryAsksForItsNextPage() throws Exception {
        RecipesActivity screen = platosFuertes();
        // 100000 px is far past the end of the list, so the scroll listener sees the last item and
        // asks for more.
        screen.recyclerView.scrollBy(0, 100000);
        // The spinner is checked right after the scroll, before the empty answer arrives and hides
        // it.
        assertEquals(View.VISIBLE, screen.loadMoreProgressBar.getVisibility());
        assertTrue(requested.get(2).contains("/api/category?id=2&page=2&count=20"));
        // Page 2 is empty: the spinner goes and the first page stays as it was.
        waitFor(() -> screen.loadMoreProgressBar.getVisibility() == View.GONE);
        assertEquals(8, screen.recipes.size());
        // A refresh reloads page 1, so the next scroll asks for page 2 again.
        LatestRecipesTest.pullToRefresh(screen.swipeRefreshLayout);
        // The refresh empties the list first, so seeing 8 again means page 1 came back.
        waitFor(() -> screen.recipes.size() == 8);
        screen.recyclerView.scrollBy(0, 100000);
        assertTrue(requested.get(3).contains("/api/category?id=2&page=1&count=20"));
        assertTrue(requested.get(4).contains("/api/category?id=2&page=2&count=20"));
    }

    @Test
    public void afterAFailedLoadMoreTheNextScrollAsksForThatPageAgain() {
        RecipesActivity screen = platosFuertes();
        // The first page-2 request is made inside serverDown. The spinner disappearing marks the
        // end of that attempt.
        TestSupport.serverDown(() -> {
            screen.recyclerView.scrollBy(0, 100000);
            waitFor(() -> screen.loadMoreProgressBar.getVisibility() == View.GONE);
        });
        // Scrolling up 100 px and back down lets the listener reach the end again, so a second
        // request can be made.
        screen.recyclerView.scrollBy(0, -100);
        screen.recyclerView.scrollBy(0, 100000);
        // Indexes 2 and 3 both ask for page 2, so the failed attempt did not move the list on to
        // page 3.
        assertTrue(requested.get(2).contains("/api/category?id=2&page=2&count=20"));
        assertTrue(requested.get(3).contains("/api/category?id=2&page=2&count=20"));
    }

    @Test
    public void refreshWhileOfflineOffersARetryThatReloads() throws Exception {
        CategoryActivity screen = categories();
        // With no active network the refresh queues nothing, so requested still holds only the
        // initial category call and the four categories remain.
        LatestRecipesTest.setOnline(false);
        LatestRecipesTest.pullToRefresh(screen.swipeRefresh);
        waitFor(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView message = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.no_data_found), message.getText().toString());
        assertEquals(1, requested.size());
        assertEquals(4, screen.categories.size());

        LatestRecipesTest.setOnline(true);
        // Tapping the snackbar action clears the list at once, which is checked before any answer
        // can arrive. The list is then reloaded, with exactly one more request.
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(screen.categories.isEmpty());
        waitFor(() -> screen.categories.size() == 4);
        assertEquals(2, requested.size());
    }
}
