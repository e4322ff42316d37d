/*
 * Exercises SearchActivity with ACTION_SEARCH intents. A query that matches a top show locally
 * fills the static searchResults list at once, with no searching bar and no filter buttons.
 * Otherwise the server's results fill the grid. A query with no hits shows the not-found text and
 * image, and without a network a snackbar appears. A new intent on an open screen must replace the
 * earlier results.
 */
package com.daldetor.mytv;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldetor.mytv.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestCase {

    private static Intent searchIntent(String query) {
        return new Intent(Intent.ACTION_SEARCH, null, RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchManager.QUERY, query);
    }

    private SearchActivity search(String query) {
        return Robolectric.buildActivity(SearchActivity.class, searchIntent(query)).setup().get();
    }

    private static String firstTitle(SearchActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.top_tvshows_recyclerview);
        // Returns null while the grid is missing or empty, so waits can poll it before results
        // arrive.
        return grid == null || grid.getChildCount() == 0 ? null
                : ((TextView) grid.getChildAt(0).findViewById(R.id.top_tvshows_title)).getText().toString();
    }

    @Test
    public void aLocalMatchIsListedWithoutAskingTheServer() {
        SearchActivity activity = search("thrones");
        // The searching bar is already gone right after setup, so the local match needed no
        // network wait.
        assertEquals(View.GONE, activity.findViewById(R.id.searching_bar_constraint_layout).getVisibility());
        assertEquals(1, SearchActivity.searchResults.size());
        assertEquals("Game of Thrones", SearchActivity.searchResults.get(0).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.filter_container).getVisibility());
    }

    @Test
    public void otherwiseTheServersResultsFillTheGrid() throws Exception {
        SearchActivity activity = search("Sherlock");
        RecyclerView grid = activity.findViewById(R.id.top_tvshows_recyclerview);
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.searching_bar_constraint_layout).getVisibility());
        assertEquals("Sherlock", ((TextView) grid.getChildAt(0).findViewById(R.id.top_tvshows_title)).getText().toString());
        assertEquals("BBC One", SearchActivity.searchResults.get(0).getNetwork());
        assertEquals("Drama, Crime, Mystery", SearchActivity.searchResults.get(0).getGenres().getFormatedGenres());
    }

    @Test
    public void aQueryWithSpacesAndAnAmpersandFindsAWebOnlyShowWithNoNetworkOrImage() throws Exception {
        SearchActivity activity = search("Death & Robots");
        // The query holds spaces and an ampersand and must still match "Love, Death & Robots";
        // that result has an empty network and a null poster.
        waitFor(() -> "Love, Death & Robots".equals(firstTitle(activity)));
        assertEquals("", SearchActivity.searchResults.get(0).getNetwork());
        assertNull(SearchActivity.searchResults.get(0).getPoster());
    }

    @Test
    public void aSecondSearchOnTheOpenScreenShowsItsOwnResults() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, searchIntent("thrones")).setup();
        // newIntent delivers a second query to the same activity, and the grid must switch from
        // the local match to Sherlock.
        controller.newIntent(searchIntent("Sherlock"));
        waitFor(() -> "Sherlock".equals(firstTitle(controller.get())));
        assertEquals(View.GONE, controller.get().findViewById(R.id.searching_bar_constraint_layout).getVisibility());
    }

    @Test
    public void nothingFoundShowsTheCouldntFindTextAndImage() throws Exception {
        SearchActivity activity = search("zzzz");
        waitFor(() -> activity.findViewById(R.id.search_not_foundimage).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.search_couldnt_find_your_show),
                ((TextView) activity.findViewById(R.id.search_header)).getText().toString());
        // Once nothing is found the progress spinner must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_spinner).getVisibility());
    }

    @Test
    public void offlineASnackbarSaysSo() throws Exception {
        // Clearing the active network makes the screen report no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SearchActivity activity = search("zzzz");
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("Can't Connect to Internet.", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // searchResults is still non-null when offline, so code reading it gets an empty or stale
        // list rather than null.
        assertNotNull(SearchActivity.searchResults);
    }
}
