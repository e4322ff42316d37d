/*
 * Builds MainActivity and switches the pager to the top tab so that tab's grid exists. It then
 * prints a text picture of the screen: the title, each tab's label, and the empty banner's text
 * when it is visible. Each favourite is listed with its network and stored season, episode and
 * airdate, and each top show with its network and an Ended mark. Nothing is asserted; the only
 * output is standard output.
 */
package com.daldetor.mytv;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldetor.mytv.activities.MainActivity;
import com.daldetor.mytv.adapters.TopTvShowsRecyclerAdapter;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.structural.design.TvShow;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: the README's start command. Starts the app from its manifest (Application, then the
 * launcher activity) against the stand-in server and prints what the launcher screen lists.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> activity.findViewById(R.id.top_tvshows_recyclerview) != null);
        StringBuilder screen = new StringBuilder("\n== " + activity.getTitle() + " ==\n");
        screen.append("[").append(tabs.getTabAt(0).getText()).append("]\n");
        if (activity.findViewById(R.id.nothing__is_added_constraintlayout).getVisibility() == View.VISIBLE) {
            screen.append("  ").append(activity.getString(R.string.nothing_is_added)).append("\n");
        }
        for (TvShow show : Application.myTvShowArrayList) {
            screen.append("  ").append(show.getTitle()).append(" (").append(show.getNetwork()).append(")")
                    .append(show.getTvShowAirDate() == null ? "" : ", Season " + show.getTvShowAirDate().getSeason()
                            + " | Episode " + show.getTvShowAirDate().getNumber() + ", " + show.getTvShowAirDate().getAirdate())
                    .append("\n");
        }
        screen.append("[").append(tabs.getTabAt(1).getText()).append("]\n");
        RecyclerView grid = activity.findViewById(R.id.top_tvshows_recyclerview);
        // The adapter's own list is read, so the printout follows what the grid holds rather than
        // Application's list.
        for (TvShow show : ((TopTvShowsRecyclerAdapter) grid.getAdapter()).tvShowArrayList) {
            screen.append("  ").append(show.getTitle()).append(" (").append(show.getNetwork()).append(")")
                    .append(show.getGenres().getGenresList().contains("Ended") ? " Ended" : "").append("\n");
        }
        System.out.println(screen);
    }
}
