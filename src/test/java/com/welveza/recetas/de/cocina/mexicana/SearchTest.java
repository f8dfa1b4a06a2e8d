/*
 * Covers the search flow end to end against the local recipe server. A query typed in
 * MainActivity's toolbar search view must start SearchActivity with the query in the
 * "recipeSearch" extra. SearchActivity must then list the matches, page in more rows on scroll,
 * report a failed page in a snackbar, and show its empty view when nothing matches.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static com.welveza.recetas.de.cocina.mexicana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.SearchActivity;
import com.welveza.recetas.de.cocina.mexicana.Models.Recipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static SearchActivity search(String query) {
        // SearchActivity reads its query from the "recipeSearch" extra.
        Intent intent = new Intent().putExtra("recipeSearch", query);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void aQueryTypedInMainOpensTheSearchScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar menu may not be built yet when setup() returns, so the looper runs until the
        // search item exists.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(main.searchView.isSearchOpen());

        // The search view's text field is taken to be its first child.
        EditText field = (EditText) main.searchView.getChildAt(0);
        field.setText("Sopa de");
        // The IME search action submits the query as typed, keeping its case, and closes the
        // search view.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sopa de", next.getStringExtra("recipeSearch"));
        assertFalse(main.searchView.isSearchOpen());
    }

    @Test
    public void theSearchScreenListsTheMatchingRecipes() {
        SearchActivity screen = search("sopa de");
        // Waits for both the data and the laid-out rows, because the list fills on a later looper
        // pass.
        waitFor(() -> screen.recipes.size() == 2 && screen.recyclerView.getChildCount() == 2);
        assertEquals("Sopa de fideo", ((Recipe) screen.recipes.get(0)).getTitle());
        assertEquals("Sopa de tortilla", ((Recipe) screen.recipes.get(1)).getTitle());
        // The screen's title is the query exactly as passed in.
        assertEquals("sopa de", screen.getTitle().toString());
        assertEquals(View.GONE, screen.noItemView.getVisibility());
    }

    @Test
    public void scrollingToTheEndOfTheResultsAddsNoRowTwice() {
        SearchActivity screen = search("a");
        // The query "a" matches enough recipes to fill a first page of 20.
        waitFor(() -> screen.recipes.size() == 20 && screen.recyclerView.getChildCount() > 0);
        // A scroll far past the end reaches the last row, and the load-more progress bar shows at
        // once.
        screen.recyclerView.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, screen.loadMoreProgressBar.getVisibility());
        waitFor(() -> screen.loadMoreProgressBar.getVisibility() == View.GONE);
        // Once loading ends the list still holds 20, so the extra page put in no duplicate rows.
        assertEquals(20, screen.recipes.size());
    }

    @Test
    public void aFailedLoadMoreSaysSoInWords() {
        SearchActivity screen = search("a");
        waitFor(() -> screen.recipes.size() == 20 && screen.recyclerView.getChildCount() > 0);
        // The scroll happens while the server is stopped, so the load-more request fails;
        // serverDown restarts the server on the same port even if the wait throws.
        TestSupport.serverDown(() -> {
            screen.recyclerView.scrollBy(0, 100000);
            waitFor(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        });
        TextView message = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        TextView action = screen.findViewById(com.google.android.material.R.id.snackbar_action);
        // The failure is worded with R.string.msg_offline, and the snackbar offers "Retry".
        assertEquals(screen.getString(R.string.msg_offline), message.getText().toString());
        assertEquals("Retry", action.getText().toString());
    }

    @Test
    public void noMatchShowsTheEmptyView() {
        // A query with no matching recipe.
        SearchActivity screen = search("hamburguesa");
        waitFor(() -> screen.noItemView.getVisibility() == View.VISIBLE);
        assertTrue(screen.recipes.isEmpty());
    }
}
