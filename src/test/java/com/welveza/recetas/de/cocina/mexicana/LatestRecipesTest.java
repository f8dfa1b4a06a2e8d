/*
 * Tests the latest-recipes list that MainActivity hosts in container_fragment, which pages through
 * the test server's recipes twenty at a time. The class also holds helpers the other tests reuse.
 * recordRequests logs every URL queued on the app's Volley queue, setOnline swaps the active
 * network the connectivity shadow reports, and pullToRefresh calls the refresh listener directly.
 * Answers arrive asynchronously, so tests wait on list sizes, then compare requested indexes to
 * prove which page was asked for and in what order.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static com.welveza.recetas.de.cocina.mexicana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.mexicana.Fragment.LatestFragment;
import com.welveza.recetas.de.cocina.mexicana.Models.Recipe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import recipeserver.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class LatestRecipesTest {
    private List<String> requested;

    @Before
    public void setUp() {
        TestSupport.startServer();
        requested = recordRequests();
    }

    /** The URLs the app hands to Volley from now on, in order. */
    static List<String> recordRequests() {
        List<String> urls = new ArrayList<>();
        // Counting REQUEST_QUEUED logs a URL as soon as it is handed to the queue, in queue order,
        // whether or not its answer later succeeds.
        MyApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                urls.add(request.getUrl());
            }
        });
        return urls;
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; a connected Wi-Fi entry brings it
        // back.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static LatestFragment latest(MainActivity main) {
        return (LatestFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static String title(LatestFragment latest, int index) {
        return ((Recipe) latest.recipes.get(index)).getTitle();
    }

    /**
     * Pull-to-refresh: what the layout calls when a pull ends. The pull's own end is a view
     * animation, which the tests' legacy graphics do not run.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // The lookup depends on SwipeRefreshLayout's private field name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void firstPageListsTheNewestTwenty() {
        LatestFragment latest = latest(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> latest.recipes.size() == 20 && latest.recyclerView.getChildCount() > 0);
        assertEquals("Chiles en nogada", title(latest, 0));
        assertEquals("Enchiladas verdes", title(latest, 19));
        TextView firstRow = latest.recyclerView.getChildAt(0).findViewById(R.id.row_title);
        assertEquals("Chiles en nogada", firstRow.getText().toString());
        assertTrue(requested.get(0).contains("/api/latest?page=1&count=20"));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        LatestFragment latest = latest(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> latest.recipes.size() == 20 && latest.recyclerView.getChildCount() > 0);
        latest.recyclerView.scrollBy(0, 100000);
        // The second page holds five recipes, so 20 + 5 = 25, and indexes 20 to 24 are the new
        // page.
        waitFor(() -> latest.recipes.size() == 25);
        assertEquals("Huevos rancheros", title(latest, 20));
        assertEquals("Chilaquiles rojos", title(latest, 24));
        assertTrue(requested.get(1).contains("/api/latest?page=2&count=20"));
        // Past the last page: the empty answer keeps the listed recipes and no empty view.
        latest.recyclerView.scrollBy(0, 100000);
        // The page-3 answer is empty. canLoadMore being true again, with three requests logged,
        // marks that the answer was handled.
        waitFor(() -> requested.size() == 3 && latest.canLoadMore);
        assertTrue(requested.get(2).contains("/api/latest?page=3&count=20"));
        assertEquals(25, latest.recipes.size());
        assertEquals(View.GONE, latest.emptyView.getVisibility());
    }

    @Test
    public void pullToRefreshAfterAScrollReloadsPageOne() throws Exception {
        LatestFragment latest = latest(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> latest.recipes.size() == 20 && latest.recyclerView.getChildCount() > 0);
        latest.recyclerView.scrollBy(0, 100000);
        waitFor(() -> latest.recipes.size() == 25);
        pullToRefresh(latest.swipeRefresh);
        // The refresh clears the list synchronously, before page 1 is fetched again.
        assertTrue(latest.recipes.isEmpty());
        waitFor(() -> latest.recipes.size() == 20);
        assertEquals("Chiles en nogada", title(latest, 0));
        // There are three requests: page 1, page 2, then page 1 again from the refresh at index 2.
        assertEquals(3, requested.size());
        assertTrue(requested.get(2).contains("/api/latest?page=1&count=20"));
    }

    @Test
    public void aScrollWhileOfflineSkipsNoPage() {
        LatestFragment latest = latest(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> latest.recipes.size() == 20 && latest.recyclerView.getChildCount() > 0);
        setOnline(false);
        // This scroll happens offline, so nothing is queued and the page to ask for must not
        // advance.
        latest.recyclerView.scrollBy(0, 100000);
        setOnline(true);
        waitFor(() -> latest.recyclerView.getChildCount() > 0);
        // Scrolling up 100 px and back to the end lets the end be reached again.
        latest.recyclerView.scrollBy(0, -100);
        latest.recyclerView.scrollBy(0, 100000);
        // Index 1 is page 2, so the offline scroll did not skip ahead to page 3.
        assertTrue(requested.get(1).contains("/api/latest?page=2&count=20"));
    }

    @Test
    public void noRecipesShowsTheEmptyView() {
        // The server is switched to answer with no recipes before the activity asks for its first
        // page.
        RecipeServer.setEmpty(true);
        LatestFragment latest = latest(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> latest.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(latest.recipes.isEmpty());
    }

    @Test
    public void offlineRequestsNothingAndStopsTheSpinner() {
        setOnline(false);
        LatestFragment latest = latest(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Offline, the first load stops the spinner without queuing any request.
        waitFor(() -> !latest.swipeRefresh.isRefreshing());
        assertTrue(requested.isEmpty());
        assertTrue(latest.recipes.isEmpty());
    }
}
