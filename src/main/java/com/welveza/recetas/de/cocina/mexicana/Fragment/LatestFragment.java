/*
 * Fragment that lists the latest recipes in a vertical RecyclerView, fetched page by page from a
 * JSON endpoint through Volley. loadPage builds the URL, queues the request on the MyApplication
 * queue and appends each parsed "posts" entry to the list behind RecipeAdapter. A scroll listener
 * asks for the next page when the last item is visible. canLoadMore and currentPage keep one
 * request in flight and advance the page only on success. Swipe-to-refresh clears the list and
 * reloads from page 1.
 */
package com.welveza.recetas.de.cocina.mexicana.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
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

public class LatestFragment extends Fragment {

    /**
     * Backing list shared with recipeAdapter; loads append to it and refresh clears it in place,
     * so the adapter sees changes after notifyDataSetChanged.
     */
    public ArrayList recipes;
    public RecipeAdapter recipeAdapter;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh = null;
    public RelativeLayout parentLayout;
    public View emptyView;
    public Tools connectionChecker;
    public SharedPref preferences;
    /**
     * Last page whose response arrived; starts at 1 and is changed only by the success callback or
     * refreshList.
     */
    public int currentPage = 1;
    public String categoryFilter = "0";
    /**
     * False while a request is in flight, which keeps the scroll listener from queueing another
     * page; set back to true on both success and error.
     */
    public boolean canLoadMore = true;
    public int itemCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        parentLayout = view.findViewById(R.id.lyt_parent);
        emptyView =  view.findViewById(R.id.lyt_no_item);

        connectionChecker = new Tools(requireContext());
        preferences = new SharedPref(requireContext());

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.black);
        // The spinner shows at once because the first page is requested below.
        setRefreshing(true);

        progressBar = view.findViewById(R.id.progressBar);
        recipes = new ArrayList<>();
        recipeAdapter = new RecipeAdapter(getActivity(), recipes);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recipeAdapter);

        loadPage(currentPage);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls that hit the bottom count. Example: with 40 recipes from
                // two pages, reaching index 39 with no more room to scroll requests page 3.
                if (dy > 0) {
                    if (!recyclerView.canScrollVertically(View.FOCUS_DOWN) && canLoadMore) {
                        if (((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findLastVisibleItemPosition() ==
                                recipes.size() - 1) {
                            // The page number moves on only when that page arrives.
                            loadPage(currentPage + 1);
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(this::refreshList);

        return view;
    }

    @Override
    public void onResume() {
        // A new LinearLayoutManager is set on every resume and the same adapter is attached again,
        // so the list keeps its data.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recipeAdapter);
        super.onResume();
    }

    private void reloadPage() {
        loadPage(currentPage);
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Turning the spinner on is immediate; turning it off waits 200 ms through a Handler on the
     * calling thread's looper.
     */
    public final void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            swipeRefresh.setRefreshing(true);
        } else {
            new Handler().postDelayed(this::stopRefreshing, 200);
        }
    }

    /**
     * The list is emptied and, after 1 s, page 1 is requested again.
     */
    public final void refreshList() {
        // Hiding the empty view first means it reappears only if the reload again yields no
        // recipes.
        emptyView.setVisibility(View.GONE);
        recipes.clear();
        recipeAdapter.notifyDataSetChanged();
        currentPage = 1;
        // currentPage is reset before the delayed call, so reloadPage requests page 1.
        new Handler().postDelayed(this::reloadPage, 1000);
    }

    public final void loadPage(int page) {
        if (connectionChecker.isConnected()) {
            // Cleared before the request is queued so fast scrolling cannot start a second load.
            canLoadMore = false;
            // The query asks for 20 items per page, filters on content_type and appends the key
            // decoded by StringDecoder; the page comes from the argument, not from currentPage.
            String URL = Constant.LATEST_RECIPES_URL + "?page=" + page + "&count=20&filter=n.content_type != 'Null' &api_key=" + StringDecoder.decode(AppConfig.apiKey);
                    JsonObjectRequest request =
                            new JsonObjectRequest(Request.Method.GET, URL, null,
                                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            setRefreshing(false);
                            canLoadMore = true;
                            currentPage = page;

                            JSONArray jsonArray = null;
                            try {
                                // If "posts" is missing, jsonArray stays null and the empty-view
                                // branch below handles it.
                                jsonArray = response.getJSONArray("posts");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A missing or empty "posts" array shows the empty view only when no
                            // recipe is listed.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        // Each entry is parsed in its own try, so an entry missing
                                        // any of these keys is skipped while the rest are still
                                        // added. Recipe's eighth argument is always an empty
                                        // string here.
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        String id = object.getString("recipe_id");
                                        String title = object.getString("recipe_title");
                                        String imgUrl = object.getString("recipe_image");
                                        String videoUrl = object.getString("video_url");
                                        String contentType = object.getString("content_type");
                                        String description = object.getString("recipe_description");
                                        String time = object.getString("recipe_time");
                                        String category = object.getString("category_name");

                                        recipes.add(new Recipe(id, title, imgUrl, videoUrl, contentType, description, time, "", category));
                                        recipeAdapter.notifyDataSetChanged();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (recipes.isEmpty()) {
                                // A later page that comes back empty leaves the recipes already
                                // listed on screen.
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    },
                                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                                    onLoadError(error);}
                                    });
            MyApplication.getInstance().addToRequestQueue(request);
        } else {
            // Offline: no request is made, canLoadMore and currentPage stay as they were, and a
            // new adapter over the same list is attached.
            setRefreshing(false);
            recipeAdapter = new RecipeAdapter(getContext(), recipes);
            recyclerView.setAdapter(recipeAdapter);
        }
    }

    /**
     * The error is not inspected; currentPage does not advance, so the next scroll to the bottom
     * asks for the same page again.
     */
    private void onLoadError(VolleyError volleyError) {
        canLoadMore = true;
        setRefreshing(false);
    }
}
