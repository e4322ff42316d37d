/*
 * Checks the start-up state and the main screen. On the first launch the top list holds 15 shows,
 * My Tv Shows is empty and the "openCount" preference is 1. Each relaunch raises the count and
 * leaves the 15 stored tvshow rows unchanged. The main-screen test checks both tabs and their
 * fragments. It then submits a query in the toolbar's SearchView and expects an ACTION_SEARCH
 * intent for SearchActivity that carries the query.
 */
package com.daldetor.mytv;

import android.app.SearchManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.daldetor.mytv.activities.MainActivity;
import com.daldetor.mytv.activities.SearchActivity;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.fragments.MyTvShowsFragment;
import com.daldetor.mytv.fragments.TopTvShowsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {

    @Test
    public void firstLaunchFillsTheListsAndShowsTwoTabsAndSearch() throws Exception {
        assertEquals(15, Application.topTvShowArrayList.size());
        assertEquals(0, Application.myTvShowArrayList.size());
        // The count is already 1 here, so one launch has happened before the test body runs.
        assertEquals(1, Application.sharedPreferences.getInt("openCount", 0));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("My Tv Shows", tabs.getTabAt(0).getText());
        assertEquals("Top Tv Shows", tabs.getTabAt(1).getText());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // instantiateItem is called directly to check which fragment class each page holds.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof MyTvShowsFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof TopTvShowsFragment);

        // The menu is inflated after setup, so the test waits for it before looking up the search
        // item.
        waitFor(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size() > 0);
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Passing true submits the query, and that submission is what starts the search screen.
        searchView.setQuery("Sherlock", true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Sherlock", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void laterLaunchesCountUpAndKeepTheData() throws Exception {
        relaunch();
        relaunch();
        // Two relaunches on top of the first launch give a count of 3.
        assertEquals(3, Application.sharedPreferences.getInt("openCount", 0));
        // The row count stays at 15, so later launches do not insert the shipped shows again.
        assertEquals(15, count("SELECT * FROM tvshow"));
    }
}
