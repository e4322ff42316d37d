/*
 * Drives DetailActivity for shows from the top list, from My Tv Shows and from a search result.
 * The open helper builds the screen from an Intent with "tvShow" and "fromMyTvShows" extras. It
 * then waits until the activity's private sqLiteDatabase field is set, so each test starts once
 * the detail task has opened the database. The tests check the filled-in detail fields, the
 * next-episode and trailer views, and the same-network list. They also check how the floating
 * button moves a show between the top list and My Tv Shows, and confirm the change after a
 * relaunch.
 */
package com.daldetor.mytv;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.daldetor.mytv.activities.DetailActivity;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.structural.design.Genres;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.structural.design.TvShowDetail;
import com.daldetor.mytv.utilities.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailActivityTest extends AppTestCase {

    private DetailActivity open(TvShow show, boolean fromMyTvShows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("tvShow", show).putExtra("fromMyTvShows", fromMyTvShows);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The field is private and read through reflection, so renaming sqLiteDatabase in
        // DetailActivity makes this lookup throw NoSuchFieldException.
        Field database = DetailActivity.class.getDeclaredField("sqLiteDatabase");
        database.setAccessible(true);
        waitFor(() -> {
            try {
                return database.get(activity) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so a refused read is rethrown as an
                // AssertionError and fails the test.
                throw new AssertionError(e);
            }
        });
        return activity;
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks a show up by id in the shared top list; searchListFor returns -1 for a missing id, and
     * get would then throw IndexOutOfBoundsException.
     */
    private static TvShow top(int id) {
        return Application.topTvShowArrayList.get(Utility.searchListFor(id, Application.topTvShowArrayList));
    }

    @Test
    public void showsDetailNextEpisodeTrailerAndSameNetworkShows() throws Exception {
        DetailActivity activity = open(top(67), false);
        // The detail fields are filled after setup, so the test waits for the description before
        // reading any of them.
        waitFor(() -> text(activity, R.id.detail_tvshow_description).length() > 0);
        assertEquals("Grey's Anatomy", text(activity, R.id.detail_tvshow_title));
        // The collapsing toolbar is the toolbar's parent, so its title is read there.
        assertEquals("Grey's Anatomy", ((CollapsingToolbarLayout) activity.findViewById(R.id.toolbar).getParent()).getTitle());
        assertEquals("ABC", text(activity, R.id.detail_tvshow_network));
        assertEquals("Drama, Romance, Medical", text(activity, R.id.detail_tvshow_genres));
        assertEquals("Sun, Mar 27, 2005", text(activity, R.id.detail_tvshow_started_in));
        assertEquals("Surgical residents learn their trade in a busy Seattle hospital.", text(activity, R.id.detail_tvshow_description).trim());

        Button more = activity.findViewById(R.id.more_button);
        // Each click toggles the description between 100 and 6 max lines and the label between
        // Less and More, so two clicks restore the starting state.
        more.performClick();
        assertEquals("Less", more.getText().toString());
        assertEquals(100, ((TextView) activity.findViewById(R.id.detail_tvshow_description)).getMaxLines());
        more.performClick();
        assertEquals("More", more.getText().toString());
        assertEquals(6, ((TextView) activity.findViewById(R.id.detail_tvshow_description)).getMaxLines());

        // The next-episode text arrives separately from the description, so it needs its own wait.
        waitFor(() -> text(activity, R.id.detail_tvshow_seasons_episode).startsWith("Season"));
        assertEquals("Season 23 Episode 9", text(activity, R.id.detail_tvshow_seasons_episode));
        assertEquals("Thu, Jan 17, 2030 at 21:00", text(activity, R.id.detail_tvshow_status));
        assertEquals("Coming Up", text(activity, R.id.coming_up).trim());

        WebView webView = activity.findViewById(R.id.webView);
        waitFor(() -> shadowOf(webView).getLastLoadData() != null);
        // The trailer is loaded as HTML data holding a YouTube embed URL, and the check matches
        // the video id together with its closing quote.
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("https://www.youtube.com/embed/gTrlr000067\""));

        assertEquals("From ABC", text(activity, R.id.similar_text));
        RecyclerView sameNetwork = activity.findViewById(R.id.detail_similartvshows_recyclerview);
        waitFor(() -> sameNetwork.getAdapter() != null && sameNetwork.getChildCount() > 0);
        // The same-network list has three entries, and the tapped one must be an ABC show other
        // than 67 itself.
        assertEquals(3, sameNetwork.getAdapter().getItemCount());
        tap(sameNetwork, 0);
        TvShow opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra("tvShow");
        assertEquals("ABC", opened.getNetwork());
        assertFalse(opened.getId() == 67);

        // Selecting android.R.id.home must finish the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoNextEpisodeTheLastAiredOneIsShown() throws Exception {
        // Show 82 has no upcoming episode, so the headings switch to the last aired one and show
        // its season, episode and date.
        DetailActivity activity = open(top(82), false);
        waitFor(() -> text(activity, R.id.coming_up).startsWith("Last"));
        assertEquals("Last Aired Episode", text(activity, R.id.coming_up).trim());
        assertEquals("Last Aired In", text(activity, R.id.coming_back_in).trim());
        assertEquals("Season 8 Episode 6", text(activity, R.id.detail_tvshow_seasons_episode));
        assertEquals("Sun, May 19, 2019 at 21:00", text(activity, R.id.detail_tvshow_status));
    }

    @Test
    public void theButtonMovesATopShowIntoMyTvShowsAndBack() throws Exception {
        DetailActivity activity = open(top(1369), false);
        activity.findViewById(R.id.fab).performClick();
        // Adding puts the show at index 0 of myTvShowArrayList, takes it out of the top list
        // (searchListFor gives -1) and sets datasetChanged.
        assertEquals(1369, Application.myTvShowArrayList.get(0).getId());
        assertEquals(-1, Utility.searchListFor(1369, Application.topTvShowArrayList));
        assertTrue(Application.datasetChanged);
        // After the relaunch both lists are rebuilt from the database: 1 favourite and 14 top
        // shows, which is the 15 shipped shows minus the one added.
        relaunch();
        assertEquals(1, Application.myTvShowArrayList.size());
        assertEquals(14, Application.topTvShowArrayList.size());

        DetailActivity fromMine = open(Application.myTvShowArrayList.get(0), true);
        FloatingActionButton fab = fromMine.findViewById(R.id.fab);
        // Opened with fromMyTvShows true, the button shows the delete icon and a click removes the
        // show; after a relaunch it is back in the top list, giving 15.
        assertEquals(R.drawable.ic_delete_white_24dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
        fab.performClick();
        assertEquals(0, Application.myTvShowArrayList.size());
        relaunch();
        assertEquals(0, Application.myTvShowArrayList.size());
        assertEquals(15, Application.topTvShowArrayList.size());
    }

    @Test
    public void theButtonWorksBeforeTheDetailTaskHasOpenedTheDatabase() throws Exception {
        // The paused executor keeps the detail AsyncTask from running, so the database field is
        // still unset at the click, yet the row must still be written.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("tvShow", top(1369));
        Robolectric.buildActivity(DetailActivity.class, intent).setup().get().findViewById(R.id.fab).performClick();
        assertEquals(1, count("SELECT * FROM mytvshow WHERE id=?", "1369"));
    }

    @Test
    public void theButtonAddsAShowFromSearchWithItsRows() throws Exception {
        // A search result is not in the top list, so it carries its own genres and detail, and the
        // button must write both a mytvshow row and a tvshow_detail row.
        TvShow sherlock = new TvShow(335, "Sherlock", "http://static.tvmaze.com/uploads/images/medium_portrait/335.jpg", "BBC One");
        sherlock.setGenres(new Genres(new ArrayList<>(Arrays.asList("Drama", "Crime"))));
        sherlock.setTvShowDetail(new TvShowDetail("<p>A detective.</p>", "2010-07-25"));
        open(sherlock, false).findViewById(R.id.fab).performClick();
        assertEquals(1, count("SELECT * FROM mytvshow WHERE id=?", "335"));
        assertEquals(1, count("SELECT * FROM tvshow_detail WHERE tvshow_id=?", "335"));
        // After the relaunch the title, network and genres are read back from those rows; the top
        // list stays at 15 because Sherlock was never in it.
        relaunch();
        assertEquals(1, Application.myTvShowArrayList.size());
        TvShow mine = Application.myTvShowArrayList.get(0);
        assertEquals("Sherlock", mine.getTitle());
        assertEquals("BBC One", mine.getNetwork());
        assertEquals(Arrays.asList("Drama", "Crime"), mine.getGenres().getGenresList());
        assertEquals(15, Application.topTvShowArrayList.size());
    }
}
