/*
 * Covers the My Tv Shows tab. Favourites are written into mytvshow by favourite, the app is
 * relaunched to load them, and MainActivity is built to check the list and the empty banner. The
 * refresh fetches each favourite's next episode and shows its season, episode, airdate and days
 * left. It stores them with uptodate=1 and sets an alarm at the airdate, and firing that alarm
 * posts a notification. Other tests check a stored episode that has already aired, a refresh that
 * completes after its fragment is removed, and a recreated screen that keeps both tabs' adapters.
 */
package com.daldetor.mytv;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.daldetor.mytv.activities.MainActivity;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.fragments.MyTvShowsFragment;
import com.daldetor.mytv.structural.design.TvShow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTvShowsTest extends AppTestCase {

    /** A mytvshow row, as the detail screen's button writes it, with a stored episode when given. */
    private static void favourite(int id, String airdate) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        // With a null airdate only the id is stored, so the refresh must fill the row; a given
        // airdate is stored with the fixed season 1, episode 2 and uptodate true.
        if (airdate != null) {
            row.put("season", 1);
            row.put("number", 2);
            row.put("airdate", airdate);
            row.put("uptodate", true);
        }
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("mytvshow", null, row);
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances; each request queue starts
     * its own dispatchers, so the rise in this count shows how many queues were created.
     */
    private static long volleyNetworkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void withNoFavouritesTheBannerShows() {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.nothing__is_added_constraintlayout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.my_tvshows_recyclerview).getVisibility());
    }

    @Test
    public void theRefreshFillsEachRowStoresItAndSetsTheEpisodeAlarm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        favourite(67, null);
        // hasFavorite is set alongside the row, and with it set the empty banner must be hidden.
        Application.sharedPreferences.edit().putBoolean("hasFavorite", true).apply();
        relaunch();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.my_tvshows_recyclerview);
        assertEquals(View.GONE, root.findViewById(R.id.nothing__is_added_constraintlayout).getVisibility());
        // Waits until the single row is bound with episode text starting with "Season", which
        // appears only after the refresh answer.
        waitFor(() -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.tvshow_season_episode)).getText().toString().startsWith("Season"));
        View row = list.getChildAt(0);
        assertEquals("Grey's Anatomy", ((TextView) row.findViewById(R.id.tvshow_title)).getText().toString());
        assertEquals("ABC", ((TextView) row.findViewById(R.id.tvshow_network)).getText().toString());
        // The list row separates season and episode with " | ", unlike the detail screen.
        assertEquals("Season 23 | Episode 9", ((TextView) row.findViewById(R.id.tvshow_season_episode)).getText().toString());
        assertEquals("Thu, Jan 17, 2030 at 21:00", ((TextView) row.findViewById(R.id.tvshow_airdate)).getText().toString());
        // Days left depends on the current date, so only a non-empty value is checked.
        assertTrue(((TextView) row.findViewById(R.id.tvshow_daysleft)).getText().length() > 0);
        tap(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("fromMyTvShows", false));
        assertEquals(67, ((TvShow) detail.getParcelableExtra("tvShow")).getId());

        try (Cursor cursor = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT season, number, airdate, uptodate FROM mytvshow WHERE id=67", null)) {
            cursor.moveToFirst();
            // The refresh stores date and time joined by '@', here 2030-01-17@21:00, and sets
            // uptodate to 1.
            assertEquals("23 9 2030-01-17@21:00 1", cursor.getInt(0) + " " + cursor.getInt(1) + " " + cursor.getString(2) + " " + cursor.getInt(3));
        }

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm must trigger at the airdate parsed in the default time zone, 2030-01-17 21:00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2030-01-17 21:00").getTime(), alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent by hand must post one notification titled with the
        // show and with the season and episode as its text.
        alarm.operation.send();
        waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Grey's Anatomy", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Season 23 Episode 9", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aStoredEpisodeThatHasAiredShowsNotAvailable() throws Exception {
        // The row holds an airdate in the past with uptodate true, so it must show "n/a" for the
        // episode and "..." for days left.
        favourite(67, "2020-01-01@21:00");
        relaunch();
        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.my_tvshows_recyclerview);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("n/a", ((TextView) list.getChildAt(0).findViewById(R.id.tvshow_season_episode)).getText().toString());
        assertEquals("...", ((TextView) list.getChildAt(0).findViewById(R.id.tvshow_daysleft)).getText().toString());
    }

    @Test
    public void theRefreshOfSeveralShowsUsesOneQueueAndIsSavedAfterTheScreenIsGone() throws Exception {
        for (int id : new int[]{67, 83, 82}) {
            favourite(id, null);
        }
        Application.sharedPreferences.edit().putBoolean("hasFavorite", true).apply();
        relaunch();
        long before = volleyNetworkThreads();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The fragment is removed right after it has sent its requests, before any answer is delivered.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                if (fragment instanceof MyTvShowsFragment) {
                    // postAtFrontOfQueue runs the removal ahead of any response already queued on
                    // the main looper, so answers arrive with no fragment attached.
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> manager.beginTransaction().remove(fragment).commitNow());
                }
            }
        }, false);
        controller.setup();
        // A default Volley RequestQueue starts four network dispatcher threads, so a rise of at
        // most 4 means the three requests shared one queue.
        assertTrue(volleyNetworkThreads() - before <= 4);
        // Two of the three rows still become up to date after the fragment is gone, so storing the
        // results does not depend on the fragment.
        waitFor(() -> count("SELECT * FROM mytvshow WHERE uptodate=1") == 2);
    }

    @Test
    public void aRecreatedMainScreenStillListsBothTabs() throws Exception {
        favourite(67, null);
        relaunch();
        // After recreate() both tabs are rebuilt; the top grid shows 14 because show 67 moved to
        // My Tv Shows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        waitFor(() -> activity.findViewById(R.id.top_tvshows_recyclerview) != null);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.my_tvshows_recyclerview)).getAdapter().getItemCount());
        assertEquals(14, ((RecyclerView) activity.findViewById(R.id.top_tvshows_recyclerview)).getAdapter().getItemCount());
    }
}
