/*
 * Tests the top-shows tab and the helpers behind it. topTab builds MainActivity, moves the pager
 * to page 1 and waits for the grid. It keeps the activity in a field so that started intents can
 * be read afterwards. The tests check the grid rows and the Ended badge, the filter buttons,
 * Utility.filterFor and searchListFor on the shared top list, and the adapter's reorder.
 */
package com.daldetor.mytv;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daldetor.mytv.activities.DetailActivity;
import com.daldetor.mytv.activities.MainActivity;
import com.daldetor.mytv.adapters.TopTvShowsRecyclerAdapter;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.utilities.FinalConstants;
import com.daldetor.mytv.utilities.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopTvShowsTest extends AppTestCase {

    private MainActivity activity;

    private View topTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> activity.findViewById(R.id.top_tvshows_recyclerview) != null);
        // The root view is returned so callers can find both the grid and the filter container,
        // which sits outside the grid.
        return activity.findViewById(R.id.top_tvshows_recyclerview).getRootView();
    }

    @Test
    public void gridShowsTheShippedShowsWithTheEndedBadgeAndOpensTheTappedOne() throws Exception {
        RecyclerView grid = topTab().findViewById(R.id.top_tvshows_recyclerview);
        assertEquals(15, grid.getAdapter().getItemCount());
        waitFor(() -> grid.getChildCount() > 1);
        for (int i = 0; i < 2; i++) {
            TvShow show = Application.topTvShowArrayList.get(i);
            // findViewByPosition returns only rows that are laid out, hence the wait for more than
            // one child above.
            View row = grid.getLayoutManager().findViewByPosition(i);
            assertEquals(show.getTitle(), ((TextView) row.findViewById(R.id.top_tvshows_title)).getText().toString());
            boolean ended = show.getGenres().getGenresList().contains("Ended");
            // The Ended badge is visible only for shows whose genre list contains "Ended".
            assertEquals(ended ? View.VISIBLE : View.GONE, row.findViewById(R.id.top_tvshows_status).getVisibility());
        }

        tap(grid, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Application.topTvShowArrayList.get(1).getId(), ((TvShow) detail.getParcelableExtra("tvShow")).getId());
    }

    @Test
    public void filterButtonsNarrowTheGridAndTapsOpenTheShownShow() throws Exception {
        View root = topTab();
        ViewGroup filters = root.findViewById(R.id.filter_container);
        RecyclerView grid = root.findViewById(R.id.top_tvshows_recyclerview);
        // There is one button per entry of FinalConstants.filterModes, and every filter must leave
        // at least one show.
        assertEquals(FinalConstants.filterModes.length, filters.getChildCount());
        for (int i = 0; i < filters.getChildCount(); i++) {
            Button filter = (Button) filters.getChildAt(i);
            filter.performClick();
            assertTrue(filter.getText() + " matches no show", grid.getAdapter().getItemCount() > 0);
        }

        ((Button) filters.getChildAt(18)).performClick();
        assertEquals("Marvel's", ((Button) filters.getChildAt(18)).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        waitFor(() -> grid.getChildCount() > 0);
        tap(grid, 0);
        TvShow opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra("tvShow");
        assertTrue(opened.getTitle().startsWith("Marvel's"));

        ((Button) filters.getChildAt(0)).performClick();
        assertEquals(15, grid.getAdapter().getItemCount());
    }

    @Test
    public void filterForKeepsOnlyTheShowsOfThatKind() {
        ArrayList<TvShow> shows = Application.topTvShowArrayList;
        // filterFor takes a kind and a value; "All"/"All" keeps the whole list, and "Ended" is
        // matched as a genre, leaving 13.
        assertEquals(shows.size(), Utility.filterFor(shows, "All", "All").size());
        assertEquals(4, Utility.filterFor(shows, "network", "ABC").size());
        assertEquals(2, Utility.filterFor(shows, "genre", "Family").size());
        assertEquals(13, Utility.filterFor(shows, "genre", "Ended").size());
        assertEquals(3, Utility.filterFor(shows, "Marvel", "Marvel's").size());
        // Show 67 is on ABC, so the Netflix filter must leave it out.
        assertFalse(Utility.filterFor(shows, "network", "Netflix").contains(shows.get(Utility.searchListFor(67, shows))));
        assertEquals(-1, Utility.searchListFor(999, shows));
    }

    @Test
    public void reorderSwapsTwoShows() {
        // The list is copied so that reorder does not change the shared top list.
        ArrayList<TvShow> shows = new ArrayList<>(Application.topTvShowArrayList);
        TvShow first = shows.get(0);
        TvShow third = shows.get(2);
        TopTvShowsRecyclerAdapter adapter = new TopTvShowsRecyclerAdapter("calledFromTopTvShows", shows);
        // reorder(0, 2) swaps the two positions, putting the same third instance at index 0 and
        // the first at index 2.
        adapter.reorder(0, 2);
        assertSame(third, adapter.tvShowArrayList.get(0));
        assertSame(first, adapter.tvShowArrayList.get(2));
    }
}
